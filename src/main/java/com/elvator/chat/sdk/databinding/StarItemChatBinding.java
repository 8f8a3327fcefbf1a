/*
 * No fields here; the protected constructor hands the component and root to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_chat: no bound views. */
public abstract class StarItemChatBinding extends PlainBinding {
  protected StarItemChatBinding(Object component, View root) {
    super(component, root);
  }
}
