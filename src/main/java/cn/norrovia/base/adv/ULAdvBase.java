package cn.norrovia.base.adv;

import cn.norrovia.base.ULModuleBase;

/**
 * The main class of an ad channel: inits the channel's SDK and tells its ad objects the result.
 */
public abstract class ULAdvBase extends ULModuleBase {
    /**
     * initState carries the outcome of this channel SDK's init.
     */
    public abstract void notifyInitState(boolean initState);

    public abstract void addListener();
}
