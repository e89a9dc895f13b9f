/*
 * Writes files of known size under the image, download and skin folders, then reads the reported
 * cache size and runs clearCache. It waits for the callback and checks that the image and download
 * files are gone while the skin file stays. The reported size must drop by exactly the 160 bytes
 * deleted. There is no test base class; only the folder paths and the helper are used.
 */
package com.talvavia.snake.module.setting.basic;

import android.os.Looper;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings' clear-cache action: the size it reports and what it deletes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClearCacheHelperTest {

    @Test
    public void clearingDeletesTheCacheFoldersItCounted() throws Exception {
        File image = write(new File(FileContracts.IMG_BASE_FOLDER, "a.png"), 100);
        File nested = write(new File(FileContracts.DOWNLOAD_BASE_FOLDER, "pkg/b.bin"), 60);
        File kept = write(new File(FileContracts.SKIN_BASE_FOLDER, "c.bin"), 10);
        long before = ClearCacheHelper.getCacheTotalSize();
        // The check uses >= 160 rather than == because the folders may already hold other files;
        // the last assert is made against this same reading.
        assertTrue("nested files are counted: " + before, before >= 160);

        AtomicReference<String> result = new AtomicReference<>();
        ClearCacheHelper.clearCache(new BaseHandler.Callback() {
            @Override
            public void onSuccess(Object data, String msg) {
                result.set("ok " + msg);
            }

            @Override
            public void onFail(String msg) {
                result.set("fail " + msg);
            }
        });
        // Each turn runs main-looper tasks due within 10 ms and then sleeps 10 ms for work off
        // that thread. The loop stops at the first result or after 2000 turns.
        for (int i = 0; i < 2000 && result.get() == null; i++) { // up to ~20 s: a busy machine's disk
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        assertEquals("ok 清理完毕～", result.get());
        assertFalse(image.exists());
        assertFalse(nested.exists());
        assertTrue("skins are no cache", kept.exists());
        // Only the 100 + 60 bytes leave the count, whatever the folders held before.
        assertEquals(before - 160, ClearCacheHelper.getCacheTotalSize());
    }

    /**
     * Creates any missing parent folders, such as "pkg" under the download folder, then writes
     * that many zero bytes, replacing any file with the same name.
     */
    private static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }
}
