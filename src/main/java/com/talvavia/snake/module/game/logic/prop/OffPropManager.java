/*
 * Tracks endless-mode props by id, reading and changing the counts held on the models in
 * GamePropModelRepo, and records which props were used during a game. Each id consumed through
 * useEndlessBuff, useLengthOfGameBornLengthBuff or addEndlessBuffToReport is appended to
 * usedProped. reportUsedBuff sends that list to PropApi as a Gson JSON string, and
 * getUsedBuffJSONArray exposes it as a JSON array of strings. The list is emptied only by
 * clearUsedBuff, so callers must clear it between games. A single shared instance is reached
 * through getInstance.
 */
package com.talvavia.snake.module.game.logic.prop;

import com.google.gson.Gson;
import com.talvavia.snake.model.entity.article.good.articleInfo.GamePropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.repo.GamePropModelRepo;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.net.http.api.PropApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OffPropManager {

    /**
     * Prop id looked up in GamePropModelRepo; it is both an endless prop and the only one
     * auto-used in game.
     */
    public static final int GameHelmetBuff = 150106;
    /**
     * Prop id of the length buff read by the start-length helpers below.
     */
    public static final int GameLengthBuff = 150101;
    /**
     * Ids checked by hasEndlessProp and isCountableProp.
     */
    static final int[] EndlessProp = {GameLengthBuff, GameHelmetBuff};
    /**
     * Ids tried in array order by useEndlessBuff; the first one owned is consumed.
     */
    static final int[] EndlessAutoUsePropInGaming = {GameHelmetBuff};
    /**
     * Ids used in the current game, in order of use, with duplicates kept; shared by the report
     * and JSON helpers and never cleared automatically.
     */
    private List<Integer> usedProped = new ArrayList<>();

    /**
     * Adds one to the owned count; returns false and changes nothing when the repo has no model
     * for the id.
     */
    public boolean addEndlessBuff(int id) {
        GamePropModel model = GamePropModelRepo.getInstance().getDataById(id);
        if (model == null) return false;
        model.getBelongInfo().add(1);
        return true;
    }

    /**
     * Falls back to 500 when the model or its attribute is missing; otherwise the float gains are
     * truncated, e.g. 750.9 gives 750.
     */
    public int getLengthOfGameBornLengthBuff() {
        ArticleBaseModel gamePropModel = getGameBornLengthBuff();
        if (gamePropModel == null || ((GamePropInfoModel) gamePropModel.getInfo()).attribute == null)
            return 500;//500为默认的奖励长度
        return (int) ((GamePropInfoModel) gamePropModel.getInfo()).attribute.gains;
    }

    public int getPropCount(int id) {
        GamePropModel model = GamePropModelRepo.getInstance().getDataById(id);
        if (model == null) {
            return 0;
        }
        return model.getBelongInfo().getCount();
    }

    /**
     * Each id becomes a string, so [150106] gives ["150106"]; any exception yields an empty array
     * instead of propagating.
     */
    public JSONArray getUsedBuffJSONArray() {
        try {
            List<String> usedBuff = new ArrayList<>();
            for (Integer used : usedProped) {
                usedBuff.add("" + used);
            }
            return new JSONArray(usedBuff);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * True as soon as one EndlessProp id is owned according to belongMe; ids with no model are
     * skipped.
     */
    public boolean hasEndlessProp() {
        for (int i = 0; i < EndlessProp.length; i++) {
            GamePropModel model = GamePropModelRepo.getInstance().getDataById(EndlessProp[i]);
            if (model == null || !model.getBelongInfo().belongMe()) continue;
            return true;
        }
        return false;
    }

    public boolean hasGameBornLengthBuff() {
        BelongCountableBaseModel model = getGameBornLengthBuff();
        return model != null && model.getBelongInfo().belongMe();
    }

    /**
     * Calls the API only when something was recorded, and leaves the list intact afterwards.
     */
    public void reportUsedBuff() {
        if (usedProped.size() > 0) {
            PropApi.reportEndlessGamePropused(getUsedBuff(), GameTypeUtil.getGameType());
        }
    }

    /**
     * Unknown ids are ignored silently.
     */
    public void updatePropCount(int id, int count) {
        GamePropModel model = GamePropModelRepo.getInstance().getDataById(id);
        if (model == null) return;
        model.getBelongInfo().setCount(count);
    }

    /**
     * Consumes one unit of the first owned auto-use prop, records its id and returns it; returns 0
     * when none is owned.
     */
    public int useEndlessBuff() {
        for (int i = 0; i < EndlessAutoUsePropInGaming.length; i++) {
            GamePropModel model = GamePropModelRepo.getInstance().getDataById(EndlessAutoUsePropInGaming[i]);
            if (model != null && model.getBelongInfo().belongMe()) {
                model.getBelongInfo().removeOnce();
                usedProped.add(model.getId());
                return EndlessAutoUsePropInGaming[i];
            }
        }
        return 0;
    }

    /**
     * Consumes one unit without checking belongMe first, and records the id even though the list
     * may already hold it.
     */
    public void useLengthOfGameBornLengthBuff() {
        BelongCountableBaseModel model = GamePropModelRepo.getInstance().getDataById(GameLengthBuff);
        if (model == null) return;
        model.getBelongInfo().removeOnce();
        usedProped.add(GameLengthBuff);
    }

    /**
     * Holder idiom: the instance is created on first call, and JVM class initialisation makes that
     * creation happen once.
     */
    public static OffPropManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Records an id for the report without touching any count.
     */
    public void addEndlessBuffToReport(int endlessBuff) {
        usedProped.add(endlessBuff);
    }

    public void clearUsedBuff() {
        usedProped.clear();
    }

    private static class SingleHolder {
        static final OffPropManager instance = new OffPropManager();
    }

    public GamePropModel getGameBornLengthBuff() {
        return GamePropModelRepo.getInstance().getDataById(GameLengthBuff);
    }

    /**
     * Gson writes the list as a JSON array of numbers, e.g. "[150101,150106]", unlike the string
     * array from getUsedBuffJSONArray.
     */
    public String getUsedBuff() {
        Gson gson = new Gson();
        return gson.toJson(usedProped);
    }

    /**
     * 物品是否是可统计的
     */
    public boolean isCountableProp(int id) {
        // Only the EndlessProp ids count; any other id returns false.
        for (int propId : EndlessProp) {
            if (id == propId) {
                return true;
            }
        }
        return false;
    }
}
