/*
 * Nothing is looked up in the layout; the constructor hands the root straight to the abstract
 * parent.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityPreviewLayoutBindingImpl extends ActivityPreviewLayoutBinding {
    public ActivityPreviewLayoutBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
