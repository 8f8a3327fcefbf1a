/*
 * Concrete binding that maps the root into four slots using the id table. It passes slots 3, 2 and
 * 1 to the parent as inMsgGoods, inOrderInfo and tvPromptTime.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;

public class StarItemMsgGoodsBindingImpl extends StarItemMsgGoodsBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_promptTime, 1);
        sViewsWithIds.put(R.id.in_orderInfo, 2);
        sViewsWithIds.put(R.id.in_msgGoods, 3);
    }

    public StarItemMsgGoodsBindingImpl(DataBindingComponent component, View root) {
        // Four slots: the root plus tv_promptTime, in_orderInfo and in_msgGoods at slots 1 to 3.
        this(component, root, mapBindings(component, root, 4, null, sViewsWithIds));
    }

    private StarItemMsgGoodsBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Only slot 1 is cast to a narrow type; slots 2 and 3 stay plain View.
        super(component, root
            , (View) bindings[3]
            , (View) bindings[2]
            , (WTextView) bindings[1]
            );
    }
}
