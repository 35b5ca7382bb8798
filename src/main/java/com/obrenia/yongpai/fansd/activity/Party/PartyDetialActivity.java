/*
 * Shows one party's detail page in a WebView, with a sign-up button that depends on the party's
 * status. The data comes either from intent extras, which go straight to initView, or, for a deep
 * link, from a POST to the party_detail endpoint whose response fills the same fields before
 * initView runs. A deep link opened by a logged-out user goes through the login screen first.
 * initView shows a loading dialog, sets up the button and loads the page, and the WebView client
 * dismisses the dialog when loading finishes.
 */
package com.obrenia.yongpai.fansd.activity.Party;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.PartyData;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.FontSizeActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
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

/**
 * 活动详情页
 */
public class PartyDetialActivity extends Activity {

    private  Activity activity;//此类所对应的activity
    /**
     * Request code for the login screen opened by a deep link; the returning result is matched by
     * resultCode, not by this value.
     */
    private final static int LOGIN = 20170724;//登陆

    private  LoadingDialog loadingDialog;
    /**
     * Percent value passed to WebSettings.setTextZoom; 100 means unscaled text.
     */
    private int initTextSize = 100;//个人中心部分-字体大小-默认字体大小
    /**
     * Intent extra keys shared with callers that open this screen and with the join screen it
     * opens.
     */
    public  static final  String BMDETIALURL="partydetialurl";
    public  static final  String BMSTATUS ="status" ;
    public  static final  String BMID = "BMID";
    public  static final  String PRODUCTNAME = "productName";
    public  static final  String HDID="hdId";
    public  static final  String MONEY = "money";

    /**
     * One of the PartyUtil.BMSTATUS_* values; getIntExtra yields 0 when the extra is missing.
     */
    private int status;
    private String partyDetialURL;
    private String productName; //产品名称
    private String hdId; //团屯id
    private String bmId;   //报名id
    private String money;  //费用
    private HttpUtils httpUtils;
    private SpUtils spUtils;

    @ViewInject(R.id.bm_webview)
    private WebView webView;
    @ViewInject(R.id.bm_btn_info)
    private TextView bm_btn;
    @ViewInject(R.id.bminfo_back)
    private LinearLayout bm_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baominginfo);
        // Injection must run before getDataFromIntent, which may call initView and use bm_btn,
        // webView and bm_back.
        ViewUtils.inject(this);
        activity = this;
        // spUtils and httpUtils must exist before getDataFromIntent, because the deep-link path
        // reads the login flag and may send a request straight away.
        spUtils =SpUtils.getInstance(this);
        httpUtils = new HttpUtils();
        getDataFromIntent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode and ignores requestCode, so any child screen that returns LOGIN_SUC
        // triggers a reload.
        switch (resultCode) {
            case MyUserLoginActivity.LOGIN_SUC:
                requestDetail(hdId);
                break;
            // Comes back from the join or pay screen, both launched with this same value as
            // request code; this screen passes it on to its own caller and closes.
            case 19982:
                setResult(19982);
                finish();
                break;
            case FontSizeActivity.RESULTCODE_SUCCESS:
                // showWebView reads fontSize again, and initView reloads the page so the new zoom
                // takes effect, with the loading dialog showing until the load finishes.
                initTextSize = spUtils.getInt("fontSize", 100);
                initView();
                break;
            default:
                break;
        }
    }

    /**
     * Needs status, partyDetialURL and the product fields set first. Each call re-attaches the
     * listener for the two clickable states and reloads the page.
     */
    private void initView() {

        // Shown before the page loads and dismissed only by onPageFinished in showWebView.
        showLoadingDialog();

        switch(status){
            case PartyUtil.BMSTATUS_UNSTART:
                bm_btn.setBackgroundResource(R.drawable.border_graybg);
                bm_btn.setText("未开始");
                bm_btn.setOnClickListener(null);
                break;
            case PartyUtil.BMSTATUS_NORMAL:
                bm_btn.setBackgroundResource(R.drawable.border_redbg);
                bm_btn.setText("立即报名");
                bm_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the product name, party id and fee to the join screen; its result
                        // returns through the shared code handled in onActivityResult.
                        Intent intent = new Intent(activity,PartyJoinInfoCommitActivity.class);
                        intent.putExtra(PRODUCTNAME,productName);
                        intent.putExtra(HDID,hdId);
                        intent.putExtra(MONEY,money);
                        startActivityForResult(intent,19982);
                    }
                });
                break;
            case PartyUtil.BMSTATUS_END:
                bm_btn.setBackgroundResource(R.drawable.border_graybg);
                bm_btn.setText("报名结束");
                break;
            case PartyUtil.BMSTATUS_DOEN:
                bm_btn.setBackgroundResource(R.drawable.border_graybg);
                bm_btn.setText("已报名");
                break;
            case PartyUtil.BMSTATUS_FULL:
                bm_btn.setBackgroundResource(R.drawable.border_graybg);
                bm_btn.setText("已满员");
                break;
            case PartyUtil.BMSTATUS_UNPAYED:
                bm_btn.setBackgroundResource(R.drawable.border_redbg);
                bm_btn.setText("待支付");
                bm_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pay screen gets the lower-case literal keys "productname" and "bmid"
                        // instead of the PRODUCTNAME and BMID constants, plus the fee under MONEY.
                        Intent intent = new Intent(activity, PayWayActivity.class);
                        intent.putExtra("productname", productName);//产品名字
                        intent.putExtra(MONEY,money); //费用
                        intent.putExtra("bmid", bmId);//报名ID
                        startActivityForResult(intent, 19982);
                    }
                });
                break;

        }

        // The page is loaded only after the button is configured; the back control just closes the
        // screen.
        showWebView();
        bm_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * With ISDEEPLINK true, only the ID extra is read and every other field arrives later from
     * requestDetail. Otherwise every field is read from the extras and the view is built at once.
     */
    public void getDataFromIntent() {
        Intent intent = getIntent();

        if(intent.getBooleanExtra("ISDEEPLINK",false)){
            hdId = intent.getStringExtra("ID");
            // A logged-out user is sent to login first. initView does not run until that login
            // returns LOGIN_SUC and the detail request succeeds, so the button and page stay unset
            // until then.
            if(spUtils.getBoolean("isLogined", false)){
                requestDetail(hdId);
            }else{
                Intent intents = new Intent(this,MyUserLoginActivity.class);
                startActivityForResult(intents,LOGIN);
            }
        }else{
            status =  intent.getIntExtra(BMSTATUS, 0);
            partyDetialURL = intent.getStringExtra(BMDETIALURL);
            productName = intent.getStringExtra(PRODUCTNAME);
            hdId = intent.getStringExtra(HDID);
            bmId = intent.getStringExtra(BMID);
            money = intent.getStringExtra(MONEY); //费用
            initView();
        }
    }
    /**
     * POSTs the stored user id (an empty string if there is none) and the party id. On success it
     * copies status, page URL, title, sign-up id and fee into the fields and calls initView; hdId
     * itself is not overwritten.
     */
    private void requestDetail(String hdid){
        StringBuffer url = new StringBuffer();
        url.append("http://api.example/news/api/app")
                .append("/party_detail");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",spUtils.getString("user_id",""));
        params.addBodyParameter("id",hdid);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url.toString(),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ResultJson<PartyData> resultJson;
                        try {
                            // The TypeToken keeps the generic PartyData argument so Gson can build
                            // the nested data object.
                            resultJson = new Gson().fromJson(responseInfo.result,new TypeToken<ResultJson<PartyData>>(){}.getType());
                        } catch (JsonParseException e) {
                            resultJson = null;
                        }
                        // A malformed body or missing data goes to this callback's own onFailure,
                        // so the user sees the same toast as for a network error.
                        if (resultJson == null || resultJson.getData() == null) {
                            onFailure(null, responseInfo.result);
                            return;
                        }
                        status = resultJson.getData().getBaomingStatus();
                        partyDetialURL = resultJson.getData().getDetailUrl();

                        productName = resultJson.getData().getTitle();
                        // String.valueOf converts the returned id and fee into the string form
                        // that the button intents carry.
                        bmId =String.valueOf( resultJson.getData().getBmId());
                        money = String.valueOf(resultJson.getData().getMoney()); //费用
                        initView();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Only shows a toast: the screen stays as it was and the request is not
                        // retried.
                        Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        initTextSize = spUtils.getInt("fontSize", 100);
        // setTextZoom exists only from API 14, so older devices keep the default text size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            webSettings.setTextZoom(initTextSize);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops any link tap from navigating inside this WebView, so only
                // the detail URL is ever loaded.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading whenever the certificate check fails.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                shutupLoadingDialog();
            }
        });

        // partyDetialURL must already be set here, either from the extras or from the detail
        // response.
        webView.loadUrl(partyDetialURL);
    }


    private void showLoadingDialog(){
        initLoadingDialog();
        loadingDialog.show();
    }
    /**
     * Creates the dialog once and then reuses it; a dialog that is still showing is dismissed
     * first, so the show call in showLoadingDialog starts fresh.
     */
    private void initLoadingDialog(){
        if(loadingDialog == null){
            loadingDialog =  new LoadingDialog(PartyDetialActivity.this);
        }else{
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
        loadingDialog.setDialogText("正在加载网页...");
    }

    private void shutupLoadingDialog(){
        if(loadingDialog != null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }


    /**
     * The font screen's result is matched by FontSizeActivity.RESULTCODE_SUCCESS, not by this request code.
     */
    public static final int SETFONTSIZI = 1202; //设置字体大小页面的请求码
    @OnClick(R.id.change_text_size)
    public void changeTextSize(View v){
        openFontSizeActivity();
    }
    /**
     * 跳转到 【设置字体大小】页面
     */
    private void openFontSizeActivity(){
        Intent intent=new Intent(PartyDetialActivity.this, FontSizeActivity.class);
        startActivityForResult(intent, SETFONTSIZI);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing child views and destroying the WebView releases its resources once the screen
        // is gone.
        if(webView != null){
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
