/*
 * Checks that HeadIconView loads an avatar over real HTTP and that its verified badge follows the
 * last argument of update. avatarUrl encodes a blank 8x8 PNG with ImageIO and starts a loopback
 * server that returns it for any path. It then gives a URL on the server's chosen port. The test
 * adds the view to a host activity, calls update with that URL and waits for the image view to get
 * a drawable. It checks the badge for 1 and again for 0. stop shuts the server and clears the app
 * start after each test.
 */
package com.talvavia.snake.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;

import org.junit.After;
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

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The avatar widget lists, chats and profiles show: the player's picture from its URL and the verified badge. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HeadIconViewTest {
    private HttpServer cdn;

    @After
    public void stop() {
        // cdn is still null when a test fails before avatarUrl ran.
        if (cdn != null) {
            // A delay of 0 stops the server at once, so its port and threads do not outlive the
            // test.
            cdn.stop(0);
        }
        TestSupport.forgetAppStart();
    }

    /** An image host on this machine serving one 8x8 PNG. */
    private String avatarUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] body = png.toByteArray();
        // Port 0 lets the system choose a free port, read back below through getAddress; a backlog
        // of 0 takes the system default.
        cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/png");
            // Passing the exact body length gives a fixed-length response rather than a chunked
            // one.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
            ex.close();
        });
        cdn.start();
        return "http://127.0.0.1:" + cdn.getAddress().getPort() + "/avatar/u2.png";
    }

    @Test
    public void anotherPlayersAvatarLoadsFromItsUrlAndTheBadgeFollowsVerified() throws Exception {
        TestSupport.Host screen = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        HeadIconView icon = new HeadIconView(screen, null);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(icon, 120, 120);
        ImageView picture = icon.findViewById(R.id.head_icon_image);
        View badge = icon.findViewById(R.id.iv_verified);

        String url = avatarUrl();
        icon.update("u2", url, 0, 1);
        // The image arrives asynchronously over HTTP, so the test polls for up to 30 seconds
        // instead of asserting at once.
        TestSupport.await("the avatar shown", 30000, () -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Same user and URL, only the last argument changes to 0; the badge is checked straight
        // away, with no wait.
        icon.update("u2", url, 0, 0);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
