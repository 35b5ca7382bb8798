/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils), written for this app: shows images from
 * URLs, local files, content:// URIs and assets in views. Images are read on a shared background
 * pool (network ones through the configured DefaultDownloader), decoded with BitmapFactory
 * (scaled down to the view unless "show original"), kept in a memory LruCache shared by all
 * BitmapUtils and, for network images, in a disk cache under the app's cache dir, and handed to a
 * BitmapLoadCallBack on the main thread (by default one that sets them on the view).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.download.DefaultDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BitmapUtils {

    private static final int DEFAULT_POOL_SIZE = 3;
    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final long DEFAULT_CACHE_EXPIRY = 30L * 24 * 60 * 60 * 1000;
    private static final String DISK_CACHE_DIR = "xBitmapCache";
    private static final String ASSETS_PREFIX = "assets/";
    private static final long PROGRESS_INTERVAL = 150;

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils #" + count.incrementAndGet());
            t.setDaemon(true);
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        }
    });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    /** Decoded bitmaps of all BitmapUtils, keyed by uri and decode size. */
    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /** The task now loading into each view, so a reused view (list rows) ends with its last uri. */
    private static final Map<View, BitmapLoadTask<?>> CURRENT_TASKS =
            java.util.Collections.synchronizedMap(new WeakHashMap<View, BitmapLoadTask<?>>());

    private static Handler mainHandler;

    private final Context context;
    private BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    private DefaultDownloader downloader;
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;
    private long cacheExpiry = DEFAULT_CACHE_EXPIRY;
    private int connectTimeout = DEFAULT_TIMEOUT;
    private int readTimeout = DEFAULT_TIMEOUT;

    public BitmapUtils(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    // ----------------------------------------------------------------------------- configuration

    public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
        defaultConfig.setLoadingDrawable(drawable);
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(Bitmap bitmap) {
        defaultConfig.setLoadingDrawable(new BitmapDrawable(context.getResources(), bitmap));
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
        defaultConfig.setLoadFailedDrawable(drawable);
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        defaultConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(Bitmap bitmap) {
        defaultConfig.setLoadFailedDrawable(new BitmapDrawable(context.getResources(), bitmap));
        return this;
    }

    public BitmapUtils configDefaultImageLoadAnimation(Animation animation) {
        defaultConfig.setAnimation(animation);
        return this;
    }

    public BitmapUtils configDefaultShowOriginal(boolean showOriginal) {
        defaultConfig.setShowOriginal(showOriginal);
        return this;
    }

    public BitmapUtils configDefaultAutoRotation(boolean autoRotation) {
        defaultConfig.setAutoRotation(autoRotation);
        return this;
    }

    /** Replaces the config used by display calls that give none. */
    public BitmapUtils configDefaultDisplayConfig(BitmapDisplayConfig displayConfig) {
        if (displayConfig != null) {
            defaultConfig = displayConfig;
        }
        return this;
    }

    /** How long (ms) a downloaded image stays valid in the disk cache. */
    public BitmapUtils configDefaultCacheExpiry(long expiry) {
        cacheExpiry = expiry;
        return this;
    }

    public BitmapUtils configDefaultConnectTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public BitmapUtils configDefaultReadTimeout(int timeout) {
        readTimeout = timeout;
        return this;
    }

    /** Size of the pool that loads the images of all BitmapUtils. */
    public BitmapUtils configThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > 0) {
            synchronized (EXECUTOR) {
                if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
                    EXECUTOR.setMaximumPoolSize(threadPoolSize);
                    EXECUTOR.setCorePoolSize(threadPoolSize);
                } else {
                    EXECUTOR.setCorePoolSize(threadPoolSize);
                    EXECUTOR.setMaximumPoolSize(threadPoolSize);
                }
            }
        }
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    /** The downloader for network images; null restores the default one. */
    public BitmapUtils configDownloader(DefaultDownloader downloader) {
        this.downloader = downloader;
        return this;
    }

    // ----------------------------------------------------------------------------------- display

    public <T extends View> void display(T container, String uri) {
        load(container, uri, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
        load(container, uri, displayConfig, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        load(container, uri, null, callBack);
    }

    /** Call on the main thread. */
    private <T extends View> void load(T container, String uri, BitmapDisplayConfig displayConfig,
                                       BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        BitmapDisplayConfig config = displayConfig != null ? displayConfig : defaultConfig;
        BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();

        BitmapLoadTask<?> previous = CURRENT_TASKS.remove(container);
        if (previous != null) {
            previous.cancel();
        }
        cb.onPreLoad(container, uri, config);
        if (TextUtils.isEmpty(uri)) {
            cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        int[] size = targetSize(container, config);
        String key = uri + "|" + size[0] + "x" + size[1] + (config.isAutoRotation() ? "|r" : "");
        if (memoryCacheEnabled) {
            Bitmap cached = MEMORY_CACHE.get(key);
            if (cached != null && !cached.isRecycled()) {
                cb.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
                return;
            }
        }
        Drawable loading = config.getLoadingDrawable();
        if (loading != null) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageDrawable(loading);
            } else {
                container.setBackground(loading);
            }
        }
        BitmapLoadTask<T> task = new BitmapLoadTask<T>(this, container, uri, key, size, config, cb);
        CURRENT_TASKS.put(container, task);
        cb.onLoadStarted(container, uri, config);
        EXECUTOR.execute(task);
    }

    /** Largest size worth decoding for the view: {0, 0} for the original size. */
    private int[] targetSize(View view, BitmapDisplayConfig config) {
        if (config.isShowOriginal()) {
            return new int[]{0, 0};
        }
        int w = view.getWidth();
        int h = view.getHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (w <= 0 && lp != null && lp.width > 0) {
            w = lp.width;
        }
        if (h <= 0 && lp != null && lp.height > 0) {
            h = lp.height;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (w <= 0) {
            w = dm.widthPixels;
        }
        if (h <= 0) {
            h = dm.heightPixels;
        }
        return new int[]{w, h};
    }

    // ------------------------------------------------------------------------------------ caches

    public void clearCache() {
        clearMemoryCache();
        clearDiskCache();
    }

    public void clearMemoryCache() {
        MEMORY_CACHE.evictAll();
    }

    public void clearDiskCache() {
        File[] files = diskCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public void clearCache(String uri) {
        clearMemoryCache(uri);
        clearDiskCache(uri);
    }

    public void clearMemoryCache(String uri) {
        String prefix = uri + "|";
        for (String key : MEMORY_CACHE.snapshot().keySet()) {
            if (key.startsWith(prefix)) {
                MEMORY_CACHE.remove(key);
            }
        }
    }

    public void clearDiskCache(String uri) {
        diskCacheFile(uri).delete();
    }

    private File diskCacheDir() {
        // In this stub the disk cache always sits under the internal getCacheDir. xUtils 2
        // differs: by default it uses the external cache dir when external storage is mounted, and
        // falls back to the internal one only when that dir is unavailable.
        return new File(context.getCacheDir(), DISK_CACHE_DIR);
    }

    private File diskCacheFile(String uri) {
        return new File(diskCacheDir(), md5(uri));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    // -------------------------------------------------------------------------------- load task

    /**
     * Loading one image into one view. The downloader reads its timeouts and cache expiry, reports
     * progress to it and stops when it is cancelled (a newer display on the same view cancels it).
     */
    public static class BitmapLoadTask<T extends View> implements Runnable {

        private final BitmapUtils owner;
        private final WeakReference<T> containerRef;
        private final String uri;
        private final String key;
        private final int[] size;
        private final BitmapDisplayConfig config;
        private final BitmapLoadCallBack<T> callBack;
        private volatile boolean cancelled;
        private long lastProgress;

        BitmapLoadTask(BitmapUtils owner, T container, String uri, String key, int[] size,
                       BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
            this.owner = owner;
            this.containerRef = new WeakReference<T>(container);
            this.uri = uri;
            this.key = key;
            this.size = size;
            this.config = config;
            this.callBack = callBack;
        }

        void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled || containerRef.get() == null;
        }

        public int getConnectTimeout() {
            return owner.connectTimeout;
        }

        public int getReadTimeout() {
            return owner.readTimeout;
        }

        /** How long (ms) a downloaded image may stay in the disk cache. */
        public long getCacheExpiry() {
            return owner.cacheExpiry;
        }

        /** Called by the downloader as bytes arrive; reaches the callback on the main thread. */
        public void updateProgress(final long total, final long current) {
            long now = System.currentTimeMillis();
            if (now - lastProgress < PROGRESS_INTERVAL && current != total) {
                return;
            }
            lastProgress = now;
            main().post(new Runnable() {
                @Override
                public void run() {
                    T container = current();
                    if (container != null) {
                        callBack.onLoading(container, uri, config, total, current);
                    }
                }
            });
        }

        /** The view, while this task is still the one loading into it. */
        private T current() {
            T container = containerRef.get();
            if (container == null || cancelled || CURRENT_TASKS.get(container) != this) {
                return null;
            }
            return container;
        }

        @Override
        public void run() {
            if (isCancelled()) {
                return;
            }
            Bitmap bitmap = null;
            BitmapLoadFrom from = BitmapLoadFrom.URI;
            try {
                if (isNetwork(uri)) {
                    byte[] data = null;
                    File cacheFile = owner.diskCacheFile(uri);
                    if (owner.diskCacheEnabled) {
                        data = readCached(cacheFile);
                        if (data != null) {
                            from = BitmapLoadFrom.DISK_CACHE;
                        }
                    }
                    if (data == null) {
                        data = download(cacheFile);
                    }
                    if (data != null && !isCancelled()) {
                        bitmap = decode(data, from == BitmapLoadFrom.DISK_CACHE ? 8 : 0);
                    }
                } else if (!isCancelled()) {
                    byte[] data = readLocal();
                    if (data != null) {
                        bitmap = decode(data, 0);
                        if (bitmap != null && config.isAutoRotation()) {
                            bitmap = rotate(bitmap, localPath());
                        }
                    }
                }
            } catch (IOException e) {
                bitmap = null;
            } catch (OutOfMemoryError e) {
                owner.clearMemoryCache();
                bitmap = null;
            }
            final Bitmap result = bitmap;
            final BitmapLoadFrom source = from;
            if (result != null && owner.memoryCacheEnabled) {
                MEMORY_CACHE.put(key, result);
            }
            main().post(new Runnable() {
                @Override
                public void run() {
                    T container = current();
                    if (container == null) {
                        return;
                    }
                    CURRENT_TASKS.remove(container);
                    if (result != null) {
                        callBack.onLoadCompleted(container, uri, result, config, source);
                    } else {
                        callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                    }
                }
            });
        }

        private static boolean isNetwork(String uri) {
            String lower = uri.toLowerCase(java.util.Locale.US);
            return lower.startsWith("http://") || lower.startsWith("https://");
        }

        /** Cached image bytes (after an 8-byte expiry time) if present and not expired. */
        private byte[] readCached(File file) throws IOException {
            if (!file.isFile() || file.length() <= 8) {
                return null;
            }
            byte[] data = readAll(new FileInputStream(file));
            long expiry = 0;
            for (int i = 0; i < 8; i++) {
                expiry = (expiry << 8) | (data[i] & 0xff);
            }
            if (expiry < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return data;
        }

        private byte[] download(File cacheFile) throws IOException {
            DefaultDownloader d = owner.downloader != null ? owner.downloader : new DefaultDownloader();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            long expiry = d.downloadToStream(uri, out, this);
            if (expiry < 0 || isCancelled()) {
                return null;
            }
            byte[] data = out.toByteArray();
            if (owner.diskCacheEnabled && data.length > 0) {
                File dir = cacheFile.getParentFile();
                if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
                    File tmp = new File(dir, cacheFile.getName() + ".tmp");
                    FileOutputStream fo = new FileOutputStream(tmp);
                    try {
                        for (int i = 7; i >= 0; i--) {
                            fo.write((int) (expiry >>> (i * 8)) & 0xff);
                        }
                        fo.write(data);
                    } finally {
                        fo.close();
                    }
                    if (!tmp.renameTo(cacheFile)) {
                        tmp.delete();
                    }
                }
            }
            return data;
        }

        /** File path of a local uri ("/..." or "file://..."), else null. */
        private String localPath() {
            if (uri.startsWith("file://")) {
                return Uri.parse(uri).getPath();
            }
            return uri.startsWith("/") ? uri : null;
        }

        private byte[] readLocal() throws IOException {
            InputStream in;
            String path = localPath();
            if (path != null) {
                File f = new File(path);
                if (!f.isFile()) {
                    return null;
                }
                in = new FileInputStream(f);
            } else if (uri.startsWith(ASSETS_PREFIX)) {
                in = owner.context.getAssets().open(uri.substring(ASSETS_PREFIX.length()));
            } else if (uri.startsWith("content://")) {
                in = owner.context.getContentResolver().openInputStream(Uri.parse(uri));
                if (in == null) {
                    return null;
                }
            } else {
                return null;
            }
            return readAll(in);
        }

        private static byte[] readAll(InputStream in) throws IOException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }

        private Bitmap decode(byte[] data, int offset) {
            int length = data.length - offset;
            if (length <= 0) {
                return null;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (size[0] > 0 && size[1] > 0) {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, offset, length, opts);
                int sample = 1;
                if (opts.outWidth > 0 && opts.outHeight > 0) {
                    while (opts.outWidth / (sample * 2) >= size[0]
                            && opts.outHeight / (sample * 2) >= size[1]) {
                        sample *= 2;
                    }
                }
                opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
            }
            return BitmapFactory.decodeByteArray(data, offset, length, opts);
        }

        private static Bitmap rotate(Bitmap bitmap, String path) {
            if (path == null) {
                return bitmap;
            }
            int degrees;
            try {
                int orientation = new ExifInterface(path).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                    default:
                        return bitmap;
                }
            } catch (IOException e) {
                return bitmap;
            }
            Matrix m = new Matrix();
            m.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
    }
}
