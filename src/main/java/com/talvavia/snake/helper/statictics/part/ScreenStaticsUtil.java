package com.talvavia.snake.helper.statictics.part;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.record.ScreenEventBuilder;

import org.json.JSONObject;

/**
 * 神策数据统计工具类, 页面浏览统计
 */

public class ScreenStaticsUtil {

    /**
     * These fields are not final, so any code can reassign a path at run time, and every later
     * page view that uses the field reports the new value.
     */
    public static String Screen_Splash = "snake://splash";
    /**
     * Home and HomePage differ only by suffix, yet they are separate pages in reports.
     */
    public static String Screen_Home = "snake://home";
    public static String Screen_HomePage = "snake://homePage";

    /******************** 以下为页面路径 ********************/
    /*****主界面********/
    public static String Screen_eventTab = "snake://eventTab";
    /**
     * Tab paths keep their own capitalisation, e.g. LimitTab and InfiniteTab versus eventTab, and
     * report queries must match the text exactly.
     */
    public static String Screen_LimitTab = "snake://LimitTab";
    public static String Screen_InfiniteTab = "snake://InfiniteTab";
    public static String Screen_challengeTab = "snake://challengeTab";
    public static String Screen_socialTab = "snake://socialTab";

    /*****活动页********/
    public static String Screen_friend = "snake://friend";
    //通行证主界面
    public static String Screen_Battle_pass_main = "snake://battlePassHomePage";
    // 通行证奖励
    public static String Screen_Battle_pass_Pro = "snake://battlePassProPage";
    //通行证抽奖
    public static String Screen_Battle_pass_Lottery = "snake://battlePassLotteryPage";
    //通行证pro购买指引
    public static String Screen_BattlePass_Guide = "snake://battlePassProGuidePage";
    //每日任务 子类：每日任务 周任务 主线任务 通行证会员升级
    public static String Screen_BattlePass_Task = "snake://battlePassTaskPage";
    //通行证排行
    public static String Screen_BattlePass_Rank = "snake://battlePassRankPage";
    //通行证商店
    public static String Screen_BattlePass_Store = "snake://battlePassStorePage";
    // 招财币商店
    public static String Screen_WTstore = "snake://WTstore";

    //皮肤详情
    public static String Screen_ItemDetail = "snake://ItemDetail";

    //闯关面板
    public static String Screen_challengeProp = "snake://challengeProp";

    //尖锐模式
    public static String Screen_BladeIO = "snake://bladeIO";
    //尖锐UFO
    public static String Screen_SpaceEscape = "snake://spaceEscape";

    //邮箱
    public static String Screen_mail = "snake://mail";
    //留名
    public static String Screen_GiveName = "snake://giveName";
    //反馈弹窗
    public static String Screen_Feedback = "snake://feedbackAlert";


    //无聊抽奖
    public static String Screen_WTHome = "snake://WTHome";
    //无聊结算
    public static final String Screen_WTFinalPage = "snake://WTFinalPage";
    //无聊准备匹配页面
    public static String Screen_WTPrepareMatch = "snake://WTPrepareMatch";
    //无聊排行榜, 子类：本周排行 我的排行
    public static String Screen_rank = "snake://rank";

   // 个人资料页
    public static String Screen_userProfile = "snake://userProfile";

    //团队竞赛派队界面
    public static String Screen_TeamRace_Group  ="";

    /*****社交********/
    //私聊
    public static String Screen_chat = "snake://chat";
    //公会
    public static String Screen_eatClub = "snake://eatClub";

    //无公会界面
    public static String Screen_NoClan = "snake://NoClan";
    //公会-加入
    public static String Screen_JoinClan = "snake://JoinClan";
    /*****挑战********/
    //每日挑战
    public static String Screen_challengeGameTab = "snake://challengeGameTab";
    //无尽模式游戏结束界面
    public static String Screen_Endless_GameEnd_Page = "snake://endlessGameEndPage";
    //无尽游戏结束界面不死qb栏位从每日免费变成qb拓展商店的
    public static String Screen_Endless_NoDie_Badge_Store = "snake://endlessGameEndPageNoDieStore";
    //无尽模式 游戏结束 不死徽章领取免费的点检按钮
    public static String Screen_Endless_NoDie_Free_Badge = "snake://endlessGameNodie";
    /*****基础********/
    //皮肤抽奖
    public static String Screen_drawCard = "snake://drawCard";

    /**
     * Same text as Screen_TeamKill_Rank, so page views from either field are reported as one page.
     */
    public static String Screen_group_athletics_mode_rank_page = "snake://groupAthleticsModeRankPage";

    //闯关
    public static String Screen_StageActivity = "snake://stageActivity";
    //水晶
    public static String Screen_store = "snake://store";
    //推荐气泡弹窗
    public static String Screen_store_Recommend = "snake://storeRecommend";
    //背包
    public static String Screen_backpack = "snake://backpack";
    //分享对战访问的悬浮窗
    public static String Screen_race_mail = "snake://race_mail";
    public static String Screen_pieceActivity = "snake://pieceActivity";
    //抽扭蛋热更活动
    public static String Screen_lotteryActivity = "snake://lotteryActivity";
    //报名匹配面板
    public static String Screen_qualifyingPrepareMatch = "snake://qualifyingPrepareMatch";

    //面板
    public static String Screen_Activity_Center = "snake://activityCenter";

    // 小游戏更多页面
    public static String Screen_MoreGame= "snake://moreLittleGameListPage";


    /*****群组蛇********/
    //群组竞赛结算界面
    public static final String Screen_groupBattleFinalPage = "snake://groupBattleFinalPage";
    public static String Screen_TeamRace_Athletics_Group  ="";
    //群组竞赛准备匹配界面
    public static String Screen_TeamKill_Group ="snake://groupAthleticsModePreparePage";
    //群组排行榜
    public static String Screen_TeamKill_Rank ="snake://groupAthleticsModeRankPage";
    //群组乱斗准备匹配界面
    public static String Screen_TeamMelee_group = "snake://groupMeleePrepareMatch";

    /**
     * Declared final, unlike most paths here, so it cannot be reassigned.
     */
    public final static String Screen_groupMeleeFinalPage = "snake://groupMeleeFinalPage";


    /*****页面调取********/
    public static void onNormalEvent(String url,String path) {
        // The builder used is the imported com.talvavia.snake.record.ScreenEventBuilder, not the
        // nested TeachGuideStaticsHelper.ScreenEventBuilder, which has no setUrl.
        new ScreenEventBuilder().setUrl(url).setPath(path).execute();
    }

    /**
     * Reads url, title, path, countInRecord and sameInRecord straight from the builder's fields
     * and does not fill them, so the caller must set them first.
     */
    public static void execute(ScreenEventBuilder builder) {
        try {
            JSONObject json = new JSONObject();
            // String.valueOf writes a null title or path as the text "null" rather than dropping
            // the key; the two record flags are put as they are.
            json.put("$title", String.valueOf(builder.title)).
                    put("$screen_name", String.valueOf(builder.path)).
                    put("AndroidCountRecord", builder.countInRecord).
                    put("AndroidSameRecord", builder.sameInRecord);
            // The url goes through String.valueOf as well, so a null url is sent as "null" instead
            // of failing.
            SensorsDataAPI.sharedInstance().trackViewScreen(String.valueOf(builder.url), json);
        } catch (Exception e) {
            // A JSONException or runtime failure is printed and logged, the page view is not sent,
            // and the caller never sees the error.
            e.printStackTrace();
            CrashLog.logException(e);
        }
    }
}
