/*
 * A binding type with no view fields; construction reaches PlainBinding, which tags the root.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_chat_item_select: no bound views. */
public abstract class StarChatItemSelectBinding extends PlainBinding {
  protected StarChatItemSelectBinding(Object component, View root) {
    super(component, root);
  }
}
