/*
 * Encodes a share link as a QR bitmap with QrCodeFactory and turns it into an NV21 camera frame.
 * It feeds that frame to CaptureActivity through Robolectric's shadow camera. The screen is
 * started the way callers do, via CaptureActivity.show from another activity. The test then waits
 * until the screen finishes with RESULT_OK and the decoded link in EXTRA_SCAN_RESULT.
 */
package com.talvavia.scanlib.zxing.activity;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.talvavia.scanlib.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.lib.plugin.QrCodeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The share QR code the app draws (QrCodeFactory) is read back by the app's scanner from a camera frame. */
@RunWith(RobolectricTestRunner.class)
// Encoder and scanner screen only; the app's start is not part of this.
@Config(application = Application.class)
public class CaptureActivityTest {

    @Test
    public void aQrCodeTheAppDrawsIsReturnedByTheScanner() throws Exception {
        String url = "https://snake.example/share?uid=42";
        Bitmap qr = QrCodeFactory.rqQrCode(url, Color.WHITE).blockingGet();
        int w = qr.getWidth(), h = qr.getHeight();
        // NV21 needs w*h luminance bytes followed by w*h/2 chroma bytes. For a 400x400 bitmap that
        // is 160000 + 80000 = 240000 bytes, and the chroma part stays zero.
        byte[] nv21 = new byte[w * h * 3 / 2]; // the camera's preview format: luminance plane first
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // For a black-and-white code the red channel equals the grey level, so it serves
                // as the luminance byte.
                nv21[y * w + x] = (byte) Color.red(qr.getPixel(x, y));
            }
        }

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent that show starts is taken from home's shadow, so the scanner runs with
        // exactly the extras show put in it.
        CaptureActivity.show(home, 7);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Calling surfaceCreated by hand lets the screen set up its camera, which the test then
        // reads from the private field.
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.capture_preview)).getHolder());
        // The field is private, so reflection is used to reach the camera and set its preview
        // size.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the frame so that its bytes are read with the right width
        // and height.
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(nv21);

        // The result does not arrive straight away, so the test polls isFinishing for up to 30
        // seconds before checking the result.
        TestSupport.await("scan result", 30000, scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(url, shadowOf(scanner).getResultIntent().getStringExtra(CaptureActivity.EXTRA_SCAN_RESULT));
    }
}
