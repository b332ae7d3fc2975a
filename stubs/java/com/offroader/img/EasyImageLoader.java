/*
 * Stand-in for the OffRoader framework's EasyImageLoader, which no registry serves: shows images
 * (http://, file://, ...) in ImageViews through universal-image-loader 1.9.5, with a disk cache in
 * the given folder and the default image while loading, for an empty URL and on failure.
 */
package com.offroader.img;

import android.content.Context;
import android.util.SparseArray;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.offroader.core.BaseApplication;

import java.io.File;

public class EasyImageLoader {

    public enum DisplayType {
        def
    }

    private static EasyImageLoader instance;

    private final Context context;
    private final String cachePath;
    private final SparseArray<DisplayImageOptions> options = new SparseArray<DisplayImageOptions>();

    private EasyImageLoader(Context context, String cachePath) {
        this.context = context;
        this.cachePath = cachePath;
        File cacheDir = new File(cachePath);
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            cacheDir = StorageUtils.getCacheDirectory(context);
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .build();
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            // a new application (or cache folder) replaces the old set-up
            loader.destroy();
        }
        loader.init(config);
    }

    /** The loader; ImageLoader is set up once per application and cache folder. */
    public static synchronized EasyImageLoader getInstance(String cachePath) {
        Context app = BaseApplication.getInstance();
        if (instance == null || instance.context != app || !instance.cachePath.equals(cachePath)
                || !ImageLoader.getInstance().isInited()) {
            instance = new EasyImageLoader(app, cachePath);
        }
        return instance;
    }

    public void show(String url, ImageView imageView, int defaultResId, DisplayType type) {
        show(url, imageView, defaultResId, type, null);
    }

    public void show(String url, ImageView imageView, int defaultResId, DisplayType type,
                     ImageLoadingListener listener) {
        if (imageView == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(defaultResId), listener);
    }

    private DisplayImageOptions getOptions(int defaultResId) {
        DisplayImageOptions o = options.get(defaultResId);
        if (o == null) {
            o = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultResId)
                    .showImageForEmptyUri(defaultResId)
                    .showImageOnFail(defaultResId)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            options.put(defaultResId, o);
        }
        return o;
    }
}
