/*
 * Abstract base whose constructor just forwards the component and the root view to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_in_faq_video: no bound views. */
public abstract class StarInFaqVideoBinding extends PlainBinding {
  protected StarInFaqVideoBinding(Object component, View root) {
    super(component, root);
  }
}
