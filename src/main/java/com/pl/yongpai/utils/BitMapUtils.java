/*
 * Writes a bitmap as a JPEG at quality 60 into a Yongpai folder at the root of external storage,
 * naming the file after the current time in milliseconds. It then broadcasts a media-scan request
 * so the gallery finds the file. The method returns true only when compress reports success and no
 * IOException occurs.
 */
package com.pl.yongpai.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitMapUtils {


    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Yongpai");
        if (!appDir.exists()) {
            // The mkdir result is not checked. If the folder cannot be created, opening the stream
            // throws FileNotFoundException, which is an IOException, and the method returns false.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        boolean isSuccess = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            // The stream is closed here and again in finally. Closing a FileOutputStream a second
            // time has no effect.
            fos.close();
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        if (isSuccess) {
            return true;
        } else {
            return false;
        }
    }
}
