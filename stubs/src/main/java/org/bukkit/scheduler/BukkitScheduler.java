// Stand-in for Bukkit's BukkitScheduler (stubs/): repeating tasks run on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private static class Task {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    /** The task runs delay ticks from now, then every period ticks (at least one). */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + delay, Math.max(1, period)));
        return tasks.size();
    }

    /** One server tick passes. */
    public void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (task.next <= currentTick) {
                task.next += task.period;
                task.runnable.run();
            }
        }
    }
}
