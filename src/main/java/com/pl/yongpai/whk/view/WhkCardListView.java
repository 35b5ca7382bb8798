/*
 * Callbacks for a card list: a CardListJson to show, bind success or failure with a state code,
 * and two hooks each handed a Dialog with its CardJson.
 */
package com.pl.yongpai.whk.view;

import android.app.Dialog;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.whk.json.CardJson;
import com.pl.yongpai.whk.json.CardListJson;

public interface WhkCardListView extends YPBaseView{
    void reshList(CardListJson cardListJson);
    void bindDialog(final Dialog dialog, final CardJson cardJson);
    void bindSuccess();
    void bindFail(String str,int state);
    void applyDialog(final Dialog dialog, final CardJson cardJson);
}
