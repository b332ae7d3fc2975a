/*
 * Thin wrappers that show a remote image in an ImageView through EasyImageLoader. Each overload
 * rebuilds the same cache directory by joining AppConfig's root cache path, app cache name and
 * image cache path with the file separator. It then asks the loader instance for that path to show
 * the URL. The overloads differ only in placeholder drawable, display type and optional loading
 * listener; the defaults are R.drawable.def and DisplayType.def.
 */
package com.melvodor.business.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.offroader.core.AppConfig;
import com.offroader.img.EasyImageLoader;
import com.melvodor.business.R;

import java.io.File;

public class ImageUtils {

    /**
     * The first argument replaces the default placeholder drawable resource.
     */
    public static void load(int deaaultRes, ImageView iv, String imageUrl) {
        String imgSavePath = AppConfig.ROOT_CACHE_PATH + File.separator + AppConfig.APP_CACHE_NAME + File.separator + AppConfig.IMAGE_CACHE_PATH;
        EasyImageLoader.getInstance(imgSavePath).show(imageUrl, iv, deaaultRes, EasyImageLoader.DisplayType.def);
    }

    public static void load(ImageView iv, String imageUrl) {
        String imgSavePath = AppConfig.ROOT_CACHE_PATH + File.separator + AppConfig.APP_CACHE_NAME + File.separator + AppConfig.IMAGE_CACHE_PATH;
        EasyImageLoader.getInstance(imgSavePath).show(imageUrl, iv, R.drawable.def, EasyImageLoader.DisplayType.def);
    }

    public static void load(ImageView iv, String imageUrl, ImageLoadingListener loadListener) {
        String imgSavePath = AppConfig.ROOT_CACHE_PATH + File.separator + AppConfig.APP_CACHE_NAME + File.separator + AppConfig.IMAGE_CACHE_PATH;
        EasyImageLoader.getInstance(imgSavePath).show(imageUrl, iv, R.drawable.def, EasyImageLoader.DisplayType.def, loadListener);
    }
    public static void load(ImageView iv, String imageUrl, EasyImageLoader.DisplayType disPlayType) {
        String imgSavePath = AppConfig.ROOT_CACHE_PATH + File.separator + AppConfig.APP_CACHE_NAME + File.separator + AppConfig.IMAGE_CACHE_PATH;
        EasyImageLoader.getInstance(imgSavePath).show(imageUrl, iv, R.drawable.def, disPlayType);
    }
}
