/*
 * Item-click counterpart of OnQxyClickListener: onQxyItemClick runs only when the throttle allows
 * it, and otherwise a toast is shown.
 */
package com.obrenia.yongpai.interrupter;

import android.view.View;
import android.widget.AdapterView;

public abstract class OnQxyItemClickListener extends BaseInterrupter implements AdapterView.OnItemClickListener {

    public OnQxyItemClickListener() {
        ;
    }

    /**
     * An interval below 500 ms, including the default of 0, is raised to 500 when check runs.
     */
    public OnQxyItemClickListener(long interval_time) {
        this.interval_time = interval_time;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean check = check(interval_time);
        if (check) {
            onQxyItemClick(parent, view, position, id);
        } else {
            showInterruptMsg();
        }
    }

    public abstract void onQxyItemClick(AdapterView<?> parent, View view, int position, long id);
}
