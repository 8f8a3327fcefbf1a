/*
 * Holds no views of its own and passes the component and root straight up to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_faq_file: no bound views. */
public abstract class StarItemFaqFileBinding extends PlainBinding {
  protected StarItemFaqFileBinding(Object component, View root) {
    super(component, root);
  }
}
