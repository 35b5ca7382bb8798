/*
 * Runs the sport home screen. It inflates its layout under the base title bar and binds three
 * icons that open the venue list, repair and user centre screens. A presenter then runs auth
 * followed by dict. The title bar uses a white background, black text and a black back icon, with
 * no right button.
 */
package com.obrenia.yongpai.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrenia.yongpai.sport.presenter.SportPresenter;
import com.lidroid.xutils.ViewUtils;
import com.pailian.qianxinan.R;

/**
 * 宁波体育主页面
 */
public class SportActivity extends BaseActivityV2 {

    private SportPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport);
        ViewUtils.inject(this);
        // These ids must exist in activity_sport, which setContentView has just inflated, because
        // the base class dereferences each found view.
        setOnClickListenter(R.id.iv_sport_venue,R.id.iv_sport_compare,
                R.id.iv_sport_user);
        // auth is issued before dict; the order in which their results arrive depends on
        // SportPresenter.
        presenter = new SportPresenter(this);
        presenter.auth();
        presenter.dict();
    }

    @Override
    protected void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_sport_venue:
                startActivity(new Intent(SportActivity.this, SportVenueListActivity.class));
                break;
            case R.id.iv_sport_compare:
                startActivity(new Intent(SportActivity.this, SportRepairWayActivity.class));
                break;
            case R.id.iv_sport_user:
                startActivity(new Intent(SportActivity.this, SportUserCenterActivity.class));
                break;
        }
    }

    @Override
    protected int initTitleBackGroundColor() {
        return com.ht.expandtabview.R.color.white;
    }

    @Override
    protected String initTitleCenterString() {
        return "体育宁波";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected boolean isBackButtonBlack() {
        return true;
    }

    @Override
    protected int initTitleTextColor() {
        return com.ht.expandtabview.R.color.black;
    }
}
