/*
 * Draws a reward tile: an item image, a worth-level frame behind it, a count label and an optional
 * corner tag. show(type, id, imgUrl) loads the image and resolves a worth level through
 * TypeTokenManager, falling back to MiddlewareRepo for type 11. It then asks ArticleBorderRepo for
 * a frame URL, and falls back to a bundled drawable when none is found. The RewardInfo overload
 * adds the count, as either a single number or a combined display string. The frame is rescaled
 * after each layout pass, so it draws larger than the tile.
 */
package com.talvavia.snake.module.reward.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.talvavia.snake.lib.widget.SquareHFrameLayout;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.repo.ArticleBorderRepo;
import com.talvavia.snake.model.repo.MiddlewareRepo;
import com.talvavia.snake.reward.R;
import com.talvavia.snake.system.image.ImageLoaderUtil;

public class RewardWithNumView extends SquareHFrameLayout {
    private ImageView rewardItemImg;
    private ImageView rewardItemBackground;
    private TextView rewardItemNumText;
    private ImageView ivRewardTag;

    // 背景图的放大比例
    private static final float BG_SCALE_y = 1.3703704F;
    /**
     * Both axes use the same factor, so the frame grows evenly about its center. For example, a
     * 100px background draws about 137px wide.
     */
    private static final float BG_SCALE_X = 1.3703704F;

    public RewardWithNumView(Context context) {
        this(context, null);
    }

    public RewardWithNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.reward_item_base_with_num_view, this);
        setClipChildren(false);
        setClipToPadding(false);
        rewardItemImg = (ImageView) findViewById(R.id.reward_item_img);
        rewardItemBackground = (ImageView) findViewById(R.id.reward_item_background);
        rewardItemNumText = (TextView) findViewById(R.id.reward_item_num_text);
        ivRewardTag = (ImageView) findViewById(R.id.reward_item_tag);
    }

    /**
     * Scaling changes only how the frame is drawn, not its layout size. Clipping is turned off in
     * initView so the enlarged frame is not cut off.
     */
    private void doBgScale() {
        rewardItemBackground.setScaleX(BG_SCALE_X);
        rewardItemBackground.setScaleY(BG_SCALE_y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        doBgScale();
    }

    /**
     * Shows the single count with the "x " prefix, without combining.
     */
    public void show(RewardInfo rewardInfo) {
        show(rewardInfo, false, true);
    }

    public void show(final int type, final int id, final String imgUrl) {
        if (rewardItemImg != null) {
            ImageLoaderUtil.loadNormalImage(imgUrl, rewardItemImg);
        }


        // Worth level for this type and id; it selects the frame.
        final int worthLevel = TypeTokenManager.getInstance().getArticleBaseModelWorthLevel(type,id);

        int level = worthLevel;
        // 类型 11 的价值等级为 0 时，从 MiddlewareRepo 中获取
        if (worthLevel == 0&&type==11) {
            level = MiddlewareRepo.getInstance().findMiddlewareById(id+"").worth_level;
        }
        // An empty or null URL for this level means no frame was found, so the bundled background
        // is used.
        String url = ArticleBorderRepo.getInstance().getData(level);
        if (TextUtils.isEmpty(url)) {
            rewardItemBackground.setImageResource(R.drawable.reward_item_background);
        } else {
            ImageLoaderUtil.loadNormalImage(url, rewardItemBackground);
        }
    }

    public void show(RewardInfo rewardInfo, boolean showCombineNum, boolean showNumTitlePrefix) {
        show(rewardInfo.type, rewardInfo.skinId, rewardInfo.imgUrl);

        // Hides the label first, because a count of 0 hides it.
        showNum(0, showNumTitlePrefix);
        // Only types for which needRewardNum returns true get a count.
        if (RewardInfo.needRewardNum(rewardInfo.type)) {
            if (showCombineNum) {
                //显示合并后的文本
                showNumStr(rewardInfo.getDisplayNum(), showNumTitlePrefix);
            } else {
                //显示单条物品的文本
                showNum(rewardInfo.num, showNumTitlePrefix);
            }
        } else {
            showNum(0, showNumTitlePrefix);
        }
    }

    /**
     * Always uses the "x " prefix. A zero or negative num hides the label.
     */
    public void showNum(int num) {
        if (num > 0) {
            rewardItemNumText.setText("x " + num);
            rewardItemNumText.setVisibility(View.VISIBLE);
        } else {
            rewardItemNumText.setVisibility(View.GONE);
        }
    }

    /**
     * With the prefix, num 3 shows "x 3"; without it, "3". A value of 0 or less hides the label.
     */
    public void showNum(int num, boolean showTitlePrefix) {
        if (num > 0) {
            String prefix = showTitlePrefix ? "x " : "";

            rewardItemNumText.setText(prefix + num);
            rewardItemNumText.setVisibility(View.VISIBLE);
        } else {
            rewardItemNumText.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty string hides the label. Otherwise it shows with the "x " prefix.
     */
    public void showNumStr(String numStr) {
        if (!TextUtils.isEmpty(numStr)) {
            rewardItemNumText.setText("x " + numStr);
            rewardItemNumText.setVisibility(View.VISIBLE);
        } else {
            rewardItemNumText.setVisibility(View.GONE);
        }
    }

    public void showNumStr(String numStr, boolean showNumTitlePrefix) {
        if (!TextUtils.isEmpty(numStr)) {
            String prefix = showNumTitlePrefix ? "x " : "";
            rewardItemNumText.setText(prefix + numStr);
            rewardItemNumText.setVisibility(View.VISIBLE);
        } else {
            rewardItemNumText.setVisibility(View.GONE);
        }
    }

    public TextView getRewardItemNumText(){
        return rewardItemNumText;
    }

    /**
     * The size is taken in pixels, not sp.
     */
    public void setNumTextSize(int size){
        rewardItemNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void showOwnedIcon(boolean isOwned) {
        showRewardTag(isOwned, R.drawable.promotion_owned_corner);
    }
    public void showRewardTag(boolean show, @DrawableRes int tagResId) {
        showRewardTag(show, tagResId, 0, 0);
    }

    /**
     * The tag size changes only when both width and height are positive. Passing 0, as the shorter
     * overload does, keeps the current size. The image is set even when the tag ends up hidden.
     */
    public void showRewardTag(boolean show, @DrawableRes int tagResId, int width, int height) {
        if (width > 0 && height > 0) {
            ivRewardTag.getLayoutParams().width = width;
            ivRewardTag.getLayoutParams().height = height;
        }

        ivRewardTag.setImageResource(tagResId);

        ivRewardTag.setVisibility(show ? VISIBLE : GONE);
    }
}
