/*
 * Concrete binding with no id table, forwarding its DataBindingComponent and root unchanged to the
 * abstract parent.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarItemCommentGlossaryBindingImpl extends StarItemCommentGlossaryBinding {
    public StarItemCommentGlossaryBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
