/*
 * Supplies like-gift message texts. randomMsg picks a random partner or enemy line from the global
 * text config, and format fills the {relation} placeholder in a chosen line.
 */
package com.talvavia.snake.app.config.gift;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * desc : 点赞礼物配置
 *
 */
public class GiftLikeTextConfig {

    /**
     * Plain form, used only to check whether the text contains the placeholder.
     */
    public static final String PlaceHolder = "{relation}";

    /**
     * Regex form with escaped braces, because replaceAll treats its first argument as a pattern.
     */
    public static final String PlaceHolderReg = "\\{relation\\}";

    public List<String> partner = new ArrayList<>();

    public List<String> enemy = new ArrayList<>();


    // 两个 id 相同时称呼为 “你”，否则为 “TA”
    public static String format(String partnerId,String enemyId, String text) {

        // 先进行取据替换
        if (!TextUtils.isEmpty(text) && text.indexOf(PlaceHolder) >= 0) {
            // Equal ids give "你", otherwise "TA".
            String relation = StringUtil.equal(partnerId, enemyId) ? "你" : "TA";
            try {
                Log.d("snake","点赞 msg ; "+text);
                // Replaces every occurrence. For example "{relation} liked" with equal ids becomes
                // "你 liked".
                text = text.replaceAll(PlaceHolderReg, relation);
            } catch (Throwable t) {
                // On failure the original text is returned unchanged.
                t.printStackTrace();
            }
        }

        return text;
    }

    public static String randomMsg(boolean partner) {
        // Without a loaded text config this returns "" instead of a message.
        if (ConfigManager.getInstance().getTextConfig() == null) {
            return "";
        }
        return randomString(partner ? ConfigManager.getInstance().getTextConfig().giftLikeTextConfig.partner : ConfigManager.getInstance().getTextConfig().giftLikeTextConfig.enemy);
    }

    private static String randomString(List<String> texts) {
        // Guards against an empty list, since nextInt(0) would throw.
        if (texts.size() == 0){
            return "";
        }
        Random random = new Random();
        int index = random.nextInt(texts.size());
        return texts.get(index);
    }
}
