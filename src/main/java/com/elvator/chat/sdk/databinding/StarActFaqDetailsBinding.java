/*
 * A binding type with no view fields; only the root reaches PlainBinding, which tags it.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_act_faq_details: no bound views. */
public abstract class StarActFaqDetailsBinding extends PlainBinding {
  protected StarActFaqDetailsBinding(Object component, View root) {
    super(component, root);
  }
}
