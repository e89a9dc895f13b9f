/*
 * Uploads a list of log files after fetching one Qiniu upload token, building each storage key
 * from the file name and the uid. All uploads start together, and each completion, success or
 * failure, increments a shared counter. Only the completion that brings the counter to the list
 * size calls the ListCallback. A token failure is reported at once with the still-empty URL list.
 */
package com.talvavia.snake.lib.upload;

import com.talvavia.snake.lib.upload.base.model.UploadResult;
import com.talvavia.snake.lib.upload.base.service.CallBack;
import com.talvavia.snake.lib.upload.qiniu.QiniuTokenServiceImpl;
import com.talvavia.snake.lib.upload.qiniu.model.QiniuToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传服务器log日志
 */
public class UploadLogUtil {
    /**
     * Each call keeps its own counter and list. synchronized covers only this start; upload callbacks
     * run later, outside it.
     */
    static private List<String> uploadUrl = new ArrayList<>();
    static private int uploadNum = 0;
    /**
     * Marker that splits a file name into log name and tag name when building the key.
     */
    private static final String LOG_TAG = "_tag_";

    /**
     * An empty filePathList makes fileSize zero, so no upload starts and no callback method is
     * called after the token arrives.
     */
    synchronized public static void uploadLogList(final String uid, final String Scene, final List<String> filePathList, final ListCallback callback) {
        final int fileSize = filePathList.size();
        final int[] uploadNum = {0};
        final List<String> uploadUrl = new ArrayList<>();
        QiniuTokenServiceImpl.create(1).getToken(new CallBack<QiniuToken>() {
            @Override
            public void onSuccess(QiniuToken token) {
                for (String filePath : filePathList) {
                    File fileLog = new File(filePath.trim());

                    int tagIndex = fileLog.getName().indexOf(LOG_TAG);
                    // 获取 tagName（截取的）
                    final String key;
                    // Example: uid 42 and file app_tag_net.log give tagIndex 3 and key
                    // snake_log_tag_net.log_u_42_app; a name starting with the marker has index 0
                    // and takes the plain branch.
                    if (tagIndex > 0) {
                        String tagName = fileLog.getName().substring(tagIndex + LOG_TAG.length());
                        String logName = fileLog.getName().substring(0, tagIndex);
                        key = "snake_log_tag_" + tagName + "_u_" + uid + "_" + logName;
                    } else {
                        key = "snake_log_" + uid + "_" + fileLog.getName();
                    }

                    UploadManager.builder()
                            .uploadParam(filePath, key)
                            .token(token)
                            .callback(new CallBack<UploadResult>() {
                                @Override
                                public void onSuccess(UploadResult data) {
                                    uploadNum[0]++;
                                    final String url = data.url;
                                    uploadUrl.add(url);
                                    if (uploadNum[0] == fileSize) {
                                        // Failed uploads bump the counter without adding a URL, so
                                        // a shorter list here means at least one upload failed.
                                        if (uploadUrl.size() == fileSize) {
                                            // The key passed is the one for the file whose upload
                                            // finished last.
                                            callback.onSuccess(key, uploadUrl);
                                        } else {
                                            callback.onFail("上传失败" + uploadUrl.size(), uploadUrl);
                                        }
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    uploadNum[0]++;
                                    if (uploadNum[0] == fileSize) {
                                        // Reached only when the final completion is itself a
                                        // failure; the URLs collected so far are still passed on.
                                        callback.onFail("上传失败-1", uploadUrl);
                                    }
                                }
                            }).upload();
                }
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg, uploadUrl);
            }
        });
    }

    public interface ListCallback {
        void onSuccess(String key, List<String> jsonToStringList);

        void onFail(String msg, List<String> uploadUrl);
    }
}
