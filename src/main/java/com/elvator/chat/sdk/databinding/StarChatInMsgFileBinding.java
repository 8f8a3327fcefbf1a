/*
 * Holds the views of star_chat_in_msg_file: the icon, name, progress bar, info and speed texts,
 * and the cancel and failure marks. Each is a final field set once, when the Impl subclass passes
 * them in. This class has no inflate helper of its own.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;

/** Typed handle on star_chat_in_msg_file: the views the code reads in it. */
public abstract class StarChatInMsgFileBinding extends PlainBinding {
  @NonNull
  public final ImageView imgCancel;
  @NonNull
  public final ImageView imgFailure;
  @NonNull
  public final ImageView imgFileIcon;
  @NonNull
  public final ProgressBar pbFile;
  @NonNull
  public final TextView tvFailure;
  @NonNull
  public final TextView tvFileInfo;
  @NonNull
  public final TextView tvFileName;
  @NonNull
  public final TextView tvSpeed;

  /**
   * The parameters run alphabetically by field name and the Impl's casts follow this order, so any
   * change here must be mirrored there.
   */
  protected StarChatInMsgFileBinding(Object component, View root, ImageView imgCancel,
      ImageView imgFailure, ImageView imgFileIcon, ProgressBar pbFile, TextView tvFailure,
      TextView tvFileInfo, TextView tvFileName, TextView tvSpeed) {
    super(component, root);
    this.imgCancel = imgCancel;
    this.imgFailure = imgFailure;
    this.imgFileIcon = imgFileIcon;
    this.pbFile = pbFile;
    this.tvFailure = tvFailure;
    this.tvFileInfo = tvFileInfo;
    this.tvFileName = tvFileName;
    this.tvSpeed = tvSpeed;
  }
}
