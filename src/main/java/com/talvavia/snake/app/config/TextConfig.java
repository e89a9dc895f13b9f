/*
 * Collects display texts read from "text_config", filled key by key rather than by a single Gson
 * call. charm_star, happycoin_title and share_text_list are read without a presence check and must
 * exist. The other keys are optional and keep their initial values when absent. getShortCut then
 * chooses a quick-phrase list by scene type, falling back to the friend scene.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.config.chat.ShortCutConfig;
import com.talvavia.snake.app.config.gift.GiftLikeTextConfig;
import com.talvavia.snake.json.GsonExt;

import java.util.ArrayList;
import java.util.List;

public class TextConfig {
    /**
     * 星星的一些提示信息
     */
    public String charmStarRule;
    /**
     * 开心币提示信息
     */
    public String happycoinTitle;
    /**
     * 晶石排行提示信息
     */
    public String qualifying_beta_rule;

    public String coin_deal_notify;

    public ArrayList<String> shareTextList;

    public String gift_rule;

    /**
     * 救活蛇的提示文案
     */
    public String endless_tips;

    /**
     * 礼物获赞文案
     */
    public GiftLikeTextConfig giftLikeTextConfig = new GiftLikeTextConfig();

    /**
     * 配置项
     */
    public List<ShortCutConfig> shortCutConfig = new ArrayList<>();

    /**
     * AI起名字
     */
    public List<String> ai_anchor_nickname_list = new ArrayList<>();

    /**
     * report_behavior_list
     */
    public List<ReportBehavior> report_behavior_list = new ArrayList<>();

    public List<ReportBehavior> ad_report_behavior_list = new ArrayList<>();

    public static class ReportBehavior {
        public int id;
        public String desc;
    }

    /**
     * Returns the list of the first config with the given type, or config 0's list when that match
     * is empty. When no config matches and the type is not SceneFriend, it retries once with
     * SceneFriend; the retry cannot recurse again, so an unmatched friend scene ends with a new
     * empty list. Asking for a type no config has, while a SceneFriend config exists, yields that
     * config's list.
     */
    public List<String> getShortCut(int type) {
        for (int i = 0; i < shortCutConfig.size(); i++) {
            if (shortCutConfig.get(i).type == type) {
                if (shortCutConfig.get(i).list != null && shortCutConfig.get(i).list.size() > 0) {
                    return shortCutConfig.get(i).list;
                } else {
                    // This returns config 0's list, which may itself be null or empty.
                    return shortCutConfig.get(0).list;
                }
            }
        }

        if (shortCutConfig.size() > 0 && type != ShortCutConfig.SceneFriend) {
            return getShortCut(ShortCutConfig.SceneFriend);
        }

        return new ArrayList<>();
    }

    /**
     * 从json string解析出TextConfig信息
     */
    public static TextConfig parseFromConfigJson(JsonObject configJson) {
        // A missing "text_config", "charm_star", "happycoin_title" or "share_text_list" makes get
        // return null, and the following getAs call throws.
        JsonObject textConfigJson = configJson.get("text_config").getAsJsonObject();

        TextConfig textConfig = new TextConfig();

        //获取星星提示信息
        textConfig.charmStarRule = textConfigJson.get("charm_star").getAsString();
        //获取开心币提示信息
        textConfig.happycoinTitle = textConfigJson.get("happycoin_title").getAsString();
        if (textConfigJson.has("qualifying_beta_rule")) {
            textConfig.qualifying_beta_rule = textConfigJson.get("qualifying_beta_rule").getAsString();
        }
        //获取交易提示信息
        if (textConfigJson.has("coin_deal_notify")) {
            textConfig.coin_deal_notify = textConfigJson.get("coin_deal_notify").getAsString();
        }


        JsonArray shareTip = textConfigJson.get("share_text_list").getAsJsonArray();
        // One Gson instance is reused for every typed list parsed below.
        Gson gson = new Gson();
        textConfig.shareTextList = gson.fromJson(shareTip, new TypeToken<ArrayList<String>>() {
        }.getType());

        if (textConfigJson.has("gift_rule")) {
            textConfig.gift_rule = textConfigJson.get("gift_rule").getAsString();
        }

        if (textConfigJson.has("endless_tips")) {
            textConfig.endless_tips = textConfigJson.get("endless_tips").getAsString();
        }


        if (textConfigJson.has("gift_like_text_list")) {
            // Any failure while parsing the like texts or quick phrases is swallowed, and the
            // field keeps its initial value.
            try {
                textConfig.giftLikeTextConfig = gson.fromJson(textConfigJson.get("gift_like_text_list"), GiftLikeTextConfig.class);
            } catch (Throwable ex) {

            }
        }

        if (textConfigJson.has("quick_phrase_text_list")) {
            try {
                textConfig.shortCutConfig = gson.fromJson(textConfigJson.get("quick_phrase_text_list"), new TypeToken<ArrayList<ShortCutConfig>>() {
                }.getType());
            } catch (Throwable ex) {

            }
        }

        // A null result leaves the initial empty list alone; otherwise that list is cleared and
        // refilled, so the same list instance is kept.
        List<String> tempNames = GsonExt.parse(textConfigJson, "ai_anchor_nickname_list",
                new TypeToken<List<String>>(){});
        if (tempNames != null) {
            textConfig.ai_anchor_nickname_list.clear();
            textConfig.ai_anchor_nickname_list.addAll(tempNames);
        }

        // These two lists have no try block, so a malformed entry makes the whole parse throw.
        if (textConfigJson.has("report_behavior_list")) {
            textConfig.report_behavior_list = gson.fromJson(textConfigJson.get("report_behavior_list"), new TypeToken<ArrayList<ReportBehavior>>() {
            }.getType());
        }

        if (textConfigJson.has("ad_report_behavior_list")) {
            textConfig.ad_report_behavior_list = gson.fromJson(textConfigJson.get("ad_report_behavior_list"), new TypeToken<ArrayList<ReportBehavior>>() {
            }.getType());
        }

        return textConfig;
    }

    public String getCharmStarRule() {
        return charmStarRule;
    }

}
