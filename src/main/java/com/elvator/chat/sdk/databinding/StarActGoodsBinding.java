package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager2.widget.ViewPager2;
import com.elvator.chat.sdk.R;
import com.google.android.material.tabs.TabLayout;

/** Typed handle on star_act_goods: the views the code reads in it. */
public abstract class StarActGoodsBinding extends PlainBinding {
  @NonNull
  public final ImageView imgBack;
  @NonNull
  public final TabLayout tabLayout;
  @NonNull
  public final ViewPager2 viewPager;
  @NonNull
  public final View viewTop;

  protected StarActGoodsBinding(Object component, View root, ImageView imgBack, TabLayout tabLayout,
      ViewPager2 viewPager, View viewTop) {
    super(component, root);
    this.imgBack = imgBack;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.viewTop = viewTop;
  }

  /** For screens that build their binding from its class (no layout id at hand). */
  @NonNull
  public static StarActGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.star_act_goods, null, false);
  }
}
