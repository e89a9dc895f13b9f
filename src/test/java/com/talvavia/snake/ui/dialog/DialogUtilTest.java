/*
 * Exercises DialogUtil's dialogs in a plain activity with the main looper paused, so every show
 * and dismiss takes effect only once the test idles the looper. One test shows the two-button
 * dialog, reads its content and sure texts by view id, clicks sure, and checks the callback and
 * DialogManager's per-activity state. Another passes a null title, cancel text and callback. The
 * third queues two views and checks the second opens only after the first dialog is dismissed.
 */
package com.talvavia.snake.ui.dialog;

import com.talvavia.snake.TestSupport;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DialogUtilTest extends TestSupport.FreshStart {

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    @Test
    public void theTwoButtonDialogShowsItsTextsAndTheSureButtonClosesItAndAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();

        DialogUtil.showDoubleButtonDialog(activity, "Leave", "Leave the team?", "OK", "Stay",
                new DoubleButtonDialogCallback() {
                    @Override
                    public void onClickSure() {
                        answers.add("sure");
                    }

                    @Override
                    public void onClickCancel() {
                        answers.add("cancel");
                    }
                });
        // The show is queued on the paused looper, so without idling here getLatestDialog would
        // not yet find a showing dialog.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // isNoDialog is asked per activity, so false means DialogManager counts this dialog
        // against it until the click below closes it.
        assertFalse(DialogManager.isNoDialog(activity));
        assertEquals("Leave the team?", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        TextView sure = dialog.findViewById(R.id.bt_sure);
        assertEquals("OK", sure.getText().toString());

        sure.performClick();
        // Idling runs the dismiss posted by the click; the isShowing and isNoDialog checks below
        // depend on it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("sure"), answers);
        assertFalse(dialog.isShowing());
        assertTrue(DialogManager.isNoDialog(activity));
    }

    @Test
    public void aMissingCancelTextLeavesOneButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Title, cancel text and callback are all null: the title and cancel button are expected
        // hidden while sure stays visible.
        DialogUtil.showDoubleButtonDialog(activity, null, "Done", "OK", null, null);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_title).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bt_sure).getVisibility());
    }

    @Test
    public void sequencedViewsOpenOneAfterTheOther() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View first = new View(activity);
        View second = new View(activity);

        DialogUtil.showCommonViewSequence(activity, new ArrayList<>(Arrays.asList(first, second)));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog one = ShadowDialog.getLatestDialog();
        assertTrue(one.isShowing());
        // At this point only the first view is in a window; the second is still waiting in the
        // sequence.
        assertTrue(first.isAttachedToWindow());
        assertFalse(second.isAttachedToWindow());

        // Dismissing the first dialog is what opens the next one, once the looper runs.
        one.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog two = ShadowDialog.getLatestDialog();
        // Each view gets its own Dialog instance rather than one dialog reused.
        assertNotSame(one, two);
        assertTrue(two.isShowing());
        assertTrue(second.isAttachedToWindow());
    }
}
