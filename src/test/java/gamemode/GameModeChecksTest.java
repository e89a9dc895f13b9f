/*
 * Pins the mode-id rules of GameModeChecks. The tests cover which ids are Unity modes and which of
 * those are team modes, and that normal and non-normal are complements. They also check that each
 * id isTeamOrSpecialMode accepts is special, each special id is non-normal, and the name shown for
 * each mode.
 */
package gamemode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The mode-id rules the game screens branch on (which scene plays a mode, whether it is a team
 * mode, the name shown for it).
 */
public class GameModeChecksTest {

    /**
     * Each listed id is checked on its own, so adding or moving a mode means updating these
     * arrays.
     */
    @Test
    public void unityModesAndTheirTeamSubsetAsTheGameRoutesThem() {
        // 16/18/23/24 are Unity team modes; 19/21/901..908 are Unity solo modes; 5/6/7 stay native.
        for (int mode : new int[]{16, 18, 23, 24}) {
            assertTrue("unity " + mode, GameModeChecks.isUnityMode(mode));
            assertTrue("unity team " + mode, GameModeChecks.isUnityTeamMode(mode));
        }
        for (int mode : new int[]{19, 21, 901, 902, 903, 905, 906, 908}) {
            assertTrue("unity " + mode, GameModeChecks.isUnityMode(mode));
            assertFalse("unity team " + mode, GameModeChecks.isUnityTeamMode(mode));
        }
        for (int mode : new int[]{5, 6, 7, 11}) {
            assertFalse("native " + mode, GameModeChecks.isUnityMode(mode));
        }
        assertTrue(GameModeChecks.isTeamMode(5));
        assertFalse(GameModeChecks.isTeamMode(6));
    }

    @Test
    public void normalIsTheComplementOfNonNormalAndSpecialIsItsSubset() {
        // Sweeps every id from -1 to 1000, so each rule must hold across that whole range, not
        // only for known modes.
        for (int mode = -1; mode <= 1000; mode++) {
            assertEquals(mode + "", !GameModeChecks.isNonNormalMode(mode), GameModeChecks.isNormalMode(mode));
            if (GameModeChecks.isSpecialGameMode(mode)) {
                assertTrue(mode + "", GameModeChecks.isNonNormalMode(mode));
            }
            if (GameModeChecks.isTeamOrSpecialMode(mode)) {
                assertTrue(mode + "", GameModeChecks.isSpecialGameMode(mode));
            }
        }
        assertTrue(GameModeChecks.isNormalMode(5));
        assertTrue(GameModeChecks.isNormalMode(908));
        assertFalse(GameModeChecks.isNormalMode(901));
        // 901 is neither normal nor special, so a non-normal mode need not be special.
        assertFalse(GameModeChecks.isSpecialGameMode(901));
    }

    @Test
    public void modeNamesFallBackToTeamBattleForUnlistedIds() {
        assertEquals("无尽对决", GameModeChecks.getModeName(19));
        assertEquals("无尽对决", GameModeChecks.getModeName(21));
        assertEquals("击杀模式", GameModeChecks.getModeName(18));
        assertEquals("战队赛", GameModeChecks.getModeName(6));
        assertEquals("团战模式", GameModeChecks.getModeName(24));
        // An id far outside the known modes gets the same name as mode 24.
        assertEquals("团战模式", GameModeChecks.getModeName(12345));
    }
}
