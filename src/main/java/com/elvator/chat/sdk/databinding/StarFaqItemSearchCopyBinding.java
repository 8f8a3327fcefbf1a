/*
 * A binding type holding no views; PlainBinding tags the root with this binding and does nothing
 * else.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_faq_item_search_copy: no bound views. */
public abstract class StarFaqItemSearchCopyBinding extends PlainBinding {
  protected StarFaqItemSearchCopyBinding(Object component, View root) {
    super(component, root);
  }
}
