/*
 * Runs the model's data-list query off the main thread and delivers the result on the Android main
 * thread as a Single.
 */
package com.talvavia.snake.module.consume.article.displayview;

import androidx.annotation.NonNull;

import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

public final class ArticleDataLoader {

    public static Single loadDataList(IArticleDisplayModel model, int articleType) {
        // The just(true) seed defers getDataList until subscription; a null result fails the
        // Single, since RxJava's map rejects null.
        return Single.just(true)
                .map((ignored) -> call(model, articleType))
                .subscribeOn(RxSchedulers.LargeIOScheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @NonNull
    private static Object call(IArticleDisplayModel model, int articleType) {
        return model.getDataList(articleType);
    }
}
