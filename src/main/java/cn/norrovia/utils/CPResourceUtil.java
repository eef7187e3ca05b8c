package cn.norrovia.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the module needs no R class.
 */
public class CPResourceUtil {
    /**
     * getIdentifier returns 0 when no resource of that type has the name, so callers must check
     * for 0.
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
