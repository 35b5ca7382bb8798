/*
 * Builds a river home screen with four parts: an auto-rotating picture carousel, a water-quality
 * list, a complaints list and a colour legend of quality levels, all inside a pull-to-refresh
 * scroll view. initView wires the click and page listeners, loads any level list saved earlier,
 * and then calls refresh, which sends two requests. The level-info response rebuilds the legend
 * and saves the level and county lists as JSON. The home-info response fills the carousel and both
 * lists and ends the pull-to-refresh spinner. The two responses are linked through m_szLevel,
 * which gives each water-quality row its level name and colour.
 */
package com.obrenia.yongpai.fragment.environment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.activity.environment.RiverWayComplaintActivity;
import com.obrenia.yongpai.activity.environment.RiverWayComplaintPublicActivity;
import com.obrenia.yongpai.activity.environment.RiverWayHomeActivity;
import com.obrenia.yongpai.activity.environment.RiverWayRiverContainerActivity;
import com.obrenia.yongpai.activity.environment.RiverWayRiverQueryActivity;
import com.obrenia.yongpai.activity.environment.RiverWayWebviewActivity;
import com.obrenia.yongpai.adapter.ListPagerAdapter;
import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.adapter.environment.RiverWaySzAdapter;
import com.obrenia.yongpai.adapter.environment.RiverWayTsAdapter;
import com.obrenia.yongpai.bean.environment.PicNewsBean;
import com.obrenia.yongpai.bean.environment.RiverCountyBean;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.bean.environment.SzInfoBean;
import com.obrenia.yongpai.bean.environment.SzLevelInfoBean;
import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverHomeInfoJson;
import com.obrenia.yongpai.beanJson.environment.RiverSzLevelInfoJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.view.BottomView;
import com.obrenia.yongpai.view.PointView;
import com.obrenia.yongpai.widget.OtherListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RiverWayHomeFragment extends CommonFragment {

	/**
	 * Level definitions used to label water-quality rows. doGetSzLevelFromSp replaces this
	 * reference, so no adapter is bound to it.
	 */
	private List<SzLevelInfoBean> m_szLevel = new ArrayList<SzLevelInfoBean>();
    /**
     * The same list object is handed to sz_adapter, so it is only ever cleared and refilled, never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    private List<SzInfoBean> m_szInfo = new ArrayList<SzInfoBean>();
    /**
     * Bound to ts_adapter the same way as m_szInfo, so it must keep its identity across refreshes.
     */
    private List<TsInfoBean> m_tsInfo = new ArrayList<TsInfoBean>();
	
	@ViewInject(R.id.sv_content)
	PullToRefreshScrollView sv_content;
	
	@ViewInject(R.id.ll_river_szlink)
	LinearLayout ll_river_szlink;
	
	@ViewInject(R.id.vp_daodu)
	ViewPager vp_daodu;

	@ViewInject(R.id.tv_daodu)
	TextView tv_daodu;
	
	@ViewInject(R.id.ll_daodu_dotlist)
	LinearLayout ll_daodu_dotlist;

    @ViewInject(R.id.ll_level_view)
    LinearLayout ll_level_view;
	
	private ListPagerAdapter daodu_adapter;

    @ViewInject(R.id.lv_sz)
    private OtherListView lv_sz;

    @ViewInject(R.id.ll_river_more)
    private LinearLayout ll_river_more;

    private RiverWaySzAdapter sz_adapter;

    @ViewInject(R.id.ll_complain_more)
    private LinearLayout ll_complain_more;
    
    @ViewInject(R.id.lv_ts)
    private OtherListView lv_ts;

    private RiverWayTsAdapter ts_adapter;
	
	/**
	 * True while the carousel pages are being rebuilt. It makes onPageSelected and the
	 * auto-advance step do nothing, so page events fired by the rebuild do not move the dots or
	 * schedule extra ticks.
	 */
	private boolean stopDaoduFlag = false;

	public static final int AUTO_DELAYED = 5000; // 自动倒计时播放时间
    public static final int HAND_DELAYED = 10000; // 手动倒计时播放时间

    /**
     * Set just before guideChangeRunnable turns the page, so onPageSelected can tell an automatic
     * turn (flag true) from a swipe by the user (flag false).
     */
    private boolean autoDrag = true;
    /**
     * Delay that guideChangeRunnable uses when it reposts itself: AUTO_DELAYED after an automatic
     * turn, HAND_DELAYED after the user swipes.
     */
    private long delayed = AUTO_DELAYED;

	/**
	 * Real carousel items only. The pager holds picList.size() + 2 pages because a copy of an end
	 * item is added at each end.
	 */
	private List<PicNewsBean> picList = new ArrayList<PicNewsBean>();

	/**
	 * One dot per real item, in the same order as picList. Index i matches pager page i + 1.
	 */
	private List<PointView> mPointViewList = new ArrayList<PointView>();
	
	private Handler handler = new Handler();
	
	
	@Override
	public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
		View view=inflater.inflate(R.layout.fragment_river_way_home, container,false);
		 ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
        hu.configTimeout(20000);
		setRl_titleBackgroundColor(Color.parseColor("#24b562"));
		setTitleText("宁波河道");
        ll_river_szlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(m_contenx, RiverWayWebviewActivity.class);
				intent.putExtra("url",
						"http://203.0.113.10:8080/shjTest/pad/public/szsm.html");
				intent.putExtra("title", "水质标准说明");
				startActivity(intent);
			}
		});
		
		daodu_adapter = new ListPagerAdapter();
		vp_daodu.setAdapter(daodu_adapter);
		vp_daodu
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int pos) {
						// On a swipe, the timer is reset so the next automatic turn waits the
						// longer HAND_DELAYED. On an automatic turn, autoDrag is simply cleared;
						// the runnable has already reposted itself.
						if (stopDaoduFlag != true) {
							if (autoDrag) {
		                        autoDrag = false;
		                        delayed = AUTO_DELAYED;
		                    } else {
		                        delayed = HAND_DELAYED;
		                        handler.removeCallbacks(guideChangeRunnable);
		                        handler.postDelayed(guideChangeRunnable, delayed);
		                    }
							Log.v("doRequest", "Page Index:=" + pos);
							// the first and last pages are copies used to wrap the loop around
							if (pos == 0) {
								int lastPos = picList.size();
								vp_daodu.setCurrentItem(lastPos, false);
							} else if (pos == (picList.size() + 1)) {
								vp_daodu.setCurrentItem(1, false);
							} else {
								reFreshdot(pos - 1);
								reFreshtv(pos - 1);
								Log.v("doRequest", "Page Index 2:=" + (pos - 1));
							}
						}
					}
				});
		
		
		ll_river_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doJumpRiverQueryActivity();
			}
		});

        sz_adapter = new RiverWaySzAdapter(m_contenx, R.layout.riverway_sz_item, m_szInfo);
        lv_sz.setAdapter(sz_adapter);
        lv_sz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                doJumpRiverContainerActivity(position);
            }
        });

        ll_complain_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doJumpComplaintPublic();
            }
        });

        ts_adapter = new RiverWayTsAdapter(m_contenx, R.layout.riverway_ts_item, m_tsInfo, bu);
        lv_ts.setAdapter(ts_adapter);
        lv_ts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                doJumpComplaint(position);
            }
        });

        lv_ts.setDivider(null);
        lv_ts.setDividerHeight(0);

        // Only pull-down does anything; pull-up is left empty.
        sv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refresh(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // Loads saved levels before the first request, so water-quality rows can be labelled even
        // if home info arrives before fresh level info.
        doGetSzLevelFromSp();
        refresh(true);
    }

    /**
     * With w true, both requests are sent. With w false, or with no network, the spinner is
     * stopped at once, because no request callback would stop it otherwise.
     */
    private void refresh(boolean w) {
        if (isNetConnect(true)) {// 网络可用
            if (w) {
                doRequestGetSzInfo();
                doRequestGetHomeInfo();
            } else {

                setRefreshComplete();
            }
        } else {
            setRefreshComplete();
        }
    }

    private void doJumpRiverQueryActivity() {
		Intent intent = new Intent(m_contenx, RiverWayRiverQueryActivity.class);
		startActivity(intent);
	}

    /**
     * Copies the tapped row's river ID, name and level into a new RiverListBean and passes it as
     * the serializable extra "river". position indexes m_szInfo directly because the adapter
     * renders that same list.
     */
    private void doJumpRiverContainerActivity(int position) {
        Intent intent = new Intent(m_contenx, RiverWayRiverContainerActivity.class);
        Bundle bundle = new Bundle();
        RiverListBean river = new RiverListBean();
        river.setID(m_szInfo.get(position).getRiverID());
        river.setRiverName(m_szInfo.get(position).getRiverName());
        river.setLevel(m_szInfo.get(position).getLevel());
        bundle.putSerializable("river", river);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void doMore(int index) {
        ((RiverWayHomeActivity) getActivity()).setCurrentTab(index);

    }

    private void doJumpComplaintPublic() {
        Intent intent = new Intent(m_contenx, RiverWayComplaintPublicActivity.class);
        startActivity(intent);
    }

    /**
     * Taps whose position is outside the current complaint list are ignored, so a tap that lands
     * while the list is being cleared does nothing.
     */
    private void doJumpComplaint(int position) {
        if (m_tsInfo != null && position < m_tsInfo.size()) {
            Intent intent = new Intent(m_contenx, RiverWayComplaintActivity.class);
            intent.putExtra("id", m_tsInfo.get(position).getID());
            intent.putExtra("type", m_tsInfo.get(position).getType());
            startActivity(intent);
        }

    }

    /**
     * Leaves m_szLevel as it is when nothing is stored under riverway_szlevel. Otherwise the
     * stored JSON array replaces it with a new list.
     */
    private void doGetSzLevelFromSp() {
        String szLevelsString = sp.getString("riverway_szlevel", "");
        if (!StringUtils.isEmpty(szLevelsString)) {
            m_szLevel.clear();
            m_szLevel = new Gson().fromJson(szLevelsString, new TypeToken<List<SzLevelInfoBean>>() {
            }.getType());
        }
    }

	
/**
 * Each run reposts itself with the current delay, even when stopDaoduFlag is set, so once started
 * the timer keeps ticking until onDestroy removes it.
 */
private Runnable guideChangeRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (stopDaoduFlag == false) {
				int cur = vp_daodu.getCurrentItem();
				Log.v("doRequest", "vp_daodu.getCurrentItem()=" + cur);
				int next = 0;
				// With 3 items: from page 1 go to 2, from 2 go to 3, and from 3 (or the end copy,
				// 4) go back to page 1 with an animated scroll. The copy at page 4 is never the
				// target of an automatic turn.
				if (cur < picList.size()) {
				    next = cur + 1;
                } else {
				    next = 1;
                }
                autoDrag = true;
				vp_daodu.setCurrentItem(next, true);
			}
			handler.postDelayed(guideChangeRunnable, delayed);
		}
	};
	/**
	 * index is a position in picList, that is, the pager page minus one.
	 */
	private void reFreshtv(int index){
		tv_daodu.setText(picList.get(index).getTitle());
	}
	
	/**
	 * Highlights only the dot at index and turns all others off. An index beyond the dots leaves
	 * every dot off.
	 */
	private void reFreshdot(int index){
		for (int i = 0; i < mPointViewList.size(); i++) {
			if (i == index) {
				mPointViewList.get(i).onToggle(true);
			} else {
				mPointViewList.get(i).onToggle(false);
			}
		}
	}

    /**
     * Ignores null or empty lists, so a failed or empty reply keeps the current legend. The list
     * is written as JSON under riverway_szlevel and then read back, so m_szLevel matches what a
     * later start will load.
     */
    private void doSetLevelView(List<SzLevelInfoBean> levelList) {
        if (levelList != null && levelList.size() > 0) {
            Gson gson = new Gson();
            sp.put("riverway_szlevel", gson.toJson(levelList));
            doGetSzLevelFromSp();
            // Clears the old legend first; without this, each refresh would add a second set of
            // level views.
            ll_level_view.removeAllViews();
            for (SzLevelInfoBean level : levelList) {
                View level_view = LayoutInflater.from(m_contenx).inflate(R.layout.riverway_level_item, null);
                final BottomView bv_rect = ViewHolder.get(level_view, R.id.bv_rect);
                final TextView tv_leveal_name = ViewHolder.get(level_view, R.id.tv_leveal_name);
                // The text is the level name followed by a suffix, and the box is filled with that
                // level's colour string. Color.parseColor throws on a value it cannot parse.
                tv_leveal_name.setText(level.getName() + "类");
                bv_rect.setColor(Color.parseColor(level.getColor()));
                ll_level_view.addView(level_view);
            }
        }
    }

    /**
     * Null or empty input changes nothing: the old pages, dots and timer stay as they are.
     */
    private void doSetHomeInfo_Pic(List<PicNewsBean> temppicList){
		if (temppicList != null && temppicList.size()>0) {
	    	// Raised before the adapter is refilled and setCurrentItem(1) is called, so the page
	    	// events these cause are ignored; the dots and title are then set by hand for item 0.
	    	stopDaoduFlag = true;
	    	picList.clear();
			picList.addAll(temppicList);
			final List<View> picviewList = new ArrayList<View>();
			for (int i = 0; i < temppicList.size(); i++) {
				
				View pic_view=LayoutInflater.from(m_contenx).inflate(R.layout.riverway_imageloop, null);
				final ImageView imageView= ViewHolder.get(pic_view, R.id.imageView);
				bu.display(imageView,temppicList.get(i).getGuideimage());
				// Captured per page so each click opens the news page for its own item, read from
				// picList when the click happens.
				final int index=i;
				
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(m_contenx, RiverWayWebviewActivity.class);
						intent.putExtra("url",
								"http://203.0.113.10:8080/shjTest/pad/public/news.html?newid="
										+ picList.get(index).getNewsid());
						intent.putExtra("title", picList.get(index).getTitle());
						startActivity(intent);
					}
				});
				picviewList.add(pic_view);
			}
			// copies of the last and first pages at both ends for endless scrolling
			for (int i = 0; i < 2; i++) {
				if (i == 0) {
					View pic_view=LayoutInflater.from(m_contenx).inflate(R.layout.riverway_imageloop, null);
					final ImageView imageView= ViewHolder.get(pic_view, R.id.imageView);
					bu.display(imageView,temppicList.get(temppicList.size()-1).getGuideimage());
					final int index=temppicList.size()-1;
					
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(m_contenx, RiverWayWebviewActivity.class);
							intent.putExtra("url",
									"http://203.0.113.10:8080/shjTest/pad/public/news.html?newid="
											+ picList.get(index).getNewsid());
							intent.putExtra("title","");
							startActivity(intent);
						}
					});
					picviewList.add(0,pic_view);
				} else {
					View pic_view=LayoutInflater.from(m_contenx).inflate(R.layout.riverway_imageloop, null);
					final ImageView imageView= ViewHolder.get(pic_view, R.id.imageView);
					bu.display(imageView,temppicList.get(0).getGuideimage());
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(m_contenx, RiverWayWebviewActivity.class);
							intent.putExtra("url",
									"http://203.0.113.10:8080/shjTest/pad/public/news.html?newid="
											+ picList.get(0).getNewsid());
							intent.putExtra("title","");
							startActivity(intent);
						}
					});
					picviewList.add(pic_view);
				}
			}
			initdots();
			daodu_adapter.clearItems();
			daodu_adapter.addItemAll(picviewList);
			daodu_adapter.notifyDataSetChanged();

            try {
                // Removes any tick still pending from an earlier refresh, so repeated refreshes do
                // not run several timers at once.
                handler.removeCallbacks(guideChangeRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            autoDrag = true;
            handler.postDelayed(guideChangeRunnable, AUTO_DELAYED);
			vp_daodu.setCurrentItem(1);
			reFreshdot(0);
			reFreshtv(0);
			stopDaoduFlag = false;
	     }
    }
	
	/**
	 * Builds one dot per picList item and turns the first one on. picList must already hold the
	 * new items, which is why this runs after they are copied in.
	 */
	private void initdots(){
		mPointViewList.clear();
		ll_daodu_dotlist.removeAllViews();
		int dots = 1;
		// The division is done on ints before conversion to float. densityDpi 480 gives 3 and a
		// 21×21 dot box; densityDpi 240 gives 240 / 160 = 1, not 1.5.
		float dot_size = getResources().getDisplayMetrics().densityDpi * dots
				/ 160;
		for (int i = 0; i < picList.size(); i++) {
			PointView pointView;
			pointView = new PointView(m_contenx);
			pointView.setColor("#88FFFFFF", "#FF24b562");
			pointView.setRadius(dot_size);
			pointView.setCurrentNeedLarger(true);
			if (i == 0) {
				pointView.onToggle(true);
			}
			mPointViewList.add(pointView);
			ll_daodu_dotlist.addView(pointView,
					new RelativeLayout.LayoutParams((int) (dot_size * 7),
							(int) (dot_size * 7)));
		}
	}

    private void doRequestGetHomeInfo() {
        RequestParams params = new RequestParams("UTF-8");

        new InvokeRequest<>(new InvokeRequestListener() {

            @Override
            public void onClosePress() {

            }

            @Override
            public void onFinished(boolean isDataOk, BaseJson baseJson) {
                RiverHomeInfoJson json = (RiverHomeInfoJson) baseJson;
                if (isDataOk) {
                    // All three sections are refilled from one reply. The carousel ignores an
                    // empty list, but the two lists are cleared by one.
                    doSetHomeInfo_Pic(json.getPicList());
                    doSetHomeInfo_Sz(json.getSzList());
                    doSetHomeInfo_Ts(json.getTsList());
                } else {
                    // On failure, a message is shown only when the reply exists and carries text.
                    if (json != null && !StringUtils.isEmpty(json.getMsg())) {
                        ToastUtils.showMessage(m_contenx, json.getMsg());
                    }
                }
                setRefreshComplete();
            }
        }).send(hu, "http://203.0.113.10:8080/shjTest/getRiverHomeInfo!publical", params,
                RiverHomeInfoJson.class);

    }

    /**
     * Unlike the carousel and legend, an empty or null list clears the complaints shown, so stale
     * entries do not survive a refresh.
     */
    private void doSetHomeInfo_Ts(List<TsInfoBean> tsList) {
        if (tsList != null && tsList.size() > 0) {
            m_tsInfo.clear();
            m_tsInfo.addAll(tsList);
            ts_adapter.notifyDataSetChanged();
        } else {
            m_tsInfo.clear();
            ts_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each row's level code is matched against the jc of each level definition. The first match
     * sets the row's display name and colour; a row with no match keeps whatever values it had.
     */
    private void doSetHomeInfo_Sz(List<SzInfoBean> szList) {
        if (szList != null && szList.size() > 0) {
            // When no levels are known yet, rows are shown without names or colours.
            if (m_szLevel.size() > 0) {
                for (SzInfoBean sz : szList) {
                    for (SzLevelInfoBean level : m_szLevel) {
                        if (sz.getSzLevel().equals(level.getJc())) {
                            sz.setM_in_name(level.getName());
                            sz.setM_in_color(level.getColor());
                            break;
                        }
                    }
                }
            }

            m_szInfo.clear();
            m_szInfo.addAll(szList);
            sz_adapter.notifyDataSetChanged();
        } else {
            m_szInfo.clear();
            sz_adapter.notifyDataSetChanged();
        }
    }

    /**
     * This reply neither stops the refresh spinner nor shows anything beyond the legend. The
     * county list it carries is only stored.
     */
    private void doRequestGetSzInfo() {
        RequestParams params = new RequestParams("UTF-8");

        new InvokeRequest<>(new InvokeRequestListener() {

            @Override
            public void onClosePress() {

            }

            @Override
            public void onFinished(boolean isDataOk, BaseJson baseJson) {
                RiverSzLevelInfoJson json = (RiverSzLevelInfoJson) baseJson;

                if (isDataOk) {
                    // Rebuilding the legend also refreshes m_szLevel, but rows already on screen
                    // are not relabelled until the next home-info reply.
                    doSetLevelView(json.getList());
                    doSetCounty(json.getCounty());
                } else {
                    if (json != null && !StringUtils.isEmpty(json.getMsg())) {

                        ToastUtils.showMessage(m_contenx, json.getMsg());
                    }

                }
            }
        }).send(hu, "http://203.0.113.10:8080/shjTest/getSzLevelInfo!publical", params, RiverSzLevelInfoJson.class);

    }

    /**
     * Writes the county list as JSON under riverway_county. Nothing in this class reads it back.
     */
    private void doSetCounty(List<RiverCountyBean> countyList) {
        if (countyList != null && countyList.size() > 0) {
            Gson gson = new Gson();
            sp.put("riverway_county", gson.toJson(countyList));
        }
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the pending carousel tick; without this, the self-reposting runnable would keep
		// touching the pager after the fragment is gone.
		handler.removeCallbacks(guideChangeRunnable);
	}
	

    private void setRefreshComplete(){
        sv_content.onRefreshComplete();
    }
	
	
	
}
