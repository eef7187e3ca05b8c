/*
 * Shows a native splash ad inside the splash activity and ends it either by a countdown or by a
 * skip button. receiveInitState(true) sets initState and calls initAdv, which takes the shared
 * native manager and binds a provider for this arg; showAdv then needs both. showAdv starts a
 * 3-second timeout and asks the manager for an item, and the load callbacks and the timeout race
 * through the synchronized stopTimer, where only the first caller acts. If the load wins with
 * success, a portrait or landscape layout is filled with the ad and a 5-second countdown starts;
 * if it fails, or the timeout wins, a skip is reported. The countdown end and the skip button both
 * lead to ULSplashActivity.calcCanJump(true).
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.adv.ULAdvINativeItemCallBack;
import cn.norrovia.base.adv.ULAdvINativeItemProvider;
import cn.norrovia.base.adv.ULAdvINativeObjectItem;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvNativeManager;
import cn.norrovia.base.adv.ULAdvNativeResponseDataItem;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.timer.schedule.Job;
import cn.norrovia.utils.timer.schedule.ScheduledManager;
import cn.norrovia.utils.timer.trigger.SimpleTrigger;
import cn.norrovia.utils.timer.trigger.Trigger;

import com.bumptech.glide.Glide;
import com.eclipsesource.json.JsonObject;
import com.vivo.ad.nativead.NativeResponse;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ULAdvVivoNativeSplash extends ULAdvVivoNativeBase {
    private static final String TAG = "ULAdvVivoNativeSplash";
    /**
     * Countdown seconds left on screen; counts down from 5 and is set back to 5 once it reaches
     * zero and when a display starts, so a display after a skip starts full too.
     */
    private int countdownSeconds = 5;
    /**
     * Non-null only while a request's timeout is pending; stopTimer nulls it, and that null is how
     * later callers learn the race is already decided.
     */
    private Timer splashRequestTimer;    //定时器（广告加载）
    private TimerTask timerTask;
    /**
     * Countdown label looked up in showSplashView and rewritten by each tick on the main thread.
     */
    private TextView textView;
    /**
     * Set in initAdv and used by showAdv to request items for this arg.
     */
    private ULAdvNativeManager nativeManager;

    public ULAdvVivoNativeSplash(String arg) {
        // The key given to the base class is the class simple name, "_" and arg, e.g. arg "123"
        // gives "ULAdvVivoNativeSplash_123".
        super(arg, ULAdvManager.typeExp.splash.name(), String.format("%s%s%s", ULAdvVivoNativeSplash.class.getSimpleName(), "_", arg));
    }

    @Override
    public void receiveInitState(boolean initState) {
        this.initState = initState;
        if (initState) {
            initAdv();
        }
    }

    @Override
    protected void receiveSetVersion() {

    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    protected void initAdv() {

        // Set to 1 without loading anything; an item is requested only when showAdv runs.
        preLoadState = 1;

        nativeManager = ULAdvVivo.getNativeManager();
        // Binding only when no provider exists yet keeps repeated initAdv calls from rebinding;
        // the provider builds a ULAdvVivoNativeItem for each request.
        if (nativeManager.getProviderByParam(getArg()) == null) {
            nativeManager.bindNativeObjectItem(getArg(), new ULAdvINativeItemProvider() {
                @Override
                public ULAdvINativeObjectItem getItem(Activity activity, String param, ULAdvINativeItemCallBack callBack) {
                    return new ULAdvVivoNativeItem(activity, param, callBack);
                }
            });
        }
    }


    @Override
    public void showAdv(final JsonObject showData) {

        // The ad view is built inside the splash activity, so without it there is nothing to show;
        // this return reports no lifecycle event.
        if (ULSplashActivity.splashActivity == null) {
            ULLog.e(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }

        if (!initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "sdk未初始化，或初始化失败", showData);
            return;
        }

        // The request event is reported and the timeout started before the item is asked for, so a
        // manager that answers at once still finds a timer to stop.
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());

        startSplashRequestTimer(showData);

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));

        nativeManager.getAdvItem(ULSplashActivity.splashActivity, getArg(), showData, new ULAdvNativeManager.ULAdvINativeCallBack() {
            @Override
            public void onLoadSuccess(JsonObject showData, String info, final ULAdvNativeResponseDataItem responseDataItem) {

                ULLog.i(TAG, "onLoadSuccess:" + info);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onLoadSuccess", getArg()));

                // When the activity was released during loading, the timer is left running; when
                // it fires it finds no activity and returns without reporting.
                if (ULSplashActivity.splashActivity == null) {
                    return;
                }

                // The ad is shown only if this callback stops the timer first; if the timeout
                // already reported a skip, the loaded item is dropped.
                if (stopTimer()) {
                    ULLog.d(TAG, "定时任务内有回调，取消定时");

                    setOpened(true);

                    showSplashView(ULSplashActivity.splashActivity, responseDataItem, showData);
                }
            }

            @Override
            public void onLoadFailed(JsonObject showData, String code, String message) {

                ULLog.e(TAG, "onLoadFailed:" + message);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onLoadFailed", getArg(), message));

                if (ULSplashActivity.splashActivity == null) {
                    return;
                }

                // As with success, the skip is reported here only when this callback beats the
                // timeout, so exactly one of them reports it.
                if (stopTimer()) {
                    ULLog.d(TAG, "定时任务内有回调，取消定时");
                    ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), message, showData);
                }
            }
        });
    }


    private void startSplashRequestTimer(final JsonObject showData) {

        ULLog.i(TAG, "startSplashRequestTimer: 启动一个定时");
        splashRequestTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                ULLog.i(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                // Stopping the timer first clears the shared field, so a load callback that
                // arrives later sees null and does nothing; one that came first wins instead.
                if (!stopTimer()) {
                    return;
                }

                // The timer thread cannot call the lifecycle code directly; the skip is posted to
                // the splash activity's UI thread, unless it is already released.
                final Activity splashActivity = ULSplashActivity.splashActivity;
                if (splashActivity == null) {
                    return;
                }
                splashActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "request time is too lang", showData);
                    }
                });

            }
        };
        // The first run comes after 3000 ms; the 1 ms period adds no repeats, because the timer is
        // already cancelled by the time the first run's stopTimer call returns.
        splashRequestTimer.schedule(timerTask, 3000, 1);
    }

    /**
     * 停止定时器
     */
    private synchronized boolean stopTimer() {
        // Called from both the timer thread and the callbacks; only the first caller finds the
        // timer, stops it and gets true, so only it goes on to act.
        if (splashRequestTimer == null) {
            return false;
        }
        splashRequestTimer.cancel();
        timerTask.cancel();
        splashRequestTimer = null;
        timerTask = null;
        return true;
    }


    private void showSplashView(Activity splashActivity, final ULAdvNativeResponseDataItem responseDataItem, final JsonObject showData) {

        // The cast needs the item to hold a vivo NativeResponse, as the ULAdvVivoNativeItem
        // provider bound in initAdv gives.
        final NativeResponse nativeResponse = (NativeResponse) responseDataItem.getResponse();

        LayoutInflater layoutInflater = LayoutInflater.from(splashActivity);
        RelativeLayout.LayoutParams layoutParamsC = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        int id = 0;
        // Only the value "landscape" picks the landscape layout; any other value, including the ""
        // default for a missing key, picks portrait.
        String orientation = ULTool.GetJsonVal(ULTool.getMergeJsonObjectByCopAndConfig(), "screen_orientation", "");
        if ("landscape".equals(orientation)) {
            id = CPResourceUtil.getLayoutId(splashActivity, "ul_native_splash_layout_landscape");
        } else {
            id = CPResourceUtil.getLayoutId(splashActivity, "ul_native_splash_layout_portrait");
        }

        // Inflated without a parent, then added with match-parent params so it fills the item's
        // container.
        final View mainView = layoutInflater.inflate(id, null);
        responseDataItem.getContainerView().addView(mainView, layoutParamsC);

        // The time and skip views are looked up on the activity, so they must exist once mainView
        // has been added to the container.
        textView = splashActivity.findViewById(CPResourceUtil.getId(splashActivity, "ul_native_time_text"));
        textView.setText("5s");   //设倒计时
        // Counter and label start together at 5; each tick subtracts 1, so after about five ticks,
        // one second apart, it reaches 0 and the ad is dismissed.
        countdownSeconds = 5;
        scheduleCountdownTick();
        //设置对应的跳过按钮
        TextView skipBtn = splashActivity.findViewById(CPResourceUtil.getId(splashActivity, "ul_native_skip_text"));

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the tick chain first keeps the countdown from also dismissing the ad
                // after the skip.
                ScheduledManager.getInstance().cancel("scheduleCountdownTick");
                onNativeSplashAdDismissedDelay();
            }
        });

        //显示原生开屏内容
        RelativeLayout contentLayout = ULSplashActivity.splashActivity.findViewById(CPResourceUtil.getId(ULSplashActivity.splashActivity, "ul_native_content_layout"));
        contentLayout.setVisibility(View.VISIBLE);

        ImageView logoImg = ULSplashActivity.splashActivity.findViewById(CPResourceUtil.getId(ULSplashActivity.splashActivity, "ul_native_logo_image"));

        // Glide loads the image from the response URL and sets it on the logo view when it is
        // ready.
        Glide.with(splashActivity)
                .load(getUrl(nativeResponse))
                .into(logoImg);


        TextView appName = splashActivity.findViewById(CPResourceUtil.getId(splashActivity, "ul_native_title"));
        appName.setText(getTitle(nativeResponse));

        TextView appInfo = splashActivity.findViewById(CPResourceUtil.getId(splashActivity, "ul_native_desc"));
        appInfo.setText(getDesc(nativeResponse));

        ULSplashActivity.setSplashShown(true);

        // The same payload (title, desc, url, targetTitle and an empty adSource) goes to the
        // click, show and module-check reports.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.set("title", getTitle(nativeResponse));
        jsonObject.set("desc", getDesc(nativeResponse));
        jsonObject.set("url", getUrl(nativeResponse));
        jsonObject.set("targetTitle", getTargetTitle(nativeResponse));
        jsonObject.set("adSource", "");

        // Each click on the ad view forwards the click to the item and reports both a click result
        // and a click lifecycle event, so repeated clicks report repeatedly.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseDataItem.onClick();
                ULAdvManager.responseClickNativeAdvResult(showData, 1, "点击成功");
                ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击", jsonObject, showData);
            }
        });


        // In module-check mode the payload goes only to dispatchFailMsgToMc; no open result or
        // show event is reported, while the view and countdown stay as set up.
        if (ULTool.GetJsonValBoolean(showData, "isModuleCheck", false)) {
            dispatchFailMsgToMc("eventShowVivoAdvCallBack", jsonObject.toString());
            return;
        }

        ULAdvManager.responseOpenNativeAdvResult(showData, getAdvType(), 1, "load native data success", jsonObject);
        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", jsonObject, showData);
    }

    /**
     * Ticks once per second by rescheduling itself under the name "scheduleCountdownTick",
     * cancelling any pending tick first so only one chain runs.
     */
    private void scheduleCountdownTick() {
        //取消前一个定时
        ScheduledManager.getInstance().cancel("scheduleCountdownTick");

        // A one-shot trigger one second ahead; its work is posted to the main looper because it
        // changes a view.
        SimpleTrigger trigger = new SimpleTrigger("scheduleCountdownTick", new Date(System.currentTimeMillis() + 1000), new Job() {
            @Override
            public void execute(Trigger trigger) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        countdownSeconds = countdownSeconds - 1;
                        textView.setText(countdownSeconds + "s");  //设置倒计时
                        if (countdownSeconds > 0) {
                            scheduleCountdownTick();
                        } else {
                            countdownSeconds = 5;
                            // While the splash activity is paused, reaching zero does not dismiss;
                            // the counter is back at 5 and no further tick is scheduled.
                            if (!ULSplashActivity.isPaused()) {
                                onNativeSplashAdDismissed();
                            }
                        }
                    }
                });
            }
        });
        ScheduledManager.getInstance().schedule(trigger);
    }

    /**
     * Dismissal only tells the splash activity it may move on.
     */
    public void onNativeSplashAdDismissed() {
        ULSplashActivity.calcCanJump(true);
    }

    private void onNativeSplashAdDismissedDelay() {
        // Only the skip path clears the opened flag; the countdown path leaves it set.
        setOpened(false);
        ScheduledManager.getInstance().cancel("onNativeSplashAdDismissedDelay");

        // The 200 ms trigger is named and cancelled before scheduling, so several quick skip
        // clicks lead to one dismissal.
        SimpleTrigger trigger = new SimpleTrigger("onNativeSplashAdDismissedDelay", new Date(System.currentTimeMillis() + 200), new Job() {
            @Override
            public void execute(Trigger trigger) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onNativeSplashAdDismissed();
                    }
                });
            }
        });
        ScheduledManager.getInstance().schedule(trigger);
    }

    @Override
    public void onDisposeModule() {

    }
}
