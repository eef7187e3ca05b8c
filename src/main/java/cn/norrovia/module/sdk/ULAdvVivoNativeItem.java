/*
 * Loads vivo native ads for one ad param, one request at a time. load wraps each request's game
 * JSON in a MyAdDataItem and queues it. handleAdItemQueue starts the next request only when none
 * is in flight, and both listener outcomes, loaded or no ad, call reHandleAdItemQueue to clear the
 * flag and start the next. On success it attaches two nested RelativeLayouts to the splash
 * activity if present, else the game activity, and wraps them with the response in a
 * ULAdvNativeResponseDataItem for the callback. Failures go to the callback with the request's
 * game JSON.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.adv.ULAdvINativeItemCallBack;
import cn.norrovia.base.adv.ULAdvINativeObjectItem;
import cn.norrovia.base.adv.ULAdvNativeResponseDataItem;
import cn.norrovia.base.adv.ULAdvNativeViewMaker;
import cn.norrovia.utils.ULQueue;

import com.eclipsesource.json.JsonObject;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;

public class ULAdvVivoNativeItem implements ULAdvINativeObjectItem {
    private static final String TAG = "ULAdvVivoNativeItem";


    private ULAdvINativeItemCallBack mCallback;
    private String advParam;
    private ULQueue loadAdRequestQueue = new ULQueue();
    /**
     * True from dequeue until the listener reports a result; loadingAdDataItem is the request
     * whose game JSON that result carries.
     */
    private boolean loadingAdItem = false;
    private MyAdDataItem loadingAdDataItem = null;


    /**
     * Replaced by a new instance for every request.
     */
    private VivoNativeAd vivoNativeAd;
    /**
     * Used only to construct VivoNativeAd; the views are attached to the splash or game activity
     * instead.
     */
    private Activity showActivity;

    public ULAdvVivoNativeItem(Activity activity, String advParam, ULAdvINativeItemCallBack callBack) {
        this.mCallback = callBack;
        this.showActivity = activity;
        this.advParam = advParam;
    }

    private void handleAdItemQueue() {
        // Keeps a single load in flight; queued requests wait for reHandleAdItemQueue.
        if (loadingAdItem) {
            return;
        }
        MyAdDataItem item = (MyAdDataItem) loadAdRequestQueue.deQueue();
        // An empty queue leaves loadingAdItem false, so the next load call starts at once.
        if (item != null) {
            loadingAdItem = true;
            loadingAdDataItem = item;

            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeResponse> list) {
                    // Only the first response in the list is used.
                    if (list != null && list.size() > 0) {
                        NativeResponse nativeResponse = list.get(0);
                        if (nativeResponse != null) {

                            // The splash activity is preferred while it exists, so an ad can be
                            // shown over the splash screen.
                            Activity activity = ULSplashActivity.splashActivity == null ? NorroViaManager.getGameActivity() :
                                    ULSplashActivity.splashActivity;
                            RelativeLayout mainContainer = (RelativeLayout) ULAdvNativeViewMaker.getViewGroup(activity, RelativeLayout.class);
                            // Both containers size to their content.
                            RelativeLayout.LayoutParams layoutParams = ULAdvNativeViewMaker.getRelativeLayoutLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            RelativeLayout bodyLayout = (RelativeLayout) ULAdvNativeViewMaker.getViewGroup(activity, RelativeLayout.class);
                            mainContainer.addView(bodyLayout, ULAdvNativeViewMaker.getRelativeLayoutLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            activity.addContentView(mainContainer, layoutParams);
                            ULAdvNativeResponseDataItem responseDataItem = new ULAdvNativeResponseDataItem(activity, nativeResponse, mainContainer, bodyLayout, mCallback);
                            // The callback receives the item before the views are registered with
                            // the response.
                            mCallback.onGetItemSuccessed(loadingAdDataItem.getGameJson(), responseDataItem, advParam);
                            nativeResponse.registerView(mainContainer, bodyLayout);
                        } else {
                            mCallback.onGetItemFailed(loadingAdDataItem.getGameJson(), advParam, "no ad return");
                        }
                    } else {
                        ULLog.i(TAG + ":no ad return ,advParam is " + advParam);
                        mCallback.onGetItemFailed(loadingAdDataItem.getGameJson(), advParam, "no ad return");
                    }
                    // Runs on every onADLoaded branch, so a failed or empty result still moves the
                    // queue on.
                    reHandleAdItemQueue();
                }

                @Override
                public void onNoAD(AdError adError) {

                    // Used when the SDK gives no AdError.
                    String errMsg = "未知错误";
                    if (adError != null) {
                        errMsg = "errorCode=" + adError.getErrorCode() + ";errorMsg=" + adError.getErrorMsg();
                    }
                    ULLog.e(TAG, "onNoAD:errorMsg:" + errMsg);
                    mCallback.onGetItemFailed(loadingAdDataItem.getGameJson(), advParam, errMsg);
                    reHandleAdItemQueue();
                }

                @Override
                public void onClick(NativeResponse nativeResponse) {
                    // Only logged; click results are reported through the framework's click path
                    // instead.
                    ULLog.i(TAG, "onClick");
                }
            };
            NativeAdParams nativeAdParams = new NativeAdParams.Builder(advParam).build();
            vivoNativeAd = new VivoNativeAd(showActivity, nativeAdParams, nativeAdListener);

            vivoNativeAd.loadAd();
        }
    }

    private void reHandleAdItemQueue() {
        // The flag must be cleared first, or handleAdItemQueue would return without dequeuing.
        loadingAdItem = false;
        handleAdItemQueue();
    }

    @Override
    public void load(JsonObject jsonObject) {
        MyAdDataItem item = new MyAdDataItem(jsonObject);
        loadAdRequestQueue.enQueue(item);
        handleAdItemQueue();
    }

    @Override
    public void onDispose() {
        // Only drops the reference; the ad object receives no further call here.
        if (vivoNativeAd != null) {
            vivoNativeAd = null;
        }
    }

    /**
     * Holds the game JSON of one queued request until its load finishes.
     */
    class MyAdDataItem {
        private JsonObject gameJson = null;

        public MyAdDataItem(JsonObject gameJson) {
            this.gameJson = gameJson;
        }

        public JsonObject getGameJson() {
            return gameJson;
        }

        public void setGameJson(JsonObject gameJson) {
            this.gameJson = gameJson;
        }
    }
}
