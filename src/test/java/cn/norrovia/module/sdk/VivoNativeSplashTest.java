/*
 * Runs the splash activity with only the vivo native splash in the ad list and checks what it
 * shows and when it leaves for GameActivity. splash() has to come first: it writes the ad list and
 * orientation into config and re-initialises the manager before the activity is built. Tests wait
 * in real time with Thread.sleep and then idle the looper, because the splash relies on a 3 s
 * request timeout and a 1 s countdown tick. Every path must start GameActivity exactly once.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrovia.SdkTestBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.example.GameActivity;
import cn.norrovia.utils.CPResourceUtil;

import com.bumptech.glide.Glide;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VivoNativeSplashTest extends SdkTestBase {
    private static ActivityController<ULSplashActivity> splash(String orientation) {
        JsonObject config = ULConfig.getConfigJsonObject();
        // A single-entry list, so the splash can only use the vivo native splash.
        config.set("a_sdk_adv_list", new JsonArray().add("ULAdvVivoNativeSplash_ns01"));
        config.set("screen_orientation", orientation);
        NorroViaManager.init();
        // Glide starts slowly the first time, which would eat into the 3 s request and 1 s tick timers.
        Glide.get(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(ULSplashActivity.class);
    }

    private static <V extends View> V view(Activity a, String id) {
        // Views are found by resource name through CPResourceUtil rather than by a generated id
        // constant.
        return a.findViewById(CPResourceUtil.getId(a, id));
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static void assertJumped(Activity a) {
        assertEquals(GameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The second call returning null proves that only one activity was started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void showsAdClickedOnceCountsDownAndJumps() throws Exception {
        ULSplashActivity a = splash("portrait").setup().get();
        idle();
        View logo = view(a, "ul_native_logo_image");
        // A positive size and a background show the logo was laid out and given an image.
        assertTrue(logo.getWidth() > 0 && logo.getHeight() > 0 && logo.getBackground() != null);
        assertEquals(View.VISIBLE, view(a, "ul_native_content_layout").getVisibility());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) view(a, "ul_native_logo_image").getParent()).getOrientation());
        assertEquals("vivo原生广告", text(a, "ul_native_title"));
        assertEquals("哇!这个实在太棒啦!", text(a, "ul_native_desc"));
        assertEquals(VivoNativeAdvTest.DATA, last("/c/openNativeAdvResult").get("data").toString());
        ((View) view(a, "ul_native_content_layout").getParent()).performClick();
        assertEquals(1, sent("/c/clickNativeAdvResult").size());
        assertEquals("5s", text(a, "ul_native_time_text"));
        for (int s = 4; s >= 0; s--) {
            assertNull(shadowOf(a).getNextStartedActivity());
            // Waits up to 3 s for each label, sleeping 20 ms and idling so the real-time tick can
            // post its update, stepping from 4s down to 0s.
            for (long end = System.currentTimeMillis() + 3000; !(s + "s").equals(text(a, "ul_native_time_text")) && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                idle();
            }
            assertEquals(s + "s", text(a, "ul_native_time_text"));
        }
        // The jump is checked only after the countdown has reached 0s.
        assertJumped(a);
    }

    @Test
    public void skipInLandscapeStopsCountdownAndJumpsOnce() throws Exception {
        ULSplashActivity a = splash("landscape").create().get();
        idle();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) view(a, "ul_native_logo_image").getParent()).getOrientation());
        view(a, "ul_native_skip_text").performClick();
        // The second skip click checks that GameActivity is still started only once.
        view(a, "ul_native_skip_text").performClick();
        // 1150 ms covers more than one tick, so a label still reading 5s shows that skip stopped
        // the countdown.
        Thread.sleep(1150);
        idle();
        assertEquals("5s", text(a, "ul_native_time_text"));
        assertJumped(a);
    }

    @Test
    public void releasedSplashTimesOutQuietly() throws Exception {
        List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread, because a timer firing after destroy would not
        // surface on the test thread. The old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
        try {
            splash("portrait").create().destroy();
            // 3600 ms outlasts the 3 s request timeout, so that timer fires after the activity is
            // already gone.
            Thread.sleep(3600);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals("[]", errors.toString());
    }

    @Test
    public void noAdWithin3sSkipsAndJumps() throws Exception {
        ULSplashActivity a = splash("portrait").create().get();
        Thread.sleep(3600);
        idle();
        // The skip message is compared exactly as the module sends it.
        assertEquals("request time is too lang", last("/c/showAdvResult").getString("msg", ""));
        assertNull(last("/c/openNativeAdvResult"));
        assertJumped(a);
    }
}
