/*
 * Holds no views of its own and passes the component and root straight up to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_in_goods_info: no bound views. */
public abstract class StarInGoodsInfoBinding extends PlainBinding {
  protected StarInGoodsInfoBinding(Object component, View root) {
    super(component, root);
  }
}
