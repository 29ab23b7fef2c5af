/*
 * Carries one catalogue entry from the server's reply, with its title and two image addresses.
 */
package com.bratania.model.items;

/**
 * A wallpaper of the server's catalogue (Gson maps the fields by name).
 */
public class WallPaperNetItem {

	public int id;
	public String title;
	public String thumb;
	public String url;
}
