/*
 * Concrete star_pop_switch_language binding with no id table or slot array, since it binds no
 * view.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarPopSwitchLanguageBindingImpl extends StarPopSwitchLanguageBinding {
    public StarPopSwitchLanguageBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
