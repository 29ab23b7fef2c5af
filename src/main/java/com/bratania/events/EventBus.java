/*
 * A single process-wide bus that calls every registered listener synchronously, in registration
 * order, with the event name and its data.
 */
package com.bratania.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted event to every registered listener, at once, on the poster's thread.
 */
public final class EventBus {

	private static final EventBus instance = new EventBus();

	/**
	 * Copy-on-write lets a listener register or unregister during post without a
	 * ConcurrentModificationException; the loop sees the list as it was when post began.
	 */
	private final List<BrowserEventListener> listeners = new CopyOnWriteArrayList<BrowserEventListener>();

	public static EventBus getInstance() {
		return instance;
	}

	public void register(BrowserEventListener listener) {
		// Registering the same listener twice has no effect.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregister(BrowserEventListener listener) {
		listeners.remove(listener);
	}

	public void post(String event, Object data) {
		for (BrowserEventListener listener : listeners) {
			listener.onEvent(event, data);
		}
	}
}
