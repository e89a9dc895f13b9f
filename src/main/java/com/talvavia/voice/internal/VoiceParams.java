/*
 * Mutable holder for the room id, user id and nickname passed to login calls; unset fields appear
 * as 'null' in toString.
 */
package com.talvavia.voice.internal;

/**
 * 推拉流/登录房间的参数封装
 */
public class VoiceParams {
    public String roomId;
    public String userId;
    public String nickName;

    @Override
    public String toString() {
        return "VoiceParams{" +
                "roomId='" + roomId + '\'' +
                ", userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
