/*
 * Holds, in final fields, the name, start time and job that ScheduledManager reads. The name keys
 * its pending tasks, so a second trigger with the same name replaces the first. The start time
 * minus the current time gives the delay.
 */
package cn.norrovia.utils.timer.trigger;

import cn.norrovia.utils.timer.schedule.Job;

import java.util.Date;

/**
 * A named job with the time it should run at.
 */
public abstract class Trigger {
    private final String name;
    private final Date startTime;
    private final Job job;

    protected Trigger(String name, Date startTime, Job job) {
        this.name = name;
        this.startTime = startTime;
        this.job = job;
    }

    public String getName() {
        return name;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Job getJob() {
        return job;
    }
}
