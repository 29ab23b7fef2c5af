/*
 * Joins the words with no separator. For example, ws [{cw:[{w:"he"}]},{cw:[{w:"llo"}]}] gives
 * "hello".
 */
package com.bratania.ui.components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the words of a speech result: the first candidate ("cw"[0]."w") of each word ("ws").
 */
public final class JsonResultParser {

	public static String parseResult(String json) throws JSONException {
		StringBuilder text = new StringBuilder();
		JSONArray words = new JSONObject(json).getJSONArray("ws");
		for (int i = 0; i < words.length(); i++) {
			// A word with an empty cw array, or with a missing key, makes the whole call throw
			// JSONException.
			text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
		}
		return text.toString();
	}
}
