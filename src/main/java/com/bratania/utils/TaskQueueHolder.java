/*
 * Holds one TaskQueue, created when the class loads, so no locking is needed.
 */
package com.bratania.utils;

/**
 * The app's one download queue.
 */
public final class TaskQueueHolder {

	private static final TaskQueue instance = new TaskQueue();

	public static TaskQueue getInstance() {
		return instance;
	}
}
