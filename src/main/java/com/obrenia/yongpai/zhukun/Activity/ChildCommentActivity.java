/*
 * Shows one parent comment with its replies, and lets a logged-in user post a reply to it.
 * startAction puts the parent comment and news id in the intent. onCreate reads them back, fills
 * the header views and loads the first page of replies. Each page that loads appends rows to
 * ll_child_comment and advances PageNo, and the "show more" row requests the next page. A posted
 * reply is signed and sent; on success refreshComment resets paging and sets isRefresh, so the
 * next loaded page replaces the rows instead of adding to them.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.ChildCommentJson;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.obrenia.yongpai.zhukun.adapter.ChildCommentAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChildCommentActivity extends Activity implements View.OnClickListener {
    /**
     * Extra key for the serialized ParentComment. onCreate uses the extra without a null check, so
     * callers must start this screen through startAction.
     */
    public static final String PARENT_COMMENT = "parent_comment";
    @ViewInject(R.id.rl_bottom_layer)
    private RelativeLayout rl_bottom_layer;
    @ViewInject(R.id.ll_write_comment)
    private LinearLayout ll_write_comment;
    @ViewInject(R.id.rl_write_comment_cancle)
    private RelativeLayout rl_write_comment_cancle;
    @ViewInject(R.id.rl_write_comment_commit)
    private RelativeLayout rl_write_comment_commit;
    @ViewInject(R.id.et_write_comment_content)
    private EditText et_write_comment_content;
    /**
     * Injected from the same view id as et_write_comment_content, so both fields refer to the same
     * EditText.
     */
    @ViewInject(R.id.et_write_comment_content)
    private EditText et_content;
    private InputMethodManager inputMethodManager;
    private SpUtils spUtils;

    private ListView listView;
    private ChildCommentAdapter adapter;
    private ArrayList<ChildComment> commentsList = new ArrayList<>();
    /**
     * One-based number of the next page to request. It increases only after a page with ret 0 is
     * stored, and refreshComment sets it back to 1.
     */
    private int PageNo = 1;
    private int PageSize = 20;

    @ViewInject(R.id.ll_show_more)
    private LinearLayout ll_show_more;

    @ViewInject(R.id.tv_show_more_comment)
    private TextView tv_show_more_comment;

    @ViewInject(R.id.ll_child_comment)
    private LinearLayout ll_child_comment;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. newsId is read back in
     * onCreate and sent only when posting a reply.
     */
    public static void startAction(Context context , ParentComment parentComment , String newsId){
        Intent intent = new Intent(context,ChildCommentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARENT_COMMENT,parentComment);
        intent .putExtras(bundle);
        intent.putExtra("newsId",newsId);
        context.startActivity(intent);
    }


    @Override
    @OnClick({R.id.img_comment_back, R.id.rl_bottom_layer , R.id.rl_write_comment_cancle ,R.id.rl_write_comment_commit,R.id.ll_show_more})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_comment_back:
                finish();
                break;
            case R.id.rl_bottom_layer:
                if(YongpaiUtils.IS_LOGINED(this)){
                    showWriteComment();
                }else{
                    TurnToLoginActivity();
                }
                break;
            case R.id.rl_write_comment_cancle:
                    closeWriteComment();
                break;
            case R.id.rl_write_comment_commit:

                sendRequestForCommit();
                break;
            case R.id.ll_show_more:
                sendRequestForChildData();
                break;
        }
    }

    /**
     * Starts the login screen for a result with request code LOGIN and passes
     * invoke_by_other_activity as true.
     */
    private void TurnToLoginActivity() {
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        startActivityForResult(intent, MyUserLoginActivity.LOGIN);
    }

    @ViewInject(R.id.img_comment_user)
    private ImageView img_parent;
    private BitmapUtils ImageLoader2;
    private UserTypeMap typeMap;
    private BitmapDisplayConfig displayConfig;

    @ViewInject(R.id.tv_comment_item_comment)
    private TextView tv_parent_comment;
    @ViewInject(R.id.tv_comment_item_dianzang_count)
    private TextView tv_parent_dianzang_count;
    @ViewInject(R.id.tv_comment_item_login_from)
    private TextView tv_parent_login_from;
    @ViewInject(R.id.tv_comment_item_login_time)
    private TextView tv_parent_time;
    @ViewInject(R.id.tv_comment_item_user_name)
    private TextView tv_parent_user_name;

    private ParentComment parentComment;
    private int parentCommentId;
    private String newsId;

    private LoadingDialog loadingDialog;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_comment);
        ViewUtils.inject(this);
        // Uses an 8000 ms connection timeout and the app's user agent, and is shared by the
        // reply-list request and the post request.
        httpUtils = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
        ImageLoader2 = new BitmapUtils(this);
        loadingDialog = new LoadingDialog(this);
        spUtils = SpUtils.getInstance(this);

        displayConfig = new BitmapDisplayConfig();
        // If an avatar fails to load, the default user drawable is shown in its place.
        Drawable drawable = getResources().getDrawable(R.drawable.user);
        displayConfig.setLoadFailedDrawable(drawable);
        displayConfig.setLoadFailedDrawable(drawable);

        typeMap = UserTypeMap.getInstance();
        // sendRequestForChildData shows the same dialog again. Each response path dismisses it.
        loadingDialog.show();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsId");
        parentComment = (ParentComment) intent.getSerializableExtra(PARENT_COMMENT);
        initParentView();

        // Read once here and sent as commentsId with every page request.
        parentCommentId = parentComment.getId();
        sendRequestForChildData();

    }

    /**
     * Fills the header from parentComment. A null type falls back to a fixed label; any other type
     * is looked up in UserTypeMap. The avatar is requested only when the icon URL is non-null;
     * otherwise the layout's own image stays.
     */
    private void initParentView() {

        tv_parent_user_name.setText(parentComment.getNickname());
        tv_parent_comment.setText(parentComment.getComment());
        String loginFromKey = parentComment.getType();
        String loginFrom;
        if (loginFromKey != null) {
            loginFrom = typeMap.get(loginFromKey);
        } else {
            loginFrom = "北纬25°用户";
        }
        tv_parent_login_from.setText(loginFrom);
        tv_parent_dianzang_count.setText(parentComment.getPraiseNumeber());
        tv_parent_time.setText(parentComment.getTime());

        String iconUrl = parentComment.getIcon();
        if (iconUrl != null) {
            ImageLoader2.display(img_parent, iconUrl, displayConfig);
        }

    }


    /**
     * Measures each row with an unspecified spec, sums the heights and adds one divider between
     * each pair of rows, so the list is tall enough to show every row. Example: three 100px rows
     * and a 2px divider give 300 + 2*2 = 304. With an empty adapter the divider term becomes
     * negative.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, ArrayAdapter listAdapter) {
        if (listView == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }



    private HttpUtils httpUtils;
    /**
     * POSTs commentsId, pageSize, pageNo and userId. userId is empty when no user id is stored.
     */
    private void sendRequestForChildData(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("commentsId", ""+ parentCommentId);
        params.addBodyParameter("pageSize", "" + PageSize);
        params.addBodyParameter("pageNo", "" + PageNo);
        String userId = spUtils.getString("user_id", "");
        params.addBodyParameter("userId", userId);
        loadingDialog.show();
        String url = "http://news-api.example/news/api/qianxinan/comments_again_list";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    String jsonString = responseInfo.result;
                    Gson gson = new Gson();
                    ChildCommentJson childCommentJson = gson.fromJson(jsonString, ChildCommentJson.class);

                    int responseCode = Integer.parseInt(childCommentJson.getRet());
                    // Checked before PageNo++, so it compares the page just requested. Example:
                    // with pageTotal 3, loading page 2 leaves show-more visible and PageNo moves
                    // to 3; loading page 3 hides it. A pageTotal of 0 always hides it.
                    if (PageNo == childCommentJson.getPageTotal() || (childCommentJson.getPageTotal()==0)){
                        ll_show_more.setVisibility(View.INVISIBLE);
                    }else {
                        ll_show_more.setVisibility(View.VISIBLE);
                    }

                    // Only ret 0 stores rows and advances paging. Ret 101 hides the show-more
                    // text. Any other code changes nothing beyond the visibility set above.
                    switch (responseCode) {
                        case 0:
                            saveFromJsonData(childCommentJson);
                            PageNo++;
                            tv_show_more_comment.setVisibility(View.VISIBLE);
                            break;
                        case 101:
                            tv_show_more_comment.setVisibility(View.INVISIBLE);
                            break;
                    }
                } catch (Exception e) {
                    ToastUtils.showMessage(ChildCommentActivity.this, "网络错误，请再次尝试");


                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showMessage(ChildCommentActivity.this, "网络错误，请再次尝试");

            }
        });

    }

    /**
     * On a refresh, the old rows are removed only now that new data has arrived. inserIndex holds
     * the list size before appending, so only the new entries are inflated. Example: with 20
     * stored entries and a page of 20, rows 20 to 39 are built. Entries from getMy() come before
     * the page's getData() entries.
     */
    private void saveFromJsonData(ChildCommentJson childCommentJson) {
        if (isRefresh) {
            ll_child_comment.removeAllViews();
            isRefresh = false;
        }

        int inserIndex = commentsList.size();
        if(childCommentJson.getMy()!=null) {
            commentsList.addAll(childCommentJson.getMy());
        }
        commentsList.addAll(childCommentJson.getData());

        InflaterChildComment(inserIndex);
    }

    /**
     * Inflates one row per entry from start to the end of commentsList, setting only nickname and
     * comment text.
     */
    private void InflaterChildComment(int start){
        for (int i = start ;i < commentsList.size() ; i++){
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.child_comment_item, null);
            TextView tv_username = (TextView) itemView.findViewById(R.id.tv_child_comment_username);
            TextView tv_content = (TextView) itemView.findViewById(R.id.tv_child_comment_content);

            tv_username.setText(commentsList.get(i).getNickname());
            tv_content.setText(commentsList.get(i).getComment());

            ll_child_comment.addView(itemView);

        }
        ll_child_comment.setVisibility(View.VISIBLE);
    }

    /**
     * Set by refreshComment and cleared by the next saveFromJsonData. If the reload fails, the old
     * rows stay on screen and the flag stays set.
     */
    private  boolean isRefresh = false;
    /**
     * commentsList is cleared at once, but its rows stay on screen until the reloaded page
     * arrives.
     */
    private void  refreshComment(){
        commentsList.clear();
        isRefresh = true;
        PageNo = 1;
        sendRequestForChildData();
    }

    /**
     * Toggles the soft keyboard, swaps the bottom bar for the editor and clears any earlier text
     * before focusing it.
     */
    private void showWriteComment() {
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        rl_bottom_layer.setVisibility(View.GONE);
        ll_write_comment.setVisibility(View.VISIBLE);

        et_write_comment_content.requestFocus();
        et_write_comment_content.setText("");

        et_content.requestFocus();
    }

    /**
     * Reverses showWriteComment and also dismisses the loading dialog. The keyboard is toggled
     * only when the input method reports it is active.
     */
    private void closeWriteComment() {
        ll_write_comment.setVisibility(View.GONE);
        rl_bottom_layer.setVisibility(View.VISIBLE);
        et_write_comment_content.setText("");
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Input that is blank after trimming is rejected before any request is built.
     */
    private void sendRequestForCommit() {

        getIntent();
        final String content = et_content.getText().toString().trim();

        if (content.length() < 1) {
            ToastUtils.showMessage(this, "您还未填写评论");
            return;
        }

        final Map<String, String> infos = new HashMap<>();
        infos.put("newsId", newsId);
        infos.put("commentsId", "" + (parentComment.getId()));
        infos.put("userId", "" + spUtils.getString("user_id", ""));
        infos.put("deviceId", getDeviceId_2());
        infos.put("token", getToken());
        // Uses the stored server_time, or the current time in milliseconds when none is stored. It
        // is signed together with the other fields.
        infos.put("globalDateitem", spUtils.getString("server_time", "" + System.currentTimeMillis()));
        //生成Sign后加入infos集合，评论内容不参与签名
        infos.put("sign", YongpaiUtils.getSign(infos));

        infos.put("content", content);

        loadingDialog.setDialogText("正在提交");
        loadingDialog.show();

        String url = "https://news-api.example/news/api/qianxinan/to_comments";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(infos), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    String jsonString = responseInfo.result;
                    Gson gson = new Gson();
                    MyBaseJson serverResponse = gson.fromJson(jsonString, MyBaseJson.class);
                    int responseCode = Integer.parseInt(serverResponse.getRet());
                    // Ret 0 shows success, adding the score when it is positive, then closes the
                    // editor and reloads from page 1. Ret 300 and 101 send the user to login. Ret
                    // 10086 shows a permission dialog. Ret 800, 102, 200 and 201 show the server
                    // message. Any other code gives no feedback.
                    switch (responseCode) {
                        case 0:
                            if(serverResponse.getShowAddScore()>0){
                                ToastUtils.showMessage(ChildCommentActivity.this, "评论成功 +"+String.valueOf(serverResponse.getShowAddScore()).concat("积分"));
                            }else{
                                ToastUtils.showMessage(ChildCommentActivity.this, "评论成功");
                            }


                            closeWriteComment();

                            // Runs after closeWriteComment, so the editor is gone before the
                            // reload shows the new reply.
                            refreshComment();
                            break;

                        case 300:
                        case 101:
                            TurnToLoginActivity();
                            ToastUtils.showMessage(getApplication(), "账号异常,请重新登录");
                            break;
                        case 10086:

                            UIHelper.showPermissionDenied(ChildCommentActivity.this , serverResponse.getMsg());
                            break;
                        case 800:
                        case 102:
                        case 200:
                        case 201:
                            ToastUtils.showMessage(ChildCommentActivity.this, serverResponse.getMsg());
                            break;
                    }
                } catch (Exception e) {
                    ToastUtils.showMessage(ChildCommentActivity.this, "评论失败，请再次尝试");

                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showMessage(ChildCommentActivity.this, "评论失败，请再次尝试");
            }
        });

    }

    /**
     * Device id and stored token are sent with each post. The token is empty when none is stored.
     */
    private String getDeviceId_2(){
        return  YongpaiUtils.getDeviceId(this);
    }
    private String getToken() {
        return spUtils.getString("token", "");
    }

}
