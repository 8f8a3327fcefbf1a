/*
 * No mapBindings pass and no casts here; the root alone reaches the abstract parent.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarFaqItemSearchBindingImpl extends StarFaqItemSearchBinding {
    public StarFaqItemSearchBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
