/*
 * A description section shared by preview pages that shows a fixed title from getTitle and fills
 * the description text from the current model's goods info each time the model changes.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.model.PreviewViewModel;
import com.talvavia.snake.rxjava.IRxObserver;

public class DescComp<T extends PreviewViewModel> extends BaseComponent<T> {

    private TextView titleTv;
    private TextView descTv;

    @Override
    public void initView(@NonNull View rootView) {
        titleTv = rootView.findViewById(R.id.title);
        titleTv.setText(getTitle());
        descTv = rootView.findViewById(R.id.desc_tv);
    }

    /**
     * Subclasses override this to supply the heading; it is read once in initView, so later
     * changes are not reflected.
     */
    protected String getTitle() {
        return "";
    }

    @Override
    public int layoutRes() {
        return R.layout.preview_desc_newstyle_layout;
    }

    @Override
    public void initData(int bizType) {
        subject.viewModel().observeCurrModel(new IRxObserver<ArticleBaseModel>() {
            @Override
            public void onChanged(ArticleBaseModel info) {
                // Null emissions are skipped, so the previous text stays in place.
                if (info == null) return;
                descTv.setText(info.getGoodInfoModel().getDesc());
            }
        });
    }

}
