package com.elvator.chat.sdk.activity.chat

import androidx.appcompat.app.AppCompatActivity

/** The chat screen jumpToEntry opens (extra "entryCode"). */
class NewChatActivity : AppCompatActivity()
