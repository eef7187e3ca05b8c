// Stand-in for the bytedance SDK version holder, used so the module builds and runs without the real SDK.
package com.bytedance.sdk.openadsdk;

public class VExpandAdSdk {
    private static final VExpandAdSdk INSTANCE = new VExpandAdSdk();

    public static VExpandAdSdk getAdManager() {
        return INSTANCE;
    }

    public String getSDKVersion() {
        return "stand-in";
    }
}
