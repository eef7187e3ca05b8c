/*
 * Sets up the vivo ad SDK for the game and sends show requests to the right ad object.
 * onInitModule first registers the show-event listeners and creates the native manager. It then
 * starts VivoAdManager with an app id from the merged config, records the bundled SDK versions and
 * pushes an init state of true to every ad object grouped under this class. Each registered
 * listener handles a show event for one ad type. It turns the event's "param" into an ad key,
 * looks that key up in ULAdvManager and calls showAdv on the object it finds.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvNativeManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.VExpandAdSdk;
import com.eclipsesource.json.JsonObject;
import com.qq.e.comm.managers.status.SDKStatus;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.util.VOpenLog;

import java.util.ArrayList;

public class ULAdvVivo extends ULAdvBase {
    private static final String TAG = "ULAdvVivo";
    public static final String NORMAL_ADVERTISER = "ULVivoAdv";
    public static final String NATIVE_ADVERTISER = "ULVivoNativeAdv";

    /**
     * Static and replaced by a new instance on every onInitModule call, so getNativeManager
     * returns null until the module has been initialised.
     */
    private static ULAdvNativeManager nativeManager;

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule!");

        addListener();
        bindNativeManager();

        JsonObject mergeJsonObject = ULTool.getMergeJsonObjectByCopAndConfig();
        // If the merged config has no "s_sdk_adv_vivo_appid" key, the default value is passed to
        // init.
        String appid = ULTool.GetJsonVal(mergeJsonObject, "s_sdk_adv_vivo_appid", "");
        VivoAdManager.getInstance().init(ULApplication.getMApplication(), appid);
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onInitModule"));

        VOpenLog.setEnableLog(false);
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "穿山甲SDK_VERSION:" + VExpandAdSdk.getAdManager().getSDKVersion()));
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "广点通SDK_VERSION:" + SDKStatus.getIntegrationSDKVersion()));
        // Init state true is reported right after the init call, with no check on its outcome.
        notifyInitState(true);
    }

    private void bindNativeManager() {
        nativeManager = new ULAdvNativeManager();
    }

    public static ULAdvNativeManager getNativeManager() {
        return nativeManager;
    }

    @Override
    public void onDisposeModule() {
    }

    /**
     * 通知初始化结果
     */
    @Override
    public void notifyInitState(boolean initState) {
        // Ad objects are grouped by main class simple name, so this finds every object whose
        // getMainClassName returns "ULAdvVivo". If none are registered the method returns without
        // doing anything.
        ArrayList<ULAdvObjectBase> listObjects = ULAdvManager.mainName_2_advObjectList.get(ULAdvVivo.class.getSimpleName());
        if (listObjects == null) return;
        for (ULAdvObjectBase advObject : listObjects) {
            advObject.receiveMainClassInitState(initState);
        }
    }

    @Override
    public String onJsonAPI(String api) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String param) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject channel) {
        return null;
    }

    @Override
    public void addListener() {
        // Each entry yields one event name, for example "Banner" becomes "eventShowVivoBannerAdv".
        String[] advTypes = {"Inter", "Video", "Banner", "NativeInter", "NativeBanner", "NativeEmbed"};
        for (String type : advTypes) {
            ULEventDispatcher.getInstance().addEventListener("eventShowVivo" + type + "Adv", -1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent e) {
                    // Stops any other listener on the same event from handling this show request.
                    e.stopImmediatePropagation();
                    JsonObject data = (JsonObject) e.data;
                    String param = ULTool.GetJsonVal(data, "param", "");
                    // Example: type "Inter" with param "123" gives "ULAdvVivoInter_123". That is
                    // the same string ULAdvVivoInter builds from class name "123" as its third
                    // constructor argument.
                    String advKey = ULAdvVivo.class.getSimpleName() + type + "_" + param;
                    ULAdvObjectBase advObject = ULAdvManager.getAdvObjectByAdvKey(advKey);
                    // An unknown key only shows a toast. No lifecycle or failure callback is sent
                    // for this request.
                    if (advObject == null) {
                        ULTool.showToast(NorroViaManager.getGameActivity(), "该参数无对应的广告对象，请检查是否与cop配置的参数一致或响应模板是否有正常使用");
                        return;
                    }
                    advObject.showAdv(data);
                }
            });
        }
    }

}
