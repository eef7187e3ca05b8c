package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * A channel module: pay, exit and more games. The module with the highest pay (exit) priority
 * handles the game's pay (exit) requests.
 */
public abstract class ULModuleBaseSdk extends ULModuleBase {
    private static final String TAG = "ULModuleBaseSdk";
    /**
     * Both priorities default to 0. With equal values, the module listed first in
     * a_sdk_module_list handles the request.
     */
    public static final int PAY_PRIORITY_CHANNEL = 100;
    public static final int EXIT_PRIORITY_CHANNEL = 100;

    public enum payState {paySuccess, payCancel, payFailed}

    public enum exitState {exitConfirm, exitCancel}

    public enum sortLoopLevel {first, normal, last}

    protected ULPriority ulPriority = new ULPriority();

    public static class ULPriority {
        private int payPriority = 0;
        private int exitPriority = 0;

        public void setPayPriority(int payPriority) {
            this.payPriority = payPriority;
        }

        public void setExitPriority(int exitPriority) {
            this.exitPriority = exitPriority;
        }
    }

    public int getPayPriority() {
        return ulPriority.payPriority;
    }

    public int getExitPriority() {
        return ulPriority.exitPriority;
    }

    public abstract void onOpenPay(JsonValue params);

    public abstract void onOpenMoreGame(JsonValue params);

    public abstract void onExitGame(JsonValue params);

    public abstract void onExitGameResult(exitState exitState);

    public abstract void onPayResult(payState payState);

    public abstract String getChannelPayInfoObjKey();

    public abstract sortLoopLevel getSortLevel();

    /**
     * The pay info object under key in the merged config; a JSON string there is parsed.
     *
     * @return null when the key is missing or holds no object
     */
    public JsonObject getPayInfoObj(String key) {
        JsonObject config = ULTool.getMergeJsonObjectByCopAndConfig();
        JsonObject payInfo = ULTool.GetJsonValObject(config, key, null);
        // The key may hold an object or a string of JSON: the string "{\"a\":1}" gives the object
        // {"a":1}. A string that does not parse to an object is logged, and null is returned.
        if (payInfo == null && config.get(key) != null && config.get(key).isString()) {
            try {
                payInfo = Json.parse(config.get(key).asString()).asObject();
            } catch (Exception e) {
                ULLog.e(TAG, key + " is no pay info object:" + e);
            }
        }
        return payInfo;
    }

    /**
     * Sends the pay result to the game as /c/openPayResult.
     */
    public void payResult(payState state, JsonObject payResultInfo, boolean isSupportedSku) {
        // The caller's own object gets payState and isSupportedSku set on it.
        JsonObject result = payResultInfo == null ? new JsonObject() : payResultInfo;
        result.set("payState", state.name());
        result.set("isSupportedSku", isSupportedSku);
        NorroViaManager.JsonRpcCall("/c/openPayResult", result);
        // The game hears the result before the module's own onPayResult runs.
        onPayResult(state);
    }

    /**
     * Sends the exit result to the game as /c/exitGameResult; a confirmed exit finishes the game.
     */
    public void exitGameResult(exitState state, JsonValue params) {
        // The module hears first, then the game. Only then does a confirmed exit finish the game
        // activity; before the game activity's onCreate there is none, so nothing finishes.
        onExitGameResult(state);
        JsonObject result = new JsonObject();
        result.set("exitState", state.name());
        result.set("data", params == null ? Json.NULL : params);
        NorroViaManager.JsonRpcCall("/c/exitGameResult", result);
        Activity gameActivity = NorroViaManager.getGameActivity();
        if (state == exitState.exitConfirm && gameActivity != null) {
            gameActivity.finish();
        }
    }
}
