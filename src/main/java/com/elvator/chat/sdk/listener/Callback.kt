package com.elvator.chat.sdk.listener

/** Handed on with a camera or gallery pick to its result listener. */
interface Callback
