/*
 * Loads and shows a vivo interstitial ad on each show request, then reports its lifecycle to
 * ULAdvManager. Every showAdv builds a new VivoInterstitialAd with a new listener. It loads the
 * ad, and the listener shows it as soon as the SDK reports it ready. Show, click and close are
 * reported through ULAdvManager. A failure is reported as a skip and also counted with
 * addAdvFailCount. Both receiveSetVersion and a successful receiveInitState lead to initAdv, which
 * sets the preload state to 1. closeAdv does nothing, so closing is seen only through the SDK's
 * onAdClosed callback.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class ULAdvVivoInter extends ULAdvObjectBase {
    private static final String TAG = ULAdvVivoInter.class.getSimpleName();
    private VivoInterstitialAd mInterstitialAd;
    private boolean clicked = false;//用于防止多次回调onAdClick

    /**
     * @param className 代码位id
     */
    public ULAdvVivoInter(String className) {
        // The third argument is "ULAdvVivoInter_" plus className. This is the key form ULAdvVivo
        // builds for an "Inter" show event whose param equals className.
        super(className, ULAdvManager.typeExp.inter.name(), String.format("%s%s%s", ULAdvVivoInter.class.getSimpleName(), "_", className));
        this.setStatisticsAdvertiser(ULAdvVivo.NORMAL_ADVERTISER);
        this.setStatisticsType(ULAdvManager.oldTypeExp.interstitial.name());
    }

    @Override
    protected void receiveMainActivityCreate() {
    }

    @Override
    protected void receiveSetVersion() {
        initAdv();
    }

    /**
     * Returns the name of the main class.
     *
     * @return the name of the main class
     */
    @Override
    public String getMainClassName() {
        return ULAdvVivo.class.getSimpleName();
    }

    @Override
    public void showAdv(JsonObject showData) {
        // Without an activity the request is only logged. No skip or failure is reported for it.
        if (NorroViaManager.getGameActivity() == null) {
            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "主activity未创建，无法展示插屏广告", getArg()));
            ULLog.e(TAG, "主activity未创建，无法展示插屏广告");
            return;
        }
        if (!initState) {
            ULLog.e(TAG, "sdk未初始化，或初始化失败");
            // Uninitialised requests are reported as a lifecycle skip, without the failure message
            // the banner class also sends.
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), "sdk未初始化，或初始化失败", showData);
            return;
        }
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        // The click guard is reset for each new show, so each interstitial reports at most one
        // click.
        clicked = false;
        setShowData(showData);
        //插屏广告参数封装
        InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(getArg());
        //插屏广告监听
        // The ad this listener belongs to; a later show replaces mInterstitialAd before it is ready.
        final VivoInterstitialAd[] interstitialAd = new VivoInterstitialAd[1];
        IAdListener listener = new IAdListener() {
            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                setOpened(true);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onAdShow", getArg()));
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());
            }

            @Override
            public void onAdFailed(VivoAdError adError) {
                String errorMsg = "未知错误";
                if (adError != null) {
                    // The error text is the error object's toString(), not the separate code and
                    // message used by the banner class.
                    errorMsg = adError.toString();
                }
                ULLog.e(TAG, "onAdFailed:" + errorMsg);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onAdFailed", getArg(), errorMsg));
                onLoadFailMsg = errorMsg;
                setOpened(false);
                dispatchFailMsgToMc("eventShowVivoAdvCallBack", errorMsg);
                advSkip(getShowData(), errorMsg);
                // Only failed loads are added to the failure count for this ad key.
                ULAdvManager.addAdvFailCount(getAdvKey());
            }

            @Override
            public void onAdReady() {
                ULLog.i(TAG, "onAdReady");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onAdReady", getArg()));
                // Shows immediately on ready. This relies on interstitialAd having been assigned
                // before load() was called.
                interstitialAd[0].showAd();
            }

            @Override
            public void onAdClick() {
                ULLog.i(TAG, "onAdClick");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onAdClick", getArg()));
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "click adv", null, getShowData());
                }
            }

            @Override
            public void onAdClosed() {
                ULLog.i(TAG, "onAdClose");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "loadAdv", "onAdClose", getArg()));
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            }
        };
        // The one-element array lets the listener reach an ad created after the listener. Both
        // references are set before load(), so onAdReady always sees the ad that belongs to its
        // own listener.
        mInterstitialAd = interstitialAd[0] = new VivoInterstitialAd(NorroViaManager.getGameActivity(), builder.build(), listener);
        mInterstitialAd.load();
    }

    @Override
    protected void loadAdv() {

    }

    /**
     * This method is used to receive the initialization state and perform any necessary actions based on the received state.
     *
     * @param initState the initialization state
     */
    @Override
    public void receiveInitState(boolean initState) {
        this.initState = initState;
        if (initState) {
            initAdv();
        }
    }

    /**
     * Closes the advertisement.
     *
     * @param openingInfo A JsonValue object containing the opening information of the advertisement.
     */
    @Override
    public void closeAdv(JsonValue openingInfo) {
    }

    /**
     * Initializes the advertisement.
     *
     * Sets the pre-load state to 1.
     */
    @Override
    public void initAdv() {
        // Called from both receiveSetVersion and receiveInitState(true). The preload state is set
        // to 1 in either case.
        setPreLoadState(1);
    }

    @Override
    public void onInitModule() {
    }

    @Override
    public String onJsonAPI(String jsJsonStr) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String callId) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject data) {
        return null;
    }

    /**
     * Disposes the module.
     *
     * Releases the reference to the interstitial ad.
     */
    @Override
    public void onDisposeModule() {
        // Only the reference is cleared. No method is called on the ad object.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

}
