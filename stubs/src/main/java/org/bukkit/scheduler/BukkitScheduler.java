/* Stand-in for Bukkit's BukkitScheduler: a tick clock (20 ticks a second) that moves only when told. */
package org.bukkit.scheduler;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final PrintStream out;
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitScheduler(PrintStream out) {
        this.out = out;
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** Moves the clock on by the given ticks, running each task as it falls due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (BukkitTask task : new ArrayList<>(tasks)) {
                if (task.isCancelled() || task.due > currentTick) {
                    continue;
                }
                // A period of 0 runs the task once here, while Bukkit's runTaskTimer treats a
                // period of 0 as every tick.
                if (task.period > 0) {
                    task.due += task.period;
                } else {
                    task.cancel();
                }
                try {
                    task.runnable.run();
                } catch (RuntimeException exception) {
                    exception.printStackTrace(out);
                }
            }
            tasks.removeIf(BukkitTask::isCancelled);
        }
    }
}
