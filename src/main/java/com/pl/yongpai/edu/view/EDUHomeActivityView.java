/*
 * Receives the user's score, score errors, an exit signal and the not-bound case.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.YPBaseView;

public interface EDUHomeActivityView extends YPBaseView{
    void freshUserScore(float score);

    void freshUserScoreError(String msg);

    void exit();

    void notBind(int code, String msg);
}
