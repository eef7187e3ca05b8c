package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * Loads native ads for one ad param; results go to the item's ULAdvINativeItemCallBack.
 */
public interface ULAdvINativeObjectItem {
    /**
     * Load results reach the callBack given to ULAdvINativeItemProvider.getItem.
     */
    void load(JsonObject jsonObject);

    void onDispose();
}
