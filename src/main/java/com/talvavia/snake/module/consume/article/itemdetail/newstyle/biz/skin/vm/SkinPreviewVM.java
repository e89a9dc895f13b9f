/*
 * Holds the state for a skin preview screen: the skin being previewed, its related skins, which
 * one is selected, and whether the review and return buttons apply. initSkinSetData loads the
 * related skins, falling back to the requested skin alone, and publishes the list. It then selects
 * an index through setSelectedIndex. Each selection updates the current model, the indicator
 * flags, the recent-obtain list and the judge state from the network. Views subscribe through the
 * observe methods; their subscriptions and the request observers are added to the inherited
 * disposables. A successful return call refreshes the judge state for the same skin.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.vm;

import android.util.Pair;

import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.indicator.RelativeSkinBean;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.model.JudgeState;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.model.PreviewViewModel;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.user.show.data.repo.SkinRelativeConfigRepo;
import com.talvavia.snake.net.http.api.SkinApi;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.rxjava.SimpleCompletableObserver;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤信息viewModel
 * <p>
 * skinModelList : 当前皮肤对应的相关皮肤
 * mSelectedIndex : 当前选中索引
 * relativeSkins : 相关皮肤，用于指示器显示
 * showSkinArtJudge ： 展示皮肤评论按钮
 * skinReturnCallState : pair(first: 是否能召回， second:是否有召回按钮)
 */
public class SkinPreviewVM extends PreviewViewModel<SkinModel> {
    private final RxLiveData<List<SkinModel>> skinModelList = new RxLiveData<>();

    /**
     * Starts at -1 so that the first real selection, index 0, is not dropped by the equality check
     * in setSelectedIndex.
     */
    private final RxLiveData<Integer> mSelectedIndex = new RxLiveData<>(-1);

    private final RxLiveData<List<RelativeSkinBean>> relativeSkins = new RxLiveData<>();

    private final RxLiveData<Boolean> showSkinArtJudge = new RxLiveData<>(false);

    private final RxLiveData<Pair<Boolean, Boolean>> skinReturnCallState = new RxLiveData<>(Pair.create(false, false));

    /**
     * Set to true only when a return-call request completes; failures leave it unchanged.
     */
    private final RxLiveData<Boolean> skinReturnCallResult = new RxLiveData<>(false);

    private boolean isFromUnity = false;

    /**
     * Reuses the indicator list already held, or a new one when none is held yet, and adds one
     * bean per skin that has info. Skins without info are skipped, so bean positions can differ
     * from list positions when such skins are present.
     */
    private void initRelativeSkins(List<SkinModel> skinModels) {
        List<RelativeSkinBean> list = relativeSkins.getValue();
        if (list == null) {
            list = new ArrayList<>();
        }

        for (SkinModel model : skinModels) {
            if (model == null || model.getInfo() == null) {
                continue;
            }

            RelativeSkinBean bean = new RelativeSkinBean();
            bean.skinAvatar = model.getInfo().getHeadimgurl();
            list.add(bean);
        }

        relativeSkins.postValue(list);
    }

    /**
     * On error both buttons are hidden. On success the review button is shown only when art_judge
     * is false. The return-call pair takes its first value from get_method being 3 and its second
     * from call_return being false.
     */
    private void requestSkinJudgeState(SkinModel skinModel) {
        AssemblyServer.get(INetAssembly.class).getApi(SkinApi.class)
                .getJudgeState(HttpRqBody.create().put("uid", LoginHelper.getUid()).put("skin_id", skinModel.getId()).build())
                .map(HttpResult::getData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<JudgeState>(disposables) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showSkinArtJudge.postValue(false);
                        skinReturnCallState.postValue(Pair.create(false, false));
                    }

                    @Override
                    public void onSuccess(JudgeState state) {
                        super.onSuccess(state);
                        showSkinArtJudge.postValue(!state.art_judge);
                        boolean isReturnable = false;
                        //getGoodInfoModel可能为空
                        if (skinModel.getGoodInfoModel() != null) {
                            isReturnable = skinModel.getGoodInfoModel().getGet_method() == 3;
                        }
                        skinReturnCallState.postValue(Pair.create(isReturnable, !state.call_return));
                    }
                });
    }

    /**
     * Out-of-range indices, or a missing list, leave the flags untouched. For example, index 1
     * among three beans yields flags false, true, false, and the list is posted again so observers
     * redraw.
     */
    private void updateRelativeIndex(int selectedIndex) {
        List<RelativeSkinBean> list = relativeSkins.getValue();
        if (list == null || selectedIndex < 0 || selectedIndex >= list.size()) {
            return;
        }

        for (RelativeSkinBean bean : list) {
            bean.selected = selectedIndex == list.indexOf(bean);
        }
        relativeSkins.postValue(list);
    }

    /**
     * A null config leaves the fallback list empty. The fallback, holding only the requested skin,
     * is used both on error and on an empty result, and index 0 is then selected.
     */
    public void initSkinSetData(int skinId) {
        SkinModel model = ShopSkinManager.getInstance().getConfigById(skinId);
        List<SkinModel> list = new ArrayList<>();
        if (model != null) {
            list.add(model);
        }
        SkinRelativeConfigRepo.getRelativeSkinModels(model)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<List<SkinModel>>(disposables) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        initRelativeSkins(list);
                        skinModelList.postValue(list);
                        setSelectedIndex(0);
                    }

                    @Override
                    public void onSuccess(List<SkinModel> skinModels) {
                        super.onSuccess(skinModels);
                        if (skinModels == null || skinModels.isEmpty()) {
                            initRelativeSkins(list);
                            skinModelList.postValue(list);
                            setSelectedIndex(0);
                        } else {
                            initRelativeSkins(skinModels);
                            skinModelList.postValue(skinModels);
                            // If the requested skin is not in the returned list, indexOf gives -1
                            // and setSelectedIndex ignores it, so nothing is selected.
                            int index = skinModels.indexOf(model);
                            setSelectedIndex(index);
                        }
                    }
                });
    }

    /**
     * Each observe method publishes right after subscribing, so a new observer is handed the value
     * already held.
     */
    public void observeRelativeSkins(IRxObserver<List<RelativeSkinBean>> observer) {
        addDispose(relativeSkins.observer(observer));
        relativeSkins.publish();
    }

    public void observeSelectedIndex(IRxObserver<Integer> observer) {
        addDispose(mSelectedIndex.observer(observer));
        mSelectedIndex.publish();
    }

    public void observeSkinSet(IRxObserver<List<SkinModel>> observer) {
        addDispose(skinModelList.observer(observer));
        skinModelList.publish();
    }

    /**
     * Does nothing until a skin has been selected.
     */
    public void refreshSkinJudgeState() {
        SkinModel skinModel = getCurrSkinModel();
        if (skinModel == null) return;
        requestSkinJudgeState(skinModel);
    }

    /**
     * On completion the judge state is requested again for the captured skin, so the button state
     * reflects the return even if the selection changes meanwhile.
     */
    public void requestSkinReturnCall() {
        SkinModel skinModel = currModel.getValue();
        if (skinModel == null) {
            return;
        }
        AssemblyServer.get(INetAssembly.class).getApi(SkinApi.class)
                .callReturnSkin(HttpRqBody.create().put("uid", LoginHelper.getUid()).put("sid", LoginHelper.getSid()).put("skin_id", skinModel.getId()).build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleCompletableObserver(disposables) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        skinReturnCallResult.postValue(true);
                        requestSkinJudgeState(skinModel);
                    }
                });
    }

    /**
     * Ignored when the index repeats the current one, is outside the list, or the list is empty.
     * For example, with three skins, index 2 is applied and index 3 is dropped. The index, current
     * model, indicator flags, recent list and judge state are then all updated from the same
     * model.
     */
    public void setSelectedIndex(int selectedIndex) {
        List<SkinModel> modelList = skinModelList.getValue();
        if (mSelectedIndex.getValue() == null
                || mSelectedIndex.getValue() == selectedIndex
                || modelList == null
                || modelList.isEmpty()
                || selectedIndex >= modelList.size()
                || selectedIndex < 0) {
            return;
        }

        mSelectedIndex.postValue(selectedIndex);
        SkinModel model = modelList.get(selectedIndex);
        currModel.postValue(model);

        updateRelativeIndex(selectedIndex);
        //更新最近获得记录
        requestRecentList(model.getId(), model.getItemType(), model.getInfo().recentObtainEnabled());
        //更新皮肤点评信息
        requestSkinJudgeState(model);
    }

    public SkinModel getCurrSkinModel() {
        return currModel.getValue();
    }

    public boolean isFromUnity() {
        return isFromUnity;
    }

    /**
     * Unlike the observe methods above, these three do not publish after subscribing, so an
     * observer only receives values posted later.
     */
    public void observerShowSkinArtJudge(IRxObserver<Boolean> observer) {
        addDispose(showSkinArtJudge.observer(observer));
    }

    public void observerSkinReturnCallResult(IRxObserver<Boolean> observer) {
        addDispose(skinReturnCallResult.observer(observer));
    }

    public void observerSkinReturnCallState(IRxObserver<Pair<Boolean, Boolean>> observer) {
        addDispose(skinReturnCallState.observer(observer));
    }

    public void setFromUnity(boolean fromUnity) {
        isFromUnity = fromUnity;
    }
}
