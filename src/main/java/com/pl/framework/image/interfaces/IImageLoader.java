package com.pl.framework.image.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads remote images either into an ImageView or as a Drawable passed to IImageLoaderCallBack.
 * Shape, radius and scale type are plain ints whose meaning the implementation defines.
 */
public interface IImageLoader {

    /**
     * 获取图片的bitmap之后会回调此接口
     */
    void loadImage(Context mContext, String url,
                   Bitmap.Config config, boolean shapeable, int mRadius, int shape, int scaleType,
                   IImageLoaderCallBack mImageLoaderCallBack);

    /**
     * 加载图片到ImageView
     *
     * @param mContext
     * @param url              图片在服务器的地址
     * @param img_load_default 加载的背景图片
     * @param config           加载图片所使用的图片处理方案
     * @param mRadius          圆角的大小，单位（dp）
     * @param shape            图片的形状
     * @param scaleType        图片的缩放方式
     * @param imageView        要显示图片的空间
     */
    void displayImage(Context mContext, String url,
                      ImageView imageView, int img_load_default, Bitmap.Config config,
                      boolean shapeable, int mRadius, int shape, int scaleType,
                      boolean extraFlag, IImageLoaderCallBack mImageLoaderCallBack);
}
