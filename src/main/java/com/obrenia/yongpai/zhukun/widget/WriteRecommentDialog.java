/*
 * Title-less dialog for posting a recommendation, a book name plus text, to the server. A commit
 * click shows a loading dialog, sets onCommit so repeat clicks do nothing, and POSTs the user id,
 * token, a time value, a sign over those three, then body and title. The reply's ret code divided
 * by 100 picks the outcome; the reply handler, its error branch and the failure callback all clear
 * onCommit and hide the loading dialog.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.HashMap;
import java.util.Map;

public class WriteRecommentDialog extends Dialog implements
		android.view.View.OnClickListener {
	EditText etTitle;

	EditText etContent;
	Button btn_commit;
	private LoadingDialog pd;
	private HttpUtils hu;
	private SpUtils sp;
	private Context mContext;

	public static final int COMMENT_SUCCESS = 2015110511;

	public interface OnCommitSucLinster {
		void OnSuccess();
	}

	private OnCommitSucLinster linster;

	public OnCommitSucLinster getLinster() {
		return linster;
	}

	public void setLinster(OnCommitSucLinster linster) {
		this.linster = linster;
	}

	public WriteRecommentDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public interface OnCustomDialogListener {
		public void back(String name, String password);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_write_recomment);
		// These fill et_bookname and et_content, declared at the end of the class.
		et_bookname = (EditText) findViewById(R.id.et_recomment_bookname);
		et_content = (EditText) findViewById(R.id.et_recomment_content);
		btn_commit = (Button) findViewById(R.id.btn_recomment_commit);
		btn_commit.setOnClickListener(this);
		pd = new LoadingDialog(mContext);
		// Every request gets a 10 second timeout and the user agent from YongpaiUtils.
		hu = new HttpUtils(10 * 1000, YongpaiUtils.getUserAgent(mContext));
		sp = SpUtils.getInstance(mContext);
	}

	/**
	 * Set before a request and cleared in every callback path, so a second click during a request
	 * sends nothing.
	 */
	private boolean onCommit = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recomment_commit:
			if (!onCommit) {
				pd.show();
				onCommit = true;
				et_bookname.clearFocus();
				et_content.clearFocus();
				sendRequestForCommit();
			}
			break;
		}
	}

	private void sendRequestForCommit() {
		// Both inputs are trimmed; empty text is still sent.
		String title = et_bookname.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		String userId = getUserId();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", getToken());
		// Falls back to the current time in milliseconds, as a string, when no server_time is
		// stored.
		map.put("globalDateitem",
				sp.getString("server_time", "" + System.currentTimeMillis()));
		// The sign is computed before body and title are added, so only userId, token and
		// globalDateitem go into it.
		map.put("sign", YongpaiUtils.getSign(map));
		map.put("body", content);
		map.put("title", title);

		hu.send(HttpRequest.HttpMethod.POST,
				"https://api.example/news/api/site/save_recommend",
				HttpHelper.generateParams(map), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							if (pd != null)
								pd.dismiss();
							onCommit = false;
							Gson gson = new Gson();
							MyBaseJson mj = gson.fromJson(responseInfo.result,
									MyBaseJson.class);
							// ret must be numeric; a parse failure or an empty reply lands in the
							// catch with a failure toast. Division keeps the hundreds: "0" is
							// success, "105" gives 1 (log in again), "201" gives 2 (server
							// message); 3 or more matches no case and only hides the loading
							// dialog.
							int remote_code = Integer.parseInt(mj.getRet());
							int code = remote_code / 100;
							switch (code) {
							case 0:
								// 提交成功
								ToastUtils.showMessage(mContext, "发表成功");
								if (linster != null)
									linster.OnSuccess();
								WriteRecommentDialog.this.dismiss();
								break;
							case 1:
								// 账号异常,重新登录
								TurnToLoginActivity();
								ToastUtils.showMessage(mContext,
										"账号异常,请重新登录");
								break;
							case 2:
								// 提示错误
								ToastUtils.showMessage(mContext, mj.getMsg());
								break;
							}
						} catch (Exception e) {
							onCommit = false;
							if (pd != null)
								pd.dismiss();
							ToastUtils.showMessage(mContext, "提交失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						onCommit = false;
						if (pd != null)
							pd.dismiss();

						// The toast shows the HTTP library's failure message.
						ToastUtils.showMessage(mContext, msg);
					}
				});
	}

	private void TurnToLoginActivity() {
		Intent intent = new Intent(mContext, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		mContext.startActivity(intent);
	}

	/**
	 * Token and user id default to empty strings when nothing is stored.
	 */
	private String getToken() {
		return sp.getString("token", "");
	}

	private String getUserId() {
		return sp.getString("user_id", "");
	}

	EditText et_content, et_bookname;
}
