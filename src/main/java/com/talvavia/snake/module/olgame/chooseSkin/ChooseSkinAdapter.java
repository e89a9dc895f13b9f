/*
 * Shows one ArticleBagPackItem row per appearance article and turns a row click into a use request
 * through ChooseSkinHelper. A limited article is first activated behind a loading dialog, and then
 * the multi-team prompt runs. teamIndex is written from outside by ChooseSkinDisplayView before it
 * fills data, and it is passed both to the row and to the helper calls.
 */
package com.talvavia.snake.module.olgame.chooseSkin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.lib.widget.SKBaseAdapter;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.module.consume.article.bagpack.contentview.item.ArticleBagPackItem;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class ChooseSkinAdapter extends SKBaseAdapter<AppearanceArticleBaseModel> {
    /**
     * Team the rows are drawn for and clicks are applied to; the click listener reads this field
     * when clicked, not when bound, so a later change also affects rows already on screen.
     */
    public int teamIndex;
    /**
     * Created on the first loading request and reused afterwards, so repeated clicks share one
     * dialog helper.
     */
    ProgressDialogUtil progressDialogUtil;
    @Override
    protected View getConvertView(ViewGroup parent, AppearanceArticleBaseModel model) {
        return new ArticleBagPackItem(parent.getContext());
    }

    @Override
    protected void onViewHolder(View convert, AppearanceArticleBaseModel model, int position) {
        ArticleBagPackItem item = (ArticleBagPackItem) convert;
        item.update(model, teamIndex, true);
        convert.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The three runnables are, in order, show loading, hide loading and the multi-team
                // prompt that checkLimitUse runs once the article is in use.
                ChooseSkinHelper.checkLimitUse(v.getContext(), model, teamIndex, () -> showProgressDialog(v.getContext()),
                        () -> hideProgressDialog(),
                        () -> ChooseSkinHelper.checkMulSkinTask(v.getContext(), model, teamIndex)
                        );
            }
        });
    }

    private void showProgressDialog(Context context) {
        if (progressDialogUtil == null) {
            progressDialogUtil = new ProgressDialogUtil();
        }
        progressDialogUtil.showLoading(context, null, true);
    }

    private void hideProgressDialog() {
        if (progressDialogUtil != null) {
            progressDialogUtil.hideLoading();
        }
    }
}
