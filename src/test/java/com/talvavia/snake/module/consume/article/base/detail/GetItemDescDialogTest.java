/*
 * doJumpWithDialogByUrl opens a dialog that shows the description text and a button whose label
 * depends on the link. Two links give "前往获取", and an empty link gives "我知道了". The description is
 * checked on every dialog.
 */
package com.talvavia.snake.module.consume.article.base.detail;

import android.app.Dialog;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GetItemDescDialogTest extends TestSupport.WithServersFreshStart {

    /**
     * Opens the dialog for one link, checks that the description is kept, and returns the button
     * label. getLatestDialog picks the newest dialog, so each of the three calls reads its own.
     */
    private static String shown(TestSupport.Host host, String url) {
        JumpManager.doJumpWithDialogByUrl(host, url, "win a ranked match", 0);
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("win a ranked match", ((TextView) dialog.findViewById(R.id.dialog_desc)).getText().toString());
        return ((TextView) dialog.findViewById(R.id.dialog_btn)).getText().toString();
    }

    @Test
    public void howToGetShowsTheWayAndOffersToGoOnlyWhenThereIsALink() {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        assertEquals("前往获取", shown(host, "snake://qualifying"));
        assertEquals("前往获取", shown(host, "snake://chargeTab?showdialog=1"));
        // An empty link leaves nowhere to go, so only the acknowledge label is expected.
        assertEquals("我知道了", shown(host, ""));
    }
}
