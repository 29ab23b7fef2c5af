/*
 * Holds one voice-command row: the id, words, operation and levels are fixed when it is built, and
 * the two text fields are filled in later with what the command was matched against.
 */
package com.bratania.model.items;

/**
 * A voice command of the cmdlist table: its words (vname), its operation (oid), its level (tp) and
 * the level of its sub-commands (stp, 0 for none); with the text it was matched in.
 */
public class VoiceItem {

	private final int vid;
	private final String vname;
	private final int oid;
	private final int tp;
	/**
	 * 0 marks a command that has no sub-commands.
	 */
	private final int stp;
	private String allStr;
	private String matchStr;

	/**
	 * Sets neither allStr nor matchStr, so both stay null until their setters are called.
	 */
	public VoiceItem(int vid, String vname, int oid, int tp, int stp) {
		this.vid = vid;
		this.vname = vname;
		this.oid = oid;
		this.tp = tp;
		this.stp = stp;
	}

	public int getVid() {
		return vid;
	}

	public String getVName() {
		return vname;
	}

	public int getOid() {
		return oid;
	}

	public int getTp() {
		return tp;
	}

	public int getStp() {
		return stp;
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
