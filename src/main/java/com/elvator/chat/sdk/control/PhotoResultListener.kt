package com.elvator.chat.sdk.control

import androidx.appcompat.app.AppCompatActivity
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/** Turns the photos and videos picked from the gallery into messages, as CameraResultListener does. */
class PhotoResultListener(
    activity: AppCompatActivity,
    maxVideoSize: Int,
    control: ChatControl,
    msg: Message,
    cb: Callback
) : OnResultCallbackListener<LocalMedia> by CameraResultListener(activity, maxVideoSize, control, msg, cb)
