/*
 * Concrete class for this empty binding; no view lookup runs, and the root goes up unchanged.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarActFaqDetailsBindingImpl extends StarActFaqDetailsBinding {
    public StarActFaqDetailsBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
