/*
 * View contract that adds one callback for reporting network errors.
 */
package com.pl.yongpai.base;

import com.pl.base.mvp.IBaseView;

public interface YPBaseView extends IBaseView {

    void showNetWorkError();
}
