/*
 * Abstract holder for five views: an ImageView, a RecyclerView, a WTextView, a plain View and a
 * StarRichTextView. The constructor fixes each one in a public final field.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.rich.StarRichTextView;

/** Typed handle on star_layout_msg_list: the views the code reads in it. */
public abstract class StarLayoutMsgListBinding extends PlainBinding {
  @NonNull
  public final ImageView imgSpeechRefresh;
  @NonNull
  public final RecyclerView rvRobot;
  @NonNull
  public final WTextView tvPromptTime;
  @NonNull
  public final View viewDivider;
  @NonNull
  public final StarRichTextView viewRich;

  /**
   * viewDivider is typed as View, so any view fits there. Subclasses must still pass the five
   * arguments in this order.
   */
  protected StarLayoutMsgListBinding(Object component, View root, ImageView imgSpeechRefresh,
      RecyclerView rvRobot, WTextView tvPromptTime, View viewDivider, StarRichTextView viewRich) {
    super(component, root);
    this.imgSpeechRefresh = imgSpeechRefresh;
    this.rvRobot = rvRobot;
    this.tvPromptTime = tvPromptTime;
    this.viewDivider = viewDivider;
    this.viewRich = viewRich;
  }
}
