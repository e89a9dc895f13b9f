/*
 * Horizontal bar of activity icons on the game-over screen. Callers pass a context map through
 * setMap before load, since icons read it while being built. The map holds score info under
 * OffGameScoreInfo.class, the game mode and the cuisines validity flag. load makes one icon per
 * banner by testing its link against each icon type's URL check. It loads the banner into that
 * icon and keeps only icons that can show and are still visible, with a thin divider between them.
 * The bar starts hidden and becomes visible only when at least one icon is kept.
 */
package com.talvavia.snake.module.game.ui.gameover.act;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.view.CuisinesJump;
import com.talvavia.snake.helper.jump.internal.view.HatchEggJump;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.entity.game.FloatingInfo;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.module.game.ui.gameover.act.base.BaseGameEndIcon;
import com.talvavia.snake.system.screen.ScreenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 游戏结束界面的活动图标栏
 */
public class GameEndActiveLayout extends FrameLayout {
    public static final String KEY_CUISINE_ACTIVITY = "KEY_CUISINE_ACTIVITY"; // 美食活动是否有效,对应的值为Boolean类型
    public static final String KEY_GAME_MODE = "KEY_GAME_MODE";

    private List<StartBanner> mStartBanners;

    private LinearLayout activeContainer;
    /**
     * Keys are a Class object or the string constants above, and values are read back with casts.
     * The default empty map is replaced wholesale by setMap.
     */
    private Map<Object, Object> map = new HashMap<>();

    public GameEndActiveLayout(Context context) {
        this(context, null);
    }

    public GameEndActiveLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        setVisibility(GONE);
    }

    /**
     * Checks run in a fixed order: lottery, hatch egg, cuisines, area rank. The first match wins.
     * A lottery link without score info in the map, or a link matching none of them, falls through
     * to a plain BaseGameEndIcon.
     */
    private BaseGameEndIcon createGameEndIcon(String jumpUrl) {
        if (LotteryActiveIcon.isLotteryIconJumpUrl(jumpUrl)) {
            if (map.containsKey(OffGameScoreInfo.class)) {
                OffGameScoreInfo scoreInfo = (OffGameScoreInfo) map.get(OffGameScoreInfo.class);
                return new LotteryActiveIcon(getContext(), scoreInfo);

            }
        } else if (HatchEggJump.checkIsHatchEgg(jumpUrl)) {
          // Mode 2 is passed through as 2; any other mode value becomes 1.
          int gameType = (int) map.get(KEY_GAME_MODE) == 2 ? 2 : 1;
            return new HatchEggActiveIcon(getContext(),gameType);
        } else if (CuisinesJump.cuisinesActivityEnabled(jumpUrl)) {
            // The instanceof guards mean a missing or wrongly typed entry yields null info and an
            // invalid flag. With an invalid flag the cuisines icon's canShow is false.
            FloatingInfo floatingInfo = map.get(OffGameScoreInfo.class) instanceof OffGameScoreInfo ?
                    ((OffGameScoreInfo) map.get(OffGameScoreInfo.class)).floatingInfo : null;
            boolean activityValid = map.get(KEY_CUISINE_ACTIVITY) instanceof Boolean ? (Boolean) map.get(KEY_CUISINE_ACTIVITY) : false;
            return new CuisinesActiveIcon(getContext(), floatingInfo, activityValid);
        } else if (AreaRankActiveIcon.isAreaRankJumpUrl(jumpUrl)) {
            return new AreaRankActiveIcon(getContext());
        }
        return new BaseGameEndIcon(getContext());
    }

    private void fillDisplayCutoutScreen() {
        // The extra side padding is applied only on screens with a display cutout.
        if (ScreenHelper.checkIsDisplayCutout() != null) {
            int rightPadding = getResources().getDimensionPixelSize(R.dimen.qb_px_50);
            int leftPadding = getResources().getDimensionPixelSize(R.dimen.qb_px_58);
            activeContainer.setPadding(leftPadding, 0, rightPadding, 0);
        }
    }

    private void initView() {
        // Inflates into this view, so the container is found among this layout's own children.
        inflate(getContext(), R.layout.off_game_end_active_layout, this);
        activeContainer = findViewById(R.id.active_container);

        fillDisplayCutoutScreen();
    }

    public void load(List<StartBanner> startBanners) {

        this.mStartBanners = startBanners;
        // An empty or null list hides the bar and returns before clearing, so icons from an
        // earlier load stay in the hidden container.
        if (mStartBanners == null || mStartBanners.size() == 0) {
            setVisibility(View.GONE);
            return;
        }

        // Clears icons from any earlier load so repeated calls do not stack them.
        activeContainer.removeAllViews();
        int validCount = 0;
        int iconWidth = getResources().getDimensionPixelSize(R.dimen.qb_px_96);
        int iconHeight = getResources().getDimensionPixelSize(R.dimen.qb_px_36);

        for (StartBanner startBanner : mStartBanners) {
            if (startBanner == null) {
                continue;
            }
            BaseGameEndIcon baseGameEndIcon = createGameEndIcon(startBanner.btnLink);
            // The icon is loaded before canShow and visibility are checked, so any visibility the
            // icon sets while loading decides whether it is kept.
            baseGameEndIcon.load(startBanner);

            if (baseGameEndIcon.canShow() && baseGameEndIcon.getVisibility() == VISIBLE) {
                LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(iconWidth, iconHeight);
                iconParam.gravity = Gravity.CENTER_VERTICAL;
                baseGameEndIcon.setLayoutParams(iconParam);

                // A divider goes before every kept icon except the first. For example, three kept
                // icons give icon, line, icon, line, icon.
                if (validCount > 0) {
                    ImageView view = new ImageView(getContext());
                    view.setBackgroundResource(R.drawable.game_end_icon_line);
                    int width = getResources().getDimensionPixelSize(R.dimen.qb_px_1);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_5);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    activeContainer.addView(view, layoutParams);
                }

                activeContainer.addView(baseGameEndIcon);
                validCount = validCount + 1;
            }
        }

        // If no icon qualifies, the bar is hidden.
        setVisibility(validCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The map is stored as given, not copied; it must be set before load to affect icon creation.
     */
    public void setMap(Map<Object, Object> map) {
        this.map = map;
    }

}
