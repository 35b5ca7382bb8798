/*
 * Builds the settings screen. onCreate reads stored preferences through sp to set the push and
 * image-download switches, the font-size label and the logged-in controls. It then either shows an
 * update dialog for a version passed in the launching intent or asks the server for version data.
 * onResume measures a fixed list of cache directories, and the clear-cache dialog deletes that
 * same list. Update state is shared with DownloadActivity and UpdateService through static flags.
 * A forced update stores a preference flag that onKeyDown reads to close the whole app instead of
 * just leaving the screen.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.ShowADActivity;
import com.obrenia.yongpai.readStatus.ReadStatus;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.FileUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoCache.VideoCacheGbxxBean;
import com.obrenia.yongpai.videoplayer.VideoPlayLogManager;
import com.obrenia.yongpai.widget.CustomDialog;
import com.obrenia.yongpai.widget.CustomDialogBuildUtil;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.VersionJson;
import com.obrenia.yongpai.zhukun.Model.MyVersion;
import com.obrenia.yongpai.zhukun.Service.UpdateService;
import com.obrenia.yongpai.zhukun.UmLogin.UmUserManager;
import com.obrenia.yongpai.zhukun.widget.SwitchView;
import com.obrenia.yongpai.zhukun.widget.VersionUpdateDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.StorageUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MySettingActivity extends BaseActivity implements View.OnClickListener, UmUserManager.OnLogoutListener {

    /**
     * Passed to setResult when the logout button is pressed, so the calling screen can tell the
     * user signed out.
     */
    public static final int LOGINOUT = 0x2800;//退出登录返回码

    public static final int WATCH_WELCOME_PAGE = 12030949;
    private boolean isLogined;
    private UmUserManager userManager;
    @ViewInject(R.id.switch_tuisong)
    private SwitchView switch_tuisong;
    @ViewInject(R.id.switch_wifi)
    private SwitchView switch_down_img;
    /**
     * Seeded from preferences in initswitch. The toggle listeners write the preferences directly,
     * so these copies are not updated after a toggle.
     */
    private boolean is_tuisong_on, is_downImg_on;
    @ViewInject(R.id.tv_version_update)
    private TextView tv_version;
    @ViewInject(R.id.tv_font_size)
    private TextView tv_font_size;
    @ViewInject(R.id.tv_password_update)
    private TextView tv_password_update;
    @ViewInject(R.id.tv_cache_size)
    private TextView tv_cache_size;
    @ViewInject(R.id.rl_version_update)
    private RelativeLayout rl_version_update;
    @ViewInject(R.id.rl_welcome_page)
    private RelativeLayout rl_welcome_page;
    @ViewInject(R.id.rl_cache)
    private RelativeLayout rl_cache;
    @ViewInject(R.id.rl_contact_us)
    private RelativeLayout rl_contact_us;
    @ViewInject(R.id.img_setting_back)
    LinearLayout img_back;
    @ViewInject(R.id.setting_btn_logout)
    Button btnLogout;

    @ViewInject(R.id.settings_rl_userinfo)
    RelativeLayout rl_userinfo ;

    @ViewInject(R.id.rl_privacy)
    private RelativeLayout rlPrivacy;
    @ViewInject(R.id.img_version_update)
    ImageView img_version;

    /**
     * Set only by setUpdata after the server reports an update. The version row opens the dialog
     * only when this is true.
     */
    private boolean has_update = false;
    /**
     * Comes from the intent extra on a push launch, otherwise from the server reply.
     * showUpdateDialog calls getType on it, so it must be set before that call.
     */
    private MyVersion myVersion;
    private CustomDialog dialog;
    public static final String IS_GETUI_UPDATE = "is_getui_update";
    public static final String FROM_SETTING = "from_setting";
    private String loginType;
    /**
     * Created at the end of onCreate and used to stop UpdateService when the app is closed during
     * a forced update.
     */
    private Intent downloadIntent;
    /**
     * Filled by initCache and read again by the clear-cache dialog, so the dialog deletes exactly
     * the directories that were last measured.
     */
    private List<File> cacheFiles = new ArrayList<>();
    /**
     * True only when the measured total is at least 1 MiB; the cache row does nothing otherwise.
     */
    private boolean has_cache = false;
    public static final String DB_VERSION = "db_version_update" ;
    private DbUtils db ;
    /**
     * Launches the screen carrying the version object and a flag. The new-task flag lets it start
     * from a non-activity context. When isgetui is true, onCreate shows the update dialog for that
     * version instead of querying the server.
     */
    public static void actionStart(Context context, MyVersion myVersion , Boolean isgetui) {  //需要传实体
        Intent intent = new Intent(context, MySettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("version", myVersion);
        bundle.putBoolean(IS_GETUI_UPDATE , isgetui) ;
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Fills the @ViewInject fields, so it must run after setContentView and before any of
        // those fields is used below.
        ViewUtils.inject(this);
        db = DBHelper.getInstance(MySettingActivity.this) ;
        RelativeLayout settings_rl_account = (RelativeLayout) findViewById(R.id.settings_rl_account);
        RelativeLayout settings_rl_font = (RelativeLayout) findViewById(R.id.settings_rl_font);

        // The account row is not in the @OnClick list on onClick, so this is its only listener.
        settings_rl_account.setOnClickListener(this);
        settings_rl_font.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        // Receives the saved state so the login helper can restore itself; its activity-result and
        // save-state callbacks are forwarded further down.
        userManager = new UmUserManager(this, savedInstanceState);
        userManager.setOnLogoutListener(this);

        initswitch();
        checkAccountSet();
        Boolean is_getui =  getIntent().getBooleanExtra(IS_GETUI_UPDATE , false) ;

        // A push-triggered launch already carries the version, so no request is made. Otherwise
        // the server is asked, and the dialog waits for a tap on the version row.
        if (is_getui) {
            MyVersion version = (MyVersion) getIntent().getSerializableExtra("version");
            myVersion = version;
            showUpdateDialog();
        } else {
            sendRequestForVersionData();
        }
        downloadIntent = new Intent(this,UpdateService.class) ;
    }

    /**
     * Reads the login flag into isLogined, which the account and user-info rows check later. An
     * empty stored login type is the only case that shows the password row.
     */
    private void checkAccountSet() {
        isLogined = sp.getBoolean("isLogined", false);
        if (isLogined) {
            loginType = sp.getString("um_user_type", "");
            if (loginType.equals("")) {
                tv_password_update.setVisibility(View.VISIBLE);
            } else {
                tv_password_update.setVisibility(View.GONE);
            }
            btnLogout.setVisibility(View.VISIBLE);
        } else {
            btnLogout.setVisibility(View.GONE);
        }
    }

    /**
     * Sums the sizes of the app cache directories, three fixed folders under external storage and
     * the video player's cache directory. A total below 1024*1024 bytes shows the fixed empty
     * label and sets has_cache false. For example, 900 KB shows the empty label, while 3 MB shows
     * the formatted size. Any exception leaves both the label and the flag as they were.
     */
    private void initCache(){
        try{
            // Cleared first because this runs on every onResume. Without it the list would grow
            // and sizes would be counted more than once.
            cacheFiles.clear();
            cacheFiles.add(this.getCacheDir()) ;
            cacheFiles.add(this.getExternalCacheDir()) ;
            cacheFiles.add(new File(Environment.getExternalStorageDirectory(),"/qianxinan/apks"));
            cacheFiles.add(new File(Environment.getExternalStorageDirectory(),"/qianxinan/temp"));
            cacheFiles.add(new File(Environment.getExternalStorageDirectory(),"/qianxinan/stuff"));
            cacheFiles.add(StorageUtils.getIndividualCacheDirectory(this.getApplicationContext())) ;
            long all_cache_size = 0L ;
            for(int i = 0 ; i < cacheFiles.size() ; i++){
                all_cache_size += DataCleanManager.getFolderSize(cacheFiles.get(i));
            }
            if(all_cache_size < 1024*1024){
                tv_cache_size.setText("无缓存");
                has_cache = false ;
            }else{
                tv_cache_size.setText(DataCleanManager.getFormatSize(all_cache_size));
                has_cache = true ;
            }
        }catch(Exception e){

        }

    }
    @Override
    protected void onResume() {
        // Runs again after returning from the download or clear flows, so the update row and the
        // cache size reflect current state.
        super.onResume();
        refreshUpdataLayout() ;
       initCache();
    }

    /**
     * Acts only while a download screen has been opened. In that case the update icon is hidden
     * and the text shows whether UpdateService has finished. Otherwise the row keeps what
     * setUpdata or the version request set.
     */
    private void refreshUpdataLayout(){
        if(DownloadActivity.HAS_OPEN_DOWNLOAD){
            img_version.setVisibility(View.INVISIBLE);
            if(UpdateService.HAS_FINISH_DOWNLOAD){
                tv_version.setText("下载完成,请安装");
            }else{
                tv_version.setText("正在下载");
            }
            tv_version.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the login helper before the base class tears down.
        userManager.onDestroy();
        super.onDestroy();
        Log.d("Tag", "onDestroy()---------------->");
    }

    /**
     * Sets both switches from stored values, with push defaulting to on and image download to off.
     * Each toggle writes straight to preferences before flipping the view.
     */
    private void initswitch() {
        is_tuisong_on = sp.getBoolean("is_tuisong", true);
        is_downImg_on = sp.getBoolean("down_img_without_wifi", false);
        switch_tuisong.setOpened(is_tuisong_on);
        switch_down_img.setOpened(is_downImg_on);

        switch_tuisong.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                sp.put("is_tuisong", true);
                switch_tuisong.toggleSwitch(true);
            }

            @Override
            public void toggleToOff(View view) {
                sp.put("is_tuisong", false);
                switch_tuisong.toggleSwitch(false);
            }
        });

        switch_down_img.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                sp.put("down_img_without_wifi", true);
                switch_down_img.toggleSwitch(true);
            }

            @Override
            public void toggleToOff(View view) {
                sp.put("down_img_without_wifi", false);
                switch_down_img.toggleSwitch(false);
            }
        });
    }

    @Override
    protected void onStart() {
        // Runs on every start, so a change made in FontSettingActivity shows when the user comes
        // back.
        super.onStart();
        refrashFontSize();
    }

    /**
     * Maps the stored percentage to a label; an unset value defaults to 100. The values 85, 100,
     * 110 and 125 each have a label, and any other value leaves the text unchanged.
     */
    private void refrashFontSize() {
        int fontSize = sp.getInt("fontSize", 100);
        switch (fontSize) {
            case 85:
                tv_font_size.setText("小");
                break;
            case 100:
                tv_font_size.setText("中");
                break;
            case 110:
                tv_font_size.setText("大");
                break;
            case 125:
                tv_font_size.setText("特大");
                break;
        }

    }

    @OnClick({
            R.id.img_setting_back,
            R.id.setting_btn_logout,
            R.id.rl_contact_us,
            R.id.rl_welcome_page,
            R.id.settings_rl_userinfo,
            R.id.settings_rl_font,
            R.id.rl_version_update,
            R.id.rl_cache,
            R.id.rl_privacy
    })
    @Override
    public void onClick(View view) {
        // Cases that open a screen set intent, and the single startActivity at the end runs it.
        // Cases that act directly leave it null.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.img_setting_back:
                finish();
                break;
            case R.id.settings_rl_account:
                // When logged out, the login screen is started for result with code 100, and
                // intent is reset so it is not started a second time below. onActivityResult then
                // rereads the login state.
                if (isLogined) {
                    intent = new Intent(MySettingActivity.this, AccountSettingActivity.class);
                } else {
                    ToastUtils.showMessage(this, "请您先登录");
                    intent = new Intent(MySettingActivity.this, MyUserLoginActivity.class);
                    startActivityForResult(intent, 100);
                    intent = null;
                }
                break;
            case R.id.settings_rl_font:
                intent = new Intent(MySettingActivity.this, FontSettingActivity.class);
                break;
            case R.id.settings_rl_userinfo:
                // Unlike the account row, this opens the login screen with a plain start, so no
                // result comes back to recheck login.
                if (isLogined) {
                    intent = new Intent(MySettingActivity.this, UserInfoSettingActivity.class);
                } else {
                    intent = new Intent(MySettingActivity.this, MyUserLoginActivity.class);
                    ToastUtils.showMessage(this, "请您先登录");
                }
                break;
            case R.id.setting_btn_logout:
                // Logs out of the provider named by the stored type and sets LOGINOUT as the
                // result, then clears local state. userLogout must come after the type is read,
                // since it resets that key.
                SHARE_MEDIA loginType = null;
                loginType = SHARE_MEDIA.convertToEmun(sp.getString("um_user_type", ""));
                userManager.umLogout(loginType);
                setResult(LOGINOUT);
                userLogout();
                finish();
                break;
            case R.id.rl_version_update:
                // While a download is open, the tap reopens DownloadActivity with the saved apk
                // name. Otherwise the dialog opens only after an update was found.
                if(DownloadActivity.HAS_OPEN_DOWNLOAD){
                    Intent intent_download = new Intent(MySettingActivity.this,DownloadActivity.class);
                    intent_download.putExtra("apk_name",sp.getString("latest_apk_name","")) ;
                    startActivity(intent_download);
                }else{
                    if(has_update){
                        showUpdateDialog();
                    }
                }
                break;
            case R.id.rl_welcome_page:
                intent = new Intent(MySettingActivity.this, ShowADActivity.class);
                break;
            case R.id.rl_contact_us:
                intent = new Intent(MySettingActivity.this , ContactUsActivity.class) ;
                break ;
            case R.id.rl_cache:
             if(has_cache){
                 showCompatDialog();
             }
             break;
            case R.id.rl_privacy:
                CommonWebViewActivity.startActivity(mContext,"http://203.0.113.10:8080/qxnnews/article/content/4/1.html","","");
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Builds a confirm dialog. Button 1 deletes every non-null directory in cacheFiles, drops the
     * video cache table and clears the player caches and logs. It then reruns initCache so the
     * label and has_cache update. Button 2 cancels.
     */
    private void showCompatDialog(){
        dialog = CustomDialogBuildUtil.buildInfoConfirmDialog(MySettingActivity.this, "", "是否清除缓存？", "确定", "取消", new CustomDialogBuildUtil.DialogClickListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    case 1://确定清除缓存
                        for(int j = 0 ; j < cacheFiles.size() ; j++){
                            if(cacheFiles.get(j)!= null){
                                FileUtils.deleteFile(cacheFiles.get(j).getAbsolutePath());
                            }
                        }
                        try{
                            // A failure here is only printed, and the remaining clears still run.
                            db.dropTable(VideoCacheGbxxBean.class);
                        }catch(DbException e){
                            e.printStackTrace();
                        }
                        GSYVideoManager.clearAllDefaultCache(MySettingActivity.this);
                        VideoPlayLogManager.getInstance().clear();
                        initCache() ;
                        break ;
                    case 2:
                        dialog.cancel();
                        break ;
                }
            }
        });
        dialog.show();
    }

    /**
     * Type 0 marks a forced update, which gets its own non-cancelable dialog; any other type uses
     * VersionUpdateDialog.
     */
    private void showUpdateDialog() {
        if(myVersion.getType() == 0){
            showForceUpdateDialog();
        }else{
            new VersionUpdateDialog(MySettingActivity.this,myVersion).show();
        }

    }

    /**
     * First sets has_finished_forced_update to false, which makes onKeyDown close the app on back.
     * It also saves the version to the database and ignores failures. The dialog cannot be
     * dismissed: download starts DownloadActivity, and close stops UpdateService and ends the
     * program.
     */
    private void showForceUpdateDialog(){
        sp.put("has_finished_forced_update" , false) ;
        try{
            db.save(this.myVersion);
        }catch(Exception e){
            e.printStackTrace();
        }
        dialog = CustomDialogBuildUtil.buildInfoConfirmDialog(MySettingActivity.this, "版本重大升级,请更新后使用", myVersion.getDetail(), "下载", "关闭应用", new CustomDialogBuildUtil.DialogClickListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    case 1://确定下载
                        Intent intent = new Intent(MySettingActivity.this, DownloadActivity.class);
                        intent.putExtra("down_url", myVersion.getUrl());
                        intent.putExtra("apk_name", myVersion.getVersionName());
                        // Stored so a later tap on the version row can reopen DownloadActivity
                        // with the same name.
                        sp.put("latest_apk_name" , myVersion.getVersionName());
                        startActivity(intent);
                        break;
                    case 2://退出APP
                        stopService(downloadIntent);
                        AppApplication.finishProgram();
                        break;
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reads user_id before clearing it, because the per-user push and reply counters are keyed by
     * user_id plus a suffix and reset to 0. Read-status rows are then deleted; a failure is only
     * logged.
     */
    private void userLogout() {
        String user_id = sp.getString("user_id", "");
        sp.put("isLogined", false);
        sp.put("user_id", "");
        sp.put("token", "");
        sp.put("is_save_cadre", false) ;
        sp.put(user_id + ":tuisong", 0);
        sp.put(user_id + ":huiping", 0);
        sp.put("total_score", 0);
        sp.put("um_user_type", "");
        com.pl.base.utils.SpUtils.put(this, "is_shop", false);
        com.pl.base.utils.SpUtils.put(this, "is_whk", false);
        DbUtils db = DBHelper.getInstance(MySettingActivity.this);
        try {
            db.deleteAll(ReadStatus.class);
        } catch (DbException e) {
            LogUtils.d("报料删除失败");
        }
    }

    @Override
    public void onLogoutCompelete(String msg) {
        LogUtils.w("Logout:" + msg + "suc logout");
    }

    @Override
    public void onLogoutError(String msg) {
        LogUtils.w("Logout:" + msg);
    }

    @Override
    protected String initTitleCenterString() {
        return "设置";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    /**
     * Posts the current version code with type 1. The reply's ret is divided by 100 to pick a
     * branch. For example, ret 0 to 99 gives 0 and calls setUpdata, 100 to 299 set the up-to-date
     * label, and other values do nothing. Parse errors and network failures leave the row
     * unchanged.
     */
    private void sendRequestForVersionData() {
        int versionCode = YongpaiUtils.getVersionCode(MySettingActivity.this);
        RequestParams paramsVersion = new RequestParams();
        paramsVersion.addBodyParameter("version", versionCode + "");
        paramsVersion.addBodyParameter("type", "1");
        hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/qianxinan/get_update", paramsVersion, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    VersionJson jsonData = gson.fromJson(responseInfo.result, VersionJson.class);
                    switch (Integer.parseInt(jsonData.getRet()) / 100) {
                        case 0:
                            setUpdata(jsonData.getData());
                            break;
                        case 1:
                            tv_version.setText("已是最新版本");
                            break;
                        case 2:
                            tv_version.setText("已是最新版本");
                            break;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Shows the update icon unless a download is open, and marks has_update. A null version keeps
     * any earlier myVersion.
     */
    private void setUpdata(MyVersion myVersion) {
        if(!DownloadActivity.HAS_OPEN_DOWNLOAD){
            img_version.setVisibility(View.VISIBLE);
            tv_version.setVisibility(View.INVISIBLE);
        }
        has_update = true;
        if (myVersion != null) {
            this.myVersion = myVersion;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!sp.getBoolean("has_finished_forced_update" , true)){ //false代表有强制更新没完成
                stopService(downloadIntent);
                AppApplication.finishProgram();
                return true ;
            }else{
                finish() ;
            }
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        userManager.onActivityResult(requestCode, resultCode, data);
        // 100 is the login request from the account row. Rereading login state keeps isLogined and
        // the logout button in step.
        if (requestCode == 100) {
            checkAccountSet();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the login helper store its own state alongside the activity's.
        super.onSaveInstanceState(outState);
        userManager.onSaveInstanceState(outState);
    }
}
