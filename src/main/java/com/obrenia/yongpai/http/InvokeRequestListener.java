package com.obrenia.yongpai.http;

import com.obrenia.yongpai.beanJson.BaseJson;

public interface InvokeRequestListener<T extends BaseJson> {
    /**
     * Called before onFinished on every reply and every failure.
     */
    public void onClosePress();

    /**
     * is_succ is true only for a success code; _obj may be null.
     */
    public void onFinished(boolean is_succ, T _obj);
}
