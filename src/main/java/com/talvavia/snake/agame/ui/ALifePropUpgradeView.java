/*
 * Shows the survival-mode prop upgrade screen: a vertical list of the props from the config on the
 * left, and detail views plus an upgrade button for the selected prop. Selecting a row, finishing
 * an upgrade animation, or receiving a UserChangeEvent all go through setCurrentProp, which stores
 * currentProp and refreshes every detail view and the list. The list adapter reads currentProp
 * while binding, so init selects the first prop right after attaching the adapter. Levels and the
 * gold coin count are read from and written to LoginHelper. EventBus registration lasts from
 * attach to detach.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.LifeModeConfig;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.lib.widget.adapter.recycleview.CommonAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.MultiItemTypeAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.PropApi;
import com.talvavia.snake.net.http.handler.prop.UpgradeExcitePropHandler;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 生存模式 道具升级界面
 */

public class ALifePropUpgradeView extends FragmentLayoutWrapper implements View.OnClickListener {

    private View backBt;
    private AllMyCurrencyView currencyView;
    private AGamePropCurrentLevelDetailView propCurrentLevelDetailView;
    private AGamePropNextLevelDetailView propNextLevelDetailView;
    private AGamePropUpdateButton aGamePropUpdateButton;
    private RecyclerView leftRecycler;
    private ALifePropUpgradeView.RecyclerAdapter recyclerAdapter;

    private LifeModeConfig.Prop currentProp;

    private ABezierView bezierView;

    private View targetAlphaView;


    public ALifePropUpgradeView(@NonNull Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // The button is disabled until either callback runs, so a second tap cannot send another
        // request while one is pending.
        if (this.aGamePropUpdateButton == v) {
            aGamePropUpdateButton.setClickable(false);
            ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
            progressDialogUtil.showLoading(getContext(), null, true);
            // The level sent is the prop's current stored level, not the target level.
            int propId = currentProp.prop_id;
            PropApi.upgradeExciteProp(propId, getLevel(propId), new UpgradeExcitePropHandler.Callback() {
                @Override
                public void onSuccess(int currentGoldCoinNum) {
                    progressDialogUtil.hideLoading();
                    LoginHelper.setGoldCoin(currentGoldCoinNum);
                    // The stored level only moves up by one after the server confirms, e.g. level
                    // 3 becomes 4; getLevel reads this stored value, so later rows and the detail
                    // views show 4.
                    LoginHelper.setLifePropLevel(currentProp.prop_id, getLevel(currentProp.prop_id) + 1);
                    // The detail views are not refreshed here; the animation's end callback calls
                    // setCurrentProp to show the new level.
                    playLevelUpAnimation();
                    aGamePropUpdateButton.setClickable(true);
                }

                @Override
                public void onFailure(String msg) {
                    progressDialogUtil.hideLoading();
                    ToastUtil.show(msg);
                    aGamePropUpdateButton.setClickable(true);
                }
            });
        } else if (backBt == v) {
            finish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, so view updates are allowed; a changed coin count can change
     * each row's indicator as well as the upgrade button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChange(UserChangeEvent event) {
        recyclerAdapter.notifyDataSetChanged();
        setCurrentProp(currentProp);
    }

    /**
     * 播放等级提升动画
     */
    public void playLevelUpAnimation() {
        bezierView.setVisibility(View.VISIBLE);
        // The level text is dimmed and then brought back by the alpha animation once the coin
        // reaches it.
        propCurrentLevelDetailView.descLevel.setAlpha(0.1f);
        targetAlphaView = propCurrentLevelDetailView.descLevel;
        // Runs when the bezier path finishes; it then shows the level-up icon and fades in the
        // level text over a duration of 500.
        bezierView.setBezierCallback(() -> {
            propCurrentLevelDetailView.descIconLevelupView.setVisibility(View.VISIBLE);
            AGameAnimationHelper.playAlphaAnimation(targetAlphaView, 500, new AGameAnimationHelper.ICallback() {
                @Override
                public void onAlphaAnimationEnd() {

                    bezierView.setVisibility(GONE);
                    setCurrentProp(currentProp);
                }
            });
        });
        // The path starts at the coin icon on the upgrade button and ends at the current level
        // text.
        int[] startPosition = AGameAnimationHelper.getLocation(aGamePropUpdateButton.upgrade_bt_gold_coin);
        int[] endPosition = AGameAnimationHelper.getLocation(propCurrentLevelDetailView.descLevel);
        bezierView.start(startPosition, endPosition);
    }

    @Override
    protected String getScreenUrl() {
        return ScreenStaticsUtil.Screen_challengeProp;
    }


    private void init(Context context) {
        View.inflate(context, R.layout.agame_life_prop_upgrade_view, this);
        backBt = findViewById(R.id.back_bt);
        currencyView = findViewById(R.id.currency_view);
        bezierView = findViewById(R.id.agame_bezierview);
        leftRecycler = findViewById(R.id.left_recycler);
        propCurrentLevelDetailView = findViewById(R.id.agame_prop_level_detail_view);
        propNextLevelDetailView = findViewById(R.id.agame_prop_next_level_detail_view);
        aGamePropUpdateButton = findViewById(R.id.agame_prop_upgrade_button_view);

        leftRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        List<LifeModeConfig.Prop> propList = ConfigManager.getInstance().getmConfig().lifeModeConfig.propList;
        recyclerAdapter = new ALifePropUpgradeView.RecyclerAdapter(context, R.layout.agame_life_prop_upgrade_item, propList);
        recyclerAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //点击操作
                if (position == -1) {
                    return;
                }
                setCurrentProp(recyclerAdapter.getDatas().get(position));
            }
        });
        leftRecycler.setAdapter(recyclerAdapter);

        currencyView.setGoldCoinStyle();
        backBt.setOnClickListener(this);
        aGamePropUpdateButton.setOnClickListener(this);
        // The first prop is selected on open; an empty prop list makes this get(0) throw.
        setCurrentProp(propList.get(0));

        fillDisplayCutoutScreen();/*补充刘海屏信息*/
    }


    public ALifePropUpgradeView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Binds one row per prop; a row is highlighted when its prop_id equals currentProp's, so
     * currentProp must not be null when rows bind.
     */
    private class RecyclerAdapter extends CommonAdapter<LifeModeConfig.Prop> {

        public RecyclerAdapter(Context context, int layoutId, List<LifeModeConfig.Prop> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, LifeModeConfig.Prop value, int position) {

            View selectedIndicatorView = holder.getView(R.id.selected_indicator);
            selectedIndicatorView.setSelected(currentProp.prop_id == value.prop_id);
            final View viewSelected = holder.getView(R.id.selected_bg);
            viewSelected.setSelected(currentProp.prop_id == value.prop_id);
            ImageView iconIv = holder.getView(R.id.icon_iv);
            iconIv.setImageResource(getPropResId(value.prop_id));
            iconIv.setSelected(currentProp.prop_id == value.prop_id);
            TextView nameTv = holder.getView(R.id.name_tv);
            nameTv.setText(value.name);
            TextView levelTv = holder.getView(R.id.level_tv);
            levelTv.setText("Lv." + getLevel(value.prop_id));
            levelTv.setSelected(currentProp.prop_id == value.prop_id);
            View indicatorIv = holder.getView(R.id.indicator_iv);
            // The row looks up the next level's info by adding one to the stored level.
            LifeModeConfig.Prop.LevelInfo nextLevelInfo = value.getLevelInfoByLevel(getLevel(value.prop_id) + 1);/*获取下级的信息*/
            LifeModeConfig.Prop.LevelInfo maxLevelInfo = value.getMaxLevelInfo();
            // A prop counts as maxed once its stored level is at or above the level of its highest
            // level info.
            boolean isMax = getLevel(value.prop_id) >= maxLevelInfo.level;/*是否满级*/
            // isMax is evaluated first, so at max level the next level's cost is not read;
            // otherwise the indicator shows only when the cost fits the coin count, e.g. cost 500
            // with 300 coins hides it.
            indicatorIv.setVisibility(isMax || nextLevelInfo.cost_goldcoin > LoginHelper.getGoldCoin()/*金币不够*/ ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 根据PropId获取等级
     *
     * @param propId 道具id
     * @return 道具等级
     */
    private static int getLevel(int propId) {
        return LoginHelper.getLifePropLevel(propId);
    }

    /**
     * currentProp is assigned before notifyDataSetChanged so the rebind highlights the new prop.
     */
    protected void setCurrentProp(LifeModeConfig.Prop prop) {
        this.currentProp = prop;
        propCurrentLevelDetailView.update(prop);
        propNextLevelDetailView.update(prop);
        aGamePropUpdateButton.update(prop);
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 补充刘海屏信息
     */
    private void fillDisplayCutoutScreen() {
        // Null means no cutout is reported and no padding is added.
        IScreenProvider displayCutoutScreen = ScreenHelper.checkIsDisplayCutout();
        if (displayCutoutScreen != null) {
            int cutoutHeight = displayCutoutScreen.getDisplayCutoutHeightPx();
            View agame_life_title_upgrade_lay = findViewById(R.id.agame_life_title_upgrade_lay);
            // The title bar gets left padding equal to the cutout height.
            agame_life_title_upgrade_lay.setPadding(cutoutHeight, 0, 0, 0);

            // Hole-punch screens also get right padding on the currency view, equal to the safe
            // inset width.
            if (displayCutoutScreen.isHoleCutoutScreen()) {
                //打孔屏
                currencyView.setPadding(0, 0, displayCutoutScreen.getSafeInsetWidth(), 0);
            }
        }
    }

    /**
     * 根据PropId获取道具图片
     *
     * @param propId 道具id
     * @return 道具图片id
     */
    public static int getPropResId(int propId) {
        // Any id not listed returns 0.
        int res = 0;
        switch (propId) {
            case 80001:
                res = R.drawable.agame_prop_icon_magnet;
                break;
            case 80002:
                res = R.drawable.agame_prop_icon_cordial;
                break;
            case 80003:
                res = R.drawable.agame_prop_icon_cola;
                break;
            case 80004:
                res = R.drawable.agame_prop_icon_invincible;
                break;
            case 80005:
                res = R.drawable.agame_prop_icon_double_score;
                break;
            case 80007:
                res = R.drawable.agame_prop_icon_hamburger;
                break;
            case 80006:
                res = R.drawable.agame_prop_icon_coin;
                break;
        }
        return res;
    }
}
