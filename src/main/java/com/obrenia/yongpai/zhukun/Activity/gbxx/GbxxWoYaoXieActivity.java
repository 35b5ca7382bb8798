/*
 * Edits a draft post made of a title and a body. The draft is restored from SpUtils keys when the
 * screen opens, and it can be saved, cleared or published from bottom menus. onCreate builds the
 * helpers, then initData fills the fields and initView attaches a shared watcher that keeps the
 * cached title and content current and restyles the commit button. Publishing checks the input,
 * shows a confirm menu and POSTs the card number, title and body. A server flag guard blocks
 * repeat submissions. On success the draft is wiped, a local "gbxxwx.refresh" broadcast is sent
 * and the screen closes.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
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

public class GbxxWoYaoXieActivity extends Activity implements View.OnClickListener{

    protected BitmapUtils bu;
    protected SpUtils sp;
    protected DbUtils db;
    protected LoadingDialog pd;
    private HttpUtils httpUtils;
    private PageCache pageCache;
    ExecutorService threadService ;
   
    @ViewInject(R.id.gbxx_wx_img_back)
    private ImageView gbxx_wx_img_back;
    @ViewInject(R.id.btn_commit)
    private Button btn_commit;
    
    @ViewInject(R.id.gbxx_wx_title_et)
    private EditText gbxx_wx_title_et;
    @ViewInject(R.id.gbxx_wx_content_et)
    private EditText gbxx_wx_content_et;
    
    private String title;
    private String content;
    
    /**
     * Set true when a publish request starts and reset to false in both callbacks, so taps on
     * publish while a request is pending are ignored.
     */
    private boolean onCommit = false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbxx_woxie_edit);
        ViewUtils.inject(this);
       
        pd = new LoadingDialog(this);
        sp = SpUtils.getInstance(this);
        db = DBHelper.getInstance(this);
        
        
        bu = new BitmapUtils(this);
        bu.configThreadPoolSize(5);
        threadService = Executors.newSingleThreadExecutor();
        pageCache = PageCache.getInstance(this, "gbxx_woxie_wenzhang");
       
        // Requests made through this client time out after 10 * 1000 = 10,000 ms and carry the
        // app's user agent.
        httpUtils = new HttpUtils(10 * 1000, YongpaiUtils.getUserAgent(this));
        
        // initData must come first: its setText calls run before the watcher exists, so they fire
        // no callbacks, and title and content are already non-null when initBtnCommitView reads
        // them.
        initData();
        initView();
    }

    private void initView() {
        
        // Both trimmed values are re-read here, so a change to either field refreshes both
        // cached values.
        TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				title = gbxx_wx_title_et.getText().toString().trim();
		    	content = gbxx_wx_content_et.getText().toString().trim();
		    	initBtnCommitView();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
        gbxx_wx_title_et.addTextChangedListener(watcher);
        gbxx_wx_content_et.addTextChangedListener(watcher);
    }

    private void initData() {
    	// A missing key yields "", so a first visit opens with empty fields. Saved values were
    	// trimmed when they were stored.
    	title = sp.getString("gbxx_wx_title", "");
    	gbxx_wx_title_et.setText(title);
    	content = sp.getString("gbxx_wx_content", "");
    	gbxx_wx_content_et.setText(content);
    	initBtnCommitView();
    }
    
    /**
     * Picks the active drawable only when the trimmed title is non-empty and the trimmed body has
     * at least 30 characters. For example, title "A" with a 29-character body gets the dimmed
     * drawable, and with 30 characters the active one.
     */
    private void initBtnCommitView(){
    	if(title.length() > 0 && content.length() >= 30){
    		if(title.length() <= 0 || content.length() < 30){
        		btn_commit.setBackgroundDrawable(getResources().getDrawable(R.drawable.gbxx_publishicon_d));
        	}else{
        		btn_commit.setBackgroundDrawable(getResources().getDrawable(R.drawable.gbxx_publishicon_n));
        	}
    	}else{
    		btn_commit.setBackgroundDrawable(getResources().getDrawable(R.drawable.gbxx_publishicon_d));
    	}
    }

    @Override
    @OnClick({R.id.gbxx_wx_img_back,R.id.btn_commit})
    public void onClick(View v) {
        // This handler is bound by the @OnClick annotation when ViewUtils.inject runs in onCreate.
        switch (v.getId()) {
        case R.id.gbxx_wx_img_back:
        	hideInput();
        	showBottomMenuForBack();
            break;
        case R.id.btn_commit:
        	hideInput();
        	// Uses the same rule as initBtnCommitView on the cached trimmed values, so a dimmed
        	// button still responds but only shows the hint toast.
        	if(title.length() <= 0 || content.length() < 30){
        		ToastUtils.showMessage(this, "必须填写标题，且正文不能少于30个字");
        	}else{
        		showBottomMenuForCommt();
        	}
            break;
        default:
            break;
        }
    }
    
    /**
     * getCurrentFocus can return null when no view has focus, and then nothing is hidden. Any
     * exception is only printed, so the menu that follows still opens.
     */
    private void hideInput(){
    	try{
	    	//隐藏输入法
			View view = getCurrentFocus();
			if (view != null) {
				IBinder windowToken = view.getWindowToken();
				if (windowToken != null) {
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Save writes the current trimmed text under the keys initData reads, so reopening the screen
     * restores it. Clear empties both fields and both keys. Either choice closes the screen.
     */
    private void showBottomMenuForBack(){
  	  MenuBottomView popView = new MenuBottomView(GbxxWoYaoXieActivity.this,
      		  "保存文章","清空内容");
      popView.show();
      popView.tvsave.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
        	  //保存功能
        	  title = gbxx_wx_title_et.getText().toString().trim();
    		  content = gbxx_wx_content_et.getText().toString().trim();
        	  sp.put("gbxx_wx_title", title);
			  sp.put("gbxx_wx_content", content);
			  finish();
          }
      });
      popView.tvclear.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
        	  //清空功能
        	  gbxx_wx_title_et.setText("");
        	  gbxx_wx_content_et.setText("");
        	  
        	  sp.put("gbxx_wx_title", "");
    		  sp.put("gbxx_wx_content", "");
			  finish();
          }
      });
    }
    
    /**
     * The first menu item has an empty label and a listener that does nothing, so only the second
     * item starts a publish.
     */
    private void showBottomMenuForCommt(){
    	  MenuBottomView popView = new MenuBottomView(GbxxWoYaoXieActivity.this,
        		  "","发布");
        popView.show();
        popView.tvsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        popView.tvclear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	//发表功能
            	if(!onCommit){
            		pd.show();
            		onCommit = true;
            		gbxx_wx_title_et.clearFocus();
            		gbxx_wx_content_et.clearFocus();
            		sendRequestForCommit();
            	}
            }
        });
      }
    
    
    private void sendRequestForCommit() {

		String card_id;

		// The card number comes from the "gbxx_card_no" preference and is sent as "cardid". If it
		// was never stored, an empty string is sent.
		card_id = sp.getString("gbxx_card_no", "");

		// The fields are read again at send time rather than trusting the cached values.
		title = gbxx_wx_title_et.getText().toString().trim();
		content = gbxx_wx_content_et.getText().toString().trim();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cardid", card_id);
		map.put("title", title);
		map.put("content", content);

		// The map is turned into POST parameters by HttpHelper. The callback reports either a
		// parsed reply or a transport failure.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.nbstudy.gov.cn/it2/IN_WS.jsp",
				HttpHelper.generateParams(map),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The dialog is closed and the flag reset before parsing, so an
							// unparsable reply still leaves the screen usable.
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}

							onCommit = false;

							MyBaseJson json = new Gson().fromJson(
									responseInfo.result, MyBaseJson.class);
							// The ret code is grouped by hundreds: "0" to "99" give 0 (success),
							// "101" gives 1 (login), "205" gives 2 (server message). A non-numeric
							// ret makes parseInt throw, and the catch below shows a generic
							// failure message.
							switch (Integer.parseInt(json.getRet()) / 100) {
							case 0:// 成功
								ToastUtils.showMessage(GbxxWoYaoXieActivity.this, "发表成功");
								//清空
								gbxx_wx_title_et.setText("");
					        	gbxx_wx_content_et.setText("");
					        	
					        	sp.put("gbxx_wx_title", "");
					    		sp.put("gbxx_wx_content", "");
					    		
					    		Intent intent = new Intent();
			                    intent.setAction("gbxxwx.refresh");
			                    LocalBroadcastManager.getInstance(GbxxWoYaoXieActivity.this).sendBroadcast(intent);
			                    
			                    finish();
								break;
							case 1:
								// Opens login without finishing, so the typed text stays in the
								// fields for a retry after signing in.
								TurnToLoginActivity();
								ToastUtils.showMessage(
										GbxxWoYaoXieActivity.this,
										"账号异常,请重新登录");
								break;
							// Codes in the 200s, like any other code outside 0 to 199, show the
							// server's own message.
							case 2:
								ToastUtils.showMessage(GbxxWoYaoXieActivity.this,
										json.getMsg());
								break;
							default:
								ToastUtils.showMessage(GbxxWoYaoXieActivity.this,
										json.getMsg());
								break;
							}
						} catch (Exception e) {
							ToastUtils.showMessage(GbxxWoYaoXieActivity.this, "发表失败");

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// On a transport failure the flag is cleared and the library's message is
						// shown, so the user can publish again.
						onCommit = false;

						if (pd != null) {
							pd.dismiss();
						}

						ToastUtils.showMessage(GbxxWoYaoXieActivity.this, msg);

					}
				});

	}
    
    private void TurnToLoginActivity() {

		// Passes true as "invoke_by_other_activity" to the login screen. This activity is not
		// finished here.
		Intent intent = new Intent(GbxxWoYaoXieActivity.this,
				MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		GbxxWoYaoXieActivity.this.startActivity(intent);

	}
}
