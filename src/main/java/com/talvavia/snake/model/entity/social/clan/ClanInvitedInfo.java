/*
 * Holds one clan invitation decoded by Gson from the JSON keys named in the annotations. It
 * exposes the inviter's uid, avatar, frame and verified flag through IAvatarSource so that avatar
 * views can draw the inviter. Two invitations are equal when their invite time, inviter uid and
 * clan id all match, and hashCode mixes the same three fields so the type can serve as a key in
 * hash-based collections.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.IAvatarSource;

public class ClanInvitedInfo implements IAvatarSource {

    @SerializedName("clan_id")
    public String clanId;

    @SerializedName("name")
    public String clanName;

    @SerializedName("logo_id")
    public String clanLogoId;

    @SerializedName("is_admin")
    public int is_admin;

    @SerializedName("invite")
    public String invitorUid;

    @SerializedName("nickname")
    public String invitorName;

    @SerializedName("avatar")
    public String invitorAvatar;

    @SerializedName("box_id")
    public int boxId;

    @SerializedName("reward_id")
    public int rewardId;

    /**
     * 邀请时间
     */
    @SerializedName("time")
    public long inviteTime;

    @SerializedName("remain_time")
    public long remainTime;

    /**
     * 邀请状态  0邀请中 1同意 2拒绝 3无效
     */
    @SerializedName("state")
    public int inviteState;

    @SerializedName("verified")
    public int verified;


    /**
     * Only inviteTime, invitorUid and clanId take part in the comparison. State, remaining time
     * and reward fields are ignored, so the same invitation with an updated state still compares
     * equal. Two null ids count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClanInvitedInfo that = (ClanInvitedInfo) o;

        if (inviteTime != that.inviteTime) return false;
        if (invitorUid != null ? !invitorUid.equals(that.invitorUid) : that.invitorUid != null)
            return false;
        return clanId != null ? clanId.equals(that.clanId) : that.clanId == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into 32 bits by XOR of its high and low halves, then adds the two
        // ids using the usual 31 multiplier. This must stay in step with equals.
        int result = (int) (inviteTime ^ (inviteTime >>> 32));
        result = 31 * result + (invitorUid != null ? invitorUid.hashCode() : 0);
        result = 31 * result + (clanId != null ? clanId.hashCode() : 0);
        return result;
    }

    /**
     * The frame drawn around the inviter's avatar comes from box_id.
     */
    @Override
    public int getFrameId() {
        return boxId;
    }

    @Override
    public String getUid() {
        return invitorUid;
    }

    @Override
    public String getAvatarUrl() {
        return invitorAvatar;
    }

    @Override
    public int getVerified() {
        return verified;
    }
}
