/*
 * Gives one entry point for Google Play order verification, retried order verification, picture
 * selection and file upload, each handing its work to SdkViewModel, StarPicSelectorUtils or a
 * shared private upload helper. Client config is loaded into NConstant as soon as an instance is
 * built. Picture and upload results go out through the StarSdkListener set by setSdkListener;
 * until one is set, those results are dropped by the safe calls. The retry timer is shared state:
 * startTimerVerifyOrder replaces it, and either stopTimer or the task itself clears it once no
 * pending order remains.
 */
package com.star.sdk.uni.controls

import android.content.Context
import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.star.sdk.net.tools.NConstant
import com.star.sdk.net.tools.StarUniConfigUtils
import com.star.sdk.uni.bean.UploadImgResult
import com.star.sdk.uni.bean.UploadResultInfoBean
import com.star.sdk.uni.interfaces.StarSdkListener
import com.star.sdk.uni.sqlite.SQLiteDB
import com.star.sdk.uni.tools.MConstant
import com.star.sdk.uni.tools.WCommonUtil
import com.star.sdk.uni.tools.pics.StarPicSelectorUtils
import com.star.sdk.uni.tools.pics.StarPictureSelectorConfig
import com.star.sdk.uni.vm.SdkViewModel
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class SdkControls(val context: Context) {
    /**
     * Created on first use and shared by verification, retry and upload calls.
     */
    val sdkViewModel by lazy { SdkViewModel() }
    private val _gson by lazy { Gson() }
    /**
     * At most one retry timer is kept, because startTimerVerifyOrder stops any previous one before
     * scheduling.
     */
    private var timer: Timer? = null
    private var sdkListener: StarSdkListener? = null

    init {
        this.initConfig()
    }

    private fun initConfig() {
        // NConstant is updated only when a config is found; otherwise its current values stay.
        StarUniConfigUtils.getClientConfig(context)?.let {
            NConstant.setConfig(it)
        }
    }

    fun setSdkListener(sdkListener: StarSdkListener) {
        this.sdkListener = sdkListener
    }

    /**
     * Sends a purchase to server verification, doing nothing for a null purchase. The callback is
     * passed through to SdkViewModel unchanged.
     */
    fun googleVerify(
        purchase: Purchase?,
        isSubs: Boolean,
        mProductId: String?,
        orderId: String?,
        callback: (Int, String, String, Any?) -> Unit
    ) {
        // 校验google订单
        purchase?.apply {
            var profile_id: String? = ""
            var sku_id: String? = null
            var originJson = originalJson
            // products[0] is only a first guess. A parsed JSON replaces it, and optString with a
            // null fallback yields null when productId is absent, in which case mProductId is
            // sent.
            sku_id = products[0]

            if (!TextUtils.isEmpty(originJson)) {
                try {
                    val obj = JSONObject(originJson)
                    sku_id = obj.optString("productId", null)
                    // The profile id is read from the JSON only when that key exists; otherwise it
                    // stays "".
                    if (obj.has("obfuscatedProfileId")) {
                        profile_id = obj.optString("obfuscatedProfileId", "")
                    }
                } catch (topError: JSONException) {
                    topError.printStackTrace()
                }
            }
            // Account identifiers, when present, override the value parsed from the JSON.
            accountIdentifiers?.let {
                profile_id = it.obfuscatedProfileId
            }
            // If no profile id was found, the caller's orderId argument is sent in its place,
            // while this.orderId from the purchase is still passed separately.
            if (TextUtils.isEmpty(profile_id)) {
                profile_id = orderId
            }

            sdkViewModel.googleVerify(
                if (sku_id == null) mProductId else sku_id,
                purchaseToken,
                if (isSubs) 2 else 1,
                originalJson,
                profile_id, this.orderId,
                callback = callback
            )
        }
    }

    /**
     * Same parsing as googleVerify, but with no caller fallbacks: a null sku_id and an empty
     * profile id are sent as they are.
     */
    fun googleVerifyV2(
        purchase: Purchase?,
        isSubs: Boolean,
        callback: (Int, String, String, Any?) -> Unit
    ) {
        // 校验google订单
        purchase?.apply {
            var profile_id: String? = ""
            var sku_id: String? = null
            var originJson = originalJson
            sku_id = products[0]
            WCommonUtil.wLogD("准备服务端验单：${this.orderId}")
            if (!TextUtils.isEmpty(originJson)) {
                try {
                    val obj = JSONObject(originJson)
                    sku_id = obj.optString("productId", null)
                    if (obj.has("obfuscatedProfileId")) {
                        profile_id = obj.optString("obfuscatedProfileId", "")
                    }
                } catch (topError: JSONException) {
                    topError.printStackTrace()
                }
            }
            accountIdentifiers?.let {
                profile_id = it.obfuscatedProfileId
            }
            sdkViewModel.googleVerify(
                product_id = sku_id,
                token = purchaseToken,
                //2-订阅 1-单买
                product_type = if (isSubs) 2 else 1,
                originJson,
                profile_id, this.orderId, callback = callback
            )
        }
    }

    /**
     * 开启定时重试补单
     */
    fun startTimerVerifyOrder() {
        // Stopping first means repeated calls never leave two timers polling at once.
        stopTimer()
        // Without a uid there is nothing to look up, so no timer is started.
        if (MConstant.uid.isNullOrEmpty()) return
        timer = Timer()
        // Every tick, the pending order for the current uid is read from SQLite. It is re-sent if
        // it has a request bean, and otherwise the timer cancels itself.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                try {
                    val dbOrder = SQLiteDB.getInstance(context).queryVerifyOrderInfo(MConstant.uid)
                    WCommonUtil.wLogD("${MConstant.uid}-是否需要重试验单：${dbOrder?.rqBean}")
                    if (dbOrder?.rqBean != null) {
                        sdkViewModel.googleVerify(dbOrder)
                    } else {
                        stopTimer()
                    }
                } catch (e: Exception) {
                    WCommonUtil.wLogD("重试验单异常：$e", isForce = true)
                    e.printStackTrace()
                }
            }
        }, 1 * 1000, 4 * 1000)
    }

    fun stopTimer() {
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    fun starPictureSelector(context: Context, config: StarPictureSelectorConfig) {
        // Launched in GlobalScope, so it is not tied to any caller's lifecycle.
        GlobalScope.launch {
            StarPicSelectorUtils.selectPictureForTakePhoto(
                context,
                config,
                object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: ArrayList<LocalMedia?>?) {
                        // Success and failure are reported on the main dispatcher. onCancel below
                        // calls the listener directly on whatever thread invokes it.
                        CoroutineScope(Dispatchers.Main).launch {
                            result?.let {
                                sdkListener?.takePhotoResult(
                                    0, "操作成功",
                                    it.mapNotNull { media ->
                                        media?.getAvailablePath()
                                    }
                                )
                            } ?: run {
                                sdkListener?.takePhotoResult(-4, "操作失败")
                            }
                        }
                    }

                    override fun onCancel() {
                        sdkListener?.takePhotoResult(-2, "用户取消操作")
                    }
                })
        }
    }

    /**
     * 批量上传文件
     * pathList 文件(图片)本地路径列表
     */
    fun startUpload(category: Int = 2, pathList: Array<Any>) {
        // An empty list is reported with -4 and nothing is uploaded.
        if (pathList.isEmpty()){
            sdkListener?.fileBatchUploadResult(-4, "pathList不能为空")
            return
        }
        val resultList = mutableListOf<Any>()
        // Counts completions, whether success or failure. With 3 paths, the batch callback fires
        // once, on the third completion.
        val currentCount = Ref.IntRef()
        val size = pathList.size
        for (index in 0 until size) {
            startUpload(category, pathList[index].toString()) { result ->
                currentCount.element += 1
                // Results are added in the order uploads finish, which may differ from the order
                // of pathList.
                resultList.add(result)
                if (currentCount.element == size) {
                    //批量文件上传 结果回调
                    sdkListener?.fileBatchUploadResult(category, resultList.toTypedArray())
                }
            }
        }
    }

    /**
     * 上传文件 结果通过StarSdkListener.fileUploadResult回调
     * @param category 图片分类 默认为2
     * @param filePath 文件(图片)本地路径
     */
    fun startUpload(category: Int = 2, filePath: String) {
        // Maps each UploadImgResult to one fileUploadResult call. On success, no code or message
        // is passed, leaving those to the listener's defaults.
        startUpload(category, filePath){ result->
            when(result){
                is UploadImgResult.Failed->{
                    WCommonUtil.wLogD("单-图片上传失败-code："+result.code+"\nmsg:"+result.msg)
                    sdkListener?.fileUploadResult(
                        result.code,
                        result.msg,
                        UploadResultInfoBean(locPath = result.locPath)
                    )
                }
                is UploadImgResult.Success->{
                    WCommonUtil.wLogD("单-图片上传成功："+result.locPath)
                    sdkListener?.fileUploadResult(
                        resultInfo = UploadResultInfoBean(
                            fileId = result.bean?.file_id,
                            locPath = result.locPath
                        )
                    )
                }
            }
        }
    }

    /**
     * Reports exactly one UploadImgResult per path. A missing file fails at once; otherwise the
     * result comes from SdkViewModel.getUpLoadUrl.
     */
    private fun startUpload(category: Int = 2, path: String, callback: (result: UploadImgResult) -> Unit) {
        val file = File(path)
        if (!file.exists()) {
            WCommonUtil.wLogD("此文件不存在 path:${file.absolutePath}")
            // A missing file is reported as -1 and no network request is made.
            callback.invoke(UploadImgResult.Failed(-1,"文件不存在",path))
            return
        }
        sdkViewModel.getUpLoadUrl(category, file) { code, msg, bean ->
            if (bean != null) {
                callback.invoke(UploadImgResult.Success(bean = bean, locPath = path))
            } else {
                callback.invoke(UploadImgResult.Failed(code, msg, path))
            }
        }
    }
}
