// Stand-in for the vivo union SDK, used so the module builds and runs without the real SDK.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    int PAY_SUCCESS = 0;
    int PAY_CANCEL = -1;
    int PAY_FAILED = -100;

    void onVivoPayResult(int code, OrderResultInfo order);
}
