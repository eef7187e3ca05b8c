/*
 * Adapts vivo native ads to the shared native-ad framework. initAdv runs once, and only after a
 * game activity exists and receiveInitState(true) has arrived. It takes the shared native manager
 * and, if no provider is bound for this arg, binds one that builds ULAdvVivoNativeItem. showAdv
 * asks the manager for an item, turns its NativeResponse into a JSON summary (title, desc, url,
 * targetTitle) and reports show and close at once. clickNativeAdv and closeNativeAdv look up the
 * bound response by advId, report the outcome and unbind it, while tagMap lets a later click
 * recover the tag given at show time.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvINativeItemCallBack;
import cn.norrovia.base.adv.ULAdvINativeItemProvider;
import cn.norrovia.base.adv.ULAdvINativeObjectItem;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvNativeManager;
import cn.norrovia.base.adv.ULAdvNativeObjectBase;
import cn.norrovia.base.adv.ULAdvNativeResponseDataItem;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.ad.nativead.NativeResponse;

import java.util.HashMap;
import java.util.List;

public class ULAdvVivoNativeBase extends ULAdvNativeObjectBase {

    private static final String TAG = "ULAdvVivoNativeBase";
    /**
     * Fallback texts used by getTargetTitle, getTitle and getDesc when the response gives nothing
     * usable.
     */
    private static final String DEFAULT_TARGET_TITLE = "查看广告";
    private static final String DEFAULT_TITLE = "广告";
    private static final String DEFAULT_DESC = "哇!这个实在太棒啦!";

    /**
     * Assigned in initAdv; onDisposeModule checks it for null because dispose can come before
     * initialization.
     */
    private ULAdvNativeManager nativeManager;
    /**
     * Maps advId to the tag passed to showAdv; a repeated advId overwrites the earlier tag.
     */
    private HashMap<String, String> tagMap = new HashMap<>();

    public ULAdvVivoNativeBase(String advKey, String advType, String arg) {
        super(advKey, advType, arg);
        setStatisticsAdvertiser(ULAdvVivo.NATIVE_ADVERTISER);
    }

    @Override
    protected void receiveMainActivityCreate() {
    }

    @Override
    protected void receiveSetVersion() {
        // Safe to call repeatedly: initAdv's guards return early until the activity and init state
        // allow it, and after the first success.
        initAdv();
    }

    @Override
    public String getMainClassName() {
        return ULAdvVivo.class.getSimpleName();
    }

    @Override
    public void onInitModule() {
    }

    @Override
    public String onJsonRpcCall(String jsonArgs) {
        return null;
    }

    @Override
    public String onJsonAPI(String jsonArgs) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject jsonObject) {
        return null;
    }

    @Override
    public void showAdv(JsonObject mo) {
        // Before initialization the failure goes out both as a channel message and as a skip, so
        // the caller still gets an answer.
        if (!isInit) {
            ULLog.e(TAG, "初始化还未完成,无法展示广告");
            dispatchFailMsgToMc("eventShowVivoAdvCallBack", "初始化还未完成,无法展示广告");
            advSkip(mo, "初始化还未完成,无法展示广告");
            return;
        }
        String advId = ULTool.GetJsonVal(mo, "advId", "");
        String tag = ULTool.GetJsonVal(mo, "tag", "");
        // Recorded before loading so clickNativeAdv can restore the tag when the click arrives
        // without one.
        tagMap.put(advId,tag);
        setShowData(mo);
        ULAdvRecord.getInstance().upDateAdvRecord(
                ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getAdvType(), getArg())
        );
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());

        Activity gameActivity = NorroViaManager.getGameActivity();

        // The callback runs when the item loads; gameMo there is the mo passed in here.
        nativeManager.getAdvItem(gameActivity, getArg(), mo, new ULAdvNativeManager.ULAdvINativeCallBack() {
            @Override
            public void onLoadSuccess(JsonObject gameMo, String advParam, ULAdvNativeResponseDataItem adItem) {
                ULLog.i(TAG, "onLoadSuccess:" + advParam);
                ULAdvRecord.getInstance().upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onLoadSuccess", getAdvType(), advParam)
                );

                // Show and close are reported back to back, so opened ends false while
                // nativeShowState stays true until closeNativeAdv clears it.
                setOpened(true);
                setNativeShowState(true);

                NativeResponse adData = (NativeResponse) adItem.getResponse();

                JsonObject dataMo = new JsonObject();
                dataMo.set("title", getTitle(adData));
                dataMo.set("desc", getDesc(adData));
                dataMo.set("url", getUrl(adData));
                dataMo.set("targetTitle", getTargetTitle(adData));
                // adSource is always sent empty for this advertiser.
                dataMo.set("adSource", "");
                setNativeData(dataMo);

                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", dataMo, gameMo);
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), dataMo, gameMo);

                // With isModuleCheck set, the data JSON goes out on eventShowVivoAdvCallBack
                // instead of the normal native open result.
                boolean isModuleCheck = ULTool.GetJsonValBoolean(gameMo, "isModuleCheck", false);
                if (isModuleCheck) {
                    dispatchFailMsgToMc("eventShowVivoAdvCallBack", dataMo.toString());
                } else {
                    ULAdvManager.responseOpenNativeAdvResult(gameMo, getAdvType(), 1, "load native data success", dataMo);
                }
            }

            @Override
            public void onLoadFailed(JsonObject gameMo, String advParam, String errMsg) {
                ULLog.e(TAG, "onLoadFailed: param = " + advParam + "; errMsg = " + errMsg);
                ULAdvRecord.getInstance().upDateAdvRecord(
                        ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "onLoadFailed", getAdvType(), advParam, errMsg)
                );
                // A load failure is reported as a skip lifecycle event, with the error message.
                ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), errMsg, gameMo);
            }
        });

    }

    @Override
    protected void loadAdv() {
    }

    @Override
    protected void initAdv() {
        // Guards run in this order, and isInit is set only after both preconditions hold, so an
        // early call leaves initialization to a later receiveInitState(true) or receiveSetVersion.
        if (NorroViaManager.getGameActivity() == null) {
            return;
        }
        if (!initState) {
            return;
        }
        if (isInit) {
            return;
        }
        isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(
                ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getAdvType(), getArg())
        );
        setPreLoadState(1);
        nativeManager = ULAdvVivo.getNativeManager();
        ULAdvINativeItemProvider provider = nativeManager.getProviderByParam(getArg());
        // The provider is bound once per arg; if one is already bound for it, that one is reused.
        if (provider == null) {

            nativeManager.bindNativeObjectItem(getArg(), new ULAdvINativeItemProvider() {
                @Override
                public ULAdvINativeObjectItem getItem(Activity activity, String advParam, ULAdvINativeItemCallBack callBack) {
                    return new ULAdvVivoNativeItem(activity, advParam, callBack);
                }
            });

        }
    }


    @Override
    public void closeAdv(JsonValue jsonValue) {
    }

    @Override
    protected void closeNativeAdv(JsonValue jsonValue) {
        // Show state is cleared first, so the object counts as closed even when advId matches
        // nothing.
        setNativeShowState(false);
        setOpened(false);
        JsonObject argsMo = jsonValue.asObject();
        String advId = ULTool.GetJsonVal(argsMo, "advId", "");
        // A null item, from an unknown or already-consumed advId, still gets a success response
        // and a close event with an empty title.
        ULAdvNativeResponseDataItem item = nativeManager.pollBindResponse(advId);

        ULAdvManager.responseCloseNativeAdvResult(argsMo, 1, "关闭成功");
        JsonObject dataMo = new JsonObject();
        if (item == null) {
            dataMo.set("title","");
        }else {
            dataMo.set("title", getTitle((NativeResponse) item.getResponse()));
        }
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), dataMo, argsMo);

        nativeManager.unBindResponse(advId, item);
    }

    @Override
    protected void clickNativeAdv(JsonValue jsonValue) {

        JsonObject argsMo = jsonValue.asObject();
        String advId = ULTool.GetJsonVal(argsMo, "advId", "");
        String tag = ULTool.GetJsonVal(argsMo, "tag", "");
        // Tag recovery applies only when no tag was sent and advId is an integer string, e.g.
        // advId "3" with tag "" gets tagMap.get("3"), or "" if no show stored one.
        if ("".equals(tag)&&ULTool.isInteger(advId)){
            String value = tagMap.get(advId);
            argsMo.add("tag", value==null? "":value);
        }
        ULAdvNativeResponseDataItem item = nativeManager.pollBindResponse(advId);
        if (item != null) {
            // The item's own click handling runs before the click result and lifecycle event are
            // sent.
            item.onClick();
            NativeResponse adData = (NativeResponse) item.getResponse();
            ULAdvManager.responseClickNativeAdvResult(argsMo, 1, "点击成功");
            JsonObject dataMo = new JsonObject();
            dataMo.set("title", getTitle(adData));
            ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击", dataMo, argsMo);

            // After reporting, the item's bindings and the in-use entry for advId are cleared.
            nativeManager.unBindResponseAll(item);
            nativeManager.pollUsingItem(advId);
        } else {
            ULAdvManager.responseClickNativeAdvResult(argsMo, 0, "点击失败,该原生广告已失效");
        }
    }

    @Override
    public void onDisposeModule() {
        // Disposes the item the manager holds for this arg, if initAdv has run and an item exists.
        if (nativeManager != null){
            ULAdvINativeObjectItem objectItem = nativeManager.getObjectItemByParam(getArg());
            if (objectItem != null){
                objectItem.onDispose();
            }
        }
    }

    @Override
    public void receiveInitState(boolean state) {
        // Stored even when false; only true triggers initAdv.
        this.initState = state;
        if (state) {
            initAdv();
        }
    }


    /**
     * Returns the first image URL, falling back to the icon URL, else "". E.g. images ["", "b"]
     * give "" first, so the icon URL is used.
     */
    protected String getUrl(NativeResponse param) {
        if (param == null) {
            return "";
        }
        List<String> imgUrl = param.getImgUrl();
        String url = "";
        if (imgUrl != null && imgUrl.size() > 0) {
            url = imgUrl.get(0);
        }
        if (url == null || "".equals(url)) {
            url = param.getIconUrl();
        }
        return url == null ? "" : url;
    }

    /**
     * adType 1 or 8 gives "查看详情", 2 gives "点击下载", and any other value the default label.
     */
    protected String getTargetTitle(NativeResponse param) {
        int adType = param.getAdType();
        String title = "";
        if (adType == 1
                || adType == 8) {
            title = "查看详情";
        } else if (adType == 2) {
            title = "点击下载";
        } else {
            title = DEFAULT_TARGET_TITLE;
        }
        return title;
    }

    /**
     * Null or empty titles fall back to DEFAULT_TITLE; getDesc follows the same rule with
     * DEFAULT_DESC.
     */
    protected String getTitle(NativeResponse param) {
        String title = param.getTitle();
        if (title == null || "".equals(title)) {
            title = DEFAULT_TITLE;
        }
        return title;
    }

    protected String getDesc(NativeResponse param) {
        String desc = param.getDesc();
        if (desc == null || "".equals(desc)) {
            desc = DEFAULT_DESC;
        }
        return desc;
    }

}
