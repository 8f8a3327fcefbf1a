/*
 * An empty binding type whose constructor only forwards to PlainBinding, which marks the root with
 * it.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** activity_preview_layout: no bound views. */
public abstract class ActivityPreviewLayoutBinding extends PlainBinding {
  protected ActivityPreviewLayoutBinding(Object component, View root) {
    super(component, root);
  }
}
