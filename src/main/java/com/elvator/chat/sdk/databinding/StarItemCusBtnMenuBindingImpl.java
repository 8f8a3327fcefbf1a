/*
 * Concrete binding that maps no child views and passes its DataBindingComponent and root to the
 * parent class.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarItemCusBtnMenuBindingImpl extends StarItemCusBtnMenuBinding {
    public StarItemCusBtnMenuBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
