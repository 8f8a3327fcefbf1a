/*
 * It looks up no child views; the constructor hands the root to the parent.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarFragGoodsBindingImpl extends StarFragGoodsBinding {
    public StarFragGoodsBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
