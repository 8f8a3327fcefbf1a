/*
 * Keeps the two views that star_layout_msg_service_left exposes, the prompt time text and the rich
 * text view. The protected constructor assigns each once, after PlainBinding takes the component
 * and root.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.rich.StarRichTextView;

/** Typed handle on star_layout_msg_service_left: the views the code reads in it. */
public abstract class StarLayoutMsgServiceLeftBinding extends PlainBinding {
  @NonNull
  public final WTextView tvPromptTime;
  @NonNull
  public final StarRichTextView viewRich;

  protected StarLayoutMsgServiceLeftBinding(Object component, View root, WTextView tvPromptTime,
      StarRichTextView viewRich) {
    super(component, root);
    this.tvPromptTime = tvPromptTime;
    this.viewRich = viewRich;
  }
}
