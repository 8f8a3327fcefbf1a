/*
 * A binding type without fields; PlainBinding tags the root and does nothing more.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_act_web: no bound views. */
public abstract class StarActWebBinding extends PlainBinding {
  protected StarActWebBinding(Object component, View root) {
    super(component, root);
  }
}
