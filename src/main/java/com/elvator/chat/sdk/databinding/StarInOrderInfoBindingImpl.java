/*
 * Concrete order-info binding that maps the root into a five-slot array using the id table. It
 * then casts slots 1 to 4 to TextView and passes them up in the parent's parameter order.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.elvator.chat.sdk.R;

public class StarInOrderInfoBindingImpl extends StarInOrderInfoBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_orderNo, 1);
        sViewsWithIds.put(R.id.tv_orderTime, 2);
        sViewsWithIds.put(R.id.tv_order_statusName, 3);
        sViewsWithIds.put(R.id.tv_order_goodsStatus, 4);
    }

    public StarInOrderInfoBindingImpl(DataBindingComponent component, View root) {
        // Five slots: the root at 0 plus the four ids in the table.
        this(component, root, mapBindings(component, root, 5, null, sViewsWithIds));
    }

    private StarInOrderInfoBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Argument order differs from slot order: goods status is slot 4, order number 1, status
        // name 3, time 2.
        super(component, root
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
    }
}
