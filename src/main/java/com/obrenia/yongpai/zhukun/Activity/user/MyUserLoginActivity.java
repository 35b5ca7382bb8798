/*
 * Drives a login screen with two routes that meet in sendRequestForLogin: a typed username and
 * password posted as type "local", or a WeChat, QQ or Sina sign-in through UmUserManager, whose
 * onLoginCompelete callback posts the platform's openId, nickname and icon as type "wx", "qq" or
 * "wb". A has_sendLogin_request flag allows only one request in flight. A code-0 reply is parsed
 * into LoginJson, and saveUserInfoAndTurnToPersonCenter writes the profile, cadre and whk flags to
 * preferences, sets LOGIN_SUC and calls sign(), whose callbacks close the screen. The register
 * button opens a registration screen whose result fills the fields and logs in at once.
 */
package com.obrenia.yongpai.zhukun.Activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.api.UserApi;
import com.obrenia.yongpai.callback.RequestCallBack_V2;
import com.obrenia.yongpai.utils.ChannelUtils;
import com.obrenia.yongpai.utils.SignUtils;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.SignSuccessWindow;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.obrenia.yongpai.zhukun.BeanJson.LoginJson;
import com.obrenia.yongpai.zhukun.Model.GbxxUser;
import com.obrenia.yongpai.zhukun.Model.UserBaceInfo;
import com.obrenia.yongpai.zhukun.UmLogin.UmUser;
import com.obrenia.yongpai.zhukun.UmLogin.UmUserManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.umeng.qq.tencent.Tencent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the three social-login layouts and as UmUserManager's login
 * listener, so both login routes end up in methods of this class.
 */
public class MyUserLoginActivity extends BaseActivity implements OnClickListener,
        UmUserManager.OnLoginListener {

    /**
     * Preference store built in onCreate; every save step and the username prefill read or write
     * through it.
     */
    private SpUtils sp;
    @ViewInject(R.id.login_et_username)
    private EditText et_username;
    @ViewInject(R.id.login_et_password)
    private EditText et_password;

    private String username;
    private String pwd;

    @ViewInject(R.id.login_bt_login)
    private Button btn_login;
    @ViewInject(R.id.img_forget_psd)
    private ImageView img_forget_psd;

    private UmUserManager userManager;

    /**
     * Set before each request and reset in both HTTP callbacks; while it is true, further calls to
     * sendRequestForLogin return without doing anything.
     */
    private boolean has_sendLogin_request = false;

    /**
     * Built in onCreate with a 10000 ms connection timeout and the app's user agent, and reused
     * for every login request.
     */
    private HttpUtils hu;

    /**
     * Request code for the registration screen; onActivityResult auto-logs in only when this code
     * comes back with REGISTE_SUC.
     */
    private static final int REGISTER = 1126;
    /**
     * Static, so it is shared across instances; set true when a social login starts and cleared on
     * the next onResume.
     */
    public static boolean isLoging;
    /**
     * Intent extra set by start() and read after a successful login.
     */
    public static final String INVOKE_BY_OTHER_ACTIVITY = "invoke_by_other_activity";
    public static final String INVOKE_BY_LOGIN = "is_invoke_by_login_activity";

    public static final int LOGIN = 1213;
    /**
     * Result code handed back to the caller once the server accepts a login.
     */
    public static final int LOGIN_SUC = 1214;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_new);
        // Fills the @ViewInject fields and binds @OnClick; it has to follow setContentView, and
        // the prefill below depends on et_username being set by it.
        ViewUtils.inject(this);
        initView();
        sp = SpUtils.getInstance(this);
        hu = new HttpUtils(10000, YongpaiUtils.getUserAgent(this));

        // 友盟登录
        userManager = new UmUserManager(this, savedInstanceState);
        userManager.setOnLoginListener(this);

        // Prefills the username only when the last login was local; a missing key counts as
        // "local", so a first run fills in the empty default.
        if (sp.getString("user_login_type", "local").equals("local")) {
            et_username.setText(sp.getString("accountId", ""));
        }
        addRegistButton();

    }

    @Override
    protected String initTitleCenterString() {
        return "登录北纬25°";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected View initTitleLeftButton() {
        ImageView iv = new ImageView(this);
        if (bCommonFlag) {
            iv.setImageResource(R.drawable.back_icon);
        } else {
            iv.setImageResource(R.drawable.back_black);
        }
        iv.setScaleType(ScaleType.CENTER);
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses result 10240 instead of LOGIN_SUC, so a caller that started this screen for
                // a result can tell a back press apart from a login.
                setResult(10240);
                MyUserLoginActivity.this.finish();
            }
        });
        return iv;
    }

    private void initView() {
        LinearLayout layout_wx_login = (LinearLayout) findViewById(R.id.layout_wx_login);
        LinearLayout layout_sina_login = (LinearLayout) findViewById(R.id.layout_sina_login);
        LinearLayout layout_qq_login = (LinearLayout) findViewById(R.id.layout_qq_login);
        layout_wx_login.setOnClickListener(this);
        layout_sina_login.setOnClickListener(this);
        layout_qq_login.setOnClickListener(this);
    }

    // 注册按钮
    private void addRegistButton() {
        // The button is one twelfth of the screen height; on a 1920 px tall screen that gives 160
        // px.
        int height = YongpaiUtils.getScreenHeight(this) / 12;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The right margin is 15 raw pixels, not density-scaled units.
        params.setMargins(0, 0, 15, 0); // 设置间距
        getTitlebar().setBt_custom(initRegisterbutton(), params);
    }

    private View initRegisterbutton() {
        TextView bt_register = new TextView(this, null);
        bt_register.setText("快速注册");
        bt_register.setTextSize(16);
        bt_register.setTextColor(Color.parseColor("black"));
        bt_register.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        bt_register.setSingleLine(true);

        bt_register.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyUserLoginActivity.this,
                        MyUserRegisterActivity.class);
                // Started for a result so onActivityResult can log the new account in straight
                // away.
                startActivityForResult(intent, REGISTER);
            }
        });
        return bt_register;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoging) {
            isLoging = false;
        }
    }


    /**
     * The same handler serves the injected ids and the layouts wired in initView; only the
     * forget-password branch sets an intent, which is started after the switch.
     */
    @Override
    @OnClick({R.id.login_bt_login, R.id.img_forget_psd})
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.login_bt_login:
                checkInputAndSendRequest();
                break;
            case R.id.layout_wx_login:
                userManager.umLogin(SHARE_MEDIA.WEIXIN);
                isLoging = true;

                break;
            case R.id.layout_qq_login:

                // Only QQ is checked before logging in, and that check asks the QQ SDK instead of
                // scanning installed packages.
                if (isQQClientInstalled(getApplicationContext())) {
                    userManager.umLogin(SHARE_MEDIA.QQ);
                    isLoging = true;

                } else {
                    ToastUtils.showMessage(this, "请安装正确的QQ客户端");
                }
                break;
            case R.id.layout_sina_login:
                userManager.umLogin(SHARE_MEDIA.SINA);
                isLoging = true;

                break;
            case R.id.img_forget_psd:
                intent = new Intent(this, MyUserPassWordUpdateActivity.class);
                break;
            default:
                break;
        }

        if (intent != null)
            startActivity(intent);
    }

    private void checkInputAndSendRequest() {
        // Stored in fields because sendRequestForLogin and its success callback read username and
        // pwd from there, not from parameters.
        username = et_username.getText().toString();
        pwd = et_password.getText().toString();

        // If either field is empty, a toast is shown and no request or dialog starts.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            ToastUtils.showMessage(this, "用户名或密码不能为空！");
            return;
        }

        if (YongpaiUtils.isNetworkConnected(this)) {

            // The progress dialog is shown only on this typed-login path; the callbacks dismiss it
            // only if it is showing.
            pd.setDialogText("正在登录...");
            pd.show();
            sendRequestForLogin("local");
        } else {
            ToastUtils.showMessage(this, R.string.toast_error_network);
        }
    }

    private void sendRequestForLogin(final String type) {

        // A second tap while a request is pending is dropped silently.
        if (has_sendLogin_request) {
            return;
        }
        has_sendLogin_request = true;

        RequestParams params = new RequestParams();
        // Local logins send credentials and the device id, while social logins send the values
        // stored by onLoginCompelete; type and channel are added on both paths.
        if (type.equals("local")) {
            params.addBodyParameter("username", username);
            params.addBodyParameter("password", pwd);
            params.addBodyParameter("deviceId", getDeviceId_2());
        } else {
            params.addBodyParameter("openId", user_openId);
            params.addBodyParameter("nickname", user_nike_name);
            params.addBodyParameter("icon", user_image_url);
        }

        params.addBodyParameter("type", type);
        ChannelUtils channelUtils = new ChannelUtils();
        params.addBodyParameter("channel", channelUtils.getChannelCode(this));
        Log.d("tag", "http://api.newsportal.example/news/api/qianxinan/user_login" + "?username=" + username
                + "&deviceId=" + getDeviceId_2() + "&type=" + type
                + "&token=" + getToken() + "&openId=" + user_openId);

        // Posts the form; onFailure covers transport errors, and onSuccess receives the server's
        // own code, message and raw body.
        hu.send(HttpRequest.HttpMethod.POST, "https://api.newsportal.example/news/api/qianxinan/user_login", params, new RequestCallBack_V2() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Cleared on both outcomes so the user can retry after a failure or a rejection.
                has_sendLogin_request = false;
                ToastUtils.showMessage(MyUserLoginActivity.this, "服务器发生错误");
            }

            @Override
            public void onSuccess(int code, String msg, String result) {

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                has_sendLogin_request = false;
                Gson gson = new Gson();
                // Code 0 is success, 10086 opens the permission-denied page, and any other code
                // just shows the server message.
                switch (code) {
                    case 0:
                        LoginJson json = gson.fromJson(result, LoginJson.class);

                        // Overwritten soon after by the server's username in
                        // saveUserInfoAndTurnToPersonCenter.
                        sp.put("accountId", username);
                        sp.remove("pwd");
                        if (type.equals("local")) {
                        }
                        saveUserInfoAndTurnToPersonCenter(json);
                        break;
                    case 10086:
                        UIHelper.showPermissionDenied(MyUserLoginActivity.this, msg);
                        return;
                    default:
                        ToastUtils.showMessage(MyUserLoginActivity.this, msg);
                        break;
                }
            }
        });
    }

    /**
     * 更新 个人中心 和 首页菜单
     */
    private void saveUserInfoAndTurnToPersonCenter(LoginJson json) {
        // Assumes a code-0 reply carries a data object; every field below comes from it.
        UserBaceInfo data = json.getData();
        sp.put("accountId", data.getUsername());
        sp.put("user_nickname", data.getNickname());
        sp.put("user_image_url", data.getIcon());

        sp.put("user_login_type", data.getType());
        sp.put("user_integral", data.getScore());
        sp.put("user_recommed_code", data.getRecommendcode());
        sp.put("integral_mark", data.getIntegralMark());
        // Null, "男" or "1" store 1 and "女" or "0" store 0; any other value, such as "2", leaves
        // the previous user_sex unchanged.
        if (data.getSex() == null
                || data.getSex().equals("男") || data.getSex().equals("1")) {
            sp.put("user_sex", 1);
        } else if (data.getSex().equals("女") || data.getSex().equals("0")) {
            sp.put("user_sex", 0);
        }
        sp.put("true_name", data.getTruename());
        sp.put("id_card", data.getIc());
        sp.put("user_id", data.getUserid());
        sp.put("otherRecommendCode", data.getOtherRecommendcode());
        sp.put("token", data.getToken());
        sp.put("mobile", data.getMobile());
        // start() clears this flag again when it is called with isAccountError.
        sp.put("isLogined", true);
        // 干部小学 获取用户信息 保存到本地
        GbxxUser gbxxUser = json.getCadre();
        // A cadre with a non-empty phone saves all five fields; with an empty phone only the flag
        // becomes false and older gbxx values stay; with no cadre every field is blanked.
        if ((gbxxUser != null)) {
            if (!(gbxxUser.getPhone() == null || gbxxUser.getPhone().equals(""))) {
                sp.put("is_save_cadre", true);
                sp.put("gbxx_card_no", gbxxUser.getCardNo());
                sp.put("gbxx_user_name", gbxxUser.getUserName());
                sp.put("gbxx_user_department", gbxxUser.getDepartment());
                sp.put("gbxx_user_positon", gbxxUser.getPosition());
                sp.put("gbxx_user_phone", gbxxUser.getPhone());
            } else {
                sp.put("is_save_cadre", false);
            }
        } else {
            sp.put("gbxx_card_no", "");
            sp.put("gbxx_user_name", "");
            sp.put("gbxx_user_department", "");
            sp.put("gbxx_user_positon", "");
            sp.put("gbxx_user_phone", "");
            sp.put("is_save_cadre", false);

        }
        //文化宫 获取用户信息 保存基本信息
        if ((json.getWhk() != null)) {
            // These flags go through a different SpUtils class, as static calls on this context,
            // not through the sp instance.
            com.pl.base.utils.SpUtils.put(this, "is_whk", json.getWhk().is_whk());
            com.pl.base.utils.SpUtils.put(this, "is_score_conversion", json.getWhk().is_score_conversion());
            com.pl.base.utils.SpUtils.put(this, "is_shop", json.getWhk().is_shop());
        } else {
            com.pl.base.utils.SpUtils.put(this, "is_whk", false);
            com.pl.base.utils.SpUtils.put(this, "is_score_conversion", false);
            com.pl.base.utils.SpUtils.put(this, "is_shop", false);
        }


        // The result is LOGIN_SUC whether or not the extra is set; the screen closes only through
        // sign()'s callbacks.
        if (getIntent().getBooleanExtra(INVOKE_BY_OTHER_ACTIVITY, false)) {
            setResult(LOGIN_SUC);
            sign();
        } else {
            setResult(LOGIN_SUC);
            sign();
        }
    }

    /**
     * 签到
     */
    private void sign() {
        // On success the sign-in window stays up for 2 seconds before the screen finishes; on
        // failure it finishes at once.
        SignUtils.postSign(new UserApi(this), MyUserLoginActivity.this, new ActionCallBackListener<SignSuccessWindow>() {
            @Override
            public void onSuccess(final SignSuccessWindow data) {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (data != null) {
                            if (data.isShowing()) {
                                data.dismiss();
                            }
                        }
                        finish();
                        // Cancelling after the single run lets the Timer's background thread end.
                        timer.cancel();
                    }
                }, 2 * 1000);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                finish();
            }
        });
    }

    private String getDeviceId_2() {
        return YongpaiUtils.getDeviceId(this);
    }

    // 测试token
    private String getToken() {

        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK and the login manager first, so third-party login
        // replies reach them whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        userManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REGISTER && resultCode == MyUserRegisterActivity.REGISTE_SUC) {
            // Uses the credentials the registration screen returned and logs in at once, without
            // showing the progress dialog.
            et_username.setText(data.getStringExtra(MyUserRegisterActivity.REGISTER_NAME));
            et_password.setText(data.getStringExtra(MyUserRegisterActivity.REGISTER_PSW));

            username = et_username.getText().toString();
            pwd = et_password.getText().toString();

            if (YongpaiUtils.isNetworkConnected(this)) {
                sendRequestForLogin("local");
            } else {
                ToastUtils.showMessage(this, R.string.toast_error_network);
            }
        }
    }

    /**
     * Filled by onLoginCompelete and read by the non-local branch of sendRequestForLogin.
     */
    private String user_openId;
    private String user_nike_name;
    private String user_image_url;

    @Override
    public void onLoginCompelete(UmUser user, SHARE_MEDIA share_media) {
        user_nike_name = user.getNickname();
        user_image_url = user.getImge_url();
        user_openId = user.getOpenId();

        // The platform's profile is saved before the server replies; on success,
        // saveUserInfoAndTurnToPersonCenter overwrites nickname and image with the server's
        // values.
        sp.put("user_nickname", user_nike_name);
        sp.put("user_image_url", user_image_url);
        sp.put("open_id", user_openId);
        sp.put("um_user_type", share_media.toString());

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(INVOKE_BY_LOGIN, true);
        String type = null;
        // Maps the platform to the server's type code: WEIXIN to "wx", QQ to "qq", SINA to "wb".
        switch (share_media) {
            case WEIXIN:
                type = "wx";
                break;
            case QQ:
                type = "qq";
                break;
            case SINA:
                type = "wb";
                break;
            default:
                break;
        }

        sendRequestForLogin(type);

    }

    @Override
    public void onLoginError(String info) {
        ToastUtils.showMessage(this, info);
    }


    @Override
    protected void onDestroy() {
        // Releases the login manager and share SDK before the base class tears down the activity.
        userManager.onDestroy();
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UmUserManager restore its state from the bundle that onCreate passes to it.
        userManager.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * Scans every installed package for an exact name match; returns false when the list is null
     * or nothing matches.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts either of two QQ package names, ignoring case, and logs each package name scanned.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                LogUtils.e("pn = " + pn);
                if (pn.equalsIgnoreCase("com.tencent.qqlite") ||
                        pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the Tencent SDK whether SSO login is supported instead of scanning packages; the QQ
     * click branch relies on this check.
     */
    public boolean isQQClientInstalled(Context context) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        if (mTencent.isSupportSSOLogin(this)) {
            return true;
        }
        return false;
    }

    /**
     * Same exact-name package scan as the WeChat check, for the Weibo client.
     */
    public static boolean isSinaAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With isAccountError, login state is cleared and a toast is shown before the screen opens;
     * isInvokedByOther only adds the extra that the success path reads.
     */
    public static void start(Context context, boolean isInvokedByOther, boolean isAccountError) {
        if (isAccountError) {
            SpUtils.getInstance(context).put("isLogined", false);
            ToastUtils.showMessage(context, "账号异常,请重新登录");
        }

        Intent intent = new Intent(context, MyUserLoginActivity.class);
        if (isInvokedByOther)
            intent.putExtra(INVOKE_BY_OTHER_ACTIVITY, true);
        context.startActivity(intent);
    }

}
