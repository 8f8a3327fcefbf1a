/*
 * An empty binding type; construction forwards to PlainBinding, which sets the root's tag.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_in_ai_result: no bound views. */
public abstract class StarInAiResultBinding extends PlainBinding {
  protected StarInAiResultBinding(Object component, View root) {
    super(component, root);
  }
}
