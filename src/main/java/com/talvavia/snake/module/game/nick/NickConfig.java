/*
 * Supplies nicknames for AI snakes: a random nick joins one of 16 prefixes to one of 16 names, and
 * anchor nicks come from the server text config.
 */
package com.talvavia.snake.module.game.nick;

import com.talvavia.snake.app.config.TextConfig;
import com.talvavia.snake.game.caculate.OffRandom;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Nicknames for AI snakes: random nicks built from two word lists, and the anchor nicks that the
 * server text config delivers (ai_anchor_nickname_list).
 */
public class NickConfig {
    private static final String[] PREFIXES = {
            "快乐的", "勇敢的", "调皮的", "机智的", "可爱的", "无敌的", "安静的", "飞奔的",
            "贪吃的", "闪亮的", "神秘的", "淡定的", "热情的", "迷糊的", "霸气的", "温柔的"
    };
    private static final String[] NAMES = {
            "小蛇", "蛇王", "糖果", "月亮", "星星", "饼干", "布丁", "西瓜",
            "闪电", "旋风", "团子", "豆豆", "泡泡", "果冻", "小虎", "阿飞"
    };

    public static String getRandomNick() {
        // The two picks are independent, which gives 16 x 16 = 256 possible nicks, and repeats can
        // happen.
        return PREFIXES[OffRandom.nextInt(PREFIXES.length)] + NAMES[OffRandom.nextInt(NAMES.length)];
    }

    public static List<String> getAnchorNicks() {
        TextConfig textConfig = ConfigManager.getInstance().getTextConfig();
        // With no text config or no list the caller gets a new empty list; otherwise it gets the
        // config's own list object, not a copy.
        if (textConfig == null || textConfig.ai_anchor_nickname_list == null) {
            return new ArrayList<>();
        }
        return textConfig.ai_anchor_nickname_list;
    }
}
