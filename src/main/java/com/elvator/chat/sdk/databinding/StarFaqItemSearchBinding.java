/*
 * An empty binding type whose constructor forwards to PlainBinding, which marks the root with it.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_faq_item_search: no bound views. */
public abstract class StarFaqItemSearchBinding extends PlainBinding {
  protected StarFaqItemSearchBinding(Object component, View root) {
    super(component, root);
  }
}
