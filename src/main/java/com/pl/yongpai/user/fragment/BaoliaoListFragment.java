/*
 * Shows a paged, pull-to-refreshable list of posts for one circle, with an optional header and
 * title bar for that circle. onCreateView reads the arguments, then initHeader and initView build
 * the adapter, video helper and refresh helper, and initView starts the first load. The presenter
 * reports results back through the BaoliaoListView callbacks, which fill the shared data list and
 * end the loading state. Visibility changes, lifecycle calls and EventBus events drive video
 * release, automatic refresh, back handling and the right-button action.
 */
package com.pl.yongpai.user.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.bean.interact.CircleBean;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.beanJson.BaoliaoVideoBean;
import com.obrenia.yongpai.eventbus.FragmentActivityOnBackPressedEvent;
import com.obrenia.yongpai.eventbus.OnPagerFragmentRightClickEvent;
import com.obrenia.yongpai.fragment.baoliao.BaoliaoFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.utils.PraiseHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.framework.image.interfaces.IImageLoaderCallBack;
import com.pl.yongpai.event.FragmentEventHandler;
import com.pl.yongpai.helper.ListVideoHelper;
import com.pl.yongpai.helper.PullToRefreshHelper;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.user.activity.BaoliaoDetailActivity2;
import com.pl.yongpai.user.adapter.BaoliaoAdapter;
import com.pl.yongpai.user.presenter.BaoliaoListPresenter;
import com.pl.yongpai.user.view.BaoliaoListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaoliaoListFragment extends BaseFragment implements
		FragmentEventHandler, BaoliaoListView {
	/**
	 * Blocking dialog shown while a praise request runs; onLoadCompelte dismisses it.
	 */
	private LoadingDialog pd;

	private BaoliaoListPresenter presenter;

	/**
	 * This same list instance is handed to the adapter, so it is only cleared and appended in
	 * place, never replaced.
	 */
	private List<HotpostBean> data;
	private BaoliaoAdapter adapter;

	/**
	 * Keeps praise states set locally, keyed by post id; findById gives -1 when there is no entry.
	 */
	private PraiseHelper praiseHelper;

	private PullToRefreshHelper pullToRefreshHelper;

	private ListVideoHelper listVideoHelper;

	@BindView(R.id.pull_to_refresh)
	PullToRefreshListView pull_to_refresh;
	@BindView(R.id.rl_title)
	RelativeLayout rl_title;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.iv_titlebar_left)
	ImageView iv_titlebar_left;
	@BindView(R.id.tv_titlebar_right)
	TextView tv_titlebar_right;

	private View header;
	private HeaderViewHolder vh;

	/**
	 * Time of the last automatic refresh on becoming visible; starts at 0, so the first visible
	 * call at the top of the list refreshes.
	 */
	private long lastFreshTime;
	/**
	 * Minimum gap in milliseconds between automatic refreshes.
	 */
	private long freshInterval = 10000;

	/**
	 * Stays null when the host is neither activity type, and then no video helper is created.
	 */
	private FrameLayout video_full_container;

	private String circle_id;

	/**
	 * When true, the list gets the circle header and the fixed title bar is driven by scroll
	 * position.
	 */
	private boolean isrequesttitle;

	public BaoliaoListFragment() {
		super();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		// The root view is cached, so a second onCreateView returns it unchanged and skips all
		// setup and loading.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_circle_baoliao_list,
					container, false);
			ButterKnife.bind(this, mRootView);

			// The arguments must be read before initHeader, which checks isrequesttitle.
			Bundle bundle = getArguments();
			if (null != bundle) {
				circle_id = bundle.getString("circleId");
				isrequesttitle = bundle.getBoolean("isrequesttitle");
			}

			data = new ArrayList<>();
			presenter = new BaoliaoListPresenter(activity, this);
			praiseHelper = new PraiseHelper(activity, 3);

			// initHeader must run before initView, because initView passes the header to
			// PullToRefreshHelper.
			initHeader(inflater);
			initView();
		}
		return mRootView;
	}

	private void initView() {
		pd = new LoadingDialog(activity);

		// Only HomeActivity provides a tab bar height; it becomes the video player's bottom margin
		// so the player sits above the tabs.
		int tabHostHeight = 0;
		if (activity instanceof HomeActivity) {
			HomeActivity mActivity = (HomeActivity) activity;
			video_full_container = mActivity.getVideo_full_container();
			tabHostHeight = mActivity.getTabHostHeight();
		} else if (activity instanceof FragmentActivity) {
			FragmentActivity mActivity = (FragmentActivity) activity;
			video_full_container = mActivity.getVideo_full_container();
		}
		if (video_full_container != null) {
			listVideoHelper = new ListVideoHelper(activity,
					video_full_container, getClass().getName(), false, false,
					new ListVideoHelper.OnListVideoLisenter() {
						@Override
						public void notifyDataSetChanged() {
							adapter.notifyDataSetChanged();
						}
					});
			listVideoHelper.setPlayerBottomMargin(tabHostHeight);
		}

		adapter = new BaoliaoAdapter(activity, data, praiseHelper,
				(position, convertView, vh, mAssistPlayer) -> {
					HotpostBean info = data.get(position);
					// Video clicks are ignored when there is no video helper; otherwise the first
					// video's URL is played in that row.
					if (null != info && listVideoHelper != null) {
						listVideoHelper.onVideoItemClick(position,
								convertView, vh, mAssistPlayer,
								info.getTitle(), info
										.getVidios().get(0).getUrl());
					}
				},
				new BaoliaoAdapter.OnCircleListItemClickLisenter() {
					@Override
					public void onTitleClick(int position) {
						// Positions outside the list are ignored, so a stale click after a refresh
						// does nothing.
						if (position < 0 || position >= data.size()) {
							return;
						}
						HotpostBean info = data.get(position);
						if (null == info) {
							return;
						}
						BaoliaoDetailActivity2.startForResult(activity,
								info.getBaoliaoId(), REQUESTCODE_DETAIL);
					}

					@Override
					public void onImageClick(int position, int imgPosition) {
                        if (position < 0 || position >= data.size()) {
                            return;
                        }
                        HotpostBean info = data.get(position);
						if (null == info) {
							return;
						}
						List<HotpostimageBean> imgs = info.getImages();
						if (null == imgs || imgs.isEmpty()) {
							return;
						}
						// An image index out of range falls back to the first image; with 3
						// images, an index of 5 opens image 0.
						if (imgPosition < 0 || imgPosition >= imgs.size()) {
							imgPosition = 0;
						}
						doJumpImgActivity(imgs, imgPosition);
					}

					@Override
					public void onCommentClick(View commentView, int position) {

					}

					@Override
					public void onFromClick(int position) {
                    }

					@Override
					public void onPariseClick(View pariseView,
											  int position) {
						boolean isLogined = SpUtils.getInstance(activity)
								.getBoolean("isLogined", false);
						if (isLogined) {
							HotpostBean info = data.get(position);
							if (null == info) {
								return;
							}
							// The local praise state takes priority, and the server's is_praise is
							// used only when no local entry exists. The request sends the opposite
							// state: 0 sends 1 and any other value sends 0.
							int parise = praiseHelper.findById(info
									.getBaoliaoId());
							if (-1 == parise) {
								parise = info.getIs_praise();
							}
							pd.show();
							presenter.postBaoliaoParise(pariseView, info,
									0 == parise ? 1 : 0);
						} else {
							Intent i = new Intent(getActivity(),
									MyUserLoginActivity.class);
							i.putExtra("invoke_by_other_activity",
									true);
							startActivity(i);
						}
					}
				});

		pull_to_refresh.getRefreshableView().setDividerHeight(1);
		pull_to_refresh.getRefreshableView().setDivider(
				YongpaiUtils.getDrawable(activity, R.drawable.divider_x_grey));
		pull_to_refresh
				.setOnScrollListener(new XListView.OnXScrollListener() {
					@Override
					public void onXScrolling(View view) {

					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// In header mode the fixed title bar appears once the first visible row is
						// 1 or more and hides again at row 0, where the header's own title row is on
						// screen.
						if (isrequesttitle) {
							if (firstVisibleItem >= 1) {
								rl_title.setVisibility(View.VISIBLE);
							} else if (firstVisibleItem < 1) {
								rl_title.setVisibility(View.GONE);
							}
						}
						// The header count lets the helper map list positions to data rows.
						if (listVideoHelper != null)
							listVideoHelper.onVideoScroll(firstVisibleItem,
									visibleItemCount, pull_to_refresh
											.getRefreshableView()
											.getHeaderViewsCount());
					}
				});
		View[] otherViews = null;
		if (null != header) {
			otherViews = new View[] { header };
		}
		// Page size is 20, matching the presenter calls below. A refresh reloads page 1 together
		// with the circle info, and loadMore asks for the page the helper tracks.
		pullToRefreshHelper = new PullToRefreshHelper(activity, pull_to_refresh,
				adapter, otherViews, 20, getClass().getName(),
				new PullToRefreshHelper.PullToRefreshListener() {
					@Override
					public void refresh() {
						presenter.postBaoliaoList(1, 20);
						presenter.getCircleBaoliaoInfo(circle_id);
					}

					@Override
					public void loadMore(int curPage) {
						presenter.postBaoliaoList(curPage, 20);
					}

					@Override
					public void onItemClick(View v, int position) {
						HotpostBean info = data
								.get(position);
						if (null == info) {
							return;
						}
						BaoliaoDetailActivity2.startForResult(activity,
								info.getBaoliaoId(), REQUESTCODE_DETAIL);
					}
				});
		// Starts the first load at once, without waiting for the fragment to become visible.
		presenter.postBaoliaoList(1, 20);
		presenter.getCircleBaoliaoInfo(circle_id);
	}

	/**
	 * Returning from the detail screen only redraws the rows from current data; nothing is fetched
	 * again.
	 */
	public static final int REQUESTCODE_DETAIL = 10281;

	/**
	 * These keys must match the ones read in onCreateView and onFragmentVisibleChange.
	 */
	public static void setArgs(Bundle args, String circleId,
			boolean isrequesttitle) {
		args.putString("circleId", circleId);
		args.putBoolean("isrequesttitle", isrequesttitle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_DETAIL:
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listVideoHelper != null)
			listVideoHelper.onResume();
		// Sets the visible hint again on resume when the fragment is visible.
		if (isFragmentVisible()) {
			setUserVisibleHint(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (listVideoHelper != null)
			listVideoHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listVideoHelper != null)
			listVideoHelper.onDestory();
	}

	/**
	 * Returns true only when the video helper consumes the back press.
	 */
	@Override
	public boolean onEvent() {
		if (listVideoHelper != null && listVideoHelper.onBackPressed())
			return true;
		return false;
	}

	@Override
	public void freshBaoliaoList(int page, List<HotpostBean> infos) {
		onLoadCompelte();
		// Page 1 replaces the list and records the refresh time. An empty or null page sets the
		// no-more-data state, so a first page with no rows leaves the list empty and stops further
		// loading.
		if (1 == page) {
			data.clear();
			pullToRefreshHelper.setLastFreshTime();
		}
		if (null != infos && !infos.isEmpty()) {
			data.addAll(infos);
		} else {
			pullToRefreshHelper.setNoMoreData();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void freshError(String msg) {
		onLoadCompelte();
		if (!TextUtils.isEmpty(msg)) {
			ToastUtils.showMessage(activity, msg);
		}
	}

	@Override
	public void pariseSuccess(View pariseView, HotpostBean info, int isPraise) {
		onLoadCompelte();
		// Storing the new state locally makes the next click toggle from it rather than from the
		// server's stale is_praise.
		praiseHelper.save(info.getBaoliaoId(), isPraise);
		praiseHelper.freshParise(info.getBaoliaoId(), info.getIs_praise(),
				info.getPraise(), (TextView) pariseView,
				R.drawable.yidianzan, R.drawable.dianzan_icon, 0);
		ToastUtils.showMessage(activity,
				0 == isPraise ? "取消点赞成功" : "点赞成功");

	}

	@Override
	public void pariseError(String msg) {
		onLoadCompelte();
		ToastUtils.showMessage(activity, msg);
	}

	@Override
	public void freshCircleInfo(CircleBean info) {
		if (null == info) {
			return;
		}
		// Circle info is shown only in header mode, and only once the header holder is bound. If
		// the background image fails to load, the header falls back to a fixed drawable.
		if (isrequesttitle) {
			if (null != vh && null != vh.ll_title) {
				vh.ll_title.setVisibility(View.VISIBLE);
			} else {
				return;
			}
			tv_title.setText(info.getName());
			UIHelper.displayImage(activity, vh.iv_circle_icon, info.getIcon());
			vh.tv_circle_name.setText(info.getName());
			vh.tv_circle_desc.setText(info.getIntroduce());
			UIHelper.loadImage(activity, info.getBackground_image(),
					new IImageLoaderCallBack() {
						@Override
						public void onSuccess(ImageView imageView,
								Drawable drawable) {
							vh.ll_title.setBackgroundDrawable(drawable);
						}

						@Override
						public void onFailture(ImageView imageView,
								String failureReason) {
							vh.ll_title.setBackgroundResource(R.drawable.cicle_bg);
						}
					});

		}

	}

	@Override
	public void freshCircleInfoError(String msg) {

	}

	@Override
	public void onHttpInterruptNetworkError() {
		onLoadCompelte();
	}

	/**
	 * Needs pd and pullToRefreshHelper from initView; every presenter callback that ends a request
	 * goes through here.
	 */
	private void onLoadCompelte() {
		if (pd.isShowing()) {
			pd.dismiss();
		}
		pullToRefreshHelper.onloadCompelte();
	}

	@Override
	public String getEventTag() {
		return "HomeActivity:onBackPress";
	}

	@Override
	protected void onFragmentVisibleChange(boolean isVisible) {
		super.onFragmentVisibleChange(isVisible);
		if (isVisible) {
			// circle_id is read again on each showing. The video tag joins the class simple name
			// with it, so circle "12" gives "BaoliaoListFragment12".
			Bundle bundle = getArguments();
			if (null != bundle) {
				circle_id = bundle.getString("circleId");
			}
			if (null != listVideoHelper) {
				listVideoHelper.setListVideoTag(BaoliaoListFragment.class
						.getSimpleName()
						+ circle_id);
				listVideoHelper
						.setListVideoListener(new ListVideoHelper.OnListVideoLisenter() {

							@Override
							public void notifyDataSetChanged() {
								adapter.notifyDataSetChanged();
							}
						});
			}
			long curTime = System.currentTimeMillis();
			// Auto-refresh runs only when more than 10000 ms have passed and the list is at its
			// first row. lastFreshTime changes only when a refresh actually starts, so a
			// scrolled-down list stays eligible next time.
			if (curTime - lastFreshTime > freshInterval) {
				int firstVisiblePosition = pull_to_refresh
						.getRefreshableView().getFirstVisiblePosition();
				if (firstVisiblePosition == 0) {
					pull_to_refresh.setRefreshing();
					lastFreshTime = curTime;
				}
			}
		} else {
			// When hidden, playback is released and the rows are redrawn.
			if (null != listVideoHelper) {
				listVideoHelper.releas();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Holds the header layout's views, bound by ButterKnife in initHeader.
	 */
	class HeaderViewHolder {
		@BindView(R.id.ll_title)
		public LinearLayout ll_title;
		@BindView(R.id.iv_titlebar_left)
		public ImageView iv_titlebar_left_header;
		@BindView(R.id.tv_titlebar_right)
		public TextView tv_titlebar_right_header;
		@BindView(R.id.iv_circle_icon)
		public CircleImageView iv_circle_icon;
		@BindView(R.id.tv_circle_name)
		public TextView tv_circle_name;
		@BindView(R.id.tv_circle_desc)
		public TextView tv_circle_desc;

	}

	/**
	 * Builds a string of the form {"urls":[{"url":"a"},{"url":"b"}]} from every image in order. It
	 * also passes the chosen image's URL as curimg, and does nothing when position is past the
	 * end.
	 */
	private void doJumpImgActivity(List<HotpostimageBean> infos, int position) {
		if (null != infos && infos.size() > position) {
			String json = "{\"urls\":[";
			for (int i = 0; i < infos.size(); i++) {
				if (i == 0) {
					json = json + "{\"url\":\"" + infos.get(i).getImage()
							+ "\"}";
				} else {
					json = json + ",{\"url\":\"" + infos.get(i).getImage()
							+ "\"}";
				}
			}
			json += "]}";
			Intent intent = new Intent();
			intent.putExtra("json", json);
			intent.putExtra("curimg", infos.get(position).getImage());
			intent.setClass(getActivity(), ShowWebImageActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Delivered on the main thread. The video helper gets the back press first; otherwise only a
	 * visible fragment hosted in FragmentActivity closes its activity.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBackPress(FragmentActivityOnBackPressedEvent event) {
		if (listVideoHelper != null && listVideoHelper.onBackPressed())
			return;
		if ((activity instanceof FragmentActivity) && isFragmentVisible()) {
			activity.finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnRightButtonClick(OnPagerFragmentRightClickEvent event) {
		// Only the visible fragment reacts, so other pages receiving the same event ignore it.
		// initHeader's buttons also call this directly.
		if (isFragmentVisible()) {

			boolean isLogined = SpUtils.getInstance(activity).getBoolean(
					"isLogined", false);
			if (isLogined) {
				Bundle args = new Bundle();
				args.putBoolean(FragmentActivity.ISREQUESTTITLEBAR, true);
				args.putString(FragmentActivity.TITLE, "报料");
				args.putBoolean("isOpen", true);
				FragmentActivity.start(activity, BaoliaoFragment.class, args);
			} else {
				jumpLoginActivity();
			}
		}
	}

	private void initHeader(LayoutInflater inflater) {
		// The header's buttons and the fixed title bar's buttons get identical actions, so
		// whichever bar is showing behaves the same.
		if (isrequesttitle) {
			header = inflater.inflate(R.layout.layout_circle_header, null);
			vh = new HeaderViewHolder();
			ButterKnife.bind(vh, header);
			vh.iv_titlebar_left_header.setOnClickListener(new OnQxyClickListener() {
				@Override
				public void onQxyClick(View v) {
					getActivity().finish();
				}
			});
			vh.tv_titlebar_right_header.setText("报料");
			vh.tv_titlebar_right_header
					.setOnClickListener(new OnQxyClickListener() {
						@Override
						public void onQxyClick(View v) {
							OnRightButtonClick(new OnPagerFragmentRightClickEvent());
						}
					});

			iv_titlebar_left.setOnClickListener(new OnQxyClickListener() {
				@Override
				public void onQxyClick(View v) {
					getActivity().finish();
				}
			});
			tv_titlebar_right.setOnClickListener(new OnQxyClickListener() {
				@Override
				public void onQxyClick(View v) {
					OnRightButtonClick(new OnPagerFragmentRightClickEvent());
				}
			});

		}
	}

	/**
	 * Opens login with the same flag the praise click sets for a user who is not logged in.
	 */
	private void jumpLoginActivity() {
		Intent i = new Intent(getActivity(), MyUserLoginActivity.class);
		i.putExtra("invoke_by_other_activity", true);
		startActivity(i);
	}

}
