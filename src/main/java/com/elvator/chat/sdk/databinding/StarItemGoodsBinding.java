/*
 * No fields here; the protected constructor hands the component and root to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_goods: no bound views. */
public abstract class StarItemGoodsBinding extends PlainBinding {
  protected StarItemGoodsBinding(Object component, View root) {
    super(component, root);
  }
}
