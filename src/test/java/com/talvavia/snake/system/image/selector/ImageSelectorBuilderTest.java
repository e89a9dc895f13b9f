/*
 * Drives the picture request from the Unity side. unityAsksForAPicture logs in, opens a Host
 * activity, grants image-read permission and calls UnityNativeService through
 * UnityPlayer.callStatic. It returns the picker's result listener once that has changed. The test
 * completes a pick or cancel through the listener and reads Unity's reply for reqId 51 from
 * UnityPlayer's sent messages. It then fetches the upload back from the API server by the returned
 * key. ImageSelectorCropTest reuses the static helpers and host.
 */
package com.talvavia.snake.system.image.selector;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.talvavia.snake.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unity asks for a picture (uri OpenGalleryUploadPicture): the gallery opens, the picked picture is compressed and uploaded. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImageSelectorBuilderTest extends TestSupport.WithServersFreshStart {
    /**
     * Static so ImageSelectorCropTest can read it; each call of unityAsksForAPicture replaces it
     * with a new activity.
     */
    static Activity host;

    /** Unity's request; returns the gallery's result listener (the player then picks or cancels there). */
    private static OnResultCallbackListener<LocalMedia> unityAsksForAPicture() throws Exception {
        return unityAsksForAPicture("UnityCallNative", "{\"uri\":\"OpenGalleryUploadPicture\",\"type\":1,\"reqId\":51}");
    }

    /** Unity's request (method, message) in a new Host; returns the gallery's result listener. */
    @SuppressWarnings("unchecked")
    static OnResultCallbackListener<LocalMedia> unityAsksForAPicture(String method, String request) throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // the player has let the app read pictures
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Cleared so that reply() sees only the messages that this request caused.
        UnityPlayer.clearSentMessages();
        // The listener held before the request; a different object afterwards means the gallery
        // opened for this request.
        OnResultCallbackListener<LocalMedia> before = SelectorProviders.getInstance().getSelectorConfig().onResultCallListener;
        // a phone has been up a while: the gallery ignores a second open within 600 ms of the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", method, request);
        // The wait also ends if Unity got a message first, such as an error reply. The assertion
        // below then fails with "the gallery opened".
        TestSupport.await("the gallery", 30000, () -> SelectorProviders.getInstance().getSelectorConfig().onResultCallListener != before
                || !UnityPlayer.getSentMessages().isEmpty());
        OnResultCallbackListener<LocalMedia> gallery = SelectorProviders.getInstance().getSelectorConfig().onResultCallListener;
        assertTrue("the gallery opened", gallery != null && gallery != before);
        return gallery;
    }

    /** Unity's reply to request 51 ({code, msg}), once it came. */
    private static JsonObject reply() {
        // A one-element array, because the lambda cannot assign a local variable.
        JsonObject[] rsp = {null};
        TestSupport.await("the reply to 51", 30000, () -> {
            for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
                JsonObject o = JsonParser.parseString(m.message).getAsJsonObject();
                // A reply is a message with reqId 51 and an rspData field whose value is itself
                // JSON text, so it is parsed a second time. The first such message wins.
                if (o.has("reqId") && o.get("reqId").getAsInt() == 51 && o.has("rspData")) {
                    rsp[0] = JsonParser.parseString(o.get("rspData").getAsString()).getAsJsonObject();
                    return true;
                }
            }
            return false;
        });
        assertNotNull("Unity got its answer", rsp[0]);
        return rsp[0];
    }

    /** A picture picked on the gallery, as the picker hands it over. */
    static ArrayList<LocalMedia> picked(String name) throws Exception {
        // A 40x30 JPEG is written to the cache directory under the given name, so each caller can
        // use its own file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        media.setMimeType("image/jpeg");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        return picked;
    }

    @Test
    public void aPickedPictureIsUploadedAndUnityToldSoACancelIsAFailure() throws Exception {
        unityAsksForAPicture().onResult(picked("picked.jpg"));
        JsonObject uploaded = reply();
        assertEquals(uploaded.toString(), 200, uploaded.get("code").getAsInt());
        // msg is JSON text too, and its upload_key is the name under which the server stored the
        // file.
        String key = JsonParser.parseString(uploaded.get("msg").getAsString()).getAsJsonObject().get("upload_key").getAsString();
        try (InputStream picture = new URL(servers.api.getBaseUrl() + "stub_res/upload/" + key).openStream()) {
            assertTrue("the upload store keeps the picture under its key", picture.readAllBytes().length > 0);
        }

        // A second request in the same test: the helper clears the sent messages first, so reply()
        // cannot find the earlier 200 reply. A cancel must answer with code 501.
        unityAsksForAPicture().onCancel();
        assertEquals(501, reply().get("code").getAsInt());
    }
}
