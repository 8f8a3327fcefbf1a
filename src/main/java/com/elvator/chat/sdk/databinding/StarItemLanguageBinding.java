/*
 * Abstract base whose constructor just forwards the component and the root view to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_language: no bound views. */
public abstract class StarItemLanguageBinding extends PlainBinding {
  protected StarItemLanguageBinding(Object component, View root) {
    super(component, root);
  }
}
