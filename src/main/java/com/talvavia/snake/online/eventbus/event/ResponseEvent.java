/*
 * Reports the outcome of one request as a type, one of the TYPE_ constants 1 to 8, plus the code
 * and desc that request returned.
 */
package com.talvavia.snake.online.eventbus.event;

/**
 * 网络回应事件：
 * 1.踢人
 * 2.退队
 * 3.退出房间
 * 4.匹配
 * 5.取消匹配
 * 6.上传皮肤
 * 7.邀请
 * 8.命令
 */
public class ResponseEvent {
    /**
     * Receivers compare type by number, so each constant must keep a distinct value.
     */
    public static final int TYPE_GROUP_KICK = 1;
    public static final int TYPE_GROUP_EXIT = 2;
    public static final int TYPE_GAME_EXIT = 3;
    public static final int TYPE_MATCH = 4;
    public static final int TYPE_CANCEL_MATCH = 5;
    public static final int TYPE_UPLOAD_SKIN = 6;
    public static final int TYPE_INVITE = 7;
    public static final int TYPE_COMMAND = 8;


    // 请求的类型
    public int type;
    // 请求返回的code和desc
    public int code;
    public String desc;
}
