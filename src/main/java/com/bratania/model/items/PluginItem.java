/*
 * A plain record for an app-centre entry, with public fields and read-only getters.
 */
package com.bratania.model.items;

/**
 * An app of the app centre, as the server lists it (Gson maps the fields by name); packname is
 * filled once its package is installed.
 */
public class PluginItem {

	public int id;
	public String name;
	public String url;
	public String icon_sm;
	public String size;
	public String company;
	public String appdesc;
	public String[] images;
	public int up;
	/**
	 * PluginStore sets inst when a package matching packname is reported installed, and only items
	 * with inst true go into its id list.
	 */
	public boolean inst;
	public String referer;
	public String packname;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getIcon_sm() {
		return icon_sm;
	}

	public String getSize() {
		return size;
	}

	public String getCompany() {
		return company;
	}

	public String getAppdesc() {
		return appdesc;
	}

	public String[] getImages() {
		return images;
	}

	public int getUp() {
		return up;
	}

	public boolean isInst() {
		return inst;
	}
}
