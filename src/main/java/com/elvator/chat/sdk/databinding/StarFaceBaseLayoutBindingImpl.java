/*
 * A concrete class that maps no child views and hands just the root to PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarFaceBaseLayoutBindingImpl extends StarFaceBaseLayoutBinding {
    public StarFaceBaseLayoutBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
