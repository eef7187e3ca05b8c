package cn.norrovia.events;

/**
 * An event dispatched by ULEventDispatcher: its name, its data, and whether a listener stopped it.
 */
public class ULEvent {
    public String type;
    public Object data;
    /**
     * ULEventDispatcher checks this after each listener returns.
     */
    boolean stopped = false;

    public ULEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Listeners after the current one are not called for this event.
     */
    public void stopImmediatePropagation() {
        // The current listener still runs to its end.
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
