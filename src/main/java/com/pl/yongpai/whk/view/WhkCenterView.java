/*
 * Callbacks delivering a ScoreJson for a dialog, a changed rate, bind and unbind success, and
 * failures as a code plus message.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.whk.json.ScoreJson;

public interface WhkCenterView  extends YPBaseView{
    void scoreDialog(ScoreJson scoreJson);
    void changeSuccess(int rate);
    void bindSucess();
    void fair(int code,String message);
    void unBindSuccess();
}
