/*
 * Concrete binding that maps the root into three slots and passes slot 1 as tvContent and slot 2
 * as tvOtherType to the parent.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.elvator.chat.sdk.R;

public class StarItemMsgTxtBindingImpl extends StarItemMsgTxtBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_content, 1);
        sViewsWithIds.put(R.id.tv_otherType, 2);
    }

    public StarItemMsgTxtBindingImpl(DataBindingComponent component, View root) {
        // Three is the root plus tv_content and tv_otherType.
        this(component, root, mapBindings(component, root, 3, null, sViewsWithIds));
    }

    private StarItemMsgTxtBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Both are TextView, so swapping the two casts would compile but put each text in the
        // other view.
        super(component, root
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
    }
}
