/*
 * Abstract holder for three views: two typed only as View and one WTextView. A subclass supplies
 * them once, and each is stored in a public final field.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import com.elvator.chat.sdk.common.view.WTextView;

/** Typed handle on star_item_msg_goods: the views the code reads in it. */
public abstract class StarItemMsgGoodsBinding extends PlainBinding {
  @NonNull
  public final View inMsgGoods;
  @NonNull
  public final View inOrderInfo;
  @NonNull
  public final WTextView tvPromptTime;

  /**
   * inMsgGoods precedes inOrderInfo; both are View, so swapping them in a super call goes
   * unnoticed by the compiler.
   */
  protected StarItemMsgGoodsBinding(Object component, View root, View inMsgGoods, View inOrderInfo,
      WTextView tvPromptTime) {
    super(component, root);
    this.inMsgGoods = inMsgGoods;
    this.inOrderInfo = inOrderInfo;
    this.tvPromptTime = tvPromptTime;
  }
}
