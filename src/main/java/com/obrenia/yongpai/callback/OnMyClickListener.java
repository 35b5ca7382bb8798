/*
 * A click-listener base that keeps one object, passed at construction, for a subclass's onClick to
 * use.
 */
package com.obrenia.yongpai.callback;

import android.view.View;

public abstract class OnMyClickListener<T> implements View.OnClickListener {
    protected T obj;

    public OnMyClickListener(T obj) {
        this.obj = obj;
    }
}
