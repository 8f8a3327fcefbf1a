/*
 * Holds the six views of star_layout_msg_robot_speech as final public fields. The protected
 * constructor sets each one once, from views a subclass finds, after passing the component and
 * root to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.rich.StarRichTextView;

/** Typed handle on star_layout_msg_robot_speech: the views the code reads in it. */
public abstract class StarLayoutMsgRobotSpeechBinding extends PlainBinding {
  @NonNull
  public final ImageView imgSpeechRefresh;
  @NonNull
  public final LinearLayout layoutMsgContent;
  @NonNull
  public final RecyclerView rvRobot;
  @NonNull
  public final WTextView tvPromptTime;
  @NonNull
  public final View viewDivider;
  @NonNull
  public final StarRichTextView viewRich;

  protected StarLayoutMsgRobotSpeechBinding(Object component, View root, ImageView imgSpeechRefresh,
      LinearLayout layoutMsgContent, RecyclerView rvRobot, WTextView tvPromptTime, View viewDivider,
      StarRichTextView viewRich) {
    super(component, root);
    this.imgSpeechRefresh = imgSpeechRefresh;
    this.layoutMsgContent = layoutMsgContent;
    this.rvRobot = rvRobot;
    this.tvPromptTime = tvPromptTime;
    this.viewDivider = viewDivider;
    this.viewRich = viewRich;
  }
}
