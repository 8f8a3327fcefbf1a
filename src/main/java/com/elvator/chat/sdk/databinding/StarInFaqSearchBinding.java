/*
 * Abstract base with no view fields; its constructor only forwards component and root to
 * PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_in_faq_search: no bound views. */
public abstract class StarInFaqSearchBinding extends PlainBinding {
  protected StarInFaqSearchBinding(Object component, View root) {
    super(component, root);
  }
}
