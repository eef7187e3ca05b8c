/*
 * Singleton wrapper over the vivo union SDK. init stores the app id and key, which the pay
 * signature and SDK calls use, so it must come first. setPayCallBack must come before any pay,
 * recovered order or exit result, since they all call the stored callback. Each pay result,
 * whether live or recovered, goes through onPayResult: it builds the result JSON, checks the payId
 * against the channel pay info, calls the matching callback method, and dispatches a text summary
 * as an event.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.app.Application;

import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Wraps the vivo union SDK: init, login, pay (with recovered orders) and exit. Results go to the
 * module through {@link PayCallback}.
 */
public class ULVivoSdk {
    private static final String TAG = "ULVivoSdk";
    /**
     * Key passed to PayCallback.getPayInfoObj to fetch the channel's pay info, whose keys are the
     * payIds this channel supports.
     */
    private static final String PAY_INFO_KEY = "s_sdk_pay_vivo_pay_info";
    private static final ULVivoSdk instance = new ULVivoSdk();
    /**
     * Set by init and needed by registerMissOrderEventHandler, so that method must come after
     * init.
     */
    private Application application;
    private String appId = "";
    private String appKey = "";
    private PayCallback callback;

    public static ULVivoSdk getInstance() {
        return instance;
    }

    public void init(Application app, String appId, String appKey, boolean debug) {
        ULLog.i(TAG, "init appId:" + appId);
        this.application = app;
        this.appId = appId;
        this.appKey = appKey;
        VivoUnionSDK.init(app, appId, debug);
    }

    /** Orders paid but not delivered last time are reported as pay success. */
    public void registerMissOrderEventHandler() {
        VivoUnionSDK.registerMissOrderEventHandler(application, new MissOrderEventHandler() {
            @Override
            public void process(List<OrderResultInfo> orders) {
                // Each recovered order is treated as a success. Its payId comes from extInfo,
                // which pay() fills with the payId.
                for (OrderResultInfo order : orders) {
                    ULLog.i(TAG, "miss order:" + order.getCpOrderNumber());
                    // "补单" is the action label used for recovered orders in the summary text, in
                    // place of "支付" for live payments.
                    onPayResult(VivoPayCallback.PAY_SUCCESS, order.getExtInfo(), order, "补单");
                }
            }
        });
    }

    public void setPayCallBack(PayCallback callback) {
        this.callback = callback;
    }

    public void registerAccountCallback(Activity activity) {
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String name, String openId, String authToken) {
                ULLog.i(TAG, "login success:" + name);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                ULLog.i(TAG, "login cancel");
            }
        });
    }

    public void login(Activity activity) {
        ULLog.i(TAG, "login");
        VivoUnionSDK.login(activity);
    }

    /**
     * @param price the price in fen
     */
    public void pay(Activity activity, JsonObject payData, String price, String productName) {
        // A payData with no "payId" yields an empty string, which is still sent as extInfo.
        final String payId = ULTool.GetJsonVal(payData, "payId", "");
        // The order number is "UL" followed by the current time in milliseconds, e.g.
        // UL1700000000000.
        String orderNo = "UL" + System.currentTimeMillis();
        // The TreeMap sorts by key, so the signed string always lists the fields in the order
        // appId, cpOrderNumber, extInfo, orderAmount, productName.
        Map<String, String> fields = new TreeMap<>();
        fields.put("appId", appId);
        fields.put("cpOrderNumber", orderNo);
        fields.put("extInfo", payId);
        fields.put("orderAmount", price);
        fields.put("productName", productName);
        // The builder gets the same five values that were signed; changing one without the other
        // would break the signature.
        VivoPayInfo payInfo = new VivoPayInfo.Builder()
                .setAppId(appId)
                .setCpOrderNo(orderNo)
                .setExtInfo(payId)
                .setOrderAmount(price)
                .setProductName(productName)
                .setVivoSignature(sign(fields))
                .build();
        ULLog.i(TAG, "pay payId:" + payId + " orderNo:" + orderNo + " price:" + price);
        VivoUnionSDK.payV2(activity, payInfo, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int code, OrderResultInfo order) {
                // payId is captured from this call, so each result reports the payId it was
                // started with.
                onPayResult(code, payId, order, "支付");
            }
        });
    }

    public void exitGame(Activity activity, final JsonValue params) {
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                // Uses the callback from setPayCallBack, which must be set before exitGame runs.
                callback.exitConfirm(params);
            }

            @Override
            public void onExitCancel() {
                callback.exitCancel(params);
            }
        });
    }

    private void onPayResult(int code, String payId, OrderResultInfo order, String action) {
        JsonObject info = new JsonObject();
        info.set("payId", payId);
        info.set("orderNo", order.getCpOrderNumber());
        info.set("transNo", order.getTransNo());
        // The price comes from the SDK's order info, not from the price passed to pay.
        info.set("price", order.getProductPrice());
        JsonObject channelPayInfo = callback.getPayInfoObj(PAY_INFO_KEY);
        // True only when the channel pay info exists and has payId as a key; a null pay info
        // counts as unsupported.
        boolean isSupportedSku = channelPayInfo != null && channelPayInfo.get(payId) != null;
        String text;
        // Any code that is neither success nor cancel goes to payFailed, with the code kept in the
        // text.
        if (code == VivoPayCallback.PAY_SUCCESS) {
            text = action + "成功";
            callback.paySuccess(info, isSupportedSku);
        } else if (code == VivoPayCallback.PAY_CANCEL) {
            text = action + "取消";
            callback.payCancel(info, isSupportedSku);
        } else {
            text = action + "失败 code=" + code;
            callback.payFailed(info, isSupportedSku);
        }
        // Example: a live pay that is cancelled, with payId "p1" and orderNo "UL1", gives "支付取消
        // payId=p1 orderNo=UL1".
        text += " payId=" + payId + " orderNo=" + order.getCpOrderNumber();
        ULLog.i(TAG, text);
        // Returns false and nothing happens when no listener is registered for
        // "eventOpenVivoPayCallBack".
        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenVivoPayCallBack", text);
    }

    /** SHA-256 over the sorted fields "k=v&..." followed by "&key=" and the app key, in hex. */
    private String sign(Map<String, String> fields) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Each pair ends with '&', so the key part follows directly. Example:
            // appId=a&cpOrderNumber=UL1&extInfo=p1&orderAmount=100&productName=X&key= plus the app
            // key.
            builder.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        builder.append("key=").append(appKey);
        try {
            // The string is encoded as UTF-8, so non-ASCII product names are hashed as their UTF-8
            // bytes.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(builder.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the 32-byte digest becomes 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            ULLog.e(TAG, "sign failed:" + e);
            // On failure the signature is an empty string and the pay request still goes out with
            // it.
            return "";
        }
    }
}
