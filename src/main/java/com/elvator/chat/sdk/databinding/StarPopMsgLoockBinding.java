/*
 * Binding for star_pop_msg_loock that holds no views and only passes the component and root on.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_pop_msg_loock: no bound views. */
public abstract class StarPopMsgLoockBinding extends PlainBinding {
  protected StarPopMsgLoockBinding(Object component, View root) {
    super(component, root);
  }
}
