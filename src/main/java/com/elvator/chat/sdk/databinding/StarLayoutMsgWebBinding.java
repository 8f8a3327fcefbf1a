/*
 * Holds the progress bar, the prompt time text and the MyWebView of star_layout_msg_web. Each is
 * final and set once by the protected constructor, after PlainBinding takes the component and
 * root.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import com.elvator.chat.sdk.common.view.MyWebView;
import com.elvator.chat.sdk.common.view.WTextView;

/** Typed handle on star_layout_msg_web: the views the code reads in it. */
public abstract class StarLayoutMsgWebBinding extends PlainBinding {
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final WTextView tvPromptTime;
  @NonNull
  public final MyWebView webViewMsg;

  protected StarLayoutMsgWebBinding(Object component, View root, ProgressBar progressBar,
      WTextView tvPromptTime, MyWebView webViewMsg) {
    super(component, root);
    this.progressBar = progressBar;
    this.tvPromptTime = tvPromptTime;
    this.webViewMsg = webViewMsg;
  }
}
