/* Stand-in for the speech SDK's recognition result (not served by any registry): the result JSON. */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
