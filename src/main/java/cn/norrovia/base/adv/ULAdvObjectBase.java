/*
 * Base of one ad placement. It holds the placement's identity (arg, advType, advKey), its load
 * state, show data and statistics labels, and leaves init, load, show and close to subclasses. A
 * load goes through preLoadAdv, which marks the state loading before calling the subclass's
 * loadAdv; reLoadAdv repeats that later on the main looper. Skips are reported to ULAdvManager
 * under advKey, and failure messages go out as events through ULEventDispatcher.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULModuleBase;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * One ad placement of a channel, made from an entry "ClassName_param" of a_sdk_adv_list.
 */
public abstract class ULAdvObjectBase extends ULModuleBase {
    /**
     * Wait before a reload, in milliseconds: 10 seconds.
     */
    private static final long RELOAD_DELAY_MS = 10000;
    /**
     * Whether the channel's SDK init succeeded.
     */
    protected boolean initState = false;
    protected boolean isInit = false;
    /**
     * 1 ready, 2 loading, 3 failed.
     */
    protected int preLoadState = 0;
    protected String onLoadFailMsg = "";
    private String arg;
    private String advType;
    private String advKey;
    private JsonObject showData;
    private boolean opened = false;
    private String statisticsAdvertiser = "";
    private String statisticsType;

    public ULAdvObjectBase(String arg, String advType, String advKey) {
        this.arg = arg;
        this.advType = advType;
        this.advKey = advKey;
        // The statistics type starts out equal to advType, and setStatisticsType can change it
        // later.
        this.statisticsType = advType;
    }

    public String getArg() {
        return arg;
    }

    public String getAdvType() {
        return advType;
    }

    public String getAdvKey() {
        return advKey;
    }

    public JsonObject getShowData() {
        return showData;
    }

    public void setShowData(JsonObject showData) {
        this.showData = showData;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public String getStatisticsAdvertiser() {
        return statisticsAdvertiser;
    }

    public void setStatisticsAdvertiser(String statisticsAdvertiser) {
        this.statisticsAdvertiser = statisticsAdvertiser;
    }

    public String getStatisticsType() {
        return statisticsType;
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }

    public void setPreLoadState(int preLoadState) {
        this.preLoadState = preLoadState;
    }

    public void receiveMainClassInitState(boolean initState) {
        // Forwards the main class's init result to the subclass's receiveInitState.
        receiveInitState(initState);
    }

    protected void preLoadAdv() {
        // The state is set to 2 before loadAdv runs, so a result that arrives inside loadAdv can
        // overwrite it with 1 or 3.
        setPreLoadState(2);
        loadAdv();
    }

    /**
     * Loads again after a delay, on the main looper.
     */
    protected void reLoadAdv() {
        // A new handler on the main looper is made for each call, and the runnable is not kept, so
        // each call posts its own reload 10 seconds later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                preLoadAdv();
            }
        }, RELOAD_DELAY_MS);
    }

    protected void advSkip(JsonObject showData, String msg) {
        // The skip is keyed by this object's advKey, e.g. "ULAdvVivoNativeBanner_1".
        ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), msg, showData);
    }

    /**
     * Tells the module-check page (listening to event) what happened.
     */
    protected void dispatchFailMsgToMc(String event, String msg) {
        ULEventDispatcher.getInstance().dispatchEventWith(event, msg);
    }

    protected abstract void receiveMainActivityCreate();

    protected abstract void receiveSetVersion();

    public abstract String getMainClassName();

    public abstract void showAdv(JsonObject showData);

    protected abstract void loadAdv();

    public abstract void receiveInitState(boolean initState);

    public abstract void closeAdv(JsonValue openingInfo);

    protected abstract void initAdv();
}
