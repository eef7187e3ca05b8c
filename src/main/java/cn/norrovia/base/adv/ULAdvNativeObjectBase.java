package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * A native ad object: the game draws the ad from its data and sends clicks and closes back.
 */
public abstract class ULAdvNativeObjectBase extends ULAdvObjectBase {
    private boolean nativeShowState = false;
    private JsonObject nativeData;

    /**
     * advKey is "ClassName_arg", as the native subclasses build it.
     */
    public ULAdvNativeObjectBase(String arg, String advType, String advKey) {
        super(arg, advType, advKey);
    }

    public void setNativeShowState(boolean nativeShowState) {
        this.nativeShowState = nativeShowState;
    }

    public void setNativeData(JsonObject nativeData) {
        this.nativeData = nativeData;
    }

    /**
     * Close and click arrive here with the JSON the game sent for this ad.
     */
    protected abstract void closeNativeAdv(JsonValue jsonValue);

    protected abstract void clickNativeAdv(JsonValue jsonValue);
}
