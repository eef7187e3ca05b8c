/*
 * Launch activity that shows the first splash ad object and then starts the game activity named by
 * s_main_activity. Ad objects that implement ULISplashLifeCycle receive this activity's callbacks.
 * The jump happens at once when there is no splash object, or when calcCanJump(true) is called,
 * for example by ULAdvManager on a skipped splash. If the activity is paused at that moment, the
 * jump waits for the next onResume. The static flags are shared with ad code and reset in each
 * onCreate.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

/**
 * The launcher: shows the splash ad, then starts the game activity (config s_main_activity).
 */
public class ULSplashActivity extends Activity {
    private static final String TAG = "ULSplashActivity";
    /**
     * Static, so the static calcCanJump can reach the current instance. onDestroy clears it only
     * if it still points to that instance.
     */
    public static ULSplashActivity splashActivity;
    private static boolean paused = false;
    private static boolean jumpPending = false;
    private static boolean splashShown = false;
    /**
     * Per instance; stops a second startActivity when both a resume and a calcCanJump try to jump.
     */
    private boolean jumped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashActivity = this;
        // The static flags outlive earlier instances, so each new splash resets them.
        paused = false;
        jumpPending = false;
        splashShown = false;
        FrameLayout content = new FrameLayout(this);
        content.setBackgroundColor(Color.WHITE);
        setContentView(content);
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnPermissionActivityLaunch", this);
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashCreate(savedInstanceState);
        }
        // Picks the first splash object in a_sdk_adv_list order. Without one, the game starts
        // straight away.
        ULAdvObjectBase splash = ULAdvManager.getFirstAdvObject(ULAdvManager.typeExp.splash.name());
        if (splash == null) {
            ULLog.i(TAG, "no splash adv, jump");
            jump();
            return;
        }
        JsonObject showData = new JsonObject();
        showData.set("advType", ULAdvManager.typeExp.splash.name());
        splash.showAdv(showData);
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setSplashShown(boolean shown) {
        splashShown = shown;
    }

    /**
     * Jumps to the game now, or on the next resume while the splash is paused.
     */
    public static void calcCanJump(boolean canJump) {
        // A false call does nothing; it neither cancels nor defers a jump.
        if (!canJump) {
            return;
        }
        // While paused, the jump is only marked and is carried out by onResume. With no live
        // instance the call has no effect.
        if (paused) {
            jumpPending = true;
        } else if (splashActivity != null) {
            splashActivity.jump();
        }
    }

    private void jump() {
        if (jumped) {
            return;
        }
        jumped = true;
        // A missing key gives "", which Class.forName rejects. finish still runs, so the splash
        // closes even if the game activity could not be started.
        String mainActivity = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_main_activity", "");
        try {
            startActivity(new Intent(this, Class.forName(mainActivity)));
        } catch (ClassNotFoundException e) {
            ULLog.e(TAG, "s_main_activity not found:" + mainActivity);
        }
        finish();
    }

    private static ArrayList<ULISplashLifeCycle> getSplashLifeCycles() {
        ArrayList<ULISplashLifeCycle> lifeCycles = new ArrayList<>();
        for (ULAdvObjectBase advObject : ULAdvManager.getAdvObjects()) {
            if (advObject instanceof ULISplashLifeCycle) {
                lifeCycles.add((ULISplashLifeCycle) advObject);
            }
        }
        return lifeCycles;
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The previous state is captured before being cleared, because the jump below only happens
        // when coming back from a pause.
        boolean wasPaused = paused;
        paused = false;
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashResume();
        }
        // Jumps on return when a jump was deferred, or when setSplashShown(true) had been set. For
        // example, the splash is shown, the user leaves (paused), and on return onResume goes on
        // to the game.
        if (wasPaused && (jumpPending || splashShown)) {
            jump();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before the hooks, so ad code that calls isPaused during onSplashPause already sees
        // true.
        paused = true;
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashRestart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashDestroy();
        }
        // Leaves the field alone if a newer instance has already replaced it.
        if (splashActivity == this) {
            splashActivity = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashDispatchTouchEvent(ev);
        }
        // The hooks only observe touches; super alone decides whether the event is consumed.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ULISplashLifeCycle lifeCycle : getSplashLifeCycles()) {
            lifeCycle.onSplashActivityResult(requestCode, resultCode, data);
        }
    }
}
