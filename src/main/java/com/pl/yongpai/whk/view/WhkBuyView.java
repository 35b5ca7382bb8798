/*
 * Callbacks reporting order and payment outcomes; a successful payment carries a PayNewJson, the
 * others carry a text.
 */
package com.pl.yongpai.whk.view;

import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.pl.yongpai.base.YPBaseView;

public interface WhkBuyView extends YPBaseView{
    void orderFail(String str);
    void orderSuccess(String str);
    void paySuccess(PayNewJson data);
    void payFail(String str);
}
