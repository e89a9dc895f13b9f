/*
 * Uploads picture files to Qiniu and exposes the outcome as an Observable that emits one list of
 * URLs and then completes. Uploads start together inside Observable.create, each with its own
 * token service, and a shared countdown decides which callback emits.
 */
package com.talvavia.snake.lib.upload;

import com.talvavia.snake.lib.upload.base.model.UploadResult;
import com.talvavia.snake.lib.upload.base.service.CallBack;
import com.talvavia.snake.lib.upload.qiniu.QiniuTokenServiceImpl;
import com.talvavia.snake.net.ServerTimeHelper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadUtil {

    public static final String Scene_Report = "report";


    /**
     * Uses the scene name default as the key prefix.
     */
    public static Observable<List<String>> uploadPictures(List<String> filePaths) {
        return uploadPictures("default", filePaths);
    }


    /**
     * 上传图片
     *
     * @param filePaths [必填] 上传文件路径集合
     * @return 上传成功的图片地址列表
     */
    public static Observable<List<String>> uploadPictures(final String scene, final List<String> filePaths) {

        // Never signals an error: failed uploads are left out, so the list can be shorter than
        // filePaths, and URLs appear in completion order.
        return Observable.create((ObservableEmitter<List<String>> emitter) -> {
            List<String> url_list = new ArrayList<>();
            if (filePaths == null || filePaths.size() == 0) {
                emitter.onNext(url_list);
                emitter.onComplete();
                return;
            }

            // Starts at the number of files; whichever completion brings it to zero emits the
            // list.
            AtomicInteger uploadCount = new AtomicInteger(filePaths.size());

            for (int i = 0; i < filePaths.size(); i++) {
                String filePath = filePaths.get(i);
                int index = filePath.lastIndexOf(".");
                String end = "";
                if (index >= 0) {
                    end = filePath.substring(index);
                }

                // The key joins scene, index and corrected server time; scene report, index 2 and
                // time 5000 give report25000.
                UploadManager.builder()
                        .uploadParam(filePath, scene + i + ServerTimeHelper.getCorrectTime())
                        .tokenService(QiniuTokenServiceImpl.create(1))
                        .upload(new CallBack<UploadResult>() {
                            @Override
                            public void onSuccess(UploadResult data) {
                                url_list.add(data.url);

                                if (uploadCount.decrementAndGet() <= 0) {
                                    emitter.onNext(url_list);
                                    emitter.onComplete();
                                }

                            }

                            @Override
                            public void onFail(String msg) {

                                // A failure still counts down; otherwise one failed upload would
                                // leave the Observable never completing.
                                if (uploadCount.decrementAndGet() <= 0) {
                                    emitter.onNext(url_list);
                                    emitter.onComplete();
                                }

                            }
                        });
            }
        });
    }

}
