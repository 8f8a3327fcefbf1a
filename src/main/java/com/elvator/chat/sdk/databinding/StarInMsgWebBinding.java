/*
 * No fields here; the protected constructor hands the component and root to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_in_msg_web: no bound views. */
public abstract class StarInMsgWebBinding extends PlainBinding {
  protected StarInMsgWebBinding(Object component, View root) {
    super(component, root);
  }
}
