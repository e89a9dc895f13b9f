/*
 * Contract between a display page and its loader: the view shows loading and gets a loaded list
 * tagged by category, and the presenter loads, describes and releases category data.
 */
package com.talvavia.snake.module.consume.article.displayview;

import java.util.List;

/**
 * 二级展示界面接口
 */

public class ArticleDisplayContract {
    // 展示接口
    public interface IView {
        void showLoading();
        void hideLoading();
        void showData(List showModelList, int category);
    }

    // 展示逻辑接口
    interface IPresenter{
        void destroy();

        void load(int category);

        String getDescription(int category);

    }
}
