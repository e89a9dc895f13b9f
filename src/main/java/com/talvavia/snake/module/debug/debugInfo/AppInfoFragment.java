/*
 * Builds a tabbed debug screen in which a TabLayout follows a ViewPager2 whose adapter holds four
 * debug pages. It also offers static helpers that read a debug TCP port from debug preferences.
 * The constructor calls init right after the superclass constructor. init uses debugTab and
 * debugViewPager, so bindView must already have assigned them by then. Tabs and pages are added in
 * pairs, so tab index i always matches page index i.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.content.Context;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.module.setting.SettingsView;
import com.talvavia.snake.storage.sp.DebugPreUtil;
import com.talvavia.snake.ui.widget.recyclerview.ViewPager2Adapter;
import com.talvavia.snake.uiframework.fragment.AutoBindFragmentLayoutWrapper;

/**
 * des: 调试页，应用信息 View
 */
public class AppInfoFragment extends AutoBindFragmentLayoutWrapper {
    private static final String DEBUG_TCP_PORT = "debug_tcp_port";
    TabLayout debugTab;
    ViewPager2 debugViewPager;
    /**
     * Mutable global mode that starts as type_normal (1); type_not_upload is 2 and
     * type_upload_error_score is 3.
     */
    public static int ol_score_upload_type = 1;
    public static int type_normal = 1;
    public static int type_not_upload = 2;
    public static int type_upload_error_score = 3;

    ViewPager2Adapter pagerAdapter;

    static {
        // 将LogUtils，debug模式的开关 与 彩蛋的开关联系到一起
        LogUtils.setDebugMode(SettingsView.isPaintEggOpen());
    }

    public AppInfoFragment(Context context) {
        super(context);
        init();
    }

    /**
     * Adds the tab and the page together, so the tab count and the adapter count stay equal and
     * stay in the same order.
     */
    private void addPage(int tabTextResId, View view) {
        debugTab.addTab(debugTab.newTab().setText(tabTextResId));
        pagerAdapter.addPage(view);
    }

    private void init() {
        pagerAdapter = new ViewPager2Adapter();
        debugViewPager.setAdapter(pagerAdapter);
        // With autoRefresh false and an empty configure callback, the mediator only creates tabs
        // once, at attach time, while the adapter is still empty. Later adapter changes do not
        // rebuild the tabs, so the text set in addPage is kept.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(debugTab, debugViewPager, false, (tab, position) -> {
        });
        tabLayoutMediator.attach();

        addPage(R.string.sk_debug_tab_item_net, new DebugNetView(getContext()));
        addPage(R.string.sk_debug_tab_item_user, new DebugUserView(getContext()));
        addPage(R.string.sk_debug_tab_item_debug, new DebugDebugView(getContext()));
        addPage(R.string.sk_debug_tab_item_switch, new DebugSwitchView(getContext()));
    }

    @Override
    protected void bindView() {
        super.bindView();
        debugTab = find(R.id.tl_debug_tab);
        debugViewPager = find(R.id.vp_debug_tab);
    }

    @Override
    public int inflateId() {
        return R.layout.activity_app_info_view;
    }

    /**
     * Returns 0 when no port has been stored.
     */
    public static int getMatchPort() {
        return DebugPreUtil.getInt(DEBUG_TCP_PORT, 0);
    }

    /**
     * True only in the debug environment with a stored port above zero; a release environment or a
     * port of 0 gives false.
     */
    public static boolean needGetPort() {
        boolean isDebug = PackageHelper.isDebugEnv();
        int debugPort = DebugPreUtil.getInt(DEBUG_TCP_PORT, 0);
        return isDebug && debugPort > 0;
    }

    public static void show(Context context) {
        AppInfoFragment appInfoFragment = new AppInfoFragment(context);
        FragmentUtil.show(context, appInfoFragment);
    }
}
