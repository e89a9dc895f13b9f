/*
 * Covers LandEditTextView handing its editing to LandEditTextActivity. clickField builds a field
 * holding "old", sets its public length limit, clicks it and returns the intent it started. Each
 * test launches the page from that intent, which fills the input with the field's text. It then
 * checks what reaches the field when the page sends or is cancelled.
 */
package com.talvavia.snake.ui.widget.landEditText;

import com.talvavia.snake.TestSupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talvavia.snake.R;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LandEditTextActivityTest extends TestSupport.FreshStart {

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    /**
     * Set by clickField and read after the page closes, so each test calls clickField before
     * anything else.
     */
    private LandEditTextView field;
    private Activity host;

    private Intent clickField(int maxLength) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        field = new LandEditTextView(host, null);
        field.setText("old");
        // The first test passes 0 and its 11-character text is kept whole; the second passes 4 and
        // the input is cut to 4.
        field.length = maxLength;
        field.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // Clicking must start the edit page; if it did not, getNextStartedActivity would give null
        // and the dereference would fail.
        assertEquals(LandEditTextActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void typedTextIsSentBackToTheFieldWithoutLineBreaks() {
        List<String> completed = new ArrayList<>();
        Intent next = clickField(0);
        // The listener returns true, and the field is still expected to take the sent text
        // afterwards.
        field.setEditCompleteListener(e -> {
            completed.add(e.toString());
            return true;
        });

        ActivityController<LandEditTextActivity> c = Robolectric.buildActivity(LandEditTextActivity.class, next).setup();
        LandEditTextActivity page = c.get();
        EditText input = page.findViewById(R.id.txt_input);
        assertEquals("old", input.getText().toString());
        // The newline is expected to be dropped on send, so "hellosnake" reaches both the listener
        // and the field.
        input.setText("hello\nsnake");
        page.findViewById(R.id.btn_send).performClick();
        // Idling runs work posted by the send before the listener and field are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[hellosnake]", completed.toString());
        assertEquals("hellosnake", field.getText().toString());
        assertTrue(page.isFinishing());
        // Ends the page's lifecycle so it does not linger into the next test.
        c.pause().stop().destroy();
    }

    @Test
    public void theLengthLimitCutsTheTextAndCancelInputClosesThePage() {
        Intent next = clickField(4);
        ActivityController<LandEditTextActivity> c = Robolectric.buildActivity(LandEditTextActivity.class, next).setup();
        EditText input = c.get().findViewById(R.id.txt_input);
        input.setText("abcdefg");
        // The limit applies as the text is set: seven characters with a limit of 4 leave "abcd".
        assertEquals("abcd", input.getText().toString());

        // A static call, so it reaches the open page without a reference to it.
        LandEditTextView.cancelInput();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
        // closing without sending still hands the text back to the field
        assertEquals("abcd", field.getText().toString());
        c.pause().stop().destroy();
    }
}
