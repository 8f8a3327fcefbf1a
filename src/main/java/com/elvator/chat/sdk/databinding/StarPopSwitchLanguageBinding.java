/*
 * Binding for star_pop_switch_language that holds no views and only passes the component and root
 * on.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_pop_switch_language: no bound views. */
public abstract class StarPopSwitchLanguageBinding extends PlainBinding {
  protected StarPopSwitchLanguageBinding(Object component, View root) {
    super(component, root);
  }
}
