// Stand-in for the vivo union SDK, used so the module builds and runs without the real SDK.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
