/*
 * Shows vivo's own splash ad in the splash activity. showAdv checks the activity and init state,
 * keeps showData, builds SplashAdParams (3000 ms fetch timeout, app name, fixed description,
 * orientation from config) and loads a new VivoSplashAd whose listener reports lifecycle events. A
 * dismissal reports close and lets the splash activity move on unless it is paused; no ad closes
 * the ad and reports skip; presenting reports show; clicks report once per show. onSplashDestroy
 * closes the current ad, and the other splash hooks, preLoadAdv and loadAdv do nothing.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

public class ULAdvVivoSplash extends ULAdvObjectBase implements ULISplashLifeCycle {
    private static final String TAG = "ULAdvVivoSplash";

    /**
     * Fixed description passed to the SDK beside the app title.
     */
    private static final String SPLASH_AD_DESC = "附近小伙伴都在玩";
    /**
     * Fetch timeout in milliseconds handed to the SDK builder.
     */
    private static final int SPLASH_FETCH_TIME = 3000;

    private VivoSplashAd vivoSplashAd;
    /**
     * Cleared before each load so that only the first click of each show is reported.
     */
    private boolean clicked = false;

    public ULAdvVivoSplash(String param) {
        super(param, ULAdvManager.typeExp.splash.name(), String.format("%s%s%s", ULAdvVivoSplash.class.getSimpleName(), "_", param));
        setStatisticsAdvertiser(ULAdvVivo.NORMAL_ADVERTISER);
    }

    public String getMainClassName() {
        return ULAdvVivo.class.getSimpleName();
    }

    protected void preLoadAdv() {

    }

    protected void loadAdv() {

    }

    public void showAdv(final JsonObject showData) {

        if (ULSplashActivity.splashActivity == null) {
            ULLog.e(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }

        if (!initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "sdk未初始化，或初始化失败", showData);
            return;
        }

        // The listener reads showData through getShowData(), so a later showAdv call replaces what
        // an older listener reports.
        setShowData(showData);
        // Marked opened before loading; dismissal and no-ad set it back to false.
        setOpened(true);

        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());

        SplashAdParams.Builder builder = new SplashAdParams.Builder(getArg());
        builder.setFetchTimeout(SPLASH_FETCH_TIME);
        builder.setAppTitle(ULTool.getAppName(ULSplashActivity.splashActivity));
        builder.setAppDesc(SPLASH_AD_DESC);
        // Only the value "landscape" gives orientation 2; any other value, or a missing key, gives
        // 1.
        String orientation = ULTool.GetJsonVal(ULTool.getMergeJsonObjectByCopAndConfig(), "screen_orientation", "");
        if ("landscape".equals(orientation)) {
            builder.setSplashOrientation(2);   //横向启动
        } else {
            builder.setSplashOrientation(1);   //竖向启动
        }

        SplashAdListener splashListener = new SplashAdListener() {

            public void onADDismissed() {
                ULLog.i(TAG, "onADDismissed");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onADDismissed", getArg()));

                // Close is reported even while the splash activity is paused; only the jump waits
                // for it not being paused.
                setOpened(false);

                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());

                if (!ULSplashActivity.isPaused()) {
                    ULSplashActivity.calcCanJump(true);
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // A null error keeps the fallback text; otherwise the message has the form
                // "code=<code>;msg=<msg>".
                String msg = "未知错误";
                if (error != null) {
                    msg = "code=" + error.getErrorCode() + ";msg=" + error.getErrorMsg();
                }
                ULLog.e(TAG, "onNoAD:" + msg);

                setOpened(false);

                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onNoAD", msg, getArg()));

                // The ad is closed before the skip is reported.
                removeSplash();
                ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), msg, getShowData());

            }

            public void onADPresent() {
                ULLog.i(TAG, "onADPresent");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onADPresent", getArg()));
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());

                ULSplashActivity.setSplashShown(true);
            }

            public void onADClicked() {
                ULLog.i(TAG, "onADClicked");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onADClicked", getArg()));

                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "click adv", null, getShowData());
                }
            }
        };
        clicked = false;

        // Each call creates a new ad and replaces the reference, so removeSplash closes only the
        // latest one.
        vivoSplashAd = new VivoSplashAd(ULSplashActivity.splashActivity, splashListener, builder.build());
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "request", getArg()));
        vivoSplashAd.loadAd();
    }

    private void removeSplash() {
        // Before any showAdv there is no ad, and removeSplash does nothing.
        if (vivoSplashAd != null) {
            vivoSplashAd.close();
        }
    }


    @Override
    public void closeAdv(JsonValue param) {

    }

    @Override
    public void receiveInitState(boolean initState) {
        this.initState = initState;
        if (initState) {
            initAdv();
        }
    }

    @Override
    public void initAdv() {
        // Marks the preload state as 1 without loading; the ad is requested only in showAdv.
        setPreLoadState(1);
    }


    @Override
    protected void receiveSetVersion() {

    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {

    }

    @Override
    public String onJsonAPI(String param) {
        // No JSON API is handled here; onJsonRpcCall and onResultChannelInfo below also return
        // null.
        return null;
    }

    @Override
    public String onJsonRpcCall(String param) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject json) {
        return null;
    }


    @Override
    public void onSplashDestroy() {
        // Destroying the splash activity closes the current ad so it does not outlive its host.
        removeSplash();
    }


    @Override
    public void onSplashPause() {

    }


    @Override
    public void onSplashDispatchTouchEvent(MotionEvent ev) {

    }

    @Override
    public void onSplashRestart() {

    }

    @Override
    public void onSplashResume() {

    }

    @Override
    public void onSplashStart() {

    }

    @Override
    public void onSplashStop() {

    }

    @Override
    public void onSplashCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onSplashActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
