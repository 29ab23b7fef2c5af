/*
 * Holds the signed-in user's profile as parsed from the server's reply; the two upload-time fields
 * start as empty strings, so a reply that leaves them out keeps them empty rather than null.
 */
package com.bratania.model.items;

/**
 * The signed-in user as the server describes them (Gson maps the fields by name). islogin is 1
 * while signed in; favuptime and navuptime are the cloud copies' upload times in seconds, empty
 * when there is none.
 */
public class UserInfoItem {

	public String username;
	public String nick;
	public int ulevel;
	public int jf;
	public int coin;
	public int gold;
	public String signature;
	public String favuptime = "";
	public String navuptime = "";
	public int msgcount;
	public int islogin;
}
