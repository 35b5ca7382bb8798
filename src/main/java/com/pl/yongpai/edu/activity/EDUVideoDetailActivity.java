/*
 * Shows one education video: the launching intent supplies a news id, the presenter loads its
 * detail, and freshNewsDetail fills the title, comment count, collection icon, inner web page,
 * video player and share board. Comments are written in a panel that swaps with the bottom bar.
 * The presenter answers through the EDUVideoDetailView callbacks, and the comment callbacks edit
 * commentList in place, the list the adapter and CommentHelper2 were built with. Playback progress
 * goes back to the presenter on pause and on completion, using videoDuration, which
 * freshNewsDetail and the start-play listener share.
 */
package com.pl.yongpai.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoplayer.VideoUIHelper;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.widget.commonwebview.NewsDetailWebview;
import com.obrenia.yongpai.zhukun.Activity.FontSizeActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.UmShare.UmShareUtils;
import com.obrenia.yongpai.zhukun.widget.NoScrollListView;
import com.pailian.qianxinan.R;
import com.pl.base.utils.SpUtils;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.comment.CommentHelper2;
import com.pl.yongpai.edu.adapter.EDUCommentAdapter;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentChildJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;
import com.pl.yongpai.edu.bean.EDUVideoDetailJson;
import com.pl.yongpai.edu.prestener.EDUVideoDetailPresenter;
import com.pl.yongpai.edu.utils.LocalCommentCallBackEDUImp;
import com.pl.yongpai.edu.view.EDUVideoDetailView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class EDUVideoDetailActivity extends YPBaseActivity implements EDUVideoDetailView {

    /**
     * Intent extra key that both static launchers write and onCreate reads back as newsId.
     */
    private static final java.lang.String NEWS_ID = "news_id";
    private EDUVideoDetailPresenter presenter;
    /**
     * Set only in freshNewsDetail; initUmShare and loadWebView read it, so they must not run
     * before a detail has arrived.
     */
    private EDUVideoDetailJson videoDetail;
    private String newsId;

    @BindView(R.id.rl_bottom_layer)
    LinearLayout rl_bottom_layer;
    @BindView(R.id.ll_write_comment)
    LinearLayout ll_write_comment;
    @BindView(R.id.tv_write_comment_commit)
    TextView tv_write_comment_commit;
    @BindView(R.id.rl_write_comment_commit)
    RelativeLayout rl_write_comment_commit;
    @BindView(R.id.et_write_comment_content)
    EditText et_content;
    @BindView(R.id.tv_comment_title)
    TextView tv_comment_title;
    @BindView(R.id.img_news_shoucang)
    ImageView ivCollection;//收藏标志
    @BindView(R.id.news_tv_comment_count)
    TextView commentCount;//评论计数
    @BindView(R.id.webview_news)
    NewsDetailWebview webView;
    @BindView(R.id.tv_comment_item)
    TextView tv_comment_item;
    @BindView(R.id.ll_hot_comment)
    NoScrollListView ll_hot_comment;

    @BindView(R.id.tv_title)
    TextView tvTitle;//标题

    protected LoadingDialog pd;
    private UmShareUtils shareUtils;
    /**
     * Mirrors the collected state last shown on the icon and is passed to presenter.collect as the
     * current state when the star is tapped.
     */
    private boolean status;
    /**
     * Request code for FontSizeActivity; onActivityResult does not compare against it.
     */
    private final int FONT = 1026;
    private WebSettings webSettings;
    /**
     * Web text zoom in percent, where 100 is normal size; loaded from the "fontSize" preference
     * and updated from activity results.
     */
    private int initTextSize = 100;
    @BindView(R.id.ll_news_detial_bottom_layer)
    LinearLayout commentLayout;//最新评论

    /**
     * The activity only mutates this list in place (clear, addAll, add, setters) and never
     * reassigns it; the same instance was handed to the adapter and to commentHelper.
     */
    private List<EDUCommentJson> commentList = new ArrayList<>();
    private EDUCommentAdapter adapter;
    /**
     * Chooses reply versus top-level comment, both when submitting and when merging the server's
     * success answer.
     */
    private boolean isReplyComment = false;
    private CommentHelper2<EDUCommentJson, EDUChildCommentDetailJson> commentHelper;//同步本地评论助手
    /**
     * Set when a reply is started and sent along with the submission.
     */
    private String parentId;//所回复的评论的id
    /**
     * Used by "more replies". The last such tap decides which comment a child page is applied to.
     */
    private int parposition = 0;//当前评论所在的集合的位置
    /**
     * Index in commentList of the comment being replied to; commentSucess attaches the new child
     * reply there.
     */
    private int replyPosition = 0;//所回复的评论所在的集合的位置
    private InputMethodManager imm;
    private String studentId;
    /**
     * Total video length in seconds: taken from the detail's play info, or, if still 0 when
     * playback starts, from the player.
     */
    private int videoDuration;
    private VideoUIHelper videoUIHelper;

    @BindView(R.id.player)
    FrameLayout player;
    @BindView(R.id.sv_web_content)
    PullToRefreshScrollView webContent;
    /**
     * The steps run in order: views are bound before anything touches them, and the adapter exists
     * before initView registers its click callbacks. commentHelper is built on the same
     * commentList, and the detail request goes out last. pd is created after initView, but its
     * listeners only reach pd once callbacks fire later.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_video);
        ButterKnife.bind(this);
        presenter = new EDUVideoDetailPresenter(this, this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        newsId = getIntent().getStringExtra(NEWS_ID);
        adapter = new EDUCommentAdapter(this, R.layout.item_edu_comment, commentList, newsId);
        ll_hot_comment.setAdapter(adapter);
        ll_hot_comment.setDivider(null);
        initView();
        // Comment helper of type NEWS for this news id, working on the shared commentList.
        commentHelper = new CommentHelper2<>(this, CommentHelper2.Type.NEWS, newsId, commentList, new LocalCommentCallBackEDUImp());

        studentId = SpUtils.get(this, "edu_student_id", "");

        pd = new LoadingDialog(this);
        pd.setDialogText("正在加载...");

        presenter.requestDetail(newsId);
    }

    /**
     * Wires the comment text watcher, web view callbacks, text zoom, comment adapter callbacks,
     * pull-to-refresh and player listeners.
     */
    private void initView() {
        tv_comment_item.setText("最新评论");
        // Enables the submit button for any non-empty text, including spaces only; such text is
        // trimmed and rejected with a toast in onClick.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0) {
                    normalSubmit();
                } else {
                    hintSubmit();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        initWebviws();

        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        // Reads the zoom from the app-wide preference store, defaulting to 100; setTextZoom only
        // exists from API 14, hence the version check.
        initTextSize = com.obrenia.yongpai.utils.SpUtils.getInstance(this).getInt("fontSize", 100);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(initTextSize);
        }

        videoUIHelper = new VideoUIHelper(this);
        adapter.setClick(new EDUCommentAdapter.OnWidgetClick() {
            @Override
            public void onToCommentClick(String id, int position) {
                //回复、数据直接填入
                replyPosition = position;
                isReplyComment = true;
                parentId = id;
                // Opens the panel titled with the nickname of the comment at the tapped position.
                openWriteCommentInterface(commentList.get(position), isReplyComment);
            }

            @Override
            public void onMoreCommentClick(String pid, int parposition, RelativeLayout rl_show_more_commit, View spaceElement, int pageIndex) {
                //展开更多子级评论
                EDUVideoDetailActivity.this.parposition = parposition;
                pd.setDialogText("正在加载...");
                pd.show();
                // Requests page pageIndex of child replies for comment pid; the page arrives in
                // freshChildComment, which dismisses pd.
                presenter.requestChildComment(newsId, pid, pageIndex);
            }
        });
        webContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling down reloads the whole detail; freshNewsDetail ends the refresh
                // animation. Pulling up does nothing.
                presenter.requestDetail(newsId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        videoUIHelper.setOnCompleteListener(new VideoUIHelper.PlayOnCompleteListener() {
            @Override
            public void playComplete() {
                // On completion the duration is posted as both played time and total, reporting
                // the video as fully watched.
                presenter.postPlayingTime(newsId, videoDuration, videoDuration);
            }
        });
        videoUIHelper.setOnStartPlayListener(new VideoUIHelper.StartPlayListener() {
            @Override
            public void startPlay() {
                // Only fills the duration when the detail supplied none. The int cast binds before
                // the division, so milliseconds are truncated to whole seconds, e.g. 95800 becomes
                // 95.
                if(videoDuration == 0) {
                    videoDuration = (int) videoUIHelper.getDuration() / 1000;
                }
            }

            @Override
            public void stopPlay() {
            }
        });
    }

    /**
     * Web view callbacks: finishing or failing a page hides the loading dialog, and a failure
     * shows a toast only when the network is down.
     */
    private void initWebviws() {
        webView.iniWebView(new CommonWebViewListener() {
            @Override
            public void setScreenOrientation(int orientation) {

            }

            @Override
            public void onProgressChanged(int newProgress) {
                // Any progress report makes the web view visible.
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished() {
                if(pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onPageError() {
                if(pd.isShowing()) {
                    pd.dismiss();
                }
                if(!YongpaiUtils.isNetworkConnected(EDUVideoDetailActivity.this)){
                    ToastUtils.showMessage(EDUVideoDetailActivity.this,"网络不给力，请检查您的网络设置");
                }
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {
            }
        });
    }
    @OnClick({R.id.img_news_shoucang,R.id.news_rl_comment,R.id.img_news_fenxiang,R.id.tv_write_comment_cancle,
            R.id.rl_write_comment_commit, R.id.bt_news_write_comment, R.id.img_news_fontsize,R.id.tv_show_more_comment})
    public void onClick(View v) {
        // Dispatches the bottom bar, comment panel and "more comments" buttons; both comment-list
        // buttons open the separate comment screen.
        switch (v.getId()) {
            case R.id.img_news_shoucang:
                pd.show();
                // The dialog is dismissed again in freshCollection or requestError.
                presenter.collect(newsId, status);
                break;
            case R.id.img_news_fontsize:
                openFontSizeActivity();
                break;
            case R.id.news_rl_comment:
            case R.id.tv_show_more_comment:
                turnToComment();
                break;
            case R.id.img_news_fenxiang:
                openShareFun();
                break;
            case R.id.tv_write_comment_cancle:
                closeWriteComment();
                break;
            case R.id.rl_write_comment_commit:
                // Trimmed, so whitespace-only input is rejected here even though the watcher
                // enabled the button.
                String comment = et_content.getText().toString().trim();
                if(comment.length() < 1) {
                    ToastUtils.showMessage(this,"您还未填写评论");
                    return;
                }
                pd.show();
                // The answer arrives in commentSucess or requestError, both of which dismiss pd.
                presenter.sendRequestForCommit(newsId, comment, isReplyComment, parentId);
                break;
            case R.id.bt_news_write_comment:
                // Resets reply mode so the next submission is a top-level comment.
                isReplyComment = false;
                openWriteCommentInterface(null,isReplyComment);
                break;
        }
    }

    private void openShareFun() {
        // shareUtils is null until a detail has arrived, so tapping share earlier does nothing.
        if(shareUtils != null){
            shareUtils.openShareboard();
        }
    }

    private void initUmShare() {
        // Turns on the share library's logging.
        Log.LOG=true;
        String title = videoDetail.getTitle();
        String subtitle = videoDetail.getSubtitle();
        // The share description falls back to the title when the subtitle is empty.
        String desc = TextUtils.isEmpty(subtitle)?title:subtitle;
        shareUtils = new UmShareUtils(this, newsId, videoDetail.getForwardUrl()
                , title, desc, videoDetail.getVideoImage(), "EDU");
    }

    /**
     * Also runs again on every pull-down refresh, so each step here must tolerate repetition: the
     * player is only rebuilt for a new URL, and the share board is rebuilt each time.
     */
    @Override
    public void freshNewsDetail(EDUVideoDetailJson videoDetail) {
        webContent.onRefreshComplete();
        this.videoDetail = videoDetail;

        tvTitle.setText(videoDetail.getTitle());
        commentCount.setText(String.valueOf(videoDetail.getPinlun()));
        changeCollection(videoDetail.isCollection());

        loadWebView();
        String url = videoUIHelper.getPlayingUrl();
        if(!TextUtils.isEmpty(videoDetail.getVideoUrl())) {
            // Compared case-insensitively with the URL already playing, so refreshing the same
            // video does not restart playback.
            if(TextUtils.isEmpty(url) || !url.equalsIgnoreCase(videoDetail.getVideoUrl())) {
                videoUIHelper.setUp(player, null, videoDetail.getVideoImage(), videoDetail.getVideoUrl(), true, true, true);
                int playTime = videoDetail.getPlay().getPlayTime();
                videoDuration = videoDetail.getPlay().getDuration();
                // Times from the detail are in seconds and the player takes milliseconds. For
                // playTime 30 and duration 120, playback resumes at 30000 ms; at 120 of 120 it
                // restarts from 0.
                if(playTime < videoDuration) {
                    videoUIHelper.setStartPlayTime(videoDetail.getVideoUrl(), playTime * 1000);
                } else {
                    videoUIHelper.setStartPlay(videoDetail.getVideoUrl(), 0L);
                }
                videoUIHelper.setDisableLocalStart();
                videoUIHelper.startPlay(0);
            }
        } else {
            // Without a video URL the player is left untouched and only a toast is shown.
            ToastUtils.showMessage(this, "视频暂时无法播放，请稍后再试！");
        }
        initUmShare();
    }

    /**
     * Keeps status and the star icon in step; every collection change goes through here.
     */
    private void changeCollection(boolean isCollection) {
        if(isCollection) {//已收藏状态
            status = true;
            ivCollection.setImageResource(R.drawable.shoucang_p);
        } else {//未收藏
            status = false;
            ivCollection.setImageResource(R.drawable.shoucang_n);
        }
    }

    private void loadWebView() {
        String url = videoDetail.getInnerUrl();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cast requires the web view's parent to be a LinearLayout; any other parent would
        // throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(params);
        webView.loadUrl(url);
    }

    /**
     * json is read only when isReplyComment is true; top-level comments pass null.
     */
    private void openWriteCommentInterface(EDUCommentJson json, boolean isReplyComment) {
        // Without a login, the comment panel stays closed and the login screen opens with request
        // code LOGIN.
        if(!YongpaiUtils.IS_LOGINED(this)) {
            TurnToLoginActivity();
            return;
        }
        // 打开或关闭软键盘
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // Hides the bottom bar while the writing panel is visible; closeWriteComment reverses
        // both.
        rl_bottom_layer.setVisibility(View.GONE);
        ll_write_comment.setVisibility(View.VISIBLE);
        if(isReplyComment) {
            tv_comment_title.setText("回复" + json.getNickname());
        } else {
            tv_comment_title.setText("写评论");
        }
        et_content.requestFocus();
        // Clearing the text and calling hintSubmit leaves the submit button disabled until
        // something is typed.
        et_content.setText("");
        hintSubmit();
    }

    /**
     * Started for result with request code LOGIN, which onActivityResult does not distinguish.
     */
    private void TurnToLoginActivity() {
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        startActivityForResult(intent, MyUserLoginActivity.LOGIN);
    }

    private void closeWriteComment() {
        // Hides the keyboard for whatever view has focus; any exception there is only printed, so
        // the panel still closes.
        try{
            View view = getCurrentFocus();
            if(view != null) {
                IBinder iBinder = view.getWindowToken();
                imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        ll_write_comment.setVisibility(View.GONE);
        rl_bottom_layer.setVisibility(View.VISIBLE);
        et_content.setText("");
        et_content.clearFocus();
    }

    /**
     * Grey text and a disabled button mean nothing can be submitted.
     */
    private void hintSubmit() {
        tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(false);
    }

    /**
     * Dark text and an enabled button mean the comment can be submitted.
     */
    private void normalSubmit() {
        tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Every result is also forwarded to the share library so its share and login flows can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if(data != null) {
            int fontSizes = data.getIntExtra("fontSize", initTextSize);
            // A missing extra keeps the current size. Zero or negative values are ignored, and the zoom
            // is reapplied only when the value changes. The request code is not checked, so any
            // result that carries data, including login or share, passes through here.
            if(fontSizes > 0 && initTextSize != fontSizes) {
                initTextSize = fontSizes;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    webView.getSettings().setTextZoom(initTextSize);
                }
            }
        }
    }

    @Override
    public void requestError(int code, String message) {
        // Shared error path for all presenter requests: it dismisses the dialog and closes the
        // comment panel, which discards any typed text.
        if(pd.isShowing()) {
            pd.dismiss();
        }
        closeWriteComment();
        // Code 10086 opens the login screen, following the existing note; the message toast is
        // shown either way.
        if(code == 10086){
            MyUserLoginActivity.start(this, true, false);//用户过期
        }
        ToastUtils.showMessage(this,message);
    }

    @Override
    public void postStudySuccess() {

    }

    @Override
    public void freshComment(List<EDUCommentJson> commentList) {
        if(pd.isShowing()) {
            pd.dismiss();
        }
        // A null or empty result leaves the current list and the visibility of the comment section
        // unchanged.
        if (commentList != null && commentList.size() > 0) {
            this.commentList.clear();
            commentLayout.setVisibility(View.VISIBLE);
            this.commentList.addAll(commentList);
            //请求到后先直接显示
            commentHelper.freshListWithLocal(true);
            adapter.notifyDataSetChanged();
            // The list height is recomputed from its children after each data change so that every
            // row is shown.
            presenter.setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
        }
    }

    @Override
    public void freshChildComment(List<EDUChildCommentDetailJson> childCommentList, int pageIndex) {
        if(pd.isShowing()) {
            pd.dismiss();
        }
        // Appends the page to the comment chosen by the last "more replies" tap and records its
        // page number; this expects that comment's child holder to be present.
        commentList.get(parposition).setCurrent_PageNo(pageIndex);
        commentList.get(parposition).getChild().getList().addAll(childCommentList);
        //请求到后先直接显示
        commentHelper.freshListWithLocal(true);
        adapter.notifyDataSetChanged();
        presenter.setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
    }

    /**
     * Closes the panel, then merges the new comment locally so it appears without a reload. It
     * raises the header count, shows a toast with any study hours earned and opens the full
     * comment screen.
     */
    @Override
    public void commentSucess(String parentId, String childId, String content, float price) {
        if(pd.isShowing()) {
            pd.dismiss();
        }
        closeWriteComment();
        if(isReplyComment) {
            EDUChildCommentDetailJson json = new EDUChildCommentDetailJson();
            json.setId(childId);
            json.setNickname(com.obrenia.yongpai.utils.SpUtils.getInstance(this).getString("user_nickname",""));
            json.setComment(content);
            // Uses replyPosition, the index of the replied comment, not the parposition field used
            // for paging.
            int parposition = replyPosition;

            // An existing child holder gets the reply at the top and its reply count raised by
            // one; otherwise a new holder is created with this single reply and a count of 1.
            if (commentList.get(parposition).getChild() != null) {//已经展示过回复
                int pinlun = commentList.get(parposition).getPinlun();
                commentList.get(parposition).setPinlun(pinlun + 1);
                commentList.get(parposition).getChild().getList().add(0,json);
            } else {//需要显示回复
                EDUCommentChildJson childJson = new EDUCommentChildJson();
                List<EDUChildCommentDetailJson> list = new ArrayList<>();
                list.add(json);
                childJson.setList(list);
                commentList.get(parposition).setPinlun(1);
                commentList.get(parposition).setChild(childJson);
            }
            // Saved through the helper, so freshListWithLocal below can show it.
            commentHelper.saveChild(parentId,childId,content);
        } else {
            EDUCommentJson json = new EDUCommentJson();
            json.setId(parentId);
            json.setNickname(com.obrenia.yongpai.utils.SpUtils.getInstance(this).getString("user_nickname",""));
            json.setComment(content);
            json.setIcon(com.obrenia.yongpai.utils.SpUtils.getInstance(this).getString("user_image_url", ""));
            json.setUserType(com.obrenia.yongpai.utils.SpUtils.getInstance(this).getString("user_login_type", "local"));
            // A top-level comment reaches the list only through this helper save.
            commentHelper.saveParent(parentId,content);
        }
        //在本地刷新刚才评论的内容
        commentHelper.freshListWithLocal(true);
        adapter.notifyDataSetChanged();
        presenter.setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
        // Parses the counter text set in freshNewsDetail and adds one, e.g. "12" becomes "13"; it
        // expects that text to be a plain integer.
        int count = Integer.valueOf(commentCount.getText().toString());
        commentCount.setText(String.valueOf((count+1)));
        if(price > 0) {
            ToastUtils.showMessage(this, "评论成功，增加" + price + "学时");
        } else {
            ToastUtils.showMessage(this, "评论成功");
        }
        turnToComment();
    }

    @Override
    public void freshCollection(boolean isCollection) {
        if(pd.isShowing()) {
            pd.dismiss();
        }
        changeCollection(isCollection);
    }

    private void turnToComment() {
        EDUCommentActivity.start(this, newsId);
    }

    /**
     * Launches this screen with the given id stored under NEWS_ID; start below does the same.
     */
    public static void startActivity(Context context, String classId) {
        Intent intent = new Intent(context, EDUVideoDetailActivity.class);
        intent.putExtra(NEWS_ID, classId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The player is released first. The web view is then stopped, the app's cookies and cache
        // cleared, and the view detached from its parent before being destroyed and nulled.
        videoUIHelper.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
            webView.clearCache(false);
            webView.destroyDrawingCache();
            ViewGroup parent = ((ViewGroup)webView.getParent());
            if(parent != null){
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoUIHelper.onPause();
        // Progress is posted only once both the duration and the played time are known and above
        // zero.
        if(videoDuration > 0 && videoUIHelper.getPlayingTime() > 0) {
            presenter.postPlayingTime(newsId, videoUIHelper.getPlayingTime(), videoDuration);
        }
        webView.doPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoUIHelper.onResume();
        webView.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes to the player.
        videoUIHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // If the player handles back itself, the activity stays open.
        if(videoUIHelper.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }


    private void openFontSizeActivity() {
        // Its result comes back through onActivityResult, which reads the "fontSize" extra.
        Intent fontIntent = new Intent(EDUVideoDetailActivity.this, FontSizeActivity.class);
        startActivityForResult(fontIntent, FONT);
    }

    public static void start(Context context, String classId) {
        Intent intent = new Intent(context, EDUVideoDetailActivity.class);
        intent.putExtra(NEWS_ID, classId);
        context.startActivity(intent);
    }
}
