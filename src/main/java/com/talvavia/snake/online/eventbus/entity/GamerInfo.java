/*
 * Describes one player in a match. parseFromRoomMember fills it from a room member whose extra
 * fields sit in a separately parsed payload, and parseFromUA fills it from a userAttribute
 * message. getSkin_id then picks the displayed skin from the game mode and the team lookup in
 * GameStatus.
 */
package com.talvavia.snake.online.eventbus.entity;

import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.packet.SMatch;
import com.talvavia.snake.net.tcp.packet.SUnityQualify;
import com.talvavia.snake.online.main.GameStatus;

import java.util.ArrayList;
import java.util.List;

public class GamerInfo {

    public String uid;
    public int ring_id = 0;  // 段位id
    public int group_id;
    public int attrPropId = 0;
    public int role; // 赛季身份
    public int mentorship; // 是否是师徒[mentorship==1]
    public String nickName; // 昵称
    private int skin_id; // 皮肤id
    /**
     * Skins per team index; only the two parsers fill it, and getSkin_id reads it outside robcoin
     * mode.
     */
    private List<Integer> skinIds = new ArrayList<>();
    public int team_id = 0; // 队伍id
    public int kill_effect_id; // 战痕id
    public int suit_id; // 当前使用的套装id
    public int suit_chosen; // 是否选择好了套装
    public int team_broadcast_id;
    public int team_bubble_id; //战队军团泡泡id
    public boolean malicious;   //标识是否为恶意玩家
    public int aiLevel; // ai强别
    // 点券赛信息
    public int robcoin_len; // 点券赛蛇的长度
    public int robcoin_count; // 点券赛拿到点券的数量
    public long robcoin_happycoin; // 点券赛奖池
    // 技能参数集合
    public ShowValue showValue;

    /**
     * Sets only uid, ring and prop id; skinIds stays empty, so getSkin_id falls back to default
     * skins outside robcoin mode.
     */
    public GamerInfo(String uid, int ring_id, int attrPropId) {
        this.uid = uid;
        this.ring_id = ring_id;
        this.attrPropId = attrPropId;
    }

    /**
     * In robcoin mode returns skin_id. Otherwise team_id is mapped to a team index, and the
     * skinIds entry at that index is used if the list is long enough; if not, MySkinManager's
     * default for that index is used.
     */
    public int getSkin_id() {
        if (!GameStatus.gameInfo.isGameModeRobcoin()) {
            int teamIndex = GameStatus.gameInfo.getTeamIndexByBid(this.team_id);
            if (skinIds.size() > teamIndex) {
                return skinIds.get(teamIndex);
            } else {
                return MySkinManager.getInstance().getDefaultSkinByTcpIndex(teamIndex);
            }
        } else {
            return skin_id;
        }
    }

    public GamerInfo() {

    }

    /**
     * The payload bytes are decoded separately; a decode failure propagates and no instance is
     * returned. role, attrPropId and the robcoin fields are not set on this path and keep their
     * defaults.
     */
    public static GamerInfo parseFromRoomMember(SMatch.RoomMember proto) throws Exception {
        GamerInfo info = new GamerInfo();
        info.uid = proto.getUid();
        // Long ids are narrowed with an int cast, so values outside int range wrap.
        info.skin_id = (int) proto.getSkinId();
        info.team_id = (int) proto.getTeamId();
        info.kill_effect_id = (int) proto.getKillEffect();
        info.nickName = proto.getNickname();
        info.group_id = (int) proto.getGroupId();
        info.showValue = ShowValueHelper.parseProto(proto.getShowSkill());

        SUnityQualify.UnityQualifyRoomMember payload = SUnityQualify.UnityQualifyRoomMember.parseFrom(proto.getPayload());
        info.ring_id = (int) payload.getRingId();
        info.mentorship = payload.getMentorship();
        info.suit_id = (int) payload.getSuitId();
        info.suit_chosen = payload.getSuitChosen();
        info.team_broadcast_id = (int) payload.getTeamBroadcastId();
        info.team_bubble_id = (int) payload.getTeamBubbleId();
        info.malicious = payload.getMalicious();
        info.aiLevel = payload.getAiLevel();
        for (Long skinId : payload.getSkinIdListList()) {
            // Null entries are skipped, so the list can be shorter than the payload's.
            if (skinId != null) {
                info.skinIds.add((int) skinId.longValue());
            }
        }
        return info;
    }

    /**
     * Unlike the room-member path, this sets role, prop id and the robcoin fields, while malicious
     * and aiLevel keep their defaults.
     */
    public static GamerInfo parseFromUA(GamePackets.userAttribute ua) {
        GamerInfo info = new GamerInfo();
        info.uid = ua.getUid();
        info.skin_id = ua.getSkinId();
        info.skinIds.addAll(ua.getSkinIdListList());
        info.team_id = ua.getTeamId();
        info.kill_effect_id = ua.getKillEffect();
        info.robcoin_len = ua.getRobCoinLen();
        info.robcoin_count = ua.getRobCoinCount();
        info.robcoin_happycoin = ua.getHappyCoin();
        info.ring_id = ua.getRingId();
        info.attrPropId = ua.getPropId();
        info.nickName = ua.getNickname();
        info.role = ua.getRole();
        info.group_id = ua.getGroupId();
        info.mentorship = ua.getMentorship();
        info.suit_id = ua.getSuitId();
        info.suit_chosen = ua.getSuitChosen();
        info.team_broadcast_id = ua.getTeamBroadcastId();
        info.team_bubble_id = ua.getTeamBubbleId();
        info.showValue = ShowValueHelper.parseProto(ua.getShowSkill());
        return info;
    }

    /**
     * 是否带徒弟
     */
    public boolean hasMentorShip() {
        // Only the value 1 counts; any other value means false.
        return mentorship == 1;
    }

    /**
     * 是否选了套装
     */
    public boolean suitChosen() {
        return suit_chosen == 1;
    }


}
