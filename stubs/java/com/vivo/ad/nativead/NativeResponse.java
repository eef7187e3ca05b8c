// Stand-in for the vivo ad SDK, used so the module builds and runs without the real SDK.
package com.vivo.ad.nativead;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Fixed content: a title, an empty desc, no image or icon url, ad type 1. */
public class NativeResponse {
    private final NativeAdListener listener;

    public NativeResponse(NativeAdListener listener) {
        this.listener = listener;
    }

    public List<String> getImgUrl() {
        return new ArrayList<>();
    }

    public String getIconUrl() {
        return "";
    }

    public int getAdType() {
        return 1;
    }

    public String getTitle() {
        return "vivo原生广告";
    }

    public String getDesc() {
        return "";
    }

    public void registerView(ViewGroup container, View clickView) {
        clickView.setOnClickListener(v -> listener.onClick(this));
    }
}
