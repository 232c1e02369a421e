/*
 * Static holder for one scheduled thread pool and a list of Runnables to run at shutdown. init
 * must come before scheduleAtFixedRate, schedule or destroy, which otherwise hit a null scheduler.
 */
package com.cyvolio.generator.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskManager {

	private static ScheduledExecutorService scheduler;

	/** 系统关闭时执行的任务list */
	private static List<Runnable> shutdownTaskList = new ArrayList<Runnable>();

	public static void init(int corePoolSize) {
		// Calling init again replaces the scheduler without shutting down the earlier one.
		scheduler = Executors.newScheduledThreadPool(corePoolSize);
	}

	public static void scheduleAtFixedRate(Runnable command, long initialDelay,
			long period, TimeUnit unit) {
		scheduler.scheduleAtFixedRate(command, initialDelay, period, unit);
	}

	public static void schedule(Runnable command, long delay, TimeUnit unit) {
		scheduler.schedule(command, delay, unit);
	}

	public static void destroy() {
		// Stops new submissions; under the JDK's default policy periodic tasks stop repeating, and
		// this call does not wait for running ones.
		scheduler.shutdown();
	}

	public static void excuteShutdownTask() {
		// Runs tasks in insertion order on the caller's thread; an exception from one stops the
		// rest.
		for (Runnable task : shutdownTaskList) {
			task.run();
		}
	}

	public static void addToShutdownTask(Runnable task) {
		if (shutdownTaskList == null) {
			shutdownTaskList = new ArrayList<Runnable>();
		}
		shutdownTaskList.add(task);
	}

	public static int getShutdownTaskListSize() {
		if (shutdownTaskList == null)
			return 0;
		return shutdownTaskList.size();
	}
}
