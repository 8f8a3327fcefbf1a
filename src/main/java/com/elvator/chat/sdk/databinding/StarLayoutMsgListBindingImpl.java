/*
 * Concrete binding that maps the root into six slots via the id table. It passes slots 3, 5, 1, 4
 * and 2 to the parent in its parameter order.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.rich.StarRichTextView;

public class StarLayoutMsgListBindingImpl extends StarLayoutMsgListBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_promptTime, 1);
        sViewsWithIds.put(R.id.view_rich, 2);
        sViewsWithIds.put(R.id.img_speech_refresh, 3);
        sViewsWithIds.put(R.id.view_divider, 4);
        sViewsWithIds.put(R.id.rv_robot, 5);
    }

    public StarLayoutMsgListBindingImpl(DataBindingComponent component, View root) {
        // Six slots: the root plus five ids, tv_promptTime through rv_robot at slots 1 to 5.
        this(component, root, mapBindings(component, root, 6, null, sViewsWithIds));
    }

    private StarLayoutMsgListBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Slot 4 takes no narrowing cast because view_divider is stored as a plain View. The other
        // four casts throw ClassCastException on a type mismatch.
        super(component, root
            , (ImageView) bindings[3]
            , (RecyclerView) bindings[5]
            , (WTextView) bindings[1]
            , (View) bindings[4]
            , (StarRichTextView) bindings[2]
            );
    }
}
