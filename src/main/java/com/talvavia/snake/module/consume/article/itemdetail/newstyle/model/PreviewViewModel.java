/*
 * Holds two observable streams for a preview screen: the current article model and a recent-user
 * result. Each observe method registers an observer, hands its disposable to the view model for
 * cleanup, and calls publish on the stream. requestRecentList fills the recent stream. Without
 * recent users it posts a disabled RecentInfo at once. Otherwise it sends item_id and item_type to
 * the skin API and, on the main thread, posts the returned data marked enabled.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.model;

import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.net.http.api.SkinApi;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;

import okhttp3.RequestBody;

public class PreviewViewModel<T extends ArticleBaseModel> extends SKViewModel {

    private final RxLiveData<RecentInfo> recentInfo = new RxLiveData<RecentInfo>();
    /**
     * Protected so subclasses can post the current model that observeCurrModel subscribers
     * receive.
     */
    protected final RxLiveData<T> currModel = new RxLiveData<T>();

    public void observeCurrModel(IRxObserver<T> observer) {
        addDispose(this.currModel.observer(observer));
        this.currModel.publish();
    }

    public void observeRecentList(IRxObserver<RecentInfo> observer) {
        addDispose(this.recentInfo.observer(observer));
        this.recentInfo.publish();
    }

    protected void requestRecentList(int id, int articleType, boolean haveRecentUser) {
        if(!haveRecentUser) {
            this.recentInfo.postValue(RecentInfo.newIns(false));
            return;
        }

        RequestBody body = HttpRqBody.create()
                .put("item_id", id + "")
                .put("item_type", articleType + "")
                .build();
        NetAssemblyExt.getApi(SkinApi.class).reqGetRecentInfo(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<HttpResult<RecentInfo>>(getDisposables()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // An error still posts enabled=true, with no list, so observers can tell
                        // it apart from the no-recent-user case, which posts false.
                        PreviewViewModel.this.recentInfo.postValue(RecentInfo.newIns(true));
                    }

                    @Override
                    public void onSuccess(@NonNull HttpResult<RecentInfo> result) {
                        super.onSuccess(result);
                        // A success without data posts nothing, so the stream keeps whatever value
                        // it held before.
                        if(result != null && result.getData() != null) {
                            result.getData().enabled = true;
                            PreviewViewModel.this.recentInfo.postValue(result.getData());
                        }
                    }
                });
    }
}
