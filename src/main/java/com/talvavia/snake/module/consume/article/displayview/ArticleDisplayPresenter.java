/*
 * Loads one category's list through the model and passes it to the view. The loading indicator is
 * shown on subscribe and hidden when the call ends. Subscriptions go into a shared container that
 * destroy clears.
 */
package com.talvavia.snake.module.consume.article.displayview;

import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import java.util.List;

/**
 * 展示界面的数据加载逻辑
 */

public class ArticleDisplayPresenter implements ArticleDisplayContract.IPresenter {
    /**
     * Public limit on tab count; nothing in this class reads it.
     */
    public static final int MAX_TAB_COUNT = 6;

    ArticleDisplayContract.IView view;

    IArticleDisplayModel model;

    private CompositeDisposable disposables = new CompositeDisposable();

    public ArticleDisplayPresenter(ArticleDisplayContract.IView view, IArticleDisplayModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void destroy() {
        if(disposables != null){
            disposables.clear();
        }
    }

    @Override
    public void load(final int type) {
        // hideLoading runs in doFinally, so the dialog closes on both success and error; only
        // success reaches the view.
        model.getDataLisAsync(type)
                .doOnSubscribe(disposable -> view.showLoading())
                .doFinally(() -> view.hideLoading())
                .subscribe(new SimpleSingleObserver<List>(disposables){

                    @Override
                    public void onSuccess(List list) {
                        super.onSuccess(list);
                        // The requested type is passed back with the list so that the view knows
                        // which category the data belongs to.
                        ArticleDisplayPresenter.this.view.showData(list, type);
                    }
                });
    }

    @Override
    public String getDescription(int category) {
        return model.getDescription(category);
    }
}
