/*
 * Binds star_layout_msg_web: three ids take slots 1 to 3. The public constructor has the root's
 * views collected into four slots, and the private one passes slot 2, then 1, then 3 to the
 * superclass as ProgressBar, WTextView and MyWebView.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import androidx.databinding.DataBindingComponent;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.MyWebView;
import com.elvator.chat.sdk.common.view.WTextView;

public class StarLayoutMsgWebBindingImpl extends StarLayoutMsgWebBinding {
    // Slot 0 is the root; the views with these ids take the slots given.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_promptTime, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.webView_msg, 3);
    }

    public StarLayoutMsgWebBindingImpl(DataBindingComponent component, View root) {
        // 4 is the top slot, 3, plus one.
        this(component, root, mapBindings(component, root, 4, null, sViewsWithIds));
    }

    private StarLayoutMsgWebBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root
            , (ProgressBar) bindings[2]
            , (WTextView) bindings[1]
            , (MyWebView) bindings[3]
            );
    }
}
