/*
 * Abstract base with no view fields; its constructor only forwards the component and root to
 * PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_chat_faq: no bound views. */
public abstract class StarItemChatFaqBinding extends PlainBinding {
  protected StarItemChatFaqBinding(Object component, View root) {
    super(component, root);
  }
}
