/*
 * No slot table and no mapBindings call here; only the root is passed to the parent.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarActFaqListBindingImpl extends StarActFaqListBinding {
    public StarActFaqListBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
