/*
 * Callbacks delivering a shake order list and signalling refresh completion.
 */
package com.obrenia.yongpai.shake.view;

import com.obrenia.yongpai.shake.json.ShakeOrderJson;

import java.util.List;

public interface IShakeOrderView {
    void loadData(List<ShakeOrderJson> list);
    void freshComplete();
}
