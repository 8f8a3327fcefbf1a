/*
 * Binds star_layout_msg_service_right by mapping six ids to slots 1 to 6. It gathers the views
 * from the root into a seven-slot array and casts each one to the type of its superclass field.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.rich.StarRichTextView;

public class StarLayoutMsgServiceRightBindingImpl extends StarLayoutMsgServiceRightBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_promptTime, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.img_status, 3);
        sViewsWithIds.put(R.id.view_rich, 4);
        sViewsWithIds.put(R.id.in_msgFile, 5);
        sViewsWithIds.put(R.id.tv_commentContent, 6);
    }

    public StarLayoutMsgServiceRightBindingImpl(DataBindingComponent component, View root) {
        // 7 is the top slot, 6, plus one.
        this(component, root, mapBindings(component, root, 7, null, sViewsWithIds));
    }

    private StarLayoutMsgServiceRightBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Order is the superclass's, not the slots': slot 3 (img_status) first, slot 5
        // (in_msgFile) passed as a plain View, slot 4 (view_rich) last.
        super(component, root
            , (ImageView) bindings[3]
            , (View) bindings[5]
            , (ProgressBar) bindings[2]
            , (TextView) bindings[6]
            , (WTextView) bindings[1]
            , (StarRichTextView) bindings[4]
            );
    }
}
