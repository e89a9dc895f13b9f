/*
 * Serves images from a local HttpServer on the loopback address and drives ImageLoaderUtil with
 * them. The synchronous loader runs on a worker thread, and its Bitmap is checked for size or
 * null. The view loaders are checked by polling until the ImageView has a drawable. Each test gets
 * its own server, built in startCdn and stopped in stop, which also clears the app start graph.
 */
package com.talvavia.snake.system.image;

import com.talvavia.snake.TestSupport;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.talvavia.bizcomm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImageLoaderUtilTest {

    /**
     * The server for the current test and its base URL, which is built from the port the server
     * actually got.
     */
    private HttpServer cdn;
    private String base;

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    /** An image host on this machine: /img/avatar.png is a 6x4 PNG, anything else 404. */
    @Before
    public void startCdn() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One 6x4 RGB image is encoded as PNG once, and the same bytes answer every request for
        // it.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals("/img/avatar.png")) {
                ex.getResponseHeaders().add("Content-Type", "image/png");
                // The length given is the exact body size, so the body is sent with a fixed
                // content length.
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // A length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1);
            }
            // Closed in both branches, so every request ends its exchange.
            ex.close();
        });
        cdn.start();
        base = "http://127.0.0.1:" + cdn.getAddress().getPort();
    }

    @After
    public void stop() {
        cdn.stop(0);
        TestSupport.forgetAppStart();
    }

    /**
     * Runs loadImageSync on a new thread and waits up to 30 seconds. The result is null if the
     * load failed or had not finished by then.
     */
    private static Bitmap loadOffMainThread(String url) throws InterruptedException {
        AtomicReference<Bitmap> out = new AtomicReference<>();
        Thread t = new Thread(() -> out.set(ImageLoaderUtil.loadImageSync(url)));
        t.start();
        t.join(30000);
        return out.get();
    }

    @Test
    public void anImageUrlIsFetchedAndDecoded() throws Exception {
        Bitmap bitmap = loadOffMainThread(base + "/img/avatar.png");
        assertNotNull(bitmap);
        assertEquals(6, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
    }

    @Test
    public void aMissingImageGivesNoBitmap() throws Exception {
        assertNull(loadOffMainThread(base + "/img/missing.png"));
    }

    @Test
    public void anImageViewShowsTheLoadedImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);

        ImageLoaderUtil.loadNormalImage(base + "/img/avatar.png", view);
        TestSupport.await("the image shown", 30000, () -> view.getDrawable() != null);

        assertNotNull(view.getDrawable());
        // fitted to the view, the 6x4 image keeps its shape
        int w = view.getDrawable().getIntrinsicWidth();
        int h = view.getDrawable().getIntrinsicHeight();
        // The shown size must keep the 6:4 shape within one pixel. For example, a width of 90
        // needs a height of about 60.
        assertEquals(w * 4 / 6.0, h, 1.0);
    }

    @Test
    public void aSkinImageThatFailsShowsTheErrorIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);

        // The missing path gets a 404, so the skin loader falls back to its error drawable; the
        // test waits up to 10 seconds for it.
        ImageLoaderUtil.loadNormalSkinImage(base + "/img/missing.png", view);
        TestSupport.await("the error icon", 10000, () -> view.getDrawable() != null);

        // Compares the resource the drawable was created from, not the pixels.
        assertEquals(R.drawable.loding_error_icon, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
