/*
 * Shows one recommended item, named by the wojian_id intent extra, with its praise state, latest
 * comments and a comment writer. onCreate builds the helpers, then initData reads the id, loads
 * the stored praise state from the local database and posts the detail request. A successful
 * detail response fills the text views, inflates the latest comments into ll_new_comment, and
 * starts a five-second timer that calls the score API once. Praise clicks change is_dianzang and
 * count_praise before the POST, undo both on network failure, and write the database only when the
 * server confirms. Submitting a comment signs the parameters and, on success, closes the writer
 * and opens CommentV2Activity with the key "wojian_comment" plus the id.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.obrenia.yongpai.zhukun.Apis.CadreLearnApi;
import com.obrenia.yongpai.zhukun.BeanJson.GbxxScoreJson;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.BeanJson.RecommendJson;
import com.obrenia.yongpai.zhukun.Model.GbRecomment;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GbxxWojianDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra key; initData reads its value into wojianId, which every request and database
     * query uses.
     */
    public static final String WOJIAN_ID = "wojian_id";
    public static final String GBREAD = "gbread";
    /**
     * Set by showHotComment: fewer than three latest comments leave it at 0, three or more set it
     * to 1.
     */
    private int flag = 0;// 0 表示写评论 1表示查看更多评论
    /**
     * Filled from the detail's pinlun value; in flag 1 mode, zero makes the show-more button show
     * a toast instead of opening the list.
     */
    private int count_comment = 0;
    /**
     * Filled from the detail, moved by one on each praise toggle, and raised from 0 to 1 by
     * refreshPraise while praised.
     */
    private int count_praise;
    @ViewInject(R.id.news_rl_comment)
    private RelativeLayout bt_right;
    @ViewInject(R.id.tv_dianzang_count)
    private TextView tv_dianzang_count;
    private LoadingDialog pd;
    @ViewInject(R.id.tv_show_more_comment)
    private TextView tv_show_more_comment;
    @ViewInject(R.id.news_tv_comment_count)
    private TextView tv_comment_count;


    // 评论
    @ViewInject(R.id.lv_newsdetail_comment)
    private ListView lv_comment;
    @ViewInject(R.id.tv_recommend_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_recommend_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_recommend_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_recommend_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.ll_write_comment)
    private LinearLayout ll_write_comment;
    @ViewInject(R.id.et_write_comment_content)
    private EditText et_content;
    /**
     * Injected with the same view id as et_content, so both fields end up holding one EditText:
     * the writer panel clears this field and sendRequestForCommit reads et_content.
     */
    @ViewInject(R.id.et_write_comment_content)
    private EditText et_write_comment_content;
    @ViewInject(R.id.rl_bottom_layer)
    private RelativeLayout rl_bottom_layer;
    @ViewInject(R.id.ll_new_comment)
    private LinearLayout ll_new_comment;
    @ViewInject(R.id.sv_web_content)
    ScrollView sv_web_content;
    @ViewInject(R.id.comment_item_biaoqian)
    private ImageView comment_biaoqian;
    private String newsId;
    private CommentV2Adapter commentAdapter;
    private List<ParentComment> comments = new ArrayList<ParentComment>();
    /**
     * Local praise state: loaded from the database, flipped at once on each praise click, and
     * flipped back if the request fails.
     */
    private boolean is_dianzang = false;
    @ViewInject(R.id.img_news_dianzang)
    private ImageView img_dianzang;
    private HttpUtils httpUtils;
    /**
     * Row loaded by findFromDb for this user and item; it stays null when no row exists, and keeps
     * its old value if the query throws.
     */
    private Praise praiseInfo;
    private DbUtils mdb;
    private SpUtils spUtils;
    private String wojianId;
    /**
     * Counts detail-request retries, which stop after three.
     */
    private int con_time_of_newsinfo = 0;
    private InputMethodManager imm;
    private CadreLearnApi cadreLearnApis;
    /**
     * Created after each successful detail load and cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    @OnClick({R.id.img_news_shoucang, R.id.img_news_fenxiang, R.id.img_news_dianzang, R.id.news_rl_comment,
            R.id.img_news_fontsize, R.id.img_news_back, R.id.bt_news_write_comment,
            R.id.tv_write_comment_cancle, R.id.tv_write_comment_commit, R.id.tv_show_more_comment, 2131296378,
            2131297041})
    public void onClick(View view) {
        // Bound ids that match no case fall through the switch and have no effect.
        switch (view.getId()) {
            case R.id.img_news_back:// 返回
                finish();
                break;
            case R.id.img_news_dianzang:// 点赞
                sendChangePaiseStateRequest();
                break;
            case R.id.news_rl_comment:// 点击评论
                CommentV2Activity.starAction(GbxxWojianDetailActivity.this, "wojian_comment" + wojianId, true);// 去评论详情页
                break;
            case R.id.tv_write_comment_cancle:// 写评论页面取消
                closeWriteComment();
                break;
            case R.id.tv_write_comment_commit:// 评论请求提交
                sendRequestForCommit();
                break;
            case R.id.tv_show_more_comment:// 查看全部评论
                // With flag 0 the button opens the comment writer; with flag 1 it opens the full
                // list, or shows a toast when count_comment is 0.
                if (flag == 0) {
                    showWriteComment();
                } else if (flag == 1) {
                    if (count_comment == 0) {
                        ToastUtils.showMessage(this, "无更多评论");
                    } else {
                        CommentV2Activity.starAction(this, "wojian_comment" + wojianId, true);
                    }
                }
                break;
            case R.id.bt_news_write_comment:
                showWriteComment();
                break;
        }

    }

    private void showWriteComment() {
        // toggleSoftInput flips the keyboard, so it is shown here only if it was hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        rl_bottom_layer.setVisibility(View.GONE);
        ll_write_comment.setVisibility(View.VISIBLE);
        et_write_comment_content.requestFocus();
        et_write_comment_content.setText("");
    }

    private void closeWriteComment() {
        ll_write_comment.setVisibility(View.GONE);
        rl_bottom_layer.setVisibility(View.VISIBLE);
        et_write_comment_content.setText("");
        // The keyboard is toggled only while the input method is active, so a closed writer does
        // not open it again.
        if (imm.isActive()) {
            imm.toggleSoftInput(0, imm.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbxx_wojian_detail);
        ViewUtils.inject(this);
        pd = new LoadingDialog(this);
        // xUtils client with an 8000 ms timeout and the app's user agent, shared by the praise,
        // detail and comment requests.
        httpUtils = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
        spUtils = SpUtils.getInstance(this);
        mdb = DBHelper.getInstance(this);
        cadreLearnApis = new CadreLearnApi(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initData();
    }

    private void initData() {
        // The loading dialog is dismissed by refreshData or by the failure branches of the detail
        // request.
        pd.show();
        // wojianId must be read before initPraiseState, because the database lookup filters on it.
        wojianId = getIntent().getStringExtra(WOJIAN_ID);
        initPraiseState();
        getDetailInfo();
        commentAdapter = new CommentV2Adapter(this, R.layout.comment_item_v2, comments, newsId, true);
        lv_comment.setAdapter(commentAdapter);
    }

    /**
     * 判断是否点赞
     */
    private void initPraiseState() {
        // No stored row means the item counts as not praised.
        findFromDb();
        if (praiseInfo != null) {
            is_dianzang = praiseInfo.is_praise();
        } else {
            is_dianzang = false;
        }
    }

    /**
     * 向服务器端发送点赞请求
     */
    private void sendChangePaiseStateRequest() {
        String userId = getUserId_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("deviceId", getDeviceId_2());
        params.addBodyParameter("id", wojianId);
        String url = "http://service.example/news/api/qianxinan";
        // Example: is_dianzang true and count_praise 5 pick the cancel endpoint and give 4; false
        // and 5 pick the praise endpoint and give 6.
        if (is_dianzang) {
            url = url + "/praise_recommend_none";
            count_praise--;
        } else {
            url = url + "/praise_recommend";
            count_praise++;
        }

        // Flipped before the request so the icon and count respond at once; refreshPraise shows
        // the new state.
        is_dianzang = !is_dianzang;

        refreshPraise();

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    PraiseJson json = new Gson().fromJson(responseInfo.result, PraiseJson.class);
                    // The ret string divided by 100 gives the result class: "0" to "99" give 0 and
                    // success, while "101" gives 1.
                    int code = Integer.parseInt(json.getRet()) / 100;
                    switch (code) {
                        case 0:
                            // The database is written only when the server confirms; any other
                            // code leaves the changed UI state unsaved.
                            savePraiseStateToDb();
                            ToastUtils.showMessage(GbxxWojianDetailActivity.this, json.getMsg());
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Network failure undoes the change: after a praise went 5 to 6 and set true, this
                // sets false and goes back to 5.
                is_dianzang = !is_dianzang;
                count_praise += is_dianzang ? 1 : -1;
                refreshPraise();
            }
        });
    }


    /**
     * 点赞状态保存到数据库
     */
    private void savePraiseStateToDb() {
        // The row is looked up again so an existing row is updated rather than a second one saved.
        findFromDb();
        if (praiseInfo == null) {
            praiseInfo = new Praise();
            praiseInfo.setNewsId(wojianId);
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
                // Only the is_praise column is written for an existing row.
                mdb.update(praiseInfo, "is_praise");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 获取详情
    private void getDetailInfo() {
        String userId = getUserId_2();
        String deviceId = getDeviceId_2();

        RequestParams params = new RequestParams();
        params.addBodyParameter("id", wojianId);

        String url = "http://service.example/news/api/qianxinan/get_recommend_detail";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    RecommendJson json = new Gson().fromJson(responseInfo.result, RecommendJson.class);
                    int code = Integer.parseInt(json.getRet()) / 100;
                    switch (code) {
                        case 0:
                            // The praise state is read again before refreshData, whose last step,
                            // refreshPraise, draws the icon from it.
                            initPraiseState();
                            refreshData(json.getDetail());
                            if (json.getData() != null) {
                                showHotComment(json.getData());
                            }
                            // The timer task runs reqAddScore once after 5 s; it runs only after a
                            // successful load, and onDestroy cancels it if it is still pending.
                            timer = new Timer();
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    reqAddScore();
                                }
                            }, 5 * 1000);

                            break;
                        //請求失敗
                        case 1:
                            pd.dismiss();
                            ToastUtils.showMessage(GbxxWojianDetailActivity.this, json.getMsg());
                            break;
                        default:
                            pd.dismiss();
                            break;
                    }
                } catch (Exception e) {
                    pd.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // On network failure the request is sent again while fewer than three retries have
                // run, so up to four requests go out before the error toast.
                if (con_time_of_newsinfo < 3) {
                    getDetailInfo();
                    con_time_of_newsinfo++;
                } else {
                    pd.dismiss();
                    ToastUtils.showMessage(GbxxWojianDetailActivity.this, "加载失败，请稍后重试");
                }

            }
        });

    }

    private void reqAddScore() {
        // The score response and any failure are ignored; this call only notifies the server.
        cadreLearnApis.ReqAddScore(wojianId, "1", new ActionCallBackListener<GbxxScoreJson>() {
            @Override
            public void onSuccess(GbxxScoreJson data) {

            }

            @Override
            public void onFailure(int errorEvent, String message) {

            }
        });
    }

    /**
     * 将请求的到的数据显示到界面
     */
    private void refreshData(GbRecomment news) {
        // 新闻标题、来源、内容
        count_comment = news.getPinlun();
        // The counts are stored in fields so later praise clicks and the show-more button work
        // from the loaded values.
        count_praise = news.getPraise();
        tv_title.setText("" + news.getTitle());
        tv_time.setText("" + news.getAddtime());
        tv_content.setText("" + news.getBody());
        tv_nickname.setText("发表: " + news.getNickname());
        tv_comment_count.setText("" + count_comment);
        tv_dianzang_count.setText("" + count_praise);
        // The content view is made visible only here, after a successful load.
        sv_web_content.setVisibility(View.VISIBLE);
        if (pd != null) {
            pd.dismiss();
        }
        // Runs last so the icon matches is_dianzang and a praised item with a zero count shows 1.
        refreshPraise();
    }

    /**
     * 展示最新评论
     */
    private void showHotComment(List commentList) {
        // Each comment is inflated from the list layout and appended directly to ll_new_comment,
        // not to the ListView.
        for (int i = 0; i < commentList.size(); i++) {
            View comment_item = LayoutInflater.from(this).inflate(
                    R.layout.comment_item_v2, null);
            setCommentData(comment_item, (ParentComment) commentList.get(i),
                    i, commentList.size());
            ll_new_comment.addView(comment_item);
            comment_biaoqian.setVisibility(View.GONE);
        }
        // Example: two comments leave flag at 0, so the button opens the writer; three or more
        // relabel it and set flag to 1.
        if (commentList.size() < 3) {
            flag = 0;
        } else {
            tv_show_more_comment.setText("查看全部评论");
            flag = 1;
        }
    }


    private void setCommentData(View converView, ParentComment comment,
                                int position, int size) {
        CommentViewHolder holder = new CommentViewHolder(this);
        holder.findWidgets(converView);
        holder.setData(comment, false, true);
        // Only the first comment gets the new-comment label; every comment except the last shows
        // its bottom divider.
        if (position == 0) {
            holder.showNewCommentLabel();
        } else {
            holder.hideLabel();
        }
        if (position != size - 1) {
            holder.bottomline.setVisibility(View.VISIBLE);
        }
        // Tapping any comment opens the full comment list for this item.
        converView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentV2Activity.starAction(GbxxWojianDetailActivity.this,
                        "wojian_comment" + wojianId, true);
            }

        });
    }

    private void refreshPraise() {
        if (is_dianzang) {
            img_dianzang.setImageResource(R.drawable.dianzan_p);
            // While praised, a count of 0 is shown as 1, so an active icon never sits beside a
            // zero count.
            if (count_praise == 0) count_praise = 1;
        } else {
            img_dianzang.setImageResource(R.drawable.dianzan_n);
        }
        tv_dianzang_count.setText("" + count_praise);
    }

    private void findFromDb() {
        try {
            // Selects the first Praise row that matches both the current user id from preferences
            // and this item.
            praiseInfo = mdb.findFirst(Selector.from(Praise.class).where(
                    "userId", "=", getUserId_2()).where("newsId", "=", wojianId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getDeviceId_2() {
        return YongpaiUtils.getDeviceId(GbxxWojianDetailActivity.this);
    }

    private String getUserId_2() {
        return spUtils.getString("user_id", "");
    }

    /**
     * 提交评论
     */
    private void sendRequestForCommit() {
        // Surrounding whitespace is trimmed, so blank input counts as empty and shows a toast
        // without sending a request.
        String content = et_content.getText().toString().trim();
        if (content.length() < 1) {
            ToastUtils.showMessage(this, "您还未填写评论");
            return;
        }
        String userId = getUserId_2();
        String deviceId = getDeviceId_2();

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("id", wojianId);
        paramsMap.put("userId", userId);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("token", getToken());
        // Uses the stored server time, or the device's current millis when none is stored.
        paramsMap.put("globalDateitem",
                spUtils.getString("server_time", "" + System.currentTimeMillis()));
        // The sign covers id, user, device, token and time; the comment is added after signing, so
        // it is not part of the signature.
        String sign = YongpaiUtils.getSign(paramsMap);
        paramsMap.put("sign", sign);
        paramsMap.put("comment", content);

        pd.setDialogText("正在提交");
        pd.show();
        String url = "https://service.example/news/api/qianxinan/save_recommend_comment";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(paramsMap),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            pd.dismiss();
                            MyBaseJson json = new Gson().fromJson(responseInfo.result, MyBaseJson.class);
                            // Code 0 opens the comment list, 1 sends the user to log in, 2 shows
                            // the server message; other codes only close the dialog.
                            int code = Integer.parseInt(json.getRet()) / 100;
                            switch (code) {
                                case 0:
                                    ToastUtils.showMessage(GbxxWojianDetailActivity.this, "评论成功");
                                    closeWriteComment();
                                    CommentV2Activity.starAction(GbxxWojianDetailActivity.this,
                                            "wojian_comment" + wojianId, true);
                                    break;
                                case 1:
                                    TurnToLoginActivity();
                                    ToastUtils.showMessage(GbxxWojianDetailActivity.this, "账号异常,请重新登录");
                                    break;
                                case 2:
                                    ToastUtils.showMessage(GbxxWojianDetailActivity.this, json.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            // The dialog is already dismissed at the top of onSuccess, so a parse
                            // error only needs the toast.
                            ToastUtils.showMessage(GbxxWojianDetailActivity.this, "评论失败，请再次尝试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        pd.dismiss();
                        ToastUtils.showMessage(GbxxWojianDetailActivity.this, "评论失败，请再次尝试");
                    }
                });
    }

    private void TurnToLoginActivity() {
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        // The extra tells the login screen it was opened from another activity; it is started for
        // a result with the LOGIN request code.
        intent.putExtra("invoke_by_other_activity", true);
        startActivityForResult(intent, MyUserLoginActivity.LOGIN);
    }

    private String getToken() {
        return spUtils.getString("token", "");
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending score call from firing after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


}
