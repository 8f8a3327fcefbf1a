package com.elvator.chat.sdk.control

import androidx.appcompat.app.AppCompatActivity
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.star.sdk.picselection.PictureSelectionListener

/** Turns the photos and videos picked from the gallery into messages, as CameraResultListener does. */
class PhotoResultListener(
    activity: AppCompatActivity,
    maxVideoSize: Int,
    control: ChatControl,
    msg: Message,
    cb: Callback
) : PictureSelectionListener by CameraResultListener(activity, maxVideoSize, control, msg, cb)
