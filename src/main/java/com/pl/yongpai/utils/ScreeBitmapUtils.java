package com.pl.yongpai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * Screenshots of views.
 */
public class ScreeBitmapUtils {

    /**
     * Draws the whole page of the WebView, not just the visible part, into a bitmap and saves it
     * to the gallery through BitMapUtils. Returns the bitmap when it was saved, null when the view
     * has no size yet or saving failed.
     */
    public static Bitmap getWebViewBitmap(WebView webView, Context context) {
        int width = webView.getWidth();
        int height = Math.max(webView.getHeight(), (int) (webView.getContentHeight() * webView.getScale()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        webView.draw(canvas);
        if (BitMapUtils.saveImageToGallery(context, bitmap)) {
            return bitmap;
        }
        bitmap.recycle();
        return null;
    }
}
