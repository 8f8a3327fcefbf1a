/*
 * Process-wide event hub of the chat SDK: code on any thread calls a notify method, which posts
 * one task to the main looper that walks the matching listener list in registration order. The
 * lists are copy-on-write, so a listener may add or remove itself while a walk is running.
 * need_build_new_custom is a volatile flag shared the same way.
 */
package com.elvator.chat.sdk;

import android.os.Handler;
import android.os.Looper;

import com.elvator.chat.sdk.entity.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens of the chat SDK about messages: received ones, offline ones waiting on the
 * server, and changes to stored ones. Listeners are called on the main thread.
 */
public class StarChatUtil {

    public interface ReceiveMessageListener {
        void onReceiveMessage(Message message);
    }

    public interface OfflineMessageListener {
        /**
         * StarChatSdkApi hands chatId and seq unchanged to SocketUtil.loadOfflineMessage.
         */
        void onOfflineMessage(String chatId, long seq);
    }

    public interface UpdateMessageListener {
        void onUpdateMessage(Message message);
    }

    /**
     * Eagerly built singleton, so every caller shares one set of lists and one main-thread
     * Handler.
     */
    private static final StarChatUtil INSTANCE = new StarChatUtil();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A walk iterates a snapshot: a listener removed during it is still called for that event.
     */
    private final List<ReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<OfflineMessageListener> offlineListeners = new CopyOnWriteArrayList<>();
    private final List<UpdateMessageListener> updateListeners = new CopyOnWriteArrayList<>();

    /** Set when the service finished the session, so the next message starts a new one. */
    private volatile boolean need_build_new_custom;

    public static StarChatUtil getInstance() {
        return INSTANCE;
    }

    public boolean isNeed_build_new_custom() {
        return need_build_new_custom;
    }

    public void setNeed_build_new_custom(boolean need_build_new_custom) {
        this.need_build_new_custom = need_build_new_custom;
    }

    public void addReceiveMessageListener(ReceiveMessageListener listener) {
        receiveListeners.add(listener);
    }

    public void removeReceiveMessageListener(ReceiveMessageListener listener) {
        receiveListeners.remove(listener);
    }

    public void addOfflineMessageListener(OfflineMessageListener listener) {
        // No duplicate check: a listener added twice is called twice per event, so StarChatSdkApi
        // removes its own before adding it.
        offlineListeners.add(listener);
    }

    public void removeOfflineMessageListener(OfflineMessageListener listener) {
        offlineListeners.remove(listener);
    }

    public void addUpdateMessageListener(UpdateMessageListener listener) {
        updateListeners.add(listener);
    }

    public void removeUpdateMessageListener(UpdateMessageListener listener) {
        updateListeners.remove(listener);
    }

    public void notifyReceiveMessageListener(Message message) {
        // Delivery is deferred even when called on the main thread, so listeners never run inside
        // the caller.
        mainHandler.post(() -> {
            for (ReceiveMessageListener listener : receiveListeners) listener.onReceiveMessage(message);
        });
    }

    public void notifyOfflineMessageListener(String chatId, long seq) {
        mainHandler.post(() -> {
            for (OfflineMessageListener listener : offlineListeners) listener.onOfflineMessage(chatId, seq);
        });
    }

    public void notifyUpdateMessageStatus(Message message) {
        mainHandler.post(() -> {
            for (UpdateMessageListener listener : updateListeners) listener.onUpdateMessage(message);
        });
    }
}
