/*
 * Tests the vivo ad module end to end through the game JSON API, with the vivo SDK classes on the
 * test classpath driven by the Robolectric looper. show and close send /c/showAdv and /c/closeAdv
 * for one advType. results joins every showAdvResult into "type:result" pairs in order, so one
 * assert checks the whole sequence of show, click, close, fail and skip reports. failSdk re-inits
 * VivoAdManager with a given app id: an empty id makes later ads fail with code 402, and the
 * configured id restores them. The other helpers find views by text, read the next started
 * activity and search Robolectric's log.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.norrovia.SdkTestBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.example.GameActivity;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.manager.VivoAdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

public class ULAdvVivoTest extends SdkTestBase {
    private static final String RESULT = "/c/showAdvResult";
    private static final String GAME = GameActivity.class.getName();

    private static void show(String type) {
        api("{\"cmd\":\"/c/showAdv\",\"advType\":\"" + type + "\"}");
    }

    private static void close(String type) {
        api("{\"cmd\":\"/c/closeAdv\",\"advType\":\"" + type + "\"}");
    }

    private static void failSdk(String appId) {
        VivoAdManager.getInstance().init(ULApplication.getMApplication(), appId);
    }

    private static View find(Window window, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Uses Android's text search, which matches views whose text contains the given text,
        // ignoring case. The first match in tree order is returned, or null when there is none.
        window.getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : views.get(0);
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started, for example while a splash is still up.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static boolean logged(String tag, String msg) {
        // Needs an exact match of the whole message under that tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    private String results() {
        StringBuilder s = new StringBuilder();
        for (JsonObject r : sent(RESULT)) {
            // For example, a banner shown and then closed gives "banner:show,banner:close".
            s.append(s.length() > 0 ? "," : "").append(r.getString("advType", "")).append(':').append(r.getString("result", ""));
        }
        return s.toString();
    }

    private String lastMsg() {
        return last(RESULT).getString("msg", "");
    }

    @Test
    public void appStartMakesConfiguredObjectsAndInitsSdk() {
        // No game is started here: the ad objects already exist from app start, one per
        // a_sdk_adv_list entry and in config order, each with initState true.
        JsonArray list = ULConfig.getConfigJsonObject().get("a_sdk_adv_list").asArray();
        ArrayList<ULAdvObjectBase> objects = ULAdvManager.mainName_2_advObjectList.get("ULAdvVivo");
        assertEquals(list.size(), objects.size());
        for (int i = 0; i < list.size(); i++) {
            assertEquals(list.get(i).asString(), objects.get(i).getAdvKey());
            assertTrue(ReflectionHelpers.<Boolean>getField(objects.get(i), "initState"));
        }
        assertEquals("example-adv-app-id", ReflectionHelpers.getField(VivoAdManager.getInstance(), "appId"));
        // Both SDK version lines must have been logged under ULAdvRecord during start.
        assertTrue(logged("ULAdvRecord", "ULAdvVivo|穿山甲SDK_VERSION:stand-in"));
        assertTrue(logged("ULAdvRecord", "ULAdvVivo|广点通SDK_VERSION:stand-in"));
    }

    @Test
    public void showEventShowsObjectOfParamAndUnknownParamOnlyToasts() {
        startGame();
        // The banner event's param matches an ad object, but "none" matches none, so only one
        // result is sent and the unknown param gets a toast.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoBannerAdv", Json.parse("{\"param\":\"banner01\"}"));
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoInterAdv", Json.parse("{\"param\":\"none\"}"));
        idle();
        assertEquals("banner:show", results());
        // The advKey is built as ULAdvVivoBanner_ followed by the param.
        assertEquals("ULAdvVivoBanner_banner01", last(RESULT).getString("advKey", ""));
        assertEquals("该参数无对应的广告对象，请检查是否与cop配置的参数一致或响应模板是否有正常使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameShowsAndClosesByTypeAndUnknownTypesFail() {
        startGame();
        api("{\"cmd\":\"/c/showAdv\",\"advType\":\"banner\",\"tag\":\"t1\"}");
        close("banner");
        // Each result echoes its request as showData. So the tag sent with the show comes back on
        // the show result, and the close result carries the close request's cmd.
        assertEquals("t1", sent(RESULT).get(0).get("showData").asObject().getString("tag", ""));
        assertEquals("/c/closeAdv", last(RESULT).get("showData").asObject().getString("cmd", ""));
        assertEquals(1, last("/c/closeAdvResult").getInt("code", 0));
        show("none");
        assertEquals("no adv object of none", lastMsg());
        close("none");
        assertEquals(0, last("/c/closeAdvResult").getInt("code", 1));
        assertEquals("banner:show,banner:close,none:fail", results());
    }

    @Test
    public void bannerAtBottomReusedClickedOncePerShowAndClosedBySdk() {
        startGame();
        show("banner");
        View text = find(game.get().getWindow(), "vivo横幅广告");
        ViewGroup ad = (ViewGroup) text.getParent();
        View box = (View) ad.getParent();
        // The banner sits at the bottom of the content view: the box's top plus the ad's bottom
        // equals the content height.
        assertEquals(game.get().findViewById(android.R.id.content).getHeight(), box.getTop() + ad.getBottom());
        text.performClick();
        // Two clicks during one show give a single click report.
        text.performClick();
        close("banner");
        // A close from the game only hides the box, and the next show reuses it.
        assertEquals(View.INVISIBLE, box.getVisibility());
        // Called without idling, so the box must become visible within the call itself.
        NorroViaManager.JsonAPI("{\"cmd\":\"/c/showAdv\",\"advType\":\"banner\"}");
        assertEquals(View.VISIBLE, box.getVisibility());
        text.performClick();
        // Child 1 of the ad view is the SDK's own close control. Closing there removes the box
        // once the posted work runs within 100 ms.
        ad.getChildAt(1).performClick();
        idleFor(100);
        assertNull(box.getParent());
        assertEquals("banner:show,banner:click,banner:close,banner:show,banner:click,banner:close", results());
    }

    @Test
    @Config(qualifiers = "land-xhdpi")
    public void landscapeBannerIsScreenHeightWide() {
        startGame();
        show("banner");
        View box = (View) find(game.get().getWindow(), "vivo横幅广告").getParent().getParent();
        // In landscape the banner is as wide as the screen's pixel height.
        assertEquals(game.get().getResources().getDisplayMetrics().heightPixels, box.getLayoutParams().width);
    }

    @Test
    public void bannerWithoutAdViewIsShownAndReusedWithoutCrash() {
        startGame();
        // The flag is static, so the finally block resets it before it can reach other tests.
        VivoBannerAd.noAdView = true;
        try {
            show("banner");
            show("banner");
        } finally {
            VivoBannerAd.noAdView = false;
        }
        assertEquals("banner:show,banner:show", results());
    }

    @Test
    public void bannerClosedWhileLoadingIsAnsweredWhenReady() {
        startGame();
        // Without idling, the banner is still loading when the close arrives. The close gets one
        // result with code 1, and the show is answered fail once the load ends.
        NorroViaManager.JsonAPI("{\"cmd\":\"/c/showAdv\",\"advType\":\"banner\"}");
        close("banner");
        assertEquals("banner:fail", results());
        assertEquals("广告被客户端自行关闭，不再展示", lastMsg());
        assertEquals(1, sent("/c/closeAdvResult").size());
        assertEquals(1, last("/c/closeAdvResult").getInt("code", 0));
    }

    @Test
    public void interLoadedOnEachShowClickedOnceAndClosed() {
        startGame();
        show("inter");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View text = find(dialog.getWindow(), "vivo插屏广告");
        text.performClick();
        // Two clicks give one click report, and the dialog's close control ends the show.
        text.performClick();
        find(dialog.getWindow(), "关闭").performClick();
        assertFalse(dialog.isShowing());
        show("inter");
        // Each show builds a new dialog.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("inter:show,inter:click,inter:close,inter:show", results());
    }

    @Test
    public void sdkFailureSkipsBannerAndInterAndRemovesBanner() {
        failSdk("");
        startGame();
        ViewGroup content = game.get().findViewById(android.R.id.content);
        int views = content.getChildCount();
        show("banner");
        show("inter");
        // With the SDK failed, banner and inter report skip and add no view to the content.
        assertEquals(views, content.getChildCount());
        assertEquals("banner:skip,inter:skip", results());
        assertEquals("code=402;msg=vivo ad SDK not initialised or app id empty", lastMsg());
        // The manager counts and logs the inter's failure.
        assertTrue(logged("ULAdvManager", "ULAdvVivoInter_inter01 fail count:1"));
    }

    @Test
    public void videoPausesSoundPlaysToCompletionAndResumesOnClose() {
        startGame();
        show("video");
        // Showing a video pauses the game's sound once.
        assertEquals(1, sent("/c/pauseSound").size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow(), "vivo视频广告"));
        // One second of looper time plays the video to completion, and only then is the show
        // reported.
        idleFor(1000);
        assertEquals("video:show", results());
        find(dialog.getWindow(), "关闭").performClick();
        assertEquals(1, sent("/c/resumeSound").size());
        assertEquals("video:show,video:close", results());
    }

    @Test
    public void videoClosedEarlyFailsThenClosesAndLoadingSkipsUntilTimeoutReloads() {
        startGame();
        show("video");
        find(ShadowDialog.getLatestDialog().getWindow(), "关闭").performClick();
        // Closing before completion reports fail with this message, then close.
        assertEquals("adv not play complete", sent(RESULT).get(0).getString("msg", ""));
        // the SDK never answers the reload that the close starts
        Object ad = ReflectionHelpers.getField(ULAdvManager.getAdvObjectByAdvKey("ULAdvVivoVideo_video01"), "vivoVideoAd");
        // Clearing the ad's handler drops the reload that the close started, so that load never
        // answers.
        ReflectionHelpers.<Handler>getField(ad, "handler").removeCallbacksAndMessages(null);
        show("video");
        // While that load is pending, a show reports skip with this message.
        assertEquals("adv is loading", lastMsg());
        idleFor(10000);
        // After the 10 s timeout a reload has happened, so this show plays. The sound pauses a
        // second time and no result has arrived yet.
        show("video");
        assertEquals(2, sent("/c/pauseSound").size());
        assertEquals("video:fail,video:close,video:skip", results());
    }

    @Test
    public void videoLoadAnsweringAfterItsTimeoutLeavesTheNewerLoadPending() {
        startGame();
        show("video");
        find(ShadowDialog.getLatestDialog().getWindow(), "关闭").performClick();
        Object ad = ReflectionHelpers.getField(ULAdvManager.getAdvObjectByAdvKey("ULAdvVivoVideo_video01"), "vivoVideoAd");
        ReflectionHelpers.<Handler>getField(ad, "handler").removeCallbacksAndMessages(null);
        // One millisecond before the 10 s timeout; runOneTask then runs the timeout, which starts
        // a newer load.
        idleFor(9999);
        // the timeout, which starts a newer load that has not answered yet
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The old load answers late, and the newer one must stay pending, so the next show still
        // reports loading.
        ReflectionHelpers.<VideoAdListener>getField(ad, "listener").onAdLoad();
        show("video");
        assertEquals("adv is loading", lastMsg());
    }

    @Test
    public void videoLoadFailureSkipsAndReloadsAndPlaybackErrorSkips() {
        failSdk("");
        startGame();
        show("video");
        assertEquals("code=402;msg=vivo ad SDK not initialised or app id empty", lastMsg());
        failSdk("example-adv-app-id");
        // With the app id restored, 10 s of looper time lets the failed load retry.
        idleFor(10000);
        show("video");
        show("video");
        assertEquals("video ad not loaded", lastMsg());
        assertEquals(1, sent("/c/resumeSound").size());
        // Of the two shows after the retry, exactly one more skip is reported, with "video ad not
        // loaded", and the sound is resumed once.
        assertEquals("video:skip,video:skip", results());
    }

    @Test
    public void withoutGameActivityInterAndSplashAreIgnoredAndVideoSkips() {
        // Without a game activity, inter and splash send no result and video skips with "adv not
        // init".
        show("inter");
        show("splash");
        show("video");
        assertEquals("video:skip", results());
        assertEquals("adv not init", lastMsg());
    }

    @Test
    public void notInitialisedAdsSkipAndSplashJumps() {
        ((ULAdvBase) NorroViaManager.getModules().get(1)).notifyInitState(false);
        assertEquals(GAME, next(Robolectric.buildActivity(ULSplashActivity.class).setup().get()));
        startGame();
        show("banner");
        show("inter");
        show("video");
        assertEquals("splash:skip,banner:skip,inter:skip,video:skip", results());
    }

    @Test
    public void splashPresentedClickedAndDismissedJumpsToGame() {
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        idle();
        find(splash.getWindow(), "vivo开屏广告").performClick();
        // A click does not jump to the game; the splash closes on its own after 5 s, then starts
        // the game and finishes.
        assertNull(next(splash));
        idleFor(5000);
        assertEquals(GAME, next(splash));
        assertTrue(splash.isFinishing());
        assertEquals("splash:show,splash:click,splash:close", results());
    }

    @Test
    public void splashWithoutAdSkipsAndJumps() {
        failSdk("");
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        idle();
        assertEquals(GAME, next(splash));
        // When no ad can load, the splash skips and starts the game right away.
        assertEquals("splash:skip", results());
    }

    @Test
    public void pausedSplashJumpsOnResume() {
        ActivityController<ULSplashActivity> splash = Robolectric.buildActivity(ULSplashActivity.class).setup();
        idle();
        splash.pause();
        idleFor(5000);
        // While paused, the splash still closes after 5 s but starts the game only when it
        // resumes.
        assertEquals("splash:show,splash:close", results());
        assertNull(next(splash.get()));
        splash.resume();
        assertEquals(GAME, next(splash.get()));
    }
}
