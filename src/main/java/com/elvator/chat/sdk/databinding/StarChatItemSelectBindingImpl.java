/*
 * The instantiable form of this binding, with no slot table and only the root passed upward.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarChatItemSelectBindingImpl extends StarChatItemSelectBinding {
    public StarChatItemSelectBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
