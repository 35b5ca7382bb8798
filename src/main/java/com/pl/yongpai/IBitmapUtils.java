package com.pl.yongpai;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

/**
 * Image loading facade, normally reached through Factory, which hands out one shared instance.
 * Every config method returns the same object so calls can be chained, and a setting made by one
 * caller applies to every later display through that instance. The two-argument display passes no
 * callback, and the callback form reports pre-load, start, progress, completion and failure. The
 * uri-taking clear methods affect only that image's entries.
 */
public interface IBitmapUtils {

    /**
     * 配置图片加载过程中的默认图片
     *
     * @param bitmap
     * @return
     */
    IBitmapUtils configDefaultLoadingImage(Bitmap bitmap);

    /**
     * 配置图片加载过程中的默认图片
     *
     * @param bitmap
     * @return
     */
    IBitmapUtils configDefaultLoadingImage(Drawable bitmap);

    /**
     * 配置图片加载过程中的默认图片
     *
     * @param bitmap
     * @return
     */
    IBitmapUtils configDefaultLoadingImage(int bitmap);

    /**
     * 配置图片加载失败的默认图片
     *
     * @param bitmap
     * @return
     */
    IBitmapUtils configDefaultLoadFailedImage(Bitmap bitmap);

    /**
     * 配置图片加载失败的默认图片
     *
     * @param bitmap
     * @return
     */
    IBitmapUtils configDefaultLoadFailedImage(Drawable bitmap);

    /**
     * 配置图片加载失败的默认图片
     *
     * @param bitmap
     * @return
     */
    IBitmapUtils configDefaultLoadFailedImage(int bitmap);

    /**
     * 配置图片加载完成时的动画效果
     *
     * @param bitmap
     * @return
     */
    IBitmapUtils configDefaultImageLoadAnimation(Animation bitmap);

    /**
     * 配置内存缓存的过期时间
     *
     * @param bitmap
     * @return
     */
    IBitmapUtils configDefaultCacheExpiry(long bitmap);

    /**
     * 配置加载图片时连接服务器的超时时间
     *
     * @param bitmap
     * @return
     */
    IBitmapUtils configDefaultConnectTimeout(int bitmap);

    /**
     * 配置加载图片时读取图片的超时时间
     *
     * @param bitmap
     * @return
     */
    IBitmapUtils configDefaultReadTimeout(int bitmap);

    /**
     * 配置加载图片时使用的线程池大小
     *
     * @param bitmap
     * @return
     */
    IBitmapUtils configThreadPoolSize(int bitmap);

    /**
     * 配置是否启用内存缓存
     *
     * @param bitmap
     * @return
     */
    IBitmapUtils configMemoryCacheEnabled(boolean bitmap);

    /**
     * 配置是否启用硬盘缓存
     *
     * @param bitmap
     * @return
     */
    IBitmapUtils configDiskCacheEnabled(boolean bitmap);

    <T extends View> void display(T container, String uri);

    <T extends View> void  display(T container, String uri, BitmapLoadCallBack<T> callBack);

    /**
     * 释放缓存
     */
    void clearCache();

    /**
     * 释放内存缓存
     */
    void clearMemoryCache();

    /**
     * 释放硬盘缓存
     */
    void clearDiskCache();

    /**
     * 释放指定图片的缓存
     */
    void clearCache(String uri);

    /**
     * 释放指定图片的内存缓存
     */
    void clearMemoryCache(String uri);

    /**
     * 释放指定图片的硬盘缓存
     */
    void clearDiskCache(String uri);
}
