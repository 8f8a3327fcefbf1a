/*
 * Binds star_chat_in_msg_file. mapBindings fills a 9-slot array in one pass over the root, placing
 * each view whose id is listed below at its slot. The private constructor then casts those slots
 * into the parent's parameters.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import com.elvator.chat.sdk.R;

public class StarChatInMsgFileBindingImpl extends StarChatInMsgFileBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.img_fileIcon, 1);
        sViewsWithIds.put(R.id.tv_fileName, 2);
        sViewsWithIds.put(R.id.img_cancel, 3);
        sViewsWithIds.put(R.id.pb_file, 4);
        sViewsWithIds.put(R.id.tv_fileInfo, 5);
        sViewsWithIds.put(R.id.tv_speed, 6);
        sViewsWithIds.put(R.id.img_failure, 7);
        sViewsWithIds.put(R.id.tv_failure, 8);
    }

    public StarChatInMsgFileBindingImpl(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 9, null, sViewsWithIds));
    }

    private StarChatInMsgFileBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // The casts go in the parent's alphabetical order: imgCancel is slot 3, so bindings[3]
        // leads. Four TextViews share one type, so swapping two of their indices would compile and
        // run yet show text in the wrong view.
        super(component, root
            , (ImageView) bindings[3]
            , (ImageView) bindings[7]
            , (ImageView) bindings[1]
            , (ProgressBar) bindings[4]
            , (TextView) bindings[8]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            );
    }
}
