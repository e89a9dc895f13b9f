/*
 * Unit-checks HatchEggConfigHelper's in-memory egg state with no server, starting each test from
 * three state-1 eggs written straight into the helper's progress. The first test moves egg 2 to
 * state 2 and then to state 3, and watches the hatching egg and the red-dot rule change. The
 * second replaces the list with updateEggProgress. The third resets the stored progress through
 * OnHatchEggDataChanged before updating.
 */
package com.talvavia.snake.module.hatchegg;

import com.talvavia.snake.model.entity.activity.hatchagg.EggInfo;
import com.talvavia.snake.model.entity.activity.hatchagg.HatchEggProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// Egg progress is plain state: the app's start (its process-wide task graph) is not needed.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HatchEggConfigHelperTest {

    /**
     * Builds a bare EggInfo with only id and state set; every other field keeps its default.
     */
    private static EggInfo egg(int id, int state) {
        EggInfo egg = new EggInfo();
        egg.id = id;
        egg.state = state;
        return egg;
    }

    private final HatchEggConfigHelper helper = HatchEggConfigHelper.getInstance();

    @Before
    public void loadedProgress() {
        // as loaded from activity_api/get_egg_progress: three unlocked eggs, none hatched yet
        helper.getHatchEggProgress().eggInfoList = new ArrayList<>(Arrays.asList(egg(1, 1), egg(2, 1), egg(3, 1)));
        helper.getHatchEggProgress().hatched = 0;
    }

    @Test
    public void theHomeRedDotShowsForEggsToHatchOrCollectButNotWhileOneHatches() {
        assertTrue(helper.canShowActiveActivityRedDot());
        assertNull(helper.getHatchingEgg());

        // An egg with an existing id and state 2 updates that egg: it becomes the hatching egg,
        // the red dot hides, and the eggs able to hatch drop from three to two.
        helper.updateTargetEggConfig(egg(2, 2));
        assertEquals(2, helper.getHatchingEgg().id);
        assertFalse(helper.canShowActiveActivityRedDot());
        assertEquals(2, helper.getAllCanHatchEggInfo().size());

        // State 3 for the same egg ends the hatching, and the red dot shows again.
        helper.updateTargetEggConfig(egg(2, 3));
        assertTrue(helper.canShowActiveActivityRedDot());
    }

    @Test
    public void newProgressReplacesTheEggsAndTheHatchedCount() {
        // With a hatched count of 7, isFirstHatch is false, and egg 1 from the old list is no
        // longer found.
        helper.updateEggProgress(Arrays.asList(egg(4, 3)), 7);
        assertEquals(1, helper.getAllEggInfo().size());
        assertEquals(4, helper.getAllEggInfo().get(0).id);
        assertEquals(7, helper.getHatchedEggNum());
        assertFalse(helper.isFirstHatch());
        assertEquals(4, helper.getEggInfoById(4).id);
        assertNull(helper.getEggInfoById(1));
    }

    @Test
    public void theEggsOfAScoreAreKeptWhenTheStoredProgressHeldNone() {
        // Unity's progress came without an egg list; then an endless score answers with one egg
        helper.OnHatchEggDataChanged(new HatchEggProgress());
        // One state-1 egg is enough to bring back the red dot.
        helper.updateEggProgress(Arrays.asList(egg(5, 1)), 2);
        assertEquals(1, helper.getAllEggInfo().size());
        assertEquals(5, helper.getEggInfoById(5).id);
        assertTrue(helper.canShowActiveActivityRedDot());
    }
}
