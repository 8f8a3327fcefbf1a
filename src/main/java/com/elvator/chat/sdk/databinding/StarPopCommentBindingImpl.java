/*
 * Concrete star_pop_comment binding with no id table or slot array, since it binds no view.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class StarPopCommentBindingImpl extends StarPopCommentBinding {
    public StarPopCommentBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
