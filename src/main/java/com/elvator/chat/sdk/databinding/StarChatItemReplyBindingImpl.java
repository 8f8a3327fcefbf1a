/*
 * The concrete class for this empty binding: no view lookup runs, only the root goes up.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarChatItemReplyBindingImpl extends StarChatItemReplyBinding {
    public StarChatItemReplyBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
