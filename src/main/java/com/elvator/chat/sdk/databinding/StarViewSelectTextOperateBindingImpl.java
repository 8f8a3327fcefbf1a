/*
 * Concrete star_view_select_text_operate binding with no id table or slot array, since it binds no
 * view.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarViewSelectTextOperateBindingImpl extends StarViewSelectTextOperateBinding {
    public StarViewSelectTextOperateBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
