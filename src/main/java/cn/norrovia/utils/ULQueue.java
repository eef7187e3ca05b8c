package cn.norrovia.utils;

import java.util.LinkedList;

/**
 * First in, first out.
 */
public class ULQueue {
    private final LinkedList<Object> items = new LinkedList<>();

    /**
     * Both methods lock the same object, so threads may enqueue and dequeue at the same time.
     */
    public synchronized void enQueue(Object item) {
        items.addLast(item);
    }

    /**
     * @return the oldest item, or null when empty
     */
    public synchronized Object deQueue() {
        return items.pollFirst();
    }
}
