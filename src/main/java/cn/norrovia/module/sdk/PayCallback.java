package cn.norrovia.module.sdk;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * How ULVivoSdk hands pay and exit results back to the module, and looks up the channel pay info.
 */
public interface PayCallback {
    /**
     * isSupportedSku is true when the payId is a key of the channel pay info.
     */
    void paySuccess(JsonObject payResultInfo, boolean isSupportedSku);

    void payCancel(JsonObject payResultInfo, boolean isSupportedSku);

    void payFailed(JsonObject payResultInfo, boolean isSupportedSku);

    /**
     * params are the ones passed to exitGame.
     */
    void exitConfirm(JsonValue params);

    void exitCancel(JsonValue params);

    /**
     * ULVivoSdk passes the config key of its pay info; null counts as no supported SKU.
     */
    JsonObject getPayInfoObj(String skuId);
}
