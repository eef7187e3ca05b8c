/*
 * Builds the SDK's module list from the config, forwards the game activity's life cycle to those
 * modules, and routes the game's requests. ULApplication.onCreate calls init. init makes the ad
 * objects through ULAdvManager first, then the modules, and inits them in that order; onDestroy
 * disposes them in the reverse group order. Each game request arrives in JsonAPI as a JSON string,
 * is broadcast as an event, and is routed by its "cmd". Results go back to the game through
 * JsonRpcCall as events. The activity passed to onCreate is kept in a static field so other
 * classes can reach it through getGameActivity.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;

import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.modulecheck.MCULManager;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

/**
 * The SDK's entry for the game: makes the modules of the config (cn.norrovia.module.sdk + name),
 * forwards the game activity's life cycle to them and routes the game's JsonAPI requests.
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    private static Activity gameActivity;
    /**
     * Holds the modules in config order, which is also the order in which their hooks run. init
     * replaces the whole list.
     */
    private static ArrayList<ULModuleBase> modules = new ArrayList<>();

    /**
     * Returns an empty array when a_sdk_module_list is missing or is not an array, so callers can
     * loop without a null check.
     */
    public static JsonArray getModuleNames() {
        JsonValue names = ULConfig.getConfigJsonObject().get("a_sdk_module_list");
        return names != null && names.isArray() ? names.asArray() : new JsonArray();
    }

    /**
     * Makes the ad objects of a_sdk_adv_list, then the modules, and inits each of them.
     */
    public static void init() {
        // Ad objects are built first so their list is ready before any module is inited and before
        // ULSplashActivity looks up a splash object.
        ULAdvManager.init();
        // A fresh list means that calling init again does not keep modules from an earlier run.
        modules = new ArrayList<>();
        for (JsonValue name : getModuleNames()) {
            try {
                // The class name is the package plus the raw entry, so "Foo" gives
                // cn.norrovia.module.sdk.Foo, which needs a no-arg constructor. A missing class, a
                // failing constructor or a class that is not a ULModuleBase is logged and skipped,
                // and the remaining modules still load.
                Class<?> clazz = Class.forName("cn.norrovia.module.sdk." + name.asString());
                modules.add((ULModuleBase) clazz.getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                ULLog.e(TAG, "module " + name + " not made:" + e);
            }
        }
        // All ad objects finish onInitModule before any module starts its own.
        for (ULModuleBase advObject : ULAdvManager.getAdvObjects()) {
            advObject.onInitModule();
        }
        for (ULModuleBase module : modules) {
            module.onInitModule();
        }
    }

    public static ArrayList<ULModuleBase> getModules() {
        return modules;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void onCreate(Activity activity) {
        // The activity is stored before the hooks run, so a module that calls getGameActivity
        // inside onCreate already gets it.
        gameActivity = activity;
        ULAdvManager.receiveMainActivityCreate();
        for (ULILifeCycle lifeCycle : getLifeCycles()) {
            lifeCycle.onCreate();
        }
        // The module check starts only when b_module_check is true; a missing key counts as false.
        if (ULTool.GetJsonValBoolean(ULConfig.getConfigJsonObject(), "b_module_check", false)) {
            MCULManager.init(activity);
        }
    }

    public static void onResume() {
        for (ULILifeCycle lifeCycle : getLifeCycles()) {
            lifeCycle.onResume();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (ULILifeCycle lifeCycle : getLifeCycles()) {
            lifeCycle.onNewIntent(intent);
        }
    }

    public static void onDestroy() {
        for (ULILifeCycle lifeCycle : getLifeCycles()) {
            lifeCycle.onDestroy();
        }
        // Shutdown order: life-cycle onDestroy first, then module dispose, then ad object dispose.
        // This is the reverse of the order in init.
        for (ULModuleBase module : modules) {
            module.onDisposeModule();
        }
        for (ULModuleBase advObject : ULAdvManager.getAdvObjects()) {
            advObject.onDisposeModule();
        }
        // Called whether or not onCreate started MCULManager.
        MCULManager.close();
    }

    /**
     * Builds a new list on every call from the modules that implement ULILifeCycle. Ad objects are
     * never part of this list.
     */
    private static ArrayList<ULILifeCycle> getLifeCycles() {
        ArrayList<ULILifeCycle> lifeCycles = new ArrayList<>();
        for (ULModuleBase module : modules) {
            if (module instanceof ULILifeCycle) {
                lifeCycles.add((ULILifeCycle) module);
            }
        }
        return lifeCycles;
    }

    /**
     * The channel module with the highest pay (or exit) priority.
     */
    private static ULModuleBaseSdk getPriorityModule(boolean pay) {
        // Because the comparison is a strict >, ties go to the earlier module in config order; pay
        // priorities 100, 100, 50 pick the first. The result is null when no module is a
        // ULModuleBaseSdk, and the pay or exit request is then dropped.
        ULModuleBaseSdk best = null;
        for (ULModuleBase module : modules) {
            if (module instanceof ULModuleBaseSdk) {
                ULModuleBaseSdk sdk = (ULModuleBaseSdk) module;
                int priority = pay ? sdk.getPayPriority() : sdk.getExitPriority();
                if (best == null || priority > (pay ? best.getPayPriority() : best.getExitPriority())) {
                    best = sdk;
                }
            }
        }
        return best;
    }

    /**
     * A request of the game: one JSON object with "cmd".
     *
     * @return the channel info for /c/getChannelInfo, "" otherwise
     */
    public static String JsonAPI(String json) {
        JsonObject request;
        try {
            // Both unparsable text and JSON that is not an object (for example "[1]", where
            // asObject throws) are logged and answered with "".
            request = Json.parse(json).asObject();
        } catch (Exception e) {
            ULLog.e(TAG, "JsonAPI not a json object:" + json);
            return "";
        }
        // Every parsed request is broadcast as eventOnJsonAPI before routing, unknown cmds
        // included.
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnJsonAPI", request);
        // A request without "cmd" gives "", which falls through to the default case and does
        // nothing.
        String cmd = ULTool.GetJsonVal(request, "cmd", "");
        switch (cmd) {
            case "/c/setVersion":
                ULEventDispatcher.getInstance().dispatchEventWith("eventSetVersion", request);
                // Ad objects hear of the version only after the eventSetVersion listeners have
                // run.
                ULAdvManager.receiveSetVersion();
                break;
            case "/c/openPay": {
                ULModuleBaseSdk module = getPriorityModule(true);
                if (module != null) {
                    module.onOpenPay(request);
                }
                break;
            }
            case "/c/exitGame": {
                ULModuleBaseSdk module = getPriorityModule(false);
                if (module != null) {
                    module.onExitGame(request);
                }
                break;
            }
            case "/c/getChannelInfo": {
                // Merges the request into a new object and drops "cmd". Each module, in order, can
                // then add to that object. Given {"cmd":"/c/getChannelInfo","x":1}, the result
                // holds "x" plus whatever the modules added. What onResultChannelInfo returns is
                // ignored; only changes made to info count.
                JsonObject info = ULTool.mergeJson(new JsonObject(), request, true);
                info.remove("cmd");
                for (ULModuleBase module : modules) {
                    module.onResultChannelInfo(info);
                }
                // This is the only command that answers with a non-empty string.
                return info.toString();
            }
            case "/c/showAdv":
                ULAdvManager.showAdv(request);
                break;
            case "/c/closeAdv":
                ULAdvManager.closeAdv(request);
                break;
            case "/c/clickNativeAdv":
                ULAdvManager.clickNativeAdv(request);
                break;
            case "/c/closeNativeAdv":
                ULAdvManager.closeNativeAdv(request);
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * A message for the game, dispatched as eventJsonRpcCall with {"cmd":cmd,"data":data}.
     */
    public static void JsonRpcCall(String cmd, JsonValue data) {
        JsonObject message = new JsonObject();
        message.set("cmd", cmd);
        // A null data becomes JSON null, so the message always has both "cmd" and "data".
        message.set("data", data == null ? Json.NULL : data);
        ULLog.i(TAG, "JsonRpcCall:" + message);
        ULEventDispatcher.getInstance().dispatchEventWith("eventJsonRpcCall", message);
    }
}
