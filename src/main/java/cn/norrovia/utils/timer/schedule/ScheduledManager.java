package cn.norrovia.utils.timer.schedule;

import cn.norrovia.utils.timer.trigger.Trigger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs each trigger's job once at its start time on a background thread. At most one trigger is
 * pending per name: scheduling a name again replaces the pending one.
 */
public class ScheduledManager {
    private static final ScheduledManager instance = new ScheduledManager();

    /**
     * A single daemon thread runs the jobs one at a time and never keeps the process alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ScheduledManager");
        thread.setDaemon(true);
        return thread;
    });
    private final ConcurrentHashMap<String, Task> pending = new ConcurrentHashMap<>();

    private ScheduledManager() {
    }

    public static ScheduledManager getInstance() {
        return instance;
    }

    /**
     * Synchronized with cancel, so replacing the pending trigger of a name happens as one step.
     */
    public synchronized void schedule(Trigger trigger) {
        cancel(trigger.getName());
        Task task = new Task(trigger);
        pending.put(trigger.getName(), task);
        // A start time already past gives a negative delay, and the executor then runs the job at
        // once.
        long delay = trigger.getStartTime().getTime() - System.currentTimeMillis();
        task.future = executor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels the pending trigger with this name; nothing happens when there is none.
     */
    public synchronized void cancel(String name) {
        Task task = pending.remove(name);
        if (task != null) {
            // false lets a job that is already running finish. Task.run's check stops a task that
            // has not yet started.
            task.future.cancel(false);
        }
    }

    private class Task implements Runnable {
        private final Trigger trigger;
        private ScheduledFuture<?> future;

        Task(Trigger trigger) {
            this.trigger = trigger;
        }

        @Override
        public void run() {
            // Runs only while still the pending task of its name, so a cancel that came first wins.
            if (pending.remove(trigger.getName(), this)) {
                // The job runs outside the manager's lock, so it may schedule or cancel triggers
                // itself.
                trigger.getJob().execute(trigger);
            }
        }
    }
}
