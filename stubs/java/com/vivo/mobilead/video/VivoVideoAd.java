// Stand-in for the vivo ad SDK, used so the module builds and runs without the real SDK.
package com.vivo.mobilead.video;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.manager.VivoAdManager;

/** The "video" is a dialog that completes 1000 ms after it starts; its close button ends it. */
public class VivoVideoAd {
    /**
     * Every stub video completes after this fixed second, while a real video ad completes when its
     * actual footage ends, so its length varies from ad to ad.
     */
    private static final int VIDEO_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoAdParams params;
    private final VideoAdListener listener;
    private boolean loaded;
    private boolean completed;
    private long startTime;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.getInstance().load(handler, params.posId, error -> listener.onAdFailed(error.toString()), () -> {
            loaded = true;
            listener.onAdLoad();
        });
    }

    public void showAd(Activity activity) {
        if (!loaded) {
            handler.post(() -> listener.onVideoError("video ad not loaded"));
            return;
        }
        loaded = false;
        completed = false;
        final Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFF2F2F2);
        TextView text = new TextView(activity);
        text.setText("vivo视频广告");
        text.setTextColor(0xFF222222);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setTextColor(0xFF222222);
        close.setOnClickListener(v -> {
            handler.removeCallbacksAndMessages(null);
            dialog.dismiss();
            if (completed) {
                listener.onVideoCloseAfterComplete();
            } else {
                listener.onVideoClose((int) (SystemClock.uptimeMillis() - startTime));
            }
        });
        layout.addView(text);
        layout.addView(close);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();
        startTime = SystemClock.uptimeMillis();
        handler.post(listener::onVideoStart);
        handler.postDelayed(() -> {
            completed = true;
            listener.onVideoCompletion();
        }, VIDEO_MS);
    }
}
