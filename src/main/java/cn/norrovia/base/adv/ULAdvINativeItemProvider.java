package cn.norrovia.base.adv;

import android.app.Activity;

/**
 * Makes the native object item of an ad param.
 */
public interface ULAdvINativeItemProvider {
    /**
     * Makes a new item for param; its load results go to callBack.
     */
    ULAdvINativeObjectItem getItem(Activity activity, String param, ULAdvINativeItemCallBack callBack);
}
