/*
 * Binds star_act_chat. mapBindings walks the root once and stores each view whose id appears in
 * sViewsWithIds at that id's slot of a 9-element array. The private constructor then casts the
 * slots and passes them in the parent's parameter order.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.R;

public class StarActChatBindingImpl extends StarActChatBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each slot must be unique and below the array size given to mapBindings; adding a view
        // needs a new slot, a larger size and a new cast.
        sViewsWithIds.put(R.id.img_back, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.rv_msg, 3);
        sViewsWithIds.put(R.id.btn_photo, 4);
        sViewsWithIds.put(R.id.btn_camera, 5);
        sViewsWithIds.put(R.id.btn_goods, 6);
        sViewsWithIds.put(R.id.edit_content, 7);
        sViewsWithIds.put(R.id.btn_send, 8);
    }

    public StarActChatBindingImpl(DataBindingComponent component, View root) {
        // The 9 covers slots 0 to 8; null means no included layouts are mapped.
        this(component, root, mapBindings(component, root, 9, null, sViewsWithIds));
    }

    private StarActChatBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // The casts follow the parent's alphabetical parameters, not slot order: btnCamera is slot
        // 5, so bindings[5] comes first. A wrong index fails with ClassCastException, or silently
        // hands over another Button.
        super(component, root
            , (Button) bindings[5]
            , (Button) bindings[6]
            , (Button) bindings[4]
            , (Button) bindings[8]
            , (EditText) bindings[7]
            , (ImageView) bindings[1]
            , (RecyclerView) bindings[3]
            , (TextView) bindings[2]
            );
    }
}
