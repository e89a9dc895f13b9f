/*
 * Drives ClipActivity through Robolectric with an image_path extra, once confirming the crop and
 * once backing out. A confirm must finish with RESULT_OK and return the saved crop file's path as
 * "clip_path". It must also report that same path to the IClipService registered through
 * ClipLibUtil. A back press must finish with RESULT_CANCELED. UtilConfig is set up before each
 * test and the service registration cleared after it, because both are static state that would
 * otherwise reach other tests.
 */
package com.talvavia.lib.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.talvavia.lib.clip.service.ClipLibUtil;
import com.talvavia.lib.clip.service.IClipService;
import com.talvavia.snake.lib.util.UtilConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image crop screen as the image selector starts it: "image_path" in, the cropped file's
 * path back as "clip_path".
 */
@RunWith(RobolectricTestRunner.class)
// The crop screen only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class ClipActivityTest {
    /**
     * Gives each test a fresh directory, used both for the source image and as the image base path
     * where the crop should land.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // what the app's start sets before any screen opens (the screen helpers read it)
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        // The registration is static, so it is reset to null to keep the confirm test's anonymous
        // service out of later tests.
        ClipLibUtil.registerIClipService(null);
    }

    @Test
    public void confirmingSavesTheCropAndReturnsItsPath() throws Exception {
        // Points the crop output at the temporary folder, so the startsWith check below can
        // confirm where the file was written.
        UtilConfig.setImageBasePath(tmp.getRoot().getPath() + "/");
        File photo = tmp.newFile("photo.png");
        // A 200x300 solid red PNG gives the screen an image it can decode; the colour itself is
        // never checked.
        Bitmap image = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> told = new ArrayList<>();
        // Records each path the screen reports; told.get(0) is later compared with the path in the
        // result intent.
        ClipLibUtil.registerIClipService(new IClipService() {
            @Override
            public void setResultPath(String path) {
                told.add(path);
            }

            @Override
            public String getResultPath() {
                return told.isEmpty() ? "" : told.get(0);
            }
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipActivity.class)
                .putExtra("image_path", photo.getPath()).putExtra("keep_png", true);
        ClipActivity activity = Robolectric.buildActivity(ClipActivity.class, intent).setup().visible().get();
        // A click on the title bar's right text is the confirm action that saves the crop and
        // finishes the screen.
        activity.findViewById(R.id.clip_title_right_text).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String clipPath = shadow.getResultIntent().getStringExtra("clip_path");
        assertEquals(clipPath, told.get(0));
        File clip = new File(clipPath);
        assertTrue(clip.getPath().startsWith(tmp.getRoot().getPath()));
        assertTrue(clip.length() > 0);
    }

    @Test
    public void backLeavesWithoutAResult() {
        // The path names no file, so this shows that back works even when no image could be
        // loaded.
        ClipActivity activity = Robolectric.buildActivity(ClipActivity.class,
                new Intent().putExtra("image_path", "/no/such/file.png")).setup().get();
        activity.findViewById(R.id.clip_title_back_image).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
