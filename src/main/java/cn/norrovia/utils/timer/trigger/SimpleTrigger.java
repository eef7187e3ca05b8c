package cn.norrovia.utils.timer.trigger;

import cn.norrovia.utils.timer.schedule.Job;

import java.util.Date;

/**
 * Runs its job once, at startTime.
 */
public class SimpleTrigger extends Trigger {
    /**
     * This adds nothing to Trigger, because ScheduledManager runs every trigger only once.
     */
    public SimpleTrigger(String name, Date startTime, Job job) {
        super(name, startTime, job);
    }
}
