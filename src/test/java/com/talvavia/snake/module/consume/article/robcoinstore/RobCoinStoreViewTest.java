package com.talvavia.snake.module.consume.article.robcoinstore;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RobCoinStoreViewTest extends TestSupport.WithServersFreshStart {

    private TestSupport.Host host;

    @Before
    public void setUp() {
        TestSupport.loginVisitor();
        host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // the user part of the client config (its download is not what is tested here)
        ConfigManager.getInstance().getmConfig().userConfig = new UserConfig();
    }

    @Test
    public void theRobCoinStoreOpensWithItsTopContainer() {
        RobCoinStoreView view = RobCoinStoreView.start(host, 2);
        TestSupport.settle();

        assertNotNull(view);
        assertNotNull(view.getParent());
        assertTrue(view.findViewById(R.id.consume_top_container) instanceof android.view.ViewGroup);
    }
}
