/*
 * Hosts the score-order screen by placing a new ScoreOrderMainFragment into the fl_score_main
 * container when the activity is created. It forwards every activity result it receives to that
 * fragment, so activities the fragment starts report back to it.
 */
package com.obrenia.yongpai.activity.score.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obrenia.yongpai.fragment.score.orders.ScoreOrderMainFragment;
import com.pailian.qianxinan.R;
import com.pl.base.utils.StatusBarUtil;

/**
 * 积分订单（主类）
 */
public class OrdersMainActivity extends FragmentActivity {
    /**
     * Kept after initFragments so onActivityResult can forward results to this same instance.
     */
    private Fragment mainfragment;
    private FragmentManager m_fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_main);
        StatusBarUtil.setTranslucent(this);
        m_fm = getSupportFragmentManager();
        initFragments();
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        mainfragment = new ScoreOrderMainFragment();
        FragmentTransaction transaction = m_fm.beginTransaction();
        // replace clears whatever already sits in fl_score_main. The fragment is tagged with its
        // simple class name, ScoreOrderMainFragment, so it can be looked up by tag later.
        transaction.replace(R.id.fl_score_main, mainfragment,
                mainfragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on after the base class has handled them. This relies on onCreate having
        // run first, because mainfragment is only set in initFragments.
        mainfragment.onActivityResult(requestCode, resultCode, data);
    }
}
