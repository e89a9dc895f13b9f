/*
 * Describes a team skin as a list of member skin ids. getSkinId picks one id by index, isAvailable
 * requires every id to be loaded in GameSkinManager and to have a skin, and preloadSkin asks
 * GameSkinManager to check each id.
 */
package com.talvavia.snake.app.config.skin;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.lib.util.UtilConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 组队皮肤配置
 */
public class TeamSkinConfig implements IAvailable {
    /**
     * Shared instance built by the no-argument constructor, so its skin_ids is null unless DEBUG
     * is on.
     */
    public static final TeamSkinConfig EmptyTeamSkinConfig = new TeamSkinConfig();

    @SerializedName("id")
    public int id;

    @SerializedName("skin_ids")
    public List<Integer> skin_ids;

    @SerializedName("imgurl")
    public String img_url;

    @SerializedName("name")
    public String name;

    /**
     * In debug builds the list starts with three fixed ids. Otherwise it stays null until it is
     * set, for example by Gson or by the other constructor.
     */
    public TeamSkinConfig(){
        if(UtilConfig.DEBUG){
            skin_ids = new ArrayList<>();
            skin_ids.add(318);
            skin_ids.add(322);
            skin_ids.add(340);
        }
    }

    /**
     * Out-of-range indexes fall back to the first id; with three ids, both -1 and 5 return the id
     * at index 0. The list must be non-empty.
     */
    public int getSkinId(int index) {
        if (index < 0) {
            index = 0;
        }

        if (index >= skin_ids.size()) {
            index = 0;
        }

        return skin_ids.get(index);
    }

    public TeamSkinConfig(int id, List<Integer> skin_ids, String img_url, String name) {
        this.id = id;
        this.skin_ids = skin_ids;
        this.img_url = img_url;
        this.name = name;
    }

    /**
     * Returns false for a null or empty list. Otherwise it stops at the first id that is not
     * loaded or has no skin.
     */
    @Override
    public boolean isAvailable() {
        if (skin_ids == null || skin_ids.size() <= 0) {
            return false;
        }

        int size = skin_ids.size();
        for (int i = 0; i < size; i++) {
            Integer skin_id = skin_ids.get(i);
            if (!GameSkinManager.checkSkinIsLoad(skin_id)) {
                return false;
            }

            if (GameSkinManager.getSkin(skin_id) == null) {
                return false;
            }
        }
        return true;
    }

    public void preloadSkin() {
        if (skin_ids == null || skin_ids.size() <= 0) {
            return;
        }
        //用于缓存皮肤到列表，加快进游戏速度
        for (int i = 0; i < skin_ids.size(); i++) {
            GameSkinManager.checkSkinIsLoad(skin_ids.get(i));
        }
    }
}
