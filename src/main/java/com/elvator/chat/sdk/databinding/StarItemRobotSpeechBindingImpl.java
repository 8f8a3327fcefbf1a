/*
 * Concrete binding with no id table, forwarding its DataBindingComponent and root unchanged to the
 * abstract parent.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarItemRobotSpeechBindingImpl extends StarItemRobotSpeechBinding {
    public StarItemRobotSpeechBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
