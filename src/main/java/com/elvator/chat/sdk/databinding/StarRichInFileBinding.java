/*
 * Binding for star_rich_in_file that holds no views and only passes the component and root on.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_rich_in_file: no bound views. */
public abstract class StarRichInFileBinding extends PlainBinding {
  protected StarRichInFileBinding(Object component, View root) {
    super(component, root);
  }
}
