/*
 * Loads a secondary configuration JSON, first from the local cache file and then from a URL taken
 * from the main config, and keeps two parsed results on the singleton: a SnakeSecretary object and
 * a list of AddictionConfig entries sorted by game_time. getSubConfig always parses the cached
 * copy first, then downloads only when the URL is non-empty and differs from the one stored in
 * preferences. A successful download is cached, its URL is recorded, and it is parsed into the
 * same fields. The static getters read those fields from the singleton.
 */
package com.talvavia.snake.model.manager.configManager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.config.chat.SnakeSecretary;
import com.talvavia.snake.app.config.subConfig.AddictionConfig;
import com.talvavia.snake.download.DownloadDataUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.manager.BaseManager;
import com.talvavia.snake.storage.PrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubConfigManager extends BaseManager {

    /**
     * Preference key for the URL of the last sub-config that was downloaded and parsed as JSON;
     * comparing it with the current URL is how repeat downloads are skipped.
     */
    private static final String SUB_CONFIG_URL = "sub_config_url";

    @Override
    public String getCacheFilePath() {
        return "sub_config.a";
    }

    private static class SingleHolder {
        private static final SubConfigManager holder = new SubConfigManager();
    }

    public static SubConfigManager getInstance() {
        return SingleHolder.holder;
    }

    private SnakeSecretary snakeSecretary = new SnakeSecretary();
    private List<AddictionConfig> addictionConfigs = new ArrayList<>();

    /**
     * 请求配置
     */
    public void getSubConfig() {
        // Parsing the cache first gives the getters data even when the network step returns early
        // or fails. It also clears the stored URL when no cache exists, so the comparison below
        // cannot skip a needed download.
        initLocalData();
        String requestUrl = ConfigManager.getInstance().getmConfig().subConfig.sub_config;

        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }

        if (requestUrl.equals(PrefUtil.getInstance().getString(SUB_CONFIG_URL, ""))) {
            return;
        }
        try {
            String res = DownloadDataUtil.download(requestUrl);
            // The body is parsed before it is saved, so a response that is not a JSON object
            // throws here and is neither cached nor recorded as the current URL.
            JsonObject rj = new JsonParser().parse(res).getAsJsonObject();
            save2File(res);
            PrefUtil.getInstance().setString(SUB_CONFIG_URL, requestUrl);
            parserConfig(rj);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each section is applied only when its key is present, so a document without snake_secretary
     * keeps the previous SnakeSecretary instead of clearing it.
     */
    private static void parserConfig(JsonObject rj) {

        Gson gson = new Gson();
        SnakeSecretary snakeSecretary = rj.has("snake_secretary") ?
                gson.fromJson(rj.get("snake_secretary"), SnakeSecretary.class) : null;

        // 防沉迷配置
        if (rj.has("text_config")) {
            JsonObject textConfig = rj.get("text_config").getAsJsonObject();
            saveAddictionConfigs(textConfig);
        }

        if (snakeSecretary != null) {
            getInstance().snakeSecretary = snakeSecretary;
        }
    }

    private static void saveAddictionConfigs(JsonObject textConfig) {
        if (textConfig.has("addicted_msg")) {
            try {
                List<AddictionConfig> adgList = new Gson().fromJson(textConfig.get("addicted_msg"),
                        new TypeToken<ArrayList<AddictionConfig>>() {
                        }.getType());
                if (adgList != null) {
                    getInstance().addictionConfigs.clear();
                    getInstance().addictionConfigs.addAll(adgList);
                }

                // The sort also runs when the parsed list is null, reordering whatever the list
                // already holds; exceptions from parsing or comparing are swallowed here.
                Collections.sort(getInstance().addictionConfigs, new Comparator<AddictionConfig>() {
                    @Override
                    public int compare(AddictionConfig o1, AddictionConfig o2) {
                        return StringUtil.compare(o1.game_time, o2.game_time);
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * 优先从本地加载配置
     */
    @Override
    public void initLocalData() {
        JsonObject rj;
        try {
            rj = getLocalJson();
            if (rj == null) {
                // With no cached JSON, blanking the stored URL makes the next getSubConfig
                // download again even if the URL has not changed.
                PrefUtil.getInstance().setString(SUB_CONFIG_URL, "");
                return;
            }

            parserConfig(rj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the manager's own list, not a copy, so callers see later reloads and any change they
     * make reaches the manager.
     */
    public static List<AddictionConfig> getAddictionConfigs() {
        return getInstance().addictionConfigs;
    }

    public static SnakeSecretary getSnakeSecretary() {
        return getInstance().snakeSecretary;
    }
}
