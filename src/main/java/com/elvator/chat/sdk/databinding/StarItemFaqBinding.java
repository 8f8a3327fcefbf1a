/*
 * Abstract base with no view fields; it only forwards the component and root to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_faq: no bound views. */
public abstract class StarItemFaqBinding extends PlainBinding {
  protected StarItemFaqBinding(Object component, View root) {
    super(component, root);
  }
}
