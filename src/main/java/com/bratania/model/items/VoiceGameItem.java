/*
 * Holds one game row for voice matching: its id, name and package name are fixed when it is built,
 * and the two text fields can be set afterwards to record what the game was matched against.
 */
package com.bratania.model.items;

/**
 * A game of the gamelist table, launched by its package name; with the text it was matched in.
 */
public class VoiceGameItem {

	private final int gid;
	private final String name;
	private final String packname;
	/**
	 * Not set by the constructor, so it stays null until setAllStr is called.
	 */
	private String allStr;
	private String matchStr;

	/**
	 * Leaves allStr null; matchStr is taken as given.
	 */
	public VoiceGameItem(int gid, String name, String packname, String matchStr) {
		this.gid = gid;
		this.name = name;
		this.packname = packname;
		this.matchStr = matchStr;
	}

	public int getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getPackname() {
		return packname;
	}

	public String getAllStr() {
		return allStr;
	}

	public void setAllStr(String allStr) {
		this.allStr = allStr;
	}

	public String getMatchStr() {
		return matchStr;
	}

	public void setMatchStr(String matchStr) {
		this.matchStr = matchStr;
	}
}
