/*
 * Splash activity callbacks for an ad object, named after the Activity methods they mirror, with
 * the splash's touch events and activity results passed along. The interface sets no order of
 * calls.
 */
package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Splash activity callbacks an ad object receives from ULSplashActivity.
 */
public interface ULISplashLifeCycle {
    void onSplashCreate(Bundle savedInstanceState);

    void onSplashStart();

    void onSplashResume();

    void onSplashPause();

    void onSplashStop();

    void onSplashRestart();

    void onSplashDestroy();

    void onSplashDispatchTouchEvent(MotionEvent ev);

    void onSplashActivityResult(int requestCode, int resultCode, Intent data);
}
