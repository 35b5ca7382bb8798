/*
 * Shows one user report: a header with author, title, HTML body, staff and system replies, videos
 * and images, above a pull-to-refresh list of comments with nested replies. onCreate reads the
 * post id and asks the presenter for the detail and the first comment page. The presenter answers
 * through the BaoliaoDetailView callbacks below, and each of them calls onLoadCompelte first.
 * Praise toggles and comment posts also go through the presenter. The comment editor shares
 * child_position between the item-click, submit and close paths: a reply goes under the comment
 * last tapped, and -1 means a top-level comment.
 */
package com.pl.yongpai.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.bean.reportstuff.StuffImageBean;
import com.obrenia.yongpai.beanJson.BaoliaoVideoBean;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.PraiseHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoplayer.VideoUIHelper;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.Model.UserBaceInfo;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.comment.CommentHelper2;
import com.pl.yongpai.comment.LocalCommentCallBackBaoliaoImp;
import com.pl.yongpai.helper.PullToRefreshHelper;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.user.adapter.BaoliaoDetailCommentAdapter;
import com.pl.yongpai.user.bean.BaoliaoDetail;
import com.pl.yongpai.user.presenter.BaoliaoDetailPresenter;
import com.pl.yongpai.user.view.BaoliaoDetailView;
import com.pl.yongpai.widget.CustomTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户爆料详情
 */

public class BaoliaoDetailActivity2 extends YPBaseActivity implements BaoliaoDetailView {

    @BindView(R.id.title_bar)
    CustomTitleBar title_bar;

    @BindView(R.id.pull_to_refresh)
    PullToRefreshListView pull_to_refresh;

    @BindView(R.id.tv_write_comment_title)
    TextView tv_write_comment_title;

    @BindView(R.id.et_write_comment_content)
    EditText et_write_comment_content;

    @BindView(R.id.tv_write_comment_cancle)
    RelativeLayout tv_write_comment_cancle;

    @BindView(R.id.rl_write_comment_commit)
    RelativeLayout rl_write_comment_commit;

    @BindView(R.id.tv_write_comment_commit)
    TextView tv_write_comment_commit;

    /**
     * rl_bottom_layer and ll_write_comment are shown in turn: opening the editor hides the bottom
     * bar, and closeWriteComment shows it again.
     */
    @BindView(R.id.rl_bottom_layer)
    LinearLayout rl_bottom_layer;

    @BindView(R.id.ll_write_comment)
    LinearLayout ll_write_comment;

    @BindView(R.id.tv_dianzang_count)
    TextView tv_dianzang_count;

    @BindView(R.id.img_news_dianzang)
    ImageView img_news_dianzang;

    @BindView(R.id.tv_pinlun_shownum)
    TextView tv_pinlun_shownum;

    @BindView(R.id.ll_commentlayout_write_comment)
    LinearLayout ll_commentlayout_write_comment;

    /**
     * Post id taken from the "baoliaoId" extra. It is sent with every presenter request and is the
     * key for the post's praise record.
     */
    private String baoliaoId;
    private LoadingDialog pd;
    private BaoliaoDetailPresenter presenter;
    private PraiseHelper praiseHelper;
    private PraiseHelper commentPraiseHelper;
    private PullToRefreshHelper pullToRefreshHelper;
    /**
     * Created in initPulltoRefresh and handed by reference to the adapter and to commentHelper. It
     * is cleared and refilled in place, never replaced.
     */
    private List<PostCommentBean> commentList;
    private BaoliaoDetailCommentAdapter adapter;
    private BaoliaoDetail baoliaoDetail;
    private CommentHelper2<PostCommentBean,PostCommentChildBean> commentHelper;

    private InputMethodManager imm;
    private View header;
    /**
     * Holds the header views, bound to the separately inflated header in onCreate.
     */
    BaoliaoDetailActivity2.HeaderViewHolder headerViewHolder;
    /**
     * Null until a detail arrives with at least one video that has a URL, so every lifecycle hook
     * checks for null first.
     */
    private VideoUIHelper videoUIHelper;
    /**
     * Index into commentList of the comment being replied to, or -1 for a top-level comment. It is
     * set when the editor opens and reset to -1 when the editor closes.
     */
    private int child_position = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoliao_detail);
        ButterKnife.bind(this);
        // The header is inflated without a parent and given to the adapter. The click and praise
        // handlers treat list position 0 as this header and subtract one to index commentList.
        header = getLayoutInflater().inflate(R.layout.layout_baoliao_detail_header,null,false);
        headerViewHolder = new HeaderViewHolder();
        ButterKnife.bind(headerViewHolder,header);
        baoliaoId = getIntent().getStringExtra("baoliaoId");
        presenter = new BaoliaoDetailPresenter(this,this);
        // Separate helpers keep praise state for the post itself and for its individual comments.
        praiseHelper = new PraiseHelper(this,3);
        commentPraiseHelper = new PraiseHelper(this,4);
        pd = new LoadingDialog(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initTitlebar();
        // Must run before the requests and before commentHelper is built, because it creates
        // commentList, the adapter and pullToRefreshHelper, which the callbacks and commentHelper
        // use.
        initPulltoRefresh();
        pd.show();
        presenter.getBaoliaoDetail(baoliaoId);
        // The first comment page uses 20 items, the same page size given to PullToRefreshHelper.
        presenter.getBaoliaoCommentList(baoliaoId,1,20);
        // commentHelper receives the same commentList instance that the adapter displays.
        commentHelper = new CommentHelper2<>(activity, CommentHelper2.Type.BAOLIAO,baoliaoId,commentList,new LocalCommentCallBackBaoliaoImp());
    }

    private void initPulltoRefresh(){
        commentList = new ArrayList<>();
        adapter = new BaoliaoDetailCommentAdapter(this,R.layout.interact_postcomment_item,header,commentList,commentPraiseHelper,new BaoliaoDetailCommentAdapter.OnItemInnerClickListener() {
            @Override
            public void doMore(String parent_id,int position,int current_pageno) { // 加载更多回复（子数据）
                // current_pageno is the reply page already shown for this parent, and replies load
                // three at a time. freshCommentChildListSuccess writes the new page number back
                // onto the parent.
                presenter.getBaoliaoCommentChildList(baoliaoId,parent_id,current_pageno+1,3);
            }
            @Override
            public void doPraise(View view,int position) { // 点赞或取消点赞
                // position counts the header row, so list position 1 is commentList index 0.
                PostCommentBean item = commentList.get(position-1);
                if(null != item){
                    // findById returns -1 when no local state is stored for this comment, and the
                    // server's isPraise is used instead. The request asks for the opposite state:
                    // for example, state 1 sends 0, and state 0 or any other value sends 1.
                    int praise_state = commentPraiseHelper.findById(item.getId());
                    if(-1 == praise_state){
                        praise_state = item.getIsPraise();
                    }
                    pd.show();
                    presenter.postBaoliaoCommentParise(view,position,item.getId(),(1==praise_state)?0:1);
                }
            }
        });
        pullToRefreshHelper = new PullToRefreshHelper(this, pull_to_refresh, adapter,null,20, getClass().getName()+baoliaoId, new PullToRefreshHelper.PullToRefreshListener() {

            @Override
            public void loadMore(int page) {
                // The helper supplies the page number, and each page asks for 20 comments.
                presenter.getBaoliaoCommentList(baoliaoId,page,20);
            }

            @Override
            public void refresh() {
                // Pull-down refresh reloads both the header detail and page 1. Page 1 then clears
                // commentList in freshCommentListSuccess.
                presenter.getBaoliaoDetail(baoliaoId);
                presenter.getBaoliaoCommentList(baoliaoId,1,20);
            }

            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the header, and tapping it opens no reply editor.
                if(0==position){
                    return;
                }
                // Only logged-in users may reply. The flag is read from preferences on every tap.
                if(SpUtils.getInstance(activity).getBoolean("isLogined", false)){
                    openWriteCommentInterface(position);
                }else{
                    jumpLoginActivity();
                }
            }
        });

        et_write_comment_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int oldcontent, int newcontent) {
                // Submit is enabled only while the box holds text. Emptying the box dims the label
                // and disables the button again.
                if(!TextUtils.isEmpty(s)){
                    normalSubmit();
                }else{
                    hintSubmit();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initTitlebar() {
        title_bar.setBt_left_back(this, R.drawable.back_black);
        title_bar.setDividerColor(ContextCompat.getColor(this, com.ht.expandtabview.R.color.black));
    }

    @Override
    public void freshDetailSuccess(BaoliaoDetail baoliaoDetail) {
        onLoadCompelte();
        // Kept for later praise taps and image taps. onClick ignores praise taps until this field
        // is set.
        this.baoliaoDetail = baoliaoDetail;
        UserBaceInfo user = baoliaoDetail.getUser();
        if(null != user){
            UIHelper.displayImage(this,headerViewHolder.iv_user_icon,user.getIcon());
            if(!TextUtils.isEmpty(user.getNickname())){
                headerViewHolder.tv_user_nickname.setText(user.getNickname());
            }
        }

        headerViewHolder.tv_circle_name.setText("报料");

        // An empty title hides the title view instead of leaving an empty line.
        if(!TextUtils.isEmpty(baoliaoDetail.getTitle())){
            headerViewHolder.tv_title.setText(Html.fromHtml(baoliaoDetail.getTitle()));
        }else{
            headerViewHolder.tv_title.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(baoliaoDetail.getData())){
            headerViewHolder.tv_body.setText(Html.fromHtml(baoliaoDetail.getData()));
        }
        if(!TextUtils.isEmpty(baoliaoDetail.getTime())){
            headerViewHolder.tv_circle_time.setText(baoliaoDetail.getTime());
        }
        // The staff reply block is shown only when a reply exists. Its time gets a fixed suffix
        // and its content a colored label prefix, both rendered through Html.fromHtml.
        if(!TextUtils.isEmpty(baoliaoDetail.getReplay())){ // 后台回复
            headerViewHolder.ll_yp_msg.setVisibility(View.VISIBLE);
            headerViewHolder.tv_yp_msg_time.setText(baoliaoDetail.getReplayDate()
                    .concat("（后台回复时间）"));
            headerViewHolder.tv_yp_msg_content.setText(Html.fromHtml("<font color='#036dd9'>回复内容：</font>"
                    .concat(baoliaoDetail.getReplay())));
        }else{
            headerViewHolder.ll_yp_msg.setVisibility(View.GONE);
        }
        // 系统消息
        headerViewHolder.tv_sys_msg_time.setText(baoliaoDetail.getTime()
                .concat("（审核通过时间）"));
        // The system-message block is always filled with fixed content, and its time is the post
        // time.
        headerViewHolder.tv_sys_msg_content.setText(Html.fromHtml("<font color='#036dd9'>回复内容：</font>"
                .concat("已收到，灰常感谢你的报料")));

        // Runs on every detail refresh, which is why loadImageVideo clears the container first.
        loadImageVideo();
        // Draws the post's praise count and icon from the server's isPraise and praise count. The
        // helper receives both drawables to choose from.
        praiseHelper.freshParise(baoliaoId, baoliaoDetail.getIsPraise(), baoliaoDetail.getPraise(), tv_dianzang_count, img_news_dianzang,/* textView, icon */R.drawable.dianzan_p,R.drawable.dianzan_n);
    }

    @Override
    public void freshDetailError(String error) {
        onLoadCompelte();
        ToastUtils.showMessage(this, "页面刷新失败，请稍后再试");
    }

    @Override
    public void freshCommentListSuccess(int page,List<PostCommentBean> list) {
        onLoadCompelte();
        // The header's comment section is revealed as soon as any comment page arrives.
        headerViewHolder.ll_news_comment.setVisibility(View.VISIBLE);
        // Page 1, from the first load or a pull refresh, replaces the list. Later pages are
        // appended to it.
        if(1==page){
            commentList.clear();
        }
        commentList.addAll(list);
        // commentHelper works on the shared list before the adapter is told to redraw.
        commentHelper.freshListWithLocal(true);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void freshCommentListError(String error) {
        onLoadCompelte();
        ToastUtils.showMessage(this, error);
    }

    @Override
    public void freshCommentListNoData() {
        onLoadCompelte();
        // An empty page tells the pager to stop requesting more pages.
        pullToRefreshHelper.setNoMoreData();
    }

    @Override
    public void freshCommentChildListSuccess(String commentId,int pageNo, List<PostCommentChildBean> list) {
        onLoadCompelte();
        // Replies are matched to their parent by id. The loop stops at the first match, and a
        // batch whose id matches no loaded comment is dropped.
        if(!TextUtils.isEmpty(commentId)){
            for(int i=0;i<commentList.size();i++){
                PostCommentBean parentBean = commentList.get(i);
                if(commentId.equals(parentBean.getId())){
                    List<PostCommentChildBean> datas = parentBean.getChild();
                    // A parent with no replies yet gets a new list attached before the batch is
                    // appended.
                    if(null == datas){
                        datas = new ArrayList<PostCommentChildBean>();
                        parentBean.setChild(datas);
                    }
                    datas.addAll(list);
                    // Storing pageNo makes the next doMore for this parent request pageNo+1.
                    parentBean.setCurrent_PageNo(pageNo);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void freshCommentChildListError(String error) {
        onLoadCompelte();
        ToastUtils.showMessage(this, error);
    }

    @Override
    public void freshCommentChildListNoData() {
        onLoadCompelte();
    }

    @Override
    public void pariseSuccess(View view,int status) {
        onLoadCompelte();
        // The new status is saved locally, so the next tap reads it through findById instead of
        // the server's isPraise.
        praiseHelper.save(baoliaoId, status);
        praiseHelper.freshParise(baoliaoId, baoliaoDetail.getIsPraise(),baoliaoDetail.getPraise(), tv_dianzang_count, img_news_dianzang, R.drawable.yidianzan, R.drawable.dianzan_icon);
        ToastUtils.showMessage(this, (0==status)?"取消点赞成功":"点赞成功");
    }

    @Override
    public void pariseError(String error) {
        onLoadCompelte();
        ToastUtils.showMessage(this, error);
    }

    @Override
    public void commentPariseSuccess(View view,int position,int status) {
        onLoadCompelte();
        // position includes the header row, the same as in doPraise.
        PostCommentBean item = commentList.get(position-1);
        if (null != item) {
            commentPraiseHelper.save(item.getId(), status);
            // view is the row handed through from doPraise, so only that row's icon and count are
            // redrawn, without a full list refresh.
            ImageView img_icon = (ImageView) view.findViewById(R.id.img_comment_item_dianzang);
            TextView tv_count = (TextView) view.findViewById(R.id.tv_comment_item_dianzang_count);
            commentPraiseHelper.freshParise(item.getId(), item.getIsPraise(),item.getPraise(), tv_count, img_icon, R.drawable.yidianzan, R.drawable.dianzan_icon);
            ToastUtils.showMessage(this, (0==status)?"取消点赞成功":"点赞成功");
        }
    }

    @Override
    public void commentPariseError(String error) {
        onLoadCompelte();
        ToastUtils.showMessage(this, error);
    }

    @Override
    public void commentSuccess(String parentId,String childId,String local_commentId) {
        onLoadCompelte();
        closeWriteComment();
        ToastUtils.showMessage(this, "评论成功");
        // An empty childId means a top-level comment was posted; otherwise a reply was posted
        // under parentId. Either way the local id is recorded and the list is rebuilt.
        if(TextUtils.isEmpty(childId)){
            commentHelper.saveParent(parentId,local_commentId);
        }else{
            commentHelper.saveChild(parentId,childId,local_commentId);
        }
        commentHelper.freshListWithLocal(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void commentError(String error) {
        onLoadCompelte();
        ToastUtils.showMessage(this, error);
    }

    @Override
    public void tokenInvlidate() {
        onLoadCompelte();
        MyUserLoginActivity.start(activity, true,true);
    }

    /**
     * Every presenter callback calls this first. The dialog shown before a request is dismissed on
     * success and on failure alike, and the pull indicator stops.
     */
    private void onLoadCompelte(){
        if(pd.isShowing()){
            pd.dismiss();
        }
        pullToRefreshHelper.onloadCompelte();
    }

    @OnClick({R.id.tv_write_comment_cancle,R.id.rl_dianzan,R.id.rl_write_comment_commit,R.id.ll_commentlayout_write_comment})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_write_comment_cancle: // 取消 回复
                closeWriteComment();
                break;
            case R.id.rl_dianzan: // 点赞 或 取消点赞
                // Praise needs a network connection and a loaded detail. Without the detail, the
                // tap does nothing and shows no dialog.
                if(YongpaiUtils.isNetworkConnected(this)){
                    if(null == baoliaoDetail){
                        break;
                    }
                    pd.show();
                    // Same fallback as for comments: -1 from findById means the server's isPraise
                    // decides, and the request sends the opposite state.
                    int praise_state = praiseHelper.findById(baoliaoId);
                    if(-1 == praise_state){
                        praise_state = baoliaoDetail.getIsPraise();
                    }
                    presenter.postBaoliaoParise(view,baoliaoId,(1==praise_state) ? 0 : 1);
                }else {
                    ToastUtils.showMessage(this, R.string.toast_error_network);
                }
                break;
            case R.id.rl_write_comment_commit: // 提交回复
                String content = et_write_comment_content.getText().toString();
                // Empty text stops here, before any dialog or request.
                if ((TextUtils.isEmpty(content))) {
                    ToastUtils.showMessage(this, "您还未填写评论");
                    return;
                }
                pd.show();
                String parent_id = null;
                // child_position -1, or any index outside the list, leaves parent_id null and
                // posts a top-level comment. For example, after tapping list position 3,
                // child_position is 2 and the reply goes under commentList.get(2).
                if(child_position>=0 && child_position < commentList.size()){
                    PostCommentBean parentBean = commentList.get(child_position);
                    if(null != parentBean){
                        parent_id = parentBean.getId();
                    }
                }
                presenter.postBaoliaoComment(baoliaoId,parent_id, content);
                break;
            case R.id.ll_commentlayout_write_comment: // 写评论
                // The footer comment box also requires login; otherwise it opens the login screen.
                if(SpUtils.getInstance(this).getBoolean("isLogined", false)){
                    openWriteCommentInterface();
                }else{
                    jumpLoginActivity();
                }
                break;
        }
    }

    private void loadImageVideo(){
        // Clearing first keeps repeated refreshes from stacking duplicate players and images.
        headerViewHolder.ll_container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // 视频
        List<BaoliaoVideoBean> vedio = baoliaoDetail.getVedio();
        // Any previous player helper is destroyed before new views are built for the refreshed
        // detail.
        if(null != videoUIHelper){
            videoUIHelper.onDestroy();
            videoUIHelper = null;
        }
        if(null != vedio && !vedio.isEmpty()){
            // Players span the screen width minus two side margins, at a 16:9 ratio. For example,
            // a 1080 px screen with dp10 at 60 px gives a width of 960 and a height of 540.
            int dp10 = DataUtils.dp2px(this,20);
            int dp5 = DataUtils.dp2px(this,5);
            int screen_width = YongpaiUtils.getScreenWidth(this);
            int width = screen_width - dp10 * 2;
            int height = width * 9 / 16;
            for(BaoliaoVideoBean bean : vedio){
                // A video without a URL gets no player frame.
                if(!TextUtils.isEmpty(bean.getUrl())){
                    FrameLayout fl_player = new FrameLayout(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
                    params.setMargins(0,dp5,0,dp5);
                    headerViewHolder.ll_container.addView(fl_player,params);
                    // 视频播放: one helper holds every video of the post
                    if(null == videoUIHelper){
                        // Created only when a playable video exists, so a post without one leaves
                        // videoUIHelper null.
                        videoUIHelper = new VideoUIHelper(activity);
                    }
                    videoUIHelper.setUp(fl_player,null,bean.getImage(),bean.getUrl(),false,true);

                }
            }

        }

        // 多图
        List<StuffImageBean> pics = baoliaoDetail.getChild();
        if(null != pics && !pics.isEmpty()){
            for(StuffImageBean bean : pics){
                View itemView = inflater.inflate(R.layout.reportstuff_image_item, null);
                ImageView iv = (ImageView) itemView.findViewById(R.id.imageView);
                UIHelper.displayImage(this, iv, bean.getUrl());
                // The handler reads baoliaoDetail.getChild() at tap time. It sends every image URL
                // as JSON of the form {"urls":[{"url":...}]}, plus the tapped URL as "curimg".
                iv.setOnClickListener(v->{
                    Intent intent=new Intent();
                    Map<String,List<Map<String,String>>> urlsMap = new HashMap<>();
                    List<StuffImageBean> pics2 =  baoliaoDetail.getChild();
                    List<Map<String,String>>_list = new ArrayList<>();
                    for(int i=0;i<pics2.size();i++){
                        Map<String,String> _map = new HashMap<>();
                        _map.put("url", pics2.get(i).getUrl());
                        _list.add(_map);
                    }
                    urlsMap.put("urls", _list);
                    intent.putExtra("json",new Gson().toJson(urlsMap));
                    intent.putExtra("curimg", bean.getUrl());
                    intent.setClass(activity, ShowWebImageActivity.class);
                    startActivity(intent);
                });
                headerViewHolder.ll_container.addView(itemView);
            }
        }
    }

    /**
     * Holder for the header's views, filled by ButterKnife.bind(headerViewHolder, header) in
     * onCreate through the generated binding class.
     */
    class HeaderViewHolder {

        @BindView(R.id.iv_user_icon)
        CircleImageView iv_user_icon;

        @BindView(R.id.tv_user_nickname)
        TextView tv_user_nickname;

        @BindView(R.id.tv_circle_name)
        TextView tv_circle_name;

        @BindView(R.id.tv_circle_time)
        TextView tv_circle_time;

        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.tv_body)
        TextView tv_body;

        @BindView(R.id.ll_container)
        LinearLayout ll_container;

        @BindView(R.id.ll_yp_msg)
        LinearLayout ll_yp_msg;

        @BindView(R.id.tv_yp_msg_time)
        TextView tv_yp_msg_time;

        @BindView(R.id.tv_yp_msg_content)
        TextView tv_yp_msg_content;

        @BindView(R.id.ll_sys_msg)
        LinearLayout ll_sys_msg;

        @BindView(R.id.tv_sys_msg_time)
        TextView tv_sys_msg_time;

        @BindView(R.id.tv_sys_msg_content)
        TextView tv_sys_msg_content;

        @BindView(R.id.ll_news_comment)
        LinearLayout ll_news_comment;
    }

    /**
     * Passes the id under the same "baoliaoId" key that onCreate reads.
     */
    public static void start(Context context,String baoliaoId){
        Intent intent= new Intent(context, BaoliaoDetailActivity2.class);
        intent.putExtra("baoliaoId",baoliaoId);
        context.startActivity(intent);
    }

    /**
     * When the user leaves with Back, onBackPressed sets RESULT_OK before finishing, so
     * requestCode callers receive it.
     */
    public static void startForResult(Activity activity,String baoliaoId,int requestCode){
        Intent intent= new Intent(activity, BaoliaoDetailActivity2.class);
        intent.putExtra("baoliaoId",baoliaoId);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Opens the top-level comment editor. Resetting child_position makes submit send no parent id.
     * The method swaps the bottom bar for the editor, clears the text and disables submit until
     * the user types.
     */
    private void openWriteCommentInterface(){
        child_position = -1;
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        rl_bottom_layer.setVisibility(View.GONE);
        ll_write_comment.setVisibility(View.VISIBLE);
        et_write_comment_content.requestFocus();
        et_write_comment_content.setText("");
        tv_write_comment_title.setText("写评论");
        hintSubmit();
    }

    /**
     * Opens a reply editor for a tapped row. The check admits only index position-1 below the list
     * size: with 5 comments, position 5 maps to index 4, and position 6 is ignored. The tapped
     * comment's nickname fills the title.
     */
    private void openWriteCommentInterface(int zero_based_position){
        // 列表第 0 项是头部，评论下标要减 1
        if(null != commentList && commentList.size()>(zero_based_position-1)){
            child_position = zero_based_position-1;
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            rl_bottom_layer.setVisibility(View.GONE);
            ll_write_comment.setVisibility(View.VISIBLE);
            et_write_comment_content.requestFocus();
            et_write_comment_content.setText("");
            PostCommentBean bean = commentList.get(zero_based_position-1);
            tv_write_comment_title.setText("回复"+bean.getNickname());
            hintSubmit();
        }

    }

    /**
     * 关闭输入
     */
    private void closeWriteComment() {
        // An exception while hiding the keyboard is only logged, so the editor still closes and
        // child_position is still reset.
        try {
            View localView = getCurrentFocus();
            if (localView != null) {
                IBinder localIBinder = localView.getWindowToken();
                imm.hideSoftInputFromWindow(localIBinder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_write_comment.setVisibility(View.GONE);
        rl_bottom_layer.setVisibility(View.VISIBLE);
        et_write_comment_content.setText("");
        et_write_comment_content.clearFocus();
        tv_write_comment_title.setText("写评论");
        // Resetting to -1 makes the next submit a top-level comment unless a row is tapped again.
        child_position = -1;
    }

    /**
     * 跳转到登录页面
     */
    private void jumpLoginActivity(){
        Intent intent = new Intent(this,MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity",true);
        startActivity(intent);
    }

    /**
     * Dims the submit label and disables its container; postInvalidate requests a redraw of the
     * label.
     */
    private void hintSubmit(){
        tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(false);
    }

    /**
     * Restores the darker label and enables the submit container.
     */
    private void normalSubmit(){
        tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle events reach the player helper only when one exists.
        if(null != videoUIHelper){
            videoUIHelper.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(null != videoUIHelper){
            videoUIHelper.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The player is torn down before the activity's own destroy runs.
        if(null != videoUIHelper){
            videoUIHelper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the player helper first. Only when there is no helper, or it does not
        // consume the event, does the activity set RESULT_OK, release the player and finish.
        if(null == videoUIHelper || !videoUIHelper.onBackPressed()){
            setResult(Activity.RESULT_OK,null);
            if(null != videoUIHelper){
                videoUIHelper.release();
            }
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are passed on to the player helper when one exists.
        if(null != videoUIHelper){
            this.videoUIHelper.onConfigurationChanged(newConfig);
        }
    }
}
