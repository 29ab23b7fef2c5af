/*
 * A callback that takes an event name and its payload, which may be any object.
 */
package com.bratania.events;

/**
 * Receives the events posted on the EventBus.
 */
public interface BrowserEventListener {

	void onEvent(String event, Object data);
}
