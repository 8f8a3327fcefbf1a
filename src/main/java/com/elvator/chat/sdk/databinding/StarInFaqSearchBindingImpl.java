/*
 * Concrete binding that maps no child views and passes its DataBindingComponent and root to the
 * parent.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarInFaqSearchBindingImpl extends StarInFaqSearchBinding {
    public StarInFaqSearchBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
