/*
 * Glide helpers that load a URL into an ImageView with a fallback drawable, fetch a URL as a
 * Bitmap through a callback, and preload into the cache. The static key is read by AvatarUtils as
 * a cache signature.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide加载网络图片
 */
public class GlideShowImgUtil {
    /**
     * 头像缓存的签名:头像更新后重新赋值,使同一地址的旧头像缓存失效
     */
    public static long key = 0;

    /**
     * Single-method callback; a null argument means no image.
     */
    public interface onDownImgCallback<T> {
        /**
         * 下载失败时为null
         */
        void success(T t);
    }

    /**
     * 显示网络图片,地址为空或加载失败时显示默认图
     */
    public static void showDefaultImg(Context context, int defaultRes, String url, ImageView imageView) {
        // Returns without doing anything when the context or the view is null.
        if (context == null || imageView == null) {
            return;
        }
        // An empty URL shows the default image directly, without starting a Glide request.
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(defaultRes);
            return;
        }
        // The default image serves both as the placeholder while loading and as the error image.
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    /**
     * 下载成Bitmap,结果在主线程回调
     */
    public static void downloadImg(Context context, String url, final onDownImgCallback<Bitmap> callback) {
        if (url == null || url.isEmpty()) {
            if (callback != null) {
                // An empty URL reports null at once, on the caller's thread.
                callback.success(null);
            }
            return;
        }
        // Glide delivers the target callbacks on the main thread.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.success(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.success(null);
                }
            }

            // The Bitmap is passed to the callback and not kept, so there is nothing to release.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * 预加载到缓存
     */
    public static void prestrain(Context context, String url) {
        // Null or empty input does nothing.
        if (context == null || url == null || url.isEmpty()) {
            return;
        }
        // preload() only fills Glide's cache, without any target.
        Glide.with(context).load(url).preload();
    }
}
