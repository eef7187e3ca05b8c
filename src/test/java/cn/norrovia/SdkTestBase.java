/*
 * Base for the Robolectric tests, running the app as the manifest starts it. Before each test it
 * registers a listener that stores every eventJsonRpcCall payload in received; sent and last
 * filter that record by cmd. After each test it destroys any game activity and clears the static
 * state these tests touch: dispatcher listeners and the splash and game activity references. That
 * state can outlive a single test. The looper is driven by hand, so api and startGame idle it
 * before returning and tests can assert on work that was posted.
 */
package cn.norrovia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.example.GameActivity;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as Robolectric starts it (ULApplication from the manifest), with what the game hears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /** Every eventJsonRpcCall message, {"cmd":..,"data":..}. */
    protected final List<JsonObject> received = new ArrayList<>();
    protected ActivityController<GameActivity> game;

    @Before
    public void listenAsGame() {
        // Each payload is cast to JsonObject with "cmd" and "data" members, and is kept in arrival
        // order.
        ULEventDispatcher.getInstance().addEventListener("eventJsonRpcCall", 0, event -> received.add((JsonObject) event.data));
    }

    @After
    public void resetStaticState() {
        if (game != null) {
            game.destroy();
        }
        ULEventDispatcher.getInstance().eventsMap.clear();
        ULSplashActivity.splashActivity = null;
        // gameActivity is a private static field, so it is cleared through reflection.
        ReflectionHelpers.setStaticField(NorroViaManager.class, "gameActivity", null);
    }

    protected GameActivity startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        return game.get();
    }

    protected static String api(String json) {
        String result = NorroViaManager.JsonAPI(json);
        idle();
        return result;
    }

    protected static void idle() {
        // idle runs only the tasks due at the current looper time; idleFor moves the clock forward
        // and runs the delayed tasks that fall due within ms.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The data of the messages sent under cmd, oldest first. */
    protected List<JsonObject> sent(String cmd) {
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject message : received) {
            JsonValue value = message.get("data");
            // Messages with a different cmd, or whose data is not an object, are left out.
            if (cmd.equals(message.getString("cmd", "")) && value.isObject()) {
                data.add(value.asObject());
            }
        }
        return data;
    }

    protected JsonObject last(String cmd) {
        List<JsonObject> data = sent(cmd);
        // Returns null when nothing was sent under cmd.
        return data.isEmpty() ? null : data.get(data.size() - 1);
    }
}
