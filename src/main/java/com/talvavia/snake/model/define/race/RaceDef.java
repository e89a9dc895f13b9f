package com.talvavia.snake.model.define.race;

public interface RaceDef {

    String URL_PARAM_TYPE = "type";
    String URL_PARAM_ONLINE = "online";

    /**
     * Race states take 1 to 5. Ranking states and invite states below are separate codes that
     * reuse the same numbers.
     */
    int RaceStateInvite = 1; //赛事状态：邀请赛
    int RaceStateNoStart = 2; //赛事状态：未开始
    int RaceStateEnterWeek = 3; //赛事状态：进行中，周赛
    int RaceStateEnterMonth = 4; //赛事状态：进行中，月赛
    int RaceStateEnterFinal = 5; //赛事状态：进行中，总决赛


    int PrStateNone = 0; //排位赛状态：无
    int PrStateUnOrder = 1; //排位赛状态，未预约
    int PrStateWeek = 2; //排位赛状态，周赛
    int PrStateNoQualify = 3; //排位赛状态，不具备晋级资格
    int PrStateQualifyMonth = 4; //排位赛状态，可晋级月赛
    int PrStateMonthDay = 5; //排位赛状态，可参加月赛（比赛日）
    int PrStateQualifyFinal = 6; //排位赛状态，可晋级总决赛
    int PrStateFinalDay = 7; //排位赛状态，可参加总决赛（比赛日）
    int PrStateEnd = 8; //排位赛状态，结束

    /**
     * Final places start at 10, leaving 9 unused. They count upward to the champion, so 12 ranks
     * above 10.
     */
    int PrStateTop3 = 10; //排位赛最终名次 ，表示季军
    int PrStateTop2 = 11; //排位赛最终名次 ，表示亚军
    int PrStateTop1 = 12; //排位赛最终名次 ，表示冠军

    int StageWeek = 1; //排位赛阶段:周赛
    int StageMonth = 2; //排位赛阶段:月赛
    int StageFinal = 3; //排位赛阶段:总决赛

    int Invite_Normal = 0; //邀请状态：未操作
    int Invite_Invited = 1; //邀请状态：已邀请
    int Invite_Joined = 2; //邀请状态：已加入
}
