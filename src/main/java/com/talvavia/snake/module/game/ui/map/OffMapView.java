/*
 * Draws a minimap that places markers on a square area from fractional coordinates. The view
 * registers with the default EventBus while attached to a window and receives List<MapInfo>
 * updates on the main thread. Each update first hides every marker. It then shows the player (tag
 * 1), the first place (tag 2), up to two killers (tag 3) and any number of food dots (tag 4).
 * setPos maps a 0–1 rate into the padded area and centres the marker on that point.
 */
package com.talvavia.snake.module.game.ui.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.module.game.ui.map.entity.MapInfo;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeUILoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OffMapView extends FrameLayout {

    /**
     * 小地图显示区域的内边距
     */
    private int padding;

    /**
     * 小地图显示区域的大小
     */
    private int width;
    private int height;

    /**
     * 本人位置
     */
    private View selfPosIc;

    /**
     * 第一名
     */
    private View firstTopIc;

    /**
     * 仇人
     */
    private ConstraintLayout killer1Lay;
    private View killer1;
    private ConstraintLayout killer2Lay;
    private View killer2;

    private TextView killerName1;
    private TextView killerName2;

    /**
     * 食物浮点容器
     */
    private ConstraintLayout foodFloaterContainer;

    /**
     * 浮点缩放倍率
     */
    private float foodFloaterScale;

    private View bg;

    public OffMapView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OffMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        // This is a literal pixel count and is applied on both sides of each axis.
        padding = 10;

        // For example, if qb_px_90 resolves to 180 px, the width is 160, so a rate of 0 lands at
        // 10 px and a rate of 1 lands at 170 px.
        width = getResources().getDimensionPixelSize(R.dimen.qb_px_90) - 2 * padding;
        height = getResources().getDimensionPixelSize(R.dimen.qb_px_90) - 2 * padding;

        foodFloaterScale = 0.7f;

        inflate(getContext(), R.layout.off_map_view, this);

        foodFloaterContainer = findViewById(R.id.layout_food_floater_container);
        selfPosIc = findViewById(R.id.self_pos_ic);
        firstTopIc = findViewById(R.id.first_top_ic);

        killer1 = findViewById(R.id.killer_1);
        killerName1 = findViewById(R.id.killer_name1);
        killer2 = findViewById(R.id.killer_2);
        killerName2 = findViewById(R.id.killer_name2);
        killer1Lay = findViewById(R.id.killer1_lay);
        killer2Lay = findViewById(R.id.killer2_lay);

        // 无限进阶，皮肤适配
        bg = findViewById(R.id.off_map_root);
        EndlessThemeUILoader.setMapBg(bg, EndlessThemes.mCurrentTheme);

        // Every marker starts hidden until the first map update arrives.
        reset();
    }

    /**
     * 刷新食物点
     *
     * @param foodSnowInfoList 食物点
     */
    private void refreshFoodFloater(List<MapInfo> foodSnowInfoList) {
        // This is the number of food views still missing. When it is zero or negative nothing is
        // added, and existing children are reused, never removed. For example, 5 food points and 3
        // children add 2 views.
        int gap = foodSnowInfoList.size() - foodFloaterContainer.getChildCount();

        // 添加子控件
        for (int i = 0; i < gap; i++) {
            View childImgView = new View(getContext());
            childImgView.setScaleX(foodFloaterScale);
            childImgView.setScaleY(foodFloaterScale);
            // New views start hidden; the loop below shows exactly as many as there are points.
            childImgView.setVisibility(GONE);

            childImgView.setBackgroundResource(R.drawable.ic_game_food_floater_small_map);

            int size = getResources().getDimensionPixelSize(R.dimen.qb_px_14);

            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(size, size);
            layoutParams.leftToLeft = foodFloaterContainer.getId();
            layoutParams.topToTop = foodFloaterContainer.getId();

            foodFloaterContainer.addView(childImgView, layoutParams);
        }

        // Only the first size() children are shown. Any extra children from earlier, larger lists
        // stay hidden because reset ran first.
        for (int i = 0; i < foodSnowInfoList.size(); i++) {
            View childImgView = foodFloaterContainer.getChildAt(i);

            childImgView.setVisibility(VISIBLE);

            MapInfo mapInfo = foodSnowInfoList.get(i);

            // setPos reads the view's width and height, which are 0 before a new view is laid out,
            // so the call is posted to run later. Each lambda captures its own view and MapInfo.
            post(() -> setPos(childImgView, mapInfo.x, mapInfo.y));
        }
    }

    private void reset() {
        killer1Lay.setVisibility(GONE);
        killer2Lay.setVisibility(GONE);
        firstTopIc.setVisibility(GONE);
        selfPosIc.setVisibility(GONE);

        for (int i = 0; i < foodFloaterContainer.getChildCount(); i++) {
            foodFloaterContainer.getChildAt(i).setVisibility(GONE);
        }
    }

    /**
     * 设置显示标点的位置
     *
     * @param view  显示标点的 view
     * @param xRate 横坐标，范围 0 - 1
     * @param yRate 纵坐标，范围 0 - 1
     */
    private void setPos(View view, float xRate, float yRate) {
        // Half of the view's size is subtracted so that the marker's centre, not its corner, sits
        // on the point. For example, a rate of 0.5 with a width of 160 and padding of 10 gives a
        // centre of 90, so a 28 px view gets x = 76.
        int cancelWidth = view.getWidth() / 2;
        int cancelHeight = view.getHeight() / 2;

        float centerPx = padding + xRate * width;
        float centerPy = padding + yRate * height;

        view.setX(centerPx - cancelWidth);
        view.setY(centerPy - cancelHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This guard prevents a second registration, because EventBus throws when the same
        // subscriber is registered twice.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach keeps the bus from delivering updates to a view that is no
        // longer on screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * This must run on the main thread, because it changes view visibility and position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapRefresh(List<MapInfo> mapInfoList) {
        // Hiding everything first makes any marker absent from this list disappear.
        reset();

        // A null list leaves every marker hidden.
        if (mapInfoList == null) {
            return;
        }

        // 杀手记数器
        int killerCount = 0;

        mapLoop:
        for (MapInfo mapInfo : mapInfoList) {
            switch (mapInfo.tag) {
                case 1:
                    // If the player's point falls outside 0–1, everything placed so far is hidden
                    // and the loop stops, so later entries with tags 1–3 are skipped. The food
                    // pass below still runs over the whole list.
                    if (mapInfo.x < 0 || mapInfo.x > 1 || mapInfo.y < 0 || mapInfo.y > 1) {
                        // 若超出话，消失处理
                        reset();
                        break mapLoop;
                    }
                    if (selfPosIc.getVisibility() != View.VISIBLE) {
                        selfPosIc.setVisibility(View.VISIBLE);
                    }
                    setPos(selfPosIc, mapInfo.x, mapInfo.y);
                    break;
                case 2:
                    firstTopIc.setVisibility(View.VISIBLE);
                    setPos(firstTopIc, mapInfo.x, mapInfo.y);
                    break;
                case 3:
                    // 有两个仇人
                    if (killerCount == 0) {
                        killer1Lay.setVisibility(View.VISIBLE);
                        killerName1.setText(mapInfo.name);
                        setPos(killer1Lay, mapInfo.x, mapInfo.y);
                    } else {
                        killer2Lay.setVisibility(View.VISIBLE);
                        killerName2.setText(mapInfo.name);
                        setPos(killer2Lay, mapInfo.x, mapInfo.y);
                    }
                    killerCount++;
                    break;
                default:
                    break;
            }
        }

        // 食物浮点
        List<MapInfo> foodSnowInfoList = new ArrayList<>();
        for (MapInfo tempInfo : mapInfoList) {
            // Food points are gathered in a separate pass over the full list, independent of where
            // the loop above stopped.
            if (tempInfo.tag == 4) {
                foodSnowInfoList.add(tempInfo);
            }
        }
        // An empty food list skips the refresh; reset has already hidden every food dot.
        if (foodSnowInfoList.size() > 0) {
            refreshFoodFloater(foodSnowInfoList);
        }

    }
}
