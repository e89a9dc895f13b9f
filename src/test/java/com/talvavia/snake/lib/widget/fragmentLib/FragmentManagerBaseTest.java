/*
 * Drives FragmentUtil.show and the host's back handling to check how the fragment manager stacks
 * FragmentLayoutBase views. Priority decides order, an opaque layer hides what it covers, and a
 * covered recordable page comes back when it is uncovered. Back closes the top layer each time
 * until none is left. Each test builds its own TestSupport.Host activity, and isBackPressInterrupt
 * returns true while it closed a layer and false once the stack is empty.
 */
package com.talvavia.snake.lib.widget.fragmentLib;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The view "fragments" every screen opens its pages and pop-ups in (FragmentUtil.show, back key through isBackPressInterrupt). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FragmentManagerBaseTest extends TestSupport.FreshStart {

    /**
     * Minimal layer whose see-through flag and priority are fixed per instance, so one test can
     * mix pages, pop-ups and notices.
     */
    static class Layer extends FragmentLayoutBase {
        private final boolean transparent;
        private final int priority;

        Layer(Context context, boolean transparent, int priority) {
            super(context);
            this.transparent = transparent;
            this.priority = priority;
        }

        @Override
        public boolean isTransparent() {
            return transparent;
        }

        @Override
        public int getPriority() {
            return priority;
        }
    }

    /** A page the manager recycles while an opaque layer covers it, and rebuilds through its (Context) constructor. */
    public static class Recorded extends FragmentLayoutBase {
        public Recorded(Context context) {
            super(context);
        }

        @Override
        public boolean canRecord() {
            return true;
        }
    }

    @Test
    public void backPastALayerThatCannotBeRebuiltShowsThePageBelowIt() {
        // setup() takes the activity through create, start and resume, so its content view exists
        // before anything is shown.
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        FragmentUtil.show(host, new Recorded(host));
        // recycled too once covered, but it has no (Context) constructor to be rebuilt with
        FragmentUtil.show(host, new Layer(host, false, 0) {
            @Override
            public boolean canRecord() {
                return true;
            }
        });
        // A third opaque layer covers the second, so both the Recorded page and the anonymous
        // layer lie under opaque cover when back is pressed.
        FragmentUtil.show(host, new Layer(host, false, 0));

        // One back press closes the top layer; the expected result is that the anonymous layer
        // below is passed over and the Recorded page becomes the visible top.
        assertTrue(host.isBackPressInterrupt());
        FragmentManagerBase manager = FragmentUtil.getFragmentManager(host);
        // Checked by type rather than identity, because a rebuilt page is a new object and not the
        // one first shown.
        assertTrue("the page is rebuilt", manager.getTopFragmentBase() instanceof Recorded);
        assertEquals(View.VISIBLE, manager.getTopFragmentBase().getVisibility());
    }

    @Test
    public void layersStackByPriorityHideWhatAnOpaqueLayerCoversAndBackClosesTheTop() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // page and other are opaque at priority 0, popup is see-through at priority 0, and notice
        // is opaque at priority 10.
        Layer page = new Layer(host, false, 0);
        Layer popup = new Layer(host, true, 0);
        Layer notice = new Layer(host, false, 10);
        Layer other = new Layer(host, false, 0);

        FragmentUtil.show(host, page);
        FragmentUtil.show(host, popup);
        assertEquals("a see-through pop-up leaves the page shown", View.VISIBLE, page.getVisibility());
        FragmentUtil.show(host, notice);
        // other is shown after notice, but its lower priority places it under notice, whose
        // opacity hides both other and page.
        FragmentUtil.show(host, other);
        FragmentManagerBase manager = FragmentUtil.getFragmentManager(host);
        assertSame("a higher priority stays on top", notice, manager.getTopFragmentBase());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.GONE, other.getVisibility());

        // Back closes notice; other becomes the visible top, and because other is opaque the popup
        // below it stays hidden.
        assertTrue(host.isBackPressInterrupt());
        assertSame(other, manager.getTopFragmentBase());
        assertEquals(View.VISIBLE, other.getVisibility());
        assertEquals(View.GONE, popup.getVisibility());

        // Back closes other; the see-through popup is now on top and, as before, leaves page
        // visible beneath it.
        assertTrue(host.isBackPressInterrupt());
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());

        // These two presses close popup and then page, which empties the stack.
        assertTrue(host.isBackPressInterrupt());
        assertTrue(host.isBackPressInterrupt());
        assertFalse("nothing left: the screen handles back itself", host.isBackPressInterrupt());
        assertEquals("the empty layer host is hidden", View.GONE, host.findViewById(android.R.id.content).getVisibility());
    }
}
