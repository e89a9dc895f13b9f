/*
 * Builds the end-of-game record when Unity reports a finished round. It unpacks the nested
 * extraData object and copies its fields into a UnityGameEndData. It adds state held by the
 * off-game helpers: the ad length buff, the chosen prop, the free chance and the guide start type.
 * The record then goes to OffGameOverUiHelper.doGameEnd with the current Unity context. A message
 * without extraData returns at once and records nothing.
 */
package com.talvavia.snake.unity.dispatcher.event;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.endless.entity.UnityGameEndData;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.entity.game.FloatingCollectInfo;
import com.talvavia.snake.module.game.logic.OffGameOverUiHelper;
import com.talvavia.snake.module.game.logic.OffGamePropHelper;
import com.talvavia.snake.module.game.logic.OffGameUserAdHelper;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;

import java.lang.reflect.Type;
import java.util.List;

public class UnitySettlementsEvent implements IOnUnityEvent {

    /**
     * Only these two mode values pass through; any other mode from Unity is mapped to endless
     * below.
     */
    private static final int GAME_MODE_ENDLESS = 1;
    private static final int GAME_MODE_CHALLENGE = 2;

    @Override
    public String onUnityEvent(int event, JsonParsing data) {
        // The Unity pid comes from the outer message, not from extraData.
        int pid = data.get(UnityBindPublisher.pid_key, 0);
        JsonObject jsonObject = data.get("extraData");
        if (jsonObject == null) {
            return "";
        }
        JsonParsing extraData = new JsonParsing(jsonObject);

        String play_id = extraData.get("play_id", "");
        int kill = extraData.get("kill", 0);
        int length = extraData.get("length", 0);
        int destroy_length = extraData.get("destroy_length", 0);
        int game_mode = extraData.get("game_mode", GAME_MODE_ENDLESS);
        // For example, a game_mode of 0 or 3 becomes 1, while 2 stays 2.
        if (game_mode != GAME_MODE_CHALLENGE) {
            game_mode = GAME_MODE_ENDLESS;
        }
        int skin_id = extraData.get("skin_id", 0);
        int relive_count = extraData.get("relive_count", 0);
        int game_time = extraData.get("game_time", 0);
        int collect = extraData.get("collect", 0);
        int bonus_total_score = extraData.get("bonus_total_score", 0);
        int bonus_enter_count = extraData.get("bonus_enter_count", 0);
        int bonus_trigger_count = extraData.get("bonus_trigger_count", 0);
        int start_length = extraData.get("start_length", 0);
        String propIdListStr = extraData.get("prop_id_list", "");
        // The prop ids arrive as a JSON array encoded inside a string field, so Gson decodes them
        // into a list of strings.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> propIdList = GsonExt.get().fromJson(propIdListStr, type);

        int die_reason = extraData.get("die_reason", 0);
        int game_level = extraData.get("game_level", 0);
        int higher_game_level = extraData.get("higher_game_level", 0);
        boolean is_level_down = extraData.get("is_level_down", false);
        boolean cast_click = extraData.get("cast_click", false);
        int cast_duration = extraData.get("cast_duration", 0);
        int mushroom_id = extraData.get("mushroom_id", 0);
        int mushroom_number = extraData.get("mushroom_num", 0);
        boolean is_linkage = extraData.get("is_linkage", false);
        // floating_collect_v2 is also a JSON string, decoded into FloatingCollectInfo.
        FloatingCollectInfo floatingCollectInfo = GsonExt.get().fromJson(extraData.get("floating_collect_v2", ""), FloatingCollectInfo.class);

        UnityGameEndData gameEndData = new UnityGameEndData();
        gameEndData.playId = play_id;
        gameEndData.unityPid = pid;
        // The round counts as a guide game only when GameActivity's static start type equals
        // GuideDirectStart.
        gameEndData.isGuide = GameActivity.GuideStartGameType == GameActivity.GuideDirectStart;
        gameEndData.startLength = start_length;
        gameEndData.length = length;
        gameEndData.kill = kill;
        gameEndData.gameType = game_mode;
        gameEndData.skinId = skin_id;

        gameEndData.survivalTime = game_time;
        gameEndData.destroyLength = destroy_length;
        // The die type is always 0 here; the reason Unity reports is stored in deadReason instead.
        gameEndData.dieType = 0;
        // The helper's boolean becomes 1 when the length buff was used and 0 otherwise.
        gameEndData.buf = OffGameUserAdHelper.getInstance().usedLengthBuf ? 1 : 0;
        gameEndData.gamePropId = OffGamePropHelper.getGamePropId();
        gameEndData.floaterCount = collect;

        gameEndData.reviveCount = relive_count;

        gameEndData.useFreeChance = OffGameOverUiHelper.useFreeChance;

        gameEndData.bonusTotalScore = bonus_total_score;
        gameEndData.bonusEnterCount = bonus_enter_count;
        gameEndData.bonusTriggerCount = bonus_trigger_count;
        gameEndData.propIdList = propIdList;
        gameEndData.deadReason = die_reason;
        // parseGameLevelCount reads its own fields straight from extraData, while the level fields
        // that follow use the values read above.
        gameEndData.parseGameLevelCount(extraData);
        gameEndData.gameLevel = game_level;
        gameEndData.maxGameLevel = higher_game_level;
        gameEndData.isLevelDown = is_level_down;

        gameEndData.recordClicked = cast_click;
        gameEndData.recordDu = cast_duration;
        gameEndData.mushroomId = mushroom_id;
        gameEndData.mushroomNum = mushroom_number;

        gameEndData.floatingCollectInfo = floatingCollectInfo;
        gameEndData.is_linkage = is_linkage;

        OffGameOverUiHelper.doGameEnd(SKUnityContext.getContext(),gameEndData);
        return "";
    }
}
