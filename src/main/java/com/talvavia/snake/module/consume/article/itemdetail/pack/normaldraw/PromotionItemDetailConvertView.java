/*
 * Draws a small, vertical, centred tile with an icon and a count for one conversion entry. setData
 * first looks the icon up as an article through TypeTokenManager. If no article matches and the
 * type and id convert to a currency type, it uses that currency's icon instead. It then writes the
 * count as text.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.repo.CurrencyRepo;
import com.talvavia.snake.reward.R;
import com.talvavia.snake.system.image.ImageLoaderUtil;

/**
 * 部件展示view
 */

public class PromotionItemDetailConvertView extends LinearLayout {

    private ImageView itemDetailImg;
    private TextView itemDetailTv;

    public PromotionItemDetailConvertView(Context context) {
        // The code-only constructor passes null attributes on, so both constructors run initView.
        this(context, null);
    }

    private void initView() {
        inflate(getContext(), R.layout.promotion_item_detail_convert_item_view, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        itemDetailImg = findViewById(R.id.item_detail_img);
        itemDetailTv = findViewById(R.id.item_detail_tv);
    }

    public PromotionItemDetailConvertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setData(int articleId, int articleType, int num) {

        // A count of zero or less hides the tile, yet the image and text below are still set.
        if (num <= 0) {
            setVisibility(GONE);
        }

        ArticleBaseModel target = TypeTokenManager.getInstance().getArticleBaseModel(articleType, articleId);
        if (target != null) {
            ImageLoaderUtil.loadNormalImage(target.getGoodInfoModel().getThumnailOrImgUrl(), itemDetailImg);
        } else if (RewardInfo.isCurrencyType(RewardInfo.convert2CurrencyType(articleType, articleId))){
            Currency currency = CurrencyRepo.getInstance().getData(RewardInfo.convert2CurrencyType(articleType, articleId));
            if (currency != null) {
                ImageLoaderUtil.loadNormalImage(currency.getThumbnailOrImgUrl(), itemDetailImg);
            }
        }
        // The count is shown as plain digits; for example, 3 becomes "3".
        itemDetailTv.setText(String.valueOf(num));


    }

}
