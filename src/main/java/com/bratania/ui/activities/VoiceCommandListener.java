/*
 * Receives speech recognition callbacks for MainActivity. Each result is parsed from its JSON form
 * to plain text and, if non-empty, run as a voice command. Recognizer errors become a short toast,
 * and the progress callbacks are ignored.
 */
package com.bratania.ui.activities;

import android.widget.Toast;

import com.bratania.ui.components.JsonResultParser;
import com.bratania.ui.components.VoiceResultListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONException;

/**
 * Hands the words heard on the voice page to MainActivity as a command; errors are shown.
 */
class VoiceCommandListener implements VoiceResultListener {

	private final MainActivity activity;

	VoiceCommandListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		try {
			// Every partial and final result is handled alike; isLast is not consulted, so each
			// chunk with text runs its own command.
			String text = JsonResultParser.parseResult(result.getResultString());
			if (text.length() > 0) {
				activity.runVoiceCommand(text);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(SpeechError error) {
		Toast.makeText(activity, error.getErrorDescription(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onVolumeChanged(int volume) {
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, String message) {
	}

	@Override
	public void onBeginOfSpeech() {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onRecognitionEnd() {
	}
}
