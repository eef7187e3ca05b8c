package cn.norrovia.module.modulecheck;

import android.view.View;

import com.eclipsesource.json.JsonObject;

/**
 * A module-check page: MCULManager calls initView() and shows getGroupLayout() over the game,
 * and calls removeView() when the game activity is destroyed.
 */
public abstract class MCULBase {

    public abstract View getGroupLayout();

    public abstract void initView();

    public abstract void initData();

    public abstract void updateUi();

    public abstract void removeView();

    public abstract void onClick();

    /** True when id is a key of payInfo; false for a null payInfo. */
    public boolean checkId(String id, JsonObject payInfo) {
        // For example, payInfo {"a":1} gives true for "a" and false for "b".
        return payInfo != null && payInfo.get(id) != null;
    }

    /**
     * The test data has only payId, for example {"payId":"a"}.
     */
    public JsonObject getTestPayData(String id) {
        JsonObject data = new JsonObject();
        data.set("payId", id);
        return data;
    }
}
