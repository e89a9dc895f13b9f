package com.talvavia.snake.online.consts;

/**
 * 游戏邀请宏定义
 */

public interface GameInviteConst {

    int handleAgree = 1;    //处理 同意
    int handleCancle = 2;   //处理 取消
    int handleRefuse = 3;   //处理 拒绝

    int srcSingleChat = 1;      //邀请 来源 私聊
    /**
     * Same value as srcClanRank, so a source of 2 cannot tell these two apart.
     */
    int Invite_Source_NEAR = 2; //附近的人
    int srcClanRank = 2;        //邀请 来源
    int srcClanRace = 3;        //邀请 来源
    int srcNearBy = 4;          //邀请 来源
    int srcShare = 5;           //邀请 来源
    int srcChannel = 10;        //邀请 来源 聊天频道
}
