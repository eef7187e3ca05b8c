/*
 * Wires the vivo SDK into the application lifecycle through the onFake* hooks of ULIApplication.
 * Only onFakeCreate does any work, and the other three hooks are left empty.
 */
package cn.norrovia.module.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.myinterface.ULIApplication;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.ULVivoGameCenter;
import cn.norrovia.module.sdk.ULVivoSdk;
import cn.norrovia.utils.ULTool;

public class ApplicationULVivo extends Application implements ULIApplication {
    @Override
    public void onFakeCreate() {
        // Registered first, so the permission-activity listener is in place before
        // ULVivoGameCenter.init and the SDK init run.
        addListener();
        ULVivoGameCenter.init();
        // Both credentials fall back to an empty string when their config key is absent, and they
        // are passed to the SDK init below without any check.
        String appId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_pay_vivo_appid", "");
        String appKey = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_pay_vivo_appkey", "");
        ULVivoSdk.getInstance().init(ULApplication.getMApplication(), appId, appKey, false);
        //support miss callback
        ULVivoSdk.getInstance().registerMissOrderEventHandler();
    }

    @Override
    public void onFakeAttachBaseContext(Context base) {

    }

    @Override
    public void onFakeLowMemory() {

    }

    @Override
    public void onFakeConfigurationChanged(Configuration newConfig) {

    }

    private void addListener() {
        ULEventDispatcher.getInstance().addEventListener("eventOnPermissionActivityLaunch", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent ev) {
                // Event data of any other type, including null, is ignored.
                Object activity= ev.data;
                if(activity instanceof Activity){
                    ULVivoGameCenter.onPermissionActivityLaunch((Activity)activity);
                }
            }
        });
    }

}
