/*
 * Builds a ProgressDialog on a host activity and checks that setting a null message and then a
 * real one leaves the message view visible, so a null message does not keep it hidden for later
 * calls.
 */
package com.talvavia.snake.ui.widget.progressdialog;

import android.view.View;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** The loading dialog and the message shown under its spinner. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProgressDialogTest extends TestSupport.FreshStart {

    @Test
    public void aMessageShowsAfterALoadWithoutOne() {
        TestSupport.Host screen = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        ProgressDialog dialog = new ProgressDialog(screen);

        // The cast selects the String overload of setMessage.
        dialog.setMessage((String) null);
        dialog.setMessage("Loading");

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.id_tv_loadingmsg).getVisibility());
    }
}
