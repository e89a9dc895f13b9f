/*
 * Groups the server's internal test settings by game mode and feature, each bound by Gson to one
 * JSON key. Every object field starts as a fresh instance, so a response without that key still
 * yields a usable default instead of null. The plain int version fields default to 0 and the
 * device flag to false.
 */
package com.talvavia.snake.model.entity.beta;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.beta.element.Beta3D;
import com.talvavia.snake.model.entity.beta.element.BetaAbSwitch;
import com.talvavia.snake.model.entity.beta.element.BetaAnimFlag;
import com.talvavia.snake.model.entity.beta.element.BetaEndlessHuge;
import com.talvavia.snake.model.entity.beta.element.BetaFeature;
import com.talvavia.snake.model.entity.beta.element.BetaHappyMode;
import com.talvavia.snake.model.entity.beta.element.BetaLifeMode;
import com.talvavia.snake.model.entity.beta.element.BetaLittleGame;
import com.talvavia.snake.model.entity.beta.element.BetaOnlineGroup;
import com.talvavia.snake.model.entity.beta.element.BetaOnlineMixed;
import com.talvavia.snake.model.entity.beta.element.BetaRaceNormal;
import com.talvavia.snake.model.entity.beta.element.BetaTeamKill;
import com.talvavia.snake.model.entity.beta.element.BetaTeamMelee;
import com.talvavia.snake.model.entity.beta.internal.BetaFlag;
import com.talvavia.snake.model.entity.beta.internal.BetaUseVersion;

/**
 * 服务器返回的各种内部测试相关数据
 */
public class BetaInfo {

    // 生存大王
    @SerializedName("excite_mode")
    public BetaLifeMode lifeMode = new BetaLifeMode();

    // 大乱斗
    @SerializedName("happy_mode")
    public BetaHappyMode happyMode = new BetaHappyMode();

    // 新乱斗
    @SerializedName("online_mixed")
    public BetaOnlineMixed onlineMixed = new BetaOnlineMixed();

    // 组队
    @SerializedName("online_team")
    public BetaOnlineGroup onlineGroup = new BetaOnlineGroup();

    // 特效全开
    @SerializedName("anim_flag")
    public BetaAnimFlag animFlag = new BetaAnimFlag();

    // 特效新引擎处理
    @SerializedName("feature")
    public BetaFeature feature = new BetaFeature();

    // 小游戏
    @SerializedName("little_game")
    public BetaLittleGame littleGame = new BetaLittleGame();

    // 测试分组
    @SerializedName("ab_switch")
    public BetaAbSwitch abSwitch = new BetaAbSwitch();

    // 静修
    @SerializedName("team_kill")
    public BetaTeamKill teamKill = new BetaTeamKill();

    // 乱斗2.0
    @SerializedName("team_melee")
    public BetaTeamMelee teamMelee = new BetaTeamMelee();

    // 新公会模式
    @SerializedName("clan_mode")
    public BetaUseVersion clanMode = new BetaUseVersion();

    // 无尽模式
    @SerializedName("ol_endless")
    public BetaFlag olEndless = new BetaFlag();

    /**
     * Read from key snake_3d; the key, not the field name u3DState, decides the binding, so the
     * annotation must match the server's key.
     */
    @SerializedName("snake_3d")
    public Beta3D u3DState = new Beta3D();

    // 生存争霸
    @SerializedName("race_normal")
    public BetaRaceNormal raceNormal = new BetaRaceNormal();

    /**
     * Stays false when the response has no is_internal_device key.
     */
    @SerializedName("is_internal_device")
    public boolean is_internal_device = false;


    /**
     * Bound to key huge_game, which differs from the field name endlessHuge.
     */
    @SerializedName("huge_game")
    public BetaEndlessHuge endlessHuge = new BetaEndlessHuge();

    // 夫妻模式
    @SerializedName("couple_game_mode_version")
    public int couple_game_mode_version;

    // 吃鸡模式
    @SerializedName("fallguys_br_game_mode_version")
    public int fallguys_br_game_mode_version;

    /**
     * Version numbers for further modes; each is 0 when its key is absent.
     */
    @SerializedName("unity_qualifying_mode_version")
    public int unity_qualifying_mode_version;

    @SerializedName("kuromi_mode_version")
    public int kuromi_mode_version;

    @SerializedName("goat_game_mode_version")
    public int goat_game_mode_version;

}
