/*
 * An immutable suggestion: a title and a URL paired with a float score, note, for how well it fits
 * the typed text.
 */
package com.bratania.model.items;

/**
 * A suggested address for typed text, with a note of how well it fits.
 */
public class UrlSuggestionItem {

	private final String title;
	private final String url;
	private final float note;

	public UrlSuggestionItem(String title, String url, float note) {
		this.title = title;
		this.url = url;
		this.note = note;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public float getNote() {
		return note;
	}
}
