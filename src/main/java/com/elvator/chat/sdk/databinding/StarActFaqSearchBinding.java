/*
 * A type-only binding: nothing is read from the layout, and PlainBinding tags the root.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_act_faq_search: no bound views. */
public abstract class StarActFaqSearchBinding extends PlainBinding {
  protected StarActFaqSearchBinding(Object component, View root) {
    super(component, root);
  }
}
