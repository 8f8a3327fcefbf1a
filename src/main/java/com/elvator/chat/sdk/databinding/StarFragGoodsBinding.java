/*
 * A type-only binding; its root goes to PlainBinding, which tags it.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_frag_goods: no bound views. */
public abstract class StarFragGoodsBinding extends PlainBinding {
  protected StarFragGoodsBinding(Object component, View root) {
    super(component, root);
  }
}
