/*
 * Implements a single tab cell whose image, title, bottom line, divider, red dot and two tip icons
 * are located by id in initView and then shaped by a style resource. setStyle stores the style id
 * and runs applyStyle, which reads every attribute once from one TypedArray, sets visibility from
 * the boolean switches and then calls the size, alignment, title, image, line and red dot helpers
 * before recycling the array. The helpers share that array and the view fields, so initView must
 * have filled the fields before setStyle is called. setItemData and the visibility setters change
 * the shown content afterwards.
 */
package com.talvavia.snake.lib.widget.tabhost2.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.lib.widget.tabhost2.tabview.TabBaseView;
import com.talvavia.snake.lib.widget.tabhost2.tabview.TabItemData;

/**
 * @ClassName: DefaultTabView
 * @Description: 默认的TabView实现
 */
public class DefaultTabView extends TabBaseView {

    //icon和text的容器
    private RelativeLayout outsideContainerLay;

    //整个item
    private FrameLayout tabviewContainerLayout;
    //底线
    private View tabviewBottomlineView;
    //分隔线
    private ImageView tabviewDividerlineIv;
    //图标
    private ImageView tabviewTitleIv;
    //提示（左）
    private ImageView tabviewLeftTipIv;
    //提示（右）
    private ImageView tabviewTipRightIv;
    //标题
    private TextView tabviewTitleTv;
    //红点
    private TextView tabviewReddotTv;

    //是否显示底线,分隔线,图标，红点
    private boolean isShowBottomline = false;
    /**
     * Like isShowBottomline, these switches start false and are only changed by applyStyle, so an
     * unstyled view treats all four parts as hidden.
     */
    private boolean isShowDividerline = false;
    private boolean isShowImage = false;
    private boolean isShowReddot = false;
    //是否显示title
    private boolean isShowTitle = true;

    /**
     * Stays -1 until setStyle, and applyStyle is only reached through setStyle.
     */
    private int style = -1;

    public DefaultTabView(@NonNull Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
    }

    public FrameLayout getTabviewContainerLayout() {
        return tabviewContainerLayout;
    }

    public TextView getTabviewTitleTv() {
        return tabviewTitleTv;
    }

    /**
     * 初始化样式
     */
    private void applyStyle(){
        //读取样式
        TypedArray ta = getContext().obtainStyledAttributes(style, com.talvavia.snake.lib.util.R.styleable.DefaultTabView);
        // Every switch falls back to its default when the style lacks the attribute, so only the
        // title is shown by default.
        this.isShowImage = ta.getBoolean(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_show_image, false);
        this.isShowBottomline = ta.getBoolean(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_show_bottom_line, false);
        this.isShowDividerline = ta.getBoolean(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_show_divider_line, false);
        this.isShowReddot =  ta.getBoolean(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_show_reddot, false);
        this.isShowTitle = ta.getBoolean(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_show_title_text, true);
        //根据开关设置相关UI内容
        tabviewBottomlineView.setVisibility(isShowBottomline?View.VISIBLE:View.GONE);
        tabviewDividerlineIv.setVisibility(isShowDividerline?View.VISIBLE:View.GONE);
        tabviewTitleIv.setVisibility(this.isShowImage?View.VISIBLE:View.GONE);
        tabviewReddotTv.setVisibility(this.isShowReddot?View.VISIBLE:View.GONE);
        tabviewTitleTv.setVisibility(this.isShowTitle?View.VISIBLE:View.GONE);
        //初始化大小
        initViewSize(ta);
        //内容位置
        initLayouType(ta);
        //title
        if(isShowTitle) initTitleStyle(ta);
        //icon
        if(isShowImage) initImageStyle(ta);
        //bottomline
        if(isShowBottomline) initBottomLineStyle(ta);
        //divider
        if(isShowDividerline) initDividerLineStyle(ta);
        //red dot
        initRedDotStyle(ta);
        // Recycling must come last because each helper above still reads from ta.
        ta.recycle();
    }

    /**
     * 初始化尺寸
     */
    private void initViewSize(TypedArray ta){
        // -1 marks an absent attribute, so only sizes the style defines replace the layout's own
        // values. For example, a height of 48dp on a 2x screen yields 96 px here.
        int width = ta.getDimensionPixelSize(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_width, -1);
        int height = ta.getDimensionPixelSize(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_height, -1);
        // The cast assumes the container sits inside a RelativeLayout in the inflated layout,
        // otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabviewContainerLayout.getLayoutParams();
        if(height != -1){
            layoutParams.height = height;
        }
        if(width != -1){
            layoutParams.width = width;
        }
        tabviewContainerLayout.setLayoutParams(layoutParams);
    }


    /**
     * 初始化对齐方式
     */
    private void initLayouType(TypedArray ta){
        boolean isContentAlignLeft = ta.getBoolean(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_content_align_left, false);

        // Only a true value changes gravity, so without the attribute the content keeps the
        // placement given in the layout XML.
        if(isContentAlignLeft){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)outsideContainerLay.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
            outsideContainerLay.setLayoutParams(layoutParams);
        }
    }


    /**
     * 初始化icon样式
     */
    private void initImageStyle(TypedArray ta) {

        int imageMarginTop = ta.getDimensionPixelSize(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_imageView_margin_top, -1);
        int imageViewHeight = ta.getDimensionPixelSize(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_imageView_height, -1);
        int imageViewWidth = ta.getDimensionPixelSize(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_imageView_width, -1);

        // This builds fresh WRAP_CONTENT params, so when it is applied it discards any width,
        // height or margins the layout file gave the icon.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, imageMarginTop, 0, 0);

        // The new params are installed only when a top margin is styled, so without one the
        // layout's params stay in effect.
        if (imageMarginTop != -1){
            tabviewTitleIv.setLayoutParams(layoutParams);
        }
        if (imageViewHeight != -1){
            // Height and width are applied as minimum sizes, so a larger drawable can still make
            // the icon grow beyond them.
            tabviewTitleIv.setMinimumHeight(imageViewHeight);
        }
        if (imageViewWidth != -1){
            tabviewTitleIv.setMinimumWidth(imageViewWidth);
        }
    }

    /**
     * 初始化底线
     */
    private void initBottomLineStyle(TypedArray ta){

        // Despite the variable names, these hold pixel sizes, and the resource id is read
        // separately on the next line. Each falls back to -1 when the attribute is absent.
        int tabviewBottomlineHeightResId = ta.getDimensionPixelSize(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_bottomline_height, -1);
        int tabviewBottomlineBgResId = ta.getResourceId(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_bottomline_resource, -1);
        int marginTop = ta.getDimensionPixelSize(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_bottomline_margin_top, -1);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tabviewBottomlineView.getLayoutParams();
        if (tabviewBottomlineHeightResId != -1){
            layoutParams.height = tabviewBottomlineHeightResId;
        }
        if (marginTop != -1) {
            // setMargins also zeroes the left, right and bottom margins, so only the top margin
            // survives from this style.
            layoutParams.setMargins(0, marginTop, 0, 0);
        }
        tabviewBottomlineView.setLayoutParams(layoutParams);

        if (tabviewBottomlineBgResId != -1){
            tabviewBottomlineView.setBackgroundResource(tabviewBottomlineBgResId);
        }

    }

    /**
     * 初始化分隔线
     */
    private void initDividerLineStyle(TypedArray ta){

        // The value read here is a pixel width, and it overrides only the divider's width, leaving
        // its height as laid out.
        int dividerlineReduceHeightResId =ta.getDimensionPixelSize(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_divider_line_width, -1);

        ViewGroup.LayoutParams layoutParams = tabviewDividerlineIv.getLayoutParams();
        if (dividerlineReduceHeightResId != -1){
            layoutParams.width = dividerlineReduceHeightResId;
        }
        tabviewDividerlineIv.setLayoutParams(layoutParams);

    }

    /**
     * 初始化小红点
     */
    private void initRedDotStyle(TypedArray ta){

        int redDotMarginLeftResId = ta.getDimensionPixelSize(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_reddot_margin_left, -1);

        // The cast assumes the red dot's parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tabviewReddotTv.getLayoutParams();
        if (redDotMarginLeftResId != -1){
            // The top, right and bottom margins are passed back unchanged, so only the left margin
            // moves.
            layoutParams.setMargins(redDotMarginLeftResId, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            tabviewReddotTv.setLayoutParams(layoutParams);
        }
    }

    /**
     * 初始化title样式
     */
    private void initTitleStyle(TypedArray ta){

        // Returns null when the style gives no color, which leaves the layout's text color in
        // place.
        ColorStateList tabviewTextColorResId = ta.getColorStateList(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_textColor);
        // getDimension already returns pixels, so setTextSize uses COMPLEX_UNIT_PX to avoid
        // scaling the size a second time. The value > 0 check also skips a missing attribute or a
        // zero size.
        float textSize = ta.getDimension(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_textSize, -1);
        int marginTop = ta.getDimensionPixelSize(com.talvavia.snake.lib.util.R.styleable.DefaultTabView_tabview_textMarginTop, -1);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (tabviewTextColorResId != null){
            tabviewTitleTv.setTextColor(tabviewTextColorResId);
        }

        if (textSize > 0){
            tabviewTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (marginTop != -1) {
            layoutParams.setMargins(0, marginTop, 0, 0);
        }
        // Unlike the icon, these fresh WRAP_CONTENT params are always installed, so any margins
        // the layout gave the title are replaced even when no top margin is styled.
        tabviewTitleTv.setLayoutParams(layoutParams);

    }


    /**
     * Every id here must exist in the layout returned by getTabLayoutId, otherwise the field stays
     * null and later calls on it throw.
     */
    @Override
    protected void initView() {

        tabviewTitleIv = (ImageView)findViewById(com.talvavia.snake.lib.util.R.id.tabview_title_image);
        tabviewTitleTv = (TextView)findViewById(com.talvavia.snake.lib.util.R.id.tabview_title_text);
        tabviewBottomlineView = findViewById(com.talvavia.snake.lib.util.R.id.tabview_bottomline);
        tabviewDividerlineIv = (ImageView)findViewById(com.talvavia.snake.lib.util.R.id.tabview_dividerline);
        tabviewReddotTv = (TextView)findViewById(com.talvavia.snake.lib.util.R.id.tabview_reddot);
        tabviewContainerLayout = (FrameLayout)findViewById(com.talvavia.snake.lib.util.R.id.tabview_container);
        tabviewLeftTipIv = (ImageView)findViewById(com.talvavia.snake.lib.util.R.id.tabview_tip_left);
        tabviewTipRightIv = (ImageView)findViewById(com.talvavia.snake.lib.util.R.id.tabview_tip_right);
        outsideContainerLay = (RelativeLayout)findViewById(com.talvavia.snake.lib.util.R.id.outside_content_container);

    }

    @Override
    public void setItemData(TabItemData data) {
        // Visibility is decided by the data here, so an icon or title that the style hid in
        // applyStyle becomes visible again when the data contains it.
        if(data.containIcon()){
            tabviewTitleIv.setImageResource(data.icon);
            tabviewTitleIv.setVisibility(View.VISIBLE);
        }else {
            tabviewTitleIv.setVisibility(View.GONE);
        }

        if(data.containText()){
            tabviewTitleTv.setText(data.text);
            tabviewTitleTv.setVisibility(View.VISIBLE);
        }else {
            tabviewTitleTv.setVisibility(View.GONE);
        }
    }

    /**
     * Call this only after initView has run, because applyStyle dereferences the views it looks
     * up.
     */
    public void setStyle(int style){
        this.style = style;
        applyStyle();
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);

        // When the bottom line is disabled by style, selection leaves it GONE. When it is enabled,
        // it uses INVISIBLE rather than GONE so unselected tabs keep the line's space and the
        // layout does not shift.
        if(isShowBottomline){
            //选中时显示底线
            tabviewBottomlineView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setLeftTipVisibility(int visibility){
        tabviewLeftTipIv.setVisibility(visibility);
    }

    public void setRightTipVisibility(int visibility){
        tabviewTipRightIv.setVisibility(visibility);
    }

    public void setReddotVisivility(int visivility){
        tabviewReddotTv.setVisibility(visivility);
    }

    /**
     * Only the text changes, so the dot must be made visible separately through
     * setReddotVisivility.
     */
    public void setReddotCount(int count){
        tabviewReddotTv.setText(String.valueOf(count));
    }

    public void setImageVisivility(int visivility){
        tabviewTitleIv.setVisibility(visivility);
    }

    public void setDividerLineVisivility(int visivility){
        tabviewDividerlineIv.setVisibility(visivility);
    }

    public void setBottomLineVisivility(int visivility){
        tabviewBottomlineView.setVisibility(visivility);
    }

    /**
     * This is the layout that initView searches, and its ids must match the ones looked up there.
     */
    @Override
    protected int getTabLayoutId() {
        return com.talvavia.snake.lib.util.R.layout.tabview_item_3;
    }

}
