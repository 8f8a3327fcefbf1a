package com.elvator.chat.sdk;

import android.content.Context;

/** The application context the chat SDK works in; StarChatSdk's initConfig sets it. */
public class ChatApplication {
    public static Context INSTANT;
}
