/*
 * Builds the ad objects listed in a_sdk_adv_list and handles the ad commands that
 * NorroViaManager.JsonAPI routes here. showAdv and closeAdv pick an object by advType and record
 * one AdvSlot per type. showAdv also maps the request's advId to its object, so later native click
 * and close requests can find it. Ad objects report progress through the onAdvObjectLifeCycle*
 * methods, which record a statistics entry and send /c/showAdvResult to the game; the response*
 * methods send the other results. All state is static, and init resets it.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The ad objects of a_sdk_adv_list and the game's ad requests: which object shows, closes, and
 * what the game hears of each ad's life cycle.
 */
public class ULAdvManager {
    private static final String TAG = "ULAdvManager";

    public enum typeExp {splash, banner, inter, video, nativeInter, nativeBanner, nativeEmbed}

    public enum oldTypeExp {interstitial}

    public enum openResult {request, show, click, close, fail, skip, playStart, playCompletion}

    /**
     * Main class name (ULAdvObjectBase.getMainClassName) -> its ad objects.
     */
    public static HashMap<String, ArrayList<ULAdvObjectBase>> mainName_2_advObjectList = new HashMap<>();
    /**
     * Keeps insertion order, so getAdvObjects and getFirstAdvObject follow config order. It is
     * keyed by getAdvKey, so when two entries share a key this map keeps only the later object,
     * while mainName_2_advObjectList holds both.
     */
    private static LinkedHashMap<String, ULAdvObjectBase> advKey_2_advObject = new LinkedHashMap<>();
    /**
     * advType -> the object last asked for and the latest show or close request of it.
     */
    private static HashMap<String, AdvSlot> advType_2_advSlot = new HashMap<>();
    /**
     * Filled only by showAdv when the request has a non-empty advId. Nothing here ever removes an
     * entry.
     */
    private static HashMap<String, ULAdvObjectBase> advId_2_advObject = new HashMap<>();
    /**
     * Counts only grow; nothing but init resets them.
     */
    private static HashMap<String, Integer> advKey_2_failCount = new HashMap<>();

    /**
     * Pairs the chosen object with the game request, which is wrapped as OpeningInfo.
     */
    public static class AdvSlot {
        private final ULAdvObjectBase advObject;
        private final OpeningInfo openingInfo;

        AdvSlot(ULAdvObjectBase advObject, JsonObject request) {
            this.advObject = advObject;
            this.openingInfo = new OpeningInfo(request);
        }

        public OpeningInfo getOpeningInfo() {
            return openingInfo;
        }
    }

    public static class OpeningInfo {
        private final JsonObject data;

        OpeningInfo(JsonObject data) {
            this.data = data;
        }

        public JsonObject getData() {
            return data;
        }
    }

    /**
     * Makes cn.norrovia.module.sdk.ClassName(param) for each "ClassName_param" of a_sdk_adv_list.
     */
    public static void init() {
        // All maps are replaced, so objects from an earlier init are dropped.
        mainName_2_advObjectList = new HashMap<>();
        advKey_2_advObject = new LinkedHashMap<>();
        advType_2_advSlot = new HashMap<>();
        advId_2_advObject = new HashMap<>();
        advKey_2_failCount = new HashMap<>();
        JsonValue list = ULConfig.getConfigJsonObject().get("a_sdk_adv_list");
        // A missing or non-array a_sdk_adv_list leaves the manager with no ad objects.
        if (list == null || !list.isArray()) {
            return;
        }
        for (JsonValue entry : list.asArray()) {
            String name = entry.asString();
            // Splits at the first underscore: "FooAdv_inter_1" gives class FooAdv and argument
            // "inter_1". With no underscore, indexOf returns -1 and substring throws, so the entry
            // is logged and skipped.
            int split = name.indexOf('_');
            try {
                Class<?> clazz = Class.forName("cn.norrovia.module.sdk." + name.substring(0, split));
                // The class needs a public constructor that takes the argument String.
                ULAdvObjectBase advObject = (ULAdvObjectBase) clazz.getConstructor(String.class).newInstance(name.substring(split + 1));
                advKey_2_advObject.put(advObject.getAdvKey(), advObject);
                ArrayList<ULAdvObjectBase> objects = mainName_2_advObjectList.get(advObject.getMainClassName());
                if (objects == null) {
                    objects = new ArrayList<>();
                    mainName_2_advObjectList.put(advObject.getMainClassName(), objects);
                }
                objects.add(advObject);
            } catch (Exception e) {
                ULLog.e(TAG, "adv object " + name + " not made:" + e);
            }
        }
    }

    public static ArrayList<ULAdvObjectBase> getAdvObjects() {
        // Returns a copy in config order, so callers can iterate without touching the map.
        return new ArrayList<>(advKey_2_advObject.values());
    }

    public static ULAdvObjectBase getAdvObjectByAdvKey(String advKey) {
        return advKey_2_advObject.get(advKey);
    }

    /**
     * Linear scan in config order; the result is null when no object has this type.
     */
    public static ULAdvObjectBase getFirstAdvObject(String advType) {
        for (ULAdvObjectBase advObject : advKey_2_advObject.values()) {
            if (advObject.getAdvType().equals(advType)) {
                return advObject;
            }
        }
        return null;
    }

    public static void receiveMainActivityCreate() {
        for (ULAdvObjectBase advObject : getAdvObjects()) {
            advObject.receiveMainActivityCreate();
        }
    }

    public static void receiveSetVersion() {
        for (ULAdvObjectBase advObject : getAdvObjects()) {
            advObject.receiveSetVersion();
        }
    }

    /**
     * /c/showAdv: the first object of the request's advType shows.
     */
    public static void showAdv(JsonObject request) {
        String advType = ULTool.GetJsonVal(request, "advType", "");
        ULAdvObjectBase advObject = getFirstAdvObject(advType);
        if (advObject == null) {
            // The fail result carries an empty advKey and the request as showData.
            sendShowAdvResult("", advType, openResult.fail, "no adv object of " + advType, null, request);
            return;
        }
        // Overwrites the slot, so only the latest request of each type is remembered.
        advType_2_advSlot.put(advType, new AdvSlot(advObject, request));
        String advId = ULTool.GetJsonVal(request, "advId", "");
        if (!advId.isEmpty()) {
            advId_2_advObject.put(advId, advObject);
        }
        advObject.showAdv(request);
    }

    /**
     * /c/closeAdv: the request becomes the opening info of its advType's slot.
     */
    public static void closeAdv(JsonObject request) {
        String advType = ULTool.GetJsonVal(request, "advType", "");
        AdvSlot slot = advType_2_advSlot.get(advType);
        // Falls back to the first object of the type when that type has never been shown.
        ULAdvObjectBase advObject = slot != null ? slot.advObject : getFirstAdvObject(advType);
        if (advObject == null) {
            // Answers with code 0 and the request as data.
            responseCloseAdvResult(request, 0, "no adv object of " + advType);
            return;
        }
        // The close request replaces the show request as the slot's opening info.
        advType_2_advSlot.put(advType, new AdvSlot(advObject, request));
        advObject.closeAdv(request);
    }

    public static void clickNativeAdv(JsonObject request) {
        // Looked up by advId. An unknown id, or an object that is not native, is answered with
        // code 0 and a fixed message.
        ULAdvObjectBase advObject = advId_2_advObject.get(ULTool.GetJsonVal(request, "advId", ""));
        if (advObject instanceof ULAdvNativeObjectBase) {
            ((ULAdvNativeObjectBase) advObject).clickNativeAdv(request);
        } else {
            responseClickNativeAdvResult(request, 0, "该原生广告不存在");
        }
    }

    public static void closeNativeAdv(JsonObject request) {
        ULAdvObjectBase advObject = advId_2_advObject.get(ULTool.GetJsonVal(request, "advId", ""));
        if (advObject instanceof ULAdvNativeObjectBase) {
            ((ULAdvNativeObjectBase) advObject).closeNativeAdv(request);
        } else {
            responseCloseNativeAdvResult(request, 0, "该原生广告不存在");
        }
    }

    /**
     * When one object fills slots of several types, the result is whichever slot HashMap iteration
     * reaches first.
     */
    public static AdvSlot getAdvSlotByOpeningAdvKey(String advKey) {
        for (AdvSlot slot : advType_2_advSlot.values()) {
            if (slot.advObject.getAdvKey().equals(advKey)) {
                return slot;
            }
        }
        return null;
    }

    public static void onAdvObjectLifeCycleRequest(String advKey) {
        onAdvObjectLifeCycle(advKey, openResult.request, "", null, null);
    }

    public static void onAdvObjectLifeCycleShow(String advKey, String msg, JsonObject data, JsonObject showData) {
        onAdvObjectLifeCycle(advKey, openResult.show, msg, data, showData);
    }

    public static void onAdvObjectLifeCycleClick(String advKey, String msg, JsonObject data, JsonObject showData) {
        onAdvObjectLifeCycle(advKey, openResult.click, msg, data, showData);
    }

    public static void onAdvObjectLifeCycleClose(String advKey, JsonObject showData) {
        onAdvObjectLifeCycle(advKey, openResult.close, "close adv", null, showData);
    }

    public static void onAdvObjectLifeCycleClose(String advKey, JsonObject data, JsonObject showData) {
        onAdvObjectLifeCycle(advKey, openResult.close, "close adv", data, showData);
    }

    public static void onAdvObjectLifeCycleFail(String advKey, String msg, JsonObject showData) {
        onAdvObjectLifeCycle(advKey, openResult.fail, msg, null, showData);
    }

    public static void onAdvObjectLifeCycleSkip(String advKey, String msg, JsonObject showData) {
        onAdvObjectLifeCycle(advKey, openResult.skip, msg, null, showData);
    }

    /**
     * Logs the step for statistics and, but for a request, tells the game by /c/showAdvResult. A
     * skipped splash lets the splash activity jump to the game.
     */
    private static void onAdvObjectLifeCycle(String advKey, openResult result, String msg, JsonObject data, JsonObject showData) {
        // An unknown key is still recorded, with empty statistics fields and an empty advType.
        ULAdvObjectBase advObject = getAdvObjectByAdvKey(advKey);
        String advType = advObject == null ? "" : advObject.getAdvType();
        JsonObject log = new JsonObject();
        log.set("channelName", advObject == null ? "" : advObject.getStatisticsAdvertiser());
        log.set("advType", advObject == null ? "" : advObject.getStatisticsType());
        log.set("reportType", result.name());
        log.set("advParam", advObject == null ? "" : advObject.getArg());
        reportAdvStatisticsLog(showData, log);
        // A request is only recorded for statistics; the game is not told.
        if (result == openResult.request) {
            return;
        }
        sendShowAdvResult(advKey, advType, result, msg, data, showData);
        // Only a skip from a splash-type object lets the splash jump; calcCanJump defers the jump
        // if the splash is paused.
        if (result == openResult.skip && typeExp.splash.name().equals(advType)) {
            ULSplashActivity.calcCanJump(true);
        }
    }

    private static void sendShowAdvResult(String advKey, String advType, openResult result, String msg, JsonObject data, JsonObject showData) {
        JsonObject ret = new JsonObject();
        ret.set("advKey", advKey);
        ret.set("advType", advType);
        ret.set("result", result.name());
        ret.set("msg", msg == null ? "" : msg);
        ret.set("data", data == null ? Json.NULL : data);
        ret.set("showData", showData == null ? Json.NULL : showData);
        NorroViaManager.JsonRpcCall("/c/showAdvResult", ret);
    }

    public static void reportAdvStatisticsLog(JsonObject showData, JsonObject log) {
        // showData goes through String.valueOf, so a null becomes the text "null" in the record.
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat("statistics", log.toString(), String.valueOf(showData)));
    }

    /**
     * Shared result shape {"code","msg","data"}, with a null data sent as JSON null.
     */
    private static JsonObject response(int code, String msg, JsonValue data) {
        JsonObject ret = new JsonObject();
        ret.set("code", code);
        ret.set("msg", msg);
        ret.set("data", data == null ? Json.NULL : data);
        return ret;
    }

    public static void responseCloseAdvResult(JsonValue openingInfo, int code, String msg) {
        NorroViaManager.JsonRpcCall("/c/closeAdvResult", response(code, msg, openingInfo));
    }

    /**
     * Adds advType and showData to the shared result shape.
     */
    public static void responseOpenNativeAdvResult(JsonObject gameMo, String advType, int code, String msg, JsonObject nativeData) {
        JsonObject ret = response(code, msg, nativeData);
        ret.set("advType", advType);
        ret.set("showData", gameMo == null ? Json.NULL : gameMo);
        NorroViaManager.JsonRpcCall("/c/openNativeAdvResult", ret);
    }

    public static void responseClickNativeAdvResult(JsonObject request, int code, String msg) {
        NorroViaManager.JsonRpcCall("/c/clickNativeAdvResult", response(code, msg, request));
    }

    public static void responseCloseNativeAdvResult(JsonObject request, int code, String msg) {
        NorroViaManager.JsonRpcCall("/c/closeNativeAdvResult", response(code, msg, request));
    }

    public static void addAdvFailCount(String advKey) {
        Integer count = advKey_2_failCount.get(advKey);
        // The first failure stores 1, and each later failure adds one.
        advKey_2_failCount.put(advKey, count == null ? 1 : count + 1);
        ULLog.i(TAG, advKey + " fail count:" + advKey_2_failCount.get(advKey));
    }

    /**
     * Asks the game to pause its sound through a /c/pauseSound message with an empty object.
     */
    public static void pauseSound() {
        NorroViaManager.JsonRpcCall("/c/pauseSound", new JsonObject());
    }

    public static void resumeSound() {
        NorroViaManager.JsonRpcCall("/c/resumeSound", new JsonObject());
    }
}
