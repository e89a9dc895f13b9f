/*
 * Reuses ImageSelectorBuilderTest's helpers with an onUnityEvent request and then plays the crop
 * step by hand. It waits for the host to start an activity for result, builds ClipActivity from
 * that intent and clicks its title-bar right button. It hands ClipActivity's result code and
 * intent back to the host. It then looks in Unity's sent messages for the pid_key 52 reply and
 * checks the status, the path and the file.
 */
package com.talvavia.snake.system.image.selector;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.lib.clip.ClipActivity;
import com.talvavia.lib.clip.R;
import com.talvavia.snake.TestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static com.talvavia.snake.system.image.selector.ImageSelectorBuilderTest.host;
import static com.talvavia.snake.system.image.selector.ImageSelectorBuilderTest.picked;
import static com.talvavia.snake.system.image.selector.ImageSelectorBuilderTest.unityAsksForAPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unity asks for a picture to crop (command 716, need_crop): the picked picture goes through the crop screen
 * (ClipActivity) and Unity gets the cropped file. A class of its own: the picture library keeps its gallery state
 * from one test to the next in a process.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImageSelectorCropTest extends TestSupport.WithServersFreshStart {
    @Test
    public void unitysPictureToCropGoesThroughTheCropScreenAndUnityGetsTheCroppedFile() throws Exception {
        unityAsksForAPicture("onUnityEvent", "{\"command_type\":716,\"need_crop\":true,\"pid_key\":52}")
                .onResult(picked("face.jpg"));
        // The started activity is only peeked here, so the get below takes the same one.
        TestSupport.await("the crop screen", 30000, () -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, crop.intent).setup().visible().get();
        clip.findViewById(R.id.clip_title_right_text).performClick();
        Intent cropped = shadowOf(clip).getResultIntent();
        // The result is delivered against the same intent the host started, so the host can match
        // it to its request.
        shadowOf(host).receiveResult(crop.intent, shadowOf(clip).getResultCode(), cropped);

        JsonObject[] reply = {null};
        TestSupport.await("the reply to 52", 30000, () -> {
            for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
                // The request sends pid_key as the number 52, but the reply carries it as the
                // string "52". The loop does not stop at a match, so the last matching message is
                // kept.
                if (m.message.contains("\"pid_key\":\"52\"")) {
                    reply[0] = JsonParser.parseString(m.message).getAsJsonObject();
                }
            }
            return reply[0] != null;
        });
        assertTrue(reply[0].toString(), reply[0].get("status").getAsBoolean());
        // The path Unity gets must be the clip_path that the crop screen returned, and that file
        // must not be empty.
        assertEquals(cropped.getStringExtra("clip_path"), reply[0].get("path").getAsString());
        assertTrue(new File(reply[0].get("path").getAsString()).length() > 0);
    }
}
