/*
 * Loads the config and builds each module's optional application hooks while the base context is
 * attached, forwards the Application callbacks to those hooks, and starts the SDK in onCreate. The
 * order matters: ULConfig.init has to run before getModuleNames, because the module names come
 * from the config.
 */
package cn.norrovia.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.myinterface.ULIApplication;

import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

/**
 * The game's application: loads the config, runs each module's application hooks
 * (cn.norrovia.module.application.Application + module name) and starts the SDK.
 */
public class ULApplication extends Application {
    private static final String TAG = "ULApplication";
    private static Application mApplication;
    /**
     * Filled in attachBaseContext, which runs before onCreate and the other callbacks that iterate
     * it.
     */
    private final ArrayList<ULIApplication> applications = new ArrayList<>();

    public static Application getMApplication() {
        return mApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Has to come first, because getModuleNames reads the config this loads.
        ULConfig.init(base);
        for (JsonValue name : NorroViaManager.getModuleNames()) {
            try {
                // The hook class is the prefix plus the module name, so "Foo" gives
                // cn.norrovia.module.application.ApplicationFoo. A module without such a class is
                // normal and only logged as info; any other failure is logged as an error. Either
                // way that module gets no hook.
                Class<?> clazz = Class.forName("cn.norrovia.module.application.Application" + name.asString());
                applications.add((ULIApplication) clazz.getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                ULLog.i(TAG, "no application class for " + name);
            } catch (Exception e) {
                ULLog.e(TAG, "application class of " + name + " not made:" + e);
            }
        }
        for (ULIApplication application : applications) {
            application.onFakeAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the hooks run, so they and NorroViaManager.init can already use
        // getMApplication.
        mApplication = this;
        for (ULIApplication application : applications) {
            application.onFakeCreate();
        }
        // Runs after every application hook has finished its onFakeCreate.
        NorroViaManager.init();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (ULIApplication application : applications) {
            application.onFakeLowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ULIApplication application : applications) {
            application.onFakeConfigurationChanged(newConfig);
        }
    }
}
