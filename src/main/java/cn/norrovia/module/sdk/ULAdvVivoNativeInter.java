/*
 * Vivo native interstitial placement: passes type nativeInter and the key "ULAdvVivoNativeInter_"
 * + arg, e.g. "ULAdvVivoNativeInter_1", to ULAdvVivoNativeBase.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.ULAdvManager;

public class ULAdvVivoNativeInter extends ULAdvVivoNativeBase {

    public ULAdvVivoNativeInter(String arg) {
        super(arg, ULAdvManager.typeExp.nativeInter.name(), String.format("%s%s%s", ULAdvVivoNativeInter.class.getSimpleName(), "_", arg));
    }
}
