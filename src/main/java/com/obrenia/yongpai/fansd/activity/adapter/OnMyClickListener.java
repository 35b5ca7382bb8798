/*
 * Click listener base that keeps one caller-supplied value in public field t.
 */
package com.obrenia.yongpai.fansd.activity.adapter;

import android.view.View;

public abstract class OnMyClickListener<T> implements View.OnClickListener {

    public T t;
    public OnMyClickListener(T t){
        this.t = t;
    }
}
