/*
 * Finds, checks and downloads the local resources a gift animation needs, and packs them into a
 * GiftAnimLocalResModel for playback. The anim config comes from a GiftBuffAnimPlayTask when one
 * is given, and otherwise from the gift's number config for 1. isResReady checks audio files and
 * the per-type caches. getGiftAnimLocalResModel builds the model from those caches.
 * downGiftAnimLocalResSync downloads what is missing and then runs both again before it reports.
 * getGiftAnimResModel and the three preload methods run this work inside RxSchedulers.runMIO, and
 * audio and static image files share the naming scheme of createGiftPath.
 */
package com.talvavia.snake.model.manager.article.giftManager;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.app.config.gift.GiftAnimLocalResModel;
import com.talvavia.snake.app.config.gift.GiftNumberAnimConfig;
import com.talvavia.snake.app.config.gift.GiftNumberConfig;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.SecurityUtil;
import com.talvavia.snake.lib.widget.giftvideo.GiftVieoHelper;
import com.talvavia.snake.model.entity.article.good.articleInfo.GiftInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.model.manager.configManager.GameResourceManager;
import com.talvavia.snake.model.repo.GiftModelRepo;
import com.talvavia.snake.module.gift.playGift.GiftBuffAnimPlayTask;
import com.talvavia.snake.module.gift.playGift.helper.GiftImgHelper;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;

import java.util.List;

public class GiftAnimResManager {


    /**
     * Subfolder and extension pairs for createGiftPath: the audio pair is used with bgmUrl and the
     * image pair with imgUrl.
     */
    private static String imagePath = "gift_image";
    private static String imageFileType = ".png";
    private static String audioPath = "gift_audio";
    private static String audioFileType = ".mp3";

    /**
     * The name is giftID_giftNum_md5(url) plus the extension, placed under GIFT_BASE_FOLDER +
     * pathPre. For gift 12, number 3 and the image pair it gives GIFT_BASE_FOLDER +
     * "gift_image/12_3_<md5>.png". Because the hash covers the URL, a changed URL gives a new file
     * name, and the old file no longer counts as ready. No separator is put between
     * GIFT_BASE_FOLDER and pathPre, so any separator has to come from the base folder itself.
     */
    private static String createGiftPath(String pathPre, int giftID, int giftNum, String downLoadUrl, String fileTypeStr) {

        // 创建一个图片名字
        String fileName = giftID + "_" + giftNum + "_" + SecurityUtil.md5String(downLoadUrl) + fileTypeStr;

        return FileContracts.GIFT_BASE_FOLDER + pathPre + "/" + fileName;
    }

    /**
     * Created on the first call and returned on later ones.
     */
    public static GiftAnimResManager getInstance() {
        if (instance == null) {
            instance = new GiftAnimResManager();
        }
        return instance;
    }


    private static GiftAnimResManager instance;

    private GiftAnimResManager() {
    }


    //gift 异步加载动画资源
    public void getGiftAnimResModel(GiftModel giftModel, int giftNum, GiftBuffAnimPlayTask animOnePlayTask, boolean canReload, BaseHandler.Callback<GiftAnimLocalResModel> callback) {
        // A null gift fails at once on the calling thread. Everything else, including the
        // callback, runs inside the RxSchedulers.runMIO block.
        if (giftModel == null) {
            if (callback != null) {
                callback.onFail("");
            }
            return;
        }
        RxSchedulers.runMIO(() -> {
            // With canReload false and the resources ready, the cached model is returned. If
            // building it yields null, control falls through to the download path instead of
            // failing.
            if (isResReady(giftModel, giftNum, animOnePlayTask) && !canReload) {
                GiftAnimLocalResModel animResModel = getGiftAnimLocalResModel(giftModel, giftNum, animOnePlayTask);
                if (animResModel != null) {
                    if (callback != null) {
                        callback.onSuccess(animResModel, null);
                    }
                    return;
                }
            }
            GiftNumberConfig animConfig;
            if (animOnePlayTask != null) {
                animConfig = createNumConfig(animOnePlayTask);
            } else {
                animConfig = giftModel.getNumberConfig(1);// 普通动画或礼物栏默认一个
            }
            if (animConfig == null || animConfig.anim == null) {
                if (callback != null) {
                    callback.onFail("");
                }
                return;
            }
            GiftNumberAnimConfig animConfigData = animConfig.anim;
            // canReload is passed on as forceUpdate, so a reload also skips the readiness shortcut
            // there and fetches again.
            downGiftAnimLocalResSync(giftModel, giftNum, animOnePlayTask, animConfigData, canReload, callback);
        });
    }

    //gift 获得动画资源
    public GiftAnimLocalResModel getGiftAnimLocalResModel(GiftModel giftModel, int giftNum, GiftBuffAnimPlayTask animOnePlayTask) {
        // Works synchronously. It returns null when the gift or the config is missing, when types
        // 2 or 3 still have no composition after a cache miss and a load, or when the default
        // branch has no imgUrl. Only the image and audio fields are paths built by createGiftPath;
        // the other types hold loaded objects or the value from GiftVieoHelper.getDataUrlFoldPath.
        if (giftModel == null) {
            return null;
        }
        GiftNumberConfig animConfig;
        if (animOnePlayTask != null) {
            animConfig = createNumConfig(animOnePlayTask);
        } else {
            animConfig = giftModel.getNumberConfig(1);
        }
        if (animConfig == null || animConfig.anim == null) {
            return null;
        }
        GiftNumberAnimConfig animConfigData = animConfig.anim;

        GiftAnimLocalResModel animResModel = new GiftAnimLocalResModel();
        // 赋值动画类型信息
        animResModel.anmiType = animConfigData.animType;

        // 优先取缓存，缓存没有再加载
        switch (animResModel.anmiType) {
            case 3:
            case 2:
                // On a cache miss the composition is loaded again through
                // LottieBaseView.loadUrlSync. If it is still null, the whole result is null.
                animResModel.lottieComposition = LottieBaseView.getCacheData(animConfigData.animationUrl);
                if (animResModel.lottieComposition == null) {
                    Log.e("LottieCacheHelper", "getGiftAnimLocalResModel: fail reload ");
                    animResModel.lottieComposition = LottieBaseView.loadUrlSync(animConfigData.animationUrl).getValue();
                    if (animResModel.lottieComposition == null) {
                        Log.e("LottieCacheHelper", "getGiftAnimLocalResModel: fail no comp");
                        return null;
                    }
                }

                break;
            case 4:
                // 赋值
                animResModel.svgaVideoEntity = SVGAUtil.getSVGAEntitySync(animConfigData.animationUrl);
                break;
            case 5:
                animResModel.videoFilePath = GiftVieoHelper.getDataUrlFoldPath(animConfigData.animationUrl);
                break;
            case 1:
            // Type 1 and any unknown type use the config's static image. Without an image URL there
            // is nothing to show, so the result is null.
            default:
                String defautImgUrl = animConfigData.imgUrl;
                if (!TextUtils.isEmpty(defautImgUrl)) {
                    animResModel.imgUrl = defautImgUrl;
                    animResModel.imgPath = createGiftPath(imagePath, giftModel.getId(), giftNum, defautImgUrl, imageFileType);
                } else {
                    return null;
                }

                break;
        }

        // Audio fields are set only when containAudio is true. The path matches the one isResReady
        // checks and the download writes.
        if (animConfigData.containAudio()) {
            animResModel.bgmUrl = animConfigData.bgmUrl;
            animResModel.bgmPath = createGiftPath(audioPath, giftModel.getId(), giftNum, animConfigData.bgmUrl, audioFileType);
        }

        return animResModel;
    }

    //判断图片音频资源是否下载好了
    public boolean isResReady(GiftModel giftModel, int giftNum, GiftBuffAnimPlayTask animOnePlayTask) {
        // The result starts true and is cleared by a missing audio file or an animation that is
        // not ready, so both checks must pass.
        boolean isResReady = true;
        if (giftModel == null) {
            return false;
        }

        GiftNumberConfig animConfig = null;
        if (animOnePlayTask != null) {
            animConfig = createNumConfig(animOnePlayTask);
        } else {
            animConfig = giftModel.getNumberConfig(1);// 普通动画或礼物栏默认一个
        }

        if (animConfig == null || animConfig.anim == null) {
            return false;
        }
        GiftNumberAnimConfig animeConfigData = animConfig.anim;

        if (animeConfigData.containAudio()) {
            // This local name shadows the static audioPath, which is why the field is
            // class-qualified here. The same holds for imagePath below.
            String audioPath = createGiftPath(GiftAnimResManager.audioPath, giftModel.getId(), giftNum, animeConfigData.bgmUrl, audioFileType);
            if (!FileUtil.fileExists(audioPath)) {
                isResReady = false;
            }
        }

        boolean imageReady = false;
        switch (animeConfigData.animType) {
            case 2:
            case 3:
                imageReady = LottieBaseView.hasCacheComposition(animeConfigData.animationUrl);
                break;
            case 4:
                imageReady = SVGAUtil.existInCache(animeConfigData.animationUrl);
                // With a play task, each reward image must also be cached. Once imageReady turns
                // false it stays false, so the result is "SVGA cached and every reward image
                // cached". An empty reward list leaves only the SVGA check.
                if (animOnePlayTask != null && animOnePlayTask.getRewardInfoList() != null) {
                    for (RewardInfo rewardInfo : animOnePlayTask.getRewardInfoList()) {
                        if (imageReady && GiftImgHelper.imgIsInCache(rewardInfo.imgUrl)) {
                            imageReady = true;
                        } else {
                            imageReady = false;
                        }
                    }
                }
                break;
            case 5:
                imageReady = GiftVieoHelper.existInCache(animeConfigData.animationUrl);
                break;
            case 1:
            default:
                String imagePath = createGiftPath(GiftAnimResManager.imagePath, giftModel.getId(), giftNum, animeConfigData.imgUrl, imageFileType);
                imageReady = FileUtil.fileExists(imagePath);

                break;
        }


        if (!imageReady) {
            isResReady = false;
        }

        return isResReady;
    }

    /**
     * 提前加载，用于以及发送过礼物，但是没有cdn缓存的。只做一次。
     */
    public void preloadWhenSendGift() {
        // Runs once per package code. When the stored gift_version has reached
        // PacketUtil.getPacketCode(), the work is skipped. Example: stored 0 and code 120 means
        // the work runs and then stores 120, so later calls return here until the code rises.
        long version = GameResourceManager.getVersion("gift_version");
        if (version >= PacketUtil.getPacketCode()) {
            return;
        }
        RxSchedulers.runMIO(() -> {
            List<GiftModel> list = GiftConfigManager.getInstance().getGiftConfig();
            for (GiftModel m : list) {
                if (m == null || CollectionUtil.isEmpty(m.getNumConfig())) {
                    continue;
                }
                if (!m.isActive() && !m.getBelongInfo().belongMe()) {
                    // 限时礼物，对自己而言已过期，不需要加载动画
                    continue;
                }
                for (GiftNumberConfig c : m.getNumConfig()) {
                    if (c == null || c.anim == null) {
                        continue;
                    }
                    // With forceUpdate false and no callback, the call returns early whenever
                    // isResReady reports ready. Otherwise it downloads and discards the outcome.
                    downGiftAnimLocalResSync(m, c.num, null, c.anim, false, null);
                }
            }
            // Written after the loop whatever the individual download results were, so failed
            // downloads are not retried by this method until the package code changes.
            GameResourceManager.setVersion("gift_version", PacketUtil.getPacketCode());
        });
    }


    /**
     * 预下载礼物网名
     */
    public void preloadBarrage() {
        RxSchedulers.runMIO(() -> {
            // One try wraps the whole loop, so a Throwable from any gift stops the remaining
            // gifts.
            try {
                List<GiftModel> dataList = GiftModelRepo.getInstance().getAllDataList();
                for (GiftModel gift : dataList) {
                    if (gift.getInfo().getWishMessageSwitch() == 1) {
                        //下载这个礼物的网名资源
                        String animation_url = gift.getInfo().getBarrage_anim_url();
                        int animType = gift.getInfo().getBarrage_anim_type();
                        // Only types 2, 3 and 4 warm an animation. Any other type still preloads
                        // the gift name image below.
                        switch (animType) {
                            case 2:
                            case 3:
                                LottieBaseView.loadUrlSync(animation_url);
                                break;
                            case 4:
                                SVGAUtil.loadFromNetSync(animation_url);
                                break;
                        }
                        ImageLoaderUtil.preload(UtilConfig.getApplication(), gift.getInfo().getGift_name_url());
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }


    public void preloadBuffAnim() {
        RxSchedulers.runMIO(() -> {
            // crash 监控
            try {
                List<GiftModel> dataList = GiftModelRepo.getInstance().getAllDataList();
                for (GiftModel giftModel : dataList) {
                    if (giftModel.getBuffAnimConfigList() != null) {
                        for (GiftInfoModel.BuffAnimConfig buffAnimConfig : giftModel.getBuffAnimConfigList()) {
                            if (buffAnimConfig != null && buffAnimConfig.animConfig != null) {
                                GiftNumberAnimConfig giftNumberAnimConfig = buffAnimConfig.animConfig;
                                // Buff animations use number 1 and forceUpdate true, so they are
                                // downloaded again on every call.
                                downGiftAnimLocalResSync(giftModel, 1, null, giftNumberAnimConfig, true, null);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }
    /**
     * Wraps the task's anim config in a new GiftNumberConfig. In low-performance mode type 3 is
     * rewritten to 1, so the readiness check, the model build and the download all take the
     * default image branch for that config.
     */
    private GiftNumberConfig createNumConfig(GiftBuffAnimPlayTask animOnePlayTask) {
        if (animOnePlayTask == null) {
            return null;
        }

        GiftNumberConfig numConfig = new GiftNumberConfig();
        numConfig.anim = animOnePlayTask.getNumberAnimConfig();
        if (AppSettingConfig.isLowPerformance()) {
            if (numConfig.anim != null && numConfig.anim.animType == 3) {
                numConfig.anim.animType = 1;
            }
        }
        return numConfig;
    }

    private void downGiftAnimLocalResSync(GiftModel giftModel, int giftNum, GiftBuffAnimPlayTask animOnePlayTask, GiftNumberAnimConfig animConfigData, boolean forceUpdate, BaseHandler.Callback<GiftAnimLocalResModel> callback) {
        // Without forceUpdate, ready resources end the call. A null callback returns at once;
        // otherwise the built model is delivered. A null model falls through to a new download.
        if (isResReady(giftModel, giftNum, animOnePlayTask) && !forceUpdate) {
            if (callback == null) {
                return;
            }
            GiftAnimLocalResModel animResModel = getGiftAnimLocalResModel(giftModel, giftNum, animOnePlayTask);
            if (animResModel != null) {
                callback.onSuccess(animResModel, null);
                return;
            }
        }

        // Both flags start true, so a part that is not fetched, such as audio that the config does
        // not contain, cannot cause a failure.
        boolean audioResult = true;
        boolean imageResult = true;

        if (animConfigData.containAudio()) {
            String audioSavePath = createGiftPath(audioPath, giftModel.getId(), giftNum, animConfigData.bgmUrl, audioFileType);
            audioResult = RxDownloader.downloadSync(animConfigData.bgmUrl, audioSavePath);
        }

        switch (animConfigData.animType) {
            case 2:
            case 3:
                //lottie加载无异常即成功
                imageResult = LottieBaseView.loadUrlSync(animConfigData.animationUrl).getException() == null;
                break;
            case 4:
                //svga返回成功结果
                imageResult = SVGAUtil.loadFromNetSync(animConfigData.animationUrl);
                // Reward images are only started here. They are not part of imageResult and count
                // only through the final isResReady check.
                if (animOnePlayTask != null) {
                    List<RewardInfo> rewardInfoList = animOnePlayTask.getRewardInfoList();
                    if (rewardInfoList != null) {
                        for (RewardInfo rewardInfo : rewardInfoList) {
                            //下载礼物图片
                            GiftImgHelper.loadSingleImgAsync(rewardInfo.imgUrl);
                        }
                    }
                }
                break;
            case 5:
                //视频返回成功结果
                imageResult = GiftVieoHelper.loadFromNetSync(animConfigData.animationUrl);
                break;
            case 1:
            default:
                String imageSavePath = createGiftPath(imagePath, giftModel.getId(), giftNum, animConfigData.imgUrl, imageFileType);
                imageResult = RxDownloader.downloadSync(animConfigData.imgUrl, imageSavePath);
                break;
        }
        if (callback != null) {
            // Success needs both download flags and a new isResReady pass, so a download that
            // reports success but leaves no cache entry or file still ends in onFail.
            if (audioResult && imageResult && isResReady(giftModel, giftNum, animOnePlayTask)) {
                GiftAnimLocalResModel animResModel = getGiftAnimLocalResModel(giftModel, giftNum, animOnePlayTask);
                callback.onSuccess(animResModel, null);
            } else {
                callback.onFail("");
            }
        }
    }

}
