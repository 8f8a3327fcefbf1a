/*
 * Binds star_layout_msg_robot_speech: six ids map to slots 1 to 6. The public constructor collects
 * the root's views into a seven-slot array, and the private one casts each slot to the type the
 * superclass expects.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.rich.StarRichTextView;

public class StarLayoutMsgRobotSpeechBindingImpl extends StarLayoutMsgRobotSpeechBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_promptTime, 1);
        sViewsWithIds.put(R.id.layout_msg_content, 2);
        sViewsWithIds.put(R.id.view_rich, 3);
        sViewsWithIds.put(R.id.img_speech_refresh, 4);
        sViewsWithIds.put(R.id.view_divider, 5);
        sViewsWithIds.put(R.id.rv_robot, 6);
    }

    public StarLayoutMsgRobotSpeechBindingImpl(DataBindingComponent component, View root) {
        // 7 is the top slot, 6, plus one.
        this(component, root, mapBindings(component, root, 7, null, sViewsWithIds));
    }

    private StarLayoutMsgRobotSpeechBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Arguments follow the superclass order: slot 4 (img_speech_refresh) first, slot 2
        // (layout_msg_content) second, slot 3 (view_rich) last. view_divider is cast only to View,
        // so any view type fits it.
        super(component, root
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[2]
            , (RecyclerView) bindings[6]
            , (WTextView) bindings[1]
            , (View) bindings[5]
            , (StarRichTextView) bindings[3]
            );
    }
}
