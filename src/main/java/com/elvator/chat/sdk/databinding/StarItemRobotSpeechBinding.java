/*
 * Abstract base whose constructor just forwards the component and the root view to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;

/** star_item_robot_speech: no bound views. */
public abstract class StarItemRobotSpeechBinding extends PlainBinding {
  protected StarItemRobotSpeechBinding(Object component, View root) {
    super(component, root);
  }
}
