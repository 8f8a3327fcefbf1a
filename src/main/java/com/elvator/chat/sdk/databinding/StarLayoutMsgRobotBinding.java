/*
 * Abstract holder for seven views: two ImageViews, a LinearLayout, two RecyclerViews, a WTextView
 * and a TextView. The constructor sets each one once in a public final field.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.common.view.WTextView;

/** Typed handle on star_layout_msg_robot: the views the code reads in it. */
public abstract class StarLayoutMsgRobotBinding extends PlainBinding {
  @NonNull
  public final ImageView imgRefresh;
  @NonNull
  public final ImageView imgSpeechRefresh;
  @NonNull
  public final LinearLayout layoutLeftRoot;
  @NonNull
  public final RecyclerView rvRobot;
  @NonNull
  public final RecyclerView rvTab;
  @NonNull
  public final WTextView tvPromptTime;
  @NonNull
  public final TextView tvTitle;

  /**
   * imgRefresh and imgSpeechRefresh share ImageView, and rvRobot and rvTab share RecyclerView. A
   * subclass that swaps either pair in its super call still compiles but binds the wrong views.
   */
  protected StarLayoutMsgRobotBinding(Object component, View root, ImageView imgRefresh,
      ImageView imgSpeechRefresh, LinearLayout layoutLeftRoot, RecyclerView rvRobot,
      RecyclerView rvTab, WTextView tvPromptTime, TextView tvTitle) {
    super(component, root);
    this.imgRefresh = imgRefresh;
    this.imgSpeechRefresh = imgSpeechRefresh;
    this.layoutLeftRoot = layoutLeftRoot;
    this.rvRobot = rvRobot;
    this.rvTab = rvTab;
    this.tvPromptTime = tvPromptTime;
    this.tvTitle = tvTitle;
  }
}
