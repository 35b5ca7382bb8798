/*
 * Shows the logged-in user's followed-circle posts in a pull-to-refresh list, merging pages
 * fetched from the server with posts cached locally for that user. A pull-down refresh reloads the
 * cache into m_items_cache, resets paging and requests page 1. loadData then drops server posts
 * already cached, reconciles praise state with stored PostPraiseDb records and fills m_items,
 * which feeds the adapter. Pull-up requests the next page until pageindex passes pageTotal, and
 * praise taps send a request whose result is written back to PostPraiseDb. onResume starts a
 * refresh when the isLogined flag or the circle_join_change flag shows a change.
 */
package com.obrenia.yongpai.fragment.Interact;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.activity.interactnew.InteractCircleHomeActivity;
import com.obrenia.yongpai.activity.interactnew.PostDetailActivity;
import com.obrenia.yongpai.adapter.interact.InteractHotpostAdapter;
import com.obrenia.yongpai.bean.interact.CirclePostDb;
import com.obrenia.yongpai.bean.interact.CirclePostImageDb;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.bean.interact.PostPraiseDb;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.ConcernListJson;
import com.obrenia.yongpai.beanJson.interact.PostPointJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InteractConcernFragment extends CommonFragment {

	/**
	 * Login state as last seen by initView or onResume; onResume compares it with the current
	 * isLogined flag to detect a login or logout that happened while the fragment was away.
	 */
	private boolean is_login;

	@ViewInject(R.id.sv_hotpost)
	private PullToRefreshScrollView sv_hotpost;

	@ViewInject(R.id.lv_hotpost)
	private OtherListView lv_hotpost;

	@ViewInject(R.id.ll_no_record)
	private LinearLayout ll_no_record;

	private InteractHotpostAdapter adapter;

	/**
	 * m_items is handed to the adapter at creation and changed in place, each change followed by
	 * notifyDataSetChanged; m_items_cache is rebuilt only by getPostFromDb.
	 */
	private List<HotpostBean> m_items = new ArrayList<HotpostBean>();//用来显示的帖子
	private List<HotpostBean> m_items_cache = new ArrayList<HotpostBean>();//缓存的帖子
	/**
	 * pageindex is the next page to request: it is reset to 1 on pull-down and raised by one only
	 * when a response brings at least one post.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	/**
	 * -1 means no response has reported a page total yet, so pull-up keeps requesting; once known,
	 * pull-up stops with a toast when pageindex exceeds it, e.g. a total of 3 with pageindex 4.
	 */
	private long pageTotal = -1;
	private static final int NoData = 100;
	private static final int AdjustCenter = 101;
	/**
	 * first_load stays true until the first list request's onClosePress runs, so onResume skips
	 * its login checks until then; lastModify holds the marker from the latest response and is
	 * sent for page 2 onward.
	 */
	private boolean first_load = true;
	private String lastModify;
	@Override
	public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_interact_concern,
				container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Handles the delayed messages: NoData closes the refresh header after the no-more-data toast,
	 * and AdjustCenter centers the empty view once layout has measured it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NoData:
					setRefreshComplete();
					break;
				case AdjustCenter:
					doAdjustCenter();
					break;
			}
		}
	};

	private void doAdjustCenter() {
		// Splits the free height equally above and below the empty view, e.g. a 1000 px scroll
		// view and a 200 px empty view give 400 px of padding on each side; measured heights are
		// only set after layout, hence the delayed message.
		int height = (sv_hotpost.getMeasuredHeight() - ll_no_record.getMeasuredHeight()) / 2;
		ll_no_record.setPadding(0, height, 0, height);
	}

	/**
	 * Builds the adapter over m_items, routes row clicks and the adapter's inner actions to the
	 * jump and praise methods, wires pull-down to a reset refresh and pull-up to the next page,
	 * then starts the first load.
	 */
	@Override
	public void initView() {
		hu.configTimeout(20000);
		is_login = sp.getBoolean("isLogined", false);
		lv_hotpost.setDivider(null);
		lv_hotpost.setDividerHeight(0);
		adapter = new InteractHotpostAdapter(m_contenx, m_items,
				new InteractHotpostAdapter.OnItemInnerClickListener() {
					@Override
					public void doPost(int postion, boolean flag) {
						doItemClick(postion, flag);
					}

					@Override
					public void doImgClick(int postion, int position) {
						doJumpImgActivity(postion, position);
					}

					@Override
					public void doCircle(int postion) {
						doJumpCircle(postion);
					}

					@Override
					public void doPraise(int postion) {
						// Praise taps are dropped while isFastDoubleClick reports true, so a quick
						// double tap sends a single request.
						if (!isFastDoubleClick())
							doHostPoint(postion);
					}
				});
		lv_hotpost.setAdapter(adapter);

		sv_hotpost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				refresh(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The next page is requested only while the total is unknown or not yet passed.
				if (pageTotal > -1 && pageindex > pageTotal)
					doNoDataToast();
				else
					refresh(false);
			}
		});

		lv_hotpost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				doItemClick(position, false);
			}
		});
		// When a row moves to the scrap heap its four image slots are emptied so the recycled row
		// does not keep showing old images; a view whose tag is not a ViewContainer throws, and
		// that is only logged.
		lv_hotpost.setRecyclerListener(new AbsListView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {
				try {
					InteractHotpostAdapter.ViewContainer vc = (InteractHotpostAdapter.ViewContainer) view
							.getTag();
					vc.getIv_hotpost_image_item().setImageDrawable(null);
					vc.getIv_hotpost_image_item1().setImageDrawable(null);
					vc.getIv_hotpost_image_item2().setImageDrawable(null);
					vc.getIv_hotpost_image_item3().setImageDrawable(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The first load resets paging; the centering pass waits 500 ms so the views have been
		// measured.
		refresh(true);
		handler.sendEmptyMessageDelayed(AdjustCenter, 500);
	}

	/**
	 * 帖子点击赞
	 *
	 * @param position
	 */
	private void doHostPoint(int position) {
		// The bounds check ignores taps for rows no longer in m_items; a post already praised
		// (is_praise 1) sends an unlike, and any other value sends a like.
		if (m_items.size() > position) {
			if (m_items.get(position).getIs_praise() == 1) {
				doPostPoint(position, false);
			} else {
				doPostPoint(position, true);
			}
		}
	}

	/**
	 * 发送帖子赞/取消赞请求
	 *
	 * @param position
	 */
	private void doPostPoint(final int position, final boolean poingFlag) {
		pd.show();
		RequestParams params = new RequestParams("UTF-8");
		// The request is keyed by the post id, user_id and device id, with status 1 to praise and
		// 0 to withdraw.
		params.addBodyParameter("id", m_items.get(position).getPostingsId());
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("deviceId", getDeviceId());
		if (poingFlag)
			params.addBodyParameter("status", "1");
		else
			params.addBodyParameter("status", "0");
		new InvokeRequest<PostPointJson>(new InvokeRequestListener() {
			@Override
			public void onFinished(boolean result, BaseJson baseJson) {
				PostPointJson json = (PostPointJson) baseJson;
				// On success the server message is toasted, then the count changes only for ret
				// 106 on a like (count + 1) or ret 116 on an unlike (count - 1, never below 0),
				// while is_praise follows the request either way; the new state is then stored by
				// doChangePoint so checkPostPraiseFromDb can reapply it to later server pages.
				if (result) {
					if (!StringUtils.isEmpty(json.getMsg()))
						ToastUtils.showMessage(m_contenx, json.getMsg());
					if (poingFlag) {
						if (json.getRet().equals("106") && m_items != null && m_items.size() > position) {
							m_items.get(position).setPraise(m_items.get(position).getPraise() + 1);
						}
						m_items.get(position).setIs_praise(1);
					} else {
						if (json.getRet().equals("116"))
							if (m_items != null && m_items.size() > position) {
								if (m_items.get(position).getPraise() <= 0) {

								} else {
									m_items.get(position).setPraise(m_items.get(position).getPraise() - 1);
								}
							}
						m_items.get(position).setIs_praise(0);
					}
					//数据保存到数据库
					doChangePoint(poingFlag, m_items.get(position));
					adapter.notifyDataSetChanged();
				} else {
					setRefreshComplete();
				}
			}

			@Override
			public void onClosePress() {
				pd.hide();
			}
		}).send(hu, "http://news.example/news2/api/qianxinan/post_point_like", params,
				PostPointJson.class);
	}

	/**
	 * 用户赞操作，改变数据库
	 * @param point
	 * @param bean
	 */
	private void doChangePoint(boolean point, HotpostBean bean) {
		if (bean != null) {
			try {
				// Any earlier record for this post is deleted before saving, so this path leaves
				// one PostPraiseDb record per post, with its count clamped at 0; errors are only
				// logged.
				WhereBuilder b = WhereBuilder.b("postingsId", "=", bean.getPostingsId());
				db.delete(PostPraiseDb.class, b);

				PostPraiseDb postPraiseDb = new PostPraiseDb();
				if (point) {
					postPraiseDb.setIs_praise(1);
				} else {
					postPraiseDb.setIs_praise(0);
				}
				int praise = bean.getPraise();
				postPraiseDb.setPraise(praise < 0 ? 0 : praise);
				postPraiseDb.setPostingsId(bean.getPostingsId());
				db.saveOrUpdate(postPraiseDb);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 放大图片
	 *
	 * @param position
	 * @param poststion
	 */
	private void doJumpImgActivity(int position, int poststion) {
		// position selects the post and poststion the tapped image; if either is out of range,
		// nothing opens.
		if (m_items.size() > position) {
			List<HotpostimageBean> imageList;
			imageList = m_items.get(position).getImages();
			if (imageList != null && imageList.size() > poststion) {
				// Builds the viewer payload by hand from thumbnail URLs, e.g. two images a and b
				// give {"urls":[{"url":"a"},{"url":"b"}]}, and curimg names the tapped thumbnail.
				String json = "{\"urls\":[";
				for (int i = 0; i < imageList.size(); i++) {
					if (i == 0) {
						json += "{\"url\":\"" + imageList.get(i).getS_image()
								+ "\"}";
					} else {
						json += ",{\"url\":\"" + imageList.get(i).getS_image()
								+ "\"}";
					}
				}
				json += "]}";
				Intent intent = new Intent();
				intent.putExtra("json", json);
				intent.putExtra("curimg",
						imageList.get(poststion).getS_image());
				intent.setClass(m_contenx, ShowWebImageActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 跳转到圈子首页
	 *
	 * @param position
	 */
	private void doJumpCircle(int position) {
		// Opens the home of the post's circle; out-of-range positions are ignored.
		if (m_items.size() > position) {
			Intent intent = new Intent(getActivity(), InteractCircleHomeActivity.class);
			intent.putExtra("circleId", m_items.get(position).getCircleId());
			startActivity(intent);
		}
	}

	private void setAutoRefreshing() {
		// The new thread only schedules the runnable on handler, so setRefreshing runs 500 ms
		// later on the handler's thread, not on the new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sv_hotpost.setRefreshing();
					}
				}, 500);
			}
		}).start();
	}

	/**
	 * 没有更多数据提示
	 */
	private void doNoDataToast() {
		ToastUtils.showMessage(m_contenx, "无更多数据");
		// The refresh header is closed 500 ms after the toast through the NoData message.
		handler.sendEmptyMessageDelayed(NoData, 500);
	}

	/**
	 * 到帖子详情
	 *
	 * @param position
	 */
	private void doItemClick(int position, boolean flag) {
		// flag is true for the adapter's comment action and adds commentFlag 1 to the detail
		// intent; a plain row click passes false.
		if (m_items != null && m_items.size() > position) {
			Intent pstent = new Intent(m_contenx, PostDetailActivity.class);
			pstent.putExtra("circleId", m_items.get(position).getCircleId());
			pstent.putExtra("postingsId", m_items.get(position).getPostingsId());
			if (flag)
				pstent.putExtra("commentFlag", "1");
			startActivity(pstent);
		}
	}

	private void refresh(boolean reset) {
		// Without a connection or a login, the list is hidden, the empty view is shown and the
		// refresh header is closed, so no request is made. A reset reloads the cache before page 1
		// is requested, so loadData can merge it.
		if (isNetConnect(true)) {
			if (reset) {//下拉刷新
				doLoadCachePost();//重新加载缓存
				pageindex = 1;
			}
			boolean has_login = sp.getBoolean("isLogined", false);
			if (has_login) {//如果登录状态，请求数据，否则不显示
				ll_no_record.setVisibility(View.GONE);
				lv_hotpost.setVisibility(View.VISIBLE);
				doRequestHotPostingsList();
			} else {
				lv_hotpost.setVisibility(View.GONE);
				ll_no_record.setVisibility(View.VISIBLE);
				setRefreshComplete();
			}
		} else {
			lv_hotpost.setVisibility(View.GONE);
			ll_no_record.setVisibility(View.VISIBLE);
			setRefreshComplete();
		}
	}

	/**
	 * 加载缓存中的帖子
	 */
	private void doLoadCachePost() {
		getPostFromDb();
	}

	/**
	 * 从本地数据库读取帖子
	 */
	private boolean getPostFromDb() {
		// The cache is cleared first, so a logged-out user or a DbException partway through leaves
		// it empty or partial; true is returned whenever no DbException is caught, including the
		// logged-out case.
		m_items_cache.clear();
		boolean result = false;
		try {
			boolean is_login = sp.getBoolean("isLogined", false);
			if (is_login) {
				// Only rows saved under the current user_id are read; each post's images are
				// looked up by postingsId, with widths and heights turned into strings for
				// HotpostimageBean.
				WhereBuilder b = WhereBuilder.b("userid", "=", sp.getString("user_id", ""));
				List<CirclePostDb> cacheList = db.findAll(Selector.from(CirclePostDb.class).where(b));
				if (cacheList != null) {
					for (CirclePostDb db : cacheList) {
						HotpostBean bean = new HotpostBean();
						bean.setCircleId(db.getCircleId());
						bean.setPostingsId(db.getPostingsId());
						bean.setTitle(db.getTitle());
						bean.setBody(db.getBody());
						bean.setPraise(db.getPraise());
						bean.setPinglun(db.getPinglun());
						bean.setIs_praise(db.getIs_praise());
						bean.setIcon(db.getIcon());
						bean.setNickname(db.getNickname());
						bean.setTag(db.getTag());
						bean.setType(db.getType());
						bean.setTime(DateUtils.getRefreshTime(db.getTime()));
						WhereBuilder bi = WhereBuilder.b("postingsId", "=",
								db.getPostingsId());
						List<CirclePostImageDb> imageList_db = this.db
								.findAll(Selector
										.from(CirclePostImageDb.class)
										.where(bi));
						List<HotpostimageBean> beanlist = new ArrayList<HotpostimageBean>();
						for (CirclePostImageDb db_image : imageList_db) {
							HotpostimageBean image = new HotpostimageBean();
							image.setImage(db_image.getSource());
							image.setImg_w(db_image.getSourceWidth() + "");
							image.setImg_h(db_image.getSourceHeight() + "");
							image.setS_image(db_image.getThumbnail());
							image.setS_img_w(db_image.getThumbnailWidth() + "");
							image.setS_img_h(db_image.getThumbnailHeight() + "");
							beanlist.add(image);
						}
						bean.setImages(beanlist);
						m_items_cache.add(bean);
					}
				}
			}
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 请求数据
	 */
	private void doRequestHotPostingsList() {
		// Page 1 always sends lastModify 0; later pages send the value from the latest response,
		// which is kept when a response omits it.
		final int page = pageindex;
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("pageNo", pageindex + "");
		params.addBodyParameter("pageSize", pagesize + "");
		if (page == 1) {
			params.addBodyParameter("lastModify", String.valueOf(0));
		} else {
			params.addBodyParameter("lastModify", lastModify);
		}
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("deviceId", getDeviceId());
		new InvokeRequest<ConcernListJson>(new InvokeRequestListener() {
			@Override
			public void onFinished(boolean result, BaseJson baseJson) {
				ConcernListJson json = (ConcernListJson) baseJson;
				// On failure only the refresh header is closed; paging state is left unchanged, so
				// the same page is requested again.
				if (result) {
					if (json.getLastModify()!=null){
						lastModify = json.getLastModify();
					}
					pageTotal = json.getPageTotal();
					List<HotpostBean> data = json.getData();
					loadData(data);
				} else {
					setRefreshComplete();
				}
			}

			@Override
			public void onClosePress() {
				// Marks the first request as finished, which enables the checks in onResume.
				first_load = false;
			}
		}).send(hu, "http://news.example/news2/api/qianxinan/get_concern_postings", params,
				ConcernListJson.class);
	}

	/**
	 * 加载数据
	 *
	 * @param list
	 */
	private void loadData(List<HotpostBean> list) {
		// Order matters: server posts that duplicate cached ones are removed from list before
		// praise is reconciled, and only the posts left in list get that reconciliation.
		boolean show_no_data = false;
		doCheckPostData(list);
		checkPostPraiseFromDb(list);
		// On page 1 m_items is rebuilt. With no server posts it takes the cache. Otherwise the
		// cache is spliced into list after counting posts with tag 2: e.g. 3 such posts out of 10
		// put the cache at index 3, none puts it first, and pagesize or more append it at the end.
		if (pageindex == 1) {
			m_items.clear();
			if (list == null || list.size() <= 0) {//网络无数据，显示本地数据
				m_items.addAll(m_items_cache);
			} else {
				int hot_postion = 0;
				for (HotpostBean postBean : list) {
					if (2 == postBean.getTag()) {
						hot_postion++;
					}
				}
				if (m_items_cache != null && m_items_cache.size() > 0) {
					if (hot_postion > 0) {
						if (hot_postion < pagesize) {
							list.addAll(hot_postion, m_items_cache);
						} else {
							list.addAll(m_items_cache);
						}
					} else {
						list.addAll(hot_postion, m_items_cache);
					}
				}
			}
			adapter.notifyDataSetChanged();
			// The no-data view appears only when both the server page and the cache are empty; if
			// only the server page is empty, m_items already holds the cache and list adds
			// nothing.
			if (list == null || list.isEmpty()) {
				if (m_items_cache == null || m_items_cache.isEmpty())
					show_no_data = true;
			} else
				pageindex++;
		} else {
			// Later pages are appended; an empty page leaves pageindex unchanged, so the same page
			// is requested on the next pull-up unless pageTotal stops it.
			if (list == null || list.isEmpty()) {

			} else {
				pageindex++;
			}
		}
		if (!show_no_data) {
			if (list != null)
				m_items.addAll(list);
			adapter.notifyDataSetChanged();
		} else {
			ll_no_record.setVisibility(View.VISIBLE);
			lv_hotpost.setVisibility(View.GONE);
		}
		setRefreshComplete();
	}

	/**
	 * 检测帖子是否已被用户赞过
	 *
	 * @param list
	 * @return
	 */
	private boolean checkPostPraiseFromDb(List<HotpostBean> list) {
		// Looks up stored praise records for this page's post ids and reconciles each matching
		// post: server 0 with stored 1 becomes praised with count + 1, and server 1 with stored 0
		// becomes unpraised with count - 1, not going below 0.
		boolean result = false;
		if (list != null && list.size() > 0) {
			List<String> ids = new ArrayList<String>();
			for (HotpostBean bean : list) {
				ids.add(bean.getPostingsId());
			}
			try {
				List<String> deleteIds = new ArrayList<String>();
				WhereBuilder b = WhereBuilder.b("postingsId", "in", ids);
				List<PostPraiseDb> praiseList = db.findAll(Selector.from(PostPraiseDb.class).where(b));
				if (praiseList != null && praiseList.size() > 0) {
					for (PostPraiseDb postPraiseDb : praiseList) {
						boolean needDelete = false;
						for (HotpostBean bean : list) {
							if (bean.getPostingsId().equals(postPraiseDb.getPostingsId())) {
								if (bean.getIs_praise() == 0 && 1 == postPraiseDb.getIs_praise()) {
									bean.setIs_praise(1);
									bean.setPraise(bean.getPraise() + 1);
								} else if (1 == bean.getIs_praise() && postPraiseDb.getIs_praise() == 0) {
									bean.setIs_praise(0);
									if (bean.getPraise() > 0)
										bean.setPraise(bean.getPraise() - 1);
								} else if (1 == bean.getIs_praise() && 1 == postPraiseDb.getIs_praise()) {
									// Both praised: the stored record is deleted when the server
									// count is higher, e.g. server 5 against stored 4. A lower
									// server count is raised by one, and a count of 0 or less
									// becomes 1.
									needDelete = bean.getPraise() > postPraiseDb.getPraise();
									if (bean.getPraise() < postPraiseDb.getPraise())
										bean.setPraise(bean.getPraise() + 1);
									if (bean.getPraise() <= 0)
										bean.setPraise(1);
								} else {
									// Both unpraised: the record changes nothing and is deleted.
									needDelete = true;
								}
								break;
							}
						}
						if (needDelete) {
							deleteIds.add(postPraiseDb.getPostingsId());
						}
					}
				}
				if (deleteIds.size() > 0) {
					WhereBuilder bu = WhereBuilder.b("postingsId", "in", deleteIds);
					db.delete(PostPraiseDb.class, bu);
				}
			} catch (DbException e) {
				e.printStackTrace();
				return result;
			}
		}
		// Returns false only when a DbException is caught; a null or empty list returns true.
		return true;
	}

	/**
	 * 去掉与本地缓存重复的帖子，并删除其缓存
	 *
	 * @param list
	 */
	private void doCheckPostData(List<HotpostBean> list) {
		boolean is_login = sp.getBoolean("isLogined", false);
		// Skipped when logged out or when the cache is empty. Each server post whose id is cached
		// is removed from list through the iterator, and its cached rows are deleted; the copy in
		// m_items_cache stays until the next getPostFromDb.
		if (list != null && is_login && m_items_cache != null && m_items_cache.size() > 0) {
			List<String> deletelist = new ArrayList<String>();
			Iterator<HotpostBean> iterator = list.iterator();
			while (iterator.hasNext()) {
				HotpostBean bean = iterator.next();
				for (HotpostBean bean_cache : m_items_cache) {
					if (bean.getPostingsId().equals(bean_cache.getPostingsId())) {
						deletelist.add(bean.getPostingsId());
						iterator.remove();
					}
				}
			}
			if (deletelist.size() > 0) {
				deletePostToDb(deletelist);
			}
		}
	}

	/**
	 * 删除数据库中的数据
	 *
	 * @param list
	 */
	private boolean deletePostToDb(List<String> list) {
		boolean result = false;
		try {
			boolean is_login = sp.getBoolean("isLogined", false);
			if (is_login) {
				// Images are deleted before posts, both matched by postingsId; when logged out
				// nothing is deleted, yet true is still returned.
				WhereBuilder bu = WhereBuilder.b("postingsId", "in", list);
				db.delete(CirclePostImageDb.class, bu);
				db.delete(CirclePostDb.class, bu);
			}
			result = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 结束刷新状态
	 *
	 */
	private void setRefreshComplete() {
		sv_hotpost.onRefreshComplete();
	}

	private String getDeviceId() {
		return YongpaiUtils.getDeviceId(m_contenx);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Nothing is checked before the first request has closed. A new login starts an auto
		// refresh, a logout clears the list and shows the empty view, and is_login is then updated
		// so the change is acted on once.
		if (!first_load) {
			boolean is_login_now = sp.getBoolean("isLogined", false);
			if (is_login_now != is_login) {
				if (is_login_now) {
					setAutoRefreshing();
				} else {
					m_items.clear();
					adapter.notifyDataSetChanged();
					lv_hotpost.setVisibility(View.GONE);
					ll_no_record.setVisibility(View.VISIBLE);
				}
				is_login = sp.getBoolean("isLogined", false);
			} else {
				if (is_login_now && sp.getBoolean("circle_join_change", false)) {//登录状态未变但关注的圈子有变化，刷新数据
					setAutoRefreshing();
				}
			}
		}
	}
}
