package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * Results of one native object item's loads, each for the game request (gameJson) it served.
 */
public interface ULAdvINativeItemCallBack {
    /**
     * gameJson is the request the load served; param is the item's ad param.
     */
    void onGetItemSuccessed(JsonObject gameJson, ULAdvNativeResponseDataItem item, String param);

    void onGetItemFailed(JsonObject gameJson, String param, String msg);
}
