/*
 * Abstract holder for nine views of one layout: a Button, an EditText, a LinearLayout, two
 * AndRatingBar views, a RecyclerView, two TextViews and a WTextView. Subclasses find these views
 * and pass them to the constructor. The constructor stores each one in a public final field, so a
 * binding's views never change after construction.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar;

/** Typed handle on star_it_msg_comment: the views the code reads in it. */
public abstract class StarItMsgCommentBinding extends PlainBinding {
  @NonNull
  public final Button btnSubmitComment;
  @NonNull
  public final EditText editComment;
  @NonNull
  public final LinearLayout layoutGameStar;
  @NonNull
  public final AndRatingBar ratingBar;
  @NonNull
  public final AndRatingBar ratingBarGame;
  @NonNull
  public final RecyclerView rvCommentGlossary;
  @NonNull
  public final TextView tvCommentTips;
  @NonNull
  public final TextView tvCommentTitle;
  @NonNull
  public final WTextView tvPromptTime;

  /**
   * Both rating bars are AndRatingBar and both tips/title views are TextView. Swapping ratingBar
   * with ratingBarGame, or tvCommentTips with tvCommentTitle, therefore compiles but binds the
   * wrong view.
   */
  protected StarItMsgCommentBinding(Object component, View root, Button btnSubmitComment,
      EditText editComment, LinearLayout layoutGameStar, AndRatingBar ratingBar,
      AndRatingBar ratingBarGame, RecyclerView rvCommentGlossary, TextView tvCommentTips,
      TextView tvCommentTitle, WTextView tvPromptTime) {
    super(component, root);
    this.btnSubmitComment = btnSubmitComment;
    this.editComment = editComment;
    this.layoutGameStar = layoutGameStar;
    this.ratingBar = ratingBar;
    this.ratingBarGame = ratingBarGame;
    this.rvCommentGlossary = rvCommentGlossary;
    this.tvCommentTips = tvCommentTips;
    this.tvCommentTitle = tvCommentTitle;
    this.tvPromptTime = tvPromptTime;
  }
}
