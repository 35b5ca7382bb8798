/*
 * Shows one recommended post fetched by id from the server, with its like count, a like toggle, a
 * short list of hot comments and a panel for writing a comment. onCreate builds the HTTP client,
 * preferences, local database and input manager before initData reads the post id and starts the
 * detail request, whose success fills the text views, the like state and the comment rows. Liking
 * updates the icon and count at once, then posts to the server, rolling both back on failure and
 * storing the final state per user and post in the local database. Submitting a comment signs a
 * parameter map built from the stored user id, device id, token and server time before posting it.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.BeanJson.RecommendJson;
import com.obrenia.yongpai.zhukun.Model.GbRecomment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.adapter.CommentV2Adapter;
import com.obrenia.yongpai.zhukun.adapter.CommentViewHolder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我荐详情预览，含点赞与评论
 */
public class GbxxWojianYulanActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra key the caller must set to the post id; initData copies it into wojianId, which
	 * every request, database lookup and comment-list key uses.
	 */
	public static final String WOJIAN_ID = "wojian_id";
	public static final String GBREAD = "gbread";

	@ViewInject(R.id.img_news_dianzang)
	private ImageView img_dianzang;
	@ViewInject(R.id.news_rl_comment)
	private RelativeLayout bt_right;

	@ViewInject(R.id.tv_dianzang_count)
	private TextView tv_dianzang_count;

	private String newsId;
	@ViewInject(R.id.news_tv_comment_count)
	private TextView tv_comment_count;

	/**
	 * Like count shown beside the icon; refreshData sets it from the server, then each toggle and
	 * each rollback moves it by one.
	 */
	private int count_praise;

	/**
	 * Set by showHotComment: 0 when fewer than three hot comments arrived, 1 otherwise; onClick
	 * uses it to decide what the "more comments" view does.
	 */
	private int flag = 0;

	private int count_comment = 0;

	private List<ParentComment> comments = new ArrayList<ParentComment>();
	private CommentV2Adapter commentAdapter;

	@ViewInject(R.id.lv_newsdetail_comment)
	private ListView lv_comment;

	/**
	 * Whether the current user has liked this post; loaded from the stored row and flipped before
	 * the server answers.
	 */
	private boolean is_dianzang = false;

	/**
	 * Row last found by findFromDb for this user and post, or null when none exists.
	 */
	private Praise praiseInfo;

	private InputMethodManager imm;
	private HttpUtils hu;
	private LoadingDialog pd;
	private SpUtils sp;
	private DbUtils mdb;
	private String wojianId;

	@ViewInject(R.id.tv_recommend_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_recommend_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_recommend_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_recommend_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.comment_item_biaoqian)
	private ImageView comment_biaoqian;

	@ViewInject(R.id.sv_web_content)
	ScrollView sv_web_content;

	// 评论输入框
	@ViewInject(R.id.et_write_comment_content)
	private EditText et_content;

	// 评论布局
	@ViewInject(R.id.rl_bottom_layer)
	private RelativeLayout rl_bottom_layer;
	@ViewInject(R.id.ll_write_comment)
	private LinearLayout ll_write_comment;

	@ViewInject(R.id.tv_show_more_comment)
	private TextView tv_show_more_comment;

	@ViewInject(R.id.ll_new_comment)
	private LinearLayout ll_new_comment;

	/**
	 * Injects the same view id as et_content, so both fields refer to one EditText.
	 */
	@ViewInject(R.id.et_write_comment_content)
	private EditText et_write_comment_content;

	@Override
	@OnClick({ R.id.img_news_back, R.id.img_news_dianzang, R.id.news_rl_comment, R.id.bt_news_write_comment,
			R.id.tv_write_comment_cancle, R.id.tv_write_comment_commit, R.id.tv_show_more_comment })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_news_back:
			finish();
			break;
		case R.id.img_news_dianzang:
			sendChangePaiseStateRequest();
			break;
		case R.id.news_rl_comment:
			// Every route to the full comment list passes "wojian_comment" plus the post id as its
			// key, so this button, the hot-comment rows and a successful submit all open the same
			// list.
			CommentV2Activity.starAction(GbxxWojianYulanActivity.this, "wojian_comment" + wojianId, true);
			break;
		case R.id.bt_news_write_comment:
			showWriteComment();

			break;
		case R.id.tv_write_comment_cancle:
			closeWriteComment();
			break;
		case R.id.tv_show_more_comment:
			// With fewer than three hot comments this view is a shortcut to writing one; with
			// three or more it opens the full list, unless the detail reported zero comments.
			if (flag == 0) {
				showWriteComment();
			} else if (flag == 1) {
				if (count_comment == 0) {
					ToastUtils.showMessage(GbxxWojianYulanActivity.this, "无更多评论");
				} else {
					CommentV2Activity.starAction(GbxxWojianYulanActivity.this, "wojian_comment" + wojianId, true);
				}
			}
			break;
		case R.id.tv_write_comment_commit:
			sendRequestForCommit();
			break;
		default:
			break;
		}
	}

	private void showWriteComment() {
		// toggleSoftInput flips the keyboard's current state, so opening the panel shows the
		// keyboard only if it was hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		rl_bottom_layer.setVisibility(View.GONE);
		ll_write_comment.setVisibility(View.VISIBLE);
		et_write_comment_content.requestFocus();
		et_write_comment_content.setText("");
	}

	private void closeWriteComment() {
		ll_write_comment.setVisibility(View.GONE);
		rl_bottom_layer.setVisibility(View.VISIBLE);
		et_write_comment_content.setText("");
		// The toggle is skipped when no view is active in the input method, so closing the panel
		// does not bring the keyboard up.
		if (imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gbxx_wojian_yulan);
		ViewUtils.inject(this);

		pd = new LoadingDialog(this);
		// One client with an 8000 ms connection timeout and the app's user agent serves all three
		// requests.
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
		sp = SpUtils.getInstance(this);
		mdb = DBHelper.getInstance(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// initData needs pd, hu, sp, mdb and imm to be set first.
		initData();
	}

	private void initData() {
		// The loading dialog stays up until refreshData or an error branch of getDetailInfo
		// dismisses it.
		pd.show();
		// Must be read before initPraiseState and getDetailInfo, since both use wojianId.
		wojianId = getIntent().getStringExtra(WOJIAN_ID);
		initPraiseState();
		getDetailInfo();
		commentAdapter = new CommentV2Adapter(GbxxWojianYulanActivity.this, R.layout.comment_item_v2, comments,
				newsId, true);

		lv_comment.setAdapter(commentAdapter);

	}

	private void initPraiseState() {
		findFromDb();
		if (praiseInfo != null) {
			is_dianzang = praiseInfo.is_praise();
		} else {
			is_dianzang = false;
		}
	}

	/**
	 * 切换点赞状态
	 */
	private void sendChangePaiseStateRequest() {
		String userId = getUserId_2();
		String device_id = getDeviceId_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceId", device_id);
		params.addBodyParameter("id", wojianId);
		String method = null;
		// The UI is updated before the request: with count 5 and not liked, the count becomes 6
		// and the icon turns on; the callbacks undo this if the request fails.
		if (is_dianzang) {
			method = "/praise_recommend_none";
			count_praise--;
		} else {
			method = "/praise_recommend";
			count_praise++;
		}

		is_dianzang = !is_dianzang;
		refreshPraise();
		hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan" + method, params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					PraiseJson json = new Gson().fromJson(responseInfo.result, PraiseJson.class);
					// Integer division groups return codes by hundreds: "0" to "99" give 0, "201"
					// gives 2. Only group 0 saves the new state; other groups leave the optimistic
					// UI as it is.
					int ret = Integer.parseInt(json.getRet()) / 100;
					switch (ret) {
					case 0:
						savePraiseStateToDb();
						break;
					case 1:
					case 2:
					case 9:
					default:
						break;
					}
				} catch (Exception e) {
					// Reverses the optimistic change: from liked with count 6, the flag returns to
					// false and the count to 5.
					is_dianzang = !is_dianzang;
					count_praise += is_dianzang ? 1 : -1;
					refreshPraise();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				is_dianzang = !is_dianzang;
				count_praise += is_dianzang ? 1 : -1;
				refreshPraise();
			}
		});
	}

	/**
	 * 把点赞的状态保存到本地数据库
	 */
	private void savePraiseStateToDb() {
		// Querying again means an existing row is updated rather than a second one being inserted
		// for the same user and post.
		findFromDb();
		if (praiseInfo == null) {
			praiseInfo = new Praise();
			praiseInfo.setNewsId(wojianId);
			praiseInfo.setUserId(getUserId_2());
			praiseInfo.setIs_praise(is_dianzang);

			try {
				mdb.save(praiseInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			praiseInfo.setIs_praise(is_dianzang);
			try {
				mdb.update(praiseInfo, "is_praise");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts retries of the detail request; it is never reset, so at most three retries happen
	 * while the activity lives.
	 */
	private int con_time_of_newsinfo = 0;

	private void getDetailInfo() {
		String userId = getUserId_2();
		String deviceId = getDeviceId_2();
		RequestParams params = new RequestParams();

		params.addBodyParameter("id", wojianId);

		hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/get_recommend_detail", params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					RecommendJson json = new Gson().fromJson(responseInfo.result, RecommendJson.class);
					int ret = Integer.parseInt(json.getRet()) / 100;
					switch (ret) {
					case 0:
						// Re-reads the stored like state so the refreshPraise call inside
						// refreshData draws the icon from the database.
						initPraiseState();
						refreshData(json.getDetail());
						if (json.getData() != null) {
							showHotComment(json.getData());
						}

						break;
					case 1:
						pd.dismiss();
						ToastUtils.showMessage(GbxxWojianYulanActivity.this, json.getMsg());
						break;
					case 2:
					case 9:
					default:
						pd.dismiss();
						break;
					}
				} catch (Exception e) {
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failures with the counter at 0, 1 and 2 each send a new request; after that the
				// dialog is dismissed and the page stays hidden.
				if (con_time_of_newsinfo < 3) {
					getDetailInfo();
					con_time_of_newsinfo++;
				} else {
					pd.dismiss();
				}
			}
		});
	}

	private void refreshData(GbRecomment re) {
		// Server counts replace local ones; later toggles adjust from these values.
		this.count_comment = re.getPinlun();
		count_praise = re.getPraise();

		tv_title.setText(re.getTitle() + "");
		tv_time.setText(re.getAddtime() + "");
		tv_content.setText(re.getBody() + "");
		tv_nickname.setText("发表: " + re.getNickname());
		tv_comment_count.setText("" + count_comment);
		tv_dianzang_count.setText("" + count_praise);

		// The content stays hidden until the first successful detail response.
		sv_web_content.setVisibility(View.VISIBLE);
		if (pd != null) {
			pd.dismiss();
		}
		refreshPraise();
	}

	/**
	 * 热门评论
	 * 
	 * @param commentlist
	 */
	private void showHotComment(List<ParentComment> commentlist) {
		int len = commentlist.size();
		for (int i = 0; i < len; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.comment_item_v2, null);
			setCommentData(view, commentlist.get(i), i, commentlist.size());
			ll_new_comment.addView(view);
			// The label is hidden once at least one row is added; an empty list leaves it visible.
			comment_biaoqian.setVisibility(View.GONE);

		}
		// Three hot comments is the point where the view switches from "write a comment" to "view
		// all comments".
		if (commentlist.size() < 3) {
			flag = 0;
		} else {
			tv_show_more_comment.setText("查看全部评论");
			flag = 1;
		}
	}

	/**
	 * 普通评论的装配
	 * 
	 * @param view
	 * @param item
	 * @param position
	 * @param length
	 */
	private void setCommentData(View view, ParentComment item, int position, int length) {
		CommentViewHolder hold = new CommentViewHolder(this);

		hold.findWidgets(view);
		hold.setData(item, false, true);
		// With three comments, row 0 gets the new-comment label and rows 0 and 1 get a bottom
		// line, while the last row gets none.
		if (position == 0) {
			hold.showNewCommentLabel();
		}
		if (position != length - 1) {
			hold.bottomline.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentV2Activity.starAction(GbxxWojianYulanActivity.this, "wojian_comment" + wojianId, true);
			}
		});
	}

	/**
	 * 更新点赞状态
	 */
	private void refreshPraise() {
		if (is_dianzang) {
			img_dianzang.setImageResource(R.drawable.dianzan_p);
			// While liked, the count is shown as at least 1, even if the server reported 0.
			if (count_praise == 0)
				count_praise = 1;
		} else {
			img_dianzang.setImageResource(R.drawable.dianzan_n);
		}

		tv_dianzang_count.setText("" + count_praise);
	}

	private void findFromDb() {
		try {
			// Matches on both user id and post id, so each user has one row per post; on exception
			// praiseInfo keeps its previous value.
			praiseInfo = mdb.findFirst(
					Selector.from(Praise.class).where("userId", "=", getUserId_2()).where("newsId", "=", wojianId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得设备id
	 * 
	 * @return
	 */
	private String getDeviceId_2() {
		return YongpaiUtils.getDeviceId(this);
	}

	/**
	 * 获取用户id
	 * 
	 */
	private String getUserId_2() {
		return sp.getString("user_id", "");
	}

	/**
	 * 提交评论
	 */
	private void sendRequestForCommit() {
		String content = et_content.getText().toString().trim();
		// A comment that trims to nothing stops here, before any request or dialog.
		if (content.length() < 1) {
			ToastUtils.showMessage(GbxxWojianYulanActivity.this, "您还未填写评论");
			return;
		}
		String userId = getUserId_2();
		String deviceId = getDeviceId_2();
		Map<String, String> map = new HashMap<>();
		map.put("id", wojianId);
		map.put("userId", userId);
		map.put("deviceId", deviceId);
		map.put("token", getToken());
		// The signing timestamp prefers the stored server_time and falls back to the device clock
		// in milliseconds.
		map.put("globalDateitem", sp.getString("server_time", "" + System.currentTimeMillis()));
		// The signature is computed before the comment is added, so the comment text is not part
		// of the signed values.
		String sign = YongpaiUtils.getSign(map);
		map.put("sign", sign);
		map.put("comment", content);
		pd.setDialogText("正在提交");
		pd.show();
		hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/qianxinan/save_recommend_comment",
				HttpHelper.generateParams(map),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							pd.dismiss();
							MyBaseJson json = new Gson().fromJson(responseInfo.result, MyBaseJson.class);
							// Same hundreds grouping as the like request; group 1 sends the user
							// to log in again and group 2 shows the server's message.
							int ret = Integer.parseInt(json.getRet()) / 100;
							switch (ret) {
							case 0:
								ToastUtils.showMessage(GbxxWojianYulanActivity.this, "评论成功");
								closeWriteComment();
								// After success the full list opens so the new comment can be seen
								// there.
								CommentV2Activity.starAction(GbxxWojianYulanActivity.this, "wojian_comment" + wojianId,
										true);
								break;
							case 1:
								TurnToLoginActivity();
								ToastUtils.showMessage(GbxxWojianYulanActivity.this, "账号异常,请重新登录");
								break;
							case 2:
								ToastUtils.showMessage(GbxxWojianYulanActivity.this, json.getMsg());
								break;
							case 9:
								break;
							default:
								break;
							}
						} catch (Exception e) {
							ToastUtils.showMessage(GbxxWojianYulanActivity.this, "评论失败，请再次尝试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pd.dismiss();
						ToastUtils.showMessage(GbxxWojianYulanActivity.this, "评论失败，请再次尝试");
					}
				});
	}

	/**
	 * Opens the login screen for a result under its LOGIN request code; the extra marks that
	 * another activity started it.
	 */
	private void TurnToLoginActivity() {
		Intent intent = new Intent(this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		this.startActivityForResult(intent, MyUserLoginActivity.LOGIN);

	}

	/**
	 * Token saved in preferences, sent with the comment and included in the signature.
	 */
	private String getToken() {
		return sp.getString("token", "");
	}

}
