/*
 * Connects the framework's pay, exit, login and JSON API events to the Vivo SDK singleton and the
 * Vivo game center helper. onInitModule claims pay and exit priority for the channel and registers
 * the event listeners. It also hands the SDK a callback that relays pay and exit results into the
 * base class. Pay and exit requests are posted to the main looper before the SDK is called.
 * Channel info for the framework is written into the passed object, including Vivo pay info and a
 * game center mode.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULVivo extends ULModuleBaseSdk implements ULILifeCycle {
    private static final String TAG = "ULVivo";
    /**
     * Holds the price of the last pay request, taken from the configured sku entry.
     */
    private String mPrice = "";
    private PayCallback callback;

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule");
        ulPriority.setPayPriority(PAY_PRIORITY_CHANNEL);
        ulPriority.setExitPriority(EXIT_PRIORITY_CHANNEL);
        addListener();
        // Must run before setPayCallBack, since callback stays null until it is built here.
        initPayCallback();
        ULVivoSdk.getInstance().setPayCallBack(callback);
        ULVivoSdk.getInstance().registerAccountCallback(NorroViaManager.getGameActivity());
    }

    private void addListener() {
        // 第三方支付-》支付方式-》渠道支付
        ULEventDispatcher.getInstance().addEventListener("eventShowChannelPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                onOpenPay((JsonValue) event.data);
            }
        });
        // 调起支付  渠道：VIVO
        ULEventDispatcher.getInstance().addEventListener("eventOpenVivoPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                onOpenPay((JsonValue) event.data);
            }
        });

        // 是否有第三方退出
        ULEventDispatcher.getInstance().addEventListener("eventHasThirdExit", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                //不做处理
            }
        });
        // JsonAPI 命令
        ULEventDispatcher.getInstance().addEventListener("eventOnJsonAPI", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // data may arrive as a JsonObject, a String or another JsonValue. JsonObject is
                // tested first because it is itself a JsonValue and needs no conversion. A string
                // that fails to parse leaves json null.
                if (null == event.data) {
                    return;
                }
                JsonObject json = null;
                if (event.data instanceof JsonObject) {
                    json = (JsonObject) event.data;
                } else if (event.data instanceof String) {
                    try {
                        json = JsonObject.readFrom((String) event.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (event.data instanceof JsonValue) {
                    json = ULTool.asObject((JsonValue) event.data, null);
                }
                String cmd = ULTool.GetJsonVal(json, "cmd", "");
                // Only /c/openVivoGameCenter is handled, and only that command stops propagation;
                // other commands return untouched.
                switch (cmd) {
                    case "/c/openVivoGameCenter": {
                        event.stopImmediatePropagation();
                        String packageName = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "package_name", "");
                        // With no package_name in the config, nothing is sent back. Otherwise the
                        // result goes through JsonRpcCall with code "1" on success or "0" on
                        // failure.
                        if (!packageName.isEmpty()) {
                            if (ULVivoGameCenter.openVivoGameCenter(NorroViaManager.getGameActivity(), packageName)) {
                                JsonObject jsonResult = new JsonObject();
                                jsonResult.set("code", "1");
                                jsonResult.set("msg", "启动游戏中心成功");
                                NorroViaManager.JsonRpcCall("/c/openVivoGameCenterResult", jsonResult);
                            } else {
                                JsonObject jsonResult = new JsonObject();
                                jsonResult.set("code", "0");
                                jsonResult.set("msg", "启动游戏中心失败");
                                NorroViaManager.JsonRpcCall("/c/openVivoGameCenterResult", jsonResult);
                            }
                        }
                        break;
                    }
                }
            }
        });

        //设置版本后调取vivo登录方法
        ULEventDispatcher.getInstance().addEventListener("eventSetVersion", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // Vivo login is started each time the version event fires.
                ULVivoSdk.getInstance().login(NorroViaManager.getGameActivity());
            }
        });


    }

    private void initPayCallback() {
        // Each pay and exit result is passed on to the base class's payResult or exitGameResult
        // with the matching state.
        callback = new PayCallback() {
            @Override
            public void paySuccess(JsonObject payResultInfo, boolean isSupportedSku) {
                payResult(payState.paySuccess, payResultInfo, isSupportedSku);
            }

            @Override
            public void payCancel(JsonObject payResultInfo, boolean isSupportedSku) {
                payResult(payState.payCancel, payResultInfo, isSupportedSku);
            }

            @Override
            public void payFailed(JsonObject payResultInfo, boolean isSupportedSku) {
                payResult(payState.payFailed, payResultInfo, isSupportedSku);
            }

            @Override
            public void exitConfirm(JsonValue params) {
                exitGameResult(exitState.exitConfirm, params);
            }

            @Override
            public void exitCancel(JsonValue params) {
                exitGameResult(exitState.exitCancel, params);
            }

            @Override
            public JsonObject getPayInfoObj(String skuId) {
                // ULVivo.this is needed because inside the anonymous class a bare getPayInfoObj
                // would call this same method and recurse.
                return ULVivo.this.getPayInfoObj(skuId);
            }

        };
    }

    @Override
    public void onDisposeModule() {
        ULLog.e(TAG, "onDisposeModule");
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject param) {
        //附加的参数
        JsonObject sdkParamsObj = ULTool.GetJsonValObject(param, "payInfo", null);
        if (sdkParamsObj != null) {
            param.set("payInfo", ULTool.mergeJson(sdkParamsObj, getPayInfoObj("s_sdk_pay_vivo_pay_info"), false));
        } else if (getPayInfoObj("s_sdk_pay_vivo_pay_info") != null) {
            param.set("payInfo", getPayInfoObj("s_sdk_pay_vivo_pay_info"));
        }

        //设置有第三方方式退出
        param.set("isThirdExit", true);

        //查询Vivo游戏中心支持情况
        String vivoGameCenterMode = "0";
        if (ULVivoGameCenter.SUPPORT) {
            vivoGameCenterMode = "1";
            if (ULVivoGameCenter.isLaunchFromGameCenter()) {
                vivoGameCenterMode = "2";
            }
        }
        //0: 不支持vivo游戏中心
        //1: 支持vivo游戏中心，且未从游戏中心启动游戏
        //2: 支持vivo游戏中心，且从游戏中心启动游戏
        param.set("vivoGameCenterMode", vivoGameCenterMode);

        // The caller gets its data through the changed param; the return value is null.
        return null;
    }

    @Override
    public void onOpenPay(final JsonValue params) {
        // Posting to the main looper makes the SDK pay call run on the main thread, whatever
        // thread the event arrived on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonObject jsonParam = params.asObject();
                // payId must be present: a missing key makes get return null, and asString then
                // throws inside the posted runnable.
                String payId = jsonParam.get("payId").asString();
                //价格
                JsonObject skuJsonObj = ULTool.GetJsonValObject(getPayInfoObj("s_sdk_pay_vivo_pay_info"), payId, null);
                mPrice = ULTool.GetJsonVal(skuJsonObj, "price", "0");
                //品牌的产品名
                String vivoProductName = ULTool.GetJsonVal(skuJsonObj, "proName", "");
                ULVivoSdk.getInstance().pay(NorroViaManager.getGameActivity(), jsonParam, mPrice, vivoProductName);
            }
        });

    }

    @Override
    public void onOpenMoreGame(JsonValue event) {

    }

    @Override
    public void onExitGame(final JsonValue params) {
        // Exit also runs on the main looper; the SDK's answer comes back through exitConfirm or
        // exitCancel in the pay callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ULVivoSdk.getInstance().exitGame(NorroViaManager.getGameActivity(), params);
            }
        });
    }

    @Override
    public void onExitGameResult(exitState exitState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String onJsonRpcCall(String event) {
        return null;
    }

    @Override
    public String onJsonAPI(String jsonStr) {
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onStart() {

    }

    /**
     * Resume and new-intent events are forwarded to the game center helper; the other lifecycle
     * hooks here are empty.
     */
    @Override
    public void onResume() {
        ULLog.i("onResume");
        ULVivoGameCenter.onGameResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        ULLog.i("onNewIntent");
        ULVivoGameCenter.onGameNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPayResult(payState payState) {

    }

    @Override
    public String getChannelPayInfoObjKey() {
        // This is the same key that onOpenPay and onResultChannelInfo use to fetch the Vivo pay
        // info.
        return "s_sdk_pay_vivo_pay_info";
    }

    @Override
    public sortLoopLevel getSortLevel() {
        return null;
    }

}
