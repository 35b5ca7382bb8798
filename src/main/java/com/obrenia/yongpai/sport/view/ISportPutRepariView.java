/*
 * View that is refreshed, with no arguments passed, after a repair is submitted.
 */
package com.obrenia.yongpai.sport.view;

public interface ISportPutRepariView extends IBaseView {
    void freshView();
}
