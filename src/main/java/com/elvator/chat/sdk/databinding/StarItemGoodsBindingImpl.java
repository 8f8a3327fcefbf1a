/*
 * Concrete binding with no id table, forwarding its DataBindingComponent and root unchanged to the
 * parent.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarItemGoodsBindingImpl extends StarItemGoodsBinding {
    public StarItemGoodsBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
