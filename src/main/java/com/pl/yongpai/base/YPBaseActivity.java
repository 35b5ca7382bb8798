/*
 * Base activity that implements YPBaseView by answering showNetWorkError with a network-error
 * toast.
 */
package com.pl.yongpai.base;

import com.obrenia.yongpai.utils.ToastUtils;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseActivity;

public class YPBaseActivity extends BaseActivity implements YPBaseView {

    @Override
    public void showNetWorkError() {
        ToastUtils.showMessage(this ,R.string.toast_error_network);
    }
}
