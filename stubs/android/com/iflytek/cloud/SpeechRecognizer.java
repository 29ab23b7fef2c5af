/*
 * Stand-in for the speech SDK's recognizer, which drives the microphone and a cloud service (not
 * served by any registry). It "hears" the text of the system property speech.heard: listening
 * reports the begin of speech, a volume, the end of speech, then the words as a result in the
 * SDK's JSON shape ({"ws":[{"cw":[{"w":word}]}...]}), or an error when nothing was heard.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean listening = false;
	private RecognizerListener listener;

	private final Runnable hear = new Runnable() {
		@Override
		public void run() {
			String heard = System.getProperty("speech.heard", "");
			listener.onBeginOfSpeech();
			// Volume comes from the text length, 3 per character up to 30, not from a microphone.
			listener.onVolumeChanged(Math.min(30, heard.length() * 3));
			listener.onEndOfSpeech();
			listening = false;
			if (heard.length() == 0) {
				listener.onError(new SpeechError(10118, "Nothing was heard"));
			} else {
				listener.onResult(new RecognizerResult(toJson(heard)), true);
			}
		}
	};

	public static SpeechRecognizer createRecognizer(Context context) {
		return new SpeechRecognizer();
	}

	static String toJson(String heard) {
		try {
			JSONArray words = new JSONArray();
			for (String word : heard.split("(?<= )")) {
				words.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word))));
			}
			return new JSONObject().put("ls", true).put("ws", words).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isListening() {
		return listening;
	}

	public void startListening(RecognizerListener listener) {
		this.listener = listener;
		listening = true;
		handler.removeCallbacks(hear);
		handler.postDelayed(hear, 100);
	}

	/** Ends listening now; what was heard is reported. */
	public void stopListening() {
		if (listening) {
			handler.removeCallbacks(hear);
			hear.run();
		}
	}

	public void cancel() {
		listening = false;
		handler.removeCallbacks(hear);
	}
}
