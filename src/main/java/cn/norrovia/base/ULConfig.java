/*
 * Reads two JSON asset files into static objects when the application starts. Before init runs,
 * and whenever a file is missing or does not hold a JSON object, the getters return an empty
 * object, so lookups see an absent key rather than a null.
 */
package cn.norrovia.base;

import android.content.Context;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The SDK config (assets/ul_config.json) and the online parameters shipped with it
 * (assets/ul_cop.json, optional).
 */
public class ULConfig {
    private static final String TAG = "ULConfig";
    private static JsonObject configJsonObject = new JsonObject();
    private static JsonObject copJsonObject = new JsonObject();

    public static void init(Context context) {
        configJsonObject = read(context, "ul_config.json");
        copJsonObject = read(context, "ul_cop.json");
    }

    private static JsonObject read(Context context, String name) {
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the whole asset into memory in 4096-byte chunks until the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decodes as UTF-8. A top-level array or scalar makes asObject throw, and the file
            // then counts as empty.
            return Json.parse(out.toString("UTF-8")).asObject();
        } catch (Exception e) {
            ULLog.i(TAG, name + " not read:" + e);
            return new JsonObject();
        }
    }

    public static JsonObject getConfigJsonObject() {
        return configJsonObject;
    }

    public static JsonObject getCopJsonObject() {
        return copJsonObject;
    }
}
