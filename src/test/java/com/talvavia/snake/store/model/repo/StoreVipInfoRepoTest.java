package com.talvavia.snake.store.model.repo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.app.config.Config;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.store.IStoreAssembly;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.eventbus.UserVipExpChangeEvent;
import com.talvavia.snake.store.model.define.MonthCardResult;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.store.ui.monthcard.helper.StoreMonthCardHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The store's VIP level, fetched after each login (vip_api/get_charge_vip_info) and levelled by charge_vip_config. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoreVipInfoRepoTest extends TestSupport.WithServersFreshStart {
    public static class Listener {
        public final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onVip(UserVipExpChangeEvent e) {
            events.add(e);
        }
    }

    private static void loadConfig() {
        JsonObject rsp = JsonParser.parseString(servers.api.answer("config/config_v4_android", new HashMap<>())).getAsJsonObject();
        rsp.getAsJsonObject("data").add("charge_vip_config", JsonParser.parseString(
                "{\"level_list\":[{\"level\":1,\"charge_exp\":100},{\"level\":2,\"charge_exp\":1000},{\"level\":3,\"charge_exp\":5000}]}"));
        rsp.getAsJsonObject("data").add("month_card", JsonParser.parseString(
                "{\"little_month_card\":{\"pack_id\":9,\"pack_list\":[{\"pack_id\":11,\"original_price\":30}]}}"));
        Config.parseFromConfigJson(ConfigManager.getInstance().getmConfig(), rsp);
    }

    @Test
    public void aLoginFetchesTheChargedExpAndAnnouncesTheLevelReached() throws Exception {
        TestSupport.afterPermission();
        loadConfig();
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        // a player who has charged 1200 (the stand-in's payments are never paid)
        try (AutoCloseable vip = TestSupport.answering(servers, "vip_api/get_charge_vip_info",
                "{\"charge_exp\":1200,\"level_reward_state\":[1],\"week_reward_state\":1}")) {
            TestSupport.loginVisitor();
            TestSupport.await("UserVipExpChangeEvent", 30000, () -> !listener.events.isEmpty());
        }
        UserVipExpChangeEvent e = (UserVipExpChangeEvent) listener.events.get(0);
        assertTrue(e.isUpgraded);
        assertEquals(2, e.currLevel);
        assertEquals(1200, e.currExp);
        IStoreAssembly store = AssemblyServer.get(IStoreAssembly.class);
        assertEquals(1200, store.getMineVipExp());
        assertTrue(StoreVipInfoRepo.getInstance().getVipInfo().isWeekRewardReceived());

        // the same exp again announces nothing; less exp is no upgrade
        store.refreshStoreVipExp(1200);
        assertEquals(1, listener.events.size());
        assertEquals(0, store.getVipLevelByExp(99));
        assertEquals(3, store.getVipLevelByExp(99999));
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void aMonthCardWithTodaysRewardUnclaimedLightsTheStoreTab() throws Exception {
        TestSupport.afterPermission();
        loadConfig();
        TestSupport.loginVisitor();
        assertFalse(StoreMonthCardHelper.showMonthCardTabRedDot());
        try (AutoCloseable card = TestSupport.answering(servers, "month_card_api/info",
                "{\"month_card\":{\"little_month_card\":{\"state\":1,\"expire_time\":0}}}")) {
            MonthCardResult.MonthCardInfo info = StoreMonthCardHelper.fetchMonthCardInfo().blockingGet();
            assertTrue(info.isMonthCardActive());
            // no packs from the server: the card's packs come from the config, none bought yet
            assertEquals(30, info.valuableCard.localPackInfos.get(0).oPrice);
        }
        assertTrue(StoreMonthCardHelper.showMonthCardTabRedDot());
    }
}
