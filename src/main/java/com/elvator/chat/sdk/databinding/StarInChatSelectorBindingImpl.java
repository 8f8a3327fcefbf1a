/*
 * The concrete class for this empty binding: no mapBindings pass, just the root handed to the
 * parent.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarInChatSelectorBindingImpl extends StarInChatSelectorBinding {
    public StarInChatSelectorBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
