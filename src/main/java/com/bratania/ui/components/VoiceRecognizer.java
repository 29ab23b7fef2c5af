/*
 * Wraps one SpeechRecognizer created in the constructor. On startListening it registers itself as
 * the recognizer's listener and forwards every callback to the VoiceResultListener set by
 * setListener. Every forwarding callback needs that listener, so setListener must come before
 * startListening.
 */
package com.bratania.ui.components;

import android.content.Context;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Speech to text through the speech SDK's recognizer, reported to one VoiceResultListener.
 */
public class VoiceRecognizer implements RecognizerListener {

	private final SpeechRecognizer recognizer;
	private VoiceResultListener listener;

	public VoiceRecognizer(Context context) {
		recognizer = SpeechRecognizer.createRecognizer(context);
	}

	public void setListener(VoiceResultListener listener) {
		this.listener = listener;
	}

	public boolean isListening() {
		return recognizer.isListening();
	}

	public void startListening() {
		// Passing this routes the recognizer's callbacks to the methods below. Each call registers
		// the same object again.
		recognizer.startListening(this);
	}

	public void stopListening() {
		recognizer.stopListening();
	}

	public void cancel() {
		recognizer.cancel();
	}

	/** Tells the listener that listening is over, e.g. because its view was dismissed. */
	public void notifyListener() {
		// Cancels only a session that is active, but still notifies the listener when none was, so
		// it always sees an end.
		if (recognizer.isListening()) {
			recognizer.cancel();
		}
		// This is the only method here that allows no listener to be set.
		if (listener != null) {
			listener.onRecognitionEnd();
		}
	}

	@Override
	public void onVolumeChanged(int volume) {
		// Like every forwarding callback below, this calls the listener directly and requires one
		// to be set.
		listener.onVolumeChanged(volume);
	}

	@Override
	public void onBeginOfSpeech() {
		listener.onBeginOfSpeech();
	}

	@Override
	public void onEndOfSpeech() {
		listener.onEndOfSpeech();
	}

	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		// isLast is passed through unchanged, so the listener can tell which chunk is the final
		// one.
		listener.onResult(result, isLast);
	}

	@Override
	public void onError(SpeechError error) {
		listener.onError(error);
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, String message) {
		listener.onEvent(eventType, arg1, arg2, message);
	}
}
