package com.talvavia.snake.model.define.social;

/**
 * Report scene and type codes. Gaps such as 8, 11 and 52 are intentional, so never renumber.
 */
public interface ReportDef {

    //举报场景
    int SceneChatWorld = 1;         //世界频道
    /**
     * Scene codes must stay unique within the Scene group; type codes are a separate range.
     */
    int SceneBroadcast = 2;         //广播频道
    int SceneUserInfo = 3;          //用户信息
    int SceneChatPrivate = 4;       //私聊
    int SceneChatClan = 5;          //公会频道
    int SceneClanInfo = 6;          //公会信息
    int SceneRaceClanInfo = 7;      //团战公会信息

    int SceneChatTeam = 9;          //组队聊天
    int SceneChatWedding = 10;      //婚礼聊天
    int SceneWeddingProfileCard = 52; //婚礼Profile卡片

    int SceneVoiceRoomInfo = 12;      //语音房信息
    int SceneVoiceRoomChat = 13;      //语音房聊天
    int SceneVoiceRoomUserCard = 19;  //语音房用户卡片

    int SceneReportAd = 68;         //举报广告

    //举报类型
    int TypeNick = 1;               //昵称
    int TypeHead = 2;               //头像
    int TypeSignature = 3;          //个性签名
    int TypePhoto = 4;              //照片
    int TypeText = 5;               //文字
    int TypePicture = 6;            //图片
    int TypeAudio = 8;            //语音

    /**
     * Catch-all report types start at 100, apart from the content types 1 to 8.
     */
    int TypeOtherChat = 100;        //其他：聊天
    int TypeOtherBroadcast = 101;   //其他：广播
}
