package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Load timeouts of an ad object: each task, known by its key, calls onAdTimeOut on the main looper
 * once its seconds are over, unless destroyed first. No task is made for 0 seconds.
 */
public class ULAdvTimeOut {
    private final int seconds;
    private final ULAdvITimeOut callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Runnable> tasks = new HashMap<>();

    public ULAdvTimeOut(int seconds, ULAdvITimeOut callBack) {
        this.seconds = seconds;
        this.callBack = callBack;
    }

    public void createTimeOutTask(final String key) {
        // Negative seconds make no task either.
        if (seconds <= 0) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The task is removed before the callback, so a destroy called from onAdTimeOut
                // finds nothing to cancel.
                tasks.remove(key);
                callBack.onAdTimeOut();
            }
        };
        // A second create with the same key replaces the map entry, but the earlier runnable stays
        // posted, so both fire.
        tasks.put(key, task);
        // The multiply is done in long; for example, 5 s gives 5000 ms.
        handler.postDelayed(task, seconds * 1000L);
    }

    public void destroyTimeOutTask(String key) {
        Runnable task = tasks.remove(key);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
