/*
 * Click listener that runs onQxyClick only when its inherited throttle allows it, and otherwise
 * shows a toast asking the user not to click repeatedly.
 */
package com.obrenia.yongpai.interrupter;

import android.view.View;

public abstract class OnQxyClickListener extends BaseInterrupter implements View.OnClickListener {

    public OnQxyClickListener() {
        ;
    }

    public OnQxyClickListener(long interval_time) {
        this.interval_time = interval_time;
    }

    @Override
    public void onClick(View v) {
        boolean check = check(interval_time);
        if (check) {
            onQxyClick(v);
        } else {
            showInterruptMsg();
        }
    }

    public abstract void onQxyClick(View v);
}
