/*
 * Hosts a single RiverWayRiverContainerFragment that receives the river passed to this activity,
 * and passes activity results on to that fragment.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.fragment.environment.RiverWayRiverContainerFragment;
import com.pailian.qianxinan.R;

public class RiverWayRiverContainerActivity extends FragmentActivity {

	private FragmentManager m_fm;

	private Fragment mainfragment;
	private RiverListBean river;// 河道对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored unchanged as the fragment argument "river", so a missing extra reaches the
		// fragment as null.
		river = (RiverListBean) getIntent().getSerializableExtra("river");

		setContentView(R.layout.activity_river_way_river_container);

		m_fm = this.getSupportFragmentManager();
		initFragments();
	}

	private void initFragments() {
		mainfragment = new RiverWayRiverContainerFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("river", river);
		mainfragment.setArguments(bundle);
		FragmentTransaction ft = m_fm.beginTransaction();
		// replace swaps out whatever fragment was in main_content, using the fragment's simple
		// class name as its tag.
		ft.replace(R.id.main_content, mainfragment,
				mainfragment.getClass().getSimpleName());
		ft.commit();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every request and result code to the fragment, whichever screen produced the
		// result.
		mainfragment.onActivityResult(requestCode, resultCode, data);
	}

}
