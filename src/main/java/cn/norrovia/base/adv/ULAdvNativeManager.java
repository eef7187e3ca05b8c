package cn.norrovia.base.adv;

import android.app.Activity;
import android.view.ViewGroup;

import cn.norrovia.base.ULLog;
import cn.norrovia.utils.ULQueue;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Native ads of a channel: per ad param a provider, the object item it made and the callbacks
 * waiting for that item's loads; per advId the loaded response bound to it and the response in
 * use (whose views are on screen).
 */
public class ULAdvNativeManager {
    /**
     * Callbacks are queued per param and results dequeue the oldest, so an object item must report
     * its loads in the order they were started.
     */
    private static final String TAG = "ULAdvNativeManager";

    private final HashMap<String, ULAdvINativeItemProvider> param_2_provider = new HashMap<>();
    private final HashMap<String, ULAdvINativeObjectItem> param_2_objectItem = new HashMap<>();
    /** The callbacks of each param's loads, oldest first; each load result takes the oldest. */
    private final HashMap<String, ULQueue> param_2_callBackQueue = new HashMap<>();
    private final HashMap<String, ULAdvNativeResponseDataItem> advId_2_bindResponse = new HashMap<>();
    private final HashMap<String, ULAdvNativeResponseDataItem> advId_2_usingResponse = new HashMap<>();

    /**
     * One callback is shared by every object item; the param it reports with picks the callback
     * queue.
     */
    private final ULAdvINativeItemCallBack itemCallBack = new ULAdvINativeItemCallBack() {
        @Override
        public void onGetItemSuccessed(JsonObject gameJson, ULAdvNativeResponseDataItem item, String param) {
            // A game JSON without advId files the response under the "" key.
            String advId = ULTool.GetJsonVal(gameJson, "advId", "");
            advId_2_bindResponse.put(advId, item);
            // A new response for the same advId replaces the one in use, whose views go.
            removeViews(advId_2_usingResponse.put(advId, item));
            // This is the callback of the oldest load still waiting for this param.
            ULAdvINativeCallBack callBack = (ULAdvINativeCallBack) getCallBackQueue(param).deQueue();
            callBack.onLoadSuccess(gameJson, param, item);
        }

        @Override
        public void onGetItemFailed(JsonObject gameJson, String param, String msg) {
            ULLog.e(TAG, "onGetItemFailed: param = " + param + "; msg = " + msg);
            ULAdvINativeCallBack callBack = (ULAdvINativeCallBack) getCallBackQueue(param).deQueue();
            callBack.onLoadFailed(gameJson, param, msg);
        }
    };

    /**
     * A later bind replaces the provider but not an object item already made for the param.
     */
    public void bindNativeObjectItem(String param, ULAdvINativeItemProvider provider) {
        param_2_provider.put(param, provider);
    }

    public ULAdvINativeItemProvider getProviderByParam(String param) {
        return param_2_provider.get(param);
    }

    public ULAdvINativeObjectItem getObjectItemByParam(String param) {
        return param_2_objectItem.get(param);
    }

    /**
     * Loads a native ad for param; cb gets the result once the loads queued before it are done.
     */
    public void getAdvItem(Activity activity, String param, JsonObject gameMo, ULAdvINativeCallBack cb) {
        // The object item is made once per param, on the first load, and reused after that;
        // bindNativeObjectItem must have run for the param before this.
        ULAdvINativeObjectItem objectItem = param_2_objectItem.get(param);
        if (objectItem == null) {
            objectItem = param_2_provider.get(param).getItem(activity, param, itemCallBack);
            param_2_objectItem.put(param, objectItem);
        }
        // The callback is queued before load so a result reported from inside load still finds it.
        getCallBackQueue(param).enQueue(cb);
        objectItem.load(gameMo);
    }

    /**
     * The response bound to advId, left bound; null when there is none.
     */
    public ULAdvNativeResponseDataItem pollBindResponse(String advId) {
        return advId_2_bindResponse.get(advId);
    }

    /**
     * Releases advId's binding when it is item, and takes item's views off when it is in use.
     */
    public void unBindResponse(String advId, ULAdvNativeResponseDataItem item) {
        // This only removes the binding while advId still maps to item, so a newer response bound
        // to the same advId is kept.
        advId_2_bindResponse.remove(advId, item);
        // The views come off only when item is still the one in use.
        if (advId_2_usingResponse.remove(advId, item)) {
            removeViews(item);
        }
    }

    /**
     * Releases every advId bound to item.
     */
    public void unBindResponseAll(ULAdvNativeResponseDataItem item) {
        // Several advIds may share one item; each is matched by identity. The in-use map is not
        // touched here.
        Iterator<ULAdvNativeResponseDataItem> it = advId_2_bindResponse.values().iterator();
        while (it.hasNext()) {
            if (it.next() == item) {
                it.remove();
            }
        }
    }

    /**
     * Removes the response in use for advId and takes its views off; null when there is none.
     */
    public ULAdvNativeResponseDataItem pollUsingItem(String advId) {
        ULAdvNativeResponseDataItem item = advId_2_usingResponse.remove(advId);
        // removeViews does nothing for null.
        removeViews(item);
        return item;
    }

    private ULQueue getCallBackQueue(String param) {
        ULQueue queue = param_2_callBackQueue.get(param);
        if (queue == null) {
            queue = new ULQueue();
            param_2_callBackQueue.put(param, queue);
        }
        return queue;
    }

    private void removeViews(ULAdvNativeResponseDataItem item) {
        if (item == null) {
            return;
        }
        ViewGroup container = item.getContainerView();
        // A container that was never added to a ViewGroup is left as it is.
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    public interface ULAdvINativeCallBack {
        void onLoadSuccess(JsonObject gameMo, String advParam, ULAdvNativeResponseDataItem item);

        void onLoadFailed(JsonObject gameMo, String advParam, String errMsg);
    }
}
