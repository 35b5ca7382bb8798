/*
 * Shows a dialog where the user requests a verification code and then submits it, together with
 * the name, mobile, ID card, token and account id read from SpUtils, to update their information.
 * Sending a code swaps the request button for a grey countdown button driven by a TimerListner.
 * The send time is kept in the shared AppApplication.time, so a dialog reopened within 60 seconds
 * resumes the remaining countdown. Both requests use one HttpUtils instance built with 8000 and
 * the app's user agent, and the commit result goes to the DialogListener. Only the three-argument
 * constructor sets the context, SpUtils, HttpUtils and listener that the rest of the class uses.
 */
package com.pl.yongpai.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.TimerListner;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.BeanJson.IdentifyCodeJson;
import com.obrenia.yongpai.zhukun.BeanJson.NewBaseJson;
import com.obrenia.yongpai.zhukun.Model.GbxxUser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.HashMap;
import java.util.Map;

public class UserInfoChangDialog extends Dialog {

    private Context context;
    private SpUtils sp;
    private HttpUtils hu;
    private Button btn_get_identify_code;
    private Button btn_get_identify_code_grey;
    private String rtn_identify_code;
    private TimerListner timerListner;
    /**
     * Countdown length in seconds handed to the next TimerListner built by initTimer; 60 by
     * default, less when resuming an earlier send.
     */
    private int MAX_TIME = 60;
    /**
     * Time of the last click on the get-code button, used to reject clicks that come within 2000
     * ms of it.
     */
    private long lastClick;
    private EditText register_et_identify_code;
    private DialogListener listener;

    public UserInfoChangDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The constructor the dialog's methods depend on: it fills context, sp, hu and listener, which
     * onCreate, the timer and both requests read.
     */
    public UserInfoChangDialog(Context context, int themeResId, DialogListener listener) {
        super(context, themeResId);
        this.context = context;
        sp = SpUtils.getInstance(context);
        hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(context));
        this.listener = listener;
    }

    protected UserInfoChangDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_userinfo_change);
        register_et_identify_code = ((EditText) findViewById(R.id.register_et_identify_code));
        btn_get_identify_code = ((Button) findViewById(R.id.register_btn_get_identify_code));// 获取验证码
        btn_get_identify_code_grey = ((Button) findViewById(R.id.register_btn_get_identify_code_grey));// 获取验证码
        // 判断时间
        if (AppApplication.time > 0) {
            // A send less than 60 seconds ago resumes its countdown. For example, 15500 ms elapsed
            // gives 15500 / 1000 = 15, so MAX_TIME becomes 45.
            if (System.currentTimeMillis() - AppApplication.time < 60 * 1000) {
                btn_get_identify_code.setVisibility(View.GONE);
                btn_get_identify_code_grey.setVisibility(View.VISIBLE);
                // 获取倒计时时间
                MAX_TIME = 60 - (int) (System.currentTimeMillis() - AppApplication.time) / 1000;
                // The timer is built with the reduced MAX_TIME, and changeIdentifyState starts it
                // at once so the grey button keeps counting.
                initTimer();
                changeIdentifyState();
            } else {
                // An older send is cleared, and a full 60-second timer is built but not started
                // until a send succeeds.
                AppApplication.time = 0;
                MAX_TIME = 60;
                initTimer();
            }
        } else {
            MAX_TIME = 60;
            initTimer();
        }

        btn_get_identify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // The send time is recorded before the throttle check, so even a rejected click
                // moves AppApplication.time forward.
                AppApplication.time = System.currentTimeMillis();
                if (time - lastClick > 2000) {
                    lastClick = time;
                    if (YongpaiUtils.isNetworkConnected(context)) {
                        btn_get_identify_code.setVisibility(View.GONE);
                        btn_get_identify_code_grey.setVisibility(View.VISIBLE);
                        MAX_TIME = 60;
                        // The timer is rebuilt for a full 60 seconds but not started here; it
                        // starts only when the code request succeeds.
                        initTimer();

                        // The request is dispatched from a new thread, and its callbacks update
                        // the buttons and AppApplication.time.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendRequestForIdentify();
                            }
                        }).start();

                    } else {
                        ToastUtils.showMessage(context, R.string.toast_error_network);
                    }
                } else {
                    ToastUtils.showMessage(context, R.string.toast_click_frequently);
                    // Resetting lastClick on a rejected click means repeated fast clicks keep
                    // pushing the 2-second window forward.
                    lastClick = time;
                }
            }
        });

        ((TextView) findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code field blocks the commit request and only shows a prompt.
                if (!TextUtils.isEmpty(register_et_identify_code.getText().toString())) {
                    sendRequestForCommit();
                } else {
                    ToastUtils.showMessage(context, "请输入验证码！");
                }
            }
        });
    }


    /**
     * 初始化定时器
     */
    private void initTimer() {
        // Each call replaces timerListner with a new instance reading the current MAX_TIME, so
        // initTimer must run after MAX_TIME is set and before changeIdentifyState.
        timerListner = new TimerListner(context, 1000, 0, MAX_TIME, new TimerListner.TimerCallBack() {


            @Override
            public void onStart() {
                btn_get_identify_code.setVisibility(View.GONE);
                btn_get_identify_code_grey.setVisibility(View.VISIBLE);
                // The label uses MAX_TIME as it is when the timer starts, matching the value the
                // timer was built with.
                btn_get_identify_code_grey.setText(MAX_TIME + "秒");
            }

            @Override
            public void onTrigger(int curr) {
                btn_get_identify_code_grey.setText(curr + "秒");
            }

            @Override
            public void onStop() {
                // When the countdown ends, the grey button is hidden and the get-code button comes
                // back so a new code can be requested.
                btn_get_identify_code_grey.setText("正在获取");
                btn_get_identify_code_grey.setVisibility(View.GONE);
                btn_get_identify_code.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 启动验证码倒计时
     */
    private void changeIdentifyState() {
        timerListner.start();
    }

    /**
     * 请求发送验证码
     */
    private void sendRequestForIdentify() {
        String mobile = sp.getString("mobile", "");
        Map<String, String> params = new HashMap<>();
        params.put("username", mobile);
        // Uses the stored server time, falling back to the device's current milliseconds as a
        // string.
        params.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
        // getSign runs before the put, so the signature covers only username and globalDateitem.
        params.put("sign", YongpaiUtils.getSign(params));
        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/app/get_identifying_code", HttpHelper.generateParams(params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    IdentifyCodeJson json = new Gson().fromJson(responseInfo.result, IdentifyCodeJson.class);
                    // A non-numeric or missing ret makes parseInt throw, which lands in the catch
                    // below and resets the buttons as for a rejection.
                    int code = Integer.parseInt(json.getRet());
                    if (code != 0) {
                        if (json.getMsg() != null) {
                            ToastUtils.showMessage(context, json.getMsg());
                        }
                        // Clearing the send time keeps a reopened dialog from resuming a countdown
                        // for a code that was never sent.
                        AppApplication.time = 0;
                        btn_get_identify_code.setVisibility(View.VISIBLE);
                        btn_get_identify_code_grey.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showMessage(context, "发送成功");
                        // The countdown starts only on a successful send, using the timer built
                        // when the button was clicked.
                        changeIdentifyState();
                        rtn_identify_code = json.getCode();
                    }
                } catch (Exception e) {
                    AppApplication.time = 0;
                    ToastUtils.showMessage(context, e.getMessage());
                    btn_get_identify_code.setVisibility(View.VISIBLE);
                    btn_get_identify_code_grey.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                AppApplication.time = 0;
                btn_get_identify_code.setVisibility(View.VISIBLE);
                btn_get_identify_code_grey.setVisibility(View.GONE);
                ToastUtils.showMessage(context, R.string.toast_error_connect);
            }
        });
    }


    /**
     * 提交信息
     */
    private void sendRequestForCommit() {
        String trueName = sp.getString("true_name", "");
        String mobile = sp.getString("mobile", "");
        String idCard = sp.getString("id_card", "");
        // The code typed by the user is sent as the code body parameter alongside the stored
        // profile values.
        String msg = register_et_identify_code.getText().toString();
        String accountId = sp.getString("accountId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", mobile);
        params.addBodyParameter("trueName", trueName);
        // Concatenating with "" makes the parameter a string in every case.
        params.addBodyParameter("ic", "" + idCard);
        params.addBodyParameter("token", sp.getString("token", ""));
        params.addBodyParameter("userName", accountId);
        params.addBodyParameter("code", msg);
        hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/app/info_update_safe", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    NewBaseJson<GbxxUser> userJson = gson.fromJson(responseInfo.result, new TypeToken<NewBaseJson<GbxxUser>>() {
                    }.getType());
                    // Any ret other than 0 counts as a rejection, and a ret that cannot be parsed
                    // goes to the catch.
                    int code = Integer.parseInt(userJson.getRet());
                    if (code != 0) {
                        if (userJson.getMsg() != null) {
                            ToastUtils.showMessage(context, userJson.getMsg());
                        }
                        // On rejection the dialog stays open, so the user can correct the code and
                        // confirm again.
                        listener.confirnFailure();
                    } else {
                        ToastUtils.showMessage(context, "认证成功");
                        listener.confirnSuccess();
                        // The listener is told of success before the dialog closes.
                        dismiss();
                    }
                } catch (Exception e) {
                    // Parse errors only log and show the exception message; the listener is not
                    // called and the dialog stays open.
                    e.printStackTrace();
                    ToastUtils.showMessage(context, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A connection failure reports failure to the listener and closes the dialog,
                // unlike a server rejection.
                listener.confirnFailure();
                dismiss();
                ToastUtils.showMessage(context, R.string.toast_error_connect);
            }
        });
    }


    /**
     * Callback given to the three-argument constructor; confirnSuccess follows a ret of 0 from the
     * commit, and confirnFailure follows a rejection or a connection failure.
     */
    public interface DialogListener {
        void confirnSuccess();

        void confirnFailure();
    }
}
