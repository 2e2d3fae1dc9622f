// Stand-in for the Bukkit API, not the real one: runs each task on the tick it falls due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private record Task(Plugin plugin, Runnable task, long due) {
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long now;

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Task(plugin, task, now + delay));
	}

	/**
	 * One tick passes: each task now due runs, in the order it was scheduled.
	 */
	public void tick() {
		now++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.due() <= now) {
				tasks.remove(task);
				task.task().run();
			}
		}
	}

	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin() == plugin);
	}
}
