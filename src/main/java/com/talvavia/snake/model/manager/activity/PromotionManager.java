/*
 * Grants reward items to the local player and mirrors each grant to the Unity side. Rewards enter
 * through savePromotionReward or its variants, each reaching saveRewardInfo, which dispatches on
 * the numeric reward type to the matching backpack manager, repository or LoginHelper counter and
 * then, when asked, posts a Unity message. The instance-level savePromotionRewardWithConvert path
 * first runs each reward through getRealReward, which may swap it for its conversion items and
 * records swapped owned rewards in tempRewardList, so hasOwn only answers for the latest convert
 * call. getPromotionReward fetches a pack from the server, hands the list to the caller and then
 * saves it.
 */
package com.talvavia.snake.model.manager.activity;

import android.text.TextUtils;

import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.ChestInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GameFaceModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.TimeLimitGoodsServerMoel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.eventbus.RefreshUserInfoViewTabRedDotEvent;
import com.talvavia.snake.model.eventbus.home.friend.SocialBgResUpdateEvent;
import com.talvavia.snake.model.manager.article.MySocialBgManager;
import com.talvavia.snake.model.manager.article.backpack.MyChatBubbleManager;
import com.talvavia.snake.model.manager.article.backpack.MyChestManager;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.model.manager.article.backpack.MyGameFaceManager;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.manager.article.homepage.effect.MyHomepageDecorateManager;
import com.talvavia.snake.model.manager.article.homepage.effect.MyHomepageOpenManager;
import com.talvavia.snake.model.manager.article.homepage.effect.MyHomepagePendantManager;
import com.talvavia.snake.model.manager.article.ogame.MyOGameBroadcastManager;
import com.talvavia.snake.model.manager.article.ogame.MyOGameBubbleManager;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.model.manager.article.roombackpack.MyCardUserInfoBgManager;
import com.talvavia.snake.model.manager.article.roombackpack.MyRoomBackgroundManager;
import com.talvavia.snake.model.manager.article.roombackpack.MyRoomEnterEffectManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.repo.GameFaceModelRepo;
import com.talvavia.snake.model.repo.GamePropModelRepo;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.model.storage.SocialBgRedDotRepo;
import com.talvavia.snake.module.game.logic.prop.OffPropManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.resource.OGameResRedDotRepo;
import com.talvavia.snake.net.http.api.RewardApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.model.DataModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The static methods need no instance; only the convert path and hasOwn use the singleton's state.
 */
public class PromotionManager {
    /**
     * Both managers are taken once when the singleton is built and used only by getRealReward.
     */
    private MySkinManager skinManager = MySkinManager.getInstance();
    private MyKillStyleManager userKillStyleManager = MyKillStyleManager.getInstance();
    /**
     * Holds the rewards that getRealReward found already owned and swapped for conversion items.
     * It is cleared at the start of each savePromotionRewardWithConvert call and read only by
     * hasOwn.
     */
    private ArrayList<RewardInfo> tempRewardList = new ArrayList<>();

    /**
     * Sends command 8 with the whole reward serialized by Gson as JSON under the "reward" key, so
     * the Unity side receives every field rather than a summary.
     */
    public static void callUnitySaveRewardInfo(RewardInfo rewardInfo) {
        UnityBindPublisher.sendMessage(new DataModel()
                .setCommand(8)
                .addParam("reward", GsonExt.get().toJson(rewardInfo)));
    }

    /**
     * Called after the reward has been added by saveRewardInfo for types 3, 5 and 35, so each
     * manager's checkAssociateShow sees the updated backpack.
     */
    public static void checkUserInfoViewRedDot(RewardInfo reward) {
        // A use_time of "3600" passes all three checks and returns early. An empty, non-numeric,
        // "0" or negative value falls through to the red-dot checks.
        if (!TextUtils.isEmpty(reward.use_time) && StringUtil.isNumeric(reward.use_time) && Integer.valueOf(reward.use_time) > 0) {
            // time-limited rewards don't trigger the red dot
            return;
        }
        boolean redDot = false;
        // The three checks are joined with ||, so a later manager is not asked once an earlier one
        // returns true.
        if (MySkinManager.getInstance().checkAssociateShow(reward) || MyKillStyleManager.getInstance().checkAssociateShow(reward) || MyGameFaceManager.getInstance().checkAssociateShow(reward)) {
            redDot = true;
        }

        if (redDot) {
            // Only the true case posts; nothing is posted to clear the dot.
            EventBus.getDefault().post(new RefreshUserInfoViewTabRedDotEvent(7, true));
        }
    }

    /**
     * For types 3 and 5, a reward that names a known article, is not time-limited and is already
     * owned is recorded in tempRewardList and replaced by its conversion items. A reward with no
     * conversion items is always returned as itself, and any other reward with conversion items
     * is replaced by them.
     */
    private List<RewardInfo> getRealReward(RewardInfo reward) {
        // The result may hold the reward itself, its conversion items, or both kinds across calls,
        // but never a mix for one reward.
        ArrayList<RewardInfo> result = new ArrayList<>();
        ArticleBaseModel articleBaseModel;
        switch (reward.type) {
            case 3:
                articleBaseModel = skinManager.getDataById(reward.skinId);
                // Only permanent rewards for an article that exists and is already owned reach the
                // recording step. For example, a time-limited skin with use_time "86400" breaks
                // out here even if owned.
                if (articleBaseModel == null || reward.getUseTimeNumber() > 0 || !skinManager.isMyKAppearanceArticle(reward.skinId)) {
                    break;
                }
                // The reward is recorded before its conversion items are added, so hasOwn reports
                // it even when its convert list is empty.
                tempRewardList.add(reward);
                if (!CollectionUtil.isEmpty(reward.getConvert())) {
                    result.addAll(reward.getConvert());
                }
                break;
            case 5:
                articleBaseModel = userKillStyleManager.getDataById(reward.skinId);
                if (articleBaseModel == null || reward.getUseTimeNumber() > 0 || !userKillStyleManager.isMyKAppearanceArticle(reward.skinId)) {
                    break;
                }
                tempRewardList.add(reward);
                if (!CollectionUtil.isEmpty(reward.getConvert())) {
                    result.addAll(reward.getConvert());
                }
                break;
            default:
                break;
        }

        // Example: an owned type-3 reward with two conversion items has them added inside the
        // switch, so the else-if sees a non-empty result and does not add them twice. An unowned
        // one with the same items leaves the switch with an empty result and gets them here.
        if (CollectionUtil.isEmpty(reward.getConvert())) {
            result.add(reward);
        } else if (result.isEmpty()) {
            result.addAll(reward.getConvert());
        }


        return result;
    }

    /**
     * Linear scan comparing with RewardInfo.equal, so the answer reflects only the last
     * savePromotionRewardWithConvert call.
     */
    public boolean hasOwn(RewardInfo rewardInfo) {
        for (RewardInfo reward : tempRewardList) {
            if (reward.equal(rewardInfo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike hasOwn, this asks the managers and repository directly and needs no prior convert
     * call. Types other than 3, 5 and 35 always give false.
     */
    public static boolean isMyOwnedSkinKsGf(RewardInfo info) {
        if (info.type == 3) {
            return MySkinManager.getInstance().hasOwn(info.skinId);
        } else if (info.type == 5) {
            return MyKillStyleManager.getInstance().hasOwn(info.skinId);
        } else if (info.type == 35) {
            // A game face missing from the repository counts as not owned.
            GameFaceModel model = GameFaceModelRepo.getInstance().getDataById(info.skinId);
            return model != null && model.getBelongInfo().belongMe();
        }

        return false;
    }

    /**
     * Returns the parsed seconds-like value only when it is a positive int. For example "7200"
     * gives 7200, while "0", "-1", "abc" or an overflowing number give defaultTime because the
     * parse failure is swallowed.
     */
    private static long parseExpireTime(String use_time, long defaultTime) {
        long res = defaultTime;
        if (!TextUtils.isEmpty(use_time)) {
            try {
                int value = Integer.parseInt(use_time);
                if (value > 0) {
                    res = value;
                }
            } catch (Exception e) {
            }
        }
        return res;
    }

    /**
     * An empty or null list returns before clearing, so tempRewardList keeps the previous call's
     * entries in that case.
     */
    public void savePromotionRewardWithConvert(List<RewardInfo> rewardInfoList) {
        if (CollectionUtil.isEmpty(rewardInfoList)) {
            return;
        }
        // Clearing before expansion keeps hasOwn scoped to this batch.
        tempRewardList.clear();
        List<RewardInfo> list = new ArrayList<>();
        for (RewardInfo info : rewardInfoList) {
            // Every input reward is expanded in order, and the flattened list is saved with Unity
            // notification on.
            list.addAll(getRealReward(info));
        }
        savePromotionReward(list);
    }

    /**
     * Single-reward form of the method above. It clears tempRewardList unconditionally and does
     * not check for a null reward.
     */
    public void savePromotionRewardWithConvert(RewardInfo rewardInfo) {
        tempRewardList.clear();
        List<RewardInfo> list = new ArrayList<>();
        list.addAll(getRealReward(rewardInfo));
        savePromotionReward(list);
    }

    public static void savePromotionReward(List<? extends RewardInfo> rewardInfoList) {
        // Defaults to notifying Unity for each saved reward.
        savePromotionReward(rewardInfoList, true);
    }

    /**
     * The flag is passed to saveRewardInfo as its callUnity argument, so false saves locally
     * without any Unity message.
     */
    public static void savePromotionReward(List<? extends RewardInfo> rewardInfoList, boolean fromServer) {
        if (rewardInfoList == null || rewardInfoList.size() == 0) {
            return;
        }
        for (RewardInfo info : rewardInfoList) {
            // Null entries are skipped so one missing item does not stop the rest of the batch.
            if (info == null) continue;
            saveRewardInfo(info, fromServer);
        }
    }

    /**
     * Saves every reward except those of the given type.
     */
    public static void savePromotionRewardFilterConst(List<RewardInfo> rewardInfoList, int saveIgnore) {
        if (rewardInfoList == null || rewardInfoList.size() == 0) {
            return;
        }
        for (RewardInfo info : rewardInfoList) {
            if (info == null) {
                continue;
            }
            if (info.type == saveIgnore) {
                continue;
            }
            // Always passes true, so every reward that is not filtered out is also sent to Unity.
            saveRewardInfo(info, true);
        }
    }

    /**
     * Each type branch applies one grant. Types with no case here still reach the Unity call at
     * the end when callUnity is true.
     */
    private static void saveRewardInfo(RewardInfo info, boolean callUnity) {
        switch (info.type) {
            case 3:
                MySkinManager.getInstance().addAppearanceArticleByRewardInfo(info);

                // When the granted skin matches the configured super-show skin, the login person's
                // super_show_skin_id is updated and persisted, so the change survives beyond this
                // session's in-memory person.
                if (ActivityConfig.getConfig().superShowConfig != null && info.skinId == ActivityConfig.getConfig().superShowConfig.skin_id) {
                    Person person = LoginHelper.getLoginPerson();
                    person.super_show_skin_id = info.skinId;
                    LoginHelper.saveLoginPerson(person);
                }

                checkUserInfoViewRedDot(info);
                break;
            case 4:
                // Types 4 and 6 pass the count to the chip methods without a positive check,
                // unlike the currency branches.
                MySkinManager.getInstance().addAppearanceArticleChip(info.skinId, info.num);
                break;
            case 5:
                MyKillStyleManager.getInstance().addAppearanceArticleByRewardInfo(info);
                checkUserInfoViewRedDot(info);
                break;
            case 6:
                MyKillStyleManager.getInstance().addAppearanceArticleChip(info.skinId, info.num);
                break;
            case 7:
                // Zero is passed as the expire time for any empty, non-numeric or non-positive
                // use_time. For example "600" gives 600.
                long expire_time = 0;
                if (!TextUtils.isEmpty(info.use_time) &&
                        StringUtil.isNumeric(info.use_time) &&
                        Integer.valueOf(info.use_time) > 0) {
                    expire_time = Integer.valueOf(info.use_time);
                }

                LoginHelper.addProp(info.skinId, info.num, expire_time);
                break;
            case 21:
                // Gold, diamond, happy coin, bet coin, colorful bean and pass-check coin are added
                // only for positive counts, while crystal, honor crystal, ring and
                // broadcast-effect counts are passed through unchecked.
                if (info.num > 0) {
                    LoginHelper.addGoldCoin(info.num);
                }
                break;
            case 2:
                if (info.num > 0) {
                    LoginHelper.addDiamond(info.num);
                }
                break;
            case 8:
                LoginHelper.addCrystal(info.num);
                break;
            case 10:
                if (info.num > 0) {
                    LoginHelper.addHappyCoin(info.num);
                }
                break;
            case 9: {
                long expire = 0L;
                if (!TextUtils.isEmpty(info.use_time) &&
                        StringUtil.isNumeric(info.use_time) &&
                        Integer.parseInt(info.use_time) > 0) {
                    expire = Integer.parseInt(info.use_time);
                }
                // The pack is stored with the parsed expiry, or 0 when use_time is not a positive
                // number.
                GiftConfigManager.getInstance().addPackData(info.skinId, info.num, expire);
                break;
            }
            case 16:
                LoginHelper.addHonorCrystal(info.num);
                break;
            case 27: {
                long expire = 0L;
                if (!TextUtils.isEmpty(info.use_time) &&
                        StringUtil.isNumeric(info.use_time) &&
                        Integer.valueOf(info.use_time) > 0) {
                    expire = Integer.valueOf(info.use_time);
                }
                // The chat bubble is wrapped with its expiry and added through the manager's
                // add2Mine with true as the second argument, as are the other time-limited
                // branches below.
                TimeLimitGoodsServerMoel serverMoel = new TimeLimitGoodsServerMoel(info.skinId, expire);
                MyChatBubbleManager.getInstance().add2Mine(serverMoel, true);
                break;
            }
            case 17:
                LoginHelper.addRing(info.skinId, info.num);
                break;
            case 23:
                if (info.num > 0) {
                    LoginHelper.addColorfulBean(info.num);
                }
                // no break: continues into case 28
            case 28: {
                // Reached by type 28 and by type 23 after its bean grant, so a type-23 reward can
                // both add beans and raise a prop count.
                GamePropModel baseModel = GamePropModelRepo.getInstance().getDataById(info.skinId);
                // Only props found in the repository and reported countable by OffPropManager get
                // their count raised; others are silently skipped.
                if (baseModel != null && OffPropManager.getInstance().isCountableProp(info.skinId)) {
                    baseModel.getBelongInfo().add(info.num);
                }
                break;
            }
            case 22:
                if (info.num > 0) {
                    LoginHelper.addBetCoin(info.num);
                }
                break;
            case 29: {
                if (info.num > 0) {
                    // Coins are added to the state model held by PassCheckManager.
                    PassCheckManager.getInstance().getStateModel().addCoin(info.num);
                }
                break;
            }
            case 30: {
                UserScoreInfo.UserTitleList userTitleList = new UserScoreInfo.UserTitleList();
                userTitleList.itemId = String.valueOf(info.skinId);
                // The raw use_time string is copied as the title's expiry without parsing.
                userTitleList.expireTime = info.use_time;

                // The title is appended only to the cached score info of the logged-in user; with
                // no cache entry the title is dropped here.
                UserScoreInfo userScoreInfo = FriendRankManage.getInstance().getCacheUserScoreInfo(LoginHelper.getUid());
                if (userScoreInfo != null) {
                    if (userScoreInfo.userTitleList == null) {
                        userScoreInfo.userTitleList = new ArrayList<>();
                    }
                    userScoreInfo.userTitleList.add(userTitleList);
                }
                break;
            }
            case 40: {
                // Types 36 to 38, 40, 42 and 45 to 49 all parse use_time through parseExpireTime
                // with 0 as the fallback.
                long expire = parseExpireTime(info.use_time, 0L);
                TimeLimitGoodsServerMoel server = new TimeLimitGoodsServerMoel(info.skinId, expire);
                MyHomepageDecorateManager.getInstance().add2Mine(server, true);
                break;
            }
            case 38: {
                long expire = parseExpireTime(info.use_time, 0L);
                TimeLimitGoodsServerMoel serverMoel = new TimeLimitGoodsServerMoel(info.skinId, expire);
                MyRoomEnterEffectManager.getInstance().add2Mine(serverMoel, true);
                break;
            }
            case 37: {
                long expire = parseExpireTime(info.use_time, 0L);
                TimeLimitGoodsServerMoel serverMoel = new TimeLimitGoodsServerMoel(info.skinId, expire);
                MyCardUserInfoBgManager.getInstance().add2Mine(serverMoel, true);
                break;
            }
            case 36: {
                long expire = parseExpireTime(info.use_time, 0);
                TimeLimitGoodsServerMoel serverMoel = new TimeLimitGoodsServerMoel(info.skinId, expire);
                MyRoomBackgroundManager.getInstance().add2Mine(serverMoel, true);
                break;
            }
            case 41: {
                long expire = parseExpireTime(info.use_time, 0L);
                // When use_time gives no positive value, the chest's own effect_day is used. For
                // example effect_day 3 gives 86400 × 3 = 259200, computed in long to avoid int
                // overflow.
                if (expire == 0) {
                    ArticleBaseModel articleBaseModel = MyChestManager.getInstance().getDataById(info.skinId);
                    if (articleBaseModel != null && articleBaseModel.getInfo() != null) {
                        // The cast relies on a chest article's info being a ChestInfoModel.
                        expire = 86400L * ((ChestInfoModel) articleBaseModel.getInfo()).effect_day;
                    }
                }

                // Unlike the TimeLimitGoodsServerMoel branches, the chest item carries the reward
                // count as well as the expiry.
                LimitItem chestItem = new LimitItem(info.skinId, info.num, expire);
                MyChestManager.getInstance().add2Mine(chestItem, true);
                break;
            }
            case 35: {
                long expire = parseExpireTime(info.use_time, 0L);
                GameFaceModel model = GameFaceModelRepo.getInstance().getDataById(info.skinId);
                // A game face missing from the repository is not granted and gets no red-dot
                // check, but the Unity call still runs after the switch.
                if (model == null) {
                    break;
                }
                // The expiry is written onto the shared repository model before it is added to the
                // player's appearance articles.
                model.getInfo().setUse_limit_time(expire);
                MyGameFaceManager.getInstance().add2MineAppearanceArticle(model);
                checkUserInfoViewRedDot(info);
                break;
            }
            case 42: {
                long expire = parseExpireTime(info.use_time, 0);
                TimeLimitGoodsServerMoel server = new TimeLimitGoodsServerMoel(info.skinId, expire);
                MyHomepageOpenManager.getInstance().add2Mine(server, true);
                break;
            }
            case 48: {
                long expire = parseExpireTime(info.use_time, 0L);
                TimeLimitGoodsServerMoel server = new TimeLimitGoodsServerMoel(info.skinId, expire);
                MyHomepagePendantManager.getInstance().add2Mine(server, true);
                break;
            }
            case 49: {
                long expire = parseExpireTime(info.use_time, 0L);
                TimeLimitGoodsServerMoel server = new TimeLimitGoodsServerMoel(info.skinId, expire);
                MyEndlessBgManager.getInstance().add2Mine(server, true);
                break;
            }
            case 47: {
                long expire = parseExpireTime(info.use_time, 0L);
                TimeLimitGoodsServerMoel server = new TimeLimitGoodsServerMoel(info.skinId, expire);
                // The red dot and the refresh event follow only when add2Mine reports true.
                if (MySocialBgManager.getInstance().add2Mine(server, true)) {
                    SocialBgRedDotRepo.getInstance().addNeedShowRedDotId(info.skinId);
                    EventBus.getDefault().post(new SocialBgResUpdateEvent());
                }
                break;
            }
            case 46: {
                long expire = parseExpireTime(info.use_time, 0L);
                TimeLimitGoodsServerMoel server = new TimeLimitGoodsServerMoel(info.skinId, expire);
                // Types 45 and 46 record a red dot keyed by both item id and reward type, and only
                // when add2Mine returns true.
                if (MyOGameBubbleManager.getInstance().add2Mine(server, true)) {
                    OGameResRedDotRepo.getInstance().addRedDot(info.skinId, info.type);
                }
                break;
            }
            case 45: {
                long expire = parseExpireTime(info.use_time, 0L);
                TimeLimitGoodsServerMoel server = new TimeLimitGoodsServerMoel(info.skinId, expire);
                if (MyOGameBroadcastManager.getInstance().add2Mine(server, true)) {
                    OGameResRedDotRepo.getInstance().addRedDot(info.skinId, info.type);
                }
                break;
            }
            case 39:
                LoginHelper.addBroadcastEffect(info.skinId, info.num);
                break;
            case 44: {
                boolean add = false;
                TeamSuitModel teamSuit = TeamSuitModelRepo.getInstance().getDataById(info.skinId);
                if (teamSuit != null) {
                    UseableBaseBelongInfoModel belongInfon = teamSuit.getBelongInfo();
                    // This ownership check runs before the suit is added below, so add reflects
                    // whether the player already held it forever or for a limited time.
                    if (belongInfon != null && (belongInfon.isForever() || belongInfon.isLimit())) {
                        add = true;
                    }
                    MyTeamSuitManager.getInstance().addAppearanceArticleByRewardInfo(info);
                }
                // A red dot is recorded when the suit was not already held, and also when the suit
                // is missing from the repository.
                if (!add) {
                    OGameResRedDotRepo.getInstance().addRedDot(info.skinId, info.type);
                }

                // The first team suit ever obtained turns on the default-head setting once; later
                // suits leave that setting alone.
                if (!MyTeamSuitManager.getInstance().isObtainedTeamSuit()) {
                    MyTeamSuitManager.getInstance().setUseTeamSuitDefaultHead(true);
                    MyTeamSuitManager.getInstance().setObtainedTeamSuit();
                }
                break;
            }
        }

        // Runs after the type branch, so Unity is told about a reward only after local state has
        // been updated.
        if (callUnity) {
            callUnitySaveRewardInfo(info);
        }
    }

    /**
     * Shows every reward that was not converted.
     */
    public static void saveShow(List<RewardInfo> rewardInfoList) {
        // A null list is ignored; each reward that is not converted is passed to
        // LoginHelper.addShow with its type, id and raw use_time.
        if (rewardInfoList == null) {
            return;
        }
        for (RewardInfo reward : rewardInfoList) {
            if (reward.isConverted()) {
                continue;
            }
            LoginHelper.addShow(reward.type, reward.skinId, reward.use_time);
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and only once by the JVM's class initialization.
     */
    private static class SingletonHolder {
        private static final PromotionManager instance = new PromotionManager();
    }

    public static PromotionManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The server's list is passed to the caller first and saved afterwards, so the callback runs
     * before local state and Unity are updated.
     */
    public static void getPromotionReward(String packId, final BaseHandler.Callback<ArrayList<RewardInfo>> callback) {
        RewardApi.getPackReward(packId, new BaseHandler.Callback<ArrayList<RewardInfo>>() {
            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardInfoList, String msg) {
                if (callback != null) {
                    callback.onSuccess(rewardInfoList, msg);
                }

                // Saving happens even with a null callback, and with Unity notification on.
                savePromotionReward(rewardInfoList);
            }

            @Override
            public void onFail(String errorMsg) {
                if (callback != null) {
                    callback.onFail(errorMsg);
                }
            }
        });
    }
}
