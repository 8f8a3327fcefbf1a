/*
 * Binding for star_pop_msg_look_details that holds no views and only passes the component and root
 * on.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_pop_msg_look_details: no bound views. */
public abstract class StarPopMsgLookDetailsBinding extends PlainBinding {
  protected StarPopMsgLookDetailsBinding(Object component, View root) {
    super(component, root);
  }
}
