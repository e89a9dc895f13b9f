/*
 * Backs the chest-opening page: the page first supplies the chest model, expiry time and any
 * chosen reward index through the setters, and these fields drive every later query and request.
 * reqGetChestInfo loads per-reward remaining counts and the open count. reqUseChest opens chests,
 * rebuilds the local backpack chest cache from the response and publishes the reward display. The
 * page reads results through RxLiveData streams for toast, loading, reward display, info result
 * and open count. Most methods dereference mChestModel, so setChestModel must come first;
 * remaining counts need a successful info request, and the reward getters need a successful use
 * request.
 */
package com.talvavia.snake.module.consume.article.itemdetail.chest;

import android.util.Pair;

import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.R;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.article.chest.GetChestInfoRspData;
import com.talvavia.snake.model.entity.article.chest.UseChestRspData;
import com.talvavia.snake.model.entity.article.good.articleInfo.ChestInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.ChestModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.backpack.MyChestManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.repo.MiddlewareRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.SkinApi;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import okhttp3.RequestBody;

/**
 * 宝箱使用页的VM，内含页面共享数据
 */
public class ChestViewModel extends SKViewModel {
    /**
     * 当前选择的奖励的索引，-1表示未选择
     */
    private int mSelectedIndex = -1;
    /**
     * 普通临时宝箱的过期时间，如果是0则为永久宝箱
     */
    private long mChestExpireTime;
    /**
     * 宝箱model
     */
    private ChestModel mChestModel;
    /**
     * 获取宝箱详情
     */
    private GetChestInfoRspData mGetChestInfoRspData;
    /**
     * 使用宝箱
     */
    private UseChestRspData mUseChestRspData;
    /**
     * 吐司显示
     */
    private final RxLiveData<String> mShowToastLiveData = new RxLiveData<>();
    /**
     * 进度框显示
     */
    private final RxLiveData<Boolean> mShowLoadingLiveData = new RxLiveData<>(false);
    /**
     * 奖励展示
     * 第二个参数为转换提示文本
     */
    private final RxLiveData<Pair<Boolean, Queue<String>>> mShowGeneralRewardLiveData = new RxLiveData<>();
    /**
     * 拉取宝箱详情
     */
    private final RxLiveData<Boolean> mGetChestInfoResultLiveData = new RxLiveData<>(false);
    /**
     * 当前打开宝箱的数量
     */
    private final RxLiveData<Integer> mOpenCountLiveData = new RxLiveData<>(0);

    /**
     * Passes each stream's disposables to the base class through addDispose, so their
     * subscriptions are released together with the ViewModel.
     */
    public ChestViewModel() {
        addDispose(mShowToastLiveData.getDisposables());
        addDispose(mShowLoadingLiveData.getDisposables());
        addDispose(mShowGeneralRewardLiveData.getDisposables());
        addDispose(mGetChestInfoResultLiveData.getDisposables());
        addDispose(mOpenCountLiveData.getDisposables());
    }

    /**
     * Builds one toast line for each converted reward in the last use-chest response, keeping
     * response order and describing only the first convert entry; it returns an empty queue when
     * there is no response or nothing was converted.
     */
    private Queue<String> createConvertToastData() {
        Queue<String> tempQueue = new LinkedList<>();
        if (mUseChestRspData != null && mUseChestRspData.rewards != null) {
            List<RewardInfo> rewardInfos = mUseChestRspData.rewards;
            for (RewardInfo rewardInfo : rewardInfos) {
                if (!rewardInfo.isConverted()) {
                    continue;
                }
                RewardInfo convertReward = (RewardInfo) rewardInfo.getConvert().get(0);
                tempQueue.add(ResHelper.getString(R.string.sk_chest_reward_convert_toast,
                        rewardInfo.name, getConvertRewardName(convertReward), convertReward.num));
            }
        }
        return tempQueue;
    }

    /**
     * Tries three lookups in order: the article model for the type and skinId, then the middleware
     * repo for type 11, then a currency for the reward type; it returns an empty string when none
     * match.
     */
    private String getConvertRewardImg(RewardInfo reward) {
        //优先获取物品模型
        ArticleBaseModel argModel = TypeTokenManager.getInstance().getArticleBaseModel(reward.type, reward.skinId);
        if (argModel != null) {
            return argModel.getGoodInfoModel().getImgurl();
        }

        // A type 11 reward with no article model is looked up by its skinId as a string and never
        // reaches the currency lookup.
        if (reward.type == 11) {
            return MiddlewareRepo.getInstance().findMiddlewareById(String.valueOf(reward.skinId)).imageUrl;
        }
        //转换货币的情况
        Currency currency = CurrencyManager.getCurrencyWithRewardType(reward.type);
        if (currency != null) {
            return currency.getThumbnailOrImgUrl();
        }
        return "";
    }

    /**
     * Uses the same lookup order as getConvertRewardImg, so a reward's name and image come from
     * the same source; keep the two methods in step.
     */
    private String getConvertRewardName(RewardInfo reward) {
        //优先获取物品模型
        ArticleBaseModel argModel = TypeTokenManager.getInstance().getArticleBaseModel(reward.type, reward.skinId);
        if (argModel != null) {
            return argModel.getDisplayName();
        }

        if (reward.type == 11) {
            return MiddlewareRepo.getInstance().findMiddlewareById(String.valueOf(reward.skinId)).name;
        }
        //转换货币的情况
        Currency currency = CurrencyManager.getCurrencyWithRewardType(reward.type);
        if (currency != null) {
            return currency.getName();
        }
        return "";
    }

    /**
     * 将宝箱的奖励内容汇聚起来，已拥有的排在最后
     */
    public List<ChestInfoModel.ChestRewardInfo> getChestRewardList() {
        // The order is: unowned must rewards, then all material rewards (never checked for
        // ownership), then unowned random, then unowned selectable, then all owned ones in that
        // same category order. For example, must [A owned, B], material [M] and random [C] give
        // [B, M, C, A]. It also writes reward_type onto the shared info objects, and
        // getRewardRemainNum relies on those tags.
        List<ChestInfoModel.ChestRewardInfo> result = new ArrayList<>();

        List<ChestInfoModel.ChestRewardInfo> mustRewardList = ((ChestInfoModel) mChestModel.getInfo()).must_rewards;
        List<ChestInfoModel.ChestRewardInfo> randRewardList = ((ChestInfoModel) mChestModel.getInfo()).rand_rewards;
        List<ChestInfoModel.ChestRewardInfo> selectRewardList = ((ChestInfoModel) mChestModel.getInfo()).select_rewards;
        List<ChestInfoModel.ChestRewardInfo> materialRewardList = ((ChestInfoModel) mChestModel.getInfo()).material_rewards;
        List<ChestInfoModel.ChestRewardInfo> temp = new ArrayList<>();
        //必得的
        if (mustRewardList != null) {
            for (ChestInfoModel.ChestRewardInfo mustReward : mustRewardList) {
                //标记一下type
                mustReward.reward_type = 1;
                //未拥有的排在前面
                if (!isRewardOwned(mustReward)) {
                    result.add(mustReward);
                } else {
                    temp.add(mustReward);
                }
            }
        }
        if (materialRewardList != null) {
            for (ChestInfoModel.ChestRewardInfo materialReward : materialRewardList) {
                //标记一下type
                materialReward.reward_type = 4;
                result.add(materialReward);
            }
        }
        //随机的
        if (randRewardList != null) {
            for (ChestInfoModel.ChestRewardInfo randReward : randRewardList) {
                //标记一下type
                randReward.reward_type = 2;
                if (!isRewardOwned(randReward)) {
                    result.add(randReward);
                } else {
                    temp.add(randReward);
                }
            }
        }
        //可选的
        if (selectRewardList != null) {
            for (ChestInfoModel.ChestRewardInfo selectReward : selectRewardList) {
                //标记一下type
                selectReward.reward_type = 3;
                if (!isRewardOwned(selectReward)) {
                    result.add(selectReward);
                } else {
                    temp.add(selectReward);
                }
            }
        }
        result.addAll(temp);
        return result;
    }

    /**
     * 获取转换的奖励
     */
    public RewardInfo getConvertReward(ChestInfoModel.ChestRewardInfo reward) {
        // Returns null when there is nothing to convert, and canConvert depends on that null.
        // Otherwise it returns the first convert entry after writing the resolved name into it in
        // place.
        List<RewardInfo> convertList = reward.convertDetail;
        if (convertList == null || convertList.isEmpty()) {
            return null;
        }
        //取出转换的第一件奖励
        RewardInfo rewardInfo = reward.convertDetail.get(0);
        //获取名称，后面需要使用
        rewardInfo.name = getConvertRewardName(rewardInfo);
        return rewardInfo;
    }

    /**
     * 获取自己拥有的宝箱数量
     */
    public int getMineChestNum() {
        // An expire time of 0 selects the permanent count for this chest id; any other value
        // counts only limited chests with that exact expire time.
        return mChestExpireTime == 0
                ? MyChestManager.getInstance().getForeverChestCount(mChestModel.getId())
                : MyChestManager.getInstance().getLimitChestCount(mChestModel.getId(), mChestExpireTime);
    }

    /**
     * 获取真实的奖励名称
     */
    public String getRealRewardName() {
        // Formats the name of each type 19 reward from the last use response with the string
        // resource and skips null entries; the result is empty when there is no response or no
        // such reward.
        StringBuffer stringBuffer = new StringBuffer();
        if (mUseChestRspData != null && mUseChestRspData.rewards != null) {
            List<RewardInfo> rewardInfos = mUseChestRspData.rewards;
            for (RewardInfo rewardInfo : rewardInfos) {
                if (rewardInfo == null || rewardInfo.type != 19) {
                    continue;
                }
                stringBuffer.append(ResHelper.getString(R.string.sk_chest_real_reward_name, rewardInfo.name));
            }

            //去掉末尾多余的分隔字符
            if (stringBuffer.length() > 0) {
                // Only one character is removed, so the format string must end with exactly one
                // separator character.
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
        }
        return stringBuffer.toString();
    }

    /***
     * 获取奖励剩余量，无限制时返回Integer.MAX_VALUE
     */
    public int getRewardRemainNum(ChestInfoModel.ChestRewardInfo reward) {
        // Integer.MAX_VALUE means unlimited. The same value is returned when the info request has
        // not succeeded, when the reward has no limit, when it is not tagged 2 or 4, or when no
        // entry matches its index.
        int result = Integer.MAX_VALUE;
        int rewardType = reward.reward_type;

        if (mGetChestInfoRspData == null) {
            return result;
        }

        if (!reward.hasGlobalLimit() && !reward.hasPersonalLimit()) {
            return result;
        }

        List<ChestInfoModel.ChestRewardInfo> randAndMaterialRewardList;
        // Only random (2) and material (4) rewards carry remaining counts; reward_type is set by
        // getChestRewardList, so that method must run first.
        if (rewardType == 2) {
            randAndMaterialRewardList = mGetChestInfoRspData.rand_rewards;
        } else if (rewardType == 4) {
            randAndMaterialRewardList = mGetChestInfoRspData.material_rewards;
        } else {
            return result;
        }

        if (randAndMaterialRewardList == null) {
            return result;
        }

        for (ChestInfoModel.ChestRewardInfo chestRewardInfo : randAndMaterialRewardList) {
            if (chestRewardInfo.index == reward.index) {
                // Personal limit only: the server's personal remaining count is used as is.
                if (!reward.hasGlobalLimit()) {
                    //有个人限制走这里
                    result = chestRewardInfo.personal_remain;
                } else {
                    if (reward.hasPersonalLimit()) {
                        // Both limits: a personal remaining count of 0 wins, otherwise the global
                        // count is returned. For example, personal 0 with global 5 gives 0, and
                        // personal 2 with global 5 gives 5.
                        result = chestRewardInfo.personal_remain == 0 ? chestRewardInfo.personal_remain : chestRewardInfo.global_remain;
                    } else {
                        result = chestRewardInfo.global_remain;
                    }
                }
                return result;
            }
        }
        return result;
    }

    /**
     * 获取奖励展示的内容
     */
    public List<RewardInfo> getShowGeneralRewardData() {
        // Returns one entry per reward in the last use response, in the same order; a converted
        // reward is replaced by its first convert entry, with its name and image URL written in
        // place.
        List<RewardInfo> result = new ArrayList<>();
        if (mUseChestRspData == null || mUseChestRspData.rewards == null) {
            return result;
        }

        List<RewardInfo> rewardInfos = mUseChestRspData.rewards;
        for (RewardInfo rewardInfo : rewardInfos) {
            //取转换详情的第一条
            List<RewardInfo> convertList = rewardInfo.getConvert();
            if (convertList == null || convertList.isEmpty()) {
                result.add(rewardInfo);
                continue;
            }
            //存在转化的情况，就在单个item中展示转换的结果
            RewardInfo convertReward = convertList.get(0);
            //获取名称，后面需要使用
            convertReward.name = getConvertRewardName(convertReward);
            convertReward.imgUrl = getConvertRewardImg(convertReward);
            result.add(convertReward);
        }

        return result;
    }

    /**
     * 判断是否拥有此奖励
     */
    public boolean isRewardOwned(ChestInfoModel.ChestRewardInfo reward) {
        // Type 30 rewards are checked against the title list in the cached score info for the
        // logged-in uid. Both fields are parsed as numbers, so a non-numeric itemId or expireTime
        // throws NumberFormatException.
        if (reward.type == 30) {
            List<UserScoreInfo.UserTitleList> userTitleList = FriendRankManage.getInstance().
                    getCacheUserScoreInfo(LoginHelper.getUid()).userTitleList;
            if (userTitleList != null) {
                for (UserScoreInfo.UserTitleList it : userTitleList) {
                    //只有永久拥有的才算已拥有
                    if (reward.skinId == Integer.parseInt(it.itemId)
                            && Long.parseLong(it.expireTime) == 0) {
                        return true;
                    }
                }
            }
        } else {
            // Every other type uses the ownership flag carried on the reward itself.
            return reward.isOwned();
        }
        return false;
    }

    /**
     * 设置选中的奖励的index
     */
    public void setSelectedIndex(int selectedIndex) {
        // The default is -1, meaning nothing is selected. reqUseChest sends this value as
        // reward_index and refuses chest_type 3 while it is -1.
        this.mSelectedIndex = selectedIndex;
    }

    /**
     * 设置宝箱数据的过期时间
     */
    public void setChestExpireTime(long chestExpireTime) {
        // A value of 0 marks a permanent chest; it picks the count source in getMineChestNum and
        // is sent as expire_time when opening.
        this.mChestExpireTime = chestExpireTime;
    }

    /**
     * 设置当前的宝箱数据
     */
    public void setChestModel(ChestModel chestModel) {
        // Must be called before getChestRewardList, getMineChestNum and either request, because
        // they all dereference this model.
        this.mChestModel = chestModel;
    }

    /**
     * Only registers the observer; unlike the toast, loading and reward streams, publish() is not
     * called here.
     */
    public void observerGetChestInfoResult(IRxObserver<Boolean> observerCallback) {
        mGetChestInfoResultLiveData.observer(observerCallback);
    }

    public void observerOpenCount(IRxObserver<Integer> observerCallback) {
        mOpenCountLiveData.observer(observerCallback);
    }

    public void observerShowToast(IRxObserver<String> observerCallback) {
        mShowToastLiveData.observer(observerCallback);
        // publish() is called right after registering; the info-result and open-count observers do
        // not do this.
        mShowToastLiveData.publish();
    }

    public void postShowToast(String tips) {
        mShowToastLiveData.postValue(tips);
    }

    public void observerShowLoading(IRxObserver<Boolean> observerCallback) {
        mShowLoadingLiveData.observer(observerCallback);
        mShowLoadingLiveData.publish();
    }

    public void observerShowGeneralReward(IRxObserver<Pair<Boolean, Queue<String>>> observerCallback) {
        mShowGeneralRewardLiveData.observer(observerCallback);
        mShowGeneralRewardLiveData.publish();
    }

    /**
     * 获取宝箱详情
     */
    public void reqGetChestInfo() {
        // The loading state is shown before the request is sent, and both callbacks clear it.
        mShowLoadingLiveData.postValue(true);
        RequestBody requestBody = HttpRqBody.create()
                .put("item_id", mChestModel.getId())
                .build();
        // The request runs on the middle IO scheduler and results arrive on the Android main
        // thread; the observer takes the ViewModel disposables, so clearing the ViewModel ends the
        // subscription.
        NetAssemblyExt.getApi(SkinApi.class).reqGetChestInfo(requestBody)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<HttpResult<GetChestInfoRspData>>(getDisposables()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The exception message becomes the toast, and false on the result stream
                        // tells the page the info did not load.
                        mShowToastLiveData.postValue(e.getMessage());
                        mShowLoadingLiveData.postValue(false);
                        mGetChestInfoResultLiveData.postValue(false);
                    }

                    @Override
                    public void onSuccess(HttpResult<GetChestInfoRspData> httpResult) {
                        super.onSuccess(httpResult);
                        // Stored for getRewardRemainNum; this response's open count is then
                        // published to the page.
                        mGetChestInfoRspData = httpResult.getData();
                        mGetChestInfoResultLiveData.postValue(true);
                        mShowLoadingLiveData.postValue(false);
                        mOpenCountLiveData.postValue(mGetChestInfoRspData.open_count);
                    }
                });
    }

    /**
     * 使用宝箱
     */
    public void reqUseChest(final int num) {
        //可选宝箱必须先选择奖励
        if (((ChestInfoModel) mChestModel.getInfo()).chest_type == 3
                && mSelectedIndex == -1) {
            // A chest_type 3 chest needs a chosen reward, so the method returns here with only a
            // toast: no request is sent and no loading is shown.
            mShowToastLiveData.postValue(ResHelper.getString(R.string.sk_chest_not_selected_reward));
            return;
        }
        mShowLoadingLiveData.postValue(true);
        // Sends the chest id, the count to open, the chosen index (-1 if none) and the expire
        // time, so the server can tell a permanent stack from a limited one.
        RequestBody requestBody = HttpRqBody.create()
                .put("item_id", mChestModel.getId())
                .put("num", num)
                .put("reward_index", mSelectedIndex)
                .put("expire_time", mChestExpireTime)
                .build();
        NetAssemblyExt.getApi(SkinApi.class).reqUseChest(requestBody)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<HttpResult<UseChestRspData>>(getDisposables()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mShowToastLiveData.postValue(e.getMessage());
                        mShowLoadingLiveData.postValue(false);
                    }

                    @Override
                    public void onSuccess(HttpResult<UseChestRspData> httpResult) {
                        super.onSuccess(httpResult);
                        // Must be assigned before createConvertToastData runs below, and the
                        // reward getters read it afterwards.
                        mUseChestRspData = httpResult.getData();
                        //清空后用返回的数据重建自己的宝箱数据
                        MyChestManager.getInstance().clearMineChestData();
                        MyChestManager.getInstance().add2Mine(mUseChestRspData.chest);
                        MyChestManager.getInstance().add2Mine(mUseChestRspData.limited_chest);

                        mShowLoadingLiveData.postValue(false);
                        // The true flag triggers the reward display, and the queue carries one
                        // conversion toast per converted reward.
                        mShowGeneralRewardLiveData.postValue(Pair.create(true, createConvertToastData()));
                    }
                });
    }

    /**
     * 判断奖励是否可以转换
     */
    public boolean canConvert(ChestInfoModel.ChestRewardInfo chestRewardInfo) {
        // A reward can be converted only when it is owned, has a convert entry and has stock left.
        // Unlimited rewards, or any reward before the info request succeeds, count as
        // Integer.MAX_VALUE and pass the stock check. Calling getConvertReward also writes the
        // resolved name into the first convert entry.
        return (isRewardOwned(chestRewardInfo)
                && getConvertReward(chestRewardInfo) != null
                && getRewardRemainNum(chestRewardInfo) > 0);
    }
}
