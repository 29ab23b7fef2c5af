/*
 * Receives the speech recognizer's callbacks and turns them into UI updates on the voice panel.
 * Those updates include mic scaling by volume, status text, a spinner, error text, and closing the
 * panel. Each change to a view is wrapped in a small runnable and posted to a main-looper handler,
 * or in one case to the error view, so callbacks may arrive on any thread. A final result is
 * parsed to text, written into the nav view's search box and searched.
 */
package com.bratania.ui.components;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.R;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

final class VoiceRecognizerListener implements VoiceResultListener {
   
   final CustomUrlNavView navView;
   final View rootView;
   final View errorRoot;
   ImageView loadingIcon;
   TextView errorText;
   /**
    * The handler is bound to the main looper, so each runnable posted through it touches views on
    * the UI thread.
    */
   private Handler handler;
   /**
    * The icon's tag stores the last posted scale as a Float, so `setMicLevel` can skip repeated
    * updates.
    */
   private ImageView micIcon;
   private int iconWidth;
   private int iconHeight;
   private Runnable hideErrorRunnable;
   
   VoiceRecognizerListener(CustomUrlNavView view, View rootView, View errorRoot) {
      this.navView = view;
      this.rootView = rootView;
      this.errorRoot = errorRoot;
      this.micIcon = (ImageView)this.rootView.findViewById(R.id.ud_vos_s);
      this.errorText = (TextView)this.errorRoot.findViewById(R.id.ud_search_vos_err_text);
      this.loadingIcon = (ImageView)this.rootView.findViewById(R.id.ud_vos_vos_r);
      // The base size is captured once, here in the constructor. Each scale is applied to this
      // size, not to the current one.
      this.iconWidth = this.micIcon.getWidth();
      this.iconHeight = this.micIcon.getHeight();
      this.handler = new Handler(Looper.getMainLooper());
      this.hideErrorRunnable = new HideErrorTextRunnable(this);
   }
   
   @Override
   public final void onVolumeChanged(int volume) {
      // Volume maps to a scale in steps of 0.1. For example, volume 30 gives 30/6 = 5.0, which
      // rounds to 5, so the scale is 1.0 + 0.5 = 1.5. Volume 13 gives about 2.17, which rounds to
      // 2, so the scale is 1.2. Volume 0 gives 1.0.
      this.setMicLevel(1.0F + Math.round(volume / 6.0F) / 10.0F);
   }
   
   @Override
   public final void onResult(RecognizerResult result, boolean isLast) {
      try {
         this.setMicLevel(1.0F);
         this.hideLoadingIcon();
         String text = JsonResultParser.parseResult(result.getResultString());
         if(!TextUtils.isEmpty(text)) {
            // The parsed text is written and searched on the main thread. An empty parse result
            // changes nothing in the search box.
            this.handler.postDelayed(new SetResultTextRunnable(this, text), 0L);
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // The status text is hidden, the spinner cleared and the panel closed after every result,
         // even when parsing fails.
         this.updateErrorText(this.errorText, false, 0);
         this.hideLoadingIcon();
         this.handler.postDelayed(new HideViewRunnable(this, this.rootView), 0L);
      }
   }
   
   @Override
   public final void onEvent(int eventType, int arg1, int arg2, String message) {}
   
   @Override
   public final void onError(SpeechError error) {
      this.setMicLevel(1.0F);
      this.hideLoadingIcon();
      // The error is posted to the error text view itself about 10 ms later.
      this.errorText.postDelayed(new ShowSpeechErrorRunnable(this, error), 10L);
   }
   
   @Override
   public final void onEndOfSpeech() {
      this.setMicLevel(1.0F);
      this.updateErrorText(this.errorText, true, R.string.vos_error_find);
      // After speech ends, the status reads "find" and the spinner starts while the result is
      // pending.
      this.handler.postDelayed(new StartMicAnimRunnable(this), 10L);
   }
   
   @Override
   public final void onBeginOfSpeech() {
      this.setMicLevel(1.0F);
      this.updateErrorText(this.errorText, true, R.string.vos_error_ready);
   }
   
   @Override
   public final void onRecognitionEnd() {
      this.setMicLevel(1.0F);
      this.updateErrorText(this.errorText, false, 0);
      this.hideLoadingIcon();
      // A view that is INVISIBLE is left as it is.
      if(this.rootView.getVisibility() == View.VISIBLE) {
         this.rootView.setVisibility(View.GONE);
      }

   }
   
   /**
    * The first call always posts an update, because a missing tag counts as 0 and every level
    * passed in is at least 1.0. Later calls post only when the level differs from the last one.
    */
   private void setMicLevel(float level) {
      float currentLevel;
      if(this.micIcon.getTag() == null) {
         currentLevel = 0.0F;
      } else {
         currentLevel = (Float) this.micIcon.getTag();
      }

      if(currentLevel != level) {
         this.handler.postDelayed(new VolumeIconRunnable(this, this.micIcon, level, this.iconWidth, this.iconHeight), 0L);
         // The tag is updated right away, not when the runnable runs, so quick repeated calls with
         // the same level post only once.
         this.micIcon.setTag(level);
      }

   }
   
   private void updateErrorText(TextView textView, boolean visible, int resId) {
      this.handler.postDelayed(new UpdateTextRunnable(this, visible, textView, resId), 0L);
   }
   
   /**
    * The clear is posted 10 ms out, so it runs after a start that `onEndOfSpeech` posted at the
    * same delay earlier.
    */
   private void hideLoadingIcon() {
      this.handler.postDelayed(new ClearMicAnimRunnable(this), 10L);
   }
}
