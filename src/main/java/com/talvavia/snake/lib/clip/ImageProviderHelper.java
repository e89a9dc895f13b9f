/*
 * Gets one image from the system camera or a gallery picker through startActivityForResult and
 * reports it as an ImageGotEvent on EventBus. Each path first asks PermissionRequestHelper for a
 * permission, and a refusal posts ImageGotEvent(null). The camera writes to a fixed file under
 * FileContracts.IMG_BASE_FOLDER, exposed through a FileProvider whose authority depends on the
 * channel. The host Activity must forward its onActivityResult to the one here, which claims the
 * two request codes and turns the result into a Uri.
 */
package com.talvavia.snake.lib.clip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.eventbus.home.other.ImageGotEvent;
import com.talvavia.snake.system.permission.PermissionRequestHelper;
import com.talvavia.snake.ui.dialog.InnerDialogUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 目标：从系统相机和相册获取图片
 */
public class ImageProviderHelper {
    /**
     * 调用系统相机 requestCode
     */
    public static final int BY_CAMERA = 106;
    /**
     * 打开系统相册 requestCode
     */
    public static final int BY_PHOTO_ALBUM = 107;

    /**
     * Receives null when the user cancels or when the result has no image.
     */
    public interface ImageChooserCallback {
        void onImageGot(Uri url);
    }

    /**
     * 获取系统照相机或相册图片
     */
    public static void getPicture(Context context) {
        InnerDialogUtil.showItemSelectDialog(context, new String[]{"照相机", "相册"}, false, null, false, new InnerDialogUtil.DialogItemCallback() {
            @Override
            public void onItemSelect(int which) {
                // Indexes follow the item array: 0 is the camera and 1 is the album; other values
                // do nothing.
                if (which == 0) {
                    //照相机
                    enterSystemCameraActivity(ContextUtil.scanActivity(context));
                } else if (which == 1) {
                    //相册
                    enterPhotoAlbumActivity(ContextUtil.scanActivity(context));
                }
            }
        }).setCancelable(false);
    }

    /**
     * 打开系统相机
     */
    public static void enterSystemCameraActivity(Activity context) {
        // The permission request code (3 here, 2 for the album) is separate from the activity
        // request codes 106 and 107.
        PermissionRequestHelper.requestOnePermission(context, Manifest.permission.CAMERA, 3, new PermissionRequestHelper.ResultCallback() {
            @Override
            public void onGranted(String permission) {
                enterSystemCameraActivityInner(context);
            }

            @Override
            public boolean onRefused(String permission, boolean neverAsk) {
                // 返回null
                EventBus.getDefault().post(new ImageGotEvent(null));
                return true;
            }
        });
        
    }

    /**
     * 打开系统相册
     */
    public static void enterPhotoAlbumActivity(Activity context) {
        enterPictureRequestPermission(context, BY_PHOTO_ALBUM);
    }

    /**
     * Returns false for other request codes so the caller can handle them. For the two codes it
     * always returns true and posts an event, with a null Uri on cancel.
     */
    public static boolean onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        if (requestCode != BY_CAMERA && requestCode != BY_PHOTO_ALBUM) {
            return false;
        }

        onResult(context, requestCode, resultCode, data, new ImageChooserCallback() {
            @Override
            public void onImageGot(Uri uri) {
                Log.i("999", "----->ImageProviderHelper url=" + uri);
                EventBus.getDefault().post(new ImageGotEvent(uri));
            }
        });
        return true;
    }

    /**
     * 调用照相机获取图片
     */
    public static void enterSystemCameraActivityInner(Activity context) {
        try {
            // 保存拍摄的照片
            Uri uri;
            // The "flyme" channel uses the ".fileprovider" authority and all others use
            // ".provider". For example, package com.x gives com.x.provider. onResult repeats the
            // same choice so that its fallback Uri matches this one.
            String channel = PacketUtil.getChannel();
            if (StringUtil.equal(channel, "flyme")) {
                uri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".fileprovider",
                        new File(getDestPath()));
            } else {
                uri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        new File(getDestPath()));
            }
            // Creates the fixed file that onResult checks for when the camera returns no data.
            FileUtil.createFile(getDestPath());

            // 调用系统相机
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The camera writes the photo to this Uri instead of returning it in the result
            // Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 拍摄照片时图片存储类型


            context.startActivityForResult(intent, BY_CAMERA);
        } catch (Exception e) {
            ToastUtil.show("打开系统相机失败");
            e.printStackTrace();
        }
    }

    /**
     * 调用相册获取图片
     */
    private static void enterPictureRequestPermission(Activity context, final int requestCode) {
        String permission;
        // API 33 (TIRAMISU) and later read images through READ_MEDIA_IMAGES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        PermissionRequestHelper.requestOnePermission(context, permission, 2, new PermissionRequestHelper.ResultCallback() {
            @Override
            public void onGranted(String permission) {
                enterPictureInner2(context, requestCode);
            }

            @Override
            public boolean onRefused(String permission, boolean neverAsk) {
                // 返回null
                EventBus.getDefault().post(new ImageGotEvent(null));
                return true;
            }
        });
    }

    private static void enterPictureInner2(Activity context, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ToastUtil.show("无法打开系统相册");
            e.printStackTrace();
        }
    }

    private static String getDestPath() {
        // Every camera capture targets this same path.
        return FileContracts.IMG_BASE_FOLDER + "CAMEAR_PROVIDER";
    }

    public static void onResult(Activity context, int requestCode, int resultCode, Intent data, ImageChooserCallback callback) {
        // 生成目标路径的uri
        Uri targetUri;
        // Built for every request code, although only the camera case uses it.
        String channel = PacketUtil.getChannel();
        if (StringUtil.equal(channel, "flyme")) {
            targetUri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".fileprovider",
                    new File(getDestPath()));
        } else {
            targetUri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider",
                    new File(getDestPath()));
        }

        // 从系统相机或相册返回结果
        switch (requestCode) {
            case BY_CAMERA: {
                //照相后图片
                if (resultCode != Activity.RESULT_OK) {
                    callback.onImageGot(null);
                    return;
                }

                // The Uri from the result Intent is preferred. When there is none, the fixed
                // file's Uri is used if the file exists, which the camera launcher arranges by
                // creating it first.
                Uri realUri = data == null || data.getData() == null ? null : data.getData();
                if (realUri == null && FileUtil.fileExists(getDestPath())) {
                    // 本地文件存在 而且realUri为null 说明是直接设置好地址了
                    realUri = targetUri;
                }

                callback.onImageGot(realUri);
            }
            break;

            case BY_PHOTO_ALBUM: {
                //相册里的图片
                if (resultCode != Activity.RESULT_OK) {
                    callback.onImageGot(null);
                    return;
                }
                // Passes the picker's content Uri straight through.
                callback.onImageGot(data.getData());
            }
            break;

            default: {
                // Not reached through onActivityResult, which filters the codes first, but direct
                // callers of onResult get null here.
                callback.onImageGot(null);
            }
            break;
        }
    }
}
