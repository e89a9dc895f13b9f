/*
 * Holds a clan's profile as decoded from JSON, plus the viewing user's role and application state.
 * The role constants rank members, and compareRole orders them as captain, vice captain, elite,
 * formal member, backup member, then any other value. The constructor fills the list, map and area
 * fields with empty values so the admin lookups need no null checks. Further helpers hand off to
 * other managers: the level comes from totalCup, the icon from logoId and the join type from
 * joinTypeInt. equals and hashCode cover most fields, but neither includes adminVerified or
 * rewardId.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.model.entity.system.Area;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.social.clan.ClanIconManager;
import com.talvavia.snake.model.manager.social.clan.ClanManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Role values are not in rank order. ROLE_ELITE is 5 yet ranks above ROLE_FORMAL_MEMBER (3) and
 * ROLE_BACKUP_MEMBER (4), so roles must be compared with compareRole, not by number.
 */
public class ClanInfo {

    /**
     * 盟主职位
     */
    public static final int ROLE_CAPTAIN = 1;

    /**
     * 副盟主
     */
    public static final int ROLE_VICE_CAPTAIN = 2;

    /**
     * 正式帮众
     */
    public static final int ROLE_FORMAL_MEMBER = 3;

    /**
     * 候补帮众
     */
    public static final int ROLE_BACKUP_MEMBER = 4;

    /**
     * 精英
     */
    public static final int ROLE_ELITE = 5;


    /**
     * 帮会ID
     */
    @SerializedName("clan_id")
    public String id;

    /**
     * 帮会名字
     */
    @SerializedName("name")
    public String name;

    /**
     * 帮会图片ID
     */
    @SerializedName("logo_id")
    public String logoId;


    /**
     * 盟主id
     */
    @SerializedName("captain")
    public String captainUid;


    /**
     * Maps an admin uid to a verified value; getAdminVerified gives 0 for an unknown uid.
     */
    @SerializedName("admin_verified")
    public HashMap<String, Integer> adminVerified;


    /**
     * 帮会公告
     */
    @SerializedName("description")
    public String announcement;


    /**
     * 加入方式
     */
    @SerializedName("join_type")
    public int joinTypeInt;


    /**
     * 帮会成员人数上限
     */
    @SerializedName("num_limit")
    public int memberLimitNumber;


    /**
     * Maps an admin uid to an avatar string; getAdminAvatar returns null for an unknown uid.
     */
    @SerializedName("admin_avatar")
    public HashMap<String, String> adminAvatar;


    /**
     * Maps an admin uid to a frame id; getAdminBox gives -1 for an unknown uid.
     */
    @SerializedName("admin_box")
    public HashMap<String, Integer> adminBox;
    /**
     * 副盟主列表
     */
    @SerializedName("mate_list")
    public ArrayList<String> viceCaptainUidArray;

    /**
     * 历史战绩信息
     */
    @SerializedName("season_honor")
    public ArrayList<ClanHonorInfo> clanHonorInfoList;

    /**
     * 本赛季的战力
     */
    @SerializedName("cup")
    public int seasonCup;

    /**
     * 帮会累计战力
     */
    @SerializedName("total_cup")
    public int totalCup;

    /**
     * 身份
     */
    @SerializedName("role")
    public int role;

    /**
     * 帮会排名（赛季内）
     */
    @SerializedName("rank")
    public int rank;

    /**
     * 成员总数
     */
    @SerializedName("member_num")
    public int memberNumber;

    /**
     * 是否已经申请加入某帮会  0 未申请  1 申请
     */
    @SerializedName("is_apply")
    public int isApply;

    /**
     * 帮会赛季领取的奖励ID
     */
    @SerializedName("reward_id")
    public int rewardId;

    /**
     * 帮会的地址信息
     */
    @SerializedName("area")
    public Area area;


    /**
     * Rewards attached to the clan. The constructor does not default this list, so it can stay
     * null.
     */
    @SerializedName("reward_list")
    public ArrayList<RewardInfo> reward_list;

    /**
     * Each check sees a field that has not been set yet, so every listed field gets a fresh empty
     * collection or Area. Fields that Gson then finds in the JSON replace these defaults.
     */
    public ClanInfo() {
        if (viceCaptainUidArray == null)
            viceCaptainUidArray = new ArrayList<>();
        if (clanHonorInfoList == null)
            clanHonorInfoList = new ArrayList<>();
        if (adminAvatar == null)
            adminAvatar = new HashMap<>();
        if (adminBox == null)
            adminBox = new HashMap<>();
        if (adminVerified == null)
            adminVerified = new HashMap<>();
        if (area == null)
            area = new Area();
    }

    /**
     * The containsKey check keeps an unknown uid from unboxing a missing entry; such a uid gets
     * -1.
     */
    public int getAdminBox(String uid) {
        if (adminBox.containsKey(uid)) {
            return adminBox.get(uid);
        }
        return -1;
    }

    /**
     * Same pattern as getAdminBox, but an unknown uid reads as 0.
     */
    public int getAdminVerified(String uid) {
        if (adminVerified.containsKey(uid)) {
            return adminVerified.get(uid);
        }
        return 0;
    }

    /*------------------- not for json -------------------*/
    public void setAsCaptain() {
        // Changes only the local role field.
        role = ROLE_CAPTAIN;
    }


    /**
     * True only for roles 1 to 5; the int default 0, or any other value, gives false.
     */
    public boolean selfInClan() {
        return selfIsCaptain() || selfIsViceCaptain() || selfIsElite() || selfIsFormalMember() || selfIsBackupMember();
    }

    public boolean selfIsCaptain() {
        return role == ROLE_CAPTAIN;
    }

    public boolean selfIsViceCaptain() {
        return role == ROLE_VICE_CAPTAIN;
    }

    public boolean selfIsElite() {
        return role == ROLE_ELITE;
    }

    public boolean selfIsFormalMember() {
        return role == ROLE_FORMAL_MEMBER;
    }

    public boolean selfIsBackupMember() {
        return role == ROLE_BACKUP_MEMBER;
    }

    /**
     * 是否使用过申请加入帮会接口
     */
    public boolean isApplyJoin() {
        // Only the value 1 counts as applied; setApplyJoin records that locally.
        return isApply == 1;
    }

    /**
     * 使用过申请加入帮会接口后
     */
    public void setApplyJoin() {
        isApply = 1;
    }

    /**
     * 根据帮会的累计战力查帮会的等级
     */
    public ClanConfig.Level getLevel() {
        // ClanManager looks up the level from the cumulative totalCup, not from seasonCup.
        return ClanManager.getClanLevelByCup(totalCup);
    }

    /**
     * 获取帮会的徽章信息
     */
    public ClanIconManager.ClanIcon getClanIcon() {
        // Resolves logoId through the ClanIconManager singleton.
        return ClanIconManager.getInstance().getIconById(logoId);
    }

    /**
     * 获取帮会的加入方式
     */
    public JoinType getJoinType() {
        // Converts the raw join type through JoinType.getByLabel.
        return JoinType.getByLabel(this.joinTypeInt);
    }

    /**
     * Returns an empty string, never null, when area or its city is missing.
     */
    public String getCity() {
        if (area != null && area.city != null) {
            return area.city;
        }
        return "";
    }

    /**
     * Same empty-string fallback as getCity, applied to the province.
     */
    public String getProvince() {
        if (area != null && area.province != null) {
            return area.province;
        }
        return "";
    }

    /**
     * @return -1 第一个身份的权力比第二个低
     * 0  同等权力
     * 1  第一个身份的权力比第二个高
     */
    public static int compareRole(int selfRole, int targetRole) {
        // Example: compareRole(ROLE_ELITE, ROLE_FORMAL_MEMBER) returns 1 and
        // compareRole(ROLE_FORMAL_MEMBER, ROLE_ELITE) returns -1, even though 5 is greater than 3.
        switch (selfRole) {
            case ROLE_CAPTAIN:
                // The captain outranks every other value, including unknown roles.
                return targetRole == ROLE_CAPTAIN ? 0 : 1;
            case ROLE_VICE_CAPTAIN:
                if (targetRole == ROLE_CAPTAIN) {
                    return -1;
                } else return targetRole == ROLE_VICE_CAPTAIN ? 0 : 1;
            case ROLE_ELITE:
                if (targetRole == ROLE_CAPTAIN || targetRole == ROLE_VICE_CAPTAIN) {
                    return -1;
                } else if (targetRole == ROLE_ELITE) {
                    return 0;
                }
                return 1;
            case ROLE_FORMAL_MEMBER:
                if (targetRole == ROLE_CAPTAIN
                        || targetRole == ROLE_VICE_CAPTAIN
                        || targetRole == ROLE_ELITE) {
                    return -1;
                } else if (targetRole == ROLE_FORMAL_MEMBER) {
                    return 0;
                }
                return 1;
            case ROLE_BACKUP_MEMBER:
                if (targetRole == ROLE_CAPTAIN
                        || targetRole == ROLE_VICE_CAPTAIN
                        || targetRole == ROLE_ELITE
                        || targetRole == ROLE_FORMAL_MEMBER) {
                    return -1;
                } else if (targetRole == ROLE_BACKUP_MEMBER) {
                    return 0;
                }
                return 1;
            // An unknown self role ranks below every known role and ties with any other unknown
            // value, so compareRole(0, 7) returns 0.
            default:
                if (targetRole == ROLE_CAPTAIN
                        || targetRole == ROLE_VICE_CAPTAIN
                        || targetRole == ROLE_ELITE
                        || targetRole == ROLE_FORMAL_MEMBER
                        || targetRole == ROLE_BACKUP_MEMBER) {
                    return -1;
                }
                return 0;
        }
    }

    /**
     * HashMap.get gives null when the uid has no entry, unlike the numeric lookups, which
     * substitute a default.
     */
    public String getAdminAvatar(String uid) {
        return adminAvatar.get(uid);
    }


    /**
     * Compares every field except adminVerified and rewardId. List and map fields compare element
     * by element through their own equals, so ClanHonorInfo entries match by season, cup, index
     * and rank.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ClanInfo clanInfo = (ClanInfo) o;

        if (joinTypeInt != clanInfo.joinTypeInt) return false;
        if (memberLimitNumber != clanInfo.memberLimitNumber) return false;
        if (totalCup != clanInfo.totalCup) return false;
        if (seasonCup != clanInfo.seasonCup) return false;
        if (rank != clanInfo.rank) return false;
        if (memberNumber != clanInfo.memberNumber) return false;
        if (role != clanInfo.role) return false;
        if (isApply != clanInfo.isApply) return false;
        // The object fields use a null-safe check, so two null values count as equal.
        if (id != null ? !id.equals(clanInfo.id) : clanInfo.id != null) return false;
        if (name != null ? !name.equals(clanInfo.name) : clanInfo.name != null) return false;
        if (logoId != null ? !logoId.equals(clanInfo.logoId) : clanInfo.logoId != null)
            return false;
        if (captainUid != null ? !captainUid.equals(clanInfo.captainUid) : clanInfo.captainUid != null)
            return false;
        if (announcement != null ? !announcement.equals(clanInfo.announcement) : clanInfo.announcement != null)
            return false;
        if (viceCaptainUidArray != null ? !viceCaptainUidArray.equals(clanInfo.viceCaptainUidArray) : clanInfo.viceCaptainUidArray != null)
            return false;
        if (adminAvatar != null ? !adminAvatar.equals(clanInfo.adminAvatar) : clanInfo.adminAvatar != null)
            return false;
        if (adminBox != null ? !adminBox.equals(clanInfo.adminBox) : clanInfo.adminBox != null)
            return false;
        if (clanHonorInfoList != null ? !clanHonorInfoList.equals(clanInfo.clanHonorInfoList) : clanInfo.clanHonorInfoList != null)
            return false;
        if (reward_list != null ? !reward_list.equals(clanInfo.reward_list) : clanInfo.reward_list != null)
            return false;
        return area != null ? area.equals(clanInfo.area) : clanInfo.area == null;

    }

    /**
     * Combines the same fields as equals with a multiplier of 31, so equal clans hash alike.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (logoId != null ? logoId.hashCode() : 0);
        result = 31 * result + (captainUid != null ? captainUid.hashCode() : 0);
        result = 31 * result + (announcement != null ? announcement.hashCode() : 0);
        result = 31 * result + joinTypeInt;
        result = 31 * result + memberLimitNumber;
        result = 31 * result + (viceCaptainUidArray != null ? viceCaptainUidArray.hashCode() : 0);
        result = 31 * result + (adminAvatar != null ? adminAvatar.hashCode() : 0);
        result = 31 * result + (adminBox != null ? adminBox.hashCode() : 0);
        result = 31 * result + totalCup;
        result = 31 * result + seasonCup;
        result = 31 * result + rank;
        result = 31 * result + memberNumber;
        result = 31 * result + (clanHonorInfoList != null ? clanHonorInfoList.hashCode() : 0);
        result = 31 * result + role;
        result = 31 * result + (area != null ? area.hashCode() : 0);
        result = 31 * result + isApply;
        result = 31 * result + (reward_list != null ? reward_list.hashCode() : 0);
        return result;
    }
}
