/*
 * Shows the debug panel directly, types a port containing a letter into the match server's TCP
 * port field, and presses confirm. The test expects a format-error toast and expects the saved
 * match port to stay 0.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The debug panel's net tab (its first): the match server's TCP port that the confirm button saves. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DebugNetViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aMistypedPortIsRefusedWithATipAndNotSaved() throws Exception {
        TestSupport.loadConfig(servers, "{}"); // the tab's ping view reads the config's ping list
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        AppInfoFragment.show(host);
        TestSupport.settle();
        ((EditText) host.findViewById(R.id.tcp_port_et)).setText("80o0");
        host.findViewById(R.id.tcp_sure).performClick();
        TestSupport.settle();
        // The text is read from the toast_tv view of the app's custom toast layout, not from the
        // toast's default text.
        assertEquals("端口号格式不正确", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.talvavia.snake.lib.util.R.id.toast_tv)).getText().toString());
        // After a fresh start no port has been saved, so 0 here shows that the bad entry was not
        // stored.
        assertEquals(0, AppInfoFragment.getMatchPort());
    }
}
