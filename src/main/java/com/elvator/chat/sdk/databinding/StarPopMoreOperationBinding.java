/*
 * Binding for star_pop_more_operation that holds no views and only passes the component and root
 * on.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_pop_more_operation: no bound views. */
public abstract class StarPopMoreOperationBinding extends PlainBinding {
  protected StarPopMoreOperationBinding(Object component, View root) {
    super(component, root);
  }
}
