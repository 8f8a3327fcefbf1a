/*
 * A type-only binding whose constructor passes to PlainBinding, which tags the root.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_in_chat_selector: no bound views. */
public abstract class StarInChatSelectorBinding extends PlainBinding {
  protected StarInChatSelectorBinding(Object component, View root) {
    super(component, root);
  }
}
