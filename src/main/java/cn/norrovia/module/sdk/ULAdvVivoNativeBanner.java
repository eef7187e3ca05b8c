/*
 * Vivo native banner placement: passes type nativeBanner and the key "ULAdvVivoNativeBanner_" +
 * arg, e.g. "ULAdvVivoNativeBanner_1", to ULAdvVivoNativeBase.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.ULAdvManager;

public class ULAdvVivoNativeBanner extends ULAdvVivoNativeBase {

    public ULAdvVivoNativeBanner(String arg) {
        super(arg, ULAdvManager.typeExp.nativeBanner.name(), String.format("%s%s%s", ULAdvVivoNativeBanner.class.getSimpleName(), "_", arg));
    }
}
