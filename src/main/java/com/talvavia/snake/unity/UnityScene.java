/*
 * Holds the scene name strings used for Unity and maps game mode numbers to them. covertGameScene
 * and covertLoadingScene translate a func_type through GameModeChecks predicates into a game scene
 * or a loading scene. The remaining static methods classify a scene name: whether it skips Vulkan,
 * supports patching, or can run in the Unity process. The name fields are public, non-final
 * statics, so reassigning one changes what every one of these checks compares against.
 */
package com.talvavia.snake.unity;

import java.util.ArrayList;
import java.util.List;

import gamemode.GameModeChecks;

public class UnityScene {

    //#region 特殊场景
    /**
     * 非unity的場景
     */
    public static String U3D                = "StartScene";
    /**
     * 起始场景
     * */
    public static String PLANT              = "Launcher";
    /**
     * ar场景
     * */
    public static String ARSnake            = "ARSnake";
    /**
     * 单机模式
     * */
    public static String SingleMode         = "SingleMode";
    //#endregion

    //#region 游戏场景

    //#region 在线匹配
    /**
     * ol匹配
     * */
    public static String OlSingle           = "OlSingle";
    /**
     * 组队混战
     * */
    public static String TeamConquest       = "TeamConquest";
    /**
     * 团队格斗场景
     * */
    public static String TeamMeleeMatchScene = "TeamMeleeMatch";
    /**
     * 团队格斗加载页场景
     * */
    public static String TeamMeleeLoading    = "TeamMeleeLoading";
    /**
     * 组队格斗教学页的场景
     * */
    public static String TeamMeleeGuide      = "TeamMeleeGuide";
    /**
     * 组队猎人混战场景
     * */
    public static String TeamKillMatchScene = "TeamKillMatch";
    /**
     * 组队猎人混战加载页场景
     * */
    public static String TeamKillLoading    = "TeamKillLoading";
    /**
     * 组队混战加载页场景
     * */
    public static String TeamConquestLoading    = "TeamConquestLoading";
    /**
     * 晋级赛类型的单独匹配
     * */
    public static String EscMatchScene = "EscMatchScene";
    //#endregion

    //#region endless
    /**
     * genesis endless
     * */
    public static String GENESIS_ENDLESS  = "Launcher_200";
    /**
     * ugc endless
     * */
    public static String UGC_ENDLESS      = "Launcher_204";
    /**
     * huge endless
     * */
    public static String ENDLESS_HUGE     = "Launcher_205";
    /**
     * 无尽宝岛玩法
     * */
    public static String FARM             = "Launcher_206";
    /**
     * 无尽模式
     * */
    public static String ENDLESS          = "Launcher_202";
    //#endregion

    //#region 其它模式
    /**
     * kuromi：宝藏模式/寻宝模式
     * */
    public static String KUROMI_GAME      = "Launcher_902";
    /**
     * 网络帧模块示例场景1
     * */
    public static String NET_FRAME_GAME   = "Launcher_901";
    /**
     * 糖果模式/躲猫猫
     * */
    public static String FALL_GUYS_BR_GAME= "Launcher_903";
    /**
     * 真爱模式
     * */
    public static String COUPLE_GAME      = "Launcher_905";
    /**
     * 羊了个羊
     * */
    public static String GOAT_GAME        = "Launcher_906";
    /**
     * 限定方向
     * */
    public static String DIRECTION_LIMIT_ENDLESS= "Launcher_208";
    /**
     * 点击移动
     *
     * */
    public static String UNITY_MATCH_NATIVE_GAME      = "Launcher_908";

    //#endregion

    //#endregion

    /**
     * 主场景
     */
    public static String SNAKE_MAIN = "Launcher_Main";

    /**
     * Used only as a name prefix in the Unity-process check below, not as a full scene name.
     */
    private static String GAME2D = "Game2D";

    /**
     * 操作设置
     */
    public static String OperateSettingScene= "OperateSetting";

    /**
     * 游戏模式和游戏场景的映射
     * */
    public static String covertGameScene(int func_type) {
        // Checks run in order and the first match wins, so a func_type that satisfies several
        // checks gets the earlier scene. isMode901 maps to NET_FRAME_GAME.
        // Anything unmatched falls back to EscMatchScene.
        if (GameModeChecks.isChaosMode(func_type)) {
            //混战
            return TeamMeleeMatchScene;
        } else if (GameModeChecks.isKillMode(func_type)) {
            //猎人对决
            return TeamKillMatchScene;
        }else if (GameModeChecks.isEndlessModes(func_type)) {
            //无尽
            return OlSingle;
        }else if(GameModeChecks.isCompetitionModes(func_type)){
            //组队混战
            return TeamConquest;
        }else if (GameModeChecks.isMode901(func_type)) {
            //网络帧
            return NET_FRAME_GAME;
        } else if (GameModeChecks.isTreasureMode(func_type)) {
            //寻宝
            return KUROMI_GAME;
        } else if (GameModeChecks.isTrueLoveMode(func_type)) {
            //真爱
            return COUPLE_GAME;
        } else if (GameModeChecks.isSugarEscapeMode(func_type)) {
            //躲猫猫
            return FALL_GUYS_BR_GAME;
        }else if (GameModeChecks.isSheepBattleMode(func_type)) {
            // Sheep battle mode maps to GOAT_GAME.
            return GOAT_GAME;
        } else if (GameModeChecks.isMode908(func_type)) {
            //点击移动
            return UNITY_MATCH_NATIVE_GAME;
        } else {
            return EscMatchScene;
        }
    }

    /**
     * 游戏模式和载入页场景的映射
     * */
    public static String covertLoadingScene(int func_type) {
        // Chaos is checked first and competition second; any func_type matching neither, including
        // endless or treasure modes, falls to TeamKillLoading.
        if (GameModeChecks.isChaosMode(func_type)) {
            //混战
            return TeamMeleeLoading;
        } else if (GameModeChecks.isCompetitionModes(func_type)) {
            //组队模式
            return TeamConquestLoading;
        }else{
            //猎人对决
            return TeamKillLoading;
        }
    }


    //#region 补丁
    private static final boolean sOpenPatch       = true;
    //#endregion

    //#region unity进程
    /**
     * 需要支持unity进程的场景
     * */
    private static final List<String> sUnityProcessScene = new ArrayList<>();
    /**
     * Holds prefixes rather than full names; the static block below fills it with GAME2D.
     */
    private static final List<String> sUnityGame2DScene = new ArrayList<>();

    static {
        sUnityGame2DScene.add(GAME2D);
    }

    private static boolean isGame2DSupportUnityProcess(String sc){
        for (String game2DScene : sUnityGame2DScene) {
            // Case-sensitive prefix match: "Game2D" and "Game2D_Level1" both pass, "game2d" does
            // not; a null sc throws NullPointerException.
            if(sc.startsWith(game2DScene)){
                return true;
            }
        }
        return false;
    }

    /**
     * 不使用vulkan的场景
     * */
    public static boolean excludeVulkan(String sc) {
        // Exact equality only, so "Launcher_200" is not excluded although it begins with
        // "Launcher"; calling equals on sc means a null sc throws.
        return sc.equals(ARSnake) || sc.equals(PLANT) || sc.equals(U3D);
    }

    //#endregion

    /**
     * @return 是否打开补丁
     * */
    public static boolean isOpenPatch(){
        return sOpenPatch;
    }

    /**
     * 这个场景是否支持补丁
     * */
    public static boolean supportPatch(String sc){
        // Substring match: "Launcher", "Launcher_200" and "Launcher_Main" all contain PLANT and
        // pass. Since sOpenPatch is a constant true, the result reduces to this contains check.
        return isOpenPatch() && sc.contains(PLANT);
    }

    /**
     * 这个场景是否支持unity进程
     * */
    public static boolean supportUnityProcess(String sc){
        // True if sc is listed exactly in sUnityProcessScene or starts with any Game2D prefix,
        // e.g. "Game2D_x" passes through the second check.
        return sUnityProcessScene.contains(sc) || isGame2DSupportUnityProcess(sc);
    }
}
