/*
 * Abstract holder for two AndRatingBar views, stored in public final fields that subclasses fill
 * through the constructor.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar;

/** Typed handle on star_item_msg_service_comment: the views the code reads in it. */
public abstract class StarItemMsgServiceCommentBinding extends PlainBinding {
  @NonNull
  public final AndRatingBar ratingBar;
  @NonNull
  public final AndRatingBar ratingBarGame;

  /**
   * Both parameters share one type, so callers must keep ratingBar before ratingBarGame.
   */
  protected StarItemMsgServiceCommentBinding(Object component, View root, AndRatingBar ratingBar,
      AndRatingBar ratingBarGame) {
    super(component, root);
    this.ratingBar = ratingBar;
    this.ratingBarGame = ratingBarGame;
  }
}
