/*
 * Holds one wallpaper row as the app uses it, with public fields set once by the constructor and
 * changed in place by callers.
 */
package com.bratania.model.items;

/**
 * A wallpaper of the WALLPAPER table: built-in (-2), added from the gallery (type 1) or taken from
 * the wallpaper centre (type 2), with its picture's path.
 */
public class WallPaperItem {

	public int id;
	/**
	 * Used together with id: -2 marks a built-in wallpaper, 1 a gallery picture and 2 a download.
	 */
	public int type;
	public String title;
	public String path;
	public String url;
	/**
	 * Marks the wallpaper that is currently applied.
	 */
	public boolean isselected;

	public WallPaperItem(int id, int type, String title, String path, String url, boolean isselected) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.path = path;
		this.url = url;
		this.isselected = isselected;
	}
}
