/*
 * Shows one education news article in a web view, with its latest comments listed below, and lets
 * the user comment, reply, collect, share and change the text zoom. onCreate reads the news id
 * from the intent, gives the comment adapter and the comment helper the same commentList object,
 * and asks the presenter for the detail. The EDUVideoDetailView callbacks below take the results,
 * update the views and dismiss the loading dialog, which many of the actions share. The reply
 * state (isReplyComment, parentId, replyPosition) is set when the editor opens and is read again
 * when a submit succeeds. Results from the login, font size and share screens all come back
 * through onActivityResult.
 */
package com.pl.yongpai.edu.activity;

import android.content.Context;
import android.content.Intent;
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
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.widget.commonwebview.NewsDetailWebview;
import com.obrenia.yongpai.zhukun.Activity.FontSizeActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.UmShare.UmShareUtils;
import com.obrenia.yongpai.zhukun.widget.NoScrollListView;
import com.pailian.qianxinan.R;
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

/**
 * Activity
 * 教育新闻详情
 */
public class EDUNewsActivity extends YPBaseActivity implements EDUVideoDetailView {
    @BindView(R.id.webview_news)
    NewsDetailWebview webView;
    @BindView(R.id.sv_web_content)
    PullToRefreshScrollView webContent;
    @BindView(R.id.news_tv_comment_count)
    TextView commentCount;
    @BindView(R.id.rl_write_comment_commit)
    RelativeLayout rl_write_comment_commit;
    @BindView(R.id.tv_comment_title)
    TextView tv_comment_title;
    @BindView(R.id.tv_write_comment_commit)
    TextView tv_write_comment_commit;
    @BindView(R.id.tv_comment_item)
    TextView tv_comment_item;
    @BindView(R.id.ll_hot_comment)
    NoScrollListView ll_hot_comment;
    @BindView(R.id.rl_bottom_layer)
    RelativeLayout rl_bottom_layer;
    @BindView(R.id.ll_write_comment)
    LinearLayout ll_write_comment;
    @BindView(R.id.img_news_shoucang)
    ImageView ivCollection;
    @BindView(R.id.ll_news_detial_bottom_layer)
    LinearLayout commentLayout;
    @BindView(R.id.et_write_comment_content)
    EditText et_content;
    /**
     * Id of the shown article, taken from the "news_id" extra. It is sent with every detail,
     * comment, child comment and collect request.
     */
    private String newsId;
    private UmShareUtils shareUtils;
    private EDUVideoDetailPresenter presenter;
    private EDUCommentAdapter adapter;
    private InputMethodManager imm;
    private EDUVideoDetailJson videoDetail;
    /**
     * Mirrors the server's collection state as last set by changeCollection, and is passed to
     * presenter.collect so the request knows the current state.
     */
    private boolean status;
    protected LoadingDialog pd;
    /**
     * 点击头部字体大小按钮跳转箭头标志
     */
    private final int FONT = 1026;
    /**
     * 放大倍数
     */
    private int initTextSize = 100;
    /**
     * 可以回复评论的列表
     */
    private List<EDUCommentJson> commentList = new ArrayList<>();
    /**
     * 判定当前的回复请求是针对新闻或者所属父类评论的回复
     */
    private boolean isReplyComment = false;
    /**
     * Id of the comment being replied to, set only in onToCommentClick. A plain comment leaves it
     * at its last value.
     */
    private String parentId;
    /**
     * 当前点击更多回复按钮所处内容在内容列表的位置
     */
    private int parposition = 0;
    /**
     * 当前点击回复按钮所处内容在内容列表的位置
     */
    private int replyPosition = 0;
    /**
     * Built over the same commentList the adapter shows, so whatever it changes in that list
     * appears once notifyDataSetChanged is called.
     */
    private CommentHelper2<EDUCommentJson, EDUChildCommentDetailJson> commentHelper;//缓存本地评论内容

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_news);
        // Binding has to come before any use of the @BindView fields; the adapter setup and
        // initView both touch them.
        ButterKnife.bind(this);
        presenter = new EDUVideoDetailPresenter(this, this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        pd = new LoadingDialog(this);
        pd.setDialogText("正在加载...");
        newsId = getIntent().getStringExtra("news_id");
        // The adapter holds a reference to commentList and not a copy, so the callbacks below
        // clear and refill that one list instead of replacing it.
        adapter = new EDUCommentAdapter(this, R.layout.item_edu_comment, commentList, newsId);
        ll_hot_comment.setAdapter(adapter);
        ll_hot_comment.setDivider(null);
        initView();
        commentHelper = new CommentHelper2<>(this,
                CommentHelper2.Type.NEWS,
                newsId,
                commentList,
                new LocalCommentCallBackEDUImp());
        // Pulling down only asks for the detail again. freshNewsDetail or requestError then ends
        // the refresh through onRefreshComplete.
        webContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                presenter.requestDetail(newsId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // The dialog stays up until the page finishes or fails to load, or until requestError
        // runs.
        pd.show();
        presenter.requestDetail(newsId);
    }

    private void initView() {
        tv_comment_item.setText("最新评论");
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the submit button as soon as the editor holds any character and greys it
                // out when it is empty; setText("") elsewhere triggers the grey state too.
                if (s.length() > 0) {
                    normalSubmit();
                } else {
                    hintSubmit();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //加载WebView
        webView.iniWebView(new CommonWebViewListener() {
            @Override
            public void onProgressChanged(int newProgress) {
                // The web view is made visible on the first progress report rather than at page
                // finish.
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onPageError() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // Loading errors only produce a toast when there is no network; other page errors
                // just dismiss the dialog.
                if (!YongpaiUtils.isNetworkConnected(EDUNewsActivity.this)) {
                    ToastUtils.showMessage(EDUNewsActivity.this, "网络不给力，请检查您的网络设置");
                }
            }

            @Override
            public void setScreenOrientation(int orientation) {
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {
            }
        });
        //字体缩放倍数
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        // The saved zoom percent defaults to 100, meaning normal size; 120 would draw text 20%
        // larger. setTextZoom needs API 14, so older devices keep their default.
        initTextSize = SpUtils.getInstance(this).getInt("fontSize", 100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(initTextSize);
        }
        adapter.setClick(new EDUCommentAdapter.OnWidgetClick() {
            @Override
            public void onToCommentClick(String commentId, int position) {
                // Records which list entry gets the reply, so commentSucess can later insert the
                // new child comment into commentList at that position.
                replyPosition = position;
                isReplyComment = true;
                parentId = commentId;
                openWriteCommentInterface(commentList.get(position), isReplyComment);
            }

            @Override
            public void onMoreCommentClick(String commentId, int position, RelativeLayout rl_more_comment_layer, View rl_rotating_anim, int forumID) {
                // freshChildComment appends the next page of replies to the entry at this
                // position, so a second "more" tap made before the first answer returns moves the
                // target.
                parposition = position;
                pd.setDialogText("正在加载...");
                pd.show();
                presenter.requestChildComment(newsId, commentId, forumID);
            }
        });
    }

    @OnClick({
            R.id.img_news_back,
            R.id.tv_show_more_comment,
            R.id.rl_write_comment_commit,
            R.id.tv_write_comment_cancle,
            R.id.img_news_fontsize,
            R.id.news_rl_comment,
            R.id.bt_news_write_comment,
            R.id.img_news_fenxiang,
            R.id.img_news_shoucang
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_news_back:
                finish();
                break;
            case R.id.img_news_fenxiang:
                openShareFun();
                break;
            case R.id.img_news_fontsize:
                openFontSizeActivity();
                break;
            case R.id.news_rl_comment:
            case R.id.tv_show_more_comment:
                turnToComment();
                break;
            case R.id.bt_news_write_comment:
                isReplyComment = false;
                openWriteCommentInterface(null, isReplyComment);
                break;
            case R.id.rl_write_comment_commit:
                // Whitespace-only input counts as empty and is refused with a toast before any
                // request is sent.
                String comment = et_content.getText().toString().trim();
                if (comment.length() < 1) {
                    ToastUtils.showMessage(this, "您还未填写评论");
                    return;
                }
                pd.show();
                // parentId is sent on every submit; isReplyComment tells the presenter whether it
                // is meant to be used.
                presenter.sendRequestForCommit(newsId, comment, isReplyComment, parentId);
                break;
            case R.id.tv_write_comment_cancle:
                closeWriteComment();
                break;
            case R.id.img_news_shoucang:
                pd.show();
                // Sends the current state so the presenter can toggle it; the reply arrives in
                // freshCollection.
                presenter.collect(newsId, status);
                break;
            default:
                break;
        }
    }

    /**
     * 分享
     */
    private void openShareFun() {
        // Sharing does nothing until freshNewsDetail has built shareUtils from the loaded detail.
        if (shareUtils != null) {
            shareUtils.openShareboard();
        }
    }

    //初始化分享SDK
    private void initUmShare() {
        Log.LOG = true;
        String title = videoDetail.getTitle();
        String simpleDesc = videoDetail.getSubtitle();
        // An empty subtitle falls back to the title, so the share text is never blank when there
        // is a title.
        if (TextUtils.isEmpty(simpleDesc)) {
            simpleDesc = title;
        }
        shareUtils = new UmShareUtils(
                this,
                newsId,
                videoDetail.getForwardUrl(),
                title, simpleDesc,
                videoDetail.getVideoImage(),
                "EDU"
        );
    }

    @Override
    public void freshNewsDetail(EDUVideoDetailJson videoDetail) {
        webContent.onRefreshComplete();
        // The detail is kept because initUmShare and loadWebView both read from it, and they run
        // only after this assignment.
        this.videoDetail = videoDetail;
        commentCount.setText(String.valueOf(videoDetail.getPinlun()));
        changeCollection(videoDetail.isCollection());
        loadWebView();
        initUmShare();
    }


    /**
     * 收藏状态
     *
     * @param isCollection 是否被收藏
     */
    private void changeCollection(boolean isCollection) {
        if (isCollection) {
            status = true;
            ivCollection.setImageResource(R.drawable.shoucang_p);
        } else {
            status = false;
            ivCollection.setImageResource(R.drawable.shoucang_n);
        }
    }

    /**
     * Assigned in initView and read from there on; web settings are fetched from the web view
     * again in onActivityResult.
     */
    WebSettings webSettings;

    /**
     * 加载页面
     */
    private void loadWebView() {
        String targetUrl = videoDetail.getInnerUrl();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The cast assumes the web view sits inside a LinearLayout. Setting MATCH_PARENT stretches
        // it to fill its parent before the URL loads.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) webView.getLayoutParams(); //取控件webView当前的布局参数
        linearParams.height = LinearLayout.LayoutParams.MATCH_PARENT;// 控件的高强制设成充满父布局
        webView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件webView上
        webView.loadUrl(targetUrl);
    }

    /**
     * 回复评论
     * 判断是否登录
     */
    private void openWriteCommentInterface(EDUCommentJson infoJson, boolean isReplyComment) {
        // Only logged-in users get the editor; others go to the login screen, and the editor is
        // not reopened when they come back.
        if (YongpaiUtils.IS_LOGINED(this)) {
            // Toggling shows the keyboard when it is hidden; closeWriteComment hides it again with
            // the focused view's window token.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            rl_bottom_layer.setVisibility(View.GONE);
            ll_write_comment.setVisibility(View.VISIBLE);
            // A reply needs a non-null infoJson for the nickname; the plain-comment path passes
            // null and never reads it.
            if (isReplyComment) {
                tv_comment_title.setText("回复" + infoJson.getNickname());
            } else {
                tv_comment_title.setText("写评论");
            }
            et_content.requestFocus();
            // Clearing the text also fires the text watcher; hintSubmit is still called so the
            // button starts greyed even if the text was already empty.
            et_content.setText("");
            hintSubmit();
        } else {
            TurnToLoginActivity();
        }
    }

    /**
     * 跳转至登录界面
     */
    private void TurnToLoginActivity() {
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        // The result comes back through onActivityResult, which does not check the request code.
        startActivityForResult(intent, MyUserLoginActivity.LOGIN);
    }

    /**
     * 关闭评论
     */
    private void closeWriteComment() {
        // A missing focused view just skips hiding the keyboard; any exception from the input
        // manager is printed and ignored so the editor still closes.
        try {
            View view = getCurrentFocus();
            if (null != view) {
                IBinder binder = view.getWindowToken();
                imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_write_comment.setVisibility(View.GONE);
        rl_bottom_layer.setVisibility(View.VISIBLE);
        // Clearing the text runs the watcher, which greys out the submit button for the next time
        // the editor opens.
        et_content.setText("");
        et_content.clearFocus();
    }

    /**
     * 无评论内容提交按钮变灰
     */
    private void hintSubmit() {
        tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
        tv_write_comment_commit.postInvalidate();
        // Disabling the layout stops taps on it; the colour change on its own would not.
        rl_write_comment_commit.setEnabled(false);
    }

    /**
     * 有评论内容后提交按钮恢复
     */
    private void normalSubmit() {
        tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the share SDK can finish its own flow for any request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Runs for every result that carries data, including the login result; a missing size keeps
        // the current zoom, and only a positive size that differs from it is applied, e.g. 100 to 120.
        if (data != null) {
            int size = data.getIntExtra("fontSize", initTextSize);
            if (size > 0 && initTextSize != size) {
                initTextSize = size;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    webView.getSettings().setTextZoom(initTextSize);
                }
            }
        }
    }

    @Override
    public void requestError(int errorCode, String msg) {
        if (pd.isShowing()) {
            pd.dismiss();
        }
        // Ends a pending pull-to-refresh and closes the editor, so the screen is usable again
        // whichever request failed.
        webContent.onRefreshComplete();
        closeWriteComment();
        // Error code 10086 opens the login screen, and the message is still shown as a toast.
        if (errorCode == 10086) {
            MyUserLoginActivity.start(this, true, false);
        }
        ToastUtils.showMessage(this, msg);
    }


    @Override
    public void postStudySuccess() {

    }


    @Override
    public void freshComment(List<EDUCommentJson> commentList) {
        if (pd.isShowing()) {
            pd.dismiss();
        }
        // A null or empty result leaves the current list and the comment layout's visibility
        // unchanged.
        if (commentList != null && commentList.size() > 0) {
            commentLayout.setVisibility(View.VISIBLE);
            this.commentList.clear();
            this.commentList.addAll(commentList);
            // Runs after the server list is copied in, so it acts on the new entries; the adapter
            // is notified only afterwards.
            commentHelper.freshListWithLocal(true);
            adapter.notifyDataSetChanged();
            // The list is a NoScrollListView inside a scroll view, so its height is measured again
            // after each change to the data.
            presenter.setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
        }
    }

    @Override
    public void freshChildComment(List<EDUChildCommentDetailJson> childCommentList, int currentPageNo) {
        if (pd.isShowing()) {
            pd.dismiss();
        }
        // Uses the position saved in onMoreCommentClick and assumes that entry already has a child
        // list to append the page to.
        commentList.get(parposition).setCurrent_PageNo(currentPageNo);
        commentList.get(parposition).getChild().getList().addAll(childCommentList);
        commentHelper.freshListWithLocal(true);
        adapter.notifyDataSetChanged();
        presenter.setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
    }

    @Override
    public void commentSucess(String newsId, String commentId, String content, float scholarship) {
        if (pd.isShowing()) {
            pd.dismiss();
        }
        closeWriteComment();
        // isReplyComment and replyPosition hold whatever the last opened editor set, so a reply
        // success always lands on the comment chosen in onToCommentClick.
        if (isReplyComment) {
            // Reply path: the new child takes the returned comment id and the nickname saved
            // locally, with an empty nickname if none is stored.
            EDUChildCommentDetailJson commentChildJson = new EDUChildCommentDetailJson();
            commentChildJson.setId(commentId);
            commentChildJson.setNickname(SpUtils.getInstance(this).getString("user_nickname", ""));
            commentChildJson.setComment(content);
            int parposition = replyPosition;
            // With an existing child list the reply count goes up by one (for example 3 to 4) and
            // the reply is placed first. Without one, a list holding only this reply is created
            // and the count is set to 1.
            if (commentList.get(parposition).getChild() != null) {
                int count = commentList.get(parposition).getPinlun();
                commentList.get(parposition).setPinlun(count + 1);
                commentList.get(parposition).getChild().getList().add(0, commentChildJson);
            } else {
                EDUCommentChildJson childJson = new EDUCommentChildJson();
                List<EDUChildCommentDetailJson> list = new ArrayList<>();
                list.add(commentChildJson);
                childJson.setList(list);
                commentList.get(parposition).setPinlun(1);
                commentList.get(parposition).setChild(childJson);
            }
            // The reply is also handed to commentHelper with the news id, comment id and text.
            commentHelper.saveChild(
                    newsId,//被评论新闻id
                    commentId,//评论id
                    content//所评论内容
            );
        } else {
            EDUCommentJson infoJson = new EDUCommentJson();
            infoJson.setId(commentId);
            infoJson.setNickname(SpUtils.getInstance(this).getString("user_nickname", ""));
            infoJson.setComment(content);
            infoJson.setIcon(SpUtils.getInstance(this).getString("user_image_url", ""));
            infoJson.setUserType(SpUtils.getInstance(this).getString("user_login_type", "local"));
            // Plain comments go only through commentHelper.saveParent; freshListWithLocal on the
            // next line then runs over the shared list.
            commentHelper.saveParent(newsId, content);
        }
        commentHelper.freshListWithLocal(true);
        adapter.notifyDataSetChanged();
        presenter.setListViewHeightBasedOnChildren(ll_hot_comment, adapter);
        // Parses the count that freshNewsDetail wrote, so 5 becomes 6. A non-numeric text would
        // make Integer.valueOf throw.
        int count = Integer.valueOf(commentCount.getText().toString());
        commentCount.setText(String.valueOf(count + 1));
        // The toast reports study time only when the server returns a positive amount, for example
        // "增加2.0学时".
        if (scholarship > 0) {
            ToastUtils.showMessage(this, "评论成功，增加" + scholarship + "学时");
        } else {
            ToastUtils.showMessage(this, "评论成功");
        }
        // Every successful submit then opens the full comment screen for this article.
        turnToComment();
    }

    @Override
    public void freshCollection(boolean isCollection) {
        if (pd.isShowing()) {
            pd.dismiss();
        }
        // The dialog was shown by the collect tap in onClick.
        changeCollection(isCollection);
    }

    /**
     * 查看所有评论
     */
    private void turnToComment() {
        EDUCommentActivity.start(this, newsId);
    }

    public static void startActivity(Context context, String newsId) {
        Intent intent = new Intent(context, EDUNewsActivity.class);
        intent.putExtra("news_id", newsId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            //webview销毁强制调用
            webView.stopLoading();
            // CookieManager is shared by the whole app, so this removes every WebView cookie, not
            // only this page's.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            // false clears only the in-memory cache and keeps the cache files on disk.
            webView.clearCache(false);
            webView.destroyDrawingCache();
            // The web view is taken out of its parent before destroy and then set to null, which
            // the null check above relies on.
            ViewGroup localViewGroup = (ViewGroup) webView.getParent();
            if (localViewGroup != null)
                localViewGroup.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // doPause comes from NewsDetailWebview, while onResume below uses the WebView method.
        webView.doPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    private void openFontSizeActivity() {
        Intent it = new Intent(this, FontSizeActivity.class);
        // The chosen size returns as the "fontSize" extra and is applied in onActivityResult.
        startActivityForResult(it, FONT);
    }

    /**
     * Same as startActivity: both put the id in "news_id", which onCreate reads.
     */
    public static void start(Context context, String newsId) {
        Intent intent = new Intent(context, EDUNewsActivity.class);
        intent.putExtra("news_id", newsId);
        context.startActivity(intent);
    }
}
