package com.talvavia.snake.module.game.nick;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.model.entity.config.BanWordInfo;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Ban words (敏感词) from the server: checks nicknames and masks words in chat text.
 */
public class NickManager {
    private static final NickManager instance = new NickManager();

    private volatile List<String> banWords = new ArrayList<>();

    public static NickManager getInstance() {
        return instance;
    }

    /** Fetches the ban-word list from config/get_ban_word_info; a failed request keeps the current list. */
    public void updateBanWords() {
        SkHttpClient.post(UrlConfig.GET_BAN_WORDS, new BaseHandler() {
            @Override
            public void onOk(JsonObject jsonObject) {
                JsonObject data = jsonObject.has("data") ? jsonObject.getAsJsonObject("data") : jsonObject;
                BanWordInfo info = GsonInstance.getInstance().fromJson(data, BanWordInfo.class);
                if (info != null && info.words != null) {
                    banWords = new ArrayList<>(info.words);
                }
            }

            @Override
            public void onFail(String errorMsg, JsonObject jsonObject) {
            }
        });
    }

    /** A nick is valid when it holds no ban word. */
    public boolean isNickValid(String nick) {
        if (TextUtils.isEmpty(nick)) return true;
        for (String word : banWords) {
            if (!TextUtils.isEmpty(word) && nick.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** Each ban word in the text becomes as many '*' as it has characters. */
    public String replaceBanWords(String text) {
        if (TextUtils.isEmpty(text)) return text;
        String result = text;
        for (String word : banWords) {
            if (!TextUtils.isEmpty(word) && result.contains(word)) {
                StringBuilder stars = new StringBuilder();
                for (int i = 0; i < word.length(); i++) {
                    stars.append('*');
                }
                result = result.replace(word, stars.toString());
            }
        }
        return result;
    }
}
