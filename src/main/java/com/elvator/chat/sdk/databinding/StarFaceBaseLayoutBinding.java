/*
 * A type-only binding: nothing is read from the layout, and PlainBinding sets the root's tag.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_face_base_layout: no bound views. */
public abstract class StarFaceBaseLayoutBinding extends PlainBinding {
  protected StarFaceBaseLayoutBinding(Object component, View root) {
    super(component, root);
  }
}
