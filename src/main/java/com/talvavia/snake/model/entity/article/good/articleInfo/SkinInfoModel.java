/*
 * Holds the skin fields Gson fills from server JSON, on top of LookBaseModel, and turns raw
 * integer flags into booleans for callers. Most flags treat 1 as on, but hide_shadow treats 0 as
 * show, so each helper uses its own comparison. The team id list serves both the single-team
 * lookup and the multi-team check.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.good.server.SkinFeatureModel;

import java.util.ArrayList;
import java.util.List;

public class SkinInfoModel extends LookBaseModel{
    public static final int TeamGreenSkin = 21;
    public static final int TeamRedSkin = 4;
    public static final int TeamYellowSkin = 2;

    @SerializedName("left_up_icon")
    private String icon;
    private String headimgurl;
    @SerializedName("use_team")
    private List<Integer> useTeam = new ArrayList<>();
    @SerializedName("close_up")
    private int closeUp;
    @SerializedName("close_up_scale")
    private float closeUpScale;
    @SerializedName("feature_list")
    private List<SkinFeatureModel> featureModels;
    @SerializedName("bottom_anim_type")
    private int bottomAnimType;
    @SerializedName("bottom_anim_url")
    private String bottomAnimLink;
    @SerializedName("entrance_anim_type")
    private int entranceAnimType;
    @SerializedName("entrance_anim_url")
    private String entranceAnimLink;
    @SerializedName("recent_obtain")
    private int recentObtain;
    @SerializedName("hide_shadow")
    private int hide_shadow;

    @SerializedName("enter_unity")
    public int enter_unity;

    /**
     * True only when enter_unity is exactly 1; 0 or any other value gives false.
     */
    public boolean EnterUnityEndless(){
        return enter_unity == 1;
    }

    public boolean recentObtainEnabled(){
        return recentObtain == 1;
    }

    /**
     * Inverted flag: hide_shadow 0, which is also its value when the key is missing, means the
     * shadow is shown, and any other value hides it.
     */
    public boolean isShowHomeShadow() {
        return hide_shadow == 0;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getIcon() {
        return icon;
    }

    public List<Integer> getUseTeam() {
        return useTeam;
    }

    /**
     * Matches by value, because indexOf boxes teamId and compares with equals, so teamId 4 finds a
     * stored Integer 4; a null list gives false.
     */
    public boolean supportTeam(int teamId) {
        return useTeam != null && useTeam.indexOf(teamId) >= 0;
    }

    //是否是多队伍道具
    public boolean supportMulTeams() {
        // A null list or a list of zero or one entry counts as single-team; two or more entries
        // count as multi-team.
        return useTeam != null && useTeam.size() > 1;
    }

    /**
     * closeUp of 1 turns close-up on; getCloseUpScale returns the stored value as is, 0.0 if the
     * key was absent.
     */
    public boolean closeUpEnabled() {
        return closeUp == 1;
    }

    public float getCloseUpScale() {
        return closeUpScale;
    }

    /**
     * Can be null when feature_list is missing, since no default list is assigned.
     */
    public List<SkinFeatureModel> getFeatureModels() {
        return featureModels;
    }

    public String getEntranceAnimLink() {
        return entranceAnimLink;
    }

    public int getEntranceAnimType() {
        return entranceAnimType;
    }

    public int getBottomAnimType() {
        return bottomAnimType;
    }

    public String getBottomAnimLink() {
        return bottomAnimLink;
    }
}
