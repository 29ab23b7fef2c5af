/*
 * Callbacks that a speech recognizer makes on its listener while a session runs. It reports
 * volume, results with a flag for the last one, raw events, errors, and the start and end of
 * speech.
 */
package com.bratania.ui.components;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * What a VoiceRecognizer reports while it listens.
 */
public interface VoiceResultListener {

	void onVolumeChanged(int volume);

	void onResult(RecognizerResult result, boolean isLast);

	void onEvent(int eventType, int arg1, int arg2, String message);

	void onError(SpeechError error);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	/** Listening has ended without a result, or its view was dismissed. */
	void onRecognitionEnd();
}
