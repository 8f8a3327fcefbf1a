/*
 * Abstract base with no view fields; its constructor only forwards the component and root to
 * PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_msg_tab3: no bound views. */
public abstract class StarItemMsgTab3Binding extends PlainBinding {
  protected StarItemMsgTab3Binding(Object component, View root) {
    super(component, root);
  }
}
