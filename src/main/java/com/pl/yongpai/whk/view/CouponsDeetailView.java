/*
 * Callbacks an implementing view receives with a loaded CouponsJson detail or a failure message.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.whk.json.CouponsJson;

public interface CouponsDeetailView extends YPBaseView{
    void freshDetail(CouponsJson couponsJson);
    void requestFail(String str);
}
