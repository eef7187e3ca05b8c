// Stand-in for the vivo ad SDK, used so the module builds and runs without the real SDK.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.manager.VivoAdManager;

/** Shows a full-screen view on the activity; "跳过" or 5000 ms dismisses it. */
public class VivoSplashAd {
    private static final int SHOW_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final SplashAdListener listener;
    private final SplashAdParams params;
    private View splashView;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        // The stub builds a plain local view with fixed text as soon as the app id and position id
        // are non-empty, whereas the real SDK fetches the splash ad over the network and can fail
        // when no ad is served.
        VivoAdManager.getInstance().load(handler, params.posId, listener::onNoAD, () -> {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(0xFFF2F2F2);
            View.OnClickListener click = v -> listener.onADClicked();
            layout.setOnClickListener(click);
            TextView text = new TextView(activity);
            text.setText("vivo开屏广告");
            text.setTextColor(0xFF222222);
            text.setOnClickListener(click);
            Button skip = new Button(activity);
            skip.setText("跳过");
            skip.setTextColor(0xFF222222);
            skip.setOnClickListener(v -> dismiss());
            layout.addView(text);
            layout.addView(skip);
            splashView = layout;
            activity.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            handler.postDelayed(this::dismiss, SHOW_MS);
        });
    }

    public void close() {
        handler.removeCallbacksAndMessages(null);
        removeView();
    }

    private void dismiss() {
        if (removeView()) {
            handler.removeCallbacksAndMessages(null);
            listener.onADDismissed();
        }
    }

    private boolean removeView() {
        if (splashView == null) {
            return false;
        }
        ViewGroup parent = (ViewGroup) splashView.getParent();
        if (parent != null) {
            parent.removeView(splashView);
        }
        splashView = null;
        return true;
    }
}
