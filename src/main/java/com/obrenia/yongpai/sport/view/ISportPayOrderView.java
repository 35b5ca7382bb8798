/*
 * View that receives a channel ID and a pay string to refresh its display.
 */
package com.obrenia.yongpai.sport.view;

public interface ISportPayOrderView extends IBaseView {
    public void freshView(String channelID, String payStr);

}
