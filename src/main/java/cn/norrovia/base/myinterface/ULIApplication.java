package cn.norrovia.base.myinterface;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application hooks of a module, called by ULApplication.
 */
public interface ULIApplication {
    void onFakeCreate();

    /**
     * base is the context the application is being attached to.
     */
    void onFakeAttachBaseContext(Context base);

    void onFakeLowMemory();

    void onFakeConfigurationChanged(Configuration newConfig);
}
