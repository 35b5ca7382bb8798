/*
 * Lets a user edit nickname, true name, sex, a one-time invite code and an avatar, then posts them
 * to a profile update endpoint. initUserData loads the stored values from sp into the views and
 * starts a background probe of the avatar URL, whose result reaches the main thread through
 * handler. An avatar change runs as a chain: selectPhoto, then a crop through onActivityResult and
 * startPhotoZoom, then setPicToView saving the bitmap, then uploadImageFile, whose
 * onUploadCompelete callback replaces imageUrl. Commit sends the fields and imageUrl through
 * sendRequest. Only a zero ret writes them back to sp and closes the screen.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.BeanJson.LoginJson;
import com.obrenia.yongpai.zhukun.Helper.FileUploadHelp;
import com.obrenia.yongpai.zhukun.Helper.ImageHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.umeng.socialize.utils.Log;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener,FileUploadHelp.OnUploadListener {

    @ViewInject(R.id.btn_setting_commit)
    private Button btn_commit;
    @ViewInject(R.id.et_setting_invite_code)
    private EditText et_invite_code;
    @ViewInject(R.id.et_setting_nickname)
    private EditText et_nickname;
    @ViewInject(R.id.et_setting_true_name)
    private EditText et_true_name;
    @ViewInject(R.id.img_sex_man)
    private ImageView img_man;
    @ViewInject(R.id.img_sex_woman)
    private ImageView img_woman;
    @ViewInject(R.id.img_setting_icon)
    private CircleImageView img_icon;
    @ViewInject(R.id.ll_sex_man)
    private LinearLayout ll_man;
    @ViewInject(R.id.ll_sex_woman)
    private LinearLayout ll_woman;
    @ViewInject(R.id.rl_update_password)
    private RelativeLayout rl_update_password;
    @ViewInject(R.id.tv_setting_invite_code)
    private TextView tv_invite_code;
    @ViewInject(R.id.upload_text)
    private TextView btn_upload_text;

    /**
     * Working copies of the profile; the edit fields are read into them only at commit.
     */
    private String nickname;
    private String truename;
    private String inviteCode;
    /**
     * 1 shows the man icon as selected and 0 the woman icon; the same integer is sent to the
     * server and stored.
     */
    private int    sex;
    private String username;
    private String imageUrl;
    /**
     * An empty value marks an account whose password can be changed here.
     */
    private String loginType;

    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;

    private boolean has_change_invite_code = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account_new);
        ViewUtils.inject(this);
        // The update request uses a ten-second timeout and the app's user agent.
        httpUtils = new HttpUtils(10000, YongpaiUtils.getUserAgent(this));
        bitmapUtils = new BitmapUtils(this);
        initUserData();
    }

    private void initUserData(){
        // A missing stored sex defaults to 1. Only the chosen icon is replaced here; the other
        // keeps its layout image.
        sex = sp.getInt("user_sex",1);
        if(sex == 1){
            img_man.setImageResource(R.drawable.man_p);
        }else{
            img_woman.setImageResource(R.drawable.woman_p);
        }
        nickname = sp.getString("user_nickname","");
        et_nickname.setText(nickname);
        truename = sp.getString("true_name","");
        et_true_name.setText(truename);
        inviteCode = sp.getString("otherRecommendCode","");
        // With no stored code, the edit field stays visible so the user can enter one. With a
        // stored code, the edit field is hidden and the code is shown as text. The edit field is
        // still filled in that case, so sendRequest resends the same value.
        if(inviteCode.equals("")){
            tv_invite_code.setVisibility(TextView.GONE);
            tv_invite_code.setText(inviteCode);
        }else {
            et_invite_code.setVisibility(EditText.GONE);
            tv_invite_code.setText(inviteCode);
            et_invite_code.setText(inviteCode);
        }
        username = sp.getString("accountId","");
        imageUrl = sp.getString("user_image_url","");
        // The probe thread reads imageUrl, so it must be started after imageUrl is set just above.
        TestImageUrlConnectAndDisPlayUserImage();
        loginType = sp.getString("um_user_type","");
        // An empty um_user_type shows the password row; any other value hides it.
        if (loginType.equals("")) {
            rl_update_password.setVisibility(RelativeLayout.VISIBLE);
        } else {
            rl_update_password.setVisibility(RelativeLayout.GONE);
        }

        // Round-trips a fixed string through encrypt1 and decrypt1 and logs both results. Any
        // failure is printed and does not stop loading the screen.
        try{
            byte[] b = encrypt1("1498704484000","YOUR_AES_KEY_16B");
            Log.v("asdasdasd",new String(b));

            byte[] cde = decrypt1(b,"YOUR_AES_KEY_16B");
            Log.v("asdasdasd1", new String(cde));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The key bytes come from password in the platform default charset, and the content is
     * encrypted as UTF-8 bytes. Any cipher error is thrown to the caller.
     */
    private static byte[] encrypt1(String content,String password) throws Exception{
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES/CBC/PKCS5PADDING");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] result = cipher.doFinal(content.getBytes("UTF-8"));
        return result;
    }

    /**
     * Reverses encrypt1 using the same password. doFinal throws if the content was not produced
     * with that key.
     */
    private static byte[] decrypt1(byte[] content,String password) throws Exception {
        SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES/CBC/PKCS5PADDING");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] result = cipher.doFinal(content);
        return result;
    }

    /**
     * This Handler is created with the activity on the main thread, so handleMessage can touch the
     * views. what URL_IMAGE shows imageUrl and what LOCAL_IMAGE shows the default icon.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            switch (msg.what){
                case URL_IMAGE:
                    bitmapUtils.display(img_icon, imageUrl);
                    break;
                case LOCAL_IMAGE:
                    img_icon.setImageResource(R.drawable.user);
                    break;
            }
        }
    };

    private void TestImageUrlConnectAndDisPlayUserImage(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Opening the input stream is the reachability test. A malformed or empty
                // imageUrl, an I/O error, or a read taking longer than 5000 ms all land in the
                // catch and select the default icon.
                Message msg = new Message();
                try{
                    URL url = new URL(imageUrl);
                    URLConnection connection = url.openConnection();
                    connection.setReadTimeout(5000);
                    connection.getInputStream().close();
                    msg.what=URL_IMAGE;
                }catch (Exception e){
                    e.printStackTrace();
                    msg.what=LOCAL_IMAGE;
                }
                // The message is sent from the worker thread; handler runs it on the main thread,
                // where views may be changed.
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    @OnClick({R.id.rl_qr, 2131296561, R.id.img_setting_icon, R.id.ll_sex_man, R.id.ll_sex_woman,
            R.id.tv_setting_invite_code, 2131296562, 2131296560, R.id.btn_setting_commit,
            R.id.rl_update_password})
    public void onClick(View v) {
        // Ids listed in @OnClick that have no case here do nothing.
        switch (v.getId()){
            case R.id.btn_setting_commit:
                // The dialog is shown only after validation passes; both request callbacks dismiss
                // it.
                if(checkEdit()){
                    pd.setDialogText("提交中");
                    pd.show();
                    sendRequest();
                }
                break;
            case R.id.ll_sex_man:
                // The sex handlers act only when the choice actually changes.
                if(sex==0){
                    sex = 1;
                    changeSexIcon();
                }
                break;
            case R.id.rl_qr:
                startActivity(new Intent(this,RQActivity.class));
                break;
            case R.id.rl_update_password:
                startActivity(new Intent(this,UpdatePasswordActivity.class));
                break;
            case R.id.ll_sex_woman:
                if(sex==1){
                    sex = 0;
                    changeSexIcon();
                }
                break;
            case R.id.img_setting_icon:
                selectPhoto();
                break;
            case R.id.tv_setting_invite_code:
                // Only reachable when a stored code exists, because the text view is hidden
                // otherwise.
                ToastUtils.showMessage(this,"邀请码只能填一次");
                break;
        }
    }

    /**
     * Only the nickname is required; true name and invite code may be empty.
     */
    private boolean checkEdit(){
        boolean result = true;
        if(TextUtils.isEmpty(et_nickname.getText().toString())){
            ToastUtils.showMessage(this,"昵称不能为空！");
            result = false;
        }
        return result;
    }

    private void selectPhoto(){
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The pick result comes back to onActivityResult under SELECT_IMG.
        startActivityForResult(intent, SELECT_IMG);
    }

    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a square 150 × 150 image returned inline in the "data"
        // extra, which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, SCALE_IMG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
            case SELECT_IMG:
                // Only an accepted pick starts cropping; a cancelled pick is skipped by the
                // resultCode check.
                if (resultCode == RESULT_OK) {
                    Uri myUri = intent.getData();
                    startPhotoZoom(myUri);
                }
                break;
            case SCALE_IMG:
                // The crop result is checked only for a null intent, not for resultCode.
                if (intent != null) {
                    setPicToView(intent);
                }
                break;
        }
        // super is called after handling, for every request code.
        super.onActivityResult(requestCode, resultCode, intent);
    }


    private void alert() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您选择的不是有效的图片")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        picPath = null;
                    }
                }).create();
        dialog.show();
    }

    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            // This is the inline bitmap requested by return-data in startPhotoZoom.
            Bitmap photo = bundle.getParcelable("data");
            img_icon.setImageBitmap(photo);
            SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
            // The file name is user_icon, then ten digits for month, day, hour, minute and second,
            // then .jpg, so two crops within the same second share a name. newPath and TIME_NOW
            // are static and therefore shared between instances.
            TIME_NOW = (sdf.format(new Date(System.currentTimeMillis())));
            newPath = SAVE_PATH+"/"+SAVE_NAME + TIME_NOW + FILE_BACK;
            ImageHelper.saveToPathWithBitmap(photo, newPath);
            File file=new File(newPath);//将要保存图片的路径
            // The upload reads newPath on its own thread, after the save above has returned.
            uploadImageFile();
        }
    }
    //发送请求
    private void sendRequest(){
        // All fields are read at commit time and sent even if unchanged.
        nickname = et_nickname.getText().toString();
        truename = et_true_name.getText().toString();
        inviteCode = et_invite_code.getText().toString();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName",username);
        params.addBodyParameter("nickName",nickname);
        params.addBodyParameter("trueName",truename);
        params.addBodyParameter("sex",""+sex);
        params.addBodyParameter("otherRecommendcode",inviteCode);
        // An empty string is sent when no token is stored.
        params.addBodyParameter("token",getToken());
        // A new avatar is included only if its upload finished and updated imageUrl before commit.
        params.addBodyParameter("icon",getIconUrl());
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/qianxinan/info_update",params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Dismissing is wrapped so that a failure closing the dialog does not stop
                    // parsing.
                    pd.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    Gson gson = new Gson();
                    LoginJson loginJson = gson.fromJson(responseInfo.result, LoginJson.class);
                    // A non-numeric or missing ret lands in the catch, which toasts the exception
                    // message.
                    if(Integer.parseInt(loginJson.getRet()) ==0){
                        ToastUtils.showMessage(AccountSettingActivity.this,"修改成功");
                        // Values are persisted only on success; on failure the server msg is
                        // toasted when present.
                        refreshPersonalCenterInfo();
                    }else{
                        if(loginJson.getMsg()!=null)
                            ToastUtils.showMessage(AccountSettingActivity.this,loginJson.getMsg());
                    }
                }catch (Exception e){
                    ToastUtils.showMessage(AccountSettingActivity.this,e.getMessage());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                try {
                    pd.dismiss();
                }catch (Exception e1){}
                ToastUtils.showMessage(AccountSettingActivity.this,R.string.toast_error_connect);
            }
        });
    }

    @Override
    public void onUploadCompelete(List<String> paths) {
        // The first uploaded path becomes the new avatar URL; an empty list throws here.
        String path = paths.get(0);
        imageUrl = path;
    }

    @Override
    public void onUploadError(String error) {

    }

    private void refreshPersonalCenterInfo(){
        // Writes the same keys initUserData reads, so reopening the screen shows the committed
        // values.
        sp.put("user_nickname",nickname);
        sp.put("true_name",truename);
        sp.put("user_sex",sex);
        sp.put("otherRecommendCode",inviteCode);
        sp.put("user_image_url",imageUrl);
        finish();
    }

    private String getIconUrl(){
        return imageUrl;
    }

    private String getToken(){
        return sp.getString("token","");
    }

    private void changeSexIcon(){
        // Both icons are set each time so exactly one appears selected.
        if(sex==0){
            img_woman.setImageResource(R.drawable.woman_p);
            img_man.setImageResource(R.drawable.man_n);
        }else{
            img_woman.setImageResource(R.drawable.woman_n);
            img_man.setImageResource(R.drawable.man_p);
        }
    }

    private Uri imageUri;

    @Override
    protected String initTitleCenterString() {
        return "账号设置";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    private String picPath = null;

    /**
     * The upload runs off the main thread; its result arrives through this activity's
     * onUploadCompelete or onUploadError.
     */
    private void uploadImageFile(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUploadHelp help = new FileUploadHelp();
                help.setmOnUploadListener(AccountSettingActivity.this);
                help.upload(AccountSettingActivity.this,requestURL,newPath,null);
            }
        }).start();
    }
    /**
     * what codes handled by handler.
     */
    public static final int URL_IMAGE=1;
    public static final int LOCAL_IMAGE=2;
    /**
     * Request codes that let onActivityResult tell the pick and crop results apart.
     */
    public static final int SELECT_IMG=1113;
    public static final int SCALE_IMG=1114;
    public static String newPath;
    public static String TIME_NOW;
    private String requestURL="http://203.0.113.10:8080/FileServer/servlet/UploadFile";
    public  static final String SAVE_NAME ="user_icon";
    public  static final String FILE_BACK =".jpg";
    /**
     * Directory used in newPath for saved avatar files.
     */
    public static final String SAVE_PATH="/qianxinan/temp";
}
