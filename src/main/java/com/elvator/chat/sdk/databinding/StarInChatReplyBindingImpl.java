/*
 * The instantiable form of this binding; no views are mapped, the root goes up.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarInChatReplyBindingImpl extends StarInChatReplyBinding {
    public StarInChatReplyBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
