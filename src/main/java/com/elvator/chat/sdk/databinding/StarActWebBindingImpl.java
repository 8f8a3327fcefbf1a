/*
 * No slot table and no mapBindings pass; the root alone goes to the parent.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarActWebBindingImpl extends StarActWebBinding {
    public StarActWebBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
