/*
 * Picks one image, from the camera or the gallery, and processes it into an uploaded file or a
 * local path, all as an RxJava Single. Callers chain setters from newBuilder, then call select or
 * selectV2. Each of these first asks for permission, then opens PictureSelector through
 * openSelector. The chosen media then goes to processUri or processUriV2. There it is copied to a
 * fixed temporary file, rotated upright, compressed and size-checked, optionally cropped in
 * ClipActivity, and optionally uploaded through UploadManager. The result is a SelectData.
 * openSelector creates the shared CompositeDisposable that the processing observers register with,
 * and upload creates the shared progress dialog; cancel disposes the first and hides the second.
 */
package com.talvavia.snake.system.image.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.basic.PictureContentResolver;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.talvavia.bizcomm.R;
import com.talvavia.lib.clip.ClipActivity;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.lib.upload.UploadManager;
import com.talvavia.snake.lib.upload.base.model.UploadResult;
import com.talvavia.snake.lib.upload.base.service.CallBack;
import com.talvavia.snake.lib.upload.qiniu.QiniuTokenServiceImpl;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.resource.BitmapUtil;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.exception.ToastException;
import com.talvavia.snake.system.permission.PermissionHelper;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.ack.AckHandler;
import com.talvavia.snake.uiframework.ack.IOnActivityResult;
import com.talvavia.snake.utils.UriExtension;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorBuilder {
    private boolean clip = false;
    /**
     * Passed with uploadType to QiniuTokenServiceImpl.create when an upload starts.
     */
    private int tokenType = 0;
    /**
     * In select, false skips compression, cropping and upload and returns empty url and key. In
     * selectV2, false still compresses and crops but returns the local path instead of uploading.
     */
    private boolean upload = true;
    private boolean checkPictureSize = false;
    private int uploadType;
    private boolean compress = true;
    /**
     * Maximum size in bytes of the compressed file; only values above zero are checked, so the
     * default -1 disables the check.
     */
    private long compressLimitSize = -1;
    /**
     * Handed unchanged to PictureSelector's setSelectMaxFileSize for gallery picks.
     */
    private long selectLimitSize = 0;
    /**
     * Created lazily in openSelector, so it exists before processUri subscribes observers to it.
     */
    private CompositeDisposable disposable;
    private ProgressDialogUtil progressDialogUtil;
    /**
     * Lets the gallery offer GIFs. A picked GIF then skips compression and cropping and is
     * uploaded with an image wildcard type.
     */
    private boolean isObtainGif = false;
    /**
     * Only has effect together with isObtainGif; then non-square GIFs are filtered out of the
     * gallery.
     */
    private boolean isGifOnlyEqualRatio = false;
    private String gifOnlyEqualRatioTips;

    private ImageSelectorBuilder() {
    }

    /**
     * Disposes every chain registered with the shared disposable and hides an open upload dialog.
     * The field is reset to null, so the next openSelector creates a fresh container.
     */
    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        if (progressDialogUtil != null && progressDialogUtil.isShowing()) {
            progressDialogUtil.hideLoading();
        }
    }

    /**
     * 压缩图片
     */
    private Single<String> compressBmp(Activity context, Uri path, boolean isKeepPngFormat) {
        // Runs when subscribed, in order. The picked image is copied to the temp file, its EXIF
        // rotation is corrected, and it is recompressed in place. Then the size limit is checked.
        // The temp path is emitted.
        return Single.just(path).map(new Function<Uri, String>() {
            @Override
            public String apply(Uri uri) throws Throwable {
                String tempPath = getDataFromUri(context, uri);
                if (TextUtils.isEmpty(tempPath)) {
                    // getDataFromUri returns null on any copy failure, which ends up here as an
                    // empty path.
                    throw new NullPointerException(ResHelper.getString(R.string.sk_path_invalid));
                } else {
                    //校正角度
                    if (!BitmapUtil.rotateBitmapIfNeed(tempPath, BitmapUtil.getOrientation(tempPath))) {
                        throw new ToastException(ResHelper.getString(R.string.sk_picture_process_failed));
                    }

                    //压缩图片
                    compressPic(tempPath, isKeepPngFormat);


                    //检测大小限制
                    if (compressLimitSize > 0) {
                        File file = new File(tempPath);
                        if (file.exists() && file.length() > compressLimitSize) {
                            throw new ToastException(ResHelper.getString(R.string.sk_select_picture_over_limit));
                        }
                    }
                    return tempPath;
                }
            }
        });
    }

    /**
     * 压缩图片并检查尺寸
     */
    private void compressPic(String tempPath, boolean isKeepPngFormat) throws ToastException {
        try {
            // The file is decoded and written back over itself, so tempPath holds the compressed
            // image afterwards. PNG output is kept only if the file really is a PNG and the caller
            // asked to keep PNGs.
            Bitmap bitmapTemp = BitmapUtil.decodeBitmap(tempPath);
            BitmapUtil.compressBmpToFile(bitmapTemp, isPng(tempPath) && isKeepPngFormat, new File(tempPath));

            int picWidth = bitmapTemp.getWidth();
            int picHeight = bitmapTemp.getHeight();

            // Width and height are read before recycling, since the bitmap is not used after this.
            bitmapTemp.recycle();

            if (checkPictureSize) {
                // 等比例进行放大
                float ratio = Math.max((float) ScreenUtil.getScreenHeight() / picHeight, (float) ScreenUtil.getScreenWidth() / picWidth);
                //如果缩放后的宽高超过屏幕宽度的2倍
                float max = Math.max(picWidth * ratio, ratio * picHeight);
                if (max > 2 * ScreenUtil.getScreenWidth()) {
                    throw new ToastException(ResHelper.getString(R.string.sk_unsupport_picture_ratio));
                }
            }


        } catch (Throwable e) {
            // A ToastException keeps its own message. Any other failure, such as a decode error,
            // becomes the generic processing-failed toast.
            if (e instanceof ToastException) {
                throw e;
            } else {
                throw new ToastException(ResHelper.getString(R.string.sk_picture_process_failed));
            }
        }
    }

    /**
     * 获取处理后的路径
     */
    private String getDataFromUri(Context context, Uri uri) {
        // A content scheme URI is read through the content resolver; anything else is treated as a
        // plain file path. Either way the bytes are copied to the single fixed temp path.
        try {
            String path = uri.toString();
            InputStream is;
            if (PictureMimeType.isContent(path)) {
                is = PictureContentResolver.openInputStream(context, uri);
            } else {
                is = new FileInputStream(path);
            }

            File destFile = new File(getDestPath());
            // Deleting and recreating the file means an earlier selection's data never mixes with
            // the new copy. Every call reuses and overwrites the same file.
            FileUtil.deleteFile(destFile);
            FileUtil.createFile(destFile);
            FileIOUtil.copyFile(is, getDestPath());
            return getDestPath();
        } catch (Throwable e) {
            // Any failure is logged and turned into a null return, which the caller reports as an
            // invalid path.
            e.printStackTrace();
        }
        return null;
    }

    private boolean isPng(String tempPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // Bounds-only decoding reads just the header, filling outMimeType without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            InputStream inFile;
            if (PictureMimeType.isContent(tempPath)) {
                inFile = PictureContentResolver.openInputStream(PictureAppMaster.getInstance().getAppContext(), Uri.parse(tempPath));
            } else {
                inFile = new FileInputStream(tempPath);
            }
            try (InputStream in = inFile) {
                BitmapFactory.decodeStream(in, null, options);
            }
            String outMimeType = options.outMimeType;
            // An unknown type or any read error counts as not PNG, so the image is then compressed
            // in the default format.
            return outMimeType != null && outMimeType.contains(PictureMimeType.ofPNG());
        } catch (Exception ignored) {
            return false;
        }
    }


    private Single<String> cropImage(Activity activity, String sourcePath, boolean isKeepPng) {
        // Launches ClipActivity with request code 102 and the source path, and waits for its
        // result. A returned clip_path is emitted. If result data comes back without a path, the
        // error is clip-failed. No result data at all is treated as the user cancelling.
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<String> emitter) throws Throwable {
                Intent intent = new Intent(activity, ClipActivity.class);
                intent.putExtra("image_path", sourcePath);
                // PNG is kept through the crop only when the source is really PNG and the caller
                // asked for it, the same rule used for compression.
                intent.putExtra("keep_png", isPng(sourcePath) && isKeepPng);
                AckHandler.start(activity, intent, 102, new IOnActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                        if (data != null) {
                            String clipPath = data.getStringExtra("clip_path");
                            if (TextUtils.isEmpty(clipPath)) {
                                emitter.onError(new NullPointerException(ResHelper.getString(R.string.sk_picture_clip_failed)));
                            } else {
                                emitter.onSuccess(clipPath);
                            }
                        } else {
                            emitter.onError(new ToastException(ResHelper.getString(R.string.ps_cancel)));
                        }
                    }
                });
            }
        });
    }

    private String getDestPath() {
        // One fixed file under the image folder. It is shared by every selection and overwritten
        // each time.
        return FileContracts.IMG_BASE_FOLDER + "head_temp";
    }

    public static ImageSelectorBuilder newBuilder() {
        return new ImageSelectorBuilder();
    }

    /**
     * 单图,不返回裁剪后的图片Uri
     */
    public Single<SelectData> select(Activity activity, boolean isTakePicture) {
        // Keeps JPEG output for PNGs and opens settings on permission denial, through the
        // four-argument select.
        return select(activity, isTakePicture, false);
    }


    private Single<List<LocalMedia>> openSelector(Activity activity, boolean isTakePicture) {
        // Created here rather than in the constructor; cancel can null it, and the next selection
        // recreates it.
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }
        return Single.create(new SingleOnSubscribe<List<LocalMedia>>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<List<LocalMedia>> emitter) throws Throwable {
                // The camera branch ignores the gallery options (size limit, GIF handling,
                // filters); it only returns the captured photo.
                if (isTakePicture) {
                    PictureSelector.create(activity)
                            //执行拍照
                            .openCamera(SelectMimeType.ofImage())
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onCancel() {
                                    // Both camera callbacks put the activity back into sensor
                                    // landscape, whether the capture succeeds or is cancelled.
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                    emitter.onError(new ToastException(ResHelper.getString(R.string.ps_cancel)));
                                }

                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // An empty or null camera result is reported as a selection
                                    // failure, not as a cancel.
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                    if (result != null && result.size() > 0) {
                                        emitter.onSuccess(result);
                                    } else {
                                        emitter.onError(new NullPointerException(ResHelper.getString(R.string.sk_picture_select_failed)));
                                    }
                                }
                            });
                } else {
                    PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                    PictureSelector.create(activity)
                            .openGallery(SelectMimeType.ofImage())
                            .setMaxSelectNum(1)
                            .setSelectMaxFileSize(selectLimitSize)
                            .setSelectorUIStyle(selectorStyle)
                            .isGif(isObtainGif)
                            .setSelectFilterListener(media -> {
                                // Only square GIFs may be picked when isGifOnlyEqualRatio is set; the
                                // served selector has no such switch, so others are filtered here
                                // with the same tip.
                                if (isObtainGif && isGifOnlyEqualRatio && PictureMimeType.isHasGif(media.getMimeType())
                                        && media.getWidth() != media.getHeight()) {
                                    if (!TextUtils.isEmpty(gifOnlyEqualRatioTips)) {
                                        ToastUtil.show(gifOnlyEqualRatioTips);
                                    }
                                    // Returning true hides this media from the gallery; false
                                    // keeps it selectable.
                                    return true;
                                }
                                return false;
                            })
                            .setSelectLimitTipsListener((Context context, LocalMedia media, SelectorConfig config, int limitType) -> {
                                // 14: 限制只能选择等比例的GIF
                                if (isObtainGif && isGifOnlyEqualRatio && limitType == 14) {
                                    // Without tip text the library's own limit tip is used; with
                                    // it, our toast replaces the library's.
                                    if (TextUtils.isEmpty(gifOnlyEqualRatioTips)) {
                                        return false;
                                    }
                                    ToastUtil.show(gifOnlyEqualRatioTips);
                                    return true;
                                }
                                return false;
                            })
                            .isDisplayCamera(false)
                            .isPageStrategy(false)
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    if (result != null && result.size() > 0) {
                                        emitter.onSuccess(result);
                                    } else {
                                        emitter.onError(new NullPointerException(ResHelper.getString(R.string.sk_picture_select_failed)));
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    emitter.onError(new ToastException(ResHelper.getString(R.string.ps_cancel)));
                                }
                            });
                }
            }
        });
    }

    private Single<SelectData> processUri(Activity activity, List<LocalMedia> selectList, boolean isKeepPng) {
        return Single.create(new SingleOnSubscribe<SelectData>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<SelectData> emitter) throws Throwable {
                // Only the first media is processed. An empty list fails with the selection-failed
                // toast.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(0);
                    // SelectData always carries this picked URI, never the compressed or cropped
                    // copy; those appear only through the upload result.
                    Uri uri = Uri.parse(media.getPath());

                    if (upload) {
                        // A file counts as GIF by its MIME type or its path, but only when GIFs
                        // were enabled.
                        boolean isGif = isObtainGif && (PictureMimeType.isHasGif(media.getMimeType()) || PictureMimeType.isUrlHasGif(media.getPath()));
                        Single<String> pathSingle;
                        if (compress && !isGif) {
                            pathSingle = compressBmp(activity, uri, isKeepPng);
                        } else {
                            // GIFs and uncompressed images use the resolved file path directly.
                            // The string concatenation keeps the value non-null, which Single.just
                            // requires; a null path becomes the text null.
                            pathSingle = Single.just("" + UriExtension.getUriPath(activity, uri));
                        }
                        pathSingle.flatMap(new Function<String, SingleSource<UploadResult>>() {
                            @Override
                            public SingleSource<UploadResult> apply(String compressPath) throws Throwable {
                                // Cropping runs after compression, on the compressed temp file.
                                // GIFs are never cropped, so the cropped upload always passes
                                // false for the GIF type.
                                if (clip && !isGif) {
                                    Single<String> clip;
                                    clip = cropImage(activity, compressPath, isKeepPng);
                                    return clip.flatMap(new Function<String, SingleSource<UploadResult>>() {
                                        @Override
                                        public SingleSource<UploadResult> apply(String clipPath) throws Throwable {
                                            return upload(activity, clipPath, false);
                                        }
                                    });
                                } else {
                                    return upload(activity, compressPath, isGif);
                                }
                            }
                        }).subscribe(new SimpleSingleObserver<UploadResult>(disposable) {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                emitter.onError(e);
                            }

                            @Override
                            public void onSuccess(UploadResult uploadResult) {
                                super.onSuccess(uploadResult);
                                emitter.onSuccess(new SelectData(uri, media.getMimeType(), uploadResult.url, uploadResult.key));
                            }
                        });

                    } else {
                        // With upload disabled, compression and cropping are skipped and the URL
                        // and key are empty strings.
                        emitter.onSuccess(new SelectData(uri, media.getMimeType(), "", ""));
                    }

                } else {
                    emitter.onError(new ToastException(ResHelper.getString(R.string.sk_picture_select_failed)));
                }
            }
        });
    }

    private Single<UploadResult> upload(Context context, String imgPath, boolean isUploadAsGif) {
        return Single.create(new SingleOnSubscribe<UploadResult>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<UploadResult> emitter) throws Throwable {
                // One dialog instance is created lazily and reused by every upload of this
                // builder.
                if (progressDialogUtil == null) {
                    progressDialogUtil = new ProgressDialogUtil();
                }
                progressDialogUtil.showLoading(context, ResHelper.getString(R.string.sk_uploading), false);
                // GIF uploads declare the image wildcard type; other uploads pass null and leave
                // the type to the upload library.
                UploadManager.builder().uploadParam(imgPath, null, isUploadAsGif ? "image/*" : null)
                        .tokenService(QiniuTokenServiceImpl.create(tokenType, uploadType)).upload(new CallBack<UploadResult>() {
                            @Override
                            public void onFail(String err) {
                                // The dialog is hidden on both outcomes before the emitter is
                                // called. The failure text from the callback is dropped in favour
                                // of a generic upload-failed toast.
                                progressDialogUtil.hideLoading();
                                emitter.onError(new ToastException(ResHelper.getString(R.string.sk_upload_failed)));
                            }

                            @Override
                            public void onSuccess(UploadResult uploadResult) {
                                progressDialogUtil.hideLoading();
                                emitter.onSuccess(uploadResult);
                            }
                        });
            }
        });
    }

    public ImageSelectorBuilder setCheckPictureSize(boolean checkPictureSize) {
        this.checkPictureSize = checkPictureSize;
        return this;
    }

    public ImageSelectorBuilder setClip(boolean clip) {
        this.clip = clip;
        return this;
    }

    public ImageSelectorBuilder setCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public ImageSelectorBuilder setCompressLimitSize(long compressLimitSize) {
        this.compressLimitSize = compressLimitSize;
        return this;
    }

    public ImageSelectorBuilder setGifOnlyEqualRatio(boolean gifOnlyEqualRatio) {
        isGifOnlyEqualRatio = gifOnlyEqualRatio;
        return this;
    }

    public ImageSelectorBuilder setGifOnlyEqualRatioTips(String gifOnlyEqualRatioTips) {
        this.gifOnlyEqualRatioTips = gifOnlyEqualRatioTips;
        return this;
    }

    public ImageSelectorBuilder setObtainGif(boolean obtainGif) {
        isObtainGif = obtainGif;
        return this;
    }

    public ImageSelectorBuilder setSelectLimitSize(long selectLimitSize) {
        this.selectLimitSize = selectLimitSize;
        return this;
    }

    public ImageSelectorBuilder setTokenType(int tokenType) {
        this.tokenType = tokenType;
        return this;
    }

    public ImageSelectorBuilder setUpload(boolean upload) {
        this.upload = upload;
        return this;
    }

    public ImageSelectorBuilder setUploadType(int uploadType) {
        this.uploadType = uploadType;
        return this;
    }

    public Single<SelectData> select(Activity activity, boolean isTakePicture, boolean isKeepPng) {
        // Passes true for openSettingIfDeny, so a denied permission may send the user to the
        // settings screen.
        return select(activity, isTakePicture, isKeepPng, true);
    }

    /**
     * 单图,不返回裁剪后的图片Uri
     */
    public Single<SelectData> selectV2(Activity activity, boolean isTakePicture, boolean isKeepPng) {
        Single<Boolean> permission;
        if (isTakePicture) {
            // Unlike select, the permission helpers are called without an openSettingIfDeny flag.
            permission = PermissionHelper.requestCameraPermission(activity);
        } else {
            permission = PermissionHelper.requestStoragePermission(activity, 1);
        }
        return permission.flatMap(new Function<Boolean, SingleSource<List<LocalMedia>>>() {
                    @Override
                    public SingleSource<List<LocalMedia>> apply(Boolean isGrant) throws Throwable {
                        if (isGrant) {
                            return openSelector(activity, isTakePicture);
                        } else {
                            // A denied permission ends the chain with a toast naming the camera or
                            // the gallery, before any selector opens.
                            return Single.error(new ToastException(ResHelper.getString(isTakePicture ? R.string.sk_cannot_access_camera : R.string.sk_cannot_access_gallery)));
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<List<LocalMedia>, SingleSource<SelectData>>() {
                    @Override
                    public SingleSource<SelectData> apply(List<LocalMedia> localMedia) throws Throwable {
                        return processUriV2(activity, localMedia, isKeepPng);
                    }
                });
    }

    /**
     * Follows the same steps as processUri, except that the upload flag is checked only at the
     * end. With upload off, the image is still compressed and cropped, and its local path is
     * returned inside an UploadResult whose first argument is empty.
     */
    private Single<SelectData> processUriV2(Activity activity, List<LocalMedia> selectList, boolean isKeepPng) {
        return Single.create(new SingleOnSubscribe<SelectData>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<SelectData> emitter) throws Throwable {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(0);
                    Uri uri = Uri.parse(media.getPath());

                    boolean isGif = isObtainGif && (PictureMimeType.isHasGif(media.getMimeType()) || PictureMimeType.isUrlHasGif(media.getPath()));
                    Single<String> pathSingle;
                    if (compress && !isGif) {
                        pathSingle = compressBmp(activity, uri, isKeepPng);
                    } else {
                        pathSingle = Single.just("" + UriExtension.getUriPath(activity, uri));
                    }

                    pathSingle.flatMap(new Function<String, SingleSource<UploadResult>>() {
                        @Override
                        public SingleSource<UploadResult> apply(String compressPath) throws Throwable {
                            if (clip && !isGif) {
                                Single<String> clip;
                                clip = cropImage(activity, compressPath, isKeepPng);
                                return clip.flatMap(new Function<String, SingleSource<UploadResult>>() {
                                    @Override
                                    public SingleSource<UploadResult> apply(String clipPath) throws Throwable {
                                        if (upload) {
                                            return upload(activity, clipPath, false);
                                        } else {
                                            // The cropped file's local path goes back in place of
                                            // an uploaded result. SelectData then carries it
                                            // through the url and key fields.
                                            return Single.just(new UploadResult("", clipPath));
                                        }
                                    }
                                });
                            } else {
                                if (upload) {
                                    return upload(activity, compressPath, isGif);
                                } else {
                                    return Single.just(new UploadResult("", compressPath));
                                }
                            }
                        }
                    }).subscribe(new SimpleSingleObserver<UploadResult>(disposable) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            emitter.onError(e);
                        }

                        @Override
                        public void onSuccess(UploadResult uploadResult) {
                            super.onSuccess(uploadResult);
                            emitter.onSuccess(new SelectData(uri, media.getMimeType(), uploadResult.url, uploadResult.key));
                        }
                    });

                } else {
                    emitter.onError(new ToastException(ResHelper.getString(R.string.sk_picture_select_failed)));
                }
            }
        });
    }


    /**
     * 单图,不返回裁剪后的图片Uri
     */
    public Single<SelectData> select(Activity activity, boolean isTakePicture, boolean isKeepPng, boolean openSettingIfDeny) {
        // The camera needs camera permission and the gallery needs storage permission.
        // openSettingIfDeny is forwarded to the permission helper.
        Single<Boolean> permission;
        if (isTakePicture) {
            permission = PermissionHelper.requestCameraPermission(activity, openSettingIfDeny);
        } else {
            permission = PermissionHelper.requestStoragePermission(activity, 1, openSettingIfDeny);
        }
        return permission.flatMap(new Function<Boolean, SingleSource<List<LocalMedia>>>() {
                    @Override
                    public SingleSource<List<LocalMedia>> apply(Boolean isGrant) throws Throwable {
                        if (isGrant) {
                            return openSelector(activity, isTakePicture);
                        } else {
                            return Single.error(new ToastException(ResHelper.getString(isTakePicture ? R.string.sk_cannot_access_camera : R.string.sk_cannot_access_gallery)));
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<List<LocalMedia>, SingleSource<SelectData>>() {
                    @Override
                    public SingleSource<SelectData> apply(List<LocalMedia> localMedia) throws Throwable {
                        // Uses processUri, so with upload turned off this path returns the raw
                        // pick with empty URL and key.
                        return processUri(activity, localMedia, isKeepPng);
                    }
                });
    }


}
