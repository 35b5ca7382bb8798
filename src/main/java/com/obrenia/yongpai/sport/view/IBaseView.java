/*
 * Show and hide calls for a progress dialog, which the other sport view interfaces here extend.
 */
package com.obrenia.yongpai.sport.view;

public interface IBaseView {

    public void dismissProgressDialog();
    public void showProgressDiloag();
}
