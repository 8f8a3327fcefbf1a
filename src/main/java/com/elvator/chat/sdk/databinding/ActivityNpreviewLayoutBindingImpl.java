/*
 * A concrete class with no slot table and no mapBindings pass, so the root alone goes to
 * PlainBinding.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class ActivityNpreviewLayoutBindingImpl extends ActivityNpreviewLayoutBinding {
    public ActivityNpreviewLayoutBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
