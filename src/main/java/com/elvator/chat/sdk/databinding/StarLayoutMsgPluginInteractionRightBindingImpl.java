/*
 * Concrete binding for the _right interaction layout: one tree walk fills a seven-slot array,
 * slots 1 to 6 become the parent's view fields and slot 0 is the LinearLayoutCompat root. No
 * variables exist, so the dirty-flag methods only track whether a rebind was requested, and
 * executeBindings clears that without touching any view.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;

public class StarLayoutMsgPluginInteractionRightBindingImpl extends StarLayoutMsgPluginInteractionRightBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here are independent of the left-side layout's map; 6 IDs plus the root
        // slot 0 give the array size 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_promptTime, 1);
        sViewsWithIds.put(R.id.img_caver, 2);
        sViewsWithIds.put(R.id.tv_nickName, 3);
        sViewsWithIds.put(R.id.layout_msg_content, 4);
        sViewsWithIds.put(R.id.ll_slots, 5);
        sViewsWithIds.put(R.id.tv_seq, 6);
    }
    @NonNull
    private final LinearLayoutCompat mboundView0;

    /**
     * All bits set at first, so hasPendingBindings is true until executeBindings runs once.
     */
    private long mDirtyFlags = -1L;

    public StarLayoutMsgPluginInteractionRightBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects this layout's views into a 7-entry array in a single pass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private StarLayoutMsgPluginInteractionRightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order must match the parent constructor; for example bindings[1] is tv_promptTime and
        // bindings[6] is tv_seq.
        super(bindingComponent, root, 0
            , (ShapeableImageView) bindings[2]
            , (ConstraintLayout) bindings[4]
            , (LinearLayout) bindings[5]
            , (AppCompatTextView) bindings[3]
            , (WTextView) bindings[1]
            , (WTextView) bindings[6]
            );
        // The cast requires the layout's root element to be a LinearLayoutCompat; setting its tag
        // to null and then calling setRootTag moves this binding onto the root for later bind()
        // calls.
        this.mboundView0 = (LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every variableId and stores nothing, as the layout has no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags only; no view values are computed here.
            mDirtyFlags = 0;
        }
    }

}
