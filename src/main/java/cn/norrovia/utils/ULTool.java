/*
 * Reads typed values out of minimal-json objects with fallbacks, merges config objects and wraps a
 * few Android screen and toast calls. The null-safe get lets every GetJsonVal* method take a null
 * object and return its default. mergeJson changes and returns its first argument, so
 * getMergeJsonObjectByCopAndConfig starts from a fresh object and lays the config, then cop, over
 * it. getMergeJsonConfigInt rebuilds that merge on every call. Toasts are posted to the UI thread.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * JSON lookups with defaults, config merging and small screen helpers shared by the modules.
 */
public class ULTool {
    private static final String TAG = "ULTool";

    /**
     * A null object acts like one without the key, so each getter falls back to its default.
     */
    private static JsonValue get(JsonObject obj, String key) {
        return obj == null ? null : obj.get(key);
    }

    /**
     * A string value as it is, any other value as its JSON text; def when missing.
     */
    public static String GetJsonVal(JsonObject obj, String key, String def) {
        JsonValue value = get(obj, key);
        if (value == null) {
            return def;
        }
        // For example, {"n":5} gives "5" and {"s":"a"} gives a, without quotes. A JSON null value
        // is present rather than missing, so it gives the text "null", not def.
        return value.isString() ? value.asString() : value.toString();
    }

    /**
     * A number, or a string holding an integer; def otherwise.
     */
    public static int GetJsonValInt(JsonObject obj, String key, int def) {
        JsonValue value = get(obj, key);
        if (value != null && value.isNumber()) {
            // The cast truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
            return (int) value.asDouble();
        }
        // Only whole-number strings pass, after trimming, so " 42 " gives 42, while "4.2", "true"
        // or a missing key give def.
        if (value != null && value.isString() && isInteger(value.asString().trim())) {
            return Integer.parseInt(value.asString().trim());
        }
        return def;
    }

    public static boolean GetJsonValBoolean(JsonObject obj, String key, boolean def) {
        JsonValue value = get(obj, key);
        // Only a real JSON boolean counts; the string "true" or the number 1 gives def.
        return value != null && value.isBoolean() ? value.asBoolean() : def;
    }

    public static JsonObject GetJsonValObject(JsonObject obj, String key, JsonObject def) {
        return asObject(get(obj, key), def);
    }

    public static JsonObject asObject(JsonValue value, JsonObject def) {
        return value != null && value.isObject() ? value.asObject() : def;
    }

    /**
     * Copies the members of b into a. With cover, b's value wins when both have a key; otherwise
     * a's is kept.
     */
    public static JsonObject mergeJson(JsonObject a, JsonObject b, boolean cover) {
        // When one side is null the other is returned as it is, so the result is null only when
        // both are.
        if (b == null) {
            return a;
        }
        if (a == null) {
            return b;
        }
        for (JsonObject.Member member : b) {
            // Without cover, a key already in a keeps its value even when that value is JSON null.
            // For example, a={"x":1} and b={"x":2,"y":3} give {"x":2,"y":3} with cover and
            // {"x":1,"y":3} without.
            if (cover || a.get(member.getName()) == null) {
                a.set(member.getName(), member.getValue());
            }
        }
        return a;
    }

    /**
     * A copy of the config with the online parameters (cop) over it.
     */
    public static JsonObject getMergeJsonObjectByCopAndConfig() {
        // Merging into a new object leaves ULConfig's own top-level members unchanged. Cop goes on
        // second, so a key found in both ends up with cop's value.
        JsonObject merged = mergeJson(new JsonObject(), ULConfig.getConfigJsonObject(), true);
        return mergeJson(merged, ULConfig.getCopJsonObject(), true);
    }

    public static int getMergeJsonConfigInt(String key, int def) {
        // The merge is rebuilt on each call, so it reflects the cop values held at that moment.
        return GetJsonValInt(getMergeJsonObjectByCopAndConfig(), key, def);
    }

    public static void showToast(Activity activity, String msg) {
        showText(activity, msg);
    }

    public static void showToast(Activity activity, String title, String msg) {
        // The separator is a full-width colon, so the title "A" and the message "b" show as "A：b".
        showText(activity, title + "：" + msg);
    }

    private static void showText(final Activity activity, final String text) {
        if (activity == null) {
            // Without an activity there is nothing to show the toast on, so the text is only
            // logged.
            ULLog.e(TAG, "showToast without activity:" + text);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isLandscape(Activity activity) {
        // Portrait and undefined orientation both return false.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenHeight(Activity activity) {
        // This reads the current display metrics, so the value changes with orientation.
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean isInteger(String s) {
        // The string may have an optional leading minus and must have at least one digit and
        // nothing else. "+5", " 5", "" and null are all false.
        return s != null && s.matches("-?\\d+");
    }
}
