/*
 * Opens GiftWallFragment for the logged-in player, taps its help icon and checks that a
 * GiftSceneTipsDialog appears carrying the wall's help title, then that its close icon removes it.
 * Each action is followed by settle, so the paused looper has run the resulting fragment work
 * before the next lookup.
 */
package com.talvavia.snake.module.gift.send.base.dialog;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo;
import com.talvavia.snake.module.gift.send.wall.GiftWallFragment;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The gift wall's help opens the small gift-scene dialog with the caller's title; its close button closes it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GiftSceneTipsDialogTest extends TestSupport.WithServersFreshStart {
    @Test
    public void theWallsHelpShowsItsTitleAndCloses() {
        TestSupport.afterPermission();
        TestSupport.fetchConfig(); // the server's gift wall config
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        // The wall is opened for the player's own uid.
        GiftWallFragment.show(host, new UserGiftMenuInfo(LoginHelper.getUid(), "me"), null);
        TestSupport.settle();
        TestSupport.find(decor, GiftWallFragment.class).findViewById(R.id.iv_gift_wall_desc).performClick();
        TestSupport.settle();
        GiftSceneTipsDialog tips = TestSupport.find(decor, GiftSceneTipsDialog.class);
        // The title checked is the help title the wall passes in.
        assertEquals("礼物墙说明", ((TextView) tips.findViewById(R.id.tv_title)).getText().toString());
        tips.findViewById(R.id.iv_close).performClick();
        TestSupport.settle();
        // find returns null once the dialog is gone.
        assertNull(TestSupport.find(decor, GiftSceneTipsDialog.class));
    }
}
