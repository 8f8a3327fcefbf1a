/*
 * Binding for star_preview_topbar that holds no views and only passes the component and root on.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_preview_topbar: no bound views. */
public abstract class StarPreviewTopbarBinding extends PlainBinding {
  protected StarPreviewTopbarBinding(Object component, View root) {
    super(component, root);
  }
}
