/*
 * Concrete star_view_imageload binding with no id table or slot array, since it binds no view.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarViewImageloadBindingImpl extends StarViewImageloadBinding {
    public StarViewImageloadBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
