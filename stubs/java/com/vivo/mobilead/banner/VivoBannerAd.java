// Stand-in for the vivo ad SDK, used so the module builds and runs without the real SDK.
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;

/** Loads as soon as it is built; the ad text reports a click, the close button a close. */
public class VivoBannerAd {
    /** Set by tests: getAdView answers null, as when the SDK made no view. */
    public static boolean noAdView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinearLayout adView;
    private boolean destroyed;

    public VivoBannerAd(Activity activity, BannerAdParams params, final IAdListener listener) {
        adView = new LinearLayout(activity);
        adView.setOrientation(LinearLayout.HORIZONTAL);
        adView.setBackgroundColor(0xFFF2F2F2);
        TextView text = new TextView(activity);
        text.setText("vivo横幅广告");
        text.setTextColor(0xFF222222);
        text.setOnClickListener(v -> {
            if (!destroyed) {
                listener.onAdClick();
            }
        });
        Button close = new Button(activity);
        close.setText("关闭");
        close.setTextColor(0xFF222222);
        close.setOnClickListener(v -> {
            if (!destroyed) {
                listener.onAdClosed();
            }
        });
        adView.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        adView.addView(close);

        VivoAdManager.getInstance().load(handler, params.posId, listener::onAdFailed, () -> {
            listener.onAdShow();
            listener.onAdReady();
        });
    }

    public View getAdView() {
        return noAdView ? null : adView;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
