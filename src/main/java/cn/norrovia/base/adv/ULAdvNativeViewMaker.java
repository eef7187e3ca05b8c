package cn.norrovia.base.adv;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;

public class ULAdvNativeViewMaker {
    private static final String TAG = "ULAdvNativeViewMaker";

    /**
     * A new view of the given ViewGroup class for the activity, or null when it can't be made.
     */
    public static ViewGroup getViewGroup(Activity activity, Class<? extends ViewGroup> viewClass) {
        try {
            return viewClass.getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            ULLog.e(TAG, "getViewGroup failed: " + e);
            return null;
        }
    }

    public static RelativeLayout.LayoutParams getRelativeLayoutLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }
}
