/*
 * Checks the vivo native ad flow through JSON commands. showAdv answers with openNativeAdvResult
 * carrying the ad's data, and clickNativeAdv and closeNativeAdv then act on the response kept for
 * that advId. A click reports code 1 once and 0 after that, and close removes the shown view and
 * drops the response. Shows sent before the first load finishes are answered in order, while shows
 * before init or after a failed SDK load are skipped with a message.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import cn.norrovia.SdkTestBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.vivo.mobilead.manager.VivoAdManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class VivoNativeAdvTest extends SdkTestBase {
    /**
     * Exact serialized data that every shown native ad reports. Key order matters because tests
     * compare it with toString(), and the splash test reuses it.
     */
    static final String DATA = "{\"title\":\"vivo原生广告\",\"desc\":\"哇!这个实在太棒啦!\",\"url\":\"\",\"targetTitle\":\"查看详情\",\"adSource\":\"\"}";

    private static String show(String type, String advId) {
        return "{\"cmd\":\"/c/showAdv\",\"advType\":\"" + type + "\",\"advId\":\"" + advId + "\",\"tag\":\"t\"}";
    }

    private int click(String advId) {
        api("{\"cmd\":\"/c/clickNativeAdv\",\"advId\":\"" + advId + "\"}");
        // -1 as the default tells a missing code apart from the 0 and 1 the module sends.
        return last("/c/clickNativeAdvResult").getInt("code", -1);
    }

    @Test
    public void showSendsNativeDataForEachTypeAndToModuleCheck() {
        startGame();
        for (String type : new String[]{"nativeInter", "nativeBanner", "nativeEmbed"}) {
            api(show(type, type));
            JsonObject result = last("/c/openNativeAdvResult");
            assertEquals(1, result.getInt("code", 0));
            assertEquals(type, result.getString("advType", ""));
            assertEquals(type, result.get("showData").asObject().getString("advId", ""));
            assertEquals(DATA, result.get("data").toString());
        }
        List<String> mc = new ArrayList<>();
        ULEventDispatcher.getInstance().addEventListener("eventShowVivoAdvCallBack", 1, e -> mc.add((String) e.data));
        // With isModuleCheck the data goes only to the eventShowVivoAdvCallBack listener, which is
        // why the openNativeAdvResult count stays at 3.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoNativeInterAdv", Json.parse("{\"param\":\"nativeinter01\",\"isModuleCheck\":true}"));
        idle();
        assertEquals(List.of(DATA), mc);
        assertEquals(3, sent("/c/openNativeAdvResult").size());
    }

    @Test
    public void clickReportsOnceWithTheShownTag() {
        startGame();
        api(show("nativeBanner", "7"));
        assertEquals(1, click("7"));
        assertEquals("t", last("/c/clickNativeAdvResult").get("data").asObject().getString("tag", ""));
        // A second click on the same id reports 0, so a click is counted once per shown ad.
        assertEquals(0, click("7"));
    }

    @Test
    public void closeReportsAndReleasesTheResponse() {
        ViewGroup content = startGame().findViewById(android.R.id.content);
        api(show("nativeEmbed", "8"));
        int views = content.getChildCount();
        api("{\"cmd\":\"/c/closeNativeAdv\",\"advId\":\"8\"}");
        assertEquals(1, last("/c/closeNativeAdvResult").getInt("code", 0));
        // Closing removes exactly one child from the content view, and the later click returns 0
        // because the response was dropped.
        assertEquals(views - 1, content.getChildCount());
        assertEquals(0, click("8"));
    }

    @Test
    public void showsQueuedBeforeTheFirstLoadGetResultsInOrder() {
        startGame();
        // JsonAPI is called twice without idling in between, so both shows wait on the same first
        // load. idle() then answers them in send order.
        NorroViaManager.JsonAPI(show("nativeInter", "1"));
        NorroViaManager.JsonAPI(show("nativeInter", "2"));
        idle();
        List<JsonObject> results = sent("/c/openNativeAdvResult");
        assertEquals("1", results.get(0).get("showData").asObject().getString("advId", ""));
        assertEquals("2", results.get(1).get("showData").asObject().getString("advId", ""));
        assertEquals(1, click("1"));
        assertEquals(1, click("2"));
    }

    @Test
    public void showBeforeInitOrFailedLoadSkips() {
        api(show("nativeInter", "1"));
        assertEquals("skip", last("/c/showAdvResult").getString("result", ""));
        assertEquals("初始化还未完成,无法展示广告", last("/c/showAdvResult").getString("msg", ""));
        startGame();
        // Re-initialising with an empty app id makes the next load fail. Its code and message are
        // passed through as the skip message.
        VivoAdManager.getInstance().init(RuntimeEnvironment.getApplication(), "");
        api(show("nativeInter", "2"));
        assertEquals("skip", last("/c/showAdvResult").getString("result", ""));
        assertEquals("errorCode=402;errorMsg=vivo ad SDK not initialised or app id empty", last("/c/showAdvResult").getString("msg", ""));
        assertNull(last("/c/openNativeAdvResult"));
    }
}
