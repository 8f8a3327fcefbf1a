/*
 * Narrows PictureSelector's result callback to LocalMedia and gives onCancel an empty default, so
 * implementers need only onResult.
 */
package com.star.sdk.picselection

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/**
 * 拍照/相册选择的结果:选中的媒体列表;取消时 onCancel
 */
interface PictureSelectionListener : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>)

    override fun onCancel() {}
}
