/*
 * Abstract base whose constructor just forwards the component and the root view to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_cus_btn_menu: no bound views. */
public abstract class StarItemCusBtnMenuBinding extends PlainBinding {
  protected StarItemCusBtnMenuBinding(Object component, View root) {
    super(component, root);
  }
}
