/*
 * Describes one site tile: its id, type, name, URL, icon sources and flags.
 */
package com.bratania.model.items;

/**
 * A site of the home site grid. Stored ones have an icon file (icon_loc); built-in ones an icon
 * resource (iconRes).
 */
public class NineItem {

	public int id;
	public int tp;
	public String name;
	public String url;
	public String referer;
	public String icon;
	public String icon_loc;
	public boolean isnew;
	public boolean ishot;
	public boolean isInst;
	public long createtime;
	/**
	 * -1 means no resource. NineGridAdapter uses iconRes only when it is above 0, so items from
	 * the full constructor fall back to icon_loc.
	 */
	public int iconRes = -1;

	public NineItem(int id, int tp, String name, String url, String referer, String icon, String icon_loc,
			boolean isnew, boolean ishot, boolean isInst, long createtime) {
		this.id = id;
		this.tp = tp;
		this.name = name;
		this.url = url;
		this.referer = referer;
		this.icon = icon;
		this.icon_loc = icon_loc;
		this.isnew = isnew;
		this.ishot = ishot;
		this.isInst = isInst;
		this.createtime = createtime;
	}

	/**
	 * Leaves tp, the flags and createtime at their defaults.
	 */
	public NineItem(int id, String name, String url, int iconRes) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.iconRes = iconRes;
	}
}
