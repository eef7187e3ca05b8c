// Stand-in for the vivo union SDK, used so the module builds and runs without the real SDK.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String cpOrderNumber, transNo, productPrice, extInfo;

    public OrderResultInfo(String cpOrderNumber, String transNo, String productPrice, String extInfo) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
        this.productPrice = productPrice;
        this.extInfo = extInfo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getExtInfo() {
        return extInfo;
    }
}
