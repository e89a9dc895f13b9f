/*
 * Binds one store item model to a card view, so it can be reused for different models. The
 * constructor inflates the layout and looks up child views once. Each update call stores the model
 * and its item type in fields, hides the optional views, and then runs the refresh helpers in a
 * fixed order to set the name, image, badge, time limit, price or progress, value-level corner
 * icon and show icon. Several helpers read the stored fields rather than parameters, so they only
 * work after update has assigned them.
 */
package com.talvavia.snake.module.consume.article.base.storeitem;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.entity.article.good.GoodInfoModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.CollectProgress;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.repo.WorthLevelIconRepo;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.consume.article.widgets.ArticlePriceViewNew;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店物品展示控件
 */

public class ArticleStoreItem extends FrameLayout {

    private ProgressBarWithTextLayout articleItemCollectProgress;       // 集碎片进度控件
    private TextView articleActionLimitationTv;                         // 活动／收集期限制tv
    private ArticlePriceViewNew articleItemPriceView;                        // 显示价格（一个or两个）
    private LinearLayout skinItemContainer;

    private Context context;
    /**
     * Scene code from the constructor that decides which price list getDisplayPriceInfos reads;
     * only 1 and 4 yield any prices.
     */
    private int comeFrom;
    /**
     * Copied from the model's item type in update; refreshTopStarView and refreshSkinName branch
     * on it.
     */
    private int articleType;                                            // 道具类型

    private AutoGifImageView articleItemSourceIv;
    private TextView articleNameTv;                                // 皮肤名字

    private SkinStarView articleStarView;
    private RelativeLayout articleTopStarLayout;
    private ImageView articleItemBadgeView;                             //商品标签
    private TextView articleLimitTv;
    /**
     * Set at the start of update and read by helpers that take no model argument, such as
     * refreshCollectProgress and check2showActionLimitTip.
     */
    private ArticleBaseModel articleBaseModel;                          // 当前展示的物品
    private ArticleShowIconView articleShowIconView;   // icon展示
    private TextView articleItemGetMethodTv;
    private ImageView ivArticleLevel;  //  价值等级角标

    public ArticleStoreItem(@NonNull Context context, int comeFrom) {
        super(context);
        this.context = context;
        this.comeFrom = comeFrom;
        init();
    }


    /**
     * Colours the text after the first "剩余" marker; for example "A剩余B" becomes "A剩余<font
     * color='#FFE11B'> B</font>". Only the first two split parts are used. Text with no marker, or
     * with the marker only at the end (split drops the trailing empty part), is returned
     * unchanged.
     */
    private String changeTextColor(String trueTxt) {
        String[] times = trueTxt.split("剩余");
        if (times.length > 1) {
            String timeString = times[0] + "剩余<font color='#FFE11B'>" + ' ' + times[1] + "</font>";
            return timeString;
        } else {
            return trueTxt;
        }
    }


    /**
     * 活动角标显示逻辑
     */
    private void check2showActionLimitTip() {
        // Only these two item ids show the tip, each with a different source text; any other id
        // keeps the view hidden by resetLayout.
        if (articleBaseModel.getId() == 20004) {
            articleActionLimitationTv.setText(articleBaseModel.getGoodInfoModel().getBuyLimitDescription());
            articleActionLimitationTv.setVisibility(VISIBLE);
        } else if (articleBaseModel.getId() == 20011) {
            PropModel knife = (PropModel) articleBaseModel;
            articleActionLimitationTv.setText(String.valueOf(knife.getInfo().getUseLimitDescription()));
            articleActionLimitationTv.setVisibility(VISIBLE);
        }
    }




    /**
     * 皮肤图标初始化 异步显示图
     */
    private void displaySkin(ArticleBaseModel articleModel) {
        // The image URL is kept as a view tag so that rebinding the same item does not restart the
        // image load; a load starts only when there is no tag yet or the URL differs.
        if (articleItemSourceIv.getTag(R.id.image_view_tag) == null || !TextUtils.equals(articleModel.getGoodInfoModel().getImgurl(),
                articleItemSourceIv.getTag(R.id.image_view_tag).toString())) {
            articleItemSourceIv.setTag(R.id.image_view_tag, articleModel.getGoodInfoModel().getImgurl());
            articleItemSourceIv.showData(articleModel.getGoodInfoModel().getImgurl());
}
    }


    /**
     * 获取最多两个可展示的价格
     */
    private List<PriceInfoModel> getDisplayPriceInfos(GoodInfoModel goodModel, int type) {
        // Result list; when the source holds two or fewer entries, this is replaced by the source
        // list itself rather than a copy.
        List<PriceInfoModel> priceInfoModels = new ArrayList<>();
        List<PriceInfoModel> priceInfoList = new ArrayList<>();
        // Scene 1 uses the full price list for type 15 and the normal price otherwise, and scene 4
        // uses the happy price. Any other scene leaves the list empty, which makes
        // refreshBottomLayout hide the price view.
        if (comeFrom == 1) {
            if (type == 15 || comeFrom == 4) {
                priceInfoList = goodModel.getPriceInfos();
            } else {
                priceInfoList = goodModel.getNormalPrice();
            }
        } else if (comeFrom == 4) {
            priceInfoList = goodModel.getHappyPrice();
        }
        // The getters may return null, so a null list is turned into an empty list before its size
        // is checked.
        if(priceInfoList == null){
            priceInfoList = new ArrayList<>();
        }

        if (priceInfoList.size() <= 2) {
            priceInfoModels = priceInfoList;
        } else {
            // For example, a list of three prices gives only the first two, in their original
            // order.
            for (int i = 0; i < 2; i++) {
                priceInfoModels.add(priceInfoList.get(i));
            }
        }
        return priceInfoModels;
    }


    /**
     * Inflates into this FrameLayout and caches each child view, so the refresh helpers never
     * search the view tree again.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.article_item_view, this);
        articleShowIconView = findViewById(R.id.article_item_show_view);
        skinItemContainer = findViewById(R.id.skin_item_container);
        articleLimitTv = findViewById(R.id.article_limit_tv);
        articleItemSourceIv = findViewById(R.id.article_item_source_iv);
        articleStarView = findViewById(R.id.article_star_view);
        articleNameTv = findViewById(R.id.article_name_tv);

        articleItemPriceView = findViewById(R.id.article_item_price_view);
        articleItemGetMethodTv = findViewById(R.id.article_item_get_method_tv);
        articleItemBadgeView = findViewById(R.id.article_item_badge_view);
        articleItemCollectProgress = findViewById(R.id.article_item_collect_progress);
        articleTopStarLayout = findViewById(R.id.article_top_star_layout);
        articleActionLimitationTv = findViewById(R.id.article_action_limitation_tv);
        ivArticleLevel = findViewById(R.id.iv_article_item_level);
}


    private void refreshBadgeLabel(GoodInfoModel goodInfoModel) {
        // Only turns the badge on; hiding it for items without a badge depends on resetLayout
        // running first.
        if (!TextUtils.isEmpty(goodInfoModel.getBadgeUrl())) {
            articleItemBadgeView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadNormalImage(goodInfoModel.getBadgeUrl(), articleItemBadgeView);
        }
    }

    /**
     * Exactly one bottom element is chosen: the price view for items that must be bought, the chip
     * progress bar for items gained from chips, and otherwise a text that shows the model's button
     * text.
     */
    private void refreshBottomLayout(ArticleBaseModel articleModel, GoodInfoModel goodModel, int itemType) {
        if (goodModel.isNeedBuy()) {
            articleItemPriceView.setVisibility(VISIBLE);

            boolean isLimitDiscount = goodModel.isLimitDiscount();
            List<PriceInfoModel> priceInfos = getDisplayPriceInfos(goodModel, itemType);
            // Two prices go to the double layout and one to the single layout. An empty list is
            // logged as an exception with the item id, type and skin version, and the price view
            // is hidden instead of showing a blank price.
            if (priceInfos.size() > 1) {
                articleItemPriceView.setPriceDouble(priceInfos.get(0), priceInfos.get(1), isLimitDiscount);
            } else if (priceInfos.size() == 1) {
                articleItemPriceView.setPriceSingle(priceInfos.get(0), isLimitDiscount);
            } else {
                String message = "no price info exception, id ：" + articleModel.getId() + " type = " + articleModel.getItemType() + " store version = " + ConfigManager.getSkinVersion();
                IllegalArgumentException e = new IllegalArgumentException(message);
                CrashLog.logException(e);
                articleItemPriceView.setVisibility(View.GONE);
            }
        } else if (goodModel.isGetByChip()) {
            refreshCollectProgress();
        } else {
            articleItemGetMethodTv.setVisibility(VISIBLE);
            articleItemGetMethodTv.setText(articleModel.getGoodInfoModel().getBtn_text());
        }
    }


    /**
     * 价值等级角标
     */
    private void refreshLevelView(ArticleBaseModel articleModel) {
        // Hidden first so that a reused card does not keep the previous item's icon when this item
        // gets none.
        ivArticleLevel.setVisibility(GONE);
        int itemType = articleModel.getItemType();
        int worthLevel = articleModel.getGoodInfoModel().getWorth_level();

        // 只有特定类型需要展示
        if (itemType != 3 &&
                itemType != 5 &&
                itemType != 17 &&
                itemType != 44) {
            return;
        }
        // An empty or missing icon URL for this worth level leaves the corner icon hidden.
        String iconUrl = WorthLevelIconRepo.getInstance().getIconByWorthLevel(worthLevel);
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        ivArticleLevel.setVisibility(VISIBLE);
        ImageLoaderUtil.loadNormalImage(iconUrl, ivArticleLevel);
    }


    private void refreshCollectProgress() {
        articleItemCollectProgress.setProgressBackgroundWithType(1);

        // Built from the stored model field, so this depends on update having assigned
        // articleBaseModel. The progress number array is read as current value at index 0 and
        // maximum at index 1.
        CollectProgress collectProgress = CollectProgress.create(articleBaseModel);
        articleItemCollectProgress.setProgress(collectProgress.getProgressText(), collectProgress.getProgressNumber()[0], collectProgress.getProgressNumber()[1]);
        articleItemCollectProgress.setTextSize(12);
        articleItemCollectProgress.setVisibility(View.VISIBLE);
    }


    private void refreshLimitView(GoodInfoModel goodInfoModel) {
        // Both time limits share one text view; when both apply, the discount time wins over the
        // sell time.
        if (goodInfoModel.isLimitSell() || goodInfoModel.isLimitDiscount()) {
            articleLimitTv.setVisibility(VISIBLE);
            // 折扣时间优先展示
            String rawTxt = goodInfoModel.isLimitDiscount() ? goodInfoModel.getLimitDiscountTime() : goodInfoModel.getLimitSellTime();
            String timeTxt = changeTextColor(rawTxt);
            articleLimitTv.setText(Html.fromHtml(timeTxt));
        } else {
            // INVISIBLE rather than GONE, so the view keeps its space in the layout whether or not
            // a limit is shown.
            articleLimitTv.setVisibility(INVISIBLE);
        }
    }


    private void refreshSkinName(ArticleBaseModel articleModel) {
        // For these three types, the model info is cast to LookBaseModel, and the store use-time
        // limit is appended in brackets when the look is limited.
        if (articleType == 3 || articleType == 5 || articleType == 44) {
            LookBaseModel look = (LookBaseModel) articleModel.getInfo();
            if (look.isLimit()) {
                articleNameTv.setText(articleModel.getDisplayName() + "(" + look.getStoreLimitUseTime() + ")");
            } else {
                articleNameTv.setText(articleModel.getDisplayName());
            }
        } else {
            articleNameTv.setText(articleModel.getDisplayName());
        }
    }


    /**
     * 展示顶部星级
     */
    private void refreshTopStarView() {
        // Stars only appear for types 3 and 5. The count is the size of the item's group looked up
        // by id in the matching shop manager, and a null group counts as zero.
        if (articleType == 3 || articleType == 5) {
            int level_color = ((LookBaseModel) articleBaseModel.getInfo()).getLevel();
            int count = 0;
            if (articleType == 3) {
                List<SkinModel> modelList = ShopSkinManager.getInstance().getSkinGroupBySkinId(articleBaseModel.getId());
                if (modelList != null) {
                    count = modelList.size();
                }
            } else if (articleType == 5) {
                List<KillStyleModel> modelList = ShopKillStyleManager.getInstance().getKsGroupByKsId(articleBaseModel.getId());
                if (modelList != null) {
                    count = modelList.size();
                }
            }
            // A group of one item, or none, shows no stars and leaves the layout hidden by
            // resetLayout.
            if (count > 1) {
                articleTopStarLayout.setVisibility(View.VISIBLE);
                articleStarView.setStarCount(level_color, count);
            }
        }
    }

    /**
     * Hides every view that the refresh helpers only ever make visible, so that showing a new
     * model never keeps views left over from the previous one.
     */
    private void resetLayout(){
        articleItemGetMethodTv.setVisibility(GONE);
        articleItemPriceView.setVisibility(GONE);
        articleItemCollectProgress.setVisibility(GONE);
        articleTopStarLayout.setVisibility(GONE);
        articleActionLimitationTv.setVisibility(GONE);
        articleItemBadgeView.setVisibility(View.GONE);
    }


    /**
     * 所有数据在此更新
     */
    public void update(ArticleBaseModel articleModel) {
        // Both fields must be set before the helpers run, because refreshTopStarView,
        // check2showActionLimitTip, refreshSkinName and refreshCollectProgress read them instead
        // of taking parameters.
        this.articleBaseModel = articleModel;
        this.articleType = articleBaseModel.getItemType();

        // Reset must come before all refreshes; running it later would hide views that the helpers
        // have just shown.
        resetLayout();
        refreshTopStarView();
        check2showActionLimitTip();

        refreshSkinName(articleModel);

        displaySkin(articleModel);

        refreshBadgeLabel(articleModel.getGoodInfoModel());

        refreshLimitView(articleModel.getGoodInfoModel());

        refreshBottomLayout(articleModel, articleModel.getGoodInfoModel(), articleType);

        refreshLevelView(articleModel);

        articleShowIconView.show(articleModel);
    }
}
