/*
 * Builds no slot array, since no views are bound; it only forwards the component and root.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarInMsgWebBindingImpl extends StarInMsgWebBinding {
    public StarInMsgWebBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
