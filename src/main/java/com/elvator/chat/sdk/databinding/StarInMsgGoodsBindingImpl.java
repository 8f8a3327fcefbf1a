/*
 * Concrete binding that builds a two-slot view array from the root. It hands the RecyclerView in
 * slot 1 to the parent, which stores it as rvGoods.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.R;

public class StarInMsgGoodsBindingImpl extends StarInMsgGoodsBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rv_goods, 1);
    }

    public StarInMsgGoodsBindingImpl(DataBindingComponent component, View root) {
        // The count 2 is one slot for the root plus one for rv_goods, so adding a table entry
        // means raising it.
        this(component, root, mapBindings(component, root, 2, null, sViewsWithIds));
    }

    private StarInMsgGoodsBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root
            , (RecyclerView) bindings[1]
            );
    }
}
