package com.talvavia.libgl.texture;

import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.plist.AtlasRegion;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Texture coordinates of a pixel rectangle in a texture, as atlas frames (plist regions) are cut
 * out of a sheet.
 */
public class TextureRegionTest {
    private static final float EPS = 1e-6f;

    @Test
    public void anAtlasFrameGivesNormalisedCoordinatesAndItsSize() {
        GLTexture sheet = new GLTexture(7, 512, 256);
        GLTextureRegion frame = new GLTextureRegion();
        frame.setRegion(sheet, new AtlasRegion(128, 64, 256, 128));
        assertEquals(7, frame.getTextureId());
        assertEquals(0.25f, frame.getU(), EPS);
        assertEquals(0.25f, frame.getV(), EPS);
        assertEquals(0.75f, frame.getU2(), EPS);
        assertEquals(0.75f, frame.getV2(), EPS);
        assertEquals(256, frame.getRegionWidth(), EPS);
        assertEquals(128, frame.getRegionHeight(), EPS);

        // a frame stored rotated covers the swapped rectangle in the sheet, its size reads unrotated
        AtlasRegion rotated = new AtlasRegion(0, 0, 64, 128);
        rotated.rotate = true;
        frame.setRegion(sheet, rotated);
        assertEquals(128f / 512, frame.getU2(), EPS);
        assertEquals(64f / 256, frame.getV2(), EPS);
        assertEquals(64, frame.getRegionWidth(), EPS);
        assertEquals(128, frame.getRegionHeight(), EPS);
    }

    @Test
    public void wholeTextureAndTexturesWithoutSize() {
        TextureRegion whole = new TextureRegion(new GLTexture(3, 100, 50));
        assertEquals(0, whole.getU(), EPS);
        assertEquals(0, whole.getV(), EPS);
        assertEquals(1, whole.getU2(), EPS);
        assertEquals(1, whole.getV2(), EPS);
        assertEquals(100, whole.getRegionWidth(), EPS);

        // an empty texture (failed upload) maps the full 0..1 square instead of dividing by zero
        TextureRegion empty = new TextureRegion();
        empty.setRegion(new GLTexture(0, 0, 0), 10, 10, -20, 30);
        assertEquals(0, empty.getU(), EPS);
        assertEquals(1, empty.getV2(), EPS);
        assertEquals(20, empty.getRegionWidth(), EPS);
        assertEquals(0, empty.getTextureId());
        assertEquals(0, new TextureRegion((GLTexture) null).getTextureId());
    }
}
