/*
 * Callbacks that receive a refreshed shake list or a load error message.
 */
package com.obrenia.yongpai.shake.view;

import com.obrenia.yongpai.shake.json.ShakeListJson;

import java.util.List;

public interface ShakeListView {
    void freshView(List<ShakeListJson> list);
    void loadError(String msg);
}
