/*
 * Shows a single skin as a preview card: the layout is inflated and its child views are looked up
 * once at construction, then setSkinModel fills them from a SkinModel. The card shows the skin's
 * display name, a star row (only when the skin has more than one level), a flag icon, a worth
 * display, an optional background animation loaded from a link, and a worth-level icon.
 * updateRootView lets the owner hide or show the inner root while the card itself keeps its size
 * and background.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.model.repo.WorthLevelIconRepo;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.anim.AnimationView;

public class SkinItemView extends FrameLayout {
    private View rootView;

    private TextView titleTv;

    private SkinStarView starView;

    private ArticleShowIconView showIconView;

    private ImageView skinFlagIcon;

    private ImageView skinLevelIcon;

    private View levelContainer;

    private AnimationView bgView;

    public SkinItemView(@NonNull Context context) {
        this(context, null);
    }

    public SkinItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated with this view as parent, so the lookups below find its children;
        // every field stays null until this runs, so setSkinModel depends on the constructor
        // having finished.
        FrameLayout.inflate(getContext(), R.layout.skin_preview_item_newstyle_layout, this);
        setBackgroundResource(R.drawable.sk_res_preview_bg);
        // The inner root is held separately so updateRootView can hide the content without hiding
        // the card background set above.
        rootView = findViewById(R.id.root);
        titleTv = findViewById(R.id.skin_name);
        starView = findViewById(R.id.skin_preview_star);
        showIconView = findViewById(R.id.skin_detail_show_view);
        skinFlagIcon = findViewById(R.id.skin_flag_img);
        skinLevelIcon = findViewById(R.id.skin_level_img);
        levelContainer = findViewById(R.id.level_container);
        bgView = findViewById(R.id.skin_vap_view);
    }

    /**
     * Expects a non-null model with non-null info and good-info parts, because each is
     * dereferenced directly; the display name and stars are set first, then the icons and
     * background.
     */
    public void setSkinModel(SkinModel model) {
        titleTv.setText(model.getDisplayName());

        // The maximum level comes from the shop skin manager by id, not from the model, while the
        // current level comes from the model's info.
        int maxLevel = ShopSkinManager.getInstance().getMaxLevel(model.getId());
        // For example, a max level of 3 and a current level of 2 gives setStarCount(2, 3); a max
        // level of 1 or less hides the row. INVISIBLE keeps the row's space, so the layout does
        // not shift between skins.
        if (maxLevel > 1) {
            starView.setVisibility(View.VISIBLE);
            starView.setStarCount(model.getInfo().getLevel(), maxLevel);
        } else {
            starView.setVisibility(View.INVISIBLE);
        }

        ImageLoaderUtil.loadNormalImage(model.getInfo().getIcon(), skinFlagIcon);

        showIconView.show(model.getInfo().getShow_worth());

        refreshBg(model);
        refreshSkinLevel(model);
    }

    /**
     * The background is GONE when either the model or the animation link is missing, so an earlier
     * skin's animation is not left visible after rebinding.
     */
    private void refreshBg(SkinModel model) {
        if (model == null) {
            bgView.setVisibility(GONE);
            return;
        }
        int animType = model.getInfo().getBottomAnimType();
        String animUrl = model.getInfo().getBottomAnimLink();

        if (TextUtils.isEmpty(animUrl)) {
            bgView.setVisibility(GONE);
            return;
        }

        bgView.setVisibility(View.VISIBLE);
        // The animation type is applied before playback starts, so the link is played with the
        // type that belongs to it.
        bgView.updateAnimViewType(animType);
        bgView.playFromUrl(animUrl);
    }

    /**
     * The numeric worth level is mapped to an icon link by the repo; an empty result hides the
     * whole level container instead of showing an empty image.
     */
    private void refreshSkinLevel(SkinModel model) {
        int worthLevel = model.getGoodInfoModel().getWorth_level();
        String icon = WorthLevelIconRepo.getInstance().getIconByWorthLevel(worthLevel);
        if (TextUtils.isEmpty(icon)) {
            levelContainer.setVisibility(GONE);
        } else {
            levelContainer.setVisibility(VISIBLE);
            ImageLoaderUtil.loadNormalImage(icon, skinLevelIcon);
        }
    }

    public void updateRootView(boolean visible) {
        // INVISIBLE rather than GONE keeps the content's measured size, so the card does not
        // collapse while hidden.
        rootView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
