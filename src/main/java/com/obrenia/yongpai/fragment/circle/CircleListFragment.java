/*
 * Shows one circle's posts as a paged list loaded from the server, with pull-to-refresh, a footer
 * that loads more when tapped, and automatic loading when the last row comes into view. Every load
 * goes through doRequestCircleHomeList. It shares pageindex and lastModify as paging state. A
 * first-page response clears the rows and refreshes the optional circle header. footerView's
 * loading flag is checked by each trigger before it starts a request, and onLoadComplete resets
 * it. Rows open post details, an image viewer or a praise toggle. Video playback goes to a helper
 * taken from the host activity. Event-bus subscribers handle back presses, the right title button
 * and adapter refreshes.
 */
package com.obrenia.yongpai.fragment.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.interactnew.PostDetailActivity;
import com.obrenia.yongpai.bean.interact.CircleBean;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.beanJson.interact.CircleHomeListJson;
import com.obrenia.yongpai.beanJson.interact.PostCommentPraiseJson;
import com.obrenia.yongpai.eventbus.FragmentActivityOnBackPressedEvent;
import com.obrenia.yongpai.eventbus.NotifyVideoAdapterEvent;
import com.obrenia.yongpai.eventbus.OnPagerFragmentRightClickEvent;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.utils.PraiseHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.framework.FFactory;
import com.pl.framework.image.interfaces.IImageLoaderCallBack;
import com.pl.yongpai.helper.ListVideoHelper;
import com.pl.yongpai.http.HttpProxy;
import com.pl.yongpai.http.YPRequestCallback;
import com.pl.yongpai.news.interfaces.VideoCreater;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleListFragment extends BaseFragment {
    /**
     * Argument key for an option read in onCreateView, which defaults to true when absent.
     */
    public static String ISVIEWPAGERLISTVIDEO="isViewPagerListVideo";
    /**
     * Request code for the write-post screen; a RESULT_OK result reloads the list from page one.
     */
    public static final int REQUESTCODE_POST = 620;
    /**
     * Request code for post details; the result only redraws the rows.
     */
    public static final int REQUESTCODE_DETAIL = 623;
    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshListView pullToRefreshListView;
    private List<HotpostBean> data;
    private HttpProxy http;
    /**
     * Number of pages loaded so far. The request sends pageindex + 1 as the 1-based pageNo, and
     * setting it to 0 makes the next request a full refresh.
     */
    private int pageindex = 0;
    private CircleListAdapter adapter;
    private int pagesize = 10;
    private long pageTotal = -1;
    private XFooterView footerView;
    /**
     * Last-modify value from the latest response, sent with every page after the first.
     */
    private String lastModify;
    private CircleBean circleBean;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_titlebar_left)
    private ImageView iv_titlebar_left;
    @ViewInject(R.id.tv_titlebar_right)
    private TextView tv_titlebar_right;

    private ListVideoHelper listVideoHelper;
    public static final String ISREQUESTTITLE="isrequesttitle";
    /**
     * When true, a circle header is added to the list and the fixed title bar is toggled while
     * scrolling.
     */
    private boolean isrequesttitle;
    private ImageView iv_titlebar_left_header;
    private TextView tv_titlebar_right_header;
    private CircleImageView iv_circle_icon;
    private TextView tv_circle_name;
    private TextView tv_circle_desc;
    private LinearLayout ll_title;
    private String circle_id;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    /**
     * Time of the last refresh started on becoming visible; with freshInterval it limits those
     * refreshes to one per 10 seconds.
     */
    private long lastFreshTime;
    private long freshInterval=10*1000;

    private PraiseHelper praiseHelper;
    private boolean isViewPagerListVideo;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a parent there is nothing to attach to, so no view is created.
        if(container==null){
            return null;
        }
        // The inflated root is kept across view re-creation, so injection, listeners and the
        // adapter are set up only once.
        if(mRootView == null){
            mRootView=inflater.inflate(R.layout.fragment_circle_list,container,false);
            // Must run before initHeader and initView, which use the injected list and title-bar
            // views.
            ViewUtils.inject(this,mRootView);
            praiseHelper=new PraiseHelper(getActivity(),2);
            Bundle arguments = getArguments();
            if(arguments !=null){
                circle_id = arguments.getString("circleId");
                isrequesttitle=arguments.getBoolean(ISREQUESTTITLE);
                isViewPagerListVideo=arguments.getBoolean(ISVIEWPAGERLISTVIDEO,true);
            }
            // Only these two host types supply a video helper; elsewhere it stays null, and every
            // video call below checks for null.
            if(activity instanceof HomeActivity){
                listVideoHelper=((HomeActivity) activity).getListVideoHelper();
            }else if(activity instanceof com.obrenia.yongpai.gbxx.FragmentActivity){
                listVideoHelper=((com.obrenia.yongpai.gbxx.FragmentActivity) activity).getListVideoHelper();
            }
            http = new HttpProxy(activity, FFactory.getHttpManager());
            // The header is added before initView sets the adapter, and older ListView versions
            // require header views to be added before that.
            initHeader(inflater);
            initView();
        }
        return mRootView;
    }

    private void initHeader(LayoutInflater inflater) {
        // The header holds the circle icon, name and description plus its own back and right
        // buttons. The fixed title bar's buttons get the same handlers, so both bars behave alike.
        // The right buttons call OnRightButtonClick directly instead of posting the event.
        if (isrequesttitle){
            ListView refreshableListView = pullToRefreshListView.getRefreshableView();
            View headview = inflater.inflate(R.layout.layout_circle_header,null);
            ll_title = (LinearLayout) headview.findViewById(R.id.ll_title);
            iv_titlebar_left_header = (ImageView) headview.findViewById(R.id.iv_titlebar_left);
            tv_titlebar_right_header = (TextView) headview.findViewById(R.id.tv_titlebar_right);
            iv_circle_icon = (CircleImageView) headview.findViewById(R.id.iv_circle_icon);
            tv_circle_name = (TextView) headview.findViewById(R.id.tv_circle_name);
            tv_circle_desc = (TextView) headview.findViewById(R.id.tv_circle_desc);
            iv_titlebar_left_header.setOnClickListener(new OnQxyClickListener() {
                @Override
                public void onQxyClick(View v) {
                    getActivity().finish();
                }
            });

            tv_titlebar_right_header.setOnClickListener(new OnQxyClickListener() {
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
            refreshableListView.addHeaderView(headview);
        }

    }

    private void initView() {
        footerView=new XFooterView(getActivity());
        pullToRefreshListView.getRefreshableView().addFooterView(footerView);
        footerView.show();
        // State 2 is set before each request and onLoadComplete sets 0 again. Each trigger checks
        // isLoading first, so no new request starts while the footer reports loading.
        footerView.setState(0);
        footerView.setOnClickListener(v -> {
            if(!footerView.isLoading()){
                footerView.setState(2);
                doRequestCircleHomeList();
            }
        });
        data = new ArrayList<>();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!footerView.isLoading()){
                    // Resetting to 0 makes the request fetch page 1 with lastModify 0, and the
                    // response then replaces the rows.
                    pageindex=0;
                    footerView.setState(2);
                    doRequestCircleHomeList();
                }
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if(!footerView.isLoading()){
                    // Loading more is skipped while a pull refresh is running.
                    if(pullToRefreshListView.isRefreshing()!=true){
                        footerView.show();
                        footerView.setState(2);
                        doRequestCircleHomeList();
                    }
                }
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerViewCount = pullToRefreshListView.getRefreshableView().getHeaderViewsCount();
                // Positions count header rows. With the circle header, position 1 maps to data
                // index 0; without it the header count is 0.
                int realPosition=position-headerViewCount;
                // This also rejects the footer row, whose adjusted position equals data.size().
                if(realPosition<0 || realPosition>= data.size()){
                    return;
                }
                HotpostBean bean= data.get(realPosition);
                if(bean==null){
                    return;
                }
                Intent intent=new Intent(getActivity(), PostDetailActivity.class);
                intent.putExtra("circleId",bean.getCircleId());
                intent.putExtra("postingsId",bean.getPostingsId());
                startActivityForResult(intent,REQUESTCODE_DETAIL);
            }
        });
        // The adapter reports data indices, so these callbacks do not subtract header rows.
        adapter = new CircleListAdapter(getActivity(),data,praiseHelper,new CircleListAdapter.OnCircleListItemClickLisenter() {
            //帖子详情
            @Override
            public void onTitleClick(int position) {
                if(position<0 || position>= data.size()){
                    return;
                }
                HotpostBean bean= data.get(position);
                if(bean==null){
                    return;
                }
                Intent intent=new Intent(getActivity(), PostDetailActivity.class);
                intent.putExtra("circleId",bean.getCircleId());
                intent.putExtra("postingsId",bean.getPostingsId());
                startActivityForResult(intent,REQUESTCODE_DETAIL);
            }
            //跳转到栏目 暂无
            @Override
            public void onFromClick(int position) {

            }

            //图片放大显示
            @Override
            public void onImageClick(int hotpostPosition, int imgPosition) {
                if(hotpostPosition<0 || hotpostPosition>= data.size()){
                    return;
                }
                HotpostBean bean= data.get(hotpostPosition);
                if(bean==null){
                    return;
                }
                List<HotpostimageBean> images = bean.getImages();
                if(images==null || images.isEmpty()){
                    return;
                }
                // An image index out of range falls back to the first image instead of ignoring
                // the tap.
                if(imgPosition>=0 && imgPosition<images.size()){
                    doJumpImgActivity(images,imgPosition);
                }else {
                    doJumpImgActivity(images,0);
                }
            }

            @Override
            public void onCommentClick(View view,int position) {
                if(position<0 || position>= data.size()){
                    return;
                }
                HotpostBean bean= data.get(position);
                if(bean==null){
                    return;
                }
                Intent intent=new Intent(getActivity(), PostDetailActivity.class);
                intent.putExtra("circleId",bean.getCircleId());
                intent.putExtra("postingsId",bean.getPostingsId());
                startActivityForResult(intent,REQUESTCODE_DETAIL);
            }

            @Override
            public void onPariseClick(View view,int position) {
                // Praising needs a logged-in user; otherwise the login screen opens.
                boolean isLogined = SpUtils.getInstance(activity).getBoolean("isLogined", false);
                if(isLogined){
                    sendPostCommnetPraise(view,position);
                }else{
                    jumpLoginActivity();
                }
            }
        },new VideoCreater(){

            @Override
            public void addVideo(int position, View container, FrameLayout videoLayout, ImageView ivPlay) {
                if (listVideoHelper != null) {
                    HotpostBean bean = data.get(position);
                    // Plays the post's first video, with the post title.
                    listVideoHelper.onVideoItemClick(position,container, videoLayout, ivPlay, bean.getTitle(), bean.getVidios().get(0).getUrl());
                }

            }
        });
        pullToRefreshListView.setAdapter(adapter);

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(isrequesttitle){
                    // Once the header row scrolls off (first visible item ≥ 1), the fixed title
                    // bar appears; at the top it hides, because the header's own bar is visible.
                    if(firstVisibleItem>=1){
                        rl_title.setVisibility(View.VISIBLE);
                    }else if(firstVisibleItem<1){
                        rl_title.setVisibility(View.GONE);
                    }

                }
                if (listVideoHelper != null) {
                    // The header count is passed with the visible range for the helper's scroll
                    // handling.
                    listVideoHelper.onVideoScroll(firstVisibleItem, visibleItemCount,pullToRefreshListView.getRefreshableView().getHeaderViewsCount());
                }
            }
        });
        pullToRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if(PullToRefreshBase.State.PULL_TO_REFRESH==state){
                    // When a pull starts, the indicator shows the last refresh time stored under
                    // "circle" + circle_id, the key saved after each successful load.
                    UIHelper.setLastFreshTime(pullToRefreshListView,"circle"+circle_id);
                }
            }
        });
    }

    private void doRequestCircleHomeList(){
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageindex + 1));
        params.put("pageSize", String.valueOf(pagesize));
        // The first page always sends lastModify 0. Later pages send the value from the previous
        // response, or 0 if none has arrived yet.
        if (pageindex == 0) {
            params.put("lastModify", String.valueOf(0));
        } else {
            params.put("lastModify", TextUtils.isEmpty(lastModify) ? String.valueOf(0) : lastModify);
        }
        SpUtils sp = SpUtils.getInstance(activity);
        boolean isLogined = sp.getBoolean("isLogined", false);
        // User id, token and device id are sent only when logged in.
        if (isLogined) {
            params.put("userId", sp.getString("user_id", ""));
            params.put("token", sp.getString("token", ""));
            String deviceId = YongpaiUtils.getDeviceId(getActivity());//手机串号
            params.put("deviceId", deviceId);
        }
        params.put("id",circle_id);
        http.get("http://api.example/news2/api/qianxinan/circle_home", params, new YPRequestCallback() {
            @Override
            public void onSuccess(int responseCode, String msg, String responseBody) {
                // Runs before the response code is checked, so the footer and pull indicator reset
                // even when the server reports an error.
                onLoadComplete();
                if (responseCode == 0) {
                    CircleHomeListJson listJson = new Gson().fromJson(responseBody, CircleHomeListJson.class);
                    // Incremented before the check. For example, with pageTotal 3, the third
                    // response makes pageindex 3, which is ≥ 3, so the footer hides. A pageTotal
                    // of 0 hides it after the first response.
                    pageindex++;
                    if (pageindex >= listJson.getPageTotal()) {
                        footerView.hide();
                    }
                    // A non-"0" ret with a message shows a toast, but the returned rows are still
                    // added below.
                    if (!listJson.getRet().equals("0")  && ! StringUtils.isEmpty(listJson.getMsg())) {
                        ToastUtils.showMessage(getActivity(), listJson.getMsg());
                    }
                    if(listJson.getLastModify()!=null){
                        lastModify =listJson.getLastModify();
                    }
                    pageTotal=listJson.getPageTotal();
                    // pageindex is 1 only right after a first-page request, so old rows are
                    // dropped and the header is refreshed just then.
                    if (pageindex == 1) {
                        data.clear();
                        freshHeader(listJson.getCircle());
                    }
                    data.addAll(listJson.getData());
                    adapter.notifyDataSetChanged();
                    // Stores the refresh time that the pull indicator shows next time.
                    UIHelper.saveLastFreshTime("circle"+circle_id);
                }
            }

            @Override
            public void onFailure(String responseBody) {
                onLoadComplete();
            }
        });
    }

    private void freshHeader(CircleBean circle) {
        this.circleBean=circle;
        // circleBean is stored before this return, so OnRightButtonClick can pass the circle name
        // even when no header exists.
        if(circleBean==null ||isrequesttitle==false || ll_title==null) return;
        ll_title.setVisibility(View.VISIBLE);
        // The fixed title bar shows the circle name too, for when the header is scrolled away.
        tv_title.setText(circleBean.getName());
        com.pl.yongpai.helper.UIHelper.displayImage(activity,iv_circle_icon,circle.getIcon());
        tv_circle_name.setText(circle.getName());
        tv_circle_desc.setText(circle.getIntroduce());

        // The background loads asynchronously; on failure the header gets a bundled drawable
        // instead.
        com.pl.yongpai.helper.UIHelper.loadImage(activity, circleBean.getBackground_image(), new IImageLoaderCallBack() {
            @Override
            public void onSuccess(ImageView bindView, Drawable drawable) {
                ll_title.setBackgroundDrawable(drawable);
            }

            @Override
            public void onFailture(ImageView bindView, String errorMsg) {
                ll_title.setBackgroundResource(R.drawable.cicle_bg);
            }
        });


    }
    /**
     * Toggles the praise on one post. It sends the opposite of the current state, stores the
     * server's outcome in praiseHelper, and updates the tapped view.
     */
    private void sendPostCommnetPraise(View view,int position) {//点赞
        if(position<0 || data.size()<=position){
            return;
        }
        final HotpostBean bean = data.get(position);
        if(bean==null){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", bean.getPostingsId());
        SpUtils unique = SpUtils.getInstance(activity);
        params.put("userId", unique.getString("user_id",""));
        String deviceId = YongpaiUtils.getDeviceId(getActivity());
        params.put("deviceId", deviceId);
        // Locally saved state wins over the post's server flag. A current state of 1 (praised)
        // sends status "0", and anything else sends "1".
        int isPraise = praiseHelper.findById(bean.getPostingsId());
        // -1: no locally saved praise state, fall back to the server's flag
        if(isPraise==-1){
            params.put("status", bean.getIs_praise() == 1 ? "0" : "1");
        }else{
            params.put("status", isPraise == 1 ? "0" : "1");
        }
        http.get("http://api.example/news2/api/qianxinan/post_point_like", params, new YPRequestCallback() {

            @Override
            public void onSuccess(int responseCode, String msg, String responseBody) {
                onLoadComplete();
                PostCommentPraiseJson json = new Gson().fromJson(responseBody, PostCommentPraiseJson.class);
                if(!StringUtils.isEmpty(json.getMsg())){
                    ToastUtils.showMessage(getActivity(), json.getMsg());
                }
                // Return codes 105 and 106 mean praised and 115 and 116 mean unpraised. The
                // outcome is saved locally, so the next toggle starts from it.
                if (json.getRet().equals("106") || json.getRet().equals("105")) {//点赞操作
                    praiseHelper.save(bean.getPostingsId(),1);
                } else if (json.getRet().equals("116") || json.getRet().equals("115")) {//取消点赞
                    praiseHelper.save(bean.getPostingsId(),0);
                }
                // The tapped view is treated as the praise TextView and updated with the post's
                // praise flag and count.
                praiseHelper.freshParise(bean.getPostingsId(),bean.getIs_praise(),bean.getPraise(), (TextView) view, R.drawable.yidianzan, R.drawable.dianzan_icon, 0);
            }

            @Override
            public void onFailure(String responseBody) {
                onLoadComplete();
            }
        });

    }
    private void doJumpImgActivity(List<HotpostimageBean> images,int popos) {
        // popos must index an existing image, since its url is sent as the current image below.
        if(images==null || images.size()<=popos){
            return;
        }
        // The JSON is built by string concatenation, with one object per image in list order.
        String json = "{\"urls\":[";// {"urls":[{"url":"..."},...]}
        int i = 0;
        for (HotpostimageBean bean : images) {
            if(i==0){
                json += "{\"url\":\"" + bean.getImage() + "\"}";
            }else{
                json += ",{\"url\":\"" + bean.getImage() + "\"}";
            }
            i++;
        }
        json+="]}";
        Intent intent = new Intent();
        intent.putExtra("json", json);
        intent.putExtra("curimg", images.get(popos).getImage());
        intent.setClass(getActivity(), ShowWebImageActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPress(FragmentActivityOnBackPressedEvent event) {
        // The video helper gets the press first; the activity finishes only if the helper does not
        // handle it.
        boolean solve=false;
        if (listVideoHelper != null) {
            solve = listVideoHelper.onBackPressed();
        }
        if(!solve){
            getActivity().finish();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRightButtonClick(OnPagerFragmentRightClickEvent event) {
        // This event can reach every subscribed fragment, so only the visible one reacts.
        if(!isFragmentVisible()){
            return;
        }
        boolean isLogined = SpUtils.getInstance(activity).getBoolean("isLogined", false);
        if(isLogined){
            Bundle bundle=new Bundle();
            bundle.putString("circleId",circle_id);
            if(circleBean!=null){
                bundle.putString("circleName",circleBean.getName());
            }
            // Flags read by the host activity for the write-post screen, which returns to
            // onActivityResult with REQUESTCODE_POST.
            bundle.putBoolean(FragmentActivity.ISINTERUPTBACKEVENT,true);
            bundle.putBoolean(FragmentActivity.ISREQUESTLISTVIDEO,true);
            FragmentActivity.startForResult(getActivity(),CircleWriteFragment.class,bundle,REQUESTCODE_POST);
        }else{
            jumpLoginActivity();
        }
    }

    private void jumpLoginActivity() {
        Intent intent=new Intent(getActivity(),MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity",true);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful post, the list reloads from page one. A detail result only redraws
        // the rows without refetching.
        if(requestCode==REQUESTCODE_POST){
           if(resultCode== Activity.RESULT_OK){
               pageindex=0;
               doRequestCircleHomeList();
           }
        }else if(requestCode== REQUESTCODE_DETAIL){
            adapter.notifyDataSetChanged();
        }
    }

    private void onLoadComplete() {
        // Returns the footer to state 0 only if a request had set it loading, and always ends the
        // pull indicator.
        if (footerView.isLoading()) {
            footerView.setState(0);
        }
        pullToRefreshListView.onRefreshComplete();
    }
    @Override
    public void onHttpInterruptNetworkError() {
        // Stops the pull indicator when the network error interrupts a request.
        pullToRefreshListView.onRefreshComplete();
    }
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first page is loaded on first visibility rather than in onCreateView, so circles
        // never shown issue no request.
        pageindex=0;
        footerView.setState(2);
        doRequestCircleHomeList();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if(isVisible){
            // Without a network, a toast is shown and both the video setup and the auto refresh
            // are skipped.
            if(!YongpaiUtils.isNetworkConnected(getContext())){
                ToastUtils.showMessage(getContext(), R.string.toast_error_network);
                return;
            }
            Bundle arguments = getArguments();
            if(arguments !=null){
                circle_id = arguments.getString("circleId");
            }
            if(listVideoHelper!=null){
                // The tag combines the home fragment's tag with the circle id, so each circle's
                // list videos are tracked apart.
                listVideoHelper.setListVideoTag(CircleHomeFragment.TAG+circle_id);
                listVideoHelper.setListVideoListener(new ListVideoHelper.OnListVideoLisenter() {
                    @Override
                    public void notifyDataSetChanged() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            long timeMillis = System.currentTimeMillis();
            if(pullToRefreshListView!=null){
                // Auto-refreshes only if more than 10 seconds have passed and the list is at its
                // top. For example, becoming visible 5 seconds after the last one does nothing.
                // lastFreshTime changes only when a refresh actually starts.
                if(timeMillis-lastFreshTime>freshInterval){
                    if(pullToRefreshListView.getRefreshableView().getFirstVisiblePosition()==0){
                        // Shows the pull indicator and runs the refresh listener set in initView,
                        // which reloads from page one.
                        pullToRefreshListView.setRefreshing();
                        lastFreshTime=timeMillis;
                    }
                }
            }
        }else{
            if(listVideoHelper!=null){
                // When hidden, the video is released and the rows redrawn so no row still shows a
                // player.
                listVideoHelper.releas();
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAdapter(NotifyVideoAdapterEvent event) {
        // Redraws the rows when a video event asks for it.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (listVideoHelper != null) {
            // Lets the video helper resume its playback state when the fragment resumes.
            listVideoHelper.onResume();
        }
        if(isFragmentVisible()){
            setUserVisibleHint(true);
        }
    }
}
