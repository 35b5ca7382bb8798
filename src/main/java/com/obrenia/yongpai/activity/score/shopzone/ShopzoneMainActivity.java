/*
 * Hosts a single ScoreShopzoneMainFragment in the fl_score_main container of the
 * activity_orders_main layout and passes activity results on to it.
 */
package com.obrenia.yongpai.activity.score.shopzone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obrenia.yongpai.fragment.score.shopzone.ScoreShopzoneMainFragment;
import com.pailian.qianxinan.R;
import com.pl.base.utils.StatusBarUtil;

public class ShopzoneMainActivity extends FragmentActivity {

	private FragmentManager m_fm;
	private Fragment mainfragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_main);
		StatusBarUtil.setTranslucent(this);
		m_fm = getSupportFragmentManager();
		initFragments();
	}

	/**
	 * replace, tagged with the class's simple name, leaves one instance in the container; a new
	 * instance is created on each onCreate.
	 */
	private void initFragments() {
		mainfragment = new ScoreShopzoneMainFragment();
		FragmentTransaction ft = m_fm.beginTransaction();
		ft.replace(R.id.fl_score_main, mainfragment,
				mainfragment.getClass().getSimpleName());
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the fragment, so it also receives results that were delivered
		// to this activity.
		mainfragment.onActivityResult(requestCode, resultCode, data);
	}
}
