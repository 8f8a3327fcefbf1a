package com.elvator.chat.sdk.bean

/** common/sdk_init and common/sdk_refresh: the tokens, the player's session and chat, the app config. */
data class SdkInitResponseBean(
    val token: String? = null,
    val auth_token: String? = null,
    val session_id: String? = null,
    val chat_id: String? = null,
    val app_config: AppConfigBean? = null
)

/** customer_read_ack 1 shows read marks; max_media_size in KB. */
data class AppConfigBean(
    val customer_read_ack: Int? = null,
    val max_media_size: Int? = null
)

/** customer/app/config: the goods tabs (5 all orders, 6 footprints) among others. */
data class ProjectConfigResponseBean(
    val enabled_data_interface_types: List<Int>? = null,
    val robot_avatar: String? = null,
    val robot_nickname: String? = null
)

/** customer/public/upload: where to PUT the file and where it is served from then. */
data class DownLoadUrl(
    val upload_url: String? = null,
    val url: String? = null
)

data class GoodsResponse(
    val items: MutableList<GoodsDataBeans>? = null
)

data class MsgLikeResponseBean(
    val like_type: Int? = null
)

data class CommentInfoResponseBean(
    val star: Int? = null,
    val game_star: Int? = null,
    val comment: String? = null,
    val comment_list: List<String>? = null
)

/** customer/get/msg/view: the state of each asked message. */
data class AutoFlowMsgResponseBean(
    val list: List<MsgViewBean?>? = null
)

data class MsgViewBean(
    val msg_id: String? = null,
    val status: Int? = null,
    val autoSubmitData: WebOutputBean? = null
)

class AiSearchResponse
class ChatFaqSearchResponse
class ComplaintStatusResponse
class CustomerBtnMenuResponse
class CustomerButtonResponseBean
class EmojiResponse
class EntryCodeResponseBean
class EntryConfigResponseBean
class FagCategoryResponseBean
class FaqInfoBean
class FaqListBean
class WorkflowRollbackResponse
