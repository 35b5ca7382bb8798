package com.obrenia.yongpai.utils.fileCompress;

import java.io.File;

/**
 * Receives the start and the outcome of a compression; onSuccess is handed the resulting file.
 */
public interface OnCompressListener {
    /**
     * Fired when the compression is started, override to handle in your own code
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code
     */
    void onSuccess(File file);

    /**
     * Fired when a compression fails to complete, override to handle in your own code
     */
    void onError(Throwable e);
}
