/*
 * The instantiable binding for this layout, with no view lookup, just the root passed upward.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarActFaqSearchBindingImpl extends StarActFaqSearchBinding {
    public StarActFaqSearchBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
