/*
 * Collects a user id, avatar file path, error message and file size into an IllegalAvatarInfo
 * record and passes it to UploadApi for upload; the second overload sends a record that the caller
 * has already filled in.
 */
package com.talvavia.snake.lib.uncertain_class.illegal;

import com.talvavia.snake.net.http.api.UploadApi;

public class IllegalManager {
	public static void uploadIllegalAvatar(String illegal_uid, String file_path, String error, int fileSize){
		IllegalAvatarInfo info = new IllegalAvatarInfo();
		info.illegal_uid = illegal_uid;
		info.avatar = file_path;
		info.error_msg = error;
		info.setFileSize(fileSize);
		uploadIllegalAvatar(info);
	}

	public static void uploadIllegalAvatar(IllegalAvatarInfo info){
		UploadApi.upload_illegal_avatar(info);
	}
}
