/*
 * Checks how NorroViaManager routes game JSON API calls across its module list. OtherChannel is a
 * bare ULModuleBaseSdk subclass that sets its pay and exit priority from one number and records
 * the requests it gets. The first test puts a priority-0 module at the front and a higher one at
 * the end. It expects pay and exit to reach only the higher one, whatever its position, and no
 * openPayResult to reach the game. The second test shows getChannelInfo returning one object: the
 * request's fields without cmd, isThirdExit from the app's own modules, and "other" from this
 * module.
 */
package cn.norrovia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import cn.norrovia.SdkTestBase;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NorroViaManagerTest extends SdkTestBase {
    /** A channel module of the given priority that records the requests it gets. */
    static class OtherChannel extends ULModuleBaseSdk {
        final List<String> calls = new ArrayList<>();

        OtherChannel(int priority) {
            ulPriority.setPayPriority(priority);
            ulPriority.setExitPriority(priority);
        }

        @Override
        public void onOpenPay(JsonValue params) {
            calls.add("pay");
        }

        @Override
        public void onExitGame(JsonValue params) {
            calls.add("exit");
        }

        @Override
        public JsonObject onResultChannelInfo(JsonObject param) {
            // Setting a member and returning null checks that the manager reads the shared param
            // object and does not lose it when a module returns null.
            param.set("other", true);
            return null;
        }

        @Override
        public void onOpenMoreGame(JsonValue params) {
        }

        @Override
        public void onExitGameResult(exitState exitState) {
        }

        @Override
        public void onPayResult(payState payState) {
        }

        @Override
        public String getChannelPayInfoObjKey() {
            return null;
        }

        @Override
        public sortLoopLevel getSortLevel() {
            return null;
        }

        @Override
        public void onInitModule() {
        }

        @Override
        public void onDisposeModule() {
        }

        @Override
        public String onJsonAPI(String jsonStr) {
            return null;
        }

        @Override
        public String onJsonRpcCall(String jsonStr) {
            return null;
        }
    }

    @Test
    public void payAndExitGoToTheModuleWithTheHighestPriority() {
        startGame();
        // One above PAY_PRIORITY_CHANNEL, so this module outranks any module at that level.
        OtherChannel higher = new OtherChannel(ULModuleBaseSdk.PAY_PRIORITY_CHANNEL + 1);
        NorroViaManager.getModules().add(0, new OtherChannel(0));
        NorroViaManager.getModules().add(higher);
        api("{\"cmd\":\"/c/openPay\",\"payId\":\"gold60\"}");
        api("{\"cmd\":\"/c/exitGame\"}");
        assertEquals(List.of("pay", "exit"), higher.calls);
        // Only the higher module received the pay, and it sends nothing, so the game gets no pay
        // result.
        assertTrue(sent("/c/openPayResult").isEmpty());
    }

    @Test
    public void channelInfoPassesOneObjectThroughEveryModule() {
        startGame();
        NorroViaManager.getModules().add(new OtherChannel(0));
        JsonObject info = Json.parse(api("{\"cmd\":\"/c/getChannelInfo\",\"game\":\"g\"}")).asObject();
        assertEquals("g", info.getString("game", ""));
        assertTrue(info.getBoolean("isThirdExit", false));
        assertTrue(info.getBoolean("other", false));
        // The request's cmd is removed before the object goes to the modules.
        assertEquals(null, info.get("cmd"));
    }
}
