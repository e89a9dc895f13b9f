/*
 * Starts ScreenRecordProvider twice on a host activity and answers the system's capture consent
 * through Robolectric's activity shadow. A back camera with a 720p recording profile is registered
 * first. A refused consent must report false exactly once through the callback. A granted consent
 * must start MediaVideoServices, with the result code and the returned data intent as extras.
 * askToRecord grants the permissions, starts recording and returns the consent intent that the
 * screen launched for a result.
 */
package com.talvavia.snake.lib.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import com.talvavia.snake.lib.media.project.MediaProjectProvider;
import com.talvavia.snake.lib.media.project.MediaVideoServices;
import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Screen recording as the game's record button starts it: permissions, then the system's capture consent. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScreenRecordProviderTest extends TestSupport.FreshStart {

    /** Starts recording on a game screen whose permissions are granted; returns the capture consent request. */
    private static Intent askToRecord(Activity game, List<Boolean> results) {
        // Both permissions are granted before the start, so the request can go straight on to the
        // consent screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO);
        new ScreenRecordProvider(game, new MediaProjectProvider(game)).startRecorder(results::add);
        // A null here means no consent screen was opened; the failure message then shows the
        // results the recorder had already reported.
        ShadowActivity.IntentForResult consent = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull("consent asked; results so far " + results, consent);
        return consent.intent;
    }

    @Test
    public void refusedConsentEndsTheRequestAndGrantedConsentStartsTheProjectionService() {
        // the device's back camera and its 720p recording profile, which size the capture
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The arguments follow the order of createProfile's parameters: among them are a video bit
        // rate of 4,000,000, 30 frames per second and a 1280×720 frame.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_720P, 2, 2, 4000000, 30, 1280, 720, 3, 96000, 44100, 2));
        Activity game = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        List<Boolean> results = new ArrayList<>();

        Intent consent = askToRecord(game, results);
        // Cancelling with no data must give the callback a single false.
        shadowOf(game).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertEquals(1, results.size());
        assertEquals(false, results.get(0));

        // A second request on the same screen; results keeps the entry from the refused request.
        consent = askToRecord(game, results);
        Intent granted = new Intent("granted");
        shadowOf(game).receiveResult(consent, Activity.RESULT_OK, granted);
        // The granted data intent must reach the service as the DATA extra, which is recognised by
        // its "granted" action.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaVideoServices.class.getName(), service.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, service.getIntExtra("RESULT_CODE", 0));
        assertEquals("granted", ((Intent) service.getParcelableExtra("DATA")).getAction());
    }
}
