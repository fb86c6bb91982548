/* Stand-in for Bukkit's BukkitTask: a runnable due at a tick, repeated every period ticks when period > 0. */
package org.bukkit.scheduler;

public class BukkitTask {

    final Runnable runnable;
    final long period;
    long due;
    private boolean cancelled;

    BukkitTask(Runnable runnable, long due, long period) {
        this.runnable = runnable;
        this.due = due;
        this.period = period;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
