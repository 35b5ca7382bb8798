/*
 * Edits a recommended article, made of a title and a body, keeps an unsent draft in SpUtils, and
 * posts it to the server. initData restores the draft into the two EditTexts, and a shared
 * TextWatcher copies their trimmed text into the title and content fields and restyles the commit
 * button. Tapping commit opens a bottom menu whose publish entry calls sendRequestForCommit,
 * guarded by onCommit against repeat sends. Leaving with text in either field offers to save or
 * clear the draft. On success the draft is cleared, a local "gbxxwj.refresh" broadcast is sent and
 * the screen closes.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.obrenia.yongpai.cache.PageCache;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.widget.MenuBottomView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 我要推荐<br/>
 * 推荐文章编辑<br/>
 */
public class GbxxWoYaoTuiJianActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.gbxx_wj_img_back)
    private ImageView gbxx_wj_img_back;
    @ViewInject(R.id.gbxx_wj_title_et)
    private EditText gbxx_wj_title_et;
    @ViewInject(R.id.gbxx_wj_content_et)
    private EditText gbxx_wj_content_et;

    @ViewInject(R.id.btn_commit)
    private Button btn_commit;
    ExecutorService threadService;
    private PageCache pageCache;
    /**
     * Trimmed editor text, kept current by the TextWatcher and read by the commit-button checks;
     * the request itself reads the EditTexts again.
     */
    private String title;
    private String content;
    protected SpUtils sp;
    protected BitmapUtils ImageLoader2;
    protected DbUtils db;
    private HttpUtils hu;
    protected LoadingDialog pd;
    /**
     * Set when publish is tapped and reset in both callbacks, so a tap while a request is running
     * does nothing.
     */
    private boolean onCommit = false; // 防止重复点击 提交按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbxx_wojian_edit);
        ViewUtils.inject(this);
        pd = new LoadingDialog(this);
        sp = SpUtils.getInstance(this);
        db = DBHelper.getInstance(this);
        ImageLoader2 = new BitmapUtils(this);
        ImageLoader2.configThreadPoolSize(5);
        pageCache = PageCache.getInstance(this, "gbxx_wojian_wenzhang");
        threadService = Executors.newSingleThreadExecutor();
        // The client is built with a 10000 ms timeout and the app user agent.
        hu = new HttpUtils(10000, YongpaiUtils.getUserAgent(this));
        initData();
        initView();
    }

    private void initData() {
        // These draft keys are written by the back menu and cleared after publishing. A missing
        // draft restores empty strings, which keeps title and content non-null for
        // initBtnCommitView.
        title = sp.getString("gbxx_wj_title", "");
        gbxx_wj_title_et.setText(title);
        content = sp.getString("gbxx_wj_content", "");
        gbxx_wj_content_et.setText(content);
        initBtnCommitView();
    }

    private void initView() {
        // One watcher serves both fields, so typing in either one reads both again.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                title = gbxx_wj_title_et.getText().toString().trim();
                content = gbxx_wj_content_et.getText().toString().trim();
                initBtnCommitView();
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable s) {}
        };
        gbxx_wj_title_et.addTextChangedListener(watcher);
        gbxx_wj_content_et.addTextChangedListener(watcher);
    }

    private void initBtnCommitView() {
        // The two conditions are exact opposites, so only one drawable is set. With a title and a
        // 29-character body the disabled image shows; the 30th character, counted after trimming,
        // switches to the enabled one.
        if (title.length() <= 0 || content.length() < 30) { // achieve 30 content-length
            btn_commit.setBackgroundDrawable(getResources().getDrawable(R.drawable.gbxx_publishicon_d));
        } 
        if (title.length() > 0 && content.length() >= 30) {
            btn_commit.setBackgroundDrawable(getResources().getDrawable(R.drawable.gbxx_publishicon_n));
        }
    }

    @Override
    @OnClick({R.id.btn_commit, R.id.gbxx_wj_img_back})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_commit: // 发表内容
            hideInput();
            // Same rule as the button style: a missing title or a body under 30 characters gets a
            // toast and no menu.
            if (title.length() <= 0 || content.length() < 30) { // achieve 30 content-length
                ToastUtils.showMessage(GbxxWoYaoTuiJianActivity.this, "必须填写标题，且正文不能少于30个字");
            } 
            if (title.length() > 0 && content.length() >= 30) {
                // 弹出 提示tips
                showBottomMenuForCommt();
            }
            break;
        case R.id.gbxx_wj_img_back:
            onBackPressed();
            break;
        default:
            break;
        }
    }
    private void hideInput() {
        try {
            // getCurrentFocus is null when no view has focus, and then there is no keyboard window
            // to hide.
            View view = getCurrentFocus();
            if (view != null) {
                IBinder tolen = view.getWindowToken();
                if (tolen != null) {
                    InputMethodManager cimm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    cimm.hideSoftInputFromWindow(tolen, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 点击返回键或左上角的back键 需要 <保存文章>和<清空内容> 按钮
     */
    private void showBottomMenuForBack() {
        // tvsave carries the first label and tvclear the second.
        MenuBottomView v = new MenuBottomView(GbxxWoYaoTuiJianActivity.this, "保存文章", "清空内容");
        v.show();
        v.tvsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save stores the trimmed text, so leading and trailing spaces are dropped from
                // the draft before the screen closes.
                title = gbxx_wj_title_et.getText().toString().trim();
                content = gbxx_wj_content_et.getText().toString().trim();
                sp.put("gbxx_wj_title", title);
                sp.put("gbxx_wj_content", content);
                finish();
            }
        });
        v.tvclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gbxx_wj_title_et.setText("");
                gbxx_wj_content_et.setText("");
                sp.put("gbxx_wj_title", "");
                sp.put("gbxx_wj_content", "");
                finish();
            }
        });
    }
    /**
     * 点击提交后 需要 <发布> 按钮
     */
    private void showBottomMenuForCommt() {
        // Only the second entry, labelled publish, acts here; the first has an empty label and an
        // empty listener.
        MenuBottomView v = new MenuBottomView(GbxxWoYaoTuiJianActivity.this, "", "发布");
        v.show();
        v.tvsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        v.tvclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onCommit) {
                    pd.show();
                    onCommit = true;
                    gbxx_wj_title_et.clearFocus();
                    gbxx_wj_content_et.clearFocus();
                    sendRequestForCommit();
                }
            }
        });
    }

    private String getToken() {
        return sp.getString("token", "");
    }
    private String getUserId_2() {
        return sp.getString("user_id", "");
    }

    /** 提交--发布 进行网络连接 */
    private void sendRequestForCommit() {
        // These locals are read from the views at send time and shadow the title and content
        // fields.
        final String title = gbxx_wj_title_et.getText().toString().trim(); // 标题
        final String content = gbxx_wj_content_et.getText().toString().trim(); // 内容
        final String userId = getUserId_2();

        Map<String, String> as = new HashMap<String, String>();
        as.put("userId", userId);
        as.put("token", getToken());
        // Falls back to the current time in milliseconds when no server_time is stored.
        as.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
        // getSign receives the map while it holds only userId, token and globalDateitem; body and
        // title are added afterwards.
        as.put("sign", YongpaiUtils.getSign(as));
        as.put("body", content); // 正文
        as.put("title", title);

        hu.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/qianxinan/save_recommend", HttpHelper.generateParams(as), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // onCommit is reset before parsing, so publishing can be tried again even if
                    // parsing fails.
                    onCommit = false;
                    Gson gson = new Gson();
                    MyBaseJson json = gson.fromJson(responseInfo.result, MyBaseJson.class);
                    // Codes are grouped by hundreds: 0xx is success, 1xx sends the user to log in,
                    // and 2xx shows the server message; other groups show nothing.
                    int ret = Integer.parseInt(json.getRet()) / 100;
                    switch (ret) {
                    case 0:
                        ToastUtils.showMessage(GbxxWoYaoTuiJianActivity.this, "发表成功");
                        gbxx_wj_title_et.setText(""); // 重置界面
                        gbxx_wj_content_et.setText("");
                        sp.put("gbxx_wj_title", ""); // 发表成功就清空
                        sp.put("gbxx_wj_content", "");

                        // 发表成功后，发送刷新广播
                        Intent data = new Intent();
                        // Receivers registered for this action through LocalBroadcastManager are
                        // notified; the broadcast stays inside the app.
                        data.setAction("gbxxwj.refresh");
                        LocalBroadcastManager.getInstance(GbxxWoYaoTuiJianActivity.this).sendBroadcast(data);

                        finish();
                        break;
                    case 1: // 账号登录异常
                        // The login screen is started with invoke_by_other_activity set to true,
                        // and this screen stays open with its text.
                        TurnToLoginActivity();
                        ToastUtils.showMessage(GbxxWoYaoTuiJianActivity.this, "账号异常,请重新登录");
                        break;
                    case 2:
                        ToastUtils.showMessage(GbxxWoYaoTuiJianActivity.this, json.getMsg());
                        break;

                    default:
                        break;
                    }
                } catch (Exception e) {
                    // Any exception here, such as a non-numeric ret, ends in a failure toast.
                    e.printStackTrace();
                    ToastUtils.showMessage(GbxxWoYaoTuiJianActivity.this, "发表失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                onCommit = false;
                if (pd != null) {
                    pd.dismiss();
                }
                // Shows the message passed to onFailure.
                ToastUtils.showMessage(GbxxWoYaoTuiJianActivity.this, msg);
            }
        });
    }

    private void TurnToLoginActivity() {
        Intent goToLoginIntent = new Intent(this, MyUserLoginActivity.class);
        goToLoginIntent.putExtra("invoke_by_other_activity", true);
        startActivity(goToLoginIntent);
    }

    @Override
    public void onBackPressed() {
        // The check uses untrimmed text, so a title made only of spaces still opens the save/clear
        // menu. When both fields are empty the screen closes and leaves the stored draft
        // untouched.
        if (TextUtils.isEmpty(gbxx_wj_title_et.getText().toString()) && TextUtils.isEmpty(gbxx_wj_content_et.getText().toString())) {
            hideInput();
            finish();
        } else {
            hideInput();
            showBottomMenuForBack();
        }
    }
}
