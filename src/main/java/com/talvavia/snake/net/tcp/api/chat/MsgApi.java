/*
 * Sends a group chat message over the match TCP connection, first fetching the sender's score info
 * so the packet can carry a signature and a charm value. The public entry point fills in the group
 * id and the user's nickname, posts a SendMsgEvent straight away, then waits for the score lookup.
 * Whichever way the lookup ends, sendChatMsg builds and sends the rq_chatMessage packet.
 */
package com.talvavia.snake.net.tcp.api.chat;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.apm.IAPMAssembly;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.eventbus.home.chat.SendMsgEvent;
import com.talvavia.snake.model.storage.FriendRankRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.socket.MatchConnector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgApi {

    private static void rq_chatmessage(final int chatType, final boolean isShortMsg, final String receiver, final String message, final String messageId, final int messageType, final String nickName, final int ultimate, final int starNum, final String ext) {


         // The event is posted before the score lookup, so listeners hear of the send even though
         // the packet goes out later.
         EventBus.getDefault().post(new SendMsgEvent(chatType));

        FriendRankRepo.getUserScoreInfo(LoginHelper.getUid(), new UserScoreInfoHandler.Callback() {
            @Override
            public void onSuccess(@Nullable UserScoreInfo info, JsonObject rawData) {
                if (info != null) {

                    // When ext is empty or is not valid JSON, obj stays an empty object and ext2
                    // becomes "{}"; only a parseable ext gains the signature field, and its other
                    // keys are kept.
                    JSONObject obj = new JSONObject();

                    if(TextUtils.isEmpty(ext)){
                        obj = new JSONObject();
                    }else {
                        try {
                            obj = new JSONObject(ext);
                            obj.put("signature",info.signature);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    String ext2 = obj.toString();
                    sendChatMsg(info, chatType,receiver,message,messageType,messageId, nickName,ultimate,starNum,ext2,isShortMsg,null);

                } else {
                    // Without score info, or when the lookup fails, ext is passed on unchanged and
                    // no signature is added.
                    sendChatMsg(null, chatType,receiver,message,messageType,messageId, nickName,ultimate,starNum,ext,isShortMsg,null);
                }
            }

            @Override
            public void onFail(String msg) {
                sendChatMsg(null, chatType,receiver,message,messageType,messageId, nickName,ultimate,starNum,ext,isShortMsg,null);
            }
        });

    }

    private static void sendChatMsg(@Nullable UserScoreInfo info, final int chatType, final String receiver, final String message, final int messageType, final String messageId, final String nickName, final int ultimate, final int starNum, final String ext, boolean isShortMsg, PidHandler.Callback<GamePackets.rs_chatMessage> callback) {


        // Both call sites here pass a null callback, yet a pid is still allocated so the packet
        // carries one.
        int pid = PidHandler.getInstance().addCallback(callback);

        IAPMAssembly apm = AssemblyServer.get(IAPMAssembly.class);

        // isShortMsg maps to subType 1 or 0, the device id is sent empty, and charm falls back to
        // -1 when no score info was found.
        GamePackets.rq_chatMessage packet = GamePackets.rq_chatMessage.newBuilder()
                .setPid(pid)
                .setChatType(chatType)
                .setReceiver(receiver)
                .setContent(message)
                .setMessageType(messageType)
                .setMessageId(messageId)
                .setNickname(nickName)
                .setUltimate(ultimate)
                .setMarket(PacketUtil.getChannel())
                .setSubType(isShortMsg ? 1 : 0)
                .setStar(starNum)
                .setExt(ext)
                .setDeviceId("")
                .setCharm(info != null ? info.socialInfo.charm : -1L)
                .build();

        MatchConnector.getInstance().sendMsg(packet, pid);

    }

    //发送组聊天消息
    public static void rq_chat_group_message(boolean isShortMsg, final String content, final String messageId, final int messageType, final int ultimate, final int starNum, final String ext) {
        // Uses chat type 3 with the current group id as receiver; the nickname is read at the
        // moment of the call.
        rq_chatmessage(3, isShortMsg, String.valueOf(AssemblyServer.get(IGameAssembly.class).groupId()), content, messageId, messageType, LoginHelper.getNickname(), ultimate, starNum, ext);
    }


}
