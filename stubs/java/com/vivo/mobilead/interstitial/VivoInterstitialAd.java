// Stand-in for the vivo ad SDK, used so the module builds and runs without the real SDK.
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

/** load() reports ready or failed; showAd() opens a dialog with a clickable text and a close button. */
public class VivoInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final InterstitialAdParams params;
    private final IAdListener listener;
    private boolean loaded;

    public VivoInterstitialAd(Activity activity, InterstitialAdParams params, IAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void load() {
        // Readiness here depends only on a non-empty app id and position id set earlier; unlike
        // the real SDK, no ad is requested over the network, so no network failure or empty fill
        // can occur.
        VivoAdManager.getInstance().load(handler, params.posId, listener::onAdFailed, () -> {
            loaded = true;
            listener.onAdReady();
        });
    }

    public void showAd() {
        if (!loaded) {
            handler.post(() -> listener.onAdFailed(new VivoAdError(403, "ad not loaded")));
            return;
        }
        loaded = false;
        final Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFF2F2F2);
        TextView text = new TextView(activity);
        text.setText("vivo插屏广告");
        text.setTextColor(0xFF222222);
        text.setOnClickListener(v -> listener.onAdClick());
        Button close = new Button(activity);
        close.setText("关闭");
        close.setTextColor(0xFF222222);
        close.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onAdClosed();
        });
        layout.addView(text);
        layout.addView(close);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();
        handler.post(listener::onAdShow);
    }
}
