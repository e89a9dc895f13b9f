/*
 * Builds StrokeTextView from an attribute set, as inflation would pass it, and checks that an
 * alpha of 0.5 reaches both the view and its borderText child.
 */
package com.talvavia.snake.uiframework.widget;

import android.util.AttributeSet;

import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** The outlined text view as a layout declares it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StrokeTextViewTest extends TestSupport.FreshStart {

    @Test
    public void aLayoutWithAlphaInflates() {
        TestSupport.Host screen = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.alpha, "0.5")
                .addAttribute(android.R.attr.text, "Level 3")
                .build();

        StrokeTextView view = new StrokeTextView(screen, attrs);

        // The 0.001 tolerance absorbs float rounding of the parsed "0.5".
        assertEquals(0.5f, view.getAlpha(), 0.001f);
        assertEquals(0.5f, view.borderText.getAlpha(), 0.001f);
    }
}
