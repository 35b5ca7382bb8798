package com.obrenia.yongpai.cache;

/**
 * Outcome of an ACache write: onSuccess once the entry is on disk, onFailure when it could not be
 * written.
 */
public interface ACacheCallBack {

    void onSuccess();

    void onFailure();
}
