// Stand-in for the vivo ad SDK, used so the module builds and runs without the real SDK.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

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
        final VivoAdError error = VivoAdManager.getInstance().checkLoad(params.posId);
        handler.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADLoaded(Collections.singletonList(new NativeResponse(listener)));
            }
        });
    }
}
