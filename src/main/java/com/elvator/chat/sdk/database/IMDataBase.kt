package com.elvator.chat.sdk.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.entity.Message

/**
 * The local message store (SQLite): one row per message, keyed by message_id, with a column for
 * each plain public field of Message plus content and the quoted message; one row per chat
 * holding its newest message.
 */
class IMDataBase private constructor(private val context: Context) : SQLiteOpenHelper(context, "star_chat.db", null, 1) {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: IMDataBase? = null

        @JvmStatic
        fun getInstance(context: Context): IMDataBase = synchronized(this) {
            instance?.takeIf { it.context === context.applicationContext }
                ?: IMDataBase(context.applicationContext).also { instance = it }
        }

        /** Message types that count as unread until read: chat, offline, service and structured messages. */
        private const val UNREAD_TYPES = "(2, 3, 7, 18, 19)"

        private val fields = Message::class.java.fields.filter {
            it.type == String::class.java || it.type == Int::class.javaPrimitiveType || it.type == Long::class.javaPrimitiveType
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        val columns = fields.joinToString(", ") {
            it.name + if (it.type == String::class.java) " TEXT" else " INTEGER NOT NULL DEFAULT 0"
        }.replace("message_id TEXT", "message_id TEXT PRIMARY KEY")
        db.execSQL("CREATE TABLE message ($columns, content TEXT, reply_msg TEXT)")
        db.execSQL("CREATE INDEX message_chat_seq ON message (chatId, seq)")
        db.execSQL("CREATE TABLE session (chatId TEXT PRIMARY KEY, content TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    private fun values(msg: Message) = ContentValues().apply {
        fields.forEach {
            when (val value = it.get(msg)) {
                is String -> put(it.name, value)
                is Int -> put(it.name, value)
                is Long -> put(it.name, value)
                else -> putNull(it.name)
            }
        }
        put("content", msg.content)
        put("reply_msg", msg.reply_msg?.let { MConstant.gson.toJson(it) })
    }

    private fun Cursor.toMessage() = Message().also { msg ->
        fields.forEach {
            val index = getColumnIndexOrThrow(it.name)
            when (it.type) {
                String::class.java -> it.set(msg, getString(index))
                Int::class.javaPrimitiveType -> it.setInt(msg, getInt(index))
                else -> it.setLong(msg, getLong(index))
            }
        }
        msg.content = getString(getColumnIndexOrThrow("content"))
        msg.reply_msg = getString(getColumnIndexOrThrow("reply_msg"))?.let { MConstant.gson.fromJson(it, Message::class.java) }
    }

    private fun query(where: String, vararg args: String?, order: String? = null): MutableList<Message> =
        readableDatabase.query("message", null, where, args.map { it ?: "" }.toTypedArray(), null, null, order).use { c ->
            MutableList(c.count) { c.moveToPosition(it); c.toMessage() }
        }

    private fun update(values: ContentValues, where: String, vararg args: String?) =
        writableDatabase.update("message", values, where, args.map { it ?: "" }.toTypedArray())

    /** Stores [msg], replacing the row of the same id; [notify] tells the receive listeners. */
    fun saveMessage(msg: Message, notify: Boolean) {
        writableDatabase.insertWithOnConflict("message", null, values(msg), SQLiteDatabase.CONFLICT_REPLACE)
        if (notify) StarChatUtil.getInstance().notifyReceiveMessageListener(msg)
    }

    /** Sets the status and hint of the message with [msg]'s id. */
    fun updateMessage(msg: Message) {
        update(ContentValues().apply {
            put("msg_status", msg.msg_status)
            put("hint", msg.hint)
        }, "message_id = ?", msg.message_id)
    }

    /** Sets the type of the message with [msg]'s chat and seq (16: withdrawn). */
    fun updateMsgType(msg: Message) {
        update(ContentValues().apply { put("msg_type", msg.msg_type) }, "chatId = ? AND seq = ?", msg.chatId, msg.seq.toString())
    }

    fun updateMsgStatusAndReadNum(msg: Message) {
        update(ContentValues().apply {
            put("msg_status", msg.msg_status)
            put("read_num", msg.read_num)
        }, "chatId = ? AND seq = ?", msg.chatId, msg.seq.toString())
    }

    fun updateMsgSeqAndStatus(chatId: String?, msgId: String?, seq: Long, status: Int) {
        update(ContentValues().apply {
            put("seq", seq)
            put("msg_status", status)
        }, "chatId = ? AND message_id = ?", chatId, msgId)
    }

    /** Stores the content and the media URLs of [msg]. */
    fun updateMsgContent(msg: Message) {
        update(ContentValues().apply {
            put("content", msg.content)
            put("contentType", msg.contentType)
            put("image_url", msg.image_url)
            put("video_url", msg.video_url)
        }, "message_id = ?", msg.message_id)
    }

    fun updateMsgContent(msgId: String?, content: String?) {
        update(ContentValues().apply { put("content", content) }, "message_id = ?", msgId)
    }

    /** Marks the received messages of [chatId] with these seqs read by the player. */
    fun updateMsgRead(chatId: String?, seqs: List<Long>) {
        seqs.forEach { update(ContentValues().apply { put("is_read", 1) }, "chatId = ? AND seq = ?", chatId, it.toString()) }
    }

    fun updateSessionNewMsg(chatId: String?, content: String?) {
        writableDatabase.insertWithOnConflict("session", null, ContentValues().apply {
            put("chatId", chatId)
            put("content", content)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun deleteMessage(msgId: String?) {
        writableDatabase.delete("message", "message_id = ?", arrayOf(msgId ?: ""))
    }

    /** The message with this id, or an empty Message. */
    fun queryByMessageId(msgId: String): Message = query("message_id = ?", msgId).firstOrNull() ?: Message()

    /** The plugin card (type 18, structured) of [chatId] for this interaction, or an empty Message. */
    fun queryPluginInteractionByInteractionId(chatId: String, interactionId: String): Message =
        query("chatId = ? AND msg_type = 18 AND contentType = 5 AND instr(content, ?) > 0", chatId, interactionId, order = "seq DESC")
            .firstOrNull { msg ->
                MConstant.gson.toJsonTree(msg.contentBaseBean?.data).let { it.isJsonObject && it.asJsonObject.get("interaction_id")?.asString == interactionId }
            } ?: Message()

    /** The messages of [chatId]: those the server numbered by seq, then those not sent yet. */
    fun queryMessages(chatId: String?): MutableList<Message> =
        query("chatId = ?", chatId, order = "seq = 0, seq, createTime")

    fun queryMaxSeq(chatId: String?): Long =
        readableDatabase.rawQuery("SELECT MAX(seq) FROM message WHERE chatId = ?", arrayOf(chatId ?: "")).use {
            if (it.moveToFirst()) it.getLong(0) else 0L
        }

    /** Messages from the service side to the player [owner] that the player has not read. */
    fun queryUnreadCount(owner: String?): Int =
        readableDatabase.rawQuery(
            "SELECT COUNT(*) FROM message WHERE owner = ? AND is_read = 0 AND msg_type IN $UNREAD_TYPES AND (sender IS NULL OR sender != owner)",
            arrayOf(owner ?: "")
        ).use { if (it.moveToFirst()) it.getInt(0) else 0 }
}
