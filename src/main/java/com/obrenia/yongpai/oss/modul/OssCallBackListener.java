package com.obrenia.yongpai.oss.modul;

/**
 * Progress and outcome of one object upload. The calls come from the upload thread, not the UI
 * thread.
 */
public interface OssCallBackListener {

    void onSuccess();

    void onFailure(Exception e);

    /**
     * currentSize of totalSize bytes sent so far.
     */
    void onProgress(long currentSize, long totalSize);
}
