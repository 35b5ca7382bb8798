/*
 * Callbacks reporting, step by step, a compressed File, uploaded UpLoadFile results and a final
 * commit, each step with its own failure callback.
 */
package com.pl.yongpai.whk.view;

import com.obrenia.yongpai.oss.UpLoadFile;
import com.pl.yongpai.base.YPBaseView;

import java.io.File;
import java.util.List;

public interface WhkApealView  extends YPBaseView{
    void compressFinish(File file);
    void compressFail(String str);
    void postImgSuccess(List<UpLoadFile>files);
    void postImgFail();
    void commitSuccess();
    void commitFail(String str);
}
