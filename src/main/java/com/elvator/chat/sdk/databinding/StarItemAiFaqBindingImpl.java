/*
 * Concrete binding that maps no child views and forwards its DataBindingComponent and root to the
 * parent.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarItemAiFaqBindingImpl extends StarItemAiFaqBinding {
    public StarItemAiFaqBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
