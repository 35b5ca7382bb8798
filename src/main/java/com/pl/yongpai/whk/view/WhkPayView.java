/*
 * Callbacks delivering a UserInfoJson, a commit success, or a commit failure with message and
 * error code.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.whk.json.UserInfoJson;

public interface WhkPayView  extends YPBaseView{
    void freshUserIfo(UserInfoJson userInfoJson);
    void commintSuccess();
    void CommintFail(String meg,int erroCode);
}
