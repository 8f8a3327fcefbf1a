/*
 * Binds star_system_message_layout, whose only view with an id is tv_promptTime, in slot 1. The
 * private constructor casts that slot to WTextView for the superclass.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;

public class StarSystemMessageLayoutBindingImpl extends StarSystemMessageLayoutBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_promptTime, 1);
    }

    public StarSystemMessageLayoutBindingImpl(DataBindingComponent component, View root) {
        // 2 slots: the root in slot 0 and tv_promptTime in slot 1.
        this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private StarSystemMessageLayoutBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root
            , (WTextView) bindings[1]
            );
    }
}
