/*
 * The concrete class with no slot table; only the root reaches PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarInAiResultBindingImpl extends StarInAiResultBinding {
    public StarInAiResultBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
