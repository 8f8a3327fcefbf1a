/*
 * Concrete star_pop_more_operation binding with no id table or slot array, since it binds no view.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarPopMoreOperationBindingImpl extends StarPopMoreOperationBinding {
    public StarPopMoreOperationBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
