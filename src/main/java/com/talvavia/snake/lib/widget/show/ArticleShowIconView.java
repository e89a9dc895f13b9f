/*
 * Shows an article's show value as a row of digit drawables and hides itself when there is nothing
 * to show. The two-argument constructor inflates the layout and hands the digit drawables to the
 * number view. show(ArticleBaseModel) takes the value from the model for a few item types and
 * passes it to show(int), which sets visibility and the number.
 */
package com.talvavia.snake.lib.widget.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.profile.R;
import com.talvavia.snake.ui.widget.numText.NumberTextView;

public class ArticleShowIconView extends FrameLayout {

    /**
     * Indexed by digit value, so entry 0 must be the zero drawable and entry 9 the nine; the order
     * must be kept.
     */
    private static final int[] NUM_RES_IDS_FOR_ARTICLE_SHOW = new int[]{
            R.drawable.show_num_0, R.drawable.show_num_1, R.drawable.show_num_2, R.drawable.show_num_3,
            R.drawable.show_num_4, R.drawable.show_num_5, R.drawable.show_num_6, R.drawable.show_num_7,
            R.drawable.show_num_8, R.drawable.show_num_9

    };

    public NumberTextView numberFontView;

    public ArticleShowIconView(Context context) {
        this(context, null);
    }

    public void show(ArticleBaseModel articleBaseModel) {
        // 只有这几种物品类型带有展示值
        if (articleBaseModel != null &&
                (articleBaseModel.getItemType() == 3
                        || articleBaseModel.getItemType() == 5
                        || articleBaseModel.getItemType() == 35
                        || articleBaseModel.getItemType() == 44)) {
            // The cast relies on these item types carrying a LookBaseModel as their info.
            LookBaseModel lookBaseModel = (LookBaseModel) articleBaseModel.getInfo();
            show(lookBaseModel.getShow_worth());
        } else {
            // A null model or any other item type becomes 0, which hides the view.
            show(0);
        }
    }

    public ArticleShowIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated and numberFontView stays null, so show(int)
        // must not run there.
        if (isInEditMode()) { // Layout Editor Mode
            return;
        }
        FrameLayout.inflate(getContext(), R.layout.article_show_icon_view, this);
        numberFontView = (NumberTextView) findViewById(R.id.show_article_num_view);
        numberFontView.setNumbersRes(NUM_RES_IDS_FOR_ARTICLE_SHOW);
    }

    public void show(int num) {
        // Zero or negative values hide the view, e.g. 0 or -3 gives GONE and 12 gives VISIBLE; the
        // number is set either way.
        setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        numberFontView.setNumber(num);
    }
}
