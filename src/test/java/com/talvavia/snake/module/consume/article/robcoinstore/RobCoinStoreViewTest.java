/*
 * Opens the rob-coin store through its deep link after the permission, config and visitor-login
 * steps, then taps one store item by its id. The router then opens the prop detail page. Its name
 * and description text views are read to confirm the page was bound to that item. Here the host
 * activity is built after login rather than before it.
 */
package com.talvavia.snake.module.consume.article.robcoinstore;

import com.talvavia.snake.TestSupport;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.consume.article.itemdetail.prop.PropDetailView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rob-coin store's prop tab (snake://happyPropTab) lists the props sold for happy coins; a tap opens the prop's page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RobCoinStoreViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void thePropTabListsTheHappyCoinPropAndOpensItsPage() {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();

        JumpManager.doJumpByUrl(host, "snake://happyPropTab");
        TestSupport.waitFor(() -> TestSupport.find(decor, RobCoinStoreView.class) != null);
        // Checks only that the store's top container is present and is a ViewGroup, which shows
        // the store layout was inflated.
        assertTrue(TestSupport.find(decor, RobCoinStoreView.class).findViewById(R.id.consume_top_container) instanceof android.view.ViewGroup);
        // the stand-in's speed card: 50 happy coins
        TestSupport.tapStoreItem(decor, 20099);
        // Searched for in the same host's decor view, so the prop page must be attached to this
        // window rather than started as a new activity.
        TestSupport.waitFor(() -> TestSupport.find(decor, PropDetailView.class) != null);
        PropDetailView page = TestSupport.find(decor, PropDetailView.class);
        assertEquals("加速卡", ((TextView) page.findViewById(R.id.ring_name_tv)).getText().toString());
        assertEquals("本局", ((TextView) page.findViewById(R.id.main_desc_tv)).getText().toString());
    }
}
