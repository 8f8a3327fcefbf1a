/*
 * Concrete subclass with no id table or slot array; the component and root go straight up.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarInFaqVideoBindingImpl extends StarInFaqVideoBinding {
    public StarInFaqVideoBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
