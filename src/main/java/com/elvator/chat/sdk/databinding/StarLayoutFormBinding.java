/*
 * Abstract holder for a LinearLayout and a TextView, set once through the constructor into public
 * final fields.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Typed handle on star_layout_form: the views the code reads in it. */
public abstract class StarLayoutFormBinding extends PlainBinding {
  @NonNull
  public final LinearLayout layoutRoot;
  @NonNull
  public final TextView tvForm;

  /**
   * layoutRoot comes before tvForm; the two types differ, so a swap fails to compile.
   */
  protected StarLayoutFormBinding(Object component, View root, LinearLayout layoutRoot,
      TextView tvForm) {
    super(component, root);
    this.layoutRoot = layoutRoot;
    this.tvForm = tvForm;
  }
}
