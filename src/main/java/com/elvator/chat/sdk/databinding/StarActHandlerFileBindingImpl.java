/*
 * A concrete class that looks up no child views and hands only the root to its parent.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarActHandlerFileBindingImpl extends StarActHandlerFileBinding {
    public StarActHandlerFileBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
