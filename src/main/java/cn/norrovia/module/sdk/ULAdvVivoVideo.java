/*
 * Wraps one Vivo rewarded-video ad slot, keyed by its ad code, in the shared advertising base
 * class. Once the game activity exists and the channel reports a successful init, initAdv builds a
 * load timeout and starts a preload. Each loadAdv creates a fresh VivoVideoAd with its own
 * listener and a numbered timeout task. showAdv plays whichever ad the field holds, provided the
 * preload state allows it. Listener callbacks update the preload state, report playback to
 * ULAdvManager, and start another load after a close, a playback error or a load failure.
 */
package cn.norrovia.module.sdk;

import android.view.WindowManager;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvITimeOut;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.base.adv.ULAdvTimeOut;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

public class ULAdvVivoVideo extends ULAdvObjectBase implements ULAdvITimeOut {
    private static final String TAG = ULAdvVivoVideo.class.getSimpleName();
    private VivoVideoAd vivoVideoAd;
    /**
     * Assigned once in initAdv, just before the first preLoadAdv call, so loadAdv and the listener
     * find it set.
     */
    private ULAdvTimeOut timeOut;
    /**
     * Counts loads started, beginning at 0 and going up by one after each loadAd call. The Nth
     * load's timeout key therefore ends in "_N", and older listeners can tell they have been
     * superseded.
     */
    private int loadRequestSerialNum;

    public ULAdvVivoVideo(String adcode) {
        // The third argument joins the class name, an underscore and the ad code; for example,
        // code "123" gives "ULAdvVivoVideo_123".
        super(adcode, ULAdvManager.typeExp.video.name(),
                String.format("%s%s%s", ULAdvVivoVideo.class.getSimpleName(), "_", adcode));
        setStatisticsAdvertiser(ULAdvVivo.NORMAL_ADVERTISER);
    }

    @Override
    protected void receiveMainActivityCreate() {
        // Turns on hardware acceleration for the game window when the main activity is created.
        // The mask is the same single bit, so the other window flags stay unchanged.
        NorroViaManager.getGameActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    protected void receiveSetVersion() {
        // Setting the version is one of the triggers for initAdv; its guards return early once
        // isInit is set, so repeated triggers do nothing.
        initAdv();
    }

    @Override
    public String getMainClassName() {
        return ULAdvVivo.class.getSimpleName();
    }

    @Override
    public void showAdv(JsonObject data) {
        // Every early return in this method both dispatches the fail event and calls advSkip with
        // a reason, so the caller always gets an outcome for the request.
        if (!isInit) {
            ULLog.e(TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            //发送事件：展示视频广告回调
            dispatchFailMsgToMc("eventShowVivoAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            advSkip(data, "adv not init");
            return;
        }

        //广告还未加载成功不展示
        if (preLoadState == 2) {//加载中
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            //发送事件：展示视频广告回调
            dispatchFailMsgToMc("eventShowVivoAdvCallBack", "adv is loading");
            advSkip(data, "adv is loading");
            return;
        } else if (preLoadState == 3) {//加载失败
            ULLog.e(TAG, "广告未加载就绪,直接跳过当前广告展示");
            //发送事件：展示视频广告回调
            dispatchFailMsgToMc("eventShowVivoAdvCallBack", onLoadFailMsg);
            advSkip(data, onLoadFailMsg);
            return;
        }

        // Any other state, such as 1 after onAdLoad, falls through to playback. The show data
        // stored here is what later callbacks report against, and the opened flag is cleared again
        // by the close and error callbacks.
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        setShowData(data);
        setOpened(true);
        vivoVideoAd.showAd(NorroViaManager.getGameActivity());
    }

    @Override
    public void receiveInitState(boolean initState) {
        // Stored even when false, so initAdv keeps returning early until a true state arrives.
        this.initState = initState;
        if (initState) {
            initAdv();//尝试初始化
        }
    }

    @Override
    public void initAdv() {
        // Each of the three guards makes the call a no-op (no activity yet, channel init not
        // successful, or already initialised), so it can be called from every trigger.
        if (NorroViaManager.getGameActivity() == null) {
            return;
        }
        if (!initState) {
            return;
        }
        if (isInit) {
            return;
        }

        // isInit is set before the timeout is built and the load starts, so a second trigger
        // returns at the previous check.
        isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));

        // Timeout length comes from the merged config, defaulting to 0 when the key is missing.
        int time = ULTool.getMergeJsonConfigInt("i_sdk_adv_vivo_video_timeout", 0);
        timeOut = new ULAdvTimeOut(time, this);
        preLoadAdv();
    }

    @Override
    protected void loadAdv() {
        VideoAdParams.Builder builder = new VideoAdParams.Builder(getArg());
        // The serial number this load gets once loadAd is called.
        final int serialNum = loadRequestSerialNum + 1;

        // Example: on the first call the counter is 0, so serialNum is 1; after loadAd the counter
        // becomes 1 and the timeout key ends in "_1". If a second load then runs, the counter
        // becomes 2, and a late onAdLoad from the first ad sees 1 < 2 and is ignored.
        VideoAdListener listener = new VideoAdListener() {
            @Override
            public void onAdLoad() {
                ULLog.i(TAG, "onAdLoad: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onAdLoad", getArg()));
                // A load that answers after its timeout started a newer one counts for nothing:
                // the field already holds the newer ad.
                if (serialNum < loadRequestSerialNum) {
                    return;
                }
                // State 1 is what lets showAdv fall through to playback.
                setPreLoadState(1);
                // The key uses this load's serial number, so it cancels this load's timeout only.
                timeOut.destroyTimeOutTask(getAdvKey() + "_" + serialNum);
            }

            @Override
            public void onAdFailed(String msg) {
                ULLog.e(TAG, "onAdFailed:" + msg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onAdFailed", msg, getArg()));
                if (serialNum < loadRequestSerialNum) {
                    return;
                }
                // The message is kept for showAdv's state-3 path. The fail count is added under
                // the object key before reLoadAdv requests another load.
                onLoadFailMsg = msg;
                setPreLoadState(3);
                ULAdvManager.addAdvFailCount(getAdvKey());
                timeOut.destroyTimeOutTask(getAdvKey() + "_" + serialNum);
                reLoadAdv();
            }

            @Override
            public void onVideoStart() {
                ULLog.i(TAG, "onVideoStart: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onVideoStart", getArg()));
                // Game sound is paused while the video plays; onVideoClose,
                // onVideoCloseAfterComplete and onVideoError each resume it. The playback
                // callbacks do not check the serial number.
                ULAdvManager.pauseSound();

                //视频广告统计日志
                JsonObject ret = new JsonObject();
                ret.set("channelName", getStatisticsAdvertiser());
                ret.set("advType", getAdvType());
                ret.set("reportType", ULAdvManager.openResult.playStart.name());
                ret.set("advParam", getArg());
                ULAdvManager.reportAdvStatisticsLog(getShowData(), ret);
            }

            @Override
            public void onVideoCompletion() {
                ULLog.i(TAG, "onVideoCompletion: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onVideoCompletion", getArg()));
                // Reaching the end of the video is what reports a successful show for the stored
                // show data. The playStart and playCompletion statistics carry the same four
                // fields.
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());

                //视频广告统计日志
                JsonObject ret = new JsonObject();
                ret.set("channelName", getStatisticsAdvertiser());
                ret.set("advType", getAdvType());
                ret.set("reportType", ULAdvManager.openResult.playCompletion.name());
                ret.set("advParam", getArg());
                ULAdvManager.reportAdvStatisticsLog(getShowData(), ret);
            }

            @Override
            public void onVideoClose(int code) {
                ULLog.i(TAG, "onVideoClose: " + code);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onVideoCompletion", getArg()));
                ULAdvManager.resumeSound();
                setOpened(false);
                // A close before completion reports a failure and then the close.
                // onVideoCloseAfterComplete reports only the close, because its success was
                // already reported by onVideoCompletion.
                ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(), "adv not play complete", getShowData());
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                // A played ad cannot be shown again, so a new preload starts right after the
                // close.
                preLoadAdv();
            }

            @Override
            public void onVideoCloseAfterComplete() {
                ULLog.i(TAG, "onVideoCloseAfterComplete: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onVideoCompletion", getArg()));
                ULAdvManager.resumeSound();
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                preLoadAdv();
            }

            @Override
            public void onVideoError(String msg) {
                ULLog.e(TAG, "onVideoError: " + msg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onVideoError", msg, getArg()));
                ULAdvManager.resumeSound();
                setOpened(false);
                //发送事件：展示视频广告回调
                dispatchFailMsgToMc("eventShowVivoAdvCallBack", msg);
                // A playback error skips the stored request and sets state 3 before reLoadAdv is
                // called.
                advSkip(getShowData(), msg);
                setPreLoadState(3);
                reLoadAdv();
            }

            @Override
            public void onFrequency() {
                // onFrequency, onNetError and onRequestLimit only log and record; they change no
                // state and start no reload.
                ULLog.i(TAG, "onFrequency: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onFrequency", getArg()));
            }

            @Override
            public void onNetError(String msg) {
                ULLog.i(TAG, "onNetError: " + msg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onNetError", msg, getArg()));
            }

            @Override
            public void onRequestLimit() {
                ULLog.i(TAG, "onRequestLimit: ");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onRequestLimit", getArg()));
            }
        };
        // The listener is attached before loadAd. The serial number is bumped only after loadAd is
        // called, to the value the listener was given.
        vivoVideoAd = new VivoVideoAd(NorroViaManager.getGameActivity(), builder.build(), listener);
        // The new object replaces any earlier ad in the field. The earlier listener can still
        // fire, but its load callbacks are filtered by serial number.
        vivoVideoAd.loadAd();

        loadRequestSerialNum++;
        // onAdTimeOut below is this object's timeout callback and starts a new preload.
        timeOut.createTimeOutTask(getAdvKey() + "_" + loadRequestSerialNum);
    }

    @Override
    public void onDisposeModule() {
        //释放广告对象
        if (vivoVideoAd != null) {
            vivoVideoAd = null;
        }
    }

    @Override
    public void onAdTimeOut() {
        //加载超时回调，重新广告请求
        preLoadAdv();
    }

    /**
     * closeAdv and onInitModule do nothing for this slot; onResultChannelInfo, onJsonRpcCall and
     * onJsonAPI return null.
     */
    @Override
    public void closeAdv(JsonValue event) {

    }

    @Override
    public void onInitModule() {

    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject param) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String event) {
        return null;
    }

    @Override
    public String onJsonAPI(String jsonStr) {
        return null;
    }
}
