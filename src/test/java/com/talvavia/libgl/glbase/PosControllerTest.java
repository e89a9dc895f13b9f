package com.talvavia.libgl.glbase;

import android.opengl.Matrix;

import com.talvavia.libgl.factory.GLEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * View pixels to GL units and back, as the game and preview renders use the engine's
 * PosController together with an orthographic projection over the viewport's GL extent.
 */
@RunWith(RobolectricTestRunner.class)
// Only android.opengl.Matrix is needed; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class PosControllerTest {
    private static final float EPS = 1e-4f;

    @Test
    public void aViewPixelConvertedToGlIsDrawnBackAtTheSamePixel() {
        GLEngine engine = new GLEngine();
        assertFalse(engine.isAvailable());
        engine.viewPort(1920, 1080);
        assertTrue(engine.isAvailable());
        GlViewPort port = engine.getViewPort();
        MatrixState ms = engine.getMatrixState();
        // as PreviewView.onSurfaceChanged sets it up
        ms.setProjectOrtho(-port.getGlRateW(), port.getGlRateW(), -port.getGlRateH(), port.getGlRateH(), 1, 100);
        ms.setCamera(0, 0, 5, 0, 0, 0, 0, 1, 0);
        PosController pos = engine.getPosController();

        float[][] pixels = {{0, 0}, {1920, 1080}, {480, 270}, {960, 540}, {1500, 100}};
        for (float[] px : pixels) {
            float[] gl = {pos.toGlX(px[0]), pos.toGlY(px[1]), 0, 1};
            float[] clip = new float[4];
            Matrix.multiplyMV(clip, 0, ms.getFinalMatrix(), 0, gl, 0);
            float screenX = (clip[0] / clip[3] + 1) / 2 * 1920;
            float screenY = (1 - clip[1] / clip[3]) / 2 * 1080;
            assertEquals(px[0], screenX, 0.01f);
            assertEquals(px[1], screenY, 0.01f);
            assertEquals(px[0], pos.toViewX(gl[0]), 0.01f);
            assertEquals(px[1], pos.toViewY(gl[1]), 0.01f);
        }
        // the centre of the view is the GL origin, y grows upwards
        assertEquals(0, pos.toGlX(960), EPS);
        assertEquals(0, pos.toGlY(540), EPS);
        assertEquals(1, pos.toGlY(0), EPS);
        // sizes scale with the view height: the full height is 2 GL units
        assertEquals(2, pos.toGlSize(1080), EPS);
        assertEquals(108, pos.toViewSize(pos.toGlSize(108)), 0.01f);
    }

    @Test
    public void aViewPortWithoutSizeConvertsEverythingToZero() {
        GlViewPort port = new GlViewPort();
        port.initViewPort(640, 0);
        PosController pos = new PosController(port);
        assertEquals(0, port.getRate(), 0);
        assertEquals(0, pos.toGlY(10), 0);
        assertEquals(0, pos.toGlSize(10), 0);
        port.initViewPort(0, 480);
        assertEquals(0, pos.toGlX(10), 0);
        assertEquals(0, pos.toViewX(0.5f), 0);
    }
}
