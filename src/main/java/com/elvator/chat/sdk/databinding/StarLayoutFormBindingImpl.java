/*
 * Concrete form binding that maps the root into two slots. It reuses slot 0, the root itself, as
 * layoutRoot and passes slot 1 as tvForm.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.elvator.chat.sdk.R;

public class StarLayoutFormBindingImpl extends StarLayoutFormBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_form, 1);
    }

    public StarLayoutFormBindingImpl(DataBindingComponent component, View root) {
        // Two slots: the root and tv_form; the root needs no table entry.
        this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private StarLayoutFormBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Casting slot 0 to LinearLayout requires the root element to be a LinearLayout, or
        // construction throws ClassCastException.
        super(component, root
            , (LinearLayout) bindings[0]
            , (TextView) bindings[1]
            );
    }
}
