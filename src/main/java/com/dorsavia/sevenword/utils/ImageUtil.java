/*
 * Static helpers that start Glide loads from a URL or a resource id into an ImageView or a custom
 * target, with an optional placeholder, error image, circle crop or listener. They also pass
 * through calls that pause and resume requests and clear Glide's memory and disk caches. Most
 * overloads build a RequestOptions, either directly or via getOption, and apply it before into.
 * Each load goes through Glide.with on the given context, so the request follows that context's
 * lifecycle.
 */
package com.dorsavia.sevenword.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImageUtil {
    public static void loadUrl(Context c, String url, ImageView iv, @Nullable RequestOptions options) {
        if (options != null) {
            // When options are given, the image is decoded as a Bitmap, so an animated GIF shows
            // only its first frame; otherwise the default Drawable request is used.
            Glide.with(c).asBitmap().load(url).apply(options).into(iv);
        } else {
            Glide.with(c).load(url).into(iv);
        }
    }

    //展示默认占位图
    public static void loadUrl(Context c, String url, int imgID, ImageView iv) {
        // Because options here are never null, this overload always takes the Bitmap branch; with
        // imgID 0 no placeholder is set, but disk caching is still ALL.
        RequestOptions options = getOption(imgID, 0, true);
        loadUrl(c, url, iv, options);
    }

    public static void loadUrlCircle(Context c, String url, int imgID, ImageView iv) {
        // Passing false keeps Glide's default disk cache strategy; the circle crop is added after
        // the options.
        Glide.with(c).load(url).apply(getOption(imgID, 0, false)).circleCrop().into(iv);
    }

    public static void loadUrl(Context c, int resID, int imgID, ImageView iv) {
        // Despite the name, this overload loads the resource id resID rather than a URL, with
        // imgID as its placeholder.
        Glide.with(c).load(resID).apply(getOption(imgID, 0, false)).into(iv);
    }

    public static void loadUrl(Context c, String url, SimpleTarget<Drawable> target) {
        // The image arrives as a Drawable in the target's callback instead of being set on a view.
        Glide.with(c).load(url).into(target);
    }

    public static void loadUrlCircle(Context c, String url, SimpleTarget<Drawable> target) {
        Glide.with(c).load(url).circleCrop().into(target);
    }

    public static void loadUrl(Context c, String url, Bitmap placeholder, ImageView iv) {
        // Wrapping the bitmap with the context's resources lets the drawable scale for the display
        // density.
        loadUrl(c, url, new BitmapDrawable(c.getResources(), placeholder), iv);
    }

    //展示默认占位图
    public static void loadUrl(Context c, String url, Drawable placeholder, ImageView iv) {
        RequestOptions options = new RequestOptions().placeholder(placeholder);
        Glide.with(c).load(url).apply(options).into(iv);
    }

    public static void loadUrl(Context c, String url, Bitmap placeholder, Bitmap error, ImageView iv) {
        loadUrl(c, url, new BitmapDrawable(c.getResources(), placeholder), new BitmapDrawable(c.getResources(), error), iv);
    }

    public static void loadUrl(Context c, String url, int placeholderID, int errorID, ImageView iv) {
        RequestOptions options = new RequestOptions().placeholder(placeholderID).error(errorID);
        Glide.with(c).load(url).apply(options).into(iv);
    }

    public static void loadUrl(Context c, String url, int placeholderID, int errorID, ImageView img, RequestListener requestListener) {
        RequestOptions options = new RequestOptions().placeholder(placeholderID).error(errorID);
        Glide.with(c).load(url).apply(options).listener(requestListener).into(img);
    }

    public static void loadUrl(Context c, String url, Drawable placeholder, Drawable errorRes, ImageView iv) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(errorRes);
        Glide.with(c).load(url).apply(options).into(iv);
    }

    /**
     * 恢复请求
     */
    public static void resumeRequests(Context c) {
        Glide.with(c).resumeRequests();
    }

    /**
     * 暂停请求，isAll为true时暂停所有请求
     */
    public static void pauseRequests(Context c, boolean isAll) {
        // pauseAllRequests also pauses requests of managers nested under this one, while
        // pauseRequests pauses only this manager's; resumeRequests restarts this manager's paused
        // requests.
        if (!isAll) {
            Glide.with(c).pauseRequests();
        } else {
            Glide.with(c).pauseAllRequests();
        }
    }

    /**
     * 释放内存
     */
    public static void clearMemory(Context c) {
        // Glide requires this call on the main thread.
        Glide.get(c).clearMemory();
    }

    /**
     * 释放磁盘缓存
     */
    public static void clearDiskCache(Context c) {
        // Glide requires this call on a background thread.
        Glide.get(c).clearDiskCache();
    }


    /**
     * Builds options in which ids of zero or below are skipped; for example getOption(5, 0, true)
     * gives placeholder 5, no error image and disk cache ALL.
     */
    private static RequestOptions getOption(int imgid, int errorid, boolean isCacheAll) {
        RequestOptions options = new RequestOptions();
        if (imgid > 0) {
            options = options.placeholder(imgid);
        }

        if (errorid > 0) {
            options = options.error(errorid);
        }

        if (isCacheAll) {
            options = options.diskCacheStrategy(DiskCacheStrategy.ALL);

        }
        return options;
    }
}
