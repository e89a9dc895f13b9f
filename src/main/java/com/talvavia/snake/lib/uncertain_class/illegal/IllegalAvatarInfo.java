package com.talvavia.snake.lib.uncertain_class.illegal;

/**
 * Report of an avatar that failed to load, sent to the server as JSON (Gson field names).
 */
public class IllegalAvatarInfo {
    public String illegal_uid;
    public String avatar;
    public String error_msg;
    public int file_size;

    public void setFileSize(int fileSize) {
        this.file_size = fileSize;
    }
}
