/*
 * Concrete star_rich_in_file binding with no id table or slot array, since it binds no view.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarRichInFileBindingImpl extends StarRichInFileBinding {
    public StarRichInFileBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
