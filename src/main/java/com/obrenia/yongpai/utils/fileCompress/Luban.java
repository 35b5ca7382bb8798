/*
 * Luban works as a builder: with() keeps a context, load() and setCompressListener() fill the
 * fields, and launch() starts a worker thread that runs compress(). The file and listener fields
 * are read by that worker and by the posted callbacks, so both should be set before launch().
 * compress() reads only the image bounds and the EXIF rotation first, and decodes pixels only when
 * the file cannot be returned as it is. It then decodes at a power-of-two sample size, scales and
 * rotates with one Matrix, and writes the JPEG.
 */
package com.obrenia.yongpai.utils.fileCompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks a photo before it is uploaded: Luban.with(ctx).load(file).setCompressListener(l).launch().
 * The work runs on a background thread; the listener is called on the main thread with the
 * compressed JPEG, written to the app's cache folder. The longer side is brought down to at most
 * 1280 px, the picture is turned upright by its EXIF orientation and saved at quality 60. A file
 * that is already small (under 100 KB) and not too large is handed back as it is.
 */
public class Luban {

    private static final String CACHE_DIR = "luban_disk_cache";
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final long SMALL_FILE = 100 * 1024;

    private final Context context;
    private File file;
    private OnCompressListener listener;

    private Luban(Context context) {
        // Keeping the application context means the worker thread does not hold on to an activity;
        // the given context is the fallback when no application context exists.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        // The handler is bound to the main looper, so onSuccess and onError run on the main thread
        // whichever thread calls launch().
        final Handler handler = new Handler(Looper.getMainLooper());
        if (listener != null) {
            // onStart runs at once on the calling thread, before the worker starts, and not
            // through the handler.
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }, "Luban").start();
    }

    private File compress() throws IOException {
        // A null path, a missing file or a directory becomes an IOException, which reaches the
        // listener through onError.
        if (file == null || !file.isFile()) {
            throw new IOException("no such image: " + file);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decoding only the bounds reads the dimensions without allocating pixels; a non-positive
        // size means the file could not be read as an image.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + file);
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int degree = readDegree(file.getAbsolutePath());
        // All three conditions must hold: an upright 80 KB photo of 1000x800 comes back as the
        // same File, with no copy made.
        if (file.length() < SMALL_FILE && longer <= MAX_SIDE && degree == 0) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles while the halved side stays at least MAX_SIDE, so the decoded
        // side never drops below 1280 for larger images. For a side of 4000: 4000/2 = 2000 passes
        // and 4000/4 = 1000 fails, so the size is 2.
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + file);
        }
        int sampledLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        // The exact shrink happens here: a decoded side of 2000 gives a scale of 0.64, which
        // brings it to 1280.
        if (sampledLonger > MAX_SIDE) {
            float scale = (float) MAX_SIDE / sampledLonger;
            matrix.postScale(scale, scale);
        }
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        // An identity matrix means neither scaling nor rotation is needed, for example a 900 px
        // upright file over 100 KB, which is only re-encoded.
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return its input unchanged, so the source is recycled only when a
            // new bitmap was made.
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The millisecond time plus a random 0–999 keeps outputs of separate launches from
        // overwriting each other.
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
                throw new IOException("cannot write " + out);
            }
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }

    /**
     * EXIF orientation becomes clockwise degrees; mirrored or unknown orientations and unreadable
     * EXIF give 0, leaving the picture unrotated.
     */
    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
