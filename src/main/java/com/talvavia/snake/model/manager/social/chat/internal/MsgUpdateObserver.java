/*
 * Static registry that keeps one IMsgUpdate per chat type and forwards message updates to it.
 * Registering again for a type replaces the earlier listener, and a null listener is ignored.
 */
package com.talvavia.snake.model.manager.social.chat.internal;

import androidx.collection.SparseArrayCompat;

public final class MsgUpdateObserver {

    private static SparseArrayCompat<IMsgUpdate> mObserver = new SparseArrayCompat<>();

    public static void notifyMsgUpdate(int chatType, String mid, String content) {
        IMsgUpdate iMsgUpdate = mObserver.get(chatType);
        // With no listener for the type, the update is dropped.
        if (iMsgUpdate != null) {
            iMsgUpdate.onUpdate(mid, content);
        }
    }

    public static void register(int chatType, IMsgUpdate iMsgUpdate) {
        if (iMsgUpdate == null) {
            return;
        }
        mObserver.put(chatType, iMsgUpdate);
    }

    public static void unregister(int chatType) {
        mObserver.remove(chatType);
    }

}
