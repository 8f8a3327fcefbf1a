package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Typed handle on star_in_msg_goods: the views the code reads in it. */
public abstract class StarInMsgGoodsBinding extends PlainBinding {
  @NonNull
  public final RecyclerView rvGoods;

  protected StarInMsgGoodsBinding(Object component, View root, RecyclerView rvGoods) {
    super(component, root);
    this.rvGoods = rvGoods;
  }
}
