/*
 * An empty binding type whose construction passes straight to PlainBinding, which sets the root's
 * tag.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_act_handler_file: no bound views. */
public abstract class StarActHandlerFileBinding extends PlainBinding {
  protected StarActHandlerFileBinding(Object component, View root) {
    super(component, root);
  }
}
