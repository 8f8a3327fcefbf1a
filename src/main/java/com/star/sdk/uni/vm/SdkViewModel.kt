/*
 * Handles Google purchase verification and presigned upload-URL requests for the SDK, reporting
 * results through callbacks where 10000 means success. The caller-facing googleVerify validates
 * config and user state, posts the request, and on most failures stores the request JSON in
 * SQLiteDB under the uid and gOrderId. The DBVerifyOrderBean overload resends such a stored
 * request. Either path deletes the row on success or server code 80045. getUpLoadUrl requests an
 * upload URL for a file. All calls read the global NConstant config and token, and googleVerify
 * also reads MConstant.uid.
 */
package com.star.sdk.uni.vm

import android.text.TextUtils

import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.star.sdk.net.base.BaseResponse
import com.star.sdk.net.net.body
import com.star.sdk.net.net.fetchRequest
import com.star.sdk.net.net.onFailureStatusBean
import com.star.sdk.net.net.onSuccess
import com.star.sdk.net.tools.NConstant
import com.star.sdk.uni.StarSdkAppProxy
import com.star.sdk.uni.bean.DBVerifyOrderBean
import com.star.sdk.uni.bean.GoogleVerifyRequestBean
import com.star.sdk.uni.bean.UploadImageByPreSignRequestBean
import com.star.sdk.uni.bean.UploadImageResponseBean
import com.star.sdk.uni.sqlite.SQLiteDB
import com.star.sdk.uni.tools.MConstant

import java.io.File

import kotlinx.coroutines.launch

class SdkViewModel : BaseViewModel() {

    /**
     * Serializes requests for storage and parses them back in the resend overload. It is created
     * lazily on first use.
     */
    private val gson by lazy { Gson() }

    /**
     * The callback gets (code, message, receipt, data), and the receipt is passed back on every
     * path. The checks run in order: -3 for missing config, -1 for an empty productId, -2 for a
     * missing token or uid. gOrderId is not sent; it only keys the stored row.
     */
    fun googleVerify(
        productId: String?,
        purchaseToken: String?,
        purchaseType: Int,
        receipt: String,
        sysOrderId: String?,
        gOrderId: String?,
        callback: (Int?, String?, String?, Any?) -> Unit
    ) {
        if (NConstant.configBean?.addressConfig == null) {
            callback.invoke(-3, "请先配置StarUniConfig.json", receipt, null)
            return
        }
        if (TextUtils.isEmpty(productId)) {
            callback.invoke(-1, "productId不能为空", receipt, null)
            return
        }
        if (TextUtils.isEmpty(NConstant.TOKEN) || TextUtils.isEmpty(MConstant.uid)) {
            callback.invoke(-2, "请先同步用户信息给SDK", receipt, null)
            return
        }
        val rqBean = GoogleVerifyRequestBean(
            productId = productId,
            purchaseToken = purchaseToken,
            purchaseType = purchaseType,
            receipt = receipt,
            sysOrderId = sysOrderId
        )
        // The configBean!! below relies on the addressConfig check above still holding when the
        // coroutine runs.
        launch {
            val response: BaseResponse<*> = fetchRequest {
                netWorkApi.googleVerify(
                    NConstant.configBean!!.addressConfig.googleVerify,
                    rqBean.body(true)
                )
            }
            onFailureStatusBean(
                onSuccess(response) {
                    SQLiteDB.getInstance(StarSdkAppProxy.application).deleteByContent(gOrderId, "")
                    callback.invoke(10000, null, receipt, it)
                }
            ) {
                // 80045 counts as final: the pending row is removed rather than saved, so this
                // order is not kept for a retry.
                if (it?.code == 80045) {
                    SQLiteDB.getInstance(StarSdkAppProxy.application).deleteByContent(gOrderId, "")
                } else {
                    // keep the request so the verification can be retried later
                    SQLiteDB.getInstance(StarSdkAppProxy.application).saveVerifyOrderInfo(
                        MConstant.uid,
                        gOrderId,
                        gson.toJson(rqBean)
                    )
                }
                // Server code and message are passed through unchanged and may be null.
                callback.invoke(it?.code, it?.msg, receipt, null)
            }
        }
    }

    /**
     * Resends a request stored by the other overload, with no callback. It returns silently
     * without a token or config and does not check the uid. A row is deleted only when both
     * orderId and the stored JSON match. Failures other than 80045 leave it for a later attempt.
     */
    fun googleVerify(verifyOrderBean: DBVerifyOrderBean) {
        if (TextUtils.isEmpty(NConstant.TOKEN) || NConstant.configBean?.addressConfig == null) {
            return
        }
        val rqBean = gson.fromJson(
            verifyOrderBean.rqBean,
            GoogleVerifyRequestBean::class.java
        )
        viewModelScope.launch {
            val response: BaseResponse<*> = fetchRequest {
                netWorkApi.googleVerify(
                    NConstant.configBean!!.addressConfig.googleVerify,
                    rqBean.body(true)
                )
            }
            onFailureStatusBean(
                onSuccess(response) {
                    SQLiteDB.getInstance(StarSdkAppProxy.application)
                        .deleteByContent(verifyOrderBean.orderId, verifyOrderBean.rqBean)
                }
            ) {
                if (it?.code == 80045) {
                    SQLiteDB.getInstance(StarSdkAppProxy.application)
                        .deleteByContent(verifyOrderBean.orderId, verifyOrderBean.rqBean)
                }
            }
        }
    }

    /**
     * The callback gets (code, message, data), and category defaults to 2.
     */
    fun getUpLoadUrl(
        category: Int = 2,
        file: File,
        callback: (Int?, String?, UploadImageResponseBean?) -> Unit
    ) {
        if (NConstant.configBean?.addressConfig == null) {
            callback.invoke(-3, "请先配置StarUniConfig.json", null)
            return
        }
        // An exception while building or launching the request is caught and ignored, and then the
        // callback is never invoked.
        try {
            val fileSize: Long = file.length()
            val reqUploadBean = UploadImageByPreSignRequestBean(
                category,
                fileName = file.name,
                fileSize = fileSize
            ).init()
            launch {
                val response: BaseResponse<UploadImageResponseBean> = fetchRequest {
                    netWorkApi.getUpLoadUrl(
                        NConstant.configBean!!.addressConfig.getUpLoadUrl,
                        reqUploadBean.body(true)
                    )
                }

                onFailureStatusBean(
                    onSuccess(response) {
                        if (it != null) {
                            // The response carries the index from the request bean created here.
                            it.index = reqUploadBean.index
                        }
                        callback.invoke(10000, null, it)
                    }
                ) {
                    callback.invoke(it?.code, it?.msg, null)
                }
            }
        } catch (_: Exception) {
        }
    }
}
