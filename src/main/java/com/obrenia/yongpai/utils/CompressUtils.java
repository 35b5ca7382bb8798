package com.obrenia.yongpai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers for picking and shrinking media before an upload.
 */
public class CompressUtils {

    /**
     * The file path behind a picked photo or video Uri; null when it cannot be found.
     */
    public static String getPhotoAbslutePath(Context context, Uri uri) {
        return FileUtils.getImageAbsolutePath(context, uri);
    }

    /**
     * Takes the first frame of the video, scales it so its longer side is at most maxSize px and
     * saves it as a JPEG at outPath. False when the video cannot be read or the file not written.
     */
    public static boolean getVideoThumbnail(String videoPath, String outPath, int maxSize) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int longer = Math.max(width, height);
        if (maxSize > 0 && longer > maxSize) {
            float scale = (float) maxSize / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
            if (scaled != frame) {
                frame.recycle();
                frame = scaled;
            }
        }
        File out = new File(outPath);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            return frame.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(fos);
            frame.recycle();
        }
    }
}
