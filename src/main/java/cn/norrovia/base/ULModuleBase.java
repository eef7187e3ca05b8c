package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

/**
 * What every module and ad object of the SDK answers.
 */
public abstract class ULModuleBase {
    /**
     * Called from NorroViaManager.init in Application.onCreate, before any activity exists.
     */
    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String jsonStr);

    public abstract String onJsonRpcCall(String jsonStr);

    /**
     * Adds this module's part of the channel info to param.
     */
    public abstract JsonObject onResultChannelInfo(JsonObject param);
}
