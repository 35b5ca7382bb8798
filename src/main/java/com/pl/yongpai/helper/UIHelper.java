/*
 * Static UI helpers: image display through the FFactory image loader, a permission-denied toast,
 * attaching a swipe-back layout and a check for a running activity. The displayImage overloads
 * fill in the default placeholder and zero for the error and empty images. They then call one of
 * two full versions that differ only in forwarding a callback. Both full versions store the path
 * of the last successful load in the view's tag, keyed by the view's id, so a repeated call with
 * the same path does nothing.
 */
package com.pl.yongpai.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.ToastUtils;
import com.pailian.qianxinan.R;
import com.pl.base.utils.SystemUtils;
import com.pl.framework.FFactory;
import com.pl.framework.image.interfaces.IImageLoaderCallBack;
import com.pl.yongpai.widget.SwipeBackLayout;

public class UIHelper {

	public static void displayImage(Context context, ImageView imageView,
			String path) {
		// Uses default_news_img_1 as the placeholder.
		displayImage(context, imageView, path,R.drawable.default_news_img_1);
	}

	public static void displayImage(Context context, ImageView imageView,
			String path, int res) {
		// Passes 0 for both the error and empty images, which the javadoc below defines as none.
		displayImage(context, imageView, path, res,0,0);
	}

	/**
	 * @param context
	 * @param imageView
	 * @param path
	 * @param res
	 *            占位图片,空传0
	 * @param errorRes
	 *            加载失败占位图片,空传0
	 */
	public static void displayImage(Context context, final ImageView imageView,
			final String path, int res, int errorRes,int emptyRes) {
		Object object = imageView.getTag(imageView.getId());
		if (object != null) {
			// The call is skipped only for a non-empty path that matches the last successful load;
			// an empty path always goes to the loader.
			if (!TextUtils.isEmpty(path)&& object.toString().equals(path)) {
			   return;
			}
		}
		// Clears the tag before loading, so while this load is pending or after it fails, a call
		// with the old path loads again.
		imageView.setTag(imageView.getId(), null);
		// Decodes as RGB_565 at 2 bytes per pixel, so a 1080×720 image takes about 1.5 MB instead
		// of about 3.1 MB as ARGB_8888.
		FFactory.getImageLoader().displayImage(context, path, imageView, res,
				Bitmap.Config.RGB_565,true, errorRes, emptyRes , 0, true,
				new IImageLoaderCallBack() {
					

					@Override
					public void onSuccess(ImageView imageView,
							Drawable drawable) {
						// The path is recorded only after a successful load, which is what the
						// skip check above compares against.
						imageView.setTag(imageView.getId(), path);
					}

					@Override
					public void onFailture(ImageView imageView, String msg) {
						imageView.setTag(imageView.getId(), null);
					} 
				});
			
	}
	
	/**
	 * 图片摘要:
	 * A.在Bitmap.config.RGB_565情况下,一个像素占用2个字节
	 * B.在Bitmap.config.ARGB_8888情况下,一个像素占用4个字节
	 * C.在Bitmap.config.ARGB_4444情况下,一个像素占用2个字节
	 * D.在Bitmap.config.ALPHA_8情况下,一个像素占用1个字节 
	 * @param context
	 * @param imageView
	 * @param path
	 * @param callback
	 */
	public static void displayImage(Context context, ImageView imageView,
			String path,IImageLoaderCallBack callback) {
		// Same default placeholder as the overload without a callback.
		displayImage(context, imageView, path, R.drawable.default_news_img_1,callback);
	}
	

	public static void displayImage(Context context, ImageView imageView,
			String path, int res, IImageLoaderCallBack callback) {
		// Zero error and empty images, as in the overload without a callback.
		displayImage(context, imageView, path, res,0,0,callback);
	}
	
	/**
	 * @param context
	 * @param imageView
	 * @param path
	 * @param res
	 * @param errorRes
	 * @param callback
	 */
	public static void displayImage(Context context,final ImageView imageView,
			final String path, int res, int errorRes,int emptyRes,final IImageLoaderCallBack callback) {
		Object object = imageView.getTag(imageView.getId());
		if (object != null) {
			if (!TextUtils.isEmpty(path)&& object.toString().equals(path)) {
			   return;
			}
		}
		imageView.setTag(imageView.getId(), null);
		FFactory.getImageLoader().displayImage(context, path, imageView, res,
				Bitmap.Config.RGB_565, true, errorRes, emptyRes, 0, true,
				new IImageLoaderCallBack() {

					@Override
					public void onSuccess(ImageView imageView,
							Drawable drawable) {
						// The tag is set before the caller's callback runs, so the callback sees
						// the path recorded; callback must be non-null, since it is called without
						// a check.
						imageView.setTag(imageView.getId(), path);
						callback.onSuccess(imageView, drawable);
					}

					@Override
					public void onFailture(ImageView imageView, String msg) {
						imageView.setTag(imageView.getId(), null);
						// On failure the tag stays cleared and the caller is told, with the
						// loader's message.
						callback.onFailture(imageView, msg);
					}
				});
	}

	/**
	 * 申请权限被拒绝
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showPermissionDenied(Context context, String msg) {
		ToastUtils.showMessage(context, msg);
	}

	/**
	 * 获取实例并且依附到Activity
	 * 
	 * @param activity
	 */
	public static void addSwipeBackLayout(Activity activity) {
		// Builds a new layout for each call and attaches it to the same activity it was given.
		new SwipeBackLayout(activity).attachToActivity(activity);
	}
	
	/**
	 * 对业务层获取Activity是否存活提供统一接口
	 * @param clazz
	 * @return
	 */
	public static boolean isActivityRunning(Class<? extends Activity> clazz) {
		// Uses the application context, so it can be called without an activity; it matches by
		// this app's package name and the class's full name.
		Context context = AppApplication.getContext();
		return SystemUtils.isActivityRunning(context, context.getPackageName(), clazz.getName());
	}
	
	public static void loadImage(Context context,String path,
			IImageLoaderCallBack callback) {
		// Passes 0 for both width and height.
		loadImage(context, path, 0, 0, callback);
	}
	
	public static void loadImage(Context context,String path,int width,int height,
			final IImageLoaderCallBack callback) {
		// Loads without an ImageView, with RGB_565 like displayImage, and forwards both results to
		// the caller's callback unchanged.
		FFactory.getImageLoader().loadImage(context, path,
				Bitmap.Config.RGB_565, true, width, height, 0,
				new IImageLoaderCallBack() {
					@Override
					public void onSuccess(ImageView imageView, Drawable drawable) {
						callback.onSuccess(imageView, drawable);
					}

					@Override
					public void onFailture(ImageView imageView, String msg) {
						callback.onFailture(imageView, msg);
					}
				});
	}

}
