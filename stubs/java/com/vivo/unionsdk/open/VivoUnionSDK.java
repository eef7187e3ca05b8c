// Stand-in for the vivo union SDK, used so the module builds and runs without the real SDK.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Results are posted to the main looper. Login answers cancelled and pay answers
 * {@link VivoPayCallback#PAY_CANCEL} unless a test sets the next result first.
 */
public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderHandler;
    private static final List<OrderResultInfo> missOrders = new ArrayList<>();
    private static boolean nextLoginSuccess = false;
    private static int nextPayResult = VivoPayCallback.PAY_CANCEL;

    public static void init(Context context, String appId, boolean debug) {
        // Only logs the app id. Context and debug are ignored, and login and pay work without
        // calling this, unlike the real SDK, which sets itself up here.
        Log.i(TAG, "init appId=" + appId);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        final boolean success = nextLoginSuccess;
        final VivoAccountCallback callback = accountCallback;
        nextLoginSuccess = false;
        if (callback == null) {
            return;
        }
        post(() -> {
            if (success) {
                callback.onVivoAccountLogin("stand-in", "stand-in-open-id", "stand-in-token");
                reportMissOrders();
            } else {
                callback.onVivoAccountLoginCancel();
            }
        });
    }

    public static void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        // No payment screen opens and the activity is ignored, unlike the real SDK; only the
        // preset code is reported.
        final int code = nextPayResult;
        nextPayResult = VivoPayCallback.PAY_CANCEL;
        String transNo = code == VivoPayCallback.PAY_SUCCESS ? "T" + info.getCpOrderNo() : "";
        OrderResultInfo order = new OrderResultInfo(info.getCpOrderNo(), transNo, info.getOrderAmount(), info.getExtInfo());
        post(() -> callback.onVivoPayResult(code, order));
    }

    /** A dialog: "退出游戏" confirms, "取消" cancels. */
    public static void exit(Activity activity, VivoExitCallback callback) {
        post(() -> new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出游戏", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .show());
    }

    /** Keeps the handler; recovered orders go to it after each successful login. */
    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    /** Hands the orders added with {@link #addMissOrder} so far to the handler, then forgets them. */
    private static void reportMissOrders() {
        if (missOrderHandler == null || missOrders.isEmpty()) {
            return;
        }
        List<OrderResultInfo> orders = new ArrayList<>(missOrders);
        missOrders.clear();
        missOrderHandler.process(orders);
    }

    /** For tests: the next login succeeds (true) or is cancelled (false, the default). */
    public static void setNextLoginResult(boolean success) {
        nextLoginSuccess = success;
    }

    /** For tests: the result code of the next pay, one of the VivoPayCallback codes. */
    public static void setNextPayResult(int code) {
        nextPayResult = code;
    }

    /** For tests: a recovered order, reported after the next successful login. */
    public static void addMissOrder(OrderResultInfo order) {
        missOrders.add(order);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
