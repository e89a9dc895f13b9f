/*
 * Shows one reward item: an icon with a count badge, an optional name label and an optional list
 * of conversion rows. The constructors call initView, which inflates the layout and caches the
 * child views that every other method uses. Each setData overload ends up in the six-argument
 * version. That version draws the icon, decides whether the count and name appear, and then either
 * builds the conversion rows or hides their container. The size helpers resize the icon area and
 * restyle the name and count text for particular screens.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.reward.base.RewardWithNumView;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.reward.R;

import java.util.List;

public class PromotionItemDetailView extends LinearLayout {


    private TextView descView;
    private RewardWithNumView img;
    private ViewGroup container;
    private ViewGroup convertContentContainer;
    private TextView covertDesc;
    private TextView numView;

    public PromotionItemDetailView(Context context) {
        this(context, null);
    }

    public PromotionItemDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Every setData call resets the owned marker through showOwnedUI, so call this after setData
     * or it is overwritten.
     */
    public void showOwnedIcon(boolean flag){
        img.showOwnedIcon(flag);
    }

    /**
     * The old rows are removed first, so repeated setData calls do not stack duplicates. One row
     * is added per RewardInfo, in list order, and then the owned marker and the container are
     * switched on.
     */
    private void fillConvert(List<RewardInfo> convertItem) {
        convertContentContainer.removeAllViews();
        for (int i = 0; i < convertItem.size(); i++) {
            PromotionItemDetailConvertView convert = new PromotionItemDetailConvertView(getContext());
            convertContentContainer.addView(convert);
            RewardInfo info = convertItem.get(i);
            convert.setData(info.skinId, info.type, info.num);
        }
        showOwnedUI(true);
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this layout, which
        // the findViewById calls below depend on.
        inflate(getContext(), R.layout.promotion_item_detail_view, this);
        // Turning clipping off lets child views draw beyond this layout's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        setOrientation(VERTICAL);
        descView = (TextView) findViewById(R.id.item_detail_desc);
        img = (RewardWithNumView) findViewById(R.id.promotion_item_detail_img);
        container = findViewById(R.id.convert_container);
        convertContentContainer = findViewById(R.id.convert_content_container);
        // The count badge belongs to the icon view, so restyling numView changes the
        // RewardWithNumView's own text.
        numView = img.getRewardItemNumText();
    }

    /**
     * The owned icon and the conversion container are always switched together, so the container
     * shows exactly when the marker does.
     */
    private void showOwnedUI(boolean flag){
        img.showOwnedIcon(flag);
        if(flag){
            container.setVisibility(VISIBLE);;
        }else{
            container.setVisibility(GONE);
        }
    }



    /**
     * R.id.container is the icon area that setIconSize also resizes; it is not the conversion
     * container field. Its layout params must be MarginLayoutParams, or the cast throws.
     */
    public void setContainerMarginTop(int dpValue) {
        View target = findViewById(R.id.container);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        params.topMargin = ScreenUtil.dip2px(dpValue);
        target.setLayoutParams(params);
    }


    /**
     * Passes no conversions, so the conversion container ends up hidden.
     */
    public void setData(String imgUrl, int num, String name, int rType, int skinId) {
        setData(imgUrl, num, name, rType, skinId, null);
    }

    /**
     * A null info is ignored and the previous content stays. Conversions are never taken from
     * info.
     */
    public void setData(RewardInfo info){
        if(info == null){
            return;
        }
        setData(info.imgUrl, info.num, info.name, info.type, info.skinId);
    }

    /**
     * The size is in pixels and is applied to both width and height, so the icon area is always
     * square.
     */
    public void setIconSize(int size){
        View target = findViewById(R.id.container);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.height = size;
        params.width = size;
        target.setLayoutParams(params);
    }

    /**
     * The name size of 11 is read as sp, because that is the default unit of setTextSize(float).
     */
    public void setSizeForBPGuide(){
        int size = getResources().getDimensionPixelSize(R.dimen.qb_px_50);
        setIconSize(size);
        // 调整名字尺寸
        descView.setTextSize(11);
        // 调整数量文区域
        numView.setBackgroundResource(R.drawable.card_bag_item_number_background);
        // The count size is already a pixel value from a dimension resource, so COMPLEX_UNIT_PX
        // stops it from being scaled a second time.
        numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimensionPixelSize(R.dimen.text_small_size_8dp));
    }

    /**
     * Same as setSizeForBPGuide, except that the icon area uses the 64 dimension instead of the 50
     * one.
     */
    public void setSizeForCardBag(){
        int size = getResources().getDimensionPixelSize(R.dimen.qb_px_64);
        setIconSize(size);
        // 调整名字尺寸
        descView.setTextSize(11);
        // 调整数量文区域
        numView.setBackgroundResource(R.drawable.card_bag_item_number_background);
        numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimensionPixelSize(R.dimen.text_small_size_8dp));
    }

    /**
     * The count is forced to zero for these reward types, so the badge hides. For example, num 5
     * with rType 3 hides the badge, while num 5 with rType 1 shows "x5". Any count of zero or
     * below also hides it.
     */
    public void setData(String imgUrl, int num, String name, int rType, int skinId, List<RewardInfo> convertItems) {
        img.show(rType, skinId, imgUrl);
        // 这些奖励类型不显示数量
        if (rType == 3 || rType == 5 || rType == 12) {
            num = 0;
        }
        if (num > 0) {
            numView.setText("x" + num);
            numView.setVisibility(View.VISIBLE);
        }else{
            numView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(name)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(name);
        }else{
            descView.setVisibility(View.GONE);
        }
        // An empty list is handled the same way as null: the rows stay as they were, but the
        // container and the owned marker are hidden.
        if (convertItems != null && convertItems.size() > 0) {
            fillConvert(convertItems);
        }else{
            showOwnedUI(false);
        }
    }


    /**
     * Only hides the name; a later setData call with a non-empty name shows it again.
     */
    public void setOnlyShowIcon(){
        descView.setVisibility(GONE);
    }
}
