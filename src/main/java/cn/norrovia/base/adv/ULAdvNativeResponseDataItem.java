package cn.norrovia.base.adv;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One loaded native ad: the SDK response, the container view added to the activity, and the body
 * view inside it that the SDK registered as its click view.
 */
public class ULAdvNativeResponseDataItem {
    private final Object response;
    private final ViewGroup container;
    private final ViewGroup body;

    /**
     * Only response, container and body are kept.
     */
    public ULAdvNativeResponseDataItem(Activity activity, Object response, ViewGroup container, ViewGroup body, ULAdvINativeItemCallBack callBack) {
        this.response = response;
        this.container = container;
        this.body = body;
    }

    public Object getResponse() {
        return response;
    }

    /**
     * ULAdvNativeManager detaches this view when the response is replaced, released or polled.
     */
    public ViewGroup getContainerView() {
        return container;
    }

    /**
     * Clicks the body view, which reports the click to the SDK.
     */
    public void onClick() {
        // performClick runs body's click listener on the calling thread, so call it from the main
        // thread.
        body.performClick();
    }
}
