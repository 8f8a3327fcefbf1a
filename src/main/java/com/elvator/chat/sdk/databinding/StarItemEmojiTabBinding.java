/*
 * No fields here; the protected constructor hands the component and root view to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_emoji_tab: no bound views. */
public abstract class StarItemEmojiTabBinding extends PlainBinding {
  protected StarItemEmojiTabBinding(Object component, View root) {
    super(component, root);
  }
}
