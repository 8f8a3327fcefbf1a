/*
 * Abstract holder for four views: a ConstraintLayout, a RecyclerView, a WTextView and a
 * StarRichTextView. A subclass fills them once through the constructor, and each is kept in a
 * public final field.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.rich.StarRichTextView;

/** Typed handle on star_layout_msg_automate_flow: the views the code reads in it. */
public abstract class StarLayoutMsgAutomateFlowBinding extends PlainBinding {
  @NonNull
  public final ConstraintLayout layoutMsgContent;
  @NonNull
  public final RecyclerView rvAutoFlow;
  @NonNull
  public final WTextView tvPromptTime;
  @NonNull
  public final StarRichTextView viewRich;

  /**
   * The four parameter types differ. Unless one of these types extends another, a swapped argument
   * in a subclass's super call fails to compile instead of binding silently to the wrong field.
   */
  protected StarLayoutMsgAutomateFlowBinding(Object component, View root,
      ConstraintLayout layoutMsgContent, RecyclerView rvAutoFlow, WTextView tvPromptTime,
      StarRichTextView viewRich) {
    super(component, root);
    this.layoutMsgContent = layoutMsgContent;
    this.rvAutoFlow = rvAutoFlow;
    this.tvPromptTime = tvPromptTime;
    this.viewRich = viewRich;
  }
}
