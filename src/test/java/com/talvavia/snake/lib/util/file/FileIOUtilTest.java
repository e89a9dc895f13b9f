/*
 * Checks that FileIOUtil.safeCopyFile reports failure when its source path does not exist and that
 * it leaves the bytes of an existing destination file as they were.
 */
package com.talvavia.snake.lib.util.file;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** FileIOUtil's copies, as the record preview saves a video to the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileIOUtilTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aMissingSourceLeavesTheExistingDestinationAlone() throws Exception {
        // The destination is created and filled before the copy, so any truncation or overwrite by
        // the failed copy would show up as changed content.
        File dest = dir.newFile("saved.mp4");
        Files.write(dest.toPath(), "earlier video".getBytes(StandardCharsets.UTF_8));

        // gone.mp4 is never created in the temporary folder, so the source path points at nothing.
        boolean copied = FileIOUtil.safeCopyFile(new File(dir.getRoot(), "gone.mp4").getPath(), dest.getPath());

        assertFalse(copied);
        assertEquals("earlier video", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
    }
}
