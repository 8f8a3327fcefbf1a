package com.elvator.chat.sdk.common.listener

/** A long press on a message row. */
interface MsgOnLongCallback
