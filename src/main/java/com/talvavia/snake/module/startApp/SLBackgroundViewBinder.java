/*
 * Drives the startup loading screen's background and slogan from a StartLoadingConfig that is
 * stored as JSON in preferences. loadSLBackground reads the configured background and either loads
 * a static image into ivBg through Glide or plays an animation in avBg. When that succeeds, slView
 * is recoloured and a random slogan that is already on disk is played. When it fails, the default
 * background is shown and the slogan is hidden. Files that are not on disk are queued for download
 * and only used on a later launch; downloadSLFileAsync prefetches every configured file. The UI
 * paths parse the config once and cache it in a field, while the prefetch path parses it fresh
 * each time.
 */
package com.talvavia.snake.module.startApp;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.R;
import com.talvavia.snake.download.RxDownloader;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.config.StartLoadingConfig;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;
import com.talvavia.snake.ui.widget.anim.AnimType;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;
import com.talvavia.snake.ui.widget.vap.VAPAnimView;
import com.talvavia.snake.uiframework.widget.extension.ViewBinder;
import com.talvavia.snake.utils.ViewUtils;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SLBackgroundViewBinder extends ViewBinder {

    /**
     * Background anim type that means a static image loaded through Glide instead of being played
     * by AnimationView.
     */
    private static final int TYPE_IMG = 1;
    private LargeMemoryImageView ivBg;
    private AnimationView avBg;

    private SLView slView;
    private AnimationView avSlogan;

    /**
     * Lazily filled by getStartLoadingConfig(true) and never parsed again, so preference changes
     * made after the first read are not seen by the UI paths.
     */
    private StartLoadingConfig startLoadingConfig;

    public SLBackgroundViewBinder(View view) {
        super(view);
        initView();
    }

    /**
     * Parsing the preferences and checking local files run on RxSchedulers.SmallIOScheduler, off
     * the caller's thread; the emitted Boolean is passed through unchanged and not used.
     */
    public void downloadSLFileAsync() {
        Single.just(true)
            .map(new Function<Boolean, Boolean>() {
                @Override
                public Boolean apply(Boolean aBoolean) throws Throwable {
                    // Passing false parses a fresh copy and leaves the cached field untouched.
                    StartLoadingConfig startLoadingConfig = getStartLoadingConfig(false);
                    //下载背景
                    downloadFileAsync(startLoadingConfig.background_anim_type, startLoadingConfig.background_url);
                    //下载SLOGAN
                    List<StartLoadingConfig.Slogan> slogan = startLoadingConfig.slogan;
                    // With no slogan list, only the background is queued.
                    if (slogan == null) {
                        return aBoolean;
                    }

                    //下载所有的slogan
                    for (StartLoadingConfig.Slogan curItem : slogan) {
                        // Null entries in the parsed JSON list are skipped here and in
                        // getLocalSLSloganFileUrl.
                        if (curItem == null) {
                            continue;
                        }
                        downloadFileAsync(curItem.slogan_anim_type, curItem.slogan_url);
                    }

                    return aBoolean;
                }
            })
            .subscribeOn(RxSchedulers.SmallIOScheduler)
            .subscribe();
    }

    /**
     * Does nothing when the file is already local; otherwise downloads the URL to the path
     * VAPAnimView derives for it, and skips the download when that path is empty.
     */
    private void downloadFileAsync(int animType, String url) {
        if (VAPAnimView.isInLocal(animType, url)) {
            return;
        }

        String filePath = VAPAnimView.getLocalFilePath(animType, url);
        if (!TextUtils.isEmpty(filePath)) {
            RxDownloader.downloadAsync(url, filePath)
                .subscribeOn(RxSchedulers.DownloadScheduler)
                .subscribe();
        }
    }

    private void initView() {
        ivBg = ViewUtils.find(getView(), R.id.iv_loading_bg);
        avBg = ViewUtils.find(getView(), R.id.av_loading_bg);
        avSlogan = ViewUtils.find(getView(), R.id.av_loading_slogan);
        slView = ViewUtils.find(getView(), R.id.sl_view);
    }

    /**
     * The two branches each clear the layer the other sets, image or background resource, so the
     * two drawables never stack; resource id 0 clears a layer.
     */
    public void showInitBackground(boolean hasAllUserPri) {
        ivBg.setVisibility(View.VISIBLE);
        if (hasAllUserPri) {
            ivBg.setImageResource(0);
            ivBg.setBackgroundResource(R.drawable.splash_talvavia_bg);
        } else {
            ivBg.setImageResource(R.drawable.login_bg);
            ivBg.setBackgroundResource(0);
        }
    }

    /**
     * Refreshing slView with a new empty config makes refreshUI fall back to its default colours.
     */
    public void showDefaultBackground() {
        avBg.setVisibility(View.GONE);

        ivBg.setVisibility(View.VISIBLE);
        ivBg.setBackgroundResource(0);
        ivBg.loadImage(R.drawable.login_bg);

        slView.refreshUI(new StartLoadingConfig());
    }

    /**
     * getStartLoadingConfig(true) substitutes an empty config for a missing one, so the answer
     * comes from StartLoadingConfig.hideSlogan on whatever was parsed.
     */
    private boolean hideSlogan() {
        StartLoadingConfig startLoadingConfig = getStartLoadingConfig(true);
        if (startLoadingConfig == null) {
            return false;
        }

        return startLoadingConfig.hideSlogan();
    }

    /**
     * Entry point for the background; loadCompleteTask runs through onBackgroundLoadSuccess or
     * onBackgroundLoadFailed, and either path refreshes slView before running it.
     */
    public void loadSLBackground(Runnable loadCompleteTask) {
        Pair<Integer, String> backgroundFileUrl = getLocalSLBackgroundFileUrl();
        // Type 0 or an empty path means nothing usable is on disk; getLocalSLBackgroundFileUrl
        // returns an empty path after queuing a download for a missing file.
        if (backgroundFileUrl.first == 0 || TextUtils.isEmpty(backgroundFileUrl.second)) {
            //不满足条件，则展示默认的界面
            onBackgroundLoadFailed(loadCompleteTask);
            return;
        }

        int animType = backgroundFileUrl.first;
        String fileUrl = backgroundFileUrl.second;
        //静态图片
        if (animType == TYPE_IMG) {
            ivBg.setVisibility(View.VISIBLE);
            ivBg.setBackgroundResource(0);

            avBg.setVisibility(View.GONE);

            //加载一张图片
            String localFilePath = VAPAnimView.getLocalFilePath(animType, fileUrl);
            Single<Boolean> single = ImageLoaderUtil.loadByGlideFade(localFilePath, ivBg);
            // The observer is tied to ivBg through RxLifeDisposeExt.bind.
            single.subscribe(new SimpleSingleObserver<Boolean>(RxLifeDisposeExt.bind(ivBg)) {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    onBackgroundLoadSuccess(loadCompleteTask);
                }

                @Override
                public void onError(Throwable e) {
                    onBackgroundLoadFailed(loadCompleteTask);
                }
            });
            return;
        }

        // A type number that AnimType does not recognise gives null and falls back to the default
        // screen.
        AnimType type = AnimType.parseAnimType(animType);
        if (type == null) {
            onBackgroundLoadFailed(loadCompleteTask);
            return;
        }

        //需要播放动画
        avBg.setVisibility(View.VISIBLE);
        avBg.updateAnimViewType(type);
        avBg.playFromUrl(fileUrl, new IAnimPlayCallback() {
            @Override
            public void onStart() {
                // ivBg stays visible with a white background behind the animation view.
                ivBg.setVisibility(View.VISIBLE);
                ivBg.setBackgroundColor(Color.WHITE);

                // For animations, completion is reported when playback starts, not when it ends.
                onBackgroundLoadSuccess(loadCompleteTask);
            }

            @Override
            public void onFailed(int errorType, @Nullable String errorMsg) {
                onBackgroundLoadFailed(loadCompleteTask);
            }
        });
    }

    public void stopAnimation() {
        avBg.stopAnimation();
    }

    /**
     * Uses the cached config for colours and starts the slogan load before the caller's completion
     * task runs.
     */
    private void onBackgroundLoadSuccess(Runnable loadCompleteTask) {
        StartLoadingConfig startLoadingConfig = getStartLoadingConfig(true);
        //加载成功，则刷新一下UI
        slView.setVisibility(View.VISIBLE);
        slView.refreshUI(startLoadingConfig);

        //加载SLOGAN
        loadSLSlogan();
        if (loadCompleteTask != null) {
            loadCompleteTask.run();
        }
    }

    /**
     * showDefaultBackground also calls refreshUI with an empty config, so the failure path gets
     * the default colours.
     */
    private void onBackgroundLoadFailed(Runnable loadCompleteTask) {
        slView.setVisibility(View.VISIBLE);
        showDefaultBackground();
        showDefaultSlogan();
        if (loadCompleteTask != null) {
            loadCompleteTask.run();
        }
    }

    /**
     * Checks in order: the hide flag, then a random slogan already on disk, then its anim type;
     * any miss hides the slogan view.
     */
    private void loadSLSlogan() {
        if (hideSlogan()) {
            avSlogan.setVisibility(View.GONE);
            return;
        }

        Pair<Integer, String> sloganFileUrl = getLocalSLSloganFileUrl();
        if (sloganFileUrl.first == 0 || TextUtils.isEmpty(sloganFileUrl.second)) {
            //展示默认SLOGAN
            showDefaultSlogan();
            return;
        }

        AnimType animType = AnimType.parseAnimType(sloganFileUrl.first);
        if (animType == null) {
            showDefaultSlogan();
            return;
        }

        int type = sloganFileUrl.first;
        String fileUrl = sloganFileUrl.second;
        // Static-image slogans are played from the local file path; other types pass the URL to
        // playFromUrl.
        if (animType == AnimType.ANIM_TYPE_STATIC_IMG) {
            fileUrl = VAPAnimView.getLocalFilePath(type, fileUrl);
        }

        avSlogan.updateAnimViewType(animType);
        avSlogan.playFromUrl(fileUrl, new IAnimPlayCallback() {
            @Override
            public void onStart() {
                // The slogan view stays hidden until playback actually starts.
                avSlogan.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(int errorType, @Nullable String errorMsg) {
                showDefaultSlogan();
            }
        });
    }

    public void showDefaultSlogan() {
        avSlogan.setVisibility(View.GONE);
    }

    /**
     * Both branches replace a null parse result with an empty StartLoadingConfig, so callers never
     * receive null; useCache true stores the first result in the field.
     */
    private StartLoadingConfig getStartLoadingConfig(boolean useCache) {
        if (useCache) {
            if (startLoadingConfig == null) {
                startLoadingConfig = GsonExt.parse(PrefUtil.getInstance()
                        .getString("KEY_START_ACTIVITY_LOADING_CONFIG", ""), new TypeToken<StartLoadingConfig>() {});
            }

            if (startLoadingConfig == null) {
                startLoadingConfig = new StartLoadingConfig();
            }

            return startLoadingConfig;
        }

        StartLoadingConfig startLoadingConfig = GsonExt.parse(PrefUtil.getInstance()
                .getString("KEY_START_ACTIVITY_LOADING_CONFIG", ""), new TypeToken<StartLoadingConfig>() {});
        if (startLoadingConfig == null) {
            //返回默认的一个配置
            startLoadingConfig = new StartLoadingConfig();
        }

        return startLoadingConfig;
    }

    /**
     * Returns (type, url) when the file is local; otherwise it queues a download and returns an
     * empty url, so this launch falls back to the default background.
     */
    private Pair<Integer, String> getLocalSLBackgroundFileUrl() {
        StartLoadingConfig startLoadingConfig = getStartLoadingConfig(true);
        String fileUrl = startLoadingConfig.background_url;
        int animType = startLoadingConfig.background_anim_type;

        if (VAPAnimView.isInLocal(animType, fileUrl)) {
            return Pair.create(animType, fileUrl);
        }

        //剩下的都下载文件
        downloadFileAsync(animType, fileUrl);
        return Pair.create(animType, "");
    }

    /**
     * Collects slogans whose files are on disk, queues downloads for the rest and picks one
     * uniformly at random; for example, with three slogans of which two are local, nextInt(2)
     * picks between those two and the third is downloaded.
     */
    private Pair<Integer, String> getLocalSLSloganFileUrl() {
        StartLoadingConfig startLoadingConfig = getStartLoadingConfig(true);
        List<StartLoadingConfig.Slogan> slogan = startLoadingConfig.slogan;

        List<StartLoadingConfig.Slogan> readyItems = new ArrayList<>();
        //不需要再管隐藏的SLOGAN了，会直接接CONFIG返回
        if (slogan != null) {
            for (StartLoadingConfig.Slogan curItem : slogan) {
                if (curItem == null) {
                    continue;
                }

                int animType = curItem.slogan_anim_type;
                String fileUrl = curItem.slogan_url;
                if (VAPAnimView.isInLocal(animType, fileUrl)) {
                    readyItems.add(curItem);
                } else {
                    //不在本地的，需要去下载一下
                    downloadFileAsync(animType, fileUrl);
                }
            }
        }

        //随机取一个本地有的SLOGAN
        int animType = 0;
        // When nothing is ready, (0, "") is returned, which loadSLSlogan treats as a reason to
        // hide the slogan.
        String fileUrl = "";
        if (!readyItems.isEmpty()) {
            //随机取一个
            int index = new Random().nextInt(readyItems.size());
            StartLoadingConfig.Slogan slogan1 = readyItems.get(index);

            animType = slogan1.slogan_anim_type;
            fileUrl = slogan1.slogan_url;
        }

        return Pair.create(animType, fileUrl);
    }
}
