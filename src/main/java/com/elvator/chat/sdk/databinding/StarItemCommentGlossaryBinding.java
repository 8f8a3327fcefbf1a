/*
 * Holds no views of its own and passes the component and root view straight up to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_comment_glossary: no bound views. */
public abstract class StarItemCommentGlossaryBinding extends PlainBinding {
  protected StarItemCommentGlossaryBinding(Object component, View root) {
    super(component, root);
  }
}
