/*
 * A binding type without view fields; PlainBinding marks the root with the binding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_in_chat_reply: no bound views. */
public abstract class StarInChatReplyBinding extends PlainBinding {
  protected StarInChatReplyBinding(Object component, View root) {
    super(component, root);
  }
}
