/*
 * Concrete star_pop_msg_look_details binding with no id table or slot array, since it binds no
 * view.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarPopMsgLookDetailsBindingImpl extends StarPopMsgLookDetailsBinding {
    public StarPopMsgLookDetailsBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
