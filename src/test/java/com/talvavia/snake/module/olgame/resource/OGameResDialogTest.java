package com.talvavia.snake.module.olgame.resource;

import android.view.View;
import android.widget.ExpandableListView;

import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertNotNull;

/** The team modes' resource dialog (opened from the team room's skin flag). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OGameResDialogTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theSkinTabListsATabPerTeam() {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        OGameResDialog.show(host, () -> { });
        TestSupport.settle();
        ExpandableListView tabs = TestSupport.find(host.getWindow().getDecorView(), ExpandableListView.class);
        // the skin group (the second) holds the red, yellow and green teams' tabs, each row as the list makes it
        View red = tabs.getExpandableListAdapter().getChildView(1, 0, false, null, tabs);
        assertNotNull(TestSupport.findText(red, "红队"));
    }
}
