/*
 * Keeps the team chat history as a singleton. Messages are held in an ordered list plus a map from
 * message id to list position, so lookups and status or content updates by id need no scan. The
 * history belongs to one group id: switching to another group empties both collections and sends a
 * ResetTeamConversation request to Unity. Shortcut messages wait until a group id is known,
 * creating the group first when there is none, and are then filtered, stored and handed to the
 * sender.
 */
package com.talvavia.snake.model.manager.social.chat;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.module.chat.send.MessageSender;
import com.talvavia.snake.module.game.nick.NickManager;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamChatManager {

    private ArrayList<ChatMsg> chatMsgs = new ArrayList<>();
    /**
     * Maps a message id to its index in chatMsgs. Both collections are only appended to or cleared
     * together, so the stored indexes stay valid.
     */
    private HashMap<String, Integer> chatMap = new HashMap<>(8);

    private int mGroupId = -1;
    private MessageSender groupSender = new MessageSender(3);


    /**
     * When the assembly already has a group id, this copies it into the manager, runs the callback
     * at once and returns true. When the id is -1, it asks for a group for the current game mode
     * and returns false, and the callback runs later on the Android main thread once creation
     * succeeds.
     */
    public static boolean checkInitGroupId(Runnable callback) {
        IGameAssembly gameAssembly = AssemblyServer.get(IGameAssembly.class);
        int groupId = gameAssembly.groupId();
        if (groupId == -1) {
            gameAssembly.createGroup(gameAssembly.gameMode())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSingleObserver<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            super.onSuccess(integer);
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    });
            return false;
        } else {
            TeamChatManager.getInstance().setGroupId(groupId);
            if (callback != null) {
                callback.run();
            }
            return true;
        }
    }


    public void addMsg(ChatMsg chatMsg) {
        if (chatMsg == null) {
            return;
        }
        // A second message with an id already stored is ignored, so the first copy and its index
        // are kept.
        if (chatMap.containsKey(chatMsg.getMid())) return;
        chatMsgs.add(chatMsg);
        // The new entry sits at the last index: after adding ids a then b, the map holds a->0 and
        // b->1.
        chatMap.put(chatMsg.getMid(), chatMsgs.size() - 1);
    }

    /**
     * Never returns null. An unknown id, or an index past the end, yields a new empty ChatMsg.
     */
    public ChatMsg getMsg(String mid) {
        Integer index = chatMap.get(mid);
        if (index == null) {
            return new ChatMsg();
        }
        if (chatMsgs.size() >= index + 1) {
            return chatMsgs.get(index);
        }
        return new ChatMsg();
    }

    public void setGroupId(int groupId) {
        // Only a real change of group resets the history, so repeating the same id keeps the
        // messages.
        if (groupId != mGroupId) {
            chatMsgs.clear();
            chatMap.clear();
            mGroupId = groupId;
            UnityIPCMsg unityIPCMsg = new UnityIPCMsg("ResetTeamConversation");
            unityIPCMsg.sendReqData("");
        }
    }

    public void updateMsg(String mid, int status) {
        Integer index = chatMap.get(mid);
        if (index == null) return;
        // A stored index is checked against the list size before use; the size check skips
        // those past the end.
        if (chatMsgs.size() >= index + 1) {
            ChatMsg msg = chatMsgs.get(index);
            msg.setStatus(status);
            chatMsgs.set(index, msg);
        }
    }

    public void updateMsg(String mid, String content) {
        Integer index = chatMap.get(mid);
        if (index == null) return;
        if (chatMsgs.size() >= index + 1) {
            ChatMsg msg = chatMsgs.get(index);
            msg.setContent(content);
            chatMsgs.set(index, msg);
        }
    }


    private static class SingleHolder {
        private static final TeamChatManager TEAM_CHAT_MANAGER = new TeamChatManager();
    }

    public static TeamChatManager getInstance() {
        return SingleHolder.TEAM_CHAT_MANAGER;
    }

    public void clear() {
        chatMsgs.clear();
        chatMap.clear();
    }

    /**
     * Returns the live list itself, so changes made through it are not reflected in chatMap.
     */
    public ArrayList<ChatMsg> getChatMsgs() {
        return chatMsgs;
    }

    public void sendShortcutMsg(final String content) {
        checkInitGroupId(() -> {
            String filterContent = NickManager.getInstance().replaceBanWords(content);
            ChatMsg chatMsg = groupSender.structMessage(filterContent, 1);
            chatMsg.setSubType(1);
            // When the ban-word filter changed the text, the unfiltered original goes into the ext
            // JSON under real_content, and the filtered text is what is sent.
            if (!filterContent.equals(content)) {
                JsonBuilder builder = new JsonBuilder();
                builder.put("real_content", content);
                chatMsg.setExt(builder.build().toString());
            }
            // The message is stored before it is sent, so updateMsg can find it by its id.
            addMsg(chatMsg);
            groupSender.sendMessage(chatMsg);
        });

    }


}
