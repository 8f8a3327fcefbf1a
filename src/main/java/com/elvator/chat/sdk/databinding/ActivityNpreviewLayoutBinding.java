/*
 * The type callers hold for this layout; its only work, tagging the root, happens in PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** activity_npreview_layout: no bound views. */
public abstract class ActivityNpreviewLayoutBinding extends PlainBinding {
  protected ActivityNpreviewLayoutBinding(Object component, View root) {
    super(component, root);
  }
}
