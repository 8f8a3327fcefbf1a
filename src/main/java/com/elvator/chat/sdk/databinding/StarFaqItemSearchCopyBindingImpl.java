/*
 * The concrete class for this empty binding, with no view lookup, only the root passed up.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarFaqItemSearchCopyBindingImpl extends StarFaqItemSearchCopyBinding {
    public StarFaqItemSearchCopyBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
