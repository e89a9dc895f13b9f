package com.talvavia.snake.model.manager.activity;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.storage.UserPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A pop-up banner's show limit, kept as the record year_week_day_count under its id and limitation. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BannerManagerTest extends TestSupport.FreshStart {

    @Test
    public void aTotalLimitCountsShowingsOfEarlierDays() {
        TestSupport.afterPermission();
        StartBanner banner = new StartBanner();
        banner.banner_id = 7;
        banner.show_limitation = 1; // a total limit: twice in all
        banner.show_limit = 2;
        BannerManager manager = BannerManager.getInstance();
        UserPrefUtil.getInstance().setString(manager.getKey(banner), "2000_1_1_1"); // shown once, long ago
        assertTrue(manager.canShowBanner(banner));

        manager.setBannerShowed(banner);
        assertFalse("shown twice in all", manager.canShowBanner(banner));
    }
}
