/*
 * Integer constants naming where a room entry came from; Recovery sits at 1000, apart from the 0
 * to 5 range.
 */
package com.talvavia.snake.assembly.module.room;

public interface RoomSourceDef {
    int None = 0;

    int RoomHomePage = 1;

    int OtherInvite = 2;
    //房间内好友
    int FollowRoom = 3;
    //附近的人
    int FollowNearby = 4;
    //搜索用户
    int FollowSearch = 5;
    //断线重连
    int Recovery = 1000;
}
