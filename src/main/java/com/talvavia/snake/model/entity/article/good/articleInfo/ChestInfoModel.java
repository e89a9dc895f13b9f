/*
 * Gson-mapped chest reward data: a chest type code, four reward lists (guaranteed, random,
 * selectable, material), a probability text and an effective duration. Each entry is a
 * ChestRewardInfo, which extends RewardInfo with personal and global limit counters, a time
 * window, a description, a thumbnail and an index. Its isOwned method checks whether the user
 * already holds the item. It does this by switching on the inherited type code and asking the
 * matching backpack manager or model repository. isUnknownChestType flags chest types outside 1 to
 * 4.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.repo.CardUserInfoBgModelRepo;
import com.talvavia.snake.model.repo.ChatBubbleModelRepo;
import com.talvavia.snake.model.repo.CoupleBgModelRepo;
import com.talvavia.snake.model.repo.GameFaceModelRepo;
import com.talvavia.snake.model.repo.HeadFrameModelRepo;
import com.talvavia.snake.model.repo.HomepageDecorateModelRepo;
import com.talvavia.snake.model.repo.HomepageOpenModelRepo;
import com.talvavia.snake.model.repo.RoomBackgroundModelRepo;
import com.talvavia.snake.model.repo.RoomEnterEffectModelRepo;
import com.talvavia.snake.model.repo.TitleModelRepo;

import java.util.List;

/**
 * 宝箱奖励信息
 */
public class ChestInfoModel {

    @SerializedName("chest_type")
    public int chest_type;

    @SerializedName("must_rewards")
    public List<ChestRewardInfo> must_rewards;

    @SerializedName("rand_rewards")
    public List<ChestRewardInfo> rand_rewards;

    @SerializedName("select_rewards")
    public List<ChestRewardInfo> select_rewards;

    @SerializedName("material_rewards")
    public List<ChestRewardInfo> material_rewards;

    /**
     * Starts as an empty string rather than null, so reading it when the JSON omits the key gives
     * a non-null value.
     */
    @SerializedName("probability_text")
    public String probability_text = "";

    @SerializedName("effect_day")
    public int effect_day;// 有效时长

    public static class ChestRewardInfo extends RewardInfo {
        /**
         * Codes 1 to 4 line up with must_rewards, rand_rewards, select_rewards and
         * material_rewards.
         */
        public int reward_type; // 类型，1-必掉，2-随机掉落，3-自选，4-材料
        @SerializedName("personal_limit")
        public int personal_limit;
        @SerializedName("personal_remain")
        public int personal_remain;
        @SerializedName("start_time")
        public long start_time;
        @SerializedName("end_time")
        public long end_time;

        @SerializedName("global_android_limit")
        public int global_android_limit;
        @SerializedName("global_remain")       // 全局剩余
        public int global_remain;

        @SerializedName("desc")
        public String desc;
        @SerializedName("thumbnail")
        public String thumbnail;// 缩略图
        @SerializedName("index")
        public int index;


        /**
         * A personal limit applies only for a positive personal_limit; 0 (also the value when the
         * key is missing) or a negative number means none.
         */
        public boolean hasPersonalLimit() {
            return personal_limit > 0;
        }

        /**
         * Same rule as hasPersonalLimit, applied to global_android_limit.
         */
        public boolean hasGlobalLimit() {
            return global_android_limit > 0;
        }

        /**
         * Types 3 (skin) and 5 (kill style) call the backpack managers' hasOwn with skinId. Each
         * other listed type loads its model from the matching repository by skinId. Any other type
         * asks TypeTokenManager and keeps the result only if it is a BelongUseableBaseModel. A
         * model found this way counts as owned when getBelongInfo().belongMe() is true; otherwise
         * the method returns isOwned, which stays false for every type except 3 and 5. Example:
         * type 36 with a background the user holds returns true through the repository branch.
         */
        public boolean isOwned() {
            boolean isOwned = false;

            BelongUseableBaseModel skinModel = null;
            switch (this.type) {
                case 3:
                    //皮肤
                    isOwned = MySkinManager.getInstance().hasOwn(skinId);
                    break;
                case 5:
                    //击杀特效
                    isOwned = MyKillStyleManager.getInstance().hasOwn(skinId);
                    break;
                case 38:
                    //房间进场特效
                    skinModel = (BelongUseableBaseModel) RoomEnterEffectModelRepo.getInstance().getDataById(skinId);
                    break;
                case 35:
                    //表情
                    skinModel = GameFaceModelRepo.getInstance().getDataById(skinId);
                    break;
                case 36:
                    //房间背景
                    skinModel = (BelongUseableBaseModel) RoomBackgroundModelRepo.getInstance().getDataById(skinId);
                    break;
                case 37:
                    //名片背景
                    skinModel = (BelongUseableBaseModel) CardUserInfoBgModelRepo.getInstance().getDataById(skinId);
                    break;
                case 12:
                    //头像框
                    skinModel = HeadFrameModelRepo.getInstance().getDataById(skinId);
                    break;
                case 27:
                    //聊天气泡
                    skinModel = (BelongUseableBaseModel) ChatBubbleModelRepo.getInstance().getDataById(skinId);
                    break;
                case 30:
                    //称号
                    skinModel = (BelongUseableBaseModel) TitleModelRepo.getInstance().getDataById(skinId);
                    break;
                case 42:
                    //开场动画
                    skinModel = (BelongUseableBaseModel) HomepageOpenModelRepo.getInstance().getDataById(skinId);
                    break;
                case 40:
                    //主页装扮
                    skinModel = (BelongUseableBaseModel) HomepageDecorateModelRepo.getInstance().getDataById(skinId);
                    break;
                case 43:
                    //情侣空间背景
                    skinModel = (BelongUseableBaseModel) CoupleBgModelRepo.getInstance().getDataById(skinId);
                    break;
                default:
                    // Fallback for codes not listed above. A null result, or one that is not a
                    // BelongUseableBaseModel, leaves skinModel null, so the method returns false.
                    ArticleBaseModel baseModel = TypeTokenManager.getInstance().getArticleBaseModel(this.type, this.skinId);
                    if (baseModel instanceof BelongUseableBaseModel){
                        skinModel = (BelongUseableBaseModel) baseModel;
                    }
                    break;
            }

            // The null check comes first because skinModel stays null for types 3 and 5 and for
            // lookups that found nothing.
            if (skinModel != null && skinModel.getBelongInfo().belongMe()){
                return true;
            }

            return isOwned;
        }
    }

    /**
     * 判断是否是新的宝箱类型
     */
    public boolean isUnknownChestType() {
        // True for any chest_type other than 1 to 4, including 0 when the JSON has no chest_type
        // key.
        return chest_type != 1 &&
                chest_type != 2 &&
                chest_type != 3 &&
                chest_type != 4;
    }
}
