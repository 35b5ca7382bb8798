/*
 * Lets the user write a comment on a video and post it to the server. The commit and cancel rows
 * both call onClick, which either closes the screen or runs sendRequestForCommit. That method
 * checks the text, builds a signed parameter map from the intent extras and stored login values,
 * and posts it. The response code, grouped by hundreds, chooses between opening the comment list,
 * showing the server's message, or sending the user to login.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

public class WriteCommentActivity extends Activity implements
		View.OnClickListener {
	@ViewInject(R.id.et_write_comment_content)
	EditText et_content;

	private LoadingDialog pd;
	public static final int COMMENT_SUCCESS=2015110511;
	private HttpUtils hu;
	private SpUtils sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_write_comment);
		ViewUtils.inject(this);
		pd = new LoadingDialog(this);
		hu = new HttpUtils(10000,
				YongpaiUtils.getUserAgent(this));
		sp=SpUtils.getInstance(this);
	}



	/**
	 * ViewUtils.inject in onCreate registers this method as the click handler for both the commit
	 * and the cancel rows.
	 */
	@OnClick({R.id.rl_write_comment_commit, R.id.rl_write_comment_cancle })

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_write_comment_commit:
			// This dialog's text is replaced in sendRequestForCommit, or the dialog is dismissed
			// there when the text is empty.
			pd.setDialogText("正在发布");
			pd.show();
			sendRequestForCommit();
			break;
		case R.id.rl_write_comment_cancle:
			finish();
			break;
		}
	}

	private void sendRequestForCommit() {
		String content = et_content.getText().toString().trim();
		Log.d("Tag", content);
		// The content is trimmed first, so input of only spaces counts as empty, and the dialog
		// opened by onClick must be dismissed before returning.
		if (content.length() < 1) {
			ToastUtils.showMessage(this, "您还未填写评论");
			if (pd != null) {
				pd.dismiss();
			}
			return;
		}
		String user_id = getUserId_2();
		String deviceId = getDeviceId_2();
		Map<String, String> map = new HashMap<String, String>();
		map.put("newsId", getVideoId());
		map.put("userId", user_id);
		map.put("deviceId", deviceId);
		map.put("token", getToken());
		// Uses the server time stored under server_time, or the device clock in milliseconds when
		// none is stored.
		map.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
		// The sign covers only the five entries present at this point; content and title are added
		// after it and are not part of it.
		map.put("sign", YongpaiUtils.getSign(map));
		map.put("content", content);
		map.put("title", getVideoTitle());
		pd.setDialogText("正在提交");
		pd.show();
		hu.send(HttpRequest.HttpMethod.POST,
				"http://api.example/news/api/qianxinan/add_video_comments",
				HttpHelper.generateParams(map), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// Dismissed before parsing, so the dialog is closed even when parsing
							// throws and the catch below runs.
							pd.dismiss();
							MyBaseJson json = new Gson().fromJson(arg0.result,
									MyBaseJson.class);
							// The ret code is grouped by hundreds: ret "302" gives 3 and sends the
							// user to login, while "0" to "99" give 0 and count as success. Groups
							// with no case show nothing.
							switch (Integer.parseInt(json.getRet())/100) {
							case 0:
								ToastUtils.showMessage(getApplication(),
										"评论成功");
								CommentV2Activity.starAction(WriteCommentActivity.this, "video_title"+getVideoTitle()+"video_id"+getVideoId(),true);
								finish();
								break;
							case 5:
								ToastUtils.showMessage(WriteCommentActivity.this,
										json.getMsg());
								break;
							case 3:
								TurnToLoginActivity();
								ToastUtils.showMessage(WriteCommentActivity.this,
										"账号异常,请重新登陆");
								break;
							case 1:
							case 2:
								ToastUtils.showMessage(WriteCommentActivity.this,
										json.getMsg());
								break;
							}

						} catch (Exception e) {
							ToastUtils.showMessage(WriteCommentActivity.this,
									"评论失败，请再次尝试");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						pd.dismiss();
						ToastUtils.showMessage(WriteCommentActivity.this,
								"评论失败，请再次尝试");

					}
				});

	}

	private String getVideoTitle() {
		return getIntent().getStringExtra("Video_title");
	}

	private String getToken() {
		return sp.getString("token", "");
	}

	private String getDeviceId_2() {
		return YongpaiUtils.getDeviceId(this);
	}

	private String getUserId_2() {
		return sp.getString("user_id", "");
	}

	public String getVideoId() {
		return getIntent().getStringExtra("Video_id");
	}

	private void TurnToLoginActivity() {

		Intent intent = new Intent(this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		startActivityForResult(intent, MyUserLoginActivity.LOGIN);
	}
}
