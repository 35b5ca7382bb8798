package com.obrenia.yongpai.oss;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.interact.FileUploadNewBean;
import com.obrenia.yongpai.conf.Conf;
import com.obrenia.yongpai.oss.modul.OssCallBackListener;
import com.obrenia.yongpai.utils.CipherUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads lists of UpLoadFile on a fixed number of threads. An image (type 0) goes to the image
 * server (Conf.BASEFILE_NEW_URL), whose entries become the file's remoteImg; a video (type 1) goes
 * to the object store (OssHelper), its cover frame (compress) to the image server. A file that
 * reaches status 3 has its remotePath set; the callbacks come from the upload threads.
 */
public class OssUpLoadThreadPool {

    /** Bucket of the object store that the app's files go to. */
    private static final String BUCKET = "yongpai1";

    private static final java.lang.reflect.Type IMAGES = new TypeToken<List<FileUploadNewBean>>() {
    }.getType();

    private final Gson gson = new Gson();
    private final int threadCount;
    private ExecutorService executor;
    /** Bumped by abord(), so the tasks of an aborted run stop and report nothing. */
    private volatile int generation;
    /** Files queued or uploading. */
    private final List<UpLoadFile> inFlight = new ArrayList<UpLoadFile>();

    public OssUpLoadThreadPool(int threadCount) {
        this.threadCount = threadCount < 1 ? 1 : threadCount;
        this.executor = Executors.newFixedThreadPool(this.threadCount);
    }

    public interface CallBack {
        /** A file of the list is neither an image nor a video; nothing was queued. */
        void onFileTypeError();

        /** A file of the list has no local file; nothing was queued. */
        void onFileEmpty();

        /** file is uploaded (status 3). */
        void onSuccess(UpLoadFile file);

        void onFailure(Exception e);

        void onProgress(UpLoadFile file, long currentSize, long totalSize);
    }

    /**
     * Queues every file of list that is not uploaded yet. compress: images are sent in their
     * compressed form when they have one. dir: the folder of the object store the files go to.
     */
    public synchronized void schedule(List<UpLoadFile> list, final boolean compress, final String dir,
                                      final CallBack callBack) {
        // An empty list has nothing to upload (a post without attachments).
        if (list == null || list.isEmpty()) {
            return;
        }
        for (UpLoadFile file : list) {
            if (file == null || TextUtils.isEmpty(file.getPath()) || !new File(file.getPath()).isFile()) {
                callBack.onFileEmpty();
                return;
            }
            if (file.getType() != 0 && file.getType() != 1) {
                callBack.onFileTypeError();
                return;
            }
        }
        final int run = generation;
        for (final UpLoadFile file : new ArrayList<UpLoadFile>(list)) {
            if (file.getStatus() == 3 || file.getStatus() == 1 || file.getStatus() == 2) {
                continue;
            }
            file.setStatus(1);
            inFlight.add(file);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    upload(file, compress, dir, callBack, run);
                }
            });
        }
    }

    /**
     * Stops the uploads under way and drops the queued ones; their files go back to status 0, so
     * a later schedule sends them again. Nothing more is reported for them.
     */
    public synchronized void abord() {
        generation++;
        for (UpLoadFile file : inFlight) {
            file.setStatus(0);
        }
        inFlight.clear();
        executor.shutdownNow();
        executor = Executors.newFixedThreadPool(threadCount);
    }

    private void upload(final UpLoadFile file, boolean compress, String dir, final CallBack callBack, final int run) {
        try {
            uploadFile(file, compress, dir, callBack, run);
        } finally {
            synchronized (this) {
                if (run == generation) {
                    inFlight.remove(file);
                }
            }
        }
    }

    private void uploadFile(final UpLoadFile file, boolean compress, String dir, final CallBack callBack, final int run) {
        if (run != generation) {
            file.setStatus(0);
            return;
        }
        file.setStatus(2);
        OssCallBackListener progress = new OssCallBackListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                if (run == generation) {
                    callBack.onProgress(file, currentSize, totalSize);
                }
            }
        };
        try {
            if (file.getType() == 1) {
                String key = (TextUtils.isEmpty(dir) ? "" : dir + "/") + CipherUtil.MD5(file.getPath())
                        + extension(file.getPath());
                String url = OssHelper.getInstance().putObjectSync(BUCKET, key, file.getPath(), progress);
                List<FileUploadNewBean> cover = null;
                if (!TextUtils.isEmpty(file.getCompress()) && new File(file.getCompress()).isFile()) {
                    cover = gson.fromJson(postImage(file.getCompress(), null), IMAGES);
                }
                file.setRemotePath(url);
                file.setRemoteImg(cover);
            } else {
                String local = compress && !TextUtils.isEmpty(file.getCompress())
                        && new File(file.getCompress()).isFile() ? file.getCompress() : file.getPath();
                JsonArray images = postImage(local, progress);
                JsonElement source = images.get(0).isJsonObject()
                        ? images.get(0).getAsJsonObject().get("source") : null;
                file.setRemoteImg(gson.<List<FileUploadNewBean>>fromJson(images, IMAGES));
                file.setRemotePath(source == null || source.isJsonNull() ? null : source.getAsString());
            }
        } catch (Exception e) {
            if (run != generation) {
                file.setStatus(0);
                return;
            }
            file.setStatus(-1);
            callBack.onFailure(e);
            return;
        }
        if (run != generation) {
            file.setStatus(0);
            return;
        }
        file.setStatus(3);
        callBack.onSuccess(file);
    }

    /**
     * Sends one image to the image server and returns its entries for it; the server answers
     * {"message":"ok","images":[{"source":"<address>",...}]}.
     */
    private static JsonArray postImage(String path, OssCallBackListener progress) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("type", "1");
        JsonObject answer = OssHelper.parseObject(
                OssHelper.postFile(Conf.BASEFILE_NEW_URL, fields, "images", new File(path), progress));
        JsonElement message = answer.get("message");
        JsonElement images = answer.get("images");
        if (message == null || !"ok".equals(message.getAsString()) || images == null
                || !images.isJsonArray() || images.getAsJsonArray().size() == 0) {
            throw new IOException("image upload refused: " + answer);
        }
        return images.getAsJsonArray();
    }

    /** The extension of path with its dot, or "" when it has none. */
    private static String extension(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }
}
