/*
 * Holds a site's id, name, URL and icon string; the constructor leaves isadd false.
 */
package com.bratania.model.items;

/**
 * A site offered by the nav centre (Gson maps the fields by name); isadd once it is on the home
 * grid.
 */
public class NineNetItem {

	public int id;
	public String name;
	public String url;
	public String icon;
	public boolean isadd;

	public NineNetItem(int id, String name, String url, String icon) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.icon = icon;
	}
}
