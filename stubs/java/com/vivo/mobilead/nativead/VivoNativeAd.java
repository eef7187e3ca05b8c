// Stand-in for the vivo ad SDK, used so the module builds and runs without the real SDK.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VivoAdManager;

import java.util.Collections;

/** loadAd() answers with one NativeResponse, or onNoAD. */
public class VivoNativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.getInstance().load(handler, params.posId, listener::onNoAD,
                () -> listener.onADLoaded(Collections.singletonList(new NativeResponse(listener))));
    }
}
