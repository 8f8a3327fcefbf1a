/*
 * Exposes the five views of star_msg_speech_like as final fields: two images, a content text, the
 * prompt time and the rich text view. The protected constructor sets each once, after first
 * passing the component and root to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.rich.StarRichTextView;

/** Typed handle on star_msg_speech_like: the views the code reads in it. */
public abstract class StarMsgSpeechLikeBinding extends PlainBinding {
  @NonNull
  public final ImageView imgLike;
  @NonNull
  public final ImageView imgStepOn;
  @NonNull
  public final TextView tvContent;
  @NonNull
  public final WTextView tvPromptTime;
  @NonNull
  public final StarRichTextView viewRich;

  protected StarMsgSpeechLikeBinding(Object component, View root, ImageView imgLike,
      ImageView imgStepOn, TextView tvContent, WTextView tvPromptTime, StarRichTextView viewRich) {
    super(component, root);
    this.imgLike = imgLike;
    this.imgStepOn = imgStepOn;
    this.tvContent = tvContent;
    this.tvPromptTime = tvPromptTime;
    this.viewRich = viewRich;
  }
}
