/*
 * Binds an inflated star_layout_msg_robot view tree to typed fields. A static table gives each
 * view that has an id a slot. The public constructor has the root's views collected into an
 * eight-slot array, and the private one casts the slots and hands them to the superclass. Class
 * initialization fills the table before either constructor can run.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;

public class StarLayoutMsgRobotBindingImpl extends StarLayoutMsgRobotBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_promptTime, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.img_speech_refresh, 3);
        sViewsWithIds.put(R.id.layout_left_root, 4);
        sViewsWithIds.put(R.id.img_refresh, 5);
        sViewsWithIds.put(R.id.rv_tab, 6);
        sViewsWithIds.put(R.id.rv_robot, 7);
    }

    public StarLayoutMsgRobotBindingImpl(DataBindingComponent component, View root) {
        // 8 is the highest slot, 7, plus one; adding an id means adding a slot and raising this
        // count.
        this(component, root, mapBindings(component, root, 8, null, sViewsWithIds));
    }

    private StarLayoutMsgRobotBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // The superclass takes the views in its own order, not slot order: slot 5 (img_refresh)
        // comes first and slot 1 (tv_promptTime) sixth. A slot holding a view of another type
        // fails its cast with ClassCastException.
        super(component, root
            , (ImageView) bindings[5]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[4]
            , (RecyclerView) bindings[7]
            , (RecyclerView) bindings[6]
            , (WTextView) bindings[1]
            , (TextView) bindings[2]
            );
    }
}
