/*
 * Renders a row of up to three selectable tabs with dividers and reports which tab the user taps.
 * Each tap first goes through a click-sound aspect, using a join point description built once in
 * the static initializer. The tapped view is then matched to its tab index, `showIndicator`
 * redraws the selection styling, and the optional callback receives the index. The size set by
 * `setTabSize` decides whether the third tab and the dividers are hidden and which background the
 * middle tab gets; it is read only when `showIndicator` runs.
 */
package com.talvavia.snake.module.olgame.over.rankview.teamrank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.AspectOnClick;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Description: 在线房间结算 组队段位赛 积分标签
 */
public class OTeamOverIndicator extends LinearLayout implements View.OnClickListener {
    // 点击音效切面使用的 onClick 连接点
    private static JoinPoint.StaticPart onClickStaticPart;

    /**
     * Receives the selected index after the styling is updated; when null, taps only change the
     * styling.
     */
    private Callback callback;

    public interface Callback {
        void onClick(int index);
    }

    /**
     * Tabs in index order; a view's position in this array is the index handed to the callback.
     */
    private View[] layouts = new View[3];
    private View[] indicators = new View[2];

    /**
     * Only the value 2 changes behaviour; any other value is treated as three tabs.
     */
    private int tabSize = 3;

    static {
        // Runs at class load, so the static part exists before the first click builds a join point
        // from it.
        initJoinPoints();
    }

    public OTeamOverIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the tabs and dividers to this layout, so the
        // lookups below search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.team_over_indicator, this);
        layouts[0] = findViewById(R.id.team_indicator_lay1);
        layouts[1] = findViewById(R.id.team_indicator_lay2);
        layouts[2] = findViewById(R.id.team_indicator_lay3);

        indicators[0] = findViewById(R.id.team_dvd_1);
        indicators[1] = findViewById(R.id.team_dvd_2);

        // Only the three tabs get the listener; the dividers are not routed through this class.
        for (View view : layouts) {
            view.setOnClickListener(this);
        }
    }

    private void onTouchLayout(int index) {
        showIndicator(index);
        if (callback != null) {
            callback.onClick(index);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // A new join point is made for each click from the shared static part, and the aspect
            // runs before the tab lookup.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            AspectOnClick.aspectOf().onClick(joinPoint);
            // Matching is by identity; a view that is none of the three tabs changes nothing.
            for (int i = 0; i < layouts.length; i++) {
                if (v == layouts[i]) {
                    onTouchLayout(i);
                }
            }
        } catch (Throwable throwable) {
            // Anything thrown by the aspect, `showIndicator` or the callback leaves this method as
            // it is, without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 显示标签 index标签位置选中
     *
     * @param index 0 1 2 标签位置
     */
    public void showIndicator(int index) {
        for (int i = 0; i < indicators.length; i++) {
            // With two tabs, both dividers are hidden regardless of the selection.
            if (tabSize == 2) {
                indicators[i].setVisibility(View.GONE);
            } else {
                // Hides the dividers next to the selected tab: index 0 hides divider 0, index 1
                // hides dividers 0 and 1, and index 2 hides divider 1.
                if (index == i || index - 1 == i) {
                    indicators[i].setVisibility(View.GONE);
                } else {
                    indicators[i].setVisibility(View.VISIBLE);
                }
            }
        }
        if (tabSize == 2) {
            layouts[2].setVisibility(View.GONE);
        }

        // Every tab is cleared first, so only the selected one keeps a highlight; an index outside
        // 0 to 2 leaves all tabs transparent.
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setBackgroundResource(R.color.color_transparent);
        }
        switch (index) {
            case 0:
                layouts[0].setBackgroundResource(R.drawable.team_over_tab_left_side_selected_bg);
                break;
            case 1:
                // With two tabs the second tab is the rightmost, so it takes the right-edge shape
                // instead of the centre one.
                if (tabSize == 2) {
                    layouts[1].setBackgroundResource(R.drawable.team_over_tab_right_side_selected_bg);
                } else {
                    layouts[1].setBackgroundResource(R.drawable.team_over_tab_center_selected_bg);
                }
                break;
            case 2:
                layouts[2].setBackgroundResource(R.drawable.team_over_tab_right_side_selected_bg);
                break;
        }


    }

    private static void initJoinPoints() {
        Factory factory = new Factory("OTeamOverIndicator.java", OTeamOverIndicator.class);
        // Describes the public `void onClick(View)` method of this class; every click's join point
        // shares this description.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.talvavia.snake.module.olgame.over.rankview.teamrank.OTeamOverIndicator",
                        "android.view.View", "v", "", "void"), 86);
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    public void setTabSize(int tabSize) {
        // Takes effect at the next `showIndicator` call; the current styling is not redrawn.
        this.tabSize = tabSize;
    }

    // 原样抛出异常，不需要声明受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The `RuntimeException` return value is never produced; it only lets callers write `throw
        // sneakyThrow(...)`, so `onClick` needs no return path after the catch.
        throw (T) thrown;
    }
}
