package com.pl.base.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the MVP screens. activity is the screen itself, for code that needs a Context or an
 * Activity inside listeners.
 */
public class BaseActivity extends AppCompatActivity implements IBaseView {

    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
    }
}
