/*
 * Holds no view fields; construction passes straight to PlainBinding, which sets the root's
 * binding tag.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** fragment_preview_image: no bound views. */
public abstract class FragmentPreviewImageBinding extends PlainBinding {
  protected FragmentPreviewImageBinding(Object component, View root) {
    super(component, root);
  }
}
