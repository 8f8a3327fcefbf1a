/*
 * Instantiable form of the parent; the parent receives the DataBindingComponent as a plain Object
 * argument.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarItemChatBindingImpl extends StarItemChatBinding {
    public StarItemChatBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
