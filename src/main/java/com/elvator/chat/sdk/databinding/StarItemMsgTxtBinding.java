package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Typed handle on star_item_msg_txt: the views the code reads in it. */
public abstract class StarItemMsgTxtBinding extends PlainBinding {
  @NonNull
  public final TextView tvContent;
  @NonNull
  public final TextView tvOtherType;

  protected StarItemMsgTxtBinding(Object component, View root, TextView tvContent,
      TextView tvOtherType) {
    super(component, root);
    this.tvContent = tvContent;
    this.tvOtherType = tvOtherType;
  }
}
