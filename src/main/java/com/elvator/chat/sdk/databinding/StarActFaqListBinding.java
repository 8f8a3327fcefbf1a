/*
 * An empty binding type; its constructor just forwards to PlainBinding, which marks the root.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_act_faq_list: no bound views. */
public abstract class StarActFaqListBinding extends PlainBinding {
  protected StarActFaqListBinding(Object component, View root) {
    super(component, root);
  }
}
