/*
 * Shows one written article in a web view and adds like, comment and score features around it. The
 * article address and id come from intent extras. A background thread checks the address's HTTP
 * status and reports to a main-thread Handler, which sets is_web_access or swaps in the error
 * layer. A parallel POST fetches the like count, comment count and hot comments, which fill the
 * bottom bar and an inline comment list. Likes are toggled on screen first and then confirmed or
 * reverted by the server. Five seconds after the first page finish, a one-shot timer requests
 * score points.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.obrenia.yongpai.zhukun.Apis.CadreLearnApi;
import com.obrenia.yongpai.zhukun.BeanJson.GbWoxieJson;
import com.obrenia.yongpai.zhukun.BeanJson.GbxxScoreJson;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.NewsDetialJson;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.adapter.CommentV2Adapter;
import com.obrenia.yongpai.zhukun.adapter.CommentViewHolder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GbxxWoxieDetailActivity extends Activity implements
        View.OnClickListener {
    /**
     * Intent extra keys: GBREAD is written by actionStart, while WOXIE_URL and WOXIE_ID are read
     * back by loadWebView and getWoxieId.
     */
    public final static String GBREAD = "gbread";
    public final static String WOXIE_URL = "woxie_url";
    public final static String WOXIE_ID = "woxie_id";
    private GbRead gbRead;

    @ViewInject(R.id.sv_web_content)
    ScrollView sv_web_content;
    @ViewInject(R.id.webview_news)
    private CommonWebView webView;
    @ViewInject(R.id.rl_error_layer)
    RelativeLayout rl_error_layer;
    @ViewInject(R.id.rl_bottom_layer)
    private RelativeLayout rl_bottom_layer;
    @ViewInject(R.id.news_rl_comment)
    private RelativeLayout bt_right; //评论率布局（含有跳转布局效果）
    @ViewInject(R.id.img_news_fontsize)
    private ImageView bt_right2; //调节字体大小
    @ViewInject(R.id.comment_item_biaoqian)
    private ImageView comment_biaoqian;

    @ViewInject(R.id.img_news_dianzang)
    private ImageView img_dianzang; // 点赞
    @ViewInject(R.id.tv_dianzang_count)
    private TextView tv_dianzang_count; // 点赞数量
    @ViewInject(R.id.news_tv_comment_count)
    private TextView tv_comment_count; // 评论数量
    @ViewInject(R.id.ll_write_comment)
    private LinearLayout ll_write_comment;
    @ViewInject(R.id.et_write_comment_content)
    private EditText et_write_comment_content;
    @ViewInject(R.id.tv_show_more_comment)
    private TextView tv_show_more_comment;
    @ViewInject(R.id.ll_new_comment)
    private LinearLayout ll_new_comment;
    @ViewInject(R.id.lv_newsdetail_comment)
    private ListView lv_comment;

    @ViewInject(R.id.ll_news_detial_bottom_layer)
    private LinearLayout ll_bottm_layer;
    @ViewInject(R.id.ll_parent_webview)
    private LinearLayout ll_parent_webview; // 保存webview的布局容器 - 非常重要

    @ViewInject(R.id.et_write_comment_content)
    private EditText et_content; //评论内容对象

    private String newsId;
    private LoadingDialog pd;
    private HttpUtils httpUtils;
    private Context mContext;
    private SpUtils spUtils;
    private DbUtils mdb;
    private ProgressBar pb_loading;
    private String URL; // 当前页面（新闻详情）的url地址
    private WebSettings webSettings;
    private InputMethodManager imm;
    private CommentV2Adapter commentAdapter;
    private CadreLearnApi cadreLearnApis; // 网络请求对象

    /**
     * Becomes true only when the background status check returns 200; doPageFinished reveals the
     * web view only while this is true.
     */
    private boolean is_web_access; // 是否可以访问WEBVIEW

    private int count_praise;
    /**
     * Decides what tapping tv_show_more_comment does: 0 opens the comment writer, 1 opens the full
     * comment list. showHotComment sets it to 0 or 1.
     */
    private int flag = 0;

    /**
     * Comment total from the server; with flag 1, a value of 0 makes the "more" tap show a toast
     * instead of opening the list.
     */
    private int count_comment = 0;

    /**
     * One-shot timer for the score request; it is created on the first page finish and cancelled
     * in onDestroy.
     */
    private Timer scoreTimer;

    // <-------评论区 开始 ---------->
    public static void actionStart(Context mContext, GbRead gbRead) {
        Intent intent = new Intent(mContext, GbxxReadDetailActivity.class);
        Bundle bundle = new Bundle();
        // The GbRead travels as a Serializable extra under the GBREAD key.
        bundle.putSerializable(GBREAD, gbRead);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private List<ParentComment> comments = new ArrayList<ParentComment>();
    private Praise praiseInfo;
    private boolean is_dianzang = false;
    /**
     * Counts retries of getNewsInfo after network failures, capping them at three.
     */
    private int con_time_of_newsinfo = 0;

    //<-------评论区 结束 ---------->
    @OnClick({R.id.img_news_shoucang, R.id.img_news_fenxiang, R.id.img_news_dianzang, R.id.news_rl_comment,
            R.id.img_news_fontsize, R.id.img_news_back, R.id.bt_news_write_comment,
            R.id.tv_write_comment_cancle, R.id.tv_write_comment_commit, R.id.tv_show_more_comment, 2131296378,
            2131297041})
    @Override
    public void onClick(View v) {
        // Ids listed in the annotation but without a case here fall through to default and do
        // nothing.
        switch (v.getId()) {

            case R.id.img_news_dianzang:
                sendChangePaiseStateRequest();
                break;
            case R.id.news_rl_comment:
                CommentV2Activity.starAction(mContext, "woxie_comment" + getWoxieId(), true);

                break;
            case R.id.img_news_back:
                finish();
                break;
            case R.id.bt_news_write_comment:
                showWriteComment();
                break;
            case R.id.tv_show_more_comment:
                // A flag of 0 means fewer than three hot comments were shown, so the button
                // invites writing instead of browsing.
                if (flag == 0) {

                    showWriteComment();

                } else if (flag == 1) {

                    if (count_comment == 0) {
                        ToastUtils.showMessage(GbxxWoxieDetailActivity.this, "无更多评论");
                    } else {
                        CommentV2Activity.starAction(mContext, "woxie_comment" + getWoxieId(), true);
                    }
                } else {
                    showWriteComment();
                }
                break;
            case R.id.tv_write_comment_commit:
                sendRequestForCommit();
                break;
            case R.id.tv_write_comment_cancle:
                closeWriteComment();
                break;
            default:

                break;
        }
    }

    // 显示或关闭评论框
    private void showWriteComment() {
        // toggleSoftInput flips the keyboard state, so this shows it when hidden. The writer panel
        // replaces the bottom bar while open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        rl_bottom_layer.setVisibility(View.GONE);
        ll_write_comment.setVisibility(View.VISIBLE);
        et_write_comment_content.requestFocus();
        // The text is cleared after focus is given, so every opening starts with an empty field.
        et_write_comment_content.setText("");
    }

    private void closeWriteComment() {
        ll_write_comment.setVisibility(View.GONE);
        rl_bottom_layer.setVisibility(View.VISIBLE);
        et_write_comment_content.setText("");
        // The keyboard is toggled only while the input method is active, so closing does not pop
        // the keyboard open when it was already gone.
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbxx_iread_detail);
        ViewUtils.inject(this);
        mContext = this;

        pd = new LoadingDialog(this);

        // A single HttpUtils with a 20-second timeout and the app user agent serves the status
        // check and every POST in this activity.
        httpUtils = new HttpUtils(20 * 1000, YongpaiUtils.getUserAgent(this));
        spUtils = SpUtils.getInstance(this);
        mdb = DBHelper.getInstance(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        pb_loading = (ProgressBar) findViewById(com.ht.zxing_library.R.id.pb_loading);

        webSettings = webView.getSettings();

        // 初始化字体大小
        int fontSize = spUtils.getInt("fontSize", 100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(fontSize);
        }

        cadreLearnApis = new CadreLearnApi(this);

        // 加载webview数据
        loadWebView();
    }

    // 加载webview数据
    private void loadWebView() {
        // Runs before the URL is read; it depends only on the id extra, so the two requests
        // proceed independently.
        getNewsInfo(); //向服务端请求获取点赞数、评论数

        // 初始化webview并加载URL
        URL = getIntent().getStringExtra(WOXIE_URL);
        // The status check runs off the main thread because it performs blocking network I/O. Its
        // result reaches the UI only through mHandler as msg.what.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = getRespStatus(URL);
                mHandler.sendMessage(msg);
            }
        }).start();

        webView.iniWebView(new CommonWebViewListener() {

            @Override
            public void shouldOverrideUrlLoading(String url) {

            }

            @Override
            public void setScreenOrientation(int orientation) {
                doSetScreenOrientation(orientation);

            }

            @Override
            public void onProgressChanged(int progress) {
                // At 100 the bar hides. Below that it reappears if hidden and shows the progress,
                // so a second load brings the bar back.
                if (progress == 100) {
                    pb_loading.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == pb_loading.getVisibility()) {
                        pb_loading.setVisibility(View.VISIBLE);
                    }
                    pb_loading.setProgress(progress);
                }
            }

            @Override
            public void onPageFinished() {
                doPageFinished();
            }

            @Override
            public void onPageError() {

            }
        });

        //  初始化WEBVIEW内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 图片加载放在最后来加载
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setVerticalScrollbarOverlay(false);//设置垂直滚动条是否有叠加样式
        // The page load starts right after the status thread, so the two race; whichever finishes
        // first decides what the user sees.
        webView.loadUrl(URL);

        // 以下是评论区代码
        // 评论适配器
        commentAdapter = new CommentV2Adapter(this, R.layout.comment_item_v2,
                comments, newsId, true);
        lv_comment.setAdapter(commentAdapter);


    }

    // 设置屏幕旋转方向
    private void doSetScreenOrientation(int orientation) {
        setRequestedOrientation(orientation);


    }

    // 处理WEBVIEW页面加载完成后的动作
    private void doPageFinished() {
        // The web view is made visible only if the status handler has already set is_web_access.
        // If the page finishes before the status arrives, this branch is skipped for that finish.
        if (is_web_access) {
            webView.setVisibility(View.VISIBLE);

            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            // The bottom action bar appears one second after the page is revealed.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ll_bottm_layer.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }

        // The null check schedules the score request at most once per activity, even if the page
        // finishes several times. The task cancels its own timer after firing. Leaving before five
        // seconds lets onDestroy cancel it, so no score is requested.
        if (scoreTimer == null) {
            scoreTimer = new Timer();
            scoreTimer.schedule(new TimerTask() {
                public void run() {
                    reqAddScore();
                    scoreTimer.cancel();
                }
            }, 5 * 1000);
        }

    }

    // 判断网络连接情况
    private Handler mHandler = new Handler() {

        // Receives the status from getRespStatus: -1 for an I/O error, otherwise the HTTP code.
        public void handleMessage(android.os.Message msg) {
            // Any code other than 200, for example 404 or -1, hides the content and the comment
            // and font buttons, shows the error layer, and dismisses the loading dialog.
            if (msg.what != 200) {
                // WEBVIEW无法访问（远程原因）
                sv_web_content.setVisibility(View.GONE);
                rl_error_layer.setVisibility(View.VISIBLE);
                bt_right.setVisibility(View.INVISIBLE);
                bt_right2.setVisibility(View.INVISIBLE);
                rl_bottom_layer.setVisibility(View.GONE);
                pd.dismiss();
            } else {
                is_web_access = true;
            }

        }
    };

    // 获取网址请求状态
    private int getRespStatus(String url) {
        // Stays -1 whenever execute throws, so callers can tell a network failure from a real HTTP
        // status.
        int status = -1;
        try {
            // The check is a POST to the page URL; only the status line is used.
            HttpResponse response = httpUtils
                    .getHttpClient()
                    .execute(
                            new HttpRequest(HttpRequest.HttpMethod.POST, url));
            status = response.getStatusLine().getStatusCode();
            if (response.getEntity() != null) {
                try {
                    // The body is consumed so the connection is released back to the client; an
                    // IOException here is ignored because the status is already known.
                    response.getEntity().consumeContent();
                } catch (IOException ignored) {
                }
            }
        } catch (IOException e) {
            status = -1;
        }
        return status;
    }

    // 初始化点赞情况
    private void initPraiseState() {
        // praiseInfo is the local record for the current user and article; with no record the
        // article is treated as not liked.
        findFromDb();
        if (praiseInfo != null) {
            is_dianzang = praiseInfo.is_praise();
        } else {
            is_dianzang = false;
        }
    }

    //<----------点赞功能 开始--------------->
    // 点赞
    private void sendChangePaiseStateRequest() {
        getUserId_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("deviceId", getDeviceId_2());
        params.addBodyParameter("id", getWoxieId());

        String path = "";
        // Chooses the like or unlike endpoint from the current state and adjusts the count before
        // the server replies. For example, 5 and not liked becomes 6 and liked at once.
        if (is_dianzang) {
            path = "/praise_write_none";
            count_praise--;
        } else {
            path = "/praise_write";
            count_praise++;
        }
        // The state is flipped before the request, so the server response is checked against the
        // new state. savePraiseStateToDb stores this flipped value.
        is_dianzang = !is_dianzang;

        refreshPraise();

        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                ("http://api.example/news/api/qianxinan" + path), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            PraiseJson json = new Gson().fromJson(
                                    responseInfo.result, PraiseJson.class);
                            // The numeric ret is grouped by hundreds: 0–99 is success, 100–199
                            // falls into case 1, and anything else reverts. A non-numeric ret or
                            // an unparsable body throws and is swallowed, which leaves the
                            // optimistic state in place.
                            switch (Integer.parseInt(json.getRet())
                                    / 100) {
                                case 0:
                                    savePraiseStateToDb();
                                    ToastUtils.showMessage(GbxxWoxieDetailActivity.this,
                                            json.getMsg());
                                    break;
                                case 1:// 101 already praised, 102 not praised: the server holds the state shown
                                    break;
                                default:
                                    revertPraise();
                                    break;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure undoes the optimistic toggle, since the server never
                        // recorded it.
                        revertPraise();
                        ToastUtils.showMessage(GbxxWoxieDetailActivity.this, "无法连接服务器");
                    }
                });

    }

    private void revertPraise() {
        // Reverses sendChangePaiseStateRequest. If the tap had made the state liked with a count
        // of 6, this returns it to not liked with 5.
        if (is_dianzang) {
            count_praise--;
        } else {
            count_praise++;
        }
        is_dianzang = !is_dianzang;
        refreshPraise();
    }

    //<---------调取加积分接口 开始------------>
    private void reqAddScore() {
        // Sends the article id and the type value "2" to the score API. Both outcomes are ignored,
        // so a failed score is not retried.
        cadreLearnApis.ReqAddScore(getWoxieId(), "2", new ActionCallBackListener<GbxxScoreJson>() {
            @Override
            public void onSuccess(GbxxScoreJson data) {
            }

            @Override
            public void onFailure(int errorEvent, String message) {
            }
        });
    }
    //<---------调取加积分接口 结束------------>

    private void savePraiseStateToDb() {
        // findFromDb is re-run so an existing row is updated rather than duplicated.
        findFromDb();
        if (praiseInfo == null) {
            praiseInfo = new Praise();
            praiseInfo.setNewsId(getWoxieId());
            praiseInfo.setUserId(getUserId_2());
            praiseInfo.setIs_praise(is_dianzang);
            try {
                mdb.save(praiseInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            praiseInfo.setIs_praise(is_dianzang);
            try {
                // Only the is_praise column is written on update; userId and newsId already match
                // the lookup.
                mdb.update(praiseInfo, "is_praise");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //<----------点赞功能 结束--------------->

    // 获取点赞情况和评论情况
    private void getNewsInfo() {
        getUserId_2();

        getDeviceId_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", getWoxieId());

        // The body carries only the article id; the user and device ids fetched just above are not
        // sent.
        httpUtils
                .send(HttpRequest.HttpMethod.POST,
                        "http://api.example/news/api/qianxinan/get_write_detail?", params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    GbWoxieJson json = new Gson().fromJson(
                                            responseInfo.result, GbWoxieJson.class);
                                    switch (Integer.parseInt(json.getRet())
                                            / 100) {
                                        case 0:
                                            // initPraiseState runs before refreshInfo so that
                                            // refreshPraise draws the icon from the locally stored
                                            // like state together with the server counts.
                                            if (json.getPrais() != null) {
                                                initPraiseState();
                                                refreshInfo(json.getPrais());
                                            }
                                            if (json.getData() != null) {
                                                showHotComment(json.getData());
                                            }
                                            break;
                                        case 1:
                                            ToastUtils.showMessage(GbxxWoxieDetailActivity.this,
                                                    json.getMsg());
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Each failure issues a new request while fewer than three retries
                                // have been made, for at most four attempts in all. The counter is
                                // never reset.
                                if (con_time_of_newsinfo < 3) {
                                    getNewsInfo();
                                    con_time_of_newsinfo++;
                                }
                            }
                        });
    }

    private void refreshInfo(GbWoxieJson.DetailInfo json) {
        // Server counts overwrite any local count, including a pending optimistic change.
        count_comment = json.getPinlun();
        count_praise = json.getPraise();
        tv_comment_count.setText(count_comment + "");
        tv_dianzang_count.setText(count_praise + "");
        refreshPraise();
    }


    /**
     * Read on every call from the intent, so the same id serves all requests and database lookups;
     * it is null if the extra is absent.
     */
    private String getWoxieId() {
        return getIntent().getStringExtra(WOXIE_ID);
    }

    private void showHotComment(List<ParentComment> comments) {
        // Each hot comment gets its own inflated row added to ll_new_comment, outside the ListView
        // adapter. Rows accumulate if this runs more than once.
        for (int i = 0; i < comments.size(); i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.comment_item_v2, null);
            setCommentData(itemView, comments.get(i), i, comments.size());

            ll_new_comment.addView(itemView);
            comment_biaoqian.setVisibility(View.GONE);

        }

        // With three or more comments the button changes to "view all comments" and switches flag
        // to 1; with fewer it stays in write mode.
        if (comments.size() < 3) {
            flag = 0;
        } else {
            tv_show_more_comment.setText("查看全部评论");
            flag = 1;
        }
    }

    private void setCommentData(View itemView, final ParentComment comment, int position, int size) {
        CommentViewHolder holder = new CommentViewHolder(this);
        holder.findWidgets(itemView);
        holder.setData(comment, false, true);
        // Only the first row gets the new-comment label.
        if (position == 0) {
            holder.showNewCommentLabel();
        } else {
            holder.hideLabel();
        }
        // Every row except the last shows a divider. For size 3, rows 0 and 1 get a line and row 2
        // does not.
        if (position != size - 1) {
            holder.bottomline.setVisibility(View.VISIBLE);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping any hot comment opens the full comment screen keyed by "woxie_comment"
                // plus the article id, the same key used by the bottom bar.
                CommentV2Activity.starAction(mContext, "woxie_comment" + getWoxieId(), true);
            }
        };
        itemView.setOnClickListener(listener);
    }

    // 通过JSON数据项刷新信息
    private void freshInfos(NewsDetialJson json) {
        // Does the same work as refreshInfo but takes its counts from a NewsDetialJson.
        count_praise = json.getPraiseNumber();
        count_comment = json.getCommentsNumber();
        refreshPraise();

        tv_dianzang_count.setText(count_praise + "");
        tv_comment_count.setText(count_comment + "");
    }


    //刷新点赞数状态
    private void refreshPraise() {
        // The icon follows is_dianzang. A liked state with a count of 0 is raised to 1, so the
        // display never shows a liked article with zero likes.
        if (is_dianzang) {
            img_dianzang.setImageResource(R.drawable.dianzan_p);
            if (count_praise == 0) {
                count_praise = 1;
            }
        } else {
            img_dianzang.setImageResource(R.drawable.dianzan_n);
        }
        tv_dianzang_count.setText(count_praise + "");
    }

    // 从数据库查找
    private void findFromDb() {
        try {
            // Matches the stored user id, which is an empty string when none is saved, together
            // with the article id. On an exception praiseInfo keeps its previous value.
            praiseInfo = mdb.findFirst(Selector.from(Praise.class)
                    .where("userId", "=", getUserId_2())
                    .where("newsId", "=", getWoxieId())); // 寻找点赞数据

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getDeviceId_2() {
        return YongpaiUtils.getDeviceId(this);
    }

    private String getUserId_2() {
        return spUtils.getString("user_id", "");
    }

    // 评论区 评论数据上传接口
    private void sendRequestForCommit() {
        // Trimmed first, so input made only of spaces counts as empty and is rejected.
        String str_content = et_content.getText().toString().trim(); //获取评论输入区域的字符串
        if (str_content.length() < 1) {
            ToastUtils.showMessage(this, "您还未填写评论");
            return;
        }

        String UserId = getUserId_2();
        String deviceId = getDeviceId_2();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", getWoxieId());
        params.put("userId", UserId);
        params.put("deviceId", deviceId);
        params.put("token", getToken());
        // The stored server time is used when present; otherwise the local clock in milliseconds
        // is sent.
        params.put("globalDateitem", spUtils.getString("server_time",
                "" + System.currentTimeMillis()));
        // The sign is computed over id, userId, deviceId, token and globalDateitem. The comment is
        // added afterwards, so it is not part of the signed set.
        params.put("sign", YongpaiUtils.getSign(params));
        params.put("comment", str_content);

        // 提交评论给服务器
        pd.setDialogText("正在提交");
        // The dialog stays up until either callback dismisses it.
        pd.show();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/news/api/qianxinan/save_write_comment",
                HttpHelper.generateParams(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // Dismissal sits in its own try, so a failure here does not stop the
                            // response from being handled.
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            MyBaseJson json = new Gson().fromJson(
                                    responseInfo.result, MyBaseJson.class);
                            // Using ret divided by 100: 0–99 means success, 100–199 means a
                            // session problem and opens login, and 200–299 shows the server
                            // message. A parse failure shows the retry toast.
                            switch (Integer.parseInt(json.getRet())
                                    / 100) {
                                case 0:
                                    ToastUtils.showMessage(mContext, "评论成功");
                                    closeWriteComment();
                                    // After a successful post, the writer closes and the full
                                    // comment screen opens, where the new comment can be seen.
                                    CommentV2Activity.starAction(mContext, "woxie_comment" + getWoxieId(), true);
                                    break;
                                case 1:
                                    TurnToLoginActivity();
                                    ToastUtils.showMessage(GbxxWoxieDetailActivity.this,
                                            "账号异常,请重新登录");
                                    break;
                                case 2:
                                    ToastUtils.showMessage(mContext, json
                                            .getMsg());
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            ToastUtils.showMessage(mContext, "评论失败，请再次尝试");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtils.showMessage(mContext, "评论失败，请再次尝试");

                    }
                });
    }

    private String getToken() {
        return spUtils.getString("token", "");
    }

    private void TurnToLoginActivity() {
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        // The extra lets the login screen know it was opened from another screen; the result
        // returns with the LOGIN request code.
        intent.putExtra("invoke_by_other_activity", true);
        startActivityForResult(intent, MyUserLoginActivity.LOGIN);
    }
    //<-------评论区 结束 ------------>

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses and resumes web content together with the activity lifecycle.
        webView.doPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.doResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a pending score request when the screen is left within five seconds of the page
        // finishing.
        if (scoreTimer != null) {
            scoreTimer.cancel();
        }

        if (webView != null) {
            // The web view is detached from its container before being destroyed, so the layout no
            // longer holds it.
            ll_parent_webview.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

}
