/*
 * Concrete comment binding. The constructor maps the root into a ten-slot array through the static
 * id table, casts each of slots 1 to 9 to its view type and hands them to the parent in parameter
 * order rather than slot order.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar;

public class StarItMsgCommentBindingImpl extends StarItMsgCommentBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_promptTime, 1);
        sViewsWithIds.put(R.id.tv_commentTitle, 2);
        sViewsWithIds.put(R.id.ratingBar, 3);
        sViewsWithIds.put(R.id.layout_gameStar, 4);
        sViewsWithIds.put(R.id.ratingBar_game, 5);
        sViewsWithIds.put(R.id.rv_commentGlossary, 6);
        sViewsWithIds.put(R.id.edit_comment, 7);
        sViewsWithIds.put(R.id.btn_submitComment, 8);
        sViewsWithIds.put(R.id.tv_commentTips, 9);
    }

    public StarItMsgCommentBindingImpl(DataBindingComponent component, View root) {
        // Ten slots are the root plus nine ids. The table, this count and the casts below must
        // change together when a view is added.
        this(component, root, mapBindings(component, root, 10, null, sViewsWithIds));
    }

    private StarItMsgCommentBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, so slot 8 (btn_submitComment) comes first
        // and slot 1 (tv_promptTime) last. A view of another type at a slot throws
        // ClassCastException here.
        super(component, root
            , (Button) bindings[8]
            , (EditText) bindings[7]
            , (LinearLayout) bindings[4]
            , (AndRatingBar) bindings[3]
            , (AndRatingBar) bindings[5]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[9]
            , (TextView) bindings[2]
            , (WTextView) bindings[1]
            );
    }
}
