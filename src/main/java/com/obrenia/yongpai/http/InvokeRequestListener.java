package com.obrenia.yongpai.http;

import com.obrenia.yongpai.beanJson.BaseJson;

public interface InvokeRequestListener<T> {
    /**
     * Called before onFinished on every reply and every failure.
     */
    public void onClosePress();

    /**
     * is_succ is true only for a success code; _obj may be null. A typed listener overrides this
     * form, others the BaseJson one below, which InvokeRequest calls.
     */
    default void onFinished(boolean is_succ, T _obj) {
    }

    @SuppressWarnings("unchecked")
    default void onFinished(boolean is_succ, BaseJson _obj) {
        onFinished(is_succ, (T) _obj);
    }
}
