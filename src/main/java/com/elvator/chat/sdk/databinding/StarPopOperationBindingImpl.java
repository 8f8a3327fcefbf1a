/*
 * Concrete star_pop_operation binding with no id table or slot array, since it binds no view.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarPopOperationBindingImpl extends StarPopOperationBinding {
    public StarPopOperationBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
