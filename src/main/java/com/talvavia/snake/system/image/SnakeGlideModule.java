/*
 * Configures the app's Glide setup. applyOptions gives the memory cache, bitmap pool and array
 * pool half of what Glide's MemorySizeCalculator suggests, and defaults decoding to ARGB_8888.
 * registerComponents sends image URL loads through an OkHttp client that uses DownloaderDns.
 * getCacheFolderPath names the disk cache folder under the app's cache directory.
 */
package com.talvavia.snake.system.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.talvavia.net.HttpClientFactory;
import com.talvavia.snake.download.DownloaderDns;
import com.talvavia.snake.lib.util.UtilConfig;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public class SnakeGlideModule extends AppGlideModule {
    private static final String CACHE_FOLDER_NAME = "image_manager_disk_cache";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The calculator sizes are based on the device's memory and screen. Halving them means a
        // suggested 40 MB memory cache becomes a 20 MB LruResourceCache; the two pools are halved
        // the same way.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        int arrayPoolSize = calculator.getArrayPoolSizeInBytes();
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize / 2));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize / 2));
        builder.setArrayPool(new LruArrayPool(arrayPoolSize / 2));

        // Every request starts from ARGB_8888, so images are not decoded as RGB_565 unless a
        // request overrides this.
        RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888);
        builder.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        OkHttpClient httpClient = HttpClientFactory.create().dns(new DownloaderDns()).build();
        // Replacing the GlideUrl-to-InputStream loader sends every HTTP image fetch through this
        // client and its DNS resolver.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(httpClient));
    }

    /**
     * 获取存放缓存数据的文件夹
     */
    public static String getCacheFolderPath() {
        // No disk cache is set in applyOptions, so Glide keeps its default internal disk cache.
        // That cache uses this same folder name under the app cache directory.
        String filePath = UtilConfig.getApplication().getCacheDir().getAbsolutePath();
        return filePath + "/" + CACHE_FOLDER_NAME;
    }
}
