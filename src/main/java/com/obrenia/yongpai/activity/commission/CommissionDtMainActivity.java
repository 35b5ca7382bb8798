/*
 * Shows the main screen of the commission test area. onCreate runs one background request for the
 * answer configuration through CommissionApi, and the result goes to netHandler on the main
 * thread. The handler caches the configuration as JSON under "jwdt_answer_config" and sets the
 * title. It opens the help page only when the server's description differs from the stored one.
 * Each onResume copies or keeps the test identity in SpUtils and sets isLogin. The click handler
 * either navigates to other screens or rebuilds the cached configuration to show help again.
 */
package com.obrenia.yongpai.activity.commission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.utils.JSonUtil;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.CustomTipShowDialog2;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommissionDtMainActivity extends Activity implements
        View.OnClickListener {
    public static final int GET_DATE_SUC = 101;
    public static final int GET_DATE_FAIL = 102;

    @ViewInject(R.id.tv_center)
    TextView tv_center;

    @ViewInject(R.id.iv_help)
    TextView iv_help;

    @ViewInject(R.id.ll_jwdt_jwks)
    LinearLayout ll_jwdt_jwks;

    @ViewInject(R.id.ll_jwdt_tklx)
    LinearLayout ll_jwdt_tklx;

    @ViewInject(R.id.img_news_back)
    LinearLayout img_news_back;

    @ViewInject(R.id.rl_qhzh_jwks)
    RelativeLayout rl_qhzh_jwks;
    @ViewInject(R.id.tv_qhzh_name)
    TextView tv_qhzh_name;
    @ViewInject(R.id.tv_qhzh_go)
    TextView tv_qhzh_go;

    private SpUtils sp;
    private HttpUtils httpUtils;
    private LoadingDialog pd;
    private BitmapUtils ImageLoader2;
    private CommissionApi Apis;
    ExecutorService threadService;

    private String lastModify;
    private boolean isLogin;
    /**
     * Built during construction, which runs on the main thread, so handleMessage runs there and
     * may touch views.
     */
    private final Handler netHandler = new MyNetHandler(this);

    /**
     * The handler is static and holds the activity only weakly, so a queued message does not keep
     * a destroyed screen in memory.
     */
    private static class MyNetHandler extends Handler {
        private final WeakReference<CommissionDtMainActivity> mActivity;

        public MyNetHandler(CommissionDtMainActivity activity) {
            mActivity = new WeakReference<CommissionDtMainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may have been collected after the request finished; the message is then
            // dropped.
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                case GET_DATE_SUC:
                    CommissionBean commissionBean = (CommissionBean) msg.obj;
                    if (commissionBean != null) {
                        // This cached JSON is what the help button later parses back into a
                        // CommissionBean, so it must be stored before any help click can use it.
                        mActivity.get().sp.put("jwdt_answer_config", JSonUtil.toJson(commissionBean));
                        mActivity.get().tv_center.setText(commissionBean.getTitle());
                        mActivity.get().blNotLogin = commissionBean.isBlNotLogin();
                        if (commissionBean.getSubTitle() != null && commissionBean.getDescription() != null) {
                            // The help page opens once per new description. For example, if "A" is
                            // stored and the server sends "B", then "B" is saved and help opens.
                            // On the next launch "B" matches and nothing opens. An empty
                            // description equals the default "" and never triggers it.
                            if (!mActivity.get().sp.getString("jwks_description", "").equals(commissionBean.getDescription())) {
                                mActivity.get().sp.put("jwks_description", commissionBean.getDescription());
                                mActivity.get().jumpHelpWebActivity(commissionBean.getSubTitle());
                            }
                        }

                    }
                    break;
                default:
                    break;
            }

        }

    }

    ;

    /**
     * Copied from the server configuration; it is written here and is not read elsewhere in this
     * class.
     */
    private boolean blNotLogin = false;

    private void showTipShowDialog(String msg, String btn) {
        CustomTipShowDialog2 dialog = new CustomTipShowDialog2(this, msg,
                btn, new CustomTipShowDialog2.ButtonClick() {

            @Override
            public void onSureButtonClick() {

            }

            @Override
            public void onCancelButtonClick() {

            }
        });
        dialog.show();
    }

    /**
     * The empty url, the title and the type value are passed as extras for CommonWebViewActivity
     * to interpret.
     */
    private void jumpHelpWebActivity(String title) {
        Intent intent0 = new Intent(this, CommonWebViewActivity.class);
        Bundle bundle0 = new Bundle();
        bundle0.putString("url", "");
        bundle0.putString("title", title);
        bundle0.putString("type", "loadDataWithBaseURL_jwhelp");
        intent0.putExtras(bundle0);
        startActivity(intent0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_main);
        ViewUtils.inject(this);

        sp = SpUtils.getInstance(this);

        pd = new LoadingDialog(this);
        // Given 8000 as the connection timeout together with the app's user agent.
        httpUtils = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
        ImageLoader2 = new BitmapUtils(this);
        Apis = new CommissionApi(this);

        // A single worker thread runs requests one at a time, in the order they are submitted.
        threadService = Executors.newSingleThreadExecutor();

        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just in onCreate, so the identity shown is refreshed after
        // returning from the login screen.
        initView();
    }

    @Override
    protected void onDestroy() {
        // shutdown lets a running request finish but refuses new tasks; a late result still
        // reaches the handler, whose weak reference guards the activity.
        if (threadService != null) {
            threadService.shutdown();
        }
        super.onDestroy();
    }

    private void initData() {
        getAnswerConfig();
    }

    private void initView() {
        // The saved cadre profile is copied into the five jwks keys only while the user has not
        // switched to another test identity.
        if (sp.getBoolean("is_save_cadre", false) && !sp.getBoolean("jwks_is_change", false)) {
            String gbxx_card_no = sp.getString("gbxx_card_no","");
            String gbxx_user_name = sp.getString("gbxx_user_name","");
            String gbxx_user_department = sp.getString("gbxx_user_department","");
            String gbxx_user_positon = sp.getString("gbxx_user_positon","");
            String gbxx_user_phone = sp.getString("gbxx_user_phone", "");
            sp.put("jwks_card_no", gbxx_card_no);
            sp.put("jwks_user_name", gbxx_user_name);
            sp.put("jwks_user_department", gbxx_user_department);
            sp.put("jwks_user_positon", gbxx_user_positon);
            sp.put("jwks_user_phone", gbxx_user_phone);


            rl_qhzh_jwks.setVisibility(View.GONE);
            tv_qhzh_name.setText(sp.getString("jwks_user_name",""));
            isLogin = true;
        } else if (sp.getBoolean("jwks_is_change", false)) {
            if (sp.getBoolean("is_save_cadre", false)) {
                String gbxx_card_no = sp.getString("gbxx_card_no","");
                String gbxx_user_phone = sp.getString("gbxx_user_phone", "");
                if (gbxx_card_no.equals(sp.getString("jwks_card_no", ""))) {
                    sp.put("jwks_user_phone", gbxx_user_phone);
                }
            }
            //切换了军委考试角色，无需显示切换界面
            rl_qhzh_jwks.setVisibility(View.GONE);
            tv_qhzh_name.setText(sp.getString("jwks_user_name",""));
            isLogin = true;
        } else {
            rl_qhzh_jwks.setVisibility(View.GONE);
            tv_qhzh_name.setText("");
            isLogin = false;
        }
    }

    private void getAnswerConfig() {
        pd.setDialogText("正在初始化数据...");
        pd.show();
        // The stored last-modified value is sent with the request; no code in this class writes
        // that key.
        lastModify = sp.getString("answer_config_lastmodify", "");
        // The executor calls the Runnable through the Thread's run method; the Thread object
        // itself is never started.
        threadService.execute(
                new Thread(new Runnable() {
            public void run() {
                Apis.getAnswerConfig(lastModify, new ActionCallBackListener<CommissionBean>() {
                    @Override
                    public void onSuccess(CommissionBean commissionBean) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        Message msg = new Message();
                        msg.what = GET_DATE_SUC;
                        msg.obj = commissionBean;
                        netHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        // On failure, only the dialog is closed; the title and cached
                        // configuration keep their previous values.
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
            }
        })
        );
    }

    @OnClick({R.id.tv_qhzh_go, R.id.ll_jwdt_jwks, R.id.ll_jwdt_tklx,
            R.id.img_news_back, R.id.iv_help})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_qhzh_go:
                Intent intent = new Intent(this, CommissionTestLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_jwdt_jwks:
                CommonWebViewActivity.startActivity(CommissionDtMainActivity.this,
                        "http://news.example/news_vue/webView/index.html#/jwDetail","","");
                break;
            case R.id.ll_jwdt_tklx:// 进入题库选择
                Intent intentpicktk = new Intent(this, CommissionTkLxPickNoActivity.class);
                startActivity(intentpicktk);
                break;
            case R.id.img_news_back:
                finish();
                break;
            case R.id.iv_help:
                // Help needs both a stored description and a cached configuration. If either is
                // missing, a toast is shown. If the parsed subtitle is empty, nothing happens.
                if (!StringUtils.isEmpty(sp.getString("jwks_description", ""))) {
                    if (!StringUtils.isEmpty(sp.getString("jwdt_answer_config", ""))) {
                        Gson gson = new Gson();
                        CommissionBean commissionBean = gson.fromJson(sp.getString("jwdt_answer_config", "")
                                , new TypeToken<CommissionBean>() {
                                }.getType());
                        if (!StringUtils.isEmpty(commissionBean.getSubTitle())) {
                            jumpHelpWebActivity(commissionBean.getSubTitle());
                        }
                    } else {
                        ToastUtils.showMessage(this, "暂无帮助");
                    }
                } else {
                    ToastUtils.showMessage(this, "暂无帮助");
                }
                break;
            default:
                break;
        }
    }

}
