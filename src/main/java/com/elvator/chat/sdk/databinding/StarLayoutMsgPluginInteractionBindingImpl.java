/*
 * Concrete binding for the interaction layout: one tree walk puts each view with an ID into a
 * fixed slot of an array, the slots are cast into the parent's fields, and the root LinearLayout
 * sits at slot 0. The layout has no variables or expressions, so the dirty-flag cycle only records
 * that a rebind was requested and clears it when bindings run.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;

public class StarLayoutMsgPluginInteractionBindingImpl extends StarLayoutMsgPluginInteractionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 11 are taken by the views with IDs and slot 0 by the root, which is why 12 is
        // passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_promptTime, 1);
        sViewsWithIds.put(R.id.img_caver, 2);
        sViewsWithIds.put(R.id.tv_nickName, 3);
        sViewsWithIds.put(R.id.layout_msg_content, 4);
        sViewsWithIds.put(R.id.ll_slots, 5);
        sViewsWithIds.put(R.id.layout_actions, 6);
        sViewsWithIds.put(R.id.btn_cancel, 7);
        sViewsWithIds.put(R.id.btn_confirm, 8);
        sViewsWithIds.put(R.id.view_agent, 9);
        sViewsWithIds.put(R.id.btn_edit, 10);
        sViewsWithIds.put(R.id.tv_seq, 11);
    }
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Starts with every bit set, so the binding reports pending work even before invalidateAll;
     * 0x1 is the only flag ever set afterwards.
     */
    private long mDirtyFlags = -1L;

    public StarLayoutMsgPluginInteractionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a 12-entry array using sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private StarLayoutMsgPluginInteractionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments must follow the parent constructor's order, looked up by slot: bindings[7] is
        // btn_cancel and bindings[8] is btn_confirm, while 0 means no observed fields.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[7]
            , (AppCompatButton) bindings[8]
            , (AppCompatTextView) bindings[10]
            , (ShapeableImageView) bindings[2]
            , (LinearLayout) bindings[6]
            , (ConstraintLayout) bindings[4]
            , (LinearLayout) bindings[5]
            , (AppCompatTextView) bindings[3]
            , (WTextView) bindings[1]
            , (WTextView) bindings[11]
            , (View) bindings[9]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the root's tag removes the layout tag left by inflation; setRootTag then stores
        // this binding on the root, so a later bind() on the same view finds it.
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
            // True from construction or invalidateAll until executeBindings resets the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId and stores nothing, since the layout declares no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flags; with no expressions to evaluate, the views keep whatever
            // values callers set.
            mDirtyFlags = 0;
        }
    }

}
