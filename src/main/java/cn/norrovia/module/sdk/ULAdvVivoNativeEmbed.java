/*
 * Vivo native embed placement: passes type nativeEmbed and the key "ULAdvVivoNativeEmbed_" + arg,
 * e.g. "ULAdvVivoNativeEmbed_1", to ULAdvVivoNativeBase.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.ULAdvManager;

public class ULAdvVivoNativeEmbed extends ULAdvVivoNativeBase {

    public ULAdvVivoNativeEmbed(String arg) {
        super(arg, ULAdvManager.typeExp.nativeEmbed.name(), String.format("%s%s%s", ULAdvVivoNativeEmbed.class.getSimpleName(), "_", arg));
    }
}
