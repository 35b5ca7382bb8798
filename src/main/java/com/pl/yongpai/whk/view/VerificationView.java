/*
 * Callbacks delivering a QRTicketJson to show, a commit success, or an error text with a state
 * code.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.whk.json.QRTicketJson;

public interface VerificationView extends YPBaseView{
    void freshDetail(final QRTicketJson qrTicketJson);
    void commintSuccess();
    void requestFail(String error,int state);
}
