package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import com.elvator.chat.sdk.common.view.WTextView;

/** Typed handle on star_system_message_layout: the views the code reads in it. */
public abstract class StarSystemMessageLayoutBinding extends PlainBinding {
  @NonNull
  public final WTextView tvPromptTime;

  protected StarSystemMessageLayoutBinding(Object component, View root, WTextView tvPromptTime) {
    super(component, root);
    this.tvPromptTime = tvPromptTime;
  }
}
