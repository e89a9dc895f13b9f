/*
 * Extends the end-of-game record with Unity-side level data, a list of props used, and per-level
 * counts parsed from JSON.
 */
package com.talvavia.snake.endless.entity;

import android.util.SparseIntArray;

import com.talvavia.snake.json.JsonParsing;

import java.util.List;
import java.util.Locale;

public class UnityGameEndData extends GameEndData {
    public int gameLevel;
    public int maxGameLevel;
    public boolean isLevelDown;

    public int unityPid = -1;

    public int recordDu;
    public boolean recordClicked;

    public List<String> propIdList; // 使用道具id

    public SparseIntArray gameLevelArray;

    /**
     * Reads the nested JSON string under game_level_count. A null input leaves gameLevelArray
     * untouched; otherwise the array is replaced and keeps only the keys that are present.
     */
    public void parseGameLevelCount(JsonParsing data) {
        if (data == null) {
            return;
        }
        String levelCountJson = data.get("game_level_count", "");
        JsonParsing json = new JsonParsing(levelCountJson);
        gameLevelArray = new SparseIntArray();
        // Only levels 1 to 5 are probed. Example: {"game_level2_count":4} yields the single entry
        // 2→4, and SparseIntArray.get returns 0 for the levels that are absent.
        for (int i = 1; i <= 5; i++) {
            String key = String.format(Locale.US, "game_level%d_count", i);
            if (json.has(key)) {
                gameLevelArray.put(i, json.get(key, 0));
            }
        }
    }
}
