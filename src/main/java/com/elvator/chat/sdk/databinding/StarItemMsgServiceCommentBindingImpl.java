/*
 * Concrete binding that maps the root into a three-slot array and passes slot 1 as ratingBar and
 * slot 2 as ratingBarGame.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar;

public class StarItemMsgServiceCommentBindingImpl extends StarItemMsgServiceCommentBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ratingBar, 1);
        sViewsWithIds.put(R.id.ratingBar_game, 2);
    }

    public StarItemMsgServiceCommentBindingImpl(DataBindingComponent component, View root) {
        // Three slots cover the root and the two rating-bar ids.
        this(component, root, mapBindings(component, root, 3, null, sViewsWithIds));
    }

    private StarItemMsgServiceCommentBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Here slot order and argument order agree. Either cast throws ClassCastException if its
        // id names a view that is not an AndRatingBar.
        super(component, root
            , (AndRatingBar) bindings[1]
            , (AndRatingBar) bindings[2]
            );
    }
}
