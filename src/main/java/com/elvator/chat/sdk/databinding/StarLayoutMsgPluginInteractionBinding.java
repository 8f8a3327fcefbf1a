/*
 * Declares the abstract data-binding holder for the star_layout_msg_plugin_interaction layout,
 * exposing each view that has an ID as a public final field. Every static inflate and bind
 * overload ends in ViewDataBinding with this layout's resource ID, and the library then builds the
 * matching implementation. Overloads without a component pass DataBindingUtil's default component.
 * The holder declares no binding variables, so callers fill the views themselves after obtaining
 * it.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;

public abstract class StarLayoutMsgPluginInteractionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnCancel;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final AppCompatTextView btnEdit;

  @NonNull
  public final ShapeableImageView imgCaver;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final ConstraintLayout layoutMsgContent;

  @NonNull
  public final LinearLayout llSlots;

  @NonNull
  public final AppCompatTextView tvNickName;

  @NonNull
  public final WTextView tvPromptTime;

  @NonNull
  public final WTextView tvSeq;

  @NonNull
  public final View viewAgent;

  /**
   * Receives views already found by the subclass; _localFieldCount is the number of observable
   * fields the subclass tracks, and the implementation passes 0.
   */
  protected StarLayoutMsgPluginInteractionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView btnCancel, AppCompatButton btnConfirm,
      AppCompatTextView btnEdit, ShapeableImageView imgCaver, LinearLayout layoutActions,
      ConstraintLayout layoutMsgContent, LinearLayout llSlots, AppCompatTextView tvNickName,
      WTextView tvPromptTime, WTextView tvSeq, View viewAgent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnEdit = btnEdit;
    this.imgCaver = imgCaver;
    this.layoutActions = layoutActions;
    this.layoutMsgContent = layoutMsgContent;
    this.llSlots = llSlots;
    this.tvNickName = tvNickName;
    this.tvPromptTime = tvPromptTime;
    this.tvSeq = tvSeq;
    this.viewAgent = viewAgent;
  }

  @NonNull
  public static StarLayoutMsgPluginInteractionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StarLayoutMsgPluginInteractionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; the layout ID here must be the
    // one this type was generated for, or the typed result does not match.
    return ViewDataBinding.<StarLayoutMsgPluginInteractionBinding>inflateInternal(inflater, R.layout.star_layout_msg_plugin_interaction, root, attachToRoot, component);
  }

  @NonNull
  public static StarLayoutMsgPluginInteractionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StarLayoutMsgPluginInteractionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view comes back detached and without parent layout parameters;
    // the caller must add it to a hierarchy.
    return ViewDataBinding.<StarLayoutMsgPluginInteractionBinding>inflateInternal(inflater, R.layout.star_layout_msg_plugin_interaction, null, false, component);
  }

  @NonNull
  public static StarLayoutMsgPluginInteractionBinding bind(@NonNull View view) {
    // The view must be the root of an already inflated star_layout_msg_plugin_interaction layout,
    // such as a recycled list item.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StarLayoutMsgPluginInteractionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library returning this layout's binding for the given layout ID.
    return (StarLayoutMsgPluginInteractionBinding)bind(component, view, R.layout.star_layout_msg_plugin_interaction);
  }
}
