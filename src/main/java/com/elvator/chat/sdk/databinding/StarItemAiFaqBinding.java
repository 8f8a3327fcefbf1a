/*
 * Holds no views of its own and passes the component and root up to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_ai_faq: no bound views. */
public abstract class StarItemAiFaqBinding extends PlainBinding {
  protected StarItemAiFaqBinding(Object component, View root) {
    super(component, root);
  }
}
