/*
 * Shows a vivo banner pinned to the bottom of the game activity and reports its lifecycle to
 * ULAdvManager. The first showAdv creates the VivoBannerAd and its listener, wraps the ad view in
 * an invisible container and adds that container to the activity. onAdReady makes the container
 * visible only if the ad is still marked opened. A later showAdv with the ad still alive reuses it
 * through showBanner. closeAdv only hides the container. A failure or an SDK close destroys the ad
 * and removes the container, so the next show builds everything again. The opened flag, isLoading,
 * mBannerAd and mBannerContainer are shared between showAdv, the SDK callbacks and closeAdv.
 */
package cn.norrovia.module.sdk;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class ULAdvVivoBanner extends ULAdvObjectBase {
    private static final String TAG = ULAdvVivoBanner.class.getSimpleName();
    private VivoBannerAd mBannerAd;
    /**
     * True from showAdv until the SDK reports ready or failed. While it is true, closeAdv leaves
     * the close response to onAdReady.
     */
    private boolean isLoading;
    /**
     * Reset on each showAdv, so only the first click of each show is reported.
     */
    private boolean isAdvClicked = false;
    /**
     * Holds the ad view, aligned to the bottom. It stays INVISIBLE until the ad is ready or
     * reshown, and is null when the ad gave no view or after removeBanner has run.
     */
    private RelativeLayout mBannerContainer;

    public ULAdvVivoBanner(String className) {
        // The third argument is "ULAdvVivoBanner_" plus className, for example
        // "ULAdvVivoBanner_123". ULAdvVivo builds this same form when a "Banner" show event
        // carries param "123".
        super(className, ULAdvManager.typeExp.banner.name(), String.format("%s%s%s", ULAdvVivoBanner.class.getSimpleName(), "_", className));
        this.setStatisticsAdvertiser(ULAdvVivo.NORMAL_ADVERTISER);
    }

    @Override
    protected void receiveMainActivityCreate() {
    }

    protected void receiveSetVersion() {
    }

    /**
     * Returns the main class name.
     *
     * @return the name of the main class
     */
    @Override
    public String getMainClassName() {
        return ULAdvVivo.class.getSimpleName();
    }

    @Override
    public void showAdv(final JsonObject showData) {
        // initState is set by receiveInitState. Without it the request is answered with a failure
        // message and a skip, and no ad is created.
        if (!initState) {
            ULLog.e(TAG, "sdk初始化失败或未初始化");
            dispatchFailMsgToMc("eventShowVivoAdvCallBack", "sdk初始化失败或未初始化");
            advSkip(showData, "adv not init");
            return;
        }
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
        setShowData(showData);
        isAdvClicked = false;
        isLoading = true;
        // The object is marked opened before loading. A closeAdv that arrives before onAdReady
        // clears this flag, and onAdReady then takes its close branch.
        setOpened(true);
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));

        // An existing ad object means the banner is still attached but may be hidden. It is shown
        // again without a new request to the SDK.
        if (mBannerAd != null) {
            showBanner();
        } else {
            //广告监听器
            IAdListener bannerADListener = new IAdListener() {
                @Override
                public void onAdShow() {
                    ULLog.i(TAG, "onAdShow");
                    ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdShow", getArg()));
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    String errorMsg = "未知错误";
                    if (vivoAdError != null) {
                        errorMsg = "code=" + vivoAdError.getErrorCode() + ";msg=" + vivoAdError.getErrorMsg();
                    }
                    ULLog.e(TAG, "onAdFailed:" + errorMsg);
                    ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdFailed", getArg()));
                    // On failure the ad is destroyed and the container removed, so the next
                    // showAdv starts from scratch.
                    isLoading = false;
                    setOpened(false);
                    removeBanner();
                    dispatchFailMsgToMc("eventShowVivoAdvCallBack", errorMsg);
                    advSkip(showData, errorMsg);
                }

                @Override
                public void onAdReady() {
                    ULLog.i(TAG, "onAdReady");
                    ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdReady", getArg()));
                    isLoading = false;
                    // The opened flag is false here only if closeAdv or onAdClosed ran while
                    // loading.
                    if (isOpened()) {
                        // mBannerContainer is only set when getAdView() returned a view. Without
                        // one it is null here and there is nothing to make visible.
                        if (mBannerContainer != null) {
                            mBannerContainer.setVisibility(View.VISIBLE);
                        }
                        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());
                    } else {
                        ULLog.i(TAG, "onAdReady:加载回来发现收到了关闭请求,则不显示");
                        // closeAdv skipped its response while isLoading was true, so the pending
                        // close is answered here using the slot's opening info.
                        JsonObject openingInfo = ULAdvManager.getAdvSlotByOpeningAdvKey(getAdvKey()).getOpeningInfo().getData();
                        ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(), "广告被客户端自行关闭，不再展示", getShowData());
                        ULAdvManager.responseCloseAdvResult(openingInfo, 1, "close adv");
                    }
                }

                @Override
                public void onAdClick() {
                    ULLog.i(TAG, "onAdClick");
                    ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdClick", getArg()));
                    // Further onAdClick callbacks during the same show are recorded but not
                    // reported again.
                    if (!isAdvClicked) {
                        isAdvClicked = true;
                        ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "click adv", null, getShowData());
                    }
                }

                @Override
                public void onAdClosed() {
                    ULLog.i(TAG, "onAdClosed");
                    ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onAdClose", getArg()));
                    setOpened(false);
                    // The close report and the teardown run 100 ms later. The report is sent only
                    // if mBannerAd is still set at that point, which removeBanner clears right
                    // after.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBannerAd != null) {
                                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                            }
                            removeBanner();
                        }
                    }, 100);
                }
            };
            //广告参数封装
            BannerAdParams.Builder builder = new BannerAdParams.Builder(getArg());
            // Refresh interval in seconds, read from the merged config. It is 30 when the key is
            // missing.
            int timer = ULTool.GetJsonValInt(ULTool.getMergeJsonObjectByCopAndConfig(), "s_sdk_adv_vivo_banner_refresh_time", 30);
            builder.setRefreshIntervalSeconds(timer);//设置轮询间隔
            mBannerAd = new VivoBannerAd(NorroViaManager.getGameActivity(), builder.build(), bannerADListener);
            View bannerView = mBannerAd.getAdView();
            if (bannerView != null) {
                // These params place the ad view inside the container: full width, bottom of the
                // container.
                final RelativeLayout.LayoutParams bannerContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mBannerContainer = new RelativeLayout(NorroViaManager.getGameActivity());
                // Hidden until onAdReady finds the ad still opened.
                mBannerContainer.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams wrapParams;
                if (ULTool.isLandscape(NorroViaManager.getGameActivity())) {//横屏
                    // In landscape the width is the screen height in pixels, so the banner is as
                    // wide as it is in portrait.
                    int width = ULTool.getScreenHeight(NorroViaManager.getGameActivity());
                    wrapParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                // wrapParams place the container itself at the bottom of the activity's content
                // area. Its width is the full width in portrait and the screen height in
                // landscape.
                wrapParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mBannerContainer.addView(bannerView, bannerContainerParams);
                // addContentView layers the container over the existing content without replacing
                // it.
                NorroViaManager.getGameActivity().addContentView(mBannerContainer, wrapParams);
            }
        }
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
        // Stores the state that showAdv checks. initAdv runs only on success.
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
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "closeAdv", getArg()));
        hideBanner();
        setOpened(false);
        // While a load is in flight, the close result is sent from onAdReady instead, so it is
        // sent only once.
        if (!isLoading) {
            // openingInfo must be a JSON object here, because asObject is called on it.
            ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), openingInfo.asObject());
            ULAdvManager.responseCloseAdvResult(openingInfo, 1, "close adv");
        }
    }

    /**
     * Initializes the advertisement.
     *
     * Sets the pre-load state to 1.
     */
    @Override
    public void initAdv() {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));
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
     * Hides the banner.
     */
    private void hideBanner() {
        // The container is hidden only while the ad is opened. That is why closeAdv calls this
        // before setOpened(false).
        if (mBannerContainer != null && isOpened()) {
            mBannerContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Displays the banner advertisement.
     * Sets the loading state to false
     * and notifies the ULAdvManager that the advertisement was successfully shown.
     */
    private void showBanner() {
        // Used by the reuse path in showAdv, where no load is pending. The show is reported at
        // once instead of waiting for onAdReady.
        isLoading = false;
        setOpened(true);
        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(View.VISIBLE);
        }
        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());
    }

    /**
     * Removes the banner from the activity.
     */
    private void removeBanner() {
        // The ad is destroyed on the calling thread. The view teardown is posted to the UI thread,
        // and mBannerContainer is cleared only when that runnable runs.
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
        NorroViaManager.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    // The container is detached from the view it was added to, if it still has
                    // one, so it leaves the activity layout.
                    ViewGroup parent = (ViewGroup) mBannerContainer.getParent();
                    if (parent != null) {
                        parent.removeView(mBannerContainer);
                    }
                    mBannerContainer = null;
                }
            }
        });
    }

    @Override
    public void onDisposeModule() {
        // Destroys the ad and removes its container from the activity.
        removeBanner();
    }
}
