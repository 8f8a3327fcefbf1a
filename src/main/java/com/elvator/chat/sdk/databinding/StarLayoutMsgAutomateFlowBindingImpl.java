/*
 * Concrete binding that maps the root into five slots via the id table. It then passes slots 2, 4,
 * 1 and 3 to the parent as layoutMsgContent, rvAutoFlow, tvPromptTime and viewRich.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;
import com.elvator.chat.sdk.common.view.rich.StarRichTextView;

public class StarLayoutMsgAutomateFlowBindingImpl extends StarLayoutMsgAutomateFlowBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_promptTime, 1);
        sViewsWithIds.put(R.id.layout_msg_content, 2);
        sViewsWithIds.put(R.id.view_rich, 3);
        sViewsWithIds.put(R.id.rv_autoFlow, 4);
    }

    public StarLayoutMsgAutomateFlowBindingImpl(DataBindingComponent component, View root) {
        // Five slots: the root at 0, then tv_promptTime, layout_msg_content, view_rich and
        // rv_autoFlow at 1 to 4.
        this(component, root, mapBindings(component, root, 5, null, sViewsWithIds));
    }

    private StarLayoutMsgAutomateFlowBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Argument order follows the parent constructor, not the slots. A view of another class
        // under any of these ids throws ClassCastException here.
        super(component, root
            , (ConstraintLayout) bindings[2]
            , (RecyclerView) bindings[4]
            , (WTextView) bindings[1]
            , (StarRichTextView) bindings[3]
            );
    }
}
