/*
 * Holds the SDK's message protocol constants as compile-time values. There are small integer codes
 * for message, content, command, receipt and status kinds, numeric hint codes in a separate 100xx
 * range, and string tags for system and player events. Integer codes from different groups reuse
 * the same numbers, so a number alone does not identify one constant.
 */
package com.elvator.chat.sdk.socket

/**
 * Every member is a const val, so its value is inlined into each caller at compile time; changing
 * one requires rebuilding every module that uses it.
 */
object MsgConstant {

    /**
     * ContentTypeMessage shares 4 with CMD_VALUE, Sending, CLI_SyncOffline and
     * CLI_BatchReceiptReceive_VALUE, so it cannot be told apart from them by value.
     */
    const val Revoke_VALUE = 16
    const val ContentTypeMessage = 4
    const val Transfer = 18
    const val WEB_VIEW = 19

    /**
     * String tags are case-sensitive literals. SysMsgTypeGuess ("guess") and AI_GUESS ("ai_guess")
     * are different values, as are FINISHED and PLAYER_FINISHED.
     */
    const val AI_GUESS = "ai_guess"
    const val PRE_FORM = "pre_form"
    const val FINISHED = "finished"
    const val EVALUATE = "evaluate"
    const val ORDER = "order"
    const val MSG_TEXT = "msg_text"
    const val SysMsgTypeGuess = "guess"
    const val SysMsgTypeNode = "node"
    const val SUBMIT_FORM = "submit_form"
    const val SysMsgTypeLike = "like"
    const val SysMsgTypeComment = "comment_success"
    const val SysMsgTypePlayerNode = "player_node"

    const val FLOW_COMPLAINT_FINISHED = "flow_complaint_finished"
    const val COMPLAINT_LANG_CHANGE = "complaint_lang_change"
    const val CUSTOM_SYSTEM_MSG = "custom_system_msg"
    const val COMPLAINT_INFO_UPDATE = "complaint_info_update"


    /**
     * Each player tag is the lower-case form of its name; SysMsgTypePlayerNode also starts with
     * "player_" but is declared above with the system types.
     */
    const val PLAYER_MENU = "player_menu"
    const val PLAYER_WORK_ORDER = "player_work_order"

    const val PLAYER_CREATE = "player_create"

    const val PLAYER_ASSIGN = "player_assign"

    const val PLAYER_FINISHED = "player_finished"

    const val PLAYER_TIMEOUT_FINISHED = "player_timeout_finished"

    const val PLAYER_TRANSFER = "player_transfer"

    const val PLAYER_COMMENT = "player_comment"

    // 左边不可以点击聊天消息-工作流快捷回复
    const val NOTIFY_TYPE_WORKFLOW_STORY_MSG = "notify_type_workflow_story_msg"

    // 更新按钮列表
    const val UPDATE_BUTTON_LIST = "update_button_list"

    /**
     * These two values carry no unit in their type; the unit is set by whatever code they are
     * passed to.
     */
    const val offline_message_count = 100
    const val HEART_BEAT_RATE = 10000 // 心跳频率

    /**
     * The block below is not ordered by value. Search by number before adding a constant, since
     * every value from 1 to 15 is already taken, most of them more than once.
     */
    const val MSGDefault_VALUE = 0
    /**
     * The hint codes from 10002 to 10010 lie in their own range above every small code, so they
     * cannot collide with it.
     */
    const val InvalidMSG_VALUE = 10002 // 非法消息
    const val RepeatMSG_VALUE = 10003 // 重复消息
    const val RelationshipIsDelete_VALUE = 10005 // 关系已删除
    const val ContentTypeDefault = 0
    /**
     * StructMsgUiPluginInteraction, CleanUnreadPoint, Notification and CLI_FailureReceipt_VALUE
     * are all 10.
     */
    const val StructMsgUiPluginInteraction = 10
    const val MText_VALUE = 3
    const val Read_VALUE = 17
    const val CLI_SyncOffline = 4 // 客户端同步消息
    const val HasBeenBlacklisted_VALUE = 10008 // 被拉入黑名单
    const val CleanUnreadPoint = 10// 清除对话未读数[自己证明某端已经上报清除]
    const val SText_VALUE = 2
    const val BatchMessage_VALUE = 11
    const val InvalidBatchReceipt_VALUE = 10009 // 非法批量回执消息
    const val HintTypeFrequencyTooFast = 10010// 非法 触发限流
    const val CstUserTyping = 15//正在输入
    const val SVR_AlignSEQ = 6 // 服务/群管理通知客户端从什么序列号开始请求/发送
    /**
     * Position_VALUE and SVR_AlignSEQ are both 6.
     */
    const val Position_VALUE = 6
    const val CLI_AlignSEQ = 5 // 客户端找服务/群管理通知从什么序列号开始补漏/接收
    const val SVR_FailureReceipt_VALUE = 12
    const val SVR_SyncOffline = 3
    const val SVR_Offline = 1
    const val Withdrawn = 2
    /**
     * RECEIPT_MESSAGE_TIMEOUT is 1000 and SEND_MESSAGE_TIMEOUT is 10; their units depend on the
     * code that reads them, so compare them only there.
     */
    const val RECEIPT_MESSAGE_TIMEOUT = 1000 // 消息回执超时：
    const val Notification = 10
    const val SEND_MESSAGE_TIMEOUT = 10 // 发送消息超时，
    const val SEND_MESSAGE_STATUS = 5000 // 消息加密状态监测
    const val CLI_ReceiptReceive_VALUE = 2
    const val CLI_O2O_ReadReceipt_VALUE = 5
    const val CMD_VALUE = 4 // 指令类消息 ，透传
    const val Failure = 5 // 发送失败
    const val ContentTypeText_VALUE = 1 // 文本
    const val Receipt_VALUE = 9
    const val Questionnaire_VALUE = 7
    const val Rejected = 3
    const val CLI_CleanUnreadPoint = 9 // 客户端清除聊天对话的红点数
    const val ChatRoomDisbanded_VALUE = 10004 // 聊天室被解散
    const val CstToUser_VALUE = 13
    const val CstToCst_VALUE = 14
    const val SVR_TemporarilyOffline = 2 // 服务/群管理通知客户端临时下线
    const val CMDNewContentPluginInteraction = 5 // 新的交互型插件触发CMD
    const val CLI_FailureReceipt_VALUE = 10 // 客户端通知服务/群管理 通知聊天过程中发生错误
    const val Card_VALUE = 5
    const val CLI_O2M_ReadReceipt_VALUE = 6
    const val Hint_VALUE = 8
    const val Normal = 1 // 正常
    const val CLI_FinishReceipt_VALUE = 11 // 客户端通知服务/群管理 接收消息完成
    const val ContentTypeRichText_VALUE = 2 // 图文混排
    const val CLI_BatchReceiptReceive_VALUE = 4
    const val Event_VALUE = 12
    const val CLI_BatchReadReceipt_VALUE = 14
    const val ContentTypeStruct = 5 // 结构化消息
    const val CMDType_SVR_Silence_Offline = 8
    const val MessageHasBeShield_VALUE = 10007 // 消息被消息安全处理
    const val Sending = 4 // 发送中
    const val ContentTypeNotification_VALUE = 3 // 通知
    const val Breathe_VALUE = 1 // 心跳，服务/群管理会话维护时,保持心跳，
    const val SVR_BatchReadReceipt_VALUE = 15
    /**
     * SVR_ReadReceipt and SVR_O2O_ReadReceipt_VALUE hold the same value, 7, so either name matches
     * the same code.
     */
    const val SVR_ReadReceipt = 7
    const val SVR_O2O_ReadReceipt_VALUE = 7 // 服务/群管理 通知接收方消息已被读
    const val SVR_O2M_ReadReceipt_VALUE = 8
    const val SVR_FinishReceipt_VALUE = 13

    const val NotInChatRoom_VALUE = 10006 // 不在群聊中【未参加直播大厅】/翻译：用户未进入聊天室
    /**
     * SVR_ReceiptSend_VALUE (3) and SVR_ReceiptSending_VALUE (9) differ by one word in name, so
     * check the number when choosing between them.
     */
    const val SVR_ReceiptSend_VALUE = 3 // 服务/群管理确认发送消息
    const val SVR_ReceiptSending_VALUE = 9 // 服务/群管理 通知接收方正在接收消息

}
