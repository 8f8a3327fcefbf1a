/*
 * Concrete star_vlive_face_grid_item binding with no id table or slot array, since it binds no
 * view.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarVliveFaceGridItemBindingImpl extends StarVliveFaceGridItemBinding {
    public StarVliveFaceGridItemBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
