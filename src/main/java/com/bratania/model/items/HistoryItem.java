/*
 * An immutable record of one visited page: its row id, title, URL, visit time and favicon bytes.
 */
package com.bratania.model.items;

/**
 * One visited page.
 */
public class HistoryItem {

	private final long id;
	private final String title;
	private final String url;
	private final long date;
	private final byte[] favicon;

	public HistoryItem(long id, String title, String url, long date, byte[] favicon) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.date = date;
		this.favicon = favicon;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public long getDate() {
		return date;
	}

	/**
	 * Returns the array itself, so a caller that changes it changes this item too.
	 */
	public byte[] getFavicon() {
		return favicon;
	}
}
