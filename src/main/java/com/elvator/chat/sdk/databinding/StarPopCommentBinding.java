/*
 * Binding for star_pop_comment that holds no views and only hands the component and root to
 * PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_pop_comment: no bound views. */
public abstract class StarPopCommentBinding extends PlainBinding {
  protected StarPopCommentBinding(Object component, View root) {
    super(component, root);
  }
}
