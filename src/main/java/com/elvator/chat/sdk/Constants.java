/*
 * Holds shared static values: message send status codes, an emoji key, head cache keys and a
 * version string.
 */
package com.elvator.chat.sdk;

public class Constants {

    /**
     * The codes are not in lifecycle order (pending -1, failed 1, success 3, sending 4), so
     * compare them by equality, not by range.
     */
    public static int SEND_MESSAGE_TO_BE_SENT = -1; //待发送的消息
    public static int SEND_MESSAGE_FAILED = 1; //消息发送失败
    public static int SEND_MESSAGE_LOADING = 4; //正在发送中
    public static int SEND_MESSAGE_SUCCESS = 3; //消息发送成功
    public static final String STAR_EMOJI = "star_chat_emoji";

    public static String HEAD_CACHE_KEY = "head_cache";
    public static String HEAD_URL_CACHE_KEY = "head_cache_url";

    public static String SDK_Version = "5.13.2";

}
