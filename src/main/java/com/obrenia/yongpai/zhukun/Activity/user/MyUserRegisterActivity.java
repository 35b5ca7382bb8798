/*
 * Registration screen that collects a nickname, phone number, SMS verification code, password with
 * confirmation and an optional recommend code, then posts them to the server. Every edit in a
 * watched field decides again whether the register button is enabled. The get-code button sends
 * the phone number to request a code; on a zero ret it starts a countdown that shows a grey button
 * until the countdown ends. The send time is kept in the static AppApplication.time, so a reopened
 * screen resumes the remaining countdown instead of allowing an immediate resend. Both buttons
 * share a 2-second click throttle, and a successful registration hands the phone and password back
 * to the caller through setResult and closes.
 */
package com.obrenia.yongpai.zhukun.Activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdUtil;
import com.obrenia.yongpai.utils.ChannelUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.TimerListner;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.BeanJson.IdentifyCodeJson;
import com.obrenia.yongpai.zhukun.BeanJson.RegisterJson;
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
import java.util.Random;

/**
 * 用户账号注册界面
 */
public class MyUserRegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    @ViewInject(R.id.register_et_nickname)
    private EditText et_nickname;
    @ViewInject(R.id.register_et_phone)
    private EditText et_phone;
    /**
     * Code returned in a successful verification-code response; set in the identify request
     * callback.
     */
    private String rtn_identify_code;
    @ViewInject(R.id.register_et_identify_code)
    private EditText et_indentify_code;
    @ViewInject(R.id.register_et_password)
    private EditText et_password;
    @ViewInject(R.id.register_et_password_comfirm)
    private EditText et_password_comfirm;
    @ViewInject(R.id.register_et_invitecode)
    private EditText et_invitecode;
    /**
     * Active get-code button, shown and hidden in turn with the grey countdown button below by
     * onClick, the timer callbacks and the identify request callbacks.
     */
    @ViewInject(R.id.register_btn_get_identify_code)
    private Button btn_get_identify_code;

    @ViewInject(R.id.register_btn_get_identify_code_grey)
    private Button btn_get_identify_code_grey;
    /**
     * Shared HTTP client created in onCreate and used by both request methods.
     */
    private HttpUtils hu;

    @ViewInject(R.id.register_btn_register)
    private Button register_btn_register;

    /**
     * 服务器验证消息的广播的Action
     */
    public static final String ACTION_VALIDATE = "MyUserValidateActivity.VALIDATE";
    /**
     * Result code passed to setResult after a successful registration, for the launching screen to
     * compare against.
     */
    public static final int REGISTE_SUC = 11260953;
    /**
     * 计时器
     */
    private TimerListner timerListner;

    /** 最大计时时间 */
    private int MAX_TIME = 60;

    /**
     * Intent extra keys under which turnToLoginActivity returns the phone number and the password.
     */
    public static String REGISTER_NAME = "register_name";
    public static String REGISTER_PSW = "register_psw";

    /**
     * Time of the last accepted or throttled click, shared by both buttons for the 2000 ms
     * throttle in onClick.
     */
    private long lastClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView comes after requestWindowFeature, which Android requires to be called
        // before any content is added.
        setContentView(R.layout.activity_register_new);

        // 注入组件
        ViewUtils.inject(this);
        // 初始化HttpUtil
        hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));

        // 注册监听器
        et_nickname.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        et_invitecode.addTextChangedListener(this);
        et_password_comfirm.addTextChangedListener(this);
        et_indentify_code.addTextChangedListener(this);
        // Resume a countdown if a code was sent within the last 60 seconds; AppApplication.time is
        // static, so it outlives this activity being closed and reopened.
        if (AppApplication.time > 0) {
            if (System.currentTimeMillis() - AppApplication.time < 60000) {
                btn_get_identify_code.setVisibility(View.GONE);
                btn_get_identify_code_grey.setVisibility(View.VISIBLE);
                // The cast applies to the elapsed milliseconds before the integer division, e.g.
                // 25400 ms elapsed gives 25400 / 1000 = 25, so MAX_TIME becomes 35.
                MAX_TIME = 60 - (int) (System.currentTimeMillis() - AppApplication.time) / 1000;
                // 初始化计时器
                initTimer();
                // initTimer must run first because changeIdentifyState starts timerListner; the
                // timer is built with the shortened MAX_TIME.
                changeIdentifyState();
            }
            else {
                // An expired send time is cleared, so later openings go straight to a full
                // 60-second timer.
                AppApplication.time = 0;
                MAX_TIME = 60;
                // 初始化计时器
                initTimer();
            }
        }
        else {
            MAX_TIME = 60;
            // 初始化计时器
            initTimer();
        }

    }

        @Override
    protected String initTitleCenterString() {
        return "用户注册";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    private void initTimer() {

        // The countdown length is read from MAX_TIME at this point, so MAX_TIME must be set before
        // the call. Every branch of onCreate calls initTimer, which keeps timerListner non-null
        // for changeIdentifyState and onDestroy.
        timerListner = new TimerListner(this, 1000, 0, MAX_TIME, new TimerListner.TimerCallBack() {

            @Override
            public void onTrigger(int count) {
                // Shows the remaining seconds reported by the timer on the grey button.
                btn_get_identify_code_grey.setText(count + "秒");
            }

            @Override
            public void onStop() {
                // When the countdown ends, the active button comes back so a new code can be
                // requested.
                btn_get_identify_code_grey.setText("正在获取");
                btn_get_identify_code_grey.setVisibility(View.GONE);
                btn_get_identify_code.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                btn_get_identify_code.setVisibility(View.GONE);
                btn_get_identify_code_grey.setVisibility(View.VISIBLE);
                // Reads the MAX_TIME field, which equals the timer length because nothing changes
                // it after initTimer runs.
                btn_get_identify_code_grey.setText(MAX_TIME + "秒");
            }
        });
    }

    @Override
    @SuppressWarnings("deprecation")
    @OnClick({R.id.register_btn_get_identify_code, R.id.register_btn_register})
    public void onClick(View v) {

        // Both branches compare this time with lastClick; a click within 2000 ms of the previous
        // one is refused and still moves lastClick forward.
        long click = System.currentTimeMillis();
        switch (v.getId()) {

            case R.id.register_btn_get_identify_code:

                // 判断手机号是否正确
                if (!isPhoneNumber()) {
                    ToastUtils.showMessage(this, "输入的手机号有误");
                    return;
                }

                // Example: a send at t=0 is accepted; a tap at t=1500 is refused and sets
                // lastClick to 1500, so the next accepted tap must come after t=3500.
                if (click - lastClick > 2000) {
                    lastClick = click;
                    if (YongpaiUtils.isNetworkConnected(this)) {

                        // 显示计时条
                        btn_get_identify_code.setVisibility(View.GONE);
                        // The grey button is shown before the request so further taps hit it
                        // instead. The failure paths in sendRequestForIdentify bring the active
                        // button back.
                        btn_get_identify_code_grey.setVisibility(View.VISIBLE);

                        // The request method is started on a separate thread; its result arrives
                        // through the hu.send callback.
                        new Thread(new Runnable() {
                            public void run() {
                                // 发送请求
                                sendRequestForIdentify();
                            }
                        }).start();
                    }
                    else {
                        ToastUtils.showMessage(this, R.string.toast_error_network);
                    }
                }
                else {
                    ToastUtils.showMessage(this, R.string.toast_click_frequently);
                    lastClick = click;
                }

                break;
            case R.id.register_btn_register:

                // comfirmUserData shows its own toast for the first check that fails.
                if (!comfirmUserData()) {
                    return;
                }
                // 要做网络判断，二次确认是否联网
                if (click - lastClick > 2000) {
                    // Unlike the code branch, a click that passes the throttle here does not
                    // update lastClick.
                    if (YongpaiUtils.isNetworkConnected(this)) {
                        pd.setDialogText("正在提交数据");
                        pd.show();

                        // The button stays unclickable until the register callback restores it on
                        // any outcome other than success.
                        register_btn_register.setBackgroundResource(R.drawable.register_btn_disable_style);
                        register_btn_register.setClickable(false);
                        // 发送请求
                        new Thread(new Runnable() {
                            public void run() {
                                sendRequestForRegist();
                            }
                        }).start();
                    }
                    else {
                        ToastUtils.showMessage(this, R.string.toast_error_network);
                    }
                }
                else {
                    ToastUtils.showMessage(this, R.string.toast_click_frequently);
                    lastClick = click;
                }
                break;

            default:
                break;
        }

    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so the user sees one
     * message at a time. The order is: nickname present, nickname allowed, phone present, phone
     * valid, code present, password of at least 6 characters, confirmation equal. The recommend
     * code is not checked.
     */
    private boolean comfirmUserData() {

        if (et_nickname.getText().toString().equals("")) {
            ToastUtils.showMessage(this, "请填写昵称");
            return false;
        }

        if (nicknameIsEvil()) {
            ToastUtils.showMessage(this, "昵称不合法");
            return false;
        }

        // 判断用户名是否为空
        if (et_phone.getText().toString().equals("")) {
            ToastUtils.showMessage(this, "请填写用户名");
            return false;
        }
        // 判断用户名是否是手机号
        if (!isPhoneNumber()) {
            ToastUtils.showMessage(this, "用户名必须是手机号");
            return false;
        }

        // 判断验证码是否为空
        if (et_indentify_code.getText().toString().equals("")) {
            ToastUtils.showMessage(this, "请填写验证码");
            return false;
        }

        // 判断密码长度
        if (et_password.getText().length() < 6) {
            ToastUtils.showMessage(this, "密码长度必须大于等于6位");
            return false;
        }

        // 判断密码与密码确认是否相同
        if (!et_password.getText().toString().equals(et_password_comfirm.getText().toString())) {
            ToastUtils.showMessage(this, "两次密码输入不相同");
            return false;
        }

        return true;
    }

    /**
     * Always returns false, so the nickname-allowed check in comfirmUserData never fails.
     */
    private boolean nicknameIsEvil() {
        // TODO 判断昵称是否合法
        return false;
    }

    /**
     * Phone format checking is delegated to FansdUtil.isMobile; it is used before sending a code
     * and before registering.
     */
    private boolean isPhoneNumber() {

        return FansdUtil.isMobile(et_phone.getText().toString());
    }

    private void sendRequestForIdentify() {

        // The phone field is read again on this thread, so it is checked again against the current
        // text.
        if (!isPhoneNumber()) {
            ToastUtils.showMessage(this, "您输入的手机号有误，请重新输入。");
            return;
        }

        // 构造基本数据
        String username = et_phone.getText().toString();

        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        // The timestamp field uses the stored server_time and falls back to the device clock in
        // milliseconds, as a string.
        map.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
        // sign is computed over the map built so far, so it must be put last to cover username and
        // globalDateitem.
        map.put("sign", YongpaiUtils.getSign(map));

        // 发送请求
        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/app/get_identifying_code",
            HttpHelper.generateParams(map),
            new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // 解析json
                    try {
                        Gson gson = new Gson();
                        IdentifyCodeJson userJson = gson.fromJson(responseInfo.result,
                            IdentifyCodeJson.class);

                        // A ret of 0 means the code was sent. A non-numeric ret or an unparsable
                        // body throws inside the try, and the catch puts the active button back.
                        if (Integer.parseInt(userJson.getRet()) == 0) {
                            ToastUtils.showMessage(MyUserRegisterActivity.this, "发送成功");
                            // Recording the send time lets onCreate resume the countdown.
                            // changeIdentifyState starts the timer, whose onStart keeps the grey
                            // button shown.
                            AppApplication.time = System.currentTimeMillis();
                            changeIdentifyState();
                            rtn_identify_code = userJson.getCode();
                        }
                        else {
                            if (userJson.getMsg() != null) {
                                ToastUtils.showMessage(MyUserRegisterActivity.this,
                                    userJson.getMsg());
                            }
                            // On a server rejection no countdown starts, so the active button
                            // replaces the grey one shown in onClick.
                            btn_get_identify_code.setVisibility(View.VISIBLE);
                            btn_get_identify_code_grey.setVisibility(View.GONE);
                            return;
                        }
                    }
                    catch (Exception e) {
                        ToastUtils.showMessage(MyUserRegisterActivity.this, e.getMessage());
                        btn_get_identify_code.setVisibility(View.VISIBLE);
                        btn_get_identify_code_grey.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    btn_get_identify_code.setVisibility(View.VISIBLE);
                    btn_get_identify_code_grey.setVisibility(View.GONE);
                    ToastUtils.showMessage(MyUserRegisterActivity.this, R.string.toast_error_connect);

                }
            });

    }

    @Override
    protected void onDestroy() {

        // Releases the timer that initTimer created in onCreate, before the superclass teardown.
        timerListner.release();
        super.onDestroy();
    }

    /**
     * 倒计时60秒，一次获取后不能在获取（灰色按钮）
     */
    private void changeIdentifyState() {

        timerListner.start();
    }

    private void sendRequestForRegist() {

        String nickname = et_nickname.getText().toString();
        String username = et_phone.getText().toString();
        String password = et_password.getText().toString();
        String deviceId = getDeviceId_2();
        // The inviteCode request field is filled from the verification-code box, while the
        // invite-code box is sent as recommendcode.
        String inviteCode = et_indentify_code.getText().toString();
        String recommendcode = et_invitecode.getText().toString();

        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        map.put("deviceId", deviceId);
        map.put("inviteCode", inviteCode);
        map.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
        // sign covers only the entries put before it. nickname, recommendcode and channel are
        // added afterwards and are not part of the signed map.
        map.put("sign", YongpaiUtils.getSign(map));
        map.put("nickname", nickname);
        map.put("recommendcode", recommendcode);
        map.put("channel", new ChannelUtils().getChannelCode(this));
        hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/app/user_register",
            HttpHelper.generateParams(map),
            new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // Dismissing the progress dialog is wrapped so that an exception there
                        // does not skip the result handling below.
                        pd.dismiss();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 解析json
                    try {
                        Gson gson = new Gson();
                        RegisterJson userJson = gson.fromJson(responseInfo.result, RegisterJson.class);

                        // Same ret convention as the code request: 0 is success, and a parse
                        // failure falls into the catch that re-enables the button.
                        if (Integer.parseInt(userJson.getRet()) == 0) {
                            ToastUtils.showMessage(MyUserRegisterActivity.this, "注册成功");
                            // Clearing the send time means the next registration screen opens with
                            // no countdown.
                            AppApplication.time = 0;
                            turnToLoginActivity();
                        }
                        else {

                            // Every outcome other than success makes the button clickable again,
                            // after onClick made it unclickable.
                            register_btn_register
                                .setBackgroundResource(R.drawable.register_btn_style);
                            register_btn_register.setClickable(true);
                            if (userJson.getMsg() != null) {
                                ToastUtils.showMessage(MyUserRegisterActivity.this,
                                    userJson.getMsg());
                            }
                            return;
                        }
                    }
                    catch (Exception e) {
                        register_btn_register.setBackgroundResource(R.drawable.register_btn_style);
                        register_btn_register.setClickable(true);
                        ToastUtils.showMessage(MyUserRegisterActivity.this, e.getMessage());
                    }
                }

                @Override
                public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                    try {
                        pd.dismiss();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    register_btn_register.setBackgroundResource(R.drawable.register_btn_style);
                    register_btn_register.setClickable(true);
                    ToastUtils.showMessage(MyUserRegisterActivity.this, R.string.toast_error_connect);

                }
            });

    }

    private void turnToLoginActivity() {

        // Hands the phone number and the password back to the launching screen under REGISTER_NAME
        // and REGISTER_PSW with result code REGISTE_SUC, then closes this screen.
        Intent intent = new Intent();
        intent.putExtra(REGISTER_NAME, et_phone.getText().toString());
        intent.putExtra(REGISTER_PSW, et_password.getText().toString());
        setResult(REGISTE_SUC, intent);
        finish();

    }

    /**
     * 获取设备号
     */
    private String getDeviceId_2() {

        new Random();
        return YongpaiUtils.getDeviceId(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after an edit in any of the six watched fields. It enables the register button only
        // when nickname, phone, password, confirmation and code are all non-empty, so the
        // recommend code may stay empty. This uses setEnabled, separate from the setClickable
        // toggle used while a register request runs.
        if (TextUtils.isEmpty(et_nickname.getText().toString())
            || TextUtils.isEmpty(et_phone.getText().toString())
            || TextUtils.isEmpty(et_password.getText().toString())
            || TextUtils.isEmpty(et_password_comfirm.getText().toString())
            || TextUtils.isEmpty(et_indentify_code.getText().toString())) {
            register_btn_register.setBackgroundResource(R.drawable.register_btn_disable_style);
            register_btn_register.setEnabled(false);
        }
        else {
            register_btn_register.setBackgroundResource(R.drawable.register_btn_style);
            register_btn_register.setEnabled(true);
        }

    }
}
