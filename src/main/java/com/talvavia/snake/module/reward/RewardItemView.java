/*
 * Renders one reward as an icon tile. The constructors inflate a layout and cache its child views.
 * The optional sizing calls fix the tile to a square. refresh then picks, from the reward's
 * numeric type, which child shows the image and whether a count is drawn. Each refresh first
 * resets the children to a default state, so a reused view does not keep the previous reward's
 * layout. All images go through RewardImageLoadHelper.
 */
package com.talvavia.snake.module.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;

public class RewardItemView extends FrameLayout {

    /**
     * Context passed to the constructor; initView inflates the layout with it.
     */
    private Context mContext;

    private ImageView itemBackground;
    private ImageView itemSkin;
    private TextView itemText;
    private ImageView itemSkinChip;
    private TextView itemTeamSkinFlagTv;
    private ImageView itemBadge;

    public RewardItemView(Context context) {
        super(context);
        // Must be assigned before initView, because inflation reads it.
        mContext = context;
        initView();
    }

    public RewardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.reward_item_view, this);
        itemBackground = (ImageView) findViewById(R.id.reward_item_background);
        itemSkin = (ImageView) findViewById(R.id.item_skin);
        itemSkinChip = (ImageView) findViewById(R.id.item_skin_chip);
        itemText = (TextView) findViewById(R.id.item_text);
        itemTeamSkinFlagTv = (TextView) findViewById(R.id.item_team_skin_flag_tv);
        itemBadge = (ImageView) findViewById(R.id.item_badge);
    }

    /**
     * Sets the tile to 70dp square, converted to pixels. The view's layout params are replaced by
     * plain ViewGroup.LayoutParams, which carry no margins.
     */
    public void init70Size() {
        int size = ScreenUtil.dip2px(70f);
        ViewGroup.LayoutParams sizeParams = new ViewGroup.LayoutParams(size, size);
        setLayoutParams(sizeParams);
    }

    /**
     * Same replacement as init70Size, but the size is given directly in pixels.
     */
    public void initResize(int size) {
        ViewGroup.LayoutParams sizeParams = new ViewGroup.LayoutParams(size, size);
        setLayoutParams(sizeParams);
    }

    /**
     * Shows the reward itself, with the badge hidden.
     */
    public void refresh(RewardInfo rewardInfo) {
        refresh(rewardInfo, false);
    }

    public void refresh(RewardInfo rewardInfo, boolean showCombineText) {
        // Clears the background and hides the skin, chip and flag views, and makes the text
        // visible. Each type branch below then only turns on what it needs.
        itemBackground.setImageDrawable(null);
        itemSkin.setVisibility(View.GONE);
        itemSkinChip.setVisibility(View.GONE);
        itemTeamSkinFlagTv.setVisibility(View.GONE);
        itemText.setVisibility(View.VISIBLE);

        // The badge follows showCombineText alone, even when the reward has no conversions.
        itemBadge.setVisibility(showCombineText ? View.VISIBLE : View.GONE);
        // For a combined display, the first converted reward replaces the original for the rest of
        // the method. With an empty convert list, the original is kept. rewardInfo is dereferenced
        // here, so it must not be null.
        if (showCombineText && !CollectionUtil.isEmpty(rewardInfo.getConvert())) {
            rewardInfo = rewardInfo.getConvert().get(0);
        }

        switch (rewardInfo.type) {
            // skin-like rewards: show the image only, without count
            case 3:
            case 5:
            case 12:
                // Skin-type rewards (3, 5, 12) show only the skin image, with no count.
                itemText.setVisibility(View.GONE);
                itemSkin.setVisibility(View.VISIBLE);
                loadImage(itemSkin, rewardInfo.imgUrl);
                break;
            // countable rewards shown on the background
            case 1:
            case 2:
            case 8:
            case 10:
            case 16:
            case 21:
            case 22:
            case 23:
                // Sets the count text with an "x " prefix, so num 5 shows "x 5". The image goes on
                // the background view.
                itemText.setText("x " + rewardInfo.num);
                loadImage(itemBackground, rewardInfo.imgUrl);
                break;

            // chip rewards
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                // Chip types show the chip image together with a count, while the background stays
                // cleared.
                itemSkinChip.setVisibility(View.VISIBLE);
                itemText.setText("x " + rewardInfo.num);
                loadImage(itemSkinChip, rewardInfo.imgUrl);
                break;

            // Any other type puts its image on the background. The text stays visible but empty.
            default:
                loadImage(itemBackground, rewardInfo.imgUrl);
                itemText.setText("");
        }

    }

    private void loadImage(ImageView imageView, String url) {
        RewardImageLoadHelper.loadImage(imageView, url);
    }
}
