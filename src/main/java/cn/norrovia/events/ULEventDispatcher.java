/*
 * Keeps a list of listeners for each event name, sorted by priority, and calls a snapshot of that
 * list on the dispatching thread. A listener can end dispatch of the current event by calling
 * stopImmediatePropagation. Adding a listener and taking the snapshot share one lock, so both can
 * be called from any thread.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Named events inside the SDK. Listeners of one name are called by priority, highest first, and
 * in the order they were added within one priority.
 */
public class ULEventDispatcher {
    private static final ULEventDispatcher instance = new ULEventDispatcher();
    public HashMap<String, ArrayList<Listener>> eventsMap = new HashMap<>();

    public static ULEventDispatcher getInstance() {
        return instance;
    }

    public synchronized void addEventListener(String name, int priority, ULEvent.EventCallBack callBack) {
        ArrayList<Listener> listeners = eventsMap.get(name);
        if (listeners == null) {
            listeners = new ArrayList<>();
            eventsMap.put(name, listeners);
        }
        int index = 0;
        // Moves past every listener whose priority is greater than or equal to the new one, so
        // ties keep insertion order. Example: priorities [5, 5, 0] and a new 5 gives index 2,
        // between the last 5 and the 0.
        while (index < listeners.size() && listeners.get(index).priority >= priority) {
            index++;
        }
        listeners.add(index, new Listener(priority, callBack));
    }

    /**
     * @return false when nobody listens to the name
     */
    public boolean dispatchEventWith(String name, Object data) {
        ArrayList<Listener> listeners;
        synchronized (this) {
            listeners = eventsMap.get(name);
            if (listeners == null || listeners.isEmpty()) {
                return false;
            }
            // The copy lets callbacks run outside the lock. A listener added during dispatch is
            // not called for this event.
            listeners = new ArrayList<>(listeners);
        }
        ULEvent event = new ULEvent(name, data);
        for (Listener listener : listeners) {
            listener.callBack.callEvent(event);
            // Checked after each callback, so the listener that stops the event has already run.
            if (event.stopped) {
                break;
            }
        }
        return true;
    }

    public static class Listener {
        final int priority;
        final ULEvent.EventCallBack callBack;

        Listener(int priority, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.callBack = callBack;
        }
    }
}
