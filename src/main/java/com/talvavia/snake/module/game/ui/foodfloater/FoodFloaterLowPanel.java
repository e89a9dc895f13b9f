/*
 * Builds the bottom strip of the floater mode: a count label, a list of floater types and a
 * refresh countdown. The three constructors chain into the last one, which inflates the layout and
 * calls initView. initView finds the views, attaches the type adapter, zeroes the count and timer,
 * and positions the pieces for the control side and any display cutout. After that, callers only
 * update the count, the countdown text and the adapter data.
 */
package com.talvavia.snake.module.game.ui.foodfloater;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeUILoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.uiframework.widget.StrokeTextView;
import com.talvavia.snake.lib.util.string.TimeUtil;

public class FoodFloaterLowPanel extends FrameLayout {

    StrokeTextView mTvFloaterNum;
    LinearLayout mLayoutFloaterTypes;
    ConstraintLayout mLayoutFloaterRefresh;
    TextView mTvFloaterRefreshTime;

    /**
     * Package-visible so the view binder can push new type lists into it directly.
     */
    FloaterTypeRvAdapter mAdapter;

    public FoodFloaterLowPanel(@NonNull Context context) {
        this(context, null);
    }

    public FoodFloaterLowPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoodFloaterLowPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_game_food_floater_low_panel, this);
        initView();
    }

    /**
     * Placement is worked out once, from initView. A later change to the is_operate_left
     * preference does not move these views until the panel is built again.
     */
    private void fillDisplayCutoutScreen(){

        // LayoutParams here is FrameLayout.LayoutParams. These casts hold only while the views are
        // laid out by a FrameLayout; otherwise they throw ClassCastException.
        LayoutParams layoutParamsFloaterTypes = (LayoutParams) mLayoutFloaterTypes.getLayoutParams();
        LayoutParams layoutParamsFloaterRefresh = (LayoutParams) mLayoutFloaterRefresh.getLayoutParams();
        LayoutParams layoutParamsFloaterNum = (LayoutParams) mTvFloaterNum.getLayoutParams();

        boolean isOperateLeft = GamePrefUtil.getInstance().getBoolean("is_operate_left", true);
        if(isOperateLeft){
            //操作杆左边，道具右边
            layoutParamsFloaterTypes.rightMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_121);
            layoutParamsFloaterRefresh.gravity = Gravity.RIGHT | Gravity.TOP;
            // The opposite margin is reset because the gravity flips sides, and a margin left over
            // from the other side would otherwise still apply.
            layoutParamsFloaterRefresh.leftMargin = 0;
            layoutParamsFloaterRefresh.rightMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_52);
            layoutParamsFloaterNum.leftMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_134);

        }else{
            //操作杆右边，道具左边
            layoutParamsFloaterTypes.rightMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_140);
            layoutParamsFloaterRefresh.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParamsFloaterRefresh.rightMargin = 0;
            layoutParamsFloaterRefresh.leftMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_52);
            layoutParamsFloaterNum.leftMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_118);
        }

        // A non-null provider means the screen has a cutout, and its height is added as an extra
        // inset. For example, with an 80 px cutout and controls on the left, the refresh block's
        // right margin becomes the qb_px_52 size plus 80.
        IScreenProvider iScreenProvider = ScreenHelper.checkIsDisplayCutout();
        if(iScreenProvider != null){
            int marginOffset = iScreenProvider.getDisplayCutoutHeightPx();
            layoutParamsFloaterTypes.rightMargin += marginOffset;
            // Only the refresh block's margin on its anchored edge grows. The types list and the
            // count always shift by the same amount.
            if(isOperateLeft){
                layoutParamsFloaterRefresh.rightMargin += marginOffset;
            }else{
                layoutParamsFloaterRefresh.leftMargin += marginOffset;
            }
            layoutParamsFloaterNum.leftMargin += marginOffset;
        }

        mLayoutFloaterTypes.setLayoutParams(layoutParamsFloaterTypes);
        mLayoutFloaterRefresh.setLayoutParams(layoutParamsFloaterRefresh);
        mTvFloaterNum.setLayoutParams(layoutParamsFloaterNum);
    }

    private void initView() {
        mTvFloaterNum = findViewById(R.id.tv_floater_num);

        mLayoutFloaterTypes = findViewById(R.id.layout_floater_types);
        RecyclerView recyclerView = findViewById(R.id.rv_food_floater_types);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new FloaterTypeRvAdapter();
        recyclerView.setAdapter(mAdapter);

        mLayoutFloaterRefresh = findViewById(R.id.layout_food_floater_refresh);
        mTvFloaterRefreshTime = findViewById(R.id.tv_floater_refresh_time);

        EndlessThemeUILoader.loadScoreColor(EndlessThemes.mCurrentTheme, mTvFloaterNum);

        // Starts from a zero count and a zero countdown. These calls must come after the
        // findViewById lookups, because both setters and the placement step use the found views.
        setFloaterNum(0);
        setFloaterRefreshTime(0);
        fillDisplayCutoutScreen();

    }

    /**
     * Formats num into a string resource, so the wording of the label comes from that resource.
     */
    public void setFloaterNum(int num){
        mTvFloaterNum.setText(getResources().getString(R.string.sk_game_food_floater_num, num));
    }

    public void setFloaterRefreshTime(int showTimeSecond){
        String timeStr = TimeUtil.convertSecondToTimeHms(showTimeSecond, false, false);
        // When the converter returns an empty or null string, 00:00 is shown instead.
        mTvFloaterRefreshTime.setText(TextUtils.isEmpty(timeStr)? "00:00" : timeStr);
    }

}
