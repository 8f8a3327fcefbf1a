/*
 * Binding for star_vlive_face_grid_item that holds no views and only passes the component and root
 * on.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_vlive_face_grid_item: no bound views. */
public abstract class StarVliveFaceGridItemBinding extends PlainBinding {
  protected StarVliveFaceGridItemBinding(Object component, View root) {
    super(component, root);
  }
}
