/*
 * Abstract base whose constructor only forwards the component and the root view to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_auto_flow: no bound views. */
public abstract class StarItemAutoFlowBinding extends PlainBinding {
  protected StarItemAutoFlowBinding(Object component, View root) {
    super(component, root);
  }
}
