/*
 * Abstract holder for four TextViews that a subclass locates and passes in, fixed in final fields
 * once constructed.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Typed handle on star_in_order_info: the views the code reads in it. */
public abstract class StarInOrderInfoBinding extends PlainBinding {
  @NonNull
  public final TextView tvOrderGoodsStatus;
  @NonNull
  public final TextView tvOrderNo;
  @NonNull
  public final TextView tvOrderStatusName;
  @NonNull
  public final TextView tvOrderTime;

  /**
   * Subclasses must pass the four views in exactly this order; all are TextView, so a swapped pair
   * still compiles and binds the wrong text.
   */
  protected StarInOrderInfoBinding(Object component, View root, TextView tvOrderGoodsStatus,
      TextView tvOrderNo, TextView tvOrderStatusName, TextView tvOrderTime) {
    super(component, root);
    this.tvOrderGoodsStatus = tvOrderGoodsStatus;
    this.tvOrderNo = tvOrderNo;
    this.tvOrderStatusName = tvOrderStatusName;
    this.tvOrderTime = tvOrderTime;
  }
}
