// Stand-in for the vivo union SDK, used so the module builds and runs without the real SDK.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orders);
}
