/*
 * Declares the Retrofit endpoints the chat SDK calls on its gateway. Each one is a suspend
 * function that POSTs to a path and returns the gateway's BaseResponse envelope with a typed
 * payload. Retrofit builds the implementation from the annotations, so a call suspends until the
 * reply arrives and its body is parsed into the given generic type. HTTP errors surface as thrown
 * exceptions, not as a returned value. All but two calls take a ready-built RequestBody, so the
 * caller owns the JSON and its content type. Only the upload call adds an Xh-App-Key header, which
 * defaults to NConstant.APP_KEY unless the caller passes another key.
 */
package com.elvator.chat.sdk.network

import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.bean.AiSearchResponse
import com.elvator.chat.sdk.bean.AutoFlowMsgResponseBean
import com.elvator.chat.sdk.bean.ChatFaqSearchResponse
import com.elvator.chat.sdk.bean.CommentInfoResponseBean
import com.elvator.chat.sdk.bean.ComplaintStatusResponse
import com.elvator.chat.sdk.bean.CustomerBtnMenuResponse
import com.elvator.chat.sdk.bean.CustomerButtonResponseBean
import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.bean.EmojiResponse
import com.elvator.chat.sdk.bean.EntryCodeResponseBean
import com.elvator.chat.sdk.bean.EntryConfigResponseBean
import com.elvator.chat.sdk.bean.FagCategoryResponseBean
import com.elvator.chat.sdk.bean.FaqInfoBean
import com.elvator.chat.sdk.bean.FaqListBean
import com.elvator.chat.sdk.bean.GoodsResponse
import com.elvator.chat.sdk.bean.MsgLikeResponseBean
import com.elvator.chat.sdk.bean.ProjectConfigResponseBean
import com.elvator.chat.sdk.bean.SdkInitResponseBean
import com.elvator.chat.sdk.bean.WorkflowRollbackResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Paths with no leading slash are resolved relative to the base URL set on the Retrofit instance,
 * so they keep any path segment that URL ends with.
 */
interface OpenGatewayWorkApi {

    // 普通的配置
    @POST("customer/sdk/menu")
    suspend fun customerBottomMenu(@Body requestBody: RequestBody): BaseResponse<CustomerBtnMenuResponse>

    /**
     * This path begins with a slash, so Retrofit resolves it from the host root and drops any path
     * the base URL carries, unlike the paths around it.
     */
    @POST("/customer/entry/use")
    suspend fun clickCustomEntry(@Body requestBody: RequestBody): BaseResponse<Any>

    @POST("customer/entry/list")
    suspend fun customEntryConfig(@Body requestBody: RequestBody): BaseResponse<EntryConfigResponseBean>

    @POST("customer/chat/btn/list")
    suspend fun customerBottomBtn(@Body requestBody: RequestBody): BaseResponse<CustomerButtonResponseBean>

    /**
     * No body or parameter is sent, so the gateway alone decides what comes back.
     */
    @POST("customer/chat/emoji")
    suspend fun getEmojiData(): BaseResponse<EmojiResponse>

    /**
     * The payload is typed Any?, so only the envelope is read and no bean is bound to the data;
     * success or failure comes from the envelope or from a thrown exception.
     */
    @POST("customer/sdk/menu/click")
    suspend fun customerClickMenu(@Body requestBody: RequestBody): BaseResponse<Any?>


    /**
     * Shares SdkInitResponseBean with refreshAuthToken, so the same parsing code can handle both
     * replies.
     */
    @POST("common/sdk_init")
    suspend fun init(@Body requestBody: RequestBody): BaseResponse<SdkInitResponseBean>

    // 拒绝提交表单
    @POST("customer/forms/player/reject")
    suspend fun formsPlayerReject(@Body requestBody: RequestBody): BaseResponse<Any?>

    // 转人工
    @POST("customer/transfer/human")
    suspend fun transferHuman(@Body requestBody: RequestBody): BaseResponse<Any?>

    // 评分
    @POST("customer/comment")
    suspend fun comment(@Body requestBody: RequestBody): BaseResponse<Any?>

    // 消息点击
    @POST("customer/msg/click")
    suspend fun customerClickMsg(@Body requestBody: RequestBody): BaseResponse<Any?>

    // 消息点赞开关
    @POST("customer/flow/like")
    suspend fun customerLike(@Body requestBody: RequestBody): BaseResponse<Any?>

    // 查看消息点赞信息
    @POST("customer/flow/like/info")
    suspend fun customerLikeInfo(@Body requestBody: RequestBody): BaseResponse<MsgLikeResponseBean>

    /**
     * getFaqDetails, getFaqList and faqSearch all return FaqListBean, so the same list handling
     * can take the result of any of them.
     */
    @POST("cst/faq/list")
    suspend fun getFaqDetails(@Body requestBody: RequestBody): BaseResponse<FaqListBean>

    //点击faq问题
    @POST("customer/faq/search/click")
    suspend fun chatFaqSearch(@Body requestBody: RequestBody): BaseResponse<ChatFaqSearchResponse>

    // ai 回复
    @POST("cst/faq/smart/search")
    suspend fun aiSearch(@Body requestBody: RequestBody): BaseResponse<AiSearchResponse>

    // faq问题列表
    @POST("customer/entry/faq/category")
    suspend fun faqCustomerCategory(@Body requestBody: RequestBody): BaseResponse<FagCategoryResponseBean>

    // 根据知识库Id展示知识库
    @POST("cst/faq/category")
    suspend fun getFaqList(@Body requestBody: RequestBody): BaseResponse<FaqListBean>

    // 搜索知识库
    @POST("cst/faq/search")
    suspend fun faqSearch(@Body requestBody: RequestBody): BaseResponse<FaqListBean>

    // 文件上传之前的鉴权
    @POST("customer/public/upload")
    suspend fun upLoadAwsUrl(
        @Body requestBody: RequestBody,
        @Header("Xh-App-Key") appKey: String = NConstant.APP_KEY
    ): BaseResponse<DownLoadUrl>

    // 客户验证码信息
    @POST("customer/entry/code")
    suspend fun getEntryConfig(@Body requestBody: RequestBody): BaseResponse<EntryCodeResponseBean>

    /**
     * Returns no modelled data; only the envelope tells whether the update was accepted.
     */
    @POST("cst/faq/update")
    suspend fun updateFaqStatus(@Body requestBody: RequestBody): BaseResponse<Any?>

    @POST("cst/faq/info")
    suspend fun getFaqInfo(@Body requestBody: RequestBody): BaseResponse<FaqInfoBean>

    // 获取APP配置信息
    @POST("customer/app/config")
    suspend fun getAppConfigInfo(): BaseResponse<ProjectConfigResponseBean>

    //查看消息完成
    @POST("customer/finished/complaint")
    suspend fun robotComment(@Body requestBody: RequestBody): BaseResponse<Any?>

    //查看信息评论
    @POST("customer/comment/info")
    suspend fun getCommentInfo(@Body requestBody: RequestBody): BaseResponse<CommentInfoResponseBean>

    @POST("customer/datainterface/info")
    suspend fun getGoodsData(@Body requestBody: RequestBody): BaseResponse<GoodsResponse>

    /** 上传消息已读凭证 */
    @POST("customer/submit/msg/view")
    suspend fun submitMsgView(@Body requestBody: RequestBody): BaseResponse<Any?>

    /** 获取消息是否展示 */
    @POST("customer/get/msg/view")
    suspend fun getMsgView(@Body requestBody: RequestBody): BaseResponse<AutoFlowMsgResponseBean>

    /**
     * Returns the same type as init, so the refreshed values arrive in an SdkInitResponseBean.
     */
    @POST("common/sdk_refresh")
    suspend fun refreshAuthToken(@Body requestBody: RequestBody): BaseResponse<SdkInitResponseBean>

    @POST("customer/hook/device")
    suspend fun uploadDeviceInfo(@Body requestBody: RequestBody): BaseResponse<Any?>

    /**
     * 通知聊天后台客户进行了语言切换
     */
    @POST("customer/complaint/change/lang")
    suspend fun switchLanguage(@Body requestBody: RequestBody): BaseResponse<Any?>
    /**
     * 身份绑定接口
     */
    @POST("customer/identity/bind")
    suspend fun identityBind(@Body requestBody: RequestBody): BaseResponse<Any?>
    /**
     * 退出工作流调用接口
     */
    @POST("customer/workflow/rollback")
    suspend fun workflowRollback(@Body requestBody: RequestBody): BaseResponse<WorkflowRollbackResponse>

    @POST("customer/complaint/status")
    suspend fun complaintStatus(@Body requestBody: RequestBody): BaseResponse<ComplaintStatusResponse>

    /**
     * Declared as BaseResponse<Any> rather than Any?, so Kotlin code sees a non-null payload type
     * even though no model is parsed into it.
     */
    @POST("customer/datainterface/card/send")
    suspend fun sendCardMsg(@Body requestBody: RequestBody): BaseResponse<Any>

    @POST("customer/plugin/confirm")
    suspend fun confirmPlugin(@Body requestBody: RequestBody): BaseResponse<Any?>

    /**
     * This call and pushWelcome below both type their payload as Any?, so a caller learns only
     * success or failure.
     */
    @POST("customer/device/token")
    suspend fun reportFireBaseInfo(@Body requestBody: RequestBody): BaseResponse<Any?>
    @POST("customer/push/welcome/msg")
    suspend fun pushWelcome(@Body requestBody: RequestBody): BaseResponse<Any?>


}
