/*
 * An empty binding type; the constructor only forwards to PlainBinding, which marks the root.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_chat_item_reply: no bound views. */
public abstract class StarChatItemReplyBinding extends PlainBinding {
  protected StarChatItemReplyBinding(Object component, View root) {
    super(component, root);
  }
}
