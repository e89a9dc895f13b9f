/*
 * FileProvider subclass whose static helper turns a file path into a content URI, choosing the
 * authority by build channel.
 */
package com.talvavia.snake.app;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;

import java.io.File;

public class SnakeFileProvider extends FileProvider {

    /**
     * For the one channel that StringUtil.equal matches here, the authority is the package name
     * plus ".fileprovider"; for every other channel it is the package name plus ".provider", so
     * package "a.b" gives "a.b.provider". The authority must match a provider declared in the
     * manifest, and the file must lie under that provider's configured paths, or getUriForFile
     * throws.
     */
    public static Uri getFileUriForFile(Context p_ctx, String p_file_path) {
        if (StringUtil.equal(PacketUtil.getChannel(), "flyme")) {
            return FileProvider.getUriForFile(p_ctx, p_ctx.getApplicationContext().getPackageName() + ".fileprovider", new File(p_file_path));
        } else {
            return FileProvider.getUriForFile(p_ctx, p_ctx.getApplicationContext().getPackageName() + ".provider", new File(p_file_path));
        }
    }
}
