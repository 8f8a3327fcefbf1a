/*
 * Binding for star_view_imageload that holds no views and only passes the component and root on.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_view_imageload: no bound views. */
public abstract class StarViewImageloadBinding extends PlainBinding {
  protected StarViewImageloadBinding(Object component, View root) {
    super(component, root);
  }
}
