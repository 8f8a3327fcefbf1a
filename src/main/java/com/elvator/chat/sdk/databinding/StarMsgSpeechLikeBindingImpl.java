/*
 * Binds star_msg_speech_like: five ids map to slots 1 to 5. The root's views are collected into a
 * six-slot array, and the private constructor casts and reorders them for the superclass.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.rich.StarRichTextView;

public class StarMsgSpeechLikeBindingImpl extends StarMsgSpeechLikeBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_promptTime, 1);
        sViewsWithIds.put(R.id.view_rich, 2);
        sViewsWithIds.put(R.id.tv_content, 3);
        sViewsWithIds.put(R.id.img_like, 4);
        sViewsWithIds.put(R.id.img_stepOn, 5);
    }

    public StarMsgSpeechLikeBindingImpl(DataBindingComponent component, View root) {
        // 6 is the top slot, 5, plus one.
        this(component, root, mapBindings(component, root, 6, null, sViewsWithIds));
    }

    private StarMsgSpeechLikeBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Slots 4 and 5 (img_like, img_stepOn) go first, then slots 3, 1 and 2; a slot holding
        // another view type fails its cast.
        super(component, root
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (TextView) bindings[3]
            , (WTextView) bindings[1]
            , (StarRichTextView) bindings[2]
            );
    }
}
