/*
 * Holds no views of its own and passes the component and root straight up to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_msg_tab: no bound views. */
public abstract class StarItemMsgTabBinding extends PlainBinding {
  protected StarItemMsgTabBinding(Object component, View root) {
    super(component, root);
  }
}
