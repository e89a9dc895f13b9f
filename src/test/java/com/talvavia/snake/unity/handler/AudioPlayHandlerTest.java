/*
 * Exercises voice note playback that Unity asks for with command 858. Each test serves a 4-byte
 * file from a local HTTP server on a free loopback port and registers 2000 ms of media info for
 * the path the handler saves it to. It then sends the play request with the note's url, duration
 * and a uid that is not the player's. The first test waits for three statuses and expects 1, 3, 4
 * in that order. The second holds the download open with latches, sends a stop, releases the
 * download and expects no status at all.
 */
package com.talvavia.snake.unity.handler;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.FileContracts;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** A chat voice note that Unity plays (command 858, C4): downloaded, played, and each step told to Unity (command 10). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AudioPlayHandlerTest extends TestSupport.WithServersFreshStart {

    @Test
    public void anotherPlayersNoteIsDownloadedPlayedToItsEndAndUnityToldEachStep() throws Exception {
        Robolectric.buildActivity(TestSupport.UnityHost.class).setup();
        TestSupport.loginVisitor();
        // Port 0 lets the system pick a free port, which is read back below to build the url.
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", ex -> {
            // A content length of 4 matches the four zero bytes written, so the response ends
            // cleanly.
            ex.sendResponseHeaders(200, 4);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[4]);
            }
        });
        cdn.start();
        try {
            // The same url string keys both the local file the handler writes and the statuses
            // lookup.
            String url = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/voice/note42.aac";
            // the device's player knows the downloaded file as a note of 2 s
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudioPlayHandler.url2LocalPath(url, FileContracts.AUDIO_BASE_FOLDER)),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
            JsonObject note = new JsonObject();
            note.addProperty("url", url);
            note.addProperty("duration", 2);
            note.addProperty("uid", "someone-else");
            JsonObject play = new JsonObject();
            play.addProperty("command_type", 858);
            play.addProperty("is_play", true);
            play.addProperty("content", note.toString());
            UnityPlayer.clearSentMessages();
            // Sent messages were cleared just before, so statuses sees only this note's reports.
            UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", play.toString());

            // loaded, playing, stopped at its end
            TestSupport.await("the note played to its end", 30000, () -> statuses(url).size() >= 3);
            // An exact list, so a repeated or extra status for the url also fails.
            assertEquals(Arrays.asList(1, 3, 4), statuses(url));
        } finally {
            cdn.stop(0);
        }
    }

    @Test
    public void aNoteStoppedWhileDownloadingIsNeitherLoadedNorPlayed() throws Exception {
        Robolectric.buildActivity(TestSupport.UnityHost.class).setup();
        TestSupport.loginVisitor();
        // asked tells the test that the request reached the server; release holds the response
        // back until the stop has been sent.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", ex -> {
            asked.countDown();
            try {
                // A bounded wait keeps a failed test from hanging the server thread; an interrupt
                // is ignored and the response is sent anyway.
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ex.sendResponseHeaders(200, 4);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[4]);
            }
        });
        cdn.start();
        try {
            String url = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/voice/note43.aac";
            // The handler's own mapping gives the path, used both for the media info and to see
            // when the download has finished.
            String file = AudioPlayHandler.url2LocalPath(url, FileContracts.AUDIO_BASE_FOLDER);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(2000, 0));
            JsonObject note = new JsonObject();
            note.addProperty("url", url);
            note.addProperty("duration", 2);
            note.addProperty("uid", "someone-else");
            JsonObject play = new JsonObject();
            play.addProperty("command_type", 858);
            play.addProperty("is_play", true);
            play.addProperty("content", note.toString());
            UnityPlayer.clearSentMessages();
            UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", play.toString());
            // The stop is sent only after the server has the request, so it always lands while the
            // download is in flight.
            TestSupport.await("the download asked", 30000, () -> asked.getCount() == 0);

            // Unity stops the note before its download ends
            UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                    "{\"command_type\":858,\"is_play\":false}");
            // Lets the server answer now that the stop has been sent.
            release.countDown();
            // A length of 4 means the whole body was written, so any step the handler takes after
            // the download has had its chance to run.
            TestSupport.await("the download done", 30000, () -> new File(file).length() == 4);
            // Runs whatever was posted after the download, so a late load or play would show up in
            // the statuses.
            TestSupport.settle();
            assertEquals("nothing loaded or played after the stop", Collections.emptyList(), statuses(url));
        } finally {
            // Released again in case the test failed earlier, so the server thread is not left
            // waiting; countDown on a zero count does nothing.
            release.countDown();
            cdn.stop(0);
        }
    }

    /** The play states (command 10) that the app told Unity for the note at url. */
    private static List<Integer> statuses(String url) {
        List<Integer> out = new ArrayList<>();
        for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
            JsonObject o = JsonParser.parseString(m.message).getAsJsonObject();
            // Only messages that carry both a status and a url, and name this url, count; reports
            // for other notes are ignored.
            if (o.has("status") && o.has("url") && url.equals(o.get("url").getAsString())) {
                out.add(o.get("status").getAsInt());
            }
        }
        return out;
    }
}
