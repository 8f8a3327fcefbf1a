/*
 * Binds star_act_goods. mapBindings fills a 5-slot array in one walk over the root using the ids
 * below, and the private constructor casts those slots into StarActGoodsBinding's parameter order.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;
import com.elvator.chat.sdk.R;
import com.google.android.material.tabs.TabLayout;

public class StarActGoodsBindingImpl extends StarActGoodsBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.view_top, 1);
        sViewsWithIds.put(R.id.img_back, 2);
        sViewsWithIds.put(R.id.tab_layout, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
    }

    public StarActGoodsBindingImpl(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 5, null, sViewsWithIds));
    }

    private StarActGoodsBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // The parent's order is imgBack, tabLayout, viewPager, viewTop, so viewTop's slot 1 comes
        // last; it is cast only to View, so any view type fits that id.
        super(component, root
            , (ImageView) bindings[2]
            , (TabLayout) bindings[3]
            , (ViewPager2) bindings[4]
            , (View) bindings[1]
            );
    }
}
