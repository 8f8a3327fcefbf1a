/*
 * Concrete star_preview_topbar binding with no id table or slot array, since it binds no view.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarPreviewTopbarBindingImpl extends StarPreviewTopbarBinding {
    public StarPreviewTopbarBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
