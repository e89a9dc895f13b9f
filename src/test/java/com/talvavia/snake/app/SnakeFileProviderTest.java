package com.talvavia.snake.app;

import android.app.Application;
import android.net.Uri;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** A recorded match is handed to the video view and to share targets as a content URI of the app's provider. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SnakeFileProviderTest extends TestSupport.FreshStart {

    @Test
    public void aScreenRecordingIsServedThroughTheAppsProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(FileContracts.SCREEN_RECORD_FOLDER, "match.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), "frames".getBytes(StandardCharsets.UTF_8));

        Uri uri = SnakeFileProvider.getFileUriForFile(app, video.getAbsolutePath());

        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        // the provider's paths (util_provider_paths) cover the app's external files, where recordings go
        assertEquals("/external_files/screen_record/match.mp4", uri.getPath());
    }
}
