package com.android.common.lib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * Loads images into ImageViews through Universal Image Loader, cached in memory and on disk.
 * Only the first init of a process takes effect; later ones are ignored.
 */
public class ImageLoaderUtil {

    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * With the default disk cache directory.
     */
    public static void init(Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }

    /**
     * With the disk cache in cacheDir, a path relative to the external storage (or to the app's
     * cache directory when that can't be written).
     */
    public static void init(Context context, String cacheDir) {
        Context app = context.getApplicationContext();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(app)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(app, cacheDir)))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * uri: http(s)://, file://, drawable:// etc., as Universal Image Loader takes them.
     */
    public static void loadImage(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, OPTIONS);
    }

    public static void loadImage(String uri, ImageView imageView, ImageLoadingListener l) {
        ImageLoader.getInstance().displayImage(uri, imageView, OPTIONS, l);
    }
}
