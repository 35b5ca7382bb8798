package com.pl.base.mvp;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the MVP screens.
 */
public class BaseActivity extends AppCompatActivity implements IBaseView {
}
