/*
 * Abstract base with no view fields; it just forwards the component and root to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_in_service: no bound views. */
public abstract class StarInServiceBinding extends PlainBinding {
  protected StarInServiceBinding(Object component, View root) {
    super(component, root);
  }
}
