/*
 * Tests dispatch order and stopping on a new ULEventDispatcher rather than the shared instance, so
 * no static state needs resetting. listen registers a listener that records "id:data" and can stop
 * propagation.
 */
package cn.norrovia.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ULEventDispatcherTest {
    private final ULEventDispatcher dispatcher = new ULEventDispatcher();
    private final List<String> calls = new ArrayList<>();

    private void listen(String name, int priority, String id, boolean stop) {
        dispatcher.addEventListener(name, priority, event -> {
            calls.add(id + ":" + event.data);
            if (stop) {
                event.stopImmediatePropagation();
            }
        });
    }

    @Test
    public void higherPriorityFirstThenOrderAdded() {
        listen("e", -1, "low", false);
        listen("e", 5, "high1", false);
        listen("e", 5, "high2", false);
        listen("e", 0, "mid", false);
        assertTrue(dispatcher.dispatchEventWith("e", 1));
        // Priority 5 runs before 0, and 0 before -1. The two listeners at 5 run in the order they
        // were added.
        assertEquals(List.of("high1:1", "high2:1", "mid:1", "low:1"), calls);
    }

    @Test
    public void stopImmediatePropagationEndsTheDispatchAndNoListenerGivesFalse() {
        listen("e", 2, "first", true);
        listen("e", 1, "second", false);
        assertTrue(dispatcher.dispatchEventWith("e", "x"));
        assertEquals(List.of("first:x"), calls);
        // Dispatching returns true when the name has listeners, even if one of them stops
        // propagation, and false when it has none.
        assertFalse(dispatcher.dispatchEventWith("nobody", "x"));
    }
}
