/*
 * Concrete star_pop_msg_loock binding with no id table or slot array, since it binds no view.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarPopMsgLoockBindingImpl extends StarPopMsgLoockBinding {
    public StarPopMsgLoockBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
