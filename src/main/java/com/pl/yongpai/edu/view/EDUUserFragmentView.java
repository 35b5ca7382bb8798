/*
 * Receives loaded user info, unbind success or failure, and errors while loading user info.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.edu.bean.EDUUser;

public interface EDUUserFragmentView extends YPBaseView{
    void freshUserInfo(EDUUser user);

    void unbindSccess();

    void unbindError(int code, String msg);

    void freshUserInfoError(String msg);
}
