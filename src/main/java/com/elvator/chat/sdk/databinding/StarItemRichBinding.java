/*
 * No fields here; the protected constructor hands the component and root to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_rich: no bound views. */
public abstract class StarItemRichBinding extends PlainBinding {
  protected StarItemRichBinding(Object component, View root) {
    super(component, root);
  }
}
