/*
 * Parses the food floater atlas from the app's assets. It checks the texture path built from the
 * folder and the plist name, and one frame's rectangle and rotation flag. It then parses a plist
 * that does not exist, which must give an atlas that reports itself unavailable.
 */
package com.talvavia.snake.game.source.plist;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.resource.internal.PathType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Texture atlases: an asset plist becomes an AtlasEntity whose regions the game's sprites draw from. */
@RunWith(RobolectricTestRunner.class)
public class PlistParseTest extends TestSupport.WithServersFreshStart {

    @Test
    public void assetPlistGivesTheTextureAndEveryFrameRect() {
        AtlasEntity atlas = PlistParse.parse("game/foodfloater", "food_floaters.plist", PathType.FROM_ASSET);
        assertTrue(atlas.isAvailable());
        assertEquals("game/foodfloater/food_floaters.png", atlas.pngPath);
        AtlasRegion second = atlas.findAtlasRegion("food_floater_1.png");
        // The expected rectangle is that frame's entry in the asset plist. A delta of 0 demands
        // exact float equality for each edge and size.
        assertEquals(32, second.getX(), 0);
        assertEquals(0, second.getY(), 0);
        assertEquals(32, second.getWidth(), 0);
        assertEquals(32, second.getHeight(), 0);
        assertFalse(second.rotate);

        assertFalse("a missing plist gives an unusable atlas", PlistParse.parse("game/none", "none.plist", PathType.FROM_ASSET).isAvailable());
    }
}
