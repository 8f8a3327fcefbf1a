/*
 * Exposes the six views of star_layout_msg_service_right, among them a status image, a progress
 * bar and a file view typed only as View. The protected constructor sets each once.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.rich.StarRichTextView;

/** Typed handle on star_layout_msg_service_right: the views the code reads in it. */
public abstract class StarLayoutMsgServiceRightBinding extends PlainBinding {
  @NonNull
  public final ImageView imgStatus;
  @NonNull
  public final View inMsgFile;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final TextView tvCommentContent;
  @NonNull
  public final WTextView tvPromptTime;
  @NonNull
  public final StarRichTextView viewRich;

  /**
   * Each argument goes unchecked to the field of the same name, after PlainBinding has taken the
   * component and root.
   */
  protected StarLayoutMsgServiceRightBinding(Object component, View root, ImageView imgStatus,
      View inMsgFile, ProgressBar progressBar, TextView tvCommentContent, WTextView tvPromptTime,
      StarRichTextView viewRich) {
    super(component, root);
    this.imgStatus = imgStatus;
    this.inMsgFile = inMsgFile;
    this.progressBar = progressBar;
    this.tvCommentContent = tvCommentContent;
    this.tvPromptTime = tvPromptTime;
    this.viewRich = viewRich;
  }
}
