/*
 * Shows the signed-in user's own comments with their replies as a paged list, and lets the user
 * write a new comment or reply to one. Pull-to-refresh and load-more both go through
 * sentRequestForCommentList, which fills the shared commentList that the adapter displays. Tapping
 * reply on a row opens the inline write panel, and submitting posts a signed form, then refreshes
 * the list on success. Tapping "more" under a comment fetches the next page of its child replies
 * and appends them to that row. onCreateView must inject the views before initView runs, because
 * initView and every request callback use those injected views.
 */
package com.obrenia.yongpai.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.api.CommentApi;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.bean.PersonalCommentChild;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.fragment.BaseFragment;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.adapter.PersonalCommentReviewAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the XListView listener, so the list's pull gestures call onRefresh and onLoadMore
 * here.
 */
public class PersonalCommentReviewFragment extends  BaseFragment implements XListView.IXListViewListener{

    public static final String NEWS_ID = "news_id";
    /**
     * Starts at 20, but onRefresh can enlarge it so that one request reloads every page already
     * shown, and the larger value is kept afterwards.
     */
    private int pageSize = 20;
    /**
     * The next page to request; each successful list response advances it by one, so after loading
     * k pages it holds k+1.
     */
    private int pageIndex = 1;
    @ViewInject(R.id.listview_comment)
    private XListView mListView;
    private List<PersonalComment> commentList = new ArrayList<>();//评论数据列表
    private PersonalCommentReviewAdapter adapter;
    @ViewInject(R.id.tv_write_comment_title)
    private TextView tv_write_comment_title;//写评论/回复标题
    @ViewInject(R.id.et_write_comment_content)
    private EditText et_content;//回复内容
    private CommentApi commentApi;
    /**
     * "0" marks a new top-level comment; a reply click stores the target comment's id here
     * instead.
     */
    private String toCommentId; //要回复的评论ID
    private InputMethodManager imm;
    @ViewInject(R.id.ll_write_comment)
    private LinearLayout ll_write_comment;
    @ViewInject(R.id.rl_bottom_layer)
    private RelativeLayout rl_bottom_layer;
    @ViewInject(R.id.btn_commentlayout_write_comment)
    private RelativeLayout btn_write_comment;
    @ViewInject(R.id.et_write_comment_content)
    private EditText et_write_comment_content;//写的评论编辑框
    @ViewInject(R.id.rl_write_comment_cancle)
    private RelativeLayout rl_write_comment_cancle;//取消按钮
    @ViewInject(R.id.rl_write_comment_commit)
    private RelativeLayout rl_write_comment_commit;//提交按钮
    @ViewInject(R.id.tv_write_comment_commit)
    private TextView tv_write_comment_commit;//提交按钮文字
    private Handler mHandler;
    private boolean is_first = true;
    private String parCommentId;//父评论ID
    /**
     * Set by a reply click; also used to scroll the list back to that row after each list load.
     */
    private int position = 0;//点击回复item
    /**
     * Index into commentList of the row whose child replies were last requested; the child
     * response is appended to that row.
     */
    private int parposition = 0;//点击的父评论item
    private RelativeLayout rl_child_comment_show_more;//子评论显示更多
    private int PageNo = 2;

    /** 标志位，标志已经初始化完成 */
    private boolean isPrepared;
    /**
     * Held so initView can remove the previous watcher before adding a new one, since initView
     * runs again on every refresh.
     */
    private TextWatcher commentWatcher;//评论内容监听

    @Override
    public void refreshData() {

    }

    @Override
    public void refreshView() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created.
        if (container == null){
            return null;
        }
        // A new loading dialog is made on every call, even when the cached root view is reused.
        pd = new LoadingDialog(getActivity());
        // The root view is cached, so inflating, injection and the first load happen only on the
        // first call.
        if (mRootView == null){
            mRootView = inflater.inflate(R.layout.activity_personal_review_comment,container,false);
            ViewUtils.inject(this,mRootView);
            commentApi = new CommentApi(getActivity());
            initView();
            isPrepared = true;
            // If the page is already visible, load now; otherwise setUserVisibleHint starts the
            // load once the page becomes visible.
            if (getUserVisibleHint()) {
                mListView.autoRefresh();
            }
        }
        // A cached view may still be attached to its old parent, and a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup)mRootView.getParent();
        if (parent != null){
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void refreshComment() {
        // Restarts at page 1 but keeps the current pageSize, which onRefresh may have enlarged.
        pageIndex = 1;
        sentRequestForCommentList(pageSize, pageIndex);
        // Rebuilds the adapter over the same commentList, which the page-1 response will clear and
        // refill.
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mHandler = new Handler();

        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        // The adapter and this fragment share commentList, so the callbacks change that list and
        // then call notifyDataSetChanged.
        adapter = new PersonalCommentReviewAdapter(activity, R.layout.personal_comment_back_item, commentList);
        mListView.setAdapter(adapter);
        adapter.setClick(new PersonalCommentReviewAdapter.OnWidgetClick() {
            // Stores the reply target and its row, then opens the panel titled with that row's
            // nickname.
            @Override
            public void onToCommentClick(String commentId, int position) {
               PersonalCommentReviewFragment.this.toCommentId = commentId;
               PersonalCommentReviewFragment.this.position = position;
               showWriteComment(position);
            }

            @Override
            public void onMoreCommentClick(String commentId, int position,
                                           RelativeLayout rlChildCommentShowMore, View ll_comment_child_bottem, int CurrentPageNo) {
                parCommentId = commentId;
                parposition = position;
                rl_child_comment_show_more = rlChildCommentShowMore;
                pd.setDialogText("正在加载...");
                pd.show();
                // Asks for the page after the one this row has shown, e.g. CurrentPageNo 1
                // requests page 2.
                sendRequestForChildData(parCommentId, CurrentPageNo+1);
            }
        });
        // Removing the old watcher first keeps repeated initView calls from stacking watchers on
        // the same field.
        et_write_comment_content.removeTextChangedListener(commentWatcher);
        et_write_comment_content.addTextChangedListener(commentWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int before, int count) {
                // Any non-empty text, even spaces, enables submit; sendRequestForCommit trims and
                // rejects text that is only spaces.
                if (text.length() > 0){
                    normalSubmit();
                } else {
                    hintSubmit();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 提交评论
     * @param toCommentId
     */
    private void sendRequestForCommit(String toCommentId) {
        // et_content and et_write_comment_content are injected from the same view id, so this
        // reads the text typed in the write panel.
        String str = et_content.getText().toString().trim();
        if (str.length() < 1) {
            ToastUtils.showMessage(activity, "您还未填写评论");
            return;
        } else {
            // The sign is computed over the map before content is added, so the comment text is
            // not part of the signed values.
            Map<String, String> params = new HashMap<>();
            params.put("commentsId", "" + toCommentId);
            params.put("userId", sp.getString("user_id", ""));
            params.put("deviceId", getDeviceId());
            params.put("token", getToken());
            // Falls back to the device clock when no server time has been saved.
            params.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
            params.put("sign", YongpaiUtils.getSign(params));
            params.put("content", str);
            pd.setDialogText("正在提交");
            pd.show();
            hu.send(HttpRequest.HttpMethod.POST, "https://news-api.example/news/api/app/to_comments",
                    HttpHelper.generateParams(params),
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            // The dismiss is guarded so a failure there cannot stop the response
                            // from being handled.
                            try {
                                pd.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                String json = arg0.result;
                                MyBaseJson zkbean = new Gson().fromJson(json, MyBaseJson.class);
                                // A non-numeric ret throws and is caught below, which shows a
                                // failure toast. Unlisted codes show nothing.
                                int retcq = Integer.parseInt(zkbean.getRet());
                                switch (retcq) {
                                    case 0:
                                        // A successful response resets the target to a top-level comment.
                                        PersonalCommentReviewFragment.this.toCommentId = "0";
                                        if (zkbean.getShowAddScore() > 0) {
                                            ToastUtils.showMessage(activity, "评论成功 +" + String.valueOf(zkbean.getShowAddScore()).concat("积分"));
                                        } else {
                                            ToastUtils.showMessage(activity, "评论成功");
                                        }
                                        closeWriteComment();
                                        refreshComment();
                                        break;
                                    // Both codes send the user to the login screen.
                                    case 101:
                                    case 300://账号异常
                                        TurnToLoginActivity();
                                        ToastUtils.showMessage(activity, "账号异常,请重新登录");
                                        break;
                                    // These codes show the server's own message.
                                    case 102:
                                    case 200:
                                    case 201:
                                    case 800:
                                        ToastUtils.showMessage(activity, zkbean.getMsg());
                                        break;
                                    case 10086://无权限
                                        UIHelper.showPermissionDenied(activity,zkbean.getMsg());
                                        break;
                                }
                            } catch (Exception ex) {
                                ToastUtils.showMessage(activity, "评论失败，请再次尝试");
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            try {
                                pd.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ToastUtils.showMessage(activity, "评论失败，请再次尝试");
                        }
                    });
        }
    }

    /**
     * 刷新子评论列表
     *
     * @param parid
     */
    private void sendRequestForChildData(String parid, final int CurrentPageNo) {
        // Child replies are fetched three at a time for the parent comment id.
        commentApi.my_child_review_comment_v3(parid, 3, CurrentPageNo, new ActionCallBackListener<PageJson<List<PersonalCommentChild>>>() {
            @Override
            public void onSuccess(PageJson<List<PersonalCommentChild>> data) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                List<PersonalCommentChild> childCommentList = data.getData();
                // The comment stores the requested page, e.g. requesting page 2 stores 2.
                // The next click on that comment builds its request from the stored value.
                PageNo = CurrentPageNo;
                commentList.get(parposition).setCurrent_PageNo(PageNo);

                // Appends to the child list of the row clicked last; rows loaded earlier keep
                // their children.
                commentList.get(parposition).getChild().addAll(childCommentList);
                adapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                ToastUtils.showMessage(activity, message);
                onLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        int pageSize = this.pageSize;
        if (pageIndex != 1) {
            pageSize = this.pageSize * (pageIndex - 1);
            this.pageSize = pageSize;
        }
        pageIndex = 1;
        // The adapter is rebuilt before the request is sent, so the response fills the new
        // adapter.
        initView();
        sentRequestForCommentList(pageSize, pageIndex);
    }

    @Override
    public void onLoadMore() {
        // pageIndex already points at the next unread page, because each success advances it.
        sentRequestForCommentList(pageSize, pageIndex);
    }

    /**
     * Ends whichever pull indicator is running and stamps the refresh time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        // Month-day hour:minute, shown as the list's last refresh time.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }

    @OnClick({R.id.btn_commentlayout_write_comment, R.id.rl_write_comment_commit,
            R.id.iv_commentlayout_write_comment, R.id.rl_write_comment_cancle})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commentlayout_write_comment:
                // Only signed-in users get the write panel; others are sent to login.
                if (YongpaiUtils.IS_LOGINED(activity)) {
                    showWriteComment();
                } else {
                   TurnToLoginActivity();
                }
                break;
            case R.id.rl_write_comment_commit:
                // Sends "0" for a new comment, or the id stored by the last reply click.
                sendRequestForCommit(toCommentId);
                break;
            case R.id.rl_write_comment_cancle:
                closeWriteComment();
                break;
        }
    }

    /**
     * 跳转到登录页
     */
    private void TurnToLoginActivity() {
        Intent it_login = new Intent(activity,
                MyUserLoginActivity.class);
        it_login.putExtra("invoke_by_other_activity", true);
        // MyUserLoginActivity.LOGIN is the request code for this login result.
        startActivityForResult(it_login, MyUserLoginActivity.LOGIN);
    }

    /**
     * 关闭评论写入框
     */
    private void closeWriteComment() {
        try{
            // The keyboard is hidden through whichever view has focus; failures are printed and
            // ignored.
            View view1 = activity.getCurrentFocus();
            if(view1 != null) {
                IBinder token = view1.getWindowToken();
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        ll_write_comment.setVisibility(View.GONE);
        // Clearing the text fires the watcher, which greys out and disables submit.
        et_write_comment_content.setText("");
        et_write_comment_content.clearFocus();
    }

    /**
     * 打开评论写入窗口
     */
    private void showWriteComment() {
        // Opening the panel from the bottom button always makes a top-level comment, overriding
        // any earlier reply target.
        this.toCommentId = "0";
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        ll_write_comment.setVisibility(View.VISIBLE);
        tv_write_comment_title.setText("写评论");
        et_write_comment_content.requestFocus();
        et_write_comment_content.setText("");
        et_write_comment_content.setHint(getString(R.string.comment_hint));
        hintSubmit();
    }
    /**
     * 打开评论写入窗口
     */
    private void showWriteComment(int position) {
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        ll_write_comment.setVisibility(View.VISIBLE);
        tv_write_comment_title.setText("回复" + commentList.get(position).getNickname());
        et_write_comment_content.requestFocus();
        et_write_comment_content.setText("");
        et_write_comment_content.setHint(getString(R.string.comment_to_hint));
        hintSubmit();
    }

    /**
     * Grey text and a disabled button until the box has text.
     */
    private void hintSubmit(){
        tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(false);
    }
    /**
     * Dark text and an enabled button once the box has text.
     */
    private void normalSubmit(){
        tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(true);
    }

    /**
     * 获取设备id
     *
     * @return 设备id
     */
    private String getDeviceId() {
        return YongpaiUtils.getDeviceId(activity);
    }

    /**
     * 获取token
     *
     * @return token
     */
    private String getToken() {
        // Yields "" when no token is saved.
        return sp.getString("token", "");
    }

    /**
     * 向服务器发出获取评论的请求
     *
     * @param pageSize  每页的评论数目
     * @param pageIndex 请求第几页的评论数据
     */
    private void sentRequestForCommentList(int pageSize, final int pageIndex) {

        // The pageIndex passed in is final, so the callback checks the page it asked for, not the
        // field, which it advances itself.
        commentApi.my_review_comment_v3(pageSize, pageIndex, new ActionCallBackListener<PageJson<List<PersonalComment>>>() {

            @Override
            public void onSuccess(PageJson<List<PersonalComment>> data) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                List<PersonalComment> commentlist = data.getData();
                // Load-more is turned off when the page just received is the last one the server
                // reports.
                if (data.getPageTotal().intValue() == pageIndex) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                // Scrolls back to the row last replied to, or the top while position is still 0.
                mListView.setSelection(position);
                // The field advances even when the page comes back empty.
                PersonalCommentReviewFragment.this.pageIndex++;
                // An empty or null page keeps the rows already shown. Otherwise page 1
                // replaces the list and later pages are appended to it.
                if (commentlist != null && !commentlist.isEmpty()) {
                    if (pageIndex == 1) {
                        commentList.clear();
                    }
                    commentList.addAll(commentlist);
                    adapter.notifyDataSetChanged();
                }

                onLoad();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Error 110 clears isPrepared, so becoming visible again no longer starts an
                // automatic refresh.
                if (errorEvent == 110){
                    isPrepared = false;
                }
                ToastUtils.showMessage(activity, message);
                onLoad();
            }
        });
    }

    /**
     * 要刷新数据
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads only when visible, still empty and already set up, so a page with rows is not
        // reloaded on every swipe back.
        if (getUserVisibleHint() && commentList.isEmpty() && isPrepared) {
            mListView.autoRefresh();
        }
    }
}
