/*
 * Provides static entry points that pick an image through ImageSelectorBuilder, with presets for
 * avatars from the camera or gallery, general pictures and verification pictures. Each open...For
 * method only configures the selector and returns its Single. Each open...Upload method subscribes
 * to one of these and shows the error message as a toast on failure. On success, the avatar and
 * verification flows post an AvatarUploadedEvent with the local path and upload URL. The
 * general-picture flow instead uploads again through PictureApi with the selection's upload key
 * and posts a PictureUploadEvent with the returned pictures.
 */
package com.talvavia.snake.lib.clip;

import android.app.Activity;

import com.luck.picture.lib.config.PictureMimeType;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.user.PictureInfo;
import com.talvavia.snake.model.eventbus.PictureUploadEvent;
import com.talvavia.snake.model.eventbus.home.other.AvatarUploadedEvent;
import com.talvavia.snake.net.http.api.PictureApi;
import com.talvavia.snake.net.http.handler.user.PictureUploadHandler;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.selector.ImageSelectorBuilder;
import com.talvavia.snake.system.image.selector.SelectData;
import com.talvavia.snake.utils.UriExtension;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ImageChooser {

    //打开系统相机并裁剪上传头像
    public static Single<SelectData> openCameraForAvatar(Activity activity) {
        // Clipping and upload are on, with upload type 2 and token type 0. select is given true
        // here and false by the gallery presets.
        return ImageSelectorBuilder.newBuilder()
                .setClip(true)
                .setUpload(true)
                .setUploadType(2)
                .setTokenType(0)
                .select(activity, true);
    }

    //打开系统相机并裁剪上传头像
    public static void openCameraUploadAvatar(Activity activity) {
        // The subscription is not kept, so nothing in this class disposes it.
        openCameraForAvatar(activity)
                .subscribe(new SimpleSingleObserver<SelectData>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(SelectData selectData) {
                        super.onSuccess(selectData);
                        // The path is passed on exactly as returned, without the "" concatenation
                        // used in the gallery flows.
                        String localUrl = UriExtension.getUriPath(activity, selectData.originUri);
                        AvatarUploadedEvent event = new AvatarUploadedEvent(localUrl, selectData.uploadUrl);
                        EventBus.getDefault().post(event);
                    }
                });
    }

    public static Single<SelectData> openGalleryForAvatar(Activity activity, boolean isGif){
        return ImageSelectorBuilder.newBuilder()
                .setClip(true)
                .setCompress(true)
                .setSelectLimitSize(isGif ? 4 * 1024 * 1024: 0)
                .setObtainGif(isGif)
                .setGifOnlyEqualRatio(isGif)
                .setGifOnlyEqualRatioTips(ResHelper.getString(R.string.sk_incorrect_gif_ratio_toast))
                .setUpload(true)
                .setUploadType(2)
                .setTokenType(0)
                .select(activity, false);
    }

    //打开系统相册并裁剪上传头像
    public static void openGalleryUploadAvatar(Activity activity, boolean isGif){
        openGalleryForAvatar(activity, isGif)
                .subscribe(new SimpleSingleObserver<SelectData>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(SelectData selectData) {
                        super.onSuccess(selectData);
                        // Concatenating with "" turns a null path into the string "null" instead
                        // of null.
                        String localUrl = "" + UriExtension.getUriPath(activity, selectData.originUri);
                        // True only when a GIF was requested and either the MIME type or the
                        // upload URL marks the result as a GIF. For example, isGif true with a PNG
                        // picked gives false.
                        boolean isActualGif = isGif
                                && (PictureMimeType.isHasGif(selectData.mineType)
                                || PictureMimeType.isUrlHasGif(selectData.uploadUrl));
                        AvatarUploadedEvent event = new AvatarUploadedEvent(localUrl, selectData.uploadUrl, isActualGif);
                        EventBus.getDefault().post(event);
                    }
                });
    }

    //打开系统相册
    public static Single<SelectData> openGalleryForPicture(Activity activity) {
        // Defaults to also offering GIFs.
        return openGalleryForPicture(activity, true);
    }

    //打开系统相册
    public static Single<SelectData> openGalleryForPicture(Activity activity, boolean obtainGif){
        // No clipping, and token type 1 where the avatar presets use 0. The obtainGif flag is
        // passed on to select.
        return ImageSelectorBuilder.newBuilder()
                .setClip(false)
                .setUpload(true)
                .setUploadType(2)
                .setTokenType(1)
                .select(activity, false, false, obtainGif);
    }

    //打开系统相册并上传图片用于认证
    public static Single<SelectData> openGalleryForVerifyPicture(Activity activity){
        // Uses upload type 4. Images over 2 * 1024 * 1024 = 2097152 bytes are compressed.
        return ImageSelectorBuilder.newBuilder()
                .setClip(false)
                .setUpload(true)
                .setCompressLimitSize(2 * 1024 * 1024)//超过2M就压缩
                .setUploadType(4)
                .setTokenType(0)
                .select(activity, false);
    }

    //打开系统相册并上传图片用于认证
    public static void openGalleryUploadVerifyPicture(Activity activity) {
        openGalleryForVerifyPicture(activity)
                .subscribe(new SimpleSingleObserver<SelectData>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(SelectData selectData) {
                        super.onSuccess(selectData);
                        String localUrl = "" + UriExtension.getUriPath(activity, selectData.originUri);
                        // Posts the same event type as the avatar flows, using the two-argument
                        // constructor.
                        AvatarUploadedEvent event = new AvatarUploadedEvent(localUrl, selectData.uploadUrl);
                        EventBus.getDefault().post(event);
                    }
                });
    }

    //打开系统相册并上传图片
    public static void openGalleryUploadPicture(Activity activity) {
        openGalleryForPicture(activity)
                .subscribe(new SimpleSingleObserver<SelectData>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(SelectData selectData) {
                        super.onSuccess(selectData);
                        // The selection is followed by a second request that uses its uploadKey.
                        // The pictures from a successful call are posted with code 0, and a
                        // failure shows its message as a toast.
                        PictureApi.uploadPicture(selectData.uploadKey,
                                new PictureUploadHandler.Callback() {
                                    @Override
                                    public void onSuccess(ArrayList<PictureInfo> pictures) {
                                        PictureUploadEvent event = new PictureUploadEvent(0);
                                        event.pictureInfos = pictures;
                                        EventBus.getDefault().post(event);
                                    }
                                    @Override
                                    public void onFail(String msg) {
                                        ToastUtil.show(msg);
                                    }
                                });
                    }
                });
    }

}
