/*
 * Declares the abstract binding holder for the star_layout_msg_plugin_interaction_right layout,
 * which exposes six views: imgCaver, layoutMsgContent, llSlots, tvNickName, tvPromptTime and
 * tvSeq. It has no action buttons and no agent view. The static inflate and bind overloads all
 * route to ViewDataBinding with this layout's ID and use DataBindingUtil's default component when
 * none is passed.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.WTextView;

public abstract class StarLayoutMsgPluginInteractionRightBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView imgCaver;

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

  /**
   * Takes views already located by the implementation; _localFieldCount counts observed fields and
   * is 0 for this layout.
   */
  protected StarLayoutMsgPluginInteractionRightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ShapeableImageView imgCaver, ConstraintLayout layoutMsgContent,
      LinearLayout llSlots, AppCompatTextView tvNickName, WTextView tvPromptTime,
      WTextView tvSeq) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCaver = imgCaver;
    this.layoutMsgContent = layoutMsgContent;
    this.llSlots = llSlots;
    this.tvNickName = tvNickName;
    this.tvPromptTime = tvPromptTime;
    this.tvSeq = tvSeq;
  }

  @NonNull
  public static StarLayoutMsgPluginInteractionRightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the result to root; false only uses root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StarLayoutMsgPluginInteractionRightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout ID fixes which binding the library builds, so it must stay the _right layout for
    // the typed result to hold.
    return ViewDataBinding.<StarLayoutMsgPluginInteractionRightBinding>inflateInternal(inflater, R.layout.star_layout_msg_plugin_interaction_right, root, attachToRoot, component);
  }

  @NonNull
  public static StarLayoutMsgPluginInteractionRightBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StarLayoutMsgPluginInteractionRightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the returned view is detached and must be added to a hierarchy
    // by the caller.
    return ViewDataBinding.<StarLayoutMsgPluginInteractionRightBinding>inflateInternal(inflater, R.layout.star_layout_msg_plugin_interaction_right, null, false, component);
  }

  @NonNull
  public static StarLayoutMsgPluginInteractionRightBinding bind(@NonNull View view) {
    // Expects the root view of an already inflated _right layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StarLayoutMsgPluginInteractionRightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast depends on the library mapping this layout ID to this binding type.
    return (StarLayoutMsgPluginInteractionRightBinding)bind(component, view, R.layout.star_layout_msg_plugin_interaction_right);
  }
}
