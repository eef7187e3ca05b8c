/*
 * Game activity callbacks passed one by one to a module, named after the Android Activity methods
 * of the same name plus onAttachedToWindow. The interface itself sets no call order and no
 * threading.
 */
package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Game activity callbacks a module receives through NorroViaManager.
 */
public interface ULILifeCycle {
    void onCreate();

    void onAttachedToWindow();

    void onStart();

    void onResume();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onPause();

    void onStop();

    void onBackPressed();

    void onRestart();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
