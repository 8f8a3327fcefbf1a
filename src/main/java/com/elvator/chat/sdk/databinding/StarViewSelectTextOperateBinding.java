/*
 * Binding for star_view_select_text_operate that holds no views and only passes the component and
 * root on.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_view_select_text_operate: no bound views. */
public abstract class StarViewSelectTextOperateBinding extends PlainBinding {
  protected StarViewSelectTextOperateBinding(Object component, View root) {
    super(component, root);
  }
}
