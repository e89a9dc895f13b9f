/*
 * Renders one backpack cell for an owned article. The cell layout is inflated once. Each update
 * call then hides every optional badge, reads the model's item type, and fills in name, level
 * icon, star row, expiry, image, count and status text by type. The model, type, team context and
 * limit info are held in fields set at the start of update, so the private refresh methods work
 * only after that. Counts, in-use ids and grouping come from singleton managers and LoginHelper
 * rather than from the model. Limited props and chests arrive wrapped with a LimitItem, which
 * replaces their count and expiry source.
 */
package com.talvavia.snake.module.consume.article.bagpack.contentview.item;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.entity.article.good.articleInfo.HeadFrameInfoModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.GiftCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.display.ChestLimitModel;
import com.talvavia.snake.model.entity.article.good.articleModel.display.PropLimitModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.manager.article.AvatarManager;
import com.talvavia.snake.model.manager.article.backpack.MyChatBubbleManager;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.model.repo.WorthLevelIconRepo;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.util.List;

/**
 * Built in code through its single Context constructor. One instance is reused for successive
 * models through update, which is why every bind starts from resetLayout.
 */
public class ArticleBagPackItem extends FrameLayout {

    private Context context;

    private TextView articleNameTv;
    private ImageView articleInUseIv, ivArticleLevel, ivChipLevel;
    private TextView articleStatusTv;
    private TextView articleNumberTv, limitedGiftExpireTv;
    private RelativeLayout articleTopStarLayout;
    private SkinStarView articleStarView;
    private ArticleShowIconView articleShowIconView;
    private AutoGifImageView articleItemSourceIv;
    /**
     * Model last passed to update. Every refresh method reads it, so none of them may run before
     * the first update.
     */
    private ArticleBaseModel articleBaseModel;
    private View layChipLevel;
    private View articleExpireLay;
    private TextView articleExpireTimeTv;

    /**
     * Cached item type of articleBaseModel. The branches throughout compare it against fixed
     * codes; per the existing notes 7 is a prop, 3 a skin and 5 a kill effect.
     */
    private int articleType;

    /**
     * Set only by update(Object) and cleared at its start. When non-null it replaces the owned
     * count for types 7 and 41 and supplies their expiry time.
     */
    private LimitItem limitItem;
    /**
     * 是否是分组选择时
     */
    private boolean isTeamChoose;
    /**
     * Team slot whose in-use skin is compared for type 3 when isTeamChoose is true; ignored
     * otherwise.
     */
    private int teamIndex;

    public ArticleBagPackItem(@NonNull Context context) {
        super(context);

        this.context = context;
        init();
    }

    /**
     * expireTimeSeconds is in seconds, so server time in milliseconds is divided by 1000 first.
     * For example, 90061 s left gives day 1, so the day text is used; 5400 s gives day 0 and hour
     * 1; 1800 s gives minute 30. Once expired, the difference is clamped to zero and the minute
     * text shows 0.
     */
    private String getLimitedArticleExpireTimeDesc(long expireTimeSeconds) {
        long correctTime = ServerTimeHelper.getCorrectTime()/1000;
        long second = Math.max(0, expireTimeSeconds - correctTime);
        long day = second / (3600 * 24);
        long hour = second / 3600 % 24;
        // Minute is the remainder after whole hours. For example, 3725 s gives hour 1 and minute
        // 2, but only the hour text is returned in that case.
        long minute = second % 3600 / 60 % 60;

        if (day > 0) {
            return String.format(ResHelper.getString(R.string.sk_limited_expire_time_day), day);
        } else if (hour > 0) {
            return String.format(ResHelper.getString(R.string.sk_limited_expire_time_hour), hour);
        } else {
            return String.format(ResHelper.getString(R.string.sk_limited_expire_time_minute), minute);
        }
    }

    private void init() {
        // Attaches the layout to this FrameLayout itself, so the lookups below search only this
        // cell's children.
        LayoutInflater.from(context).inflate(R.layout.article_bagpack_item_view, this);

        layChipLevel = findViewById(R.id.lay_chip_level);
        articleShowIconView = (ArticleShowIconView) findViewById(R.id.article_item_show_view);
        articleItemSourceIv = (AutoGifImageView) findViewById(R.id.article_item_source_iv);
        articleTopStarLayout = findViewById(R.id.article_top_star_layout);
        articleStarView = findViewById(R.id.article_star_view);
        articleNameTv = findViewById(R.id.article_name_tv);
        articleNumberTv = findViewById(R.id.article_number_tv);
        articleStatusTv = findViewById(R.id.article_status_tv);
        articleInUseIv = findViewById(R.id.article_in_use_iv);
        ivChipLevel = findViewById(R.id.iv_chip_level);
        ivArticleLevel = findViewById(R.id.iv_article_level);
        articleExpireLay = findViewById(R.id.article_expire_time_lay);
        articleExpireTimeTv = findViewById(R.id.article_expire_time_tv);

        // Separate from articleExpireLay: this text holds gift and LimitItem expiry, while
        // articleExpireLay holds a plain prop's own expire time.
        limitedGiftExpireTv = findViewById(R.id.limited_gift_expire_time_tv);
    }

    /**
     * True only for a type 7 article whose prop info reports prop type 7. Any exception thrown by
     * the lookup, including one from a null model or info, yields false instead of failing the
     * refresh.
     */
    private boolean isExpirePeriodProp() {
        // 7: 道具
        if (articleType != 7) {
            return false;
        }

        try {
            PropModel propModel = MyPropManager.getInstance().getPropModel(
                    articleBaseModel.getId());
            return propModel.getInfo().getPropType() == 7;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same lookup as isExpirePeriodProp but matches prop type 10. When true, the status label
     * follows the super-ad flag in the game settings.
     */
    private boolean isSuperAdCard() {
        if (articleType != 7) {
            return false;
        }
        try {

            PropModel propModel = MyPropManager.getInstance().getPropModel(
                    articleBaseModel.getId());
            return propModel.getInfo().getPropType() == 10;

        } catch (Exception e) {
            return false;
        }
    }

    private void refreshArticleNumber() {
        // Only types 7, 17 and 41 show a count; for every other type the number view stays hidden
        // from resetLayout.
        if (articleType == 7 || articleType == 17 || articleType == 41) {
            int number = 0;
            // 限时道具、限时宝箱的数量取自限时信息
            if (limitItem != null && (articleType == 7 || articleType == 41)) {
                number = limitItem.number;
            } else {
                if (articleType == 7) {
                    number = LoginHelper.getPropCount(articleBaseModel.getId());
                } else if (articleType == 17) {
                    number = LoginHelper.getRingCount(articleBaseModel.getId());
                } else if (articleType == 41) {
                    number = LoginHelper.getForeverChestCount(articleBaseModel.getId());
                }
            }

            articleNumberTv.setVisibility(View.VISIBLE);
            // Example: a limited prop whose limitItem.number is 3 shows x3, whatever LoginHelper
            // reports for that prop.
            articleNumberTv.setText("x" + number);
        }
    }

    /**
     * Only the in-use branches recolor the text and show the in-use icon. They rely on resetLayout
     * having restored white text and hidden the icon.
     */
    private void refreshBottomStatus() {
        boolean isInUse = false;

        // 3: 皮肤, 5: 击杀特效
        if (articleType == 3 || articleType == 5) {
            if (articleType == 3) {
                if (isTeamChoose) {
                    // In team selection the id is compared with the in-use skin for teamIndex
                    // instead of the user's single in-use skin.
                    isInUse = Integer.valueOf(articleBaseModel.getId()) == MySkinManager.getInUserSkinIdForTeam(teamIndex);
                } else {
                    isInUse = Integer.valueOf(articleBaseModel.getId()) == MySkinManager.getInUserSkinId();
                }
            } else if (articleType == 5) {
                isInUse = Integer.valueOf(articleBaseModel.getId()) == MyKillStyleManager.getInUseKillEffectId();
            }

            articleStatusTv.setText(isInUse ? "出场中" : "出场");
            if (isInUse) {
                articleStatusTv.setTextColor(getResources().getColor(R.color.blue_74ddfa));
                articleInUseIv.setVisibility(View.VISIBLE);
            }

        } else if (articleType == 12) {
            isInUse = AvatarManager.getInstance().getUserFrameId() == articleBaseModel.getId();
            articleStatusTv.setText(isInUse ? "使用中" : "使用");
            if (isInUse) {
                articleStatusTv.setTextColor(getResources().getColor(R.color.blue_74ddfa));
                articleInUseIv.setVisibility(View.VISIBLE);
            }

        } else if (articleType == 27) {

            isInUse = MyChatBubbleManager.getInstance().getInUseBubble() == articleBaseModel.getId();
            articleStatusTv.setText(isInUse ? "使用中" : "使用");
            if (isInUse) {
                articleStatusTv.setTextColor(getResources().getColor(R.color.blue_74ddfa));
                articleInUseIv.setVisibility(View.VISIBLE);
            }

        } else if (articleType == 4 || articleType == 6) {

            // Types 4 and 6 are cast to MaterialBaseModel, so models of those types must be
            // materials. With 3 owned, the label reads 数量: followed by a yellow 3 and 个.
            MaterialBaseModel model = (MaterialBaseModel) articleBaseModel;
            int number = model.getBelongInfo().getCount();
            articleStatusTv.setText(Html.fromHtml(getColorfulText(number)));

        } else if (articleType == 9) {

            // The gift count comes from GiftConfigManager's display pack rather than from the
            // model.
            int number = GiftConfigManager.getInstance().getDisplayPackGiftNumber(articleBaseModel.getId());
            articleStatusTv.setText(Html.fromHtml(getColorfulText(number)));


        } else if (articleType == 49) {
            isInUse = MyEndlessBgManager.getInstance().getInUseEndlessBgId() == articleBaseModel.getId();
            articleStatusTv.setText(isInUse ? "使用中" : "使用");
            if (isInUse) {
                articleStatusTv.setTextColor(getResources().getColor(R.color.blue_74ddfa));
                articleInUseIv.setVisibility(View.VISIBLE);
            }
        } else if (isExpirePeriodProp()) {
            articleStatusTv.setText("生效中");
        } else if (isSuperAdCard()) {
            boolean isUse = LoginHelper.getGameSettingInfo().isSuperAdOpen();
            articleStatusTv.setText(isUse ? ResHelper.getString(R.string.sk_ogame_res_using) : ResHelper.getString(R.string.sk_pausing));
        } else {
            articleStatusTv.setText("使用");
        }
    }

    private void refreshExpire() {
        // Hidden up front because every branch below can only show it; articleExpireLay is hidden
        // in resetLayout instead.
        limitedGiftExpireTv.setVisibility(View.GONE);
        if (articleType == 9) {
            GiftCountableBaseModel giftModel = GiftConfigManager.getInstance().getPackDataById(articleBaseModel.getId());
            if (giftModel != null) {
                String expireText = giftModel.getBelongInfo().getLimitedGiftExpireTimeDesc();
                if (!TextUtils.isEmpty(expireText)) {
                    limitedGiftExpireTv.setVisibility(View.VISIBLE);
                    limitedGiftExpireTv.setText(expireText);
                }
            }
        } else if (articleType == 7) {
            // Looked up even when limitItem is set, but used only in the fallback branch, when
            // there is no limit info and the stored expire time is positive.
            PropModel propModel = MyPropManager.getInstance().getPropModel(articleBaseModel.getId());

            if (limitItem != null) {
                String expireText = getLimitedArticleExpireTimeDesc(limitItem.expire_time);
                if (!TextUtils.isEmpty(expireText)) {
                    limitedGiftExpireTv.setVisibility(View.VISIBLE);
                    limitedGiftExpireTv.setText(expireText);
                }
            } else if (propModel != null && propModel.getBelongInfo().getExpireTime() > 0) {
                articleExpireLay.setVisibility(View.VISIBLE);
                articleExpireTimeTv.setText(propModel.getBelongInfo().getExpireTimeDesc());
            }

        } else if (articleType == 41) {
            if (limitItem != null) {
                String expireText = getLimitedArticleExpireTimeDesc(limitItem.expire_time);
                if (!TextUtils.isEmpty(expireText)) {
                    limitedGiftExpireTv.setVisibility(View.VISIBLE);
                    limitedGiftExpireTv.setText(expireText);
                }
            }
        }
    }

    private void refreshLevelLayout() {
        // Worth level is mapped to an icon URL. Without an icon no level badge is shown, and both
        // badge views stay hidden from resetLayout.
        int worthLevel = articleBaseModel.getGoodInfoModel().getWorth_level();

        String levelIcon = WorthLevelIconRepo.getInstance().getIconByWorthLevel(worthLevel);
        if (TextUtils.isEmpty(levelIcon)) {
            return;
        }

        // Most listed types get the standalone level icon, while 4 and 6 get the chip-level frame.
        // Any other type shows no badge.
        if (articleType == 3
                || articleType == 5
                || articleType == 9
                || articleType == 17
                || articleType == 41
                || articleType == 49) {
            ivArticleLevel.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadNormalImage(levelIcon, ivArticleLevel);

        } else if (articleType == 4 || articleType == 6) {
            layChipLevel.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadNormalImage(levelIcon, ivChipLevel);

        }
    }

    private void refreshName() {
        // Only usable belong info can carry a usage limit. When it is limited, the remaining use
        // time is appended to the display name in parentheses.
        if (articleBaseModel.getBelongInfo() instanceof UseableBaseBelongInfoModel) {
            UseableBaseBelongInfoModel belongInfo = (UseableBaseBelongInfoModel) articleBaseModel.getBelongInfo();
            if (belongInfo.isLimit()) {
                articleNameTv.setText(articleBaseModel.getDisplayName() + "(" + belongInfo.getLimitUseLeftTime() + ")");
            } else {
                articleNameTv.setText(articleBaseModel.getDisplayName());
            }
        } else {
            articleNameTv.setText(articleBaseModel.getDisplayName());
        }


    }

    private void refreshTopStarView() {
        if (articleType == 3 || articleType == 5) {
            // For skins and kill effects, the info is cast to LookBaseModel to read the star
            // level.
            int level = ((LookBaseModel) articleBaseModel.getInfo()).getLevel();

            int sameSkinCount = 0;
            if (articleType == 3) {
                List<SkinModel> skins = ShopSkinManager.getInstance().getSkinGroupBySkinId(articleBaseModel.getId());
                if (skins != null) {
                    sameSkinCount = skins.size();
                }
            } else if (articleType == 5) {
                List<KillStyleModel> kss = ShopKillStyleManager.getInstance().getKsGroupByKsId(articleBaseModel.getId());
                if (kss != null) {
                    sameSkinCount = kss.size();
                }
            }

            // Stars appear only when the shop group holds two or more entries; the level and the
            // group size are both passed to the star view.
            if (sameSkinCount > 1) {
                articleTopStarLayout.setVisibility(View.VISIBLE);
                articleStarView.setVisibility(View.VISIBLE);
                articleStarView.setStarCount(level, sameSkinCount);
            }
        }
    }

    /**
     * Returns every optional view to hidden and the status text to white, since the refresh steps
     * only ever make views visible or recolor them.
     */
    private void resetLayout() {
        articleTopStarLayout.setVisibility(View.GONE);
        articleNumberTv.setVisibility(View.GONE);
        articleInUseIv.setVisibility(View.GONE);
        articleStatusTv.setTextColor(getResources().getColor(R.color.sk_white));
        articleStarView.setVisibility(View.GONE);
        layChipLevel.setVisibility(View.GONE);
        ivArticleLevel.setVisibility(View.GONE);
        articleExpireLay.setVisibility(View.GONE);
    }

    /**
     * 接受普通物品，或带限时信息的道具、宝箱
     */
    public void update(Object obj) {
        // Cleared first so that a plain model shown after a limited one does not keep the old
        // limit info. Objects of any other class change nothing further.
        limitItem = null;
        if (obj instanceof ArticleBaseModel) {
            // Entries bound through this overload are never team choices, so index 0 and false are
            // passed.
            update((ArticleBaseModel) obj, 0, false);
        } else if (obj instanceof PropLimitModel) {
            PropLimitModel model = (PropLimitModel) obj;
            limitItem = model.limitItem;
            update(model.propModel, 0, false);
        } else if (obj instanceof ChestLimitModel) {
            ChestLimitModel model = (ChestLimitModel) obj;
            limitItem = model.limitItem;
            update(model.chestModel, 0, false);
        }
    }

    /**
     * Fields are assigned before resetLayout and the refresh steps because all of those read them.
     */
    public void update(ArticleBaseModel articleBaseModel, int teamIndex, boolean isTeamChoose) {
        this.isTeamChoose = isTeamChoose;
        this.teamIndex = teamIndex;
        this.articleBaseModel = articleBaseModel;
        articleType = articleBaseModel.getItemType();

        resetLayout();

        refreshTopStarView();
        refreshLevelLayout();
        refreshName();
        refreshExpire();

        String url;
        // Type 12 info is a HeadFrameInfoModel, whose store image is shown instead of the generic
        // good image.
        if (articleBaseModel.getItemType() == 12) {
            url = ((HeadFrameInfoModel) articleBaseModel.getInfo()).getStore_imgurl();
        } else {
            url = articleBaseModel.getGoodInfoModel().getImgurl();
        }

        // Default endless backgrounds use bundled drawables: id 1 picks the classical preview and
        // any other default id the ocean one. The tag stores the resource id, so a later URL
        // comparison differs and the real image is loaded.
        if (articleBaseModel.getItemType() == 49
                && MyEndlessBgManager.getInstance().isDefaultBg(articleBaseModel.getId())) {
            int resId = articleBaseModel.getId() == 1 ? R.drawable.preview_classical_backpack : R.drawable.preview_ocean_backpack;
            articleItemSourceIv.setTag(R.id.image_view_tag, String.valueOf(resId));
            articleItemSourceIv.setImageResource(resId);
        } else if (articleItemSourceIv.getTag(R.id.image_view_tag) == null
                || !TextUtils.equals(url, articleItemSourceIv.getTag(R.id.image_view_tag).toString())) {
            articleItemSourceIv.setTag(R.id.image_view_tag, url);
            articleItemSourceIv.showData(url);
        }

        refreshArticleNumber();
        refreshBottomStatus();

        articleShowIconView.show(articleBaseModel);
    }

    /**
     * 数量文本，数字高亮显示
     */
    private String getColorfulText(int number) {
        // Html.fromHtml turns the font tag into a colored span, so only the number is highlighted.
        return "数量: <font color='#FFE11B'> " + number + "</font>个";
    }

}
