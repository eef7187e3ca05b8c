// Stand-in for the qq SDK version holder, used so the module builds and runs without the real SDK.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        return "stand-in";
    }
}
