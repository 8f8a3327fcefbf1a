/*
 * Gives typed access to the views of star_act_chat. The Impl subclass finds the views and passes
 * them in, each is stored in a final field once PlainBinding has tagged the root, and inflate
 * builds the whole binding from the layout id.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import com.elvator.chat.sdk.R;

/** Typed handle on star_act_chat: the views the code reads in it. */
public abstract class StarActChatBinding extends PlainBinding {
  @NonNull
  public final Button btnCamera;
  @NonNull
  public final Button btnGoods;
  @NonNull
  public final Button btnPhoto;
  @NonNull
  public final Button btnSend;
  @NonNull
  public final EditText editContent;
  @NonNull
  public final ImageView imgBack;
  @NonNull
  public final RecyclerView rvMsg;
  @NonNull
  public final TextView tvTitle;

  /**
   * The parameters are in alphabetical order of field name, and the Impl casts its slots in this
   * order, so adding or moving one means changing both.
   */
  protected StarActChatBinding(Object component, View root, Button btnCamera, Button btnGoods,
      Button btnPhoto, Button btnSend, EditText editContent, ImageView imgBack, RecyclerView rvMsg,
      TextView tvTitle) {
    super(component, root);
    this.btnCamera = btnCamera;
    this.btnGoods = btnGoods;
    this.btnPhoto = btnPhoto;
    this.btnSend = btnSend;
    this.editContent = editContent;
    this.imgBack = imgBack;
    this.rvMsg = rvMsg;
    this.tvTitle = tvTitle;
  }

  /** For screens that build their binding from its class (no layout id at hand). */
  @NonNull
  public static StarActChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root comes back detached for the caller to place. The
    // generic result is cast to this type, so a layout bound to another class throws
    // ClassCastException.
    return DataBindingUtil.inflate(inflater, R.layout.star_act_chat, null, false);
  }
}
