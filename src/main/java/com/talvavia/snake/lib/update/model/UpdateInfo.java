package com.talvavia.snake.lib.update.model;

/**
 * Answer of the upgrade server (Gson model): whether a newer APK exists, where to download it, its
 * notes and its Qiniu etag for checking a downloaded file.
 */
public class UpdateInfo {
    public boolean need_update;
    public String download_url;
    public String release_notes;
    /**
     * Text shown instead of release_notes when present.
     */
    public String message;
    public String qiniu_file_hash;
    public boolean force_update;

    public boolean isForceUpdate() {
        return force_update;
    }
}
