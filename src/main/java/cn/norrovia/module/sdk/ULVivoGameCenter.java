/*
 * Static helpers for the vivo game center app. SUPPORT is checked again on init and on each game
 * resume, since the app can be installed or removed while the game is in the background. The
 * launch intent and later new intents are checked for a "fromPackage" extra naming the game
 * center, and that sets a flag. openVivoGameCenter starts the app's launcher intent with the
 * game's package name.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULLog;

/**
 * The vivo game center: whether it is installed, whether the game was launched from it, and
 * opening it.
 */
public class ULVivoGameCenter {
    private static final String TAG = "ULVivoGameCenter";
    private static final String GAME_CENTER_PACKAGE = "com.vivo.game";
    /**
     * Public and writable; it only holds the result of the latest install check.
     */
    public static boolean SUPPORT = false;
    /**
     * Once set to true it is never reset, so a later intent from another source leaves it true.
     */
    private static boolean launchFromGameCenter = false;

    public static void init() {
        SUPPORT = isInstalled();
        ULLog.i(TAG, "init SUPPORT:" + SUPPORT);
    }

    public static void onGameResume() {
        SUPPORT = isInstalled();
    }

    public static void onPermissionActivityLaunch(Activity activity) {
        checkLaunchIntent(activity.getIntent());
    }

    public static void onGameNewIntent(Intent intent) {
        checkLaunchIntent(intent);
    }

    public static boolean isLaunchFromGameCenter() {
        return launchFromGameCenter;
    }

    /**
     * @return false when the game center is not installed, there is no activity, or it fails to start
     */
    public static boolean openVivoGameCenter(Activity activity, String packageName) {
        if (activity == null) {
            return false;
        }
        try {
            // PackageManager returns null when the package is not installed or has no launcher
            // activity, so that case returns false without throwing.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(GAME_CENTER_PACKAGE);
            if (intent == null) {
                return false;
            }
            // Tells the game center which game's page to open.
            intent.putExtra("package_name", packageName);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            ULLog.e(TAG, "openVivoGameCenter failed:" + e);
            return false;
        }
    }

    private static void checkLaunchIntent(Intent intent) {
        // The constant is compared against the extra, so a null intent or a missing extra simply
        // leaves the flag alone.
        if (intent != null && GAME_CENTER_PACKAGE.equals(intent.getStringExtra("fromPackage"))) {
            launchFromGameCenter = true;
            ULLog.i(TAG, "launched from the vivo game center");
        }
    }

    private static boolean isInstalled() {
        try {
            // Only the package's presence matters here; getPackageInfo throws
            // NameNotFoundException when it is absent, which is turned into false.
            ULApplication.getMApplication().getPackageManager().getPackageInfo(GAME_CENTER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
