/*
 * Shows an invitation campaign screen: a header with the campaign title, dates, invite count and
 * image; a paged pull-to-refresh list of invited users split into current and past sections; and a
 * bottom button that either opens a share board or starts login. Pull-to-refresh and reaching the
 * end of the list both go through sendRequestInvitation, which asks for page pageNo + 1. On
 * success it rebuilds the header and clears both lists only when the request was for page 0, then
 * appends the returned users. The two lists are created once in onCreate and handed to YQAdapter,
 * which reads them directly, so they are changed in place and followed by notifyDataSetChanged.
 * isRereshing and isLoading each block a second request of their kind while one is pending, and
 * onLoad clears both.
 */
package com.obrenia.yongpai.invitation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.invitation.api.InvitationApi;
import com.obrenia.yongpai.invitation.bean.InvitationDetail;
import com.obrenia.yongpai.invitation.bean.InvitationUser;
import com.obrenia.yongpai.invitation.jsonBean.InvitationPageJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.RatioImageView;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.obrenia.yongpai.zhukun.UmShare.UmShareUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 邀请
 */
public class YQActivity extends BaseActivity {

    /**
     * Request code for the login screen; onActivityResult refreshes for this request code whatever
     * the result code is.
     */
    public static final int REQUESTCODE_LOGIN = 8180;
    /**
     * Request code used when opening a user's detail page; onActivityResult decides that case by
     * the result code only.
     */
    public static final int REQUESTCODE_WEBVIEW = 8220;

    @ViewInject(R.id.yaoqing_lv)
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Inner ListView of mPullToRefreshListView, set in initView; its header view count is needed
     * to turn click positions into adapter indexes.
     */
    private ListView lv;
    /**
     * Load-more footer; it starts hidden and is shown when the last item becomes visible.
     */
    private XFooterView footer;
    private YQAdapter adapter;
    private TextView emptyView;
    private UmShareUtils shareUtils;

    //数据集合
    private List<InvitationUser> currentInvitationList;
    /**
     * Past invitations; the adapter places them after a section bar row that follows the current
     * invitations.
     */
    private List<InvitationUser> postInvitationList;
    /**
     * Set only from a page-0 response; it drives the invite count label and whether the stat bar
     * is visible.
     */
    private int totalCount;
    private int pageSize = 10;
    /**
     * Number of pages loaded so far. Requests ask for pageNo + 1, so after the first successful
     * refresh pageNo is 1 and the next loadMore asks for page 2.
     */
    private int pageNo = 0;

    private boolean mLastItemVisible;
    private boolean isLoading;
    /**
     * True from the start of a refresh request until onLoad runs.
     */
    private boolean isRereshing;

    private InvitationApi invitationApi;
    /**
     * Campaign detail from the latest page-0 response; null until then. The header click handlers
     * and freshBottom check it before using it.
     */
    private InvitationDetail detail;
    private InvitationPageJson mData;

    //View
    private TextView header_title, header_time, header_gettime, header_lable;
    private LinearLayout header_detail,header_roles;
    private RelativeLayout header_statbar;
    private ImageView header_iv;
    private TextView bottom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoqing);
        // Fills the @ViewInject field mPullToRefreshListView, so it must run before initView reads
        // it.
        ViewUtils.inject(this);
        invitationApi = new InvitationApi(this);

        // The lists must exist before initView builds the adapter, which keeps these same
        // references.
        currentInvitationList = new ArrayList<>();
        postInvitationList = new ArrayList<>();

        // Builds shareUtils, which the bottom button's share listener calls.
        initUmShare();

        initView();

    }

    private void initView() {

        header_title = (TextView) findViewById(R.id.yaoqing_header_title);
        header_time = (TextView) findViewById(R.id.yaoqing_header_time);
        header_gettime = (TextView) findViewById(R.id.yaoqing_header_gettime);
        header_detail = (LinearLayout) findViewById(R.id.yaoqing_header_ll_detail);
        header_roles= (LinearLayout) findViewById(R.id.yaoqing_header_ll_roles);
        header_lable = (TextView) findViewById(R.id.yaoqing_header_tv_label);
        header_statbar = (RelativeLayout) findViewById(R.id.yaoqing_header_rl_statbar);
        header_iv = (ImageView) findViewById(R.id.yaoqing_header_iv);
        ((RatioImageView) header_iv).setScale(5, 2);

        emptyView = (TextView) findViewById(R.id.yaoqing_empty);
        bottom = (TextView) findViewById(R.id.activity_yaoqing_bottom);

        // detail is still null here, so the bottom button starts in its disabled, no-campaign
        // state until the first response arrives.
        freshBottom();

        header_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the header are ignored until a detail with a non-empty reward id has
                // loaded. The type extra is 0 here, 1 for rules and 2 for a user item.
                if (null != detail && !TextUtils.isEmpty(detail.getRewardId())) {
                    Intent intent = new Intent(mContext, InvitationWebViewActivity.class);
                    intent.putExtra("title", "奖品详情");
                    intent.putExtra("body", detail.getDescription());
                    intent.putExtra("rewardId", detail.getRewardId());
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });

        header_roles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != detail && !TextUtils.isEmpty(detail.getRewardId())) {
                    Intent intent = new Intent(mContext, InvitationWebViewActivity.class);
                    intent.putExtra("title", "活动规则");
                    intent.putExtra("body", detail.getRule());
                    intent.putExtra("rewardId", detail.getRewardId());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });

        lv = mPullToRefreshListView.getRefreshableView();
        footer = new XFooterView(this);
        footer.setState(0);
        footer.hide();
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果已经在加载中,则返回
                if (footer.isLoading()) {
                    return;
                }
                if (mPullToRefreshListView.isRefreshing()) {
                    return;
                }
                footer.setState(2);
                loadMore();
            }
        });
        // Added as not selectable, so taps on the footer do not reach the item click listener.
        lv.addFooterView(footer, null, false);
        lv.setDivider(YongpaiUtils.getDrawable(mContext, R.drawable.divider_x));

        // The empty view appears whenever the adapter count is 0.
        mPullToRefreshListView.setEmptyView(emptyView);

        adapter = new YQAdapter(this, currentInvitationList, postInvitationList);
        mPullToRefreshListView.setAdapter(adapter);

        // 下拉刷新
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });

        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // 如果已经在加载中,则返回
                if (footer.isLoading()) {
                    return;
                }
                if (mPullToRefreshListView.isRefreshing()) {
                    return;
                }
                footer.show();
                footer.setState(2);
                loadMore();
            }
        });

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the list's header views, so they are subtracted first. The rest
                // mirrors YQAdapter's layout: index equal to the current-list size is the section
                // bar and is skipped; past rows subtract one more. With 3 current users, index 5
                // maps to past item 1.
                int index = position - lv.getHeaderViewsCount();
                if (index == currentInvitationList.size()) return;
                InvitationUser item;
                if (index < currentInvitationList.size()) {
                    item = currentInvitationList.get(index);
                } else {
                    item = postInvitationList.get(index - currentInvitationList.size() - 1);
                }
                Intent intent = new Intent(mContext, InvitationWebViewActivity.class);
                intent.putExtra("oid", item.getOid());
                intent.putExtra("title", "礼品详情");
                intent.putExtra("body", item.getDescription());

                intent.putExtra("need_phone", item.getNeed_phone());
                intent.putExtra("need_post", item.getNeed_post());
                intent.putExtra("need_pay", item.getNeed_pay());

                intent.putExtra("addressId", item.getAddressId());
                intent.putExtra("status", item.getStatus());

                intent.putExtra("date_status", item.getDate_status());
                intent.putExtra("rewardoptionid", item.getRewardoptionid());
                intent.putExtra("freight", item.getFreight());

                intent.putExtra("name", item.getName());
                intent.putExtra("phone", item.getPhone());

                intent.putExtra("type", 2);
                // Opened for a result so that onActivityResult can refresh the list when the
                // detail page reports a change.
                startActivityForResult(intent, REQUESTCODE_WEBVIEW);
            }
        });


        // The progress dialog covers only the first load; onLoad dismisses it.
        pd.setDialogText("加载中...");
        pd.show();
        refresh();
    }

    public void refresh() {
        // pageNo is reset even when a refresh is already running. The next successful page-one
        // response then replaces the lists.
        pageNo = 0;
        if (!isRereshing) {
            isRereshing = true;
            sendRequestInvitation();
        }
    }

    public void loadMore() {
        // A second load-more is dropped while one is pending; isLoading is cleared only in onLoad.
        if (!isLoading) {
            isLoading = true;
            sendRequestInvitation();
        }
    }

    /**
     * Runs after every request outcome (success, failure, no network), so both in-flight flags and
     * the footer always reset.
     */
    private void onLoad() {
        mPullToRefreshListView.onRefreshComplete();
        footer.normal();
        footer.setState(0);
        isLoading = false;
        isRereshing = false;
        if (null != pd && pd.isShowing())
            pd.dismiss();
    }

    /**
     * 得到当前时间字符串 格式（MM-dd HH:mm）
     */
    private String getTime() {
        // Gives a two-digit month and day with 24-hour time, formatted with Chinese locale rules.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }

    private void sendRequestInvitation() {

        if (YongpaiUtils.isNetworkConnected(this)) {

            // A user id is sent only when the logged-in flag is set; otherwise the request goes
            // out with a null id.
            String user_id = sp.getBoolean("isLogined", false) ? sp.getString("user_id", null) : null;

            // The page is captured now, so the callback handles the page that was actually
            // requested even if refresh resets pageNo meanwhile.
            final int requestPage = pageNo;
            invitationApi.get_hot_postings(user_id, requestPage + 1, pageSize, new ActionCallBackListener<InvitationPageJson>() {
                @Override
                public void onSuccess(InvitationPageJson data) {
                    mData = data;
                    List<InvitationUser> curInvitation = data.getData().getCurInvitation();
                    List<InvitationUser> lastInvitation = data.getData().getLastInvitation();

                    // Only a page-0 response updates the header and replaces the lists; later
                    // pages only append.
                    if (requestPage == 0) {
                        totalCount = data.getTotal();

                        detail = data.getData().getDetail();

                        if (null != detail) {

                            if (!TextUtils.isEmpty(detail.getTitle())) {
                                header_title.setText(detail.getTitle());
                            }
                            if (!TextUtils.isEmpty(detail.getStart_date()) && !TextUtils.isEmpty(detail.getEnd_date())) {
                                header_time.setText("活动时间 " + detail.getStart_date() + "-" + detail.getEnd_date());
                            }
                            if (!TextUtils.isEmpty(detail.getReward_start_date()) && !TextUtils.isEmpty(detail.getReward_end_date())) {
                                header_gettime.setText("领取时间 " + detail.getReward_start_date() + "-" + detail.getReward_end_date());
                            }

                            // A total of zero or less hides the stat bar.
                            if (totalCount <= 0) {
                                header_statbar.setVisibility(View.GONE);
                            } else {
                                header_statbar.setVisibility(View.VISIBLE);
                                header_lable.setText("邀请" + totalCount + "人");
                            }

                            // The loaded bitmap is set by hand in the callback; on failure the
                            // view keeps whatever it showed before.
                            bu.display(header_iv, detail.getImage(), new BitmapLoadCallBack<ImageView>() {
                                @Override
                                public void onLoadCompleted(ImageView imageView, String arg1, Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                                    imageView.setImageBitmap(arg2);
                                }

                                @Override
                                public void onLoadFailed(ImageView arg0, String arg1, Drawable arg2) {
                                }
                            });

                            // Called after detail is set, so the bottom button reflects the new
                            // campaign status and the login state.
                            freshBottom();

                        } else {
                            header_title.setText("暂无相关活动");
                        }
                        // The lists are cleared only after a page-one response arrives, so earlier
                        // rows stay visible while a refresh is running.
                        currentInvitationList.clear();
                        postInvitationList.clear();
                    }

                    if (null != curInvitation && !curInvitation.isEmpty()) {
                        currentInvitationList.addAll(curInvitation);
                    }
                    if (null != lastInvitation && !lastInvitation.isEmpty()) {
                        postInvitationList.addAll(lastInvitation);
                    }

                    onLoad();
                    // pageNo advances only on success and is set from requestPage, so a page that
                    // failed is requested again next time.
                    pageNo = requestPage + 1;
                    // The adapter reads the shared lists directly, so it needs this notification
                    // after they change.
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure(int status, String message) {
                    onLoad();
                    // Status 300 is shown as no campaign; any other failure only ends the loading
                    // state.
                    if (300 == status) {
                        header_title.setText("暂无相关活动");
                    }
                }
            });
        } else {
            // Without a network no request is sent; onLoad still clears the flags and the dialog,
            // so later pulls work.
            onLoad();
            ToastUtils.showMessage(this, R.string.toast_error_network);
        }
    }


    private void freshBottom() {
        // Three states: no detail or a status of 1 gives a grey, disabled button; any other status
        // gives a red button that shares or starts login.
        if (null == detail) {
            bottom.setBackgroundResource(R.drawable.border_graybg);
            bottom.setText("当期无活动");
            bottom.setOnClickListener(null);
            bottom.setClickable(false);

        } else if (1 == detail.getStatus()) {
            bottom.setBackgroundResource(R.drawable.border_graybg);
            bottom.setText("活动已结束");
            bottom.setOnClickListener(null);
            bottom.setClickable(false);

        } else {
            bottom.setBackgroundResource(R.drawable.border_redbg);

            // The login flag is read on each call, so the refresh that follows a return from login
            // switches the button to sharing.
            if (sp.getBoolean("isLogined", false)) {
                bottom.setText("推荐给好友");
                bottom.setClickable(true);
                bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareUtils.openShareboard();
                    }
                });
            } else {
                bottom.setText("立即登录");
                bottom.setClickable(true);
                bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MyUserLoginActivity.class);
                        startActivityForResult(intent, REQUESTCODE_LOGIN);
                    }
                });
            }

        }

    }


    public void initUmShare() {

        // The share text and link are built once from the stored recommend code; a code stored
        // later is only used when the activity is created again.
        String recommendCode = sp.getString("user_recommed_code", "");
        String url = "http://app.example/newsh5/page/download/index.html?mycode=" + recommendCode;
        String content;

        if (TextUtils.isEmpty(recommendCode)) {
            content = "看北纬25°，赚积分，抢大礼！";
        } else {
            content = "我的邀请码[" + sp.getString("user_recommed_code", "") + "]看北纬25°，赚积分，抢大礼！";
        }

        shareUtils = new UmShareUtils(this, null, url, content, "新闻派 服务派 福利派", "");
    }

    @Override
    protected String initTitleCenterString() {
        return "推荐有礼";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed on to the share API so that share flows started from this screen can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUESTCODE_LOGIN) {
            // setRefreshing fires the pull-to-refresh listener, which runs refresh() and so
            // reloads page 0 and the bottom button.
            mPullToRefreshListView.setRefreshing();

        } else if (resultCode == 201608221) {
            mPullToRefreshListView.setRefreshing();
        }
    }
}
