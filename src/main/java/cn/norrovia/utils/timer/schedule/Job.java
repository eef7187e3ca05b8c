package cn.norrovia.utils.timer.schedule;

import cn.norrovia.utils.timer.trigger.Trigger;

/**
 * Work run by ScheduledManager when its trigger fires, on the scheduler's thread.
 */
public interface Job {
    /**
     * All jobs share ScheduledManager's single thread, so a slow job delays every later one.
     */
    void execute(Trigger trigger);
}
