// Stand-in for the vivo ad SDK, used so the module builds and runs without the real SDK.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;

import com.vivo.mobilead.model.VivoAdError;

import java.util.function.Consumer;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();
    private String appId;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId) {
        // Only keeps appId. The application is ignored, unlike the real SDK, which initialises
        // itself here.
        this.appId = appId;
    }

    /**
     * Used by the other stand-ins: posts onReady to handler when an ad for posId may load, else
     * onFailed with the error it fails with.
     */
    public void load(Handler handler, String posId, Consumer<VivoAdError> onFailed, Runnable onReady) {
        final VivoAdError error = checkLoad(posId);
        handler.post(() -> {
            if (error != null) {
                onFailed.accept(error);
            } else {
                onReady.run();
            }
        });
    }

    private VivoAdError checkLoad(String posId) {
        if (appId == null || appId.isEmpty()) {
            return new VivoAdError(402, "vivo ad SDK not initialised or app id empty");
        }
        if (posId == null || posId.isEmpty()) {
            return new VivoAdError(401, "position id is empty");
        }
        return null;
    }
}
