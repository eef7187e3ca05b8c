/*
 * Drives the vivo channel module end to end under Robolectric. Each test starts the game through
 * the shared base, sends JSON commands or dispatches events, and then reads back the messages the
 * module sent and the text posted on the pay callback event. The vivo SDK is steered by queuing
 * its next login or pay result, or a missed order, so each setter has to run before the call that
 * consumes it. The game-center launch flag is static and is reset before every test.
 * installGameCenter makes the package manager report the game center so the launch paths can be
 * checked.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norrovia.SdkTestBase;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.example.GameActivity;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class ULVivoTest extends SdkTestBase {
    /**
     * Package of the game center. installGameCenter registers it, and the game-center assertions
     * compare launched components and fromPackage extras against it.
     */
    private static final String GC = "com.vivo.game";
    private static final String OPEN_GC = "{\"cmd\":\"/c/openVivoGameCenter\"}";
    /**
     * Gathers the string data of each eventOpenVivoPayCallBack event in arrival order, so index 0
     * is the first pay notice of a test. The list is a field, so each test instance starts with a
     * new one.
     */
    private final List<String> payTexts = new ArrayList<>();

    @Before
    public void setUp() {
        // launchFromGameCenter is static and would otherwise carry over between tests, changing
        // the vivoGameCenterMode that getChannelInfo reports.
        ReflectionHelpers.setStaticField(ULVivoGameCenter.class, "launchFromGameCenter", false);
        // Registered before startGame so that pay notices raised during startup, such as the one
        // for a missed order, are also collected.
        ULEventDispatcher.getInstance().addEventListener("eventOpenVivoPayCallBack", 1, e -> payTexts.add((String) e.data));
    }

    @Test
    public void missedOrderReachesGameScreenAfterLogin() {
        // The missed order and the login result are queued before startGame because the module
        // picks up missed orders as part of the startup login. The result it sends later carries
        // payId gold60 and order number UL1.
        VivoUnionSDK.addMissOrder(new OrderResultInfo("UL1", "T1", "600", "gold60"));
        VivoUnionSDK.setNextLoginResult(true);
        GameActivity activity = startGame();
        assertTrue(logged("VivoUnionSDK", "init appId=105000001"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Reads the first child of the content view's first child as the game's text view, so this
        // depends on the game screen keeping its message log there.
        String screen = ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
        // (?s) lets . match newlines, so the command name and the payState may sit on different
        // lines of the screen text.
        assertTrue(screen, screen.matches("(?s).*/c/openPayResult.*\"payState\":\"paySuccess\".*"));
        JsonObject result = last("/c/openPayResult");
        assertTrue(screen.contains(result.toString()));
        assertEquals("gold60", result.getString("payId", ""));
        assertEquals("UL1", result.getString("orderNo", ""));
        assertTrue(result.getBoolean("isSupportedSku", false));
        assertTrue(payTexts.get(0).startsWith("补单成功"));
    }

    @Test
    public void setVersionLogsIn() {
        startGame();
        VivoUnionSDK.setNextLoginResult(true);
        // startGame has already run, so the login result is queued just before setVersion, which
        // is the call that performs the login here.
        api("{\"cmd\":\"/c/setVersion\"}");
        assertTrue(logged("ULVivoSdk", "login success:stand-in"));
    }

    @Test
    public void openPayPaysConfiguredPrice() {
        startGame();
        JsonObject result = pay("gold60");
        assertEquals("paySuccess", result.getString("payState", ""));
        // The price comes from the gold60 entry of the s_sdk_pay_vivo_pay_info config, not from
        // the request, which only names the payId.
        assertEquals("600", result.getString("price", ""));
        assertTrue(result.getBoolean("isSupportedSku", false));
        assertTrue(payTexts.get(0).startsWith("支付成功 payId=gold60"));
    }

    @Test
    public void unknownPayIdPaysZeroAndIsNotSupported() {
        startGame();
        // An id missing from the pay info still goes to the SDK, but with price "0" and
        // isSupportedSku false.
        JsonObject result = pay("unknown");
        assertEquals("0", result.getString("price", ""));
        assertFalse(result.getBoolean("isSupportedSku", true));
    }

    @Test
    public void payEventsReportCancelAndFailure() {
        startGame();
        VivoUnionSDK.setNextPayResult(VivoPayCallback.PAY_CANCEL);
        // eventShowChannelPay and eventOpenVivoPay both reach the pay path. idle() after each one
        // drains the main looper so that result is sent before the next pay result is queued.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowChannelPay", Json.parse("{\"payId\":\"gold300\"}"));
        idle();
        VivoUnionSDK.setNextPayResult(VivoPayCallback.PAY_FAILED);
        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenVivoPay", Json.parse("{\"payId\":\"gold300\"}"));
        idle();
        List<JsonObject> results = sent("/c/openPayResult");
        assertEquals("payCancel", results.get(0).getString("payState", ""));
        assertEquals("payFailed", results.get(1).getString("payState", ""));
        // 3000 is the configured gold300 price. A failed payment still reports it.
        assertEquals("3000", results.get(1).getString("price", ""));
        assertTrue(payTexts.get(0).startsWith("支付取消"));
        assertTrue(payTexts.get(1).startsWith("支付失败 code=-100"));
    }

    @Test
    public void exitCancelKeepsGameAndConfirmFinishesIt() {
        GameActivity activity = startGame();
        assertEquals("exitCancel", exit(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());
        // The same activity gets a second exitGame. Cancelling left it running, while confirming
        // marks it finishing.
        assertEquals("exitConfirm", exit(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openGameCenterFailsWhenMissingAndOpensWhenInstalled() {
        GameActivity activity = startGame();
        // With no game center installed, the module replies with code "0" and starts nothing.
        api(OPEN_GC);
        assertEquals("0", last("/c/openVivoGameCenterResult").getString("code", ""));
        installGameCenter();
        api(OPEN_GC);
        assertEquals("1", last("/c/openVivoGameCenterResult").getString("code", ""));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GC, started.getComponent().getPackageName());
        // The package_name extra is the config's package_name value. Without that key no result is
        // sent at all, as the last test shows.
        assertEquals("cn.norrovia.module", started.getStringExtra("package_name"));
    }

    @Test
    public void channelInfoMergesPayInfoKeepingCallersValues() {
        startGame();
        // The caller's price "1" for gold60 wins over the configured one, and gold300, which only
        // exists in config, is added alongside it.
        JsonObject info = channelInfo("{\"cmd\":\"/c/getChannelInfo\",\"payInfo\":{\"gold60\":{\"price\":\"1\"}}}");
        JsonObject payInfo = info.get("payInfo").asObject();
        assertEquals("1", payInfo.get("gold60").asObject().getString("price", ""));
        assertEquals("300金币", payInfo.get("gold300").asObject().getString("proName", ""));
        assertTrue(info.getBoolean("isThirdExit", false));
        assertEquals("0", info.getString("vivoGameCenterMode", ""));
        // When the request has no payInfo, the reply's payInfo equals the config entry unchanged.
        assertEquals(ULConfig.getConfigJsonObject().get("s_sdk_pay_vivo_pay_info"), channelInfo("{\"cmd\":\"/c/getChannelInfo\"}").get("payInfo"));
    }

    @Test
    public void resumeAndNewIntentReachGameCenter() {
        startGame();
        installGameCenter();
        // With the game center installed, a pause and resume sets mode "1". A new intent whose
        // fromPackage is another package leaves it at "1", and only the game center raises it to
        // "2".
        game.pause().resume();
        assertEquals("1", mode());
        game.newIntent(fromPackage("com.other"));
        assertEquals("1", mode());
        game.newIntent(fromPackage(GC));
        assertEquals("2", mode());
    }

    @Test
    public void permissionActivityLaunchReachesGameCenterOnlyForActivity() {
        installGameCenter();
        startGame();
        // The permission event carrying the game center as fromPackage only gives mode "1".
        // Launching the splash activity with the same extra gives "2".
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnPermissionActivityLaunch", fromPackage(GC));
        assertEquals("1", mode());
        Robolectric.buildActivity(ULSplashActivity.class, fromPackage(GC)).create();
        assertEquals("2", mode());
    }

    @Test
    public void payInfoAsStringOrMissingAndNoPackageName() {
        startGame();
        JsonObject config = ULConfig.getConfigJsonObject();
        // Pay info stored as a JSON string instead of an object is still read, so gold60 stays
        // supported.
        config.set("s_sdk_pay_vivo_pay_info", config.get("s_sdk_pay_vivo_pay_info").toString());
        assertTrue(pay("gold60").getBoolean("isSupportedSku", false));
        // With the key removed, pay falls back to price "0" and unsupported, and getChannelInfo
        // leaves payInfo out.
        config.remove("s_sdk_pay_vivo_pay_info");
        JsonObject result = pay("gold60");
        assertEquals("0", result.getString("price", ""));
        assertFalse(result.getBoolean("isSupportedSku", true));
        assertNull(channelInfo("{\"cmd\":\"/c/getChannelInfo\"}").get("payInfo"));
        config.remove("package_name");
        installGameCenter();
        api(OPEN_GC);
        // null here means no openVivoGameCenterResult was sent, even though the game center is
        // installed.
        assertNull(last("/c/openVivoGameCenterResult"));
    }

    /**
     * Queues a successful SDK payment, sends openPay for the id and returns the newest
     * openPayResult.
     */
    private JsonObject pay(String payId) {
        VivoUnionSDK.setNextPayResult(VivoPayCallback.PAY_SUCCESS);
        api("{\"cmd\":\"/c/openPay\",\"payId\":\"" + payId + "\"}");
        return last("/c/openPayResult");
    }

    private String exit(int button) {
        api("{\"cmd\":\"/c/exitGame\"}");
        // The latest alert dialog is the exit dialog opened by exitGame. idle() lets the click's
        // result be sent before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        return last("/c/exitGameResult").getString("exitState", "");
    }

    /**
     * The reply to getChannelInfo comes back directly from api() as a string and is parsed as an
     * object.
     */
    private static JsonObject channelInfo(String request) {
        return Json.parse(api(request)).asObject();
    }

    private static String mode() {
        return channelInfo("{\"cmd\":\"/c/getChannelInfo\"}").getString("vivoGameCenterMode", "");
    }

    /**
     * fromPackage is the extra the module checks when deciding whether the game center opened the
     * game.
     */
    private static Intent fromPackage(String pkg) {
        return new Intent().putExtra("fromPackage", pkg);
    }

    private static boolean logged(String tag, String msg) {
        // Matches the message exactly, so a log line with any extra text does not count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> msg.equals(log.msg));
    }

    private static void installGameCenter() {
        // installPackage alone only registers the package. A MAIN/LAUNCHER activity is also added
        // so the package manager can resolve a launch target for it.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = GC;
        pm.installPackage(info);
        ComponentName main = new ComponentName(GC, GC + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(main);
        try {
            pm.addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            // addIntentFilterForActivity declares a checked exception. Wrapping it in an
            // AssertionError fails the test with the cause attached.
            throw new AssertionError(e);
        }
    }
}
