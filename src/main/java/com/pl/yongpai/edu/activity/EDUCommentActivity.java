/*
 * Shows the comment thread for the item whose id arrives as the news_id extra, and lets a
 * signed-in user post a top-level comment or a reply to a row. Requests go through
 * EDUCommentPresenter, which answers through the EDUCommentView callbacks; these fill the
 * commentList that both the adapter and CommentHelper2 hold, then redraw the adapter. A row tap
 * stores its index in replyPosition or parposition before the request, and the matching callback
 * writes into that row. isReplyComment and parentId are set when the input panel opens, and they
 * decide how the commit is sent and where its result is placed.
 */
package com.pl.yongpai.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.comment.CommentHelper2;
import com.pl.yongpai.edu.adapter.EDUCommentAdapter;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentChildJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;
import com.pl.yongpai.edu.prestener.EDUCommentPresenter;
import com.pl.yongpai.edu.utils.LocalCommentCallBackEDUImp;
import com.pl.yongpai.edu.view.EDUCommentView;
import com.pl.yongpai.helper.PullToRefreshHelper;

import java.util.ArrayList;
import java.util.List;

public class EDUCommentActivity extends YPBaseActivity implements EDUCommentView {
    /**
     * Read from the news_id extra in onCreate; every presenter request, the adapter, the
     * CommentHelper2 and the pull-to-refresh key use it.
     */
    private String newsId;
    @BindView(R.id.listview_comment)
    PullToRefreshListView commentListView;
    @BindView(R.id.rl_bottom_layer)
    RelativeLayout rl_bottom_layer;
    @BindView(R.id.ll_write_comment)
    LinearLayout ll_write_comment;
    @BindView(R.id.tv_write_comment_title)
    TextView tv_comment_title;
    @BindView(R.id.et_write_comment_content)
    EditText et_content;
    @BindView(R.id.tv_write_comment_commit)
    TextView tv_write_comment_commit;
    @BindView(R.id.rl_write_comment_commit)
    RelativeLayout rl_write_comment_commit;
    PullToRefreshHelper pullToRefreshHelper;
    /**
     * The same list object is given to the adapter and to commentHelper, so rows added or cleared
     * here are seen by both.
     */
    private List<EDUCommentJson> commentList;
    private EDUCommentAdapter adapter;
    private EDUCommentPresenter presenter;
    /**
     * Set only by a row's reply tap, but sent with every commit; isReplyComment is passed
     * alongside to tell the two cases apart.
     */
    private String parentId;
    /**
     * Row in commentList that was last tapped for more replies. freshChildComment writes into this
     * row when the presenter answers, so it must still index the same item by then.
     */
    private int parposition = 0;
    /**
     * Row in commentList that was last tapped for a reply; commentSucess writes the reply into it.
     */
    private int replyPosition = 0;
    /**
     * True while the panel was opened from a row's reply action; both the commit click and
     * commentSucess read it, so it must not change between them.
     */
    private boolean isReplyComment = false;
    private InputMethodManager imm;
    private LoadingDialog pd;
    /**
     * Built over commentList; saveParent and saveChild record each posted comment, and
     * freshListWithLocal(true) is called after every change to the list.
     */
    private CommentHelper2<EDUCommentJson, EDUChildCommentDetailJson> commentHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_comment);
        // Binding has to precede initView, which touches the bound list view and EditText.
        ButterKnife.bind(this);
        newsId = getIntent().getStringExtra("news_id");
        commentList = new ArrayList<>();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The adapter and presenter must exist before initView, which hands the adapter to
        // PullToRefreshHelper and issues the first page request.
        adapter = new EDUCommentAdapter(this, R.layout.item_edu_comment, commentList, newsId);
        presenter = new EDUCommentPresenter(this, this);
        initView();
        commentHelper = new CommentHelper2<EDUCommentJson, EDUChildCommentDetailJson>(this, CommentHelper2.Type.NEWS, newsId, commentList, new LocalCommentCallBackEDUImp());
        adapter.setClick(new EDUCommentAdapter.OnWidgetClick() {
            @Override
            public void onToCommentClick(String id, int position) {
                // The row index is kept so that commentSucess can place the reply under the row
                // that was tapped, after the server answers.
                replyPosition = position;
                isReplyComment = true;
                parentId = id;
                openWriteCommentInterface(commentList.get(position), isReplyComment);
            }

            @Override
            public void onMoreCommentClick(String id, int position, RelativeLayout rl_load_more, View progressbar, int pageno) {
                // The page number comes from the adapter; freshChildComment stores it back on the
                // row and appends the new children there.
                parposition = position;
                pd.setDialogText("正在加载...");
                pd.show();
                presenter.requestChildComment(newsId, id, pageno);
            }
        });
    }

    private void initView() {
        // Inflated with no parent and given to PullToRefreshHelper as the list's only header view.
        View titlView = LayoutInflater.from(this).inflate(R.layout.commentheader_title_layout, null);
        TextView tv_title = (TextView) titlView.findViewById(R.id.tv_comment_item);
        tv_title.setText("所有评论");
        // Pages hold 20 rows; the helper counts pages and passes the next number to loadMore,
        // while refresh always asks for page 1 again.
        pullToRefreshHelper = new PullToRefreshHelper(this,
                commentListView,
                adapter,
                new View[]{titlView},
                20,
                "EDUCommentActivity" + newsId,
                new PullToRefreshHelper.PullToRefreshListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                    }

                    @Override
                    public void loadMore(int PageNo) {
                        presenter.reuestList(newsId, PageNo);
                    }

                    @Override
                    public void refresh() {
                        presenter.reuestList(newsId, 1);
                    }
                });
        // Every presenter callback dismisses this dialog if it is showing, so the first load is
        // covered by it.
        pd = new LoadingDialog(this);
        pd.setDialogText("正在加载...");
        pd.show();
        presenter.reuestList(newsId, 1);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even spaces, enables submit; the commit click trims, so "
                // " still ends in the empty-comment toast.
                if (s.length() > 0) {
                    normalSubmit();
                } else {
                    hintSubmit();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.btn_commentlayout_write_comment,
            R.id.img_news_back,
            R.id.rl_write_comment_commit,
            R.id.rl_write_comment_cancle,
            R.id.tv_write_comment_commit})
    public void onClick(View v) {
        // tv_write_comment_commit is also bound here and submits the same way as the surrounding
        // rl_write_comment_commit.
        switch (v.getId()) {
            // A new comment has no parent row, so null is passed; the title only reads the row
            // when replying.
            case R.id.btn_commentlayout_write_comment:
                //添加课程评论
                isReplyComment = false;
                openWriteCommentInterface(null, isReplyComment);
                break;
            case R.id.img_news_back:
                finish();
                break;
            case R.id.rl_write_comment_cancle:
                closeWriteComment();
                break;
            case R.id.tv_write_comment_commit:
            case R.id.rl_write_comment_commit:
                //提交
                String content = et_content.getText().toString().trim();
                if (content.length() < 1) {
                    ToastUtils.showMessage(this, "您还未填写评论");
                } else {
                    // Dismissed again by commentSucess on success or by requestError on failure.
                    pd.show();
                    presenter.sendRequestForCommit(newsId, content, isReplyComment, parentId);
                }
                break;
        }
    }

    /**
     * Call this to open the screen; newsId travels in the same news_id extra that onCreate reads.
     */
    public static void start(Context context, String newsId) {
        Intent intent = new Intent(context, EDUCommentActivity.class);
        intent.putExtra("news_id", newsId);
        context.startActivity(intent);
    }

    @Override
    public void freshComment(List<EDUCommentJson> commentList, int pageNo) {
        if (pd.isShowing()) pd.dismiss();
        pullToRefreshHelper.onloadCompelte();
        // Page 1 replaces the list, and later pages append to it. An empty or null page marks the
        // end of the data, and on page 1 it leaves the list empty.
        if (pageNo == 1) this.commentList.clear();
        if (commentList == null || commentList.size() < 1) {
            pullToRefreshHelper.setNoMoreData();
            adapter.notifyDataSetChanged();
        } else {
            // Called before the server rows are appended, and again after every later change in
            // the other callbacks.
            commentHelper.freshListWithLocal(true);
            this.commentList.addAll(commentList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void freshChildComment(List<EDUChildCommentDetailJson> mlist, int pageNo) {
        if (pd.isShowing()) pd.dismiss();
        // The row at parposition must already hold a child object, because its list is appended to
        // directly.
        commentList.get(parposition).setCurrent_PageNo(pageNo);
        commentList.get(parposition).getChild().getList().addAll(mlist);
        commentHelper.freshListWithLocal(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void commentSucess(String postid, String commentid, String content, float credit) {
        if (pd.isShowing()) pd.dismiss();
        closeWriteComment();
        // A reply is added locally, with the comment id from the server and the stored nickname,
        // at the head of the row's children. For example, a row with pinlun 3 shows 4 afterwards;
        // a row with no child object gets a new one holding just this reply, with pinlun 1.
        if (isReplyComment) { // 回复评论
            EDUChildCommentDetailJson mChildCommentDetailJson = new EDUChildCommentDetailJson();
            mChildCommentDetailJson.setId(commentid);
            mChildCommentDetailJson.setNickname(SpUtils.getInstance(this).getString("user_nickname", ""));
            mChildCommentDetailJson.setComment(content);
            int parposition = replyPosition;
            if (commentList.get(parposition).getChild() != null) {
                int t = commentList.get(parposition).getPinlun();
                commentList.get(parposition).setPinlun(t + 1);
                commentList.get(parposition).getChild().getList().add(0, mChildCommentDetailJson);
            } else {
                EDUCommentChildJson temp = new EDUCommentChildJson();
                List<EDUChildCommentDetailJson> tempList = new ArrayList<EDUChildCommentDetailJson>();
                tempList.add(mChildCommentDetailJson);
                temp.setList(tempList);
                commentList.get(parposition).setPinlun(1);
                commentList.get(parposition).setChild(temp);
            }
            // Both branches hand the new post to commentHelper before freshListWithLocal(true) and
            // the adapter refresh below.
            commentHelper.saveChild(postid, commentid, content);
        } else { // 评论
            EDUCommentJson mCommentJson = new EDUCommentJson();
            mCommentJson.setComment(content);
            mCommentJson.setId(postid);
            mCommentJson.setIcon(SpUtils.getInstance(this).getString("user_image_url", ""));
            mCommentJson.setNickname(SpUtils.getInstance(this).getString("user_nickname", ""));
            mCommentJson.setUserType(SpUtils.getInstance(this).getString("user_login_type", "local"));
            commentHelper.saveParent(postid, content);
        }
        commentHelper.freshListWithLocal(true);
        adapter.notifyDataSetChanged();
        // Float concatenation shows the decimal; a credit of 2 gives "评论成功，增加2.0学时".
        if (credit > 0) {
            ToastUtils.showMessage(this, "评论成功，增加" + credit + "学时");
        } else {
            ToastUtils.showMessage(this, "评论成功");
        }
    }

    @Override
    public void requestError(int pageNo, String errorString) {
        // Ends the pull-to-refresh state as well, so a failed page can be retried by pulling
        // again.
        if (pd.isShowing()) pd.dismiss();
        pullToRefreshHelper.onloadCompelte();
        ToastUtils.showMessage(this, errorString);
    }

    private void openWriteCommentInterface(EDUCommentJson mCommentJSon, boolean chidrenFlag) {/**打开输入框**/
        // 如果没有登录 先登录
        if (!YongpaiUtils.IS_LOGINED(this)) {
            TurnToLoginActivity();
            return;
        }
        //切换键盘显示状态
        imm.toggleSoftInput(
                0,
                InputMethodManager.HIDE_NOT_ALWAYS
        );
        rl_bottom_layer.setVisibility(View.GONE);
        ll_write_comment.setVisibility(View.VISIBLE);
        if (chidrenFlag) {/**回复评论**/
            // When chidrenFlag is true, mCommentJSon must be non-null; reply taps pass the tapped
            // row.
            tv_comment_title.setText("回复" + mCommentJSon.getNickname());
        } else {/**写评论**/
            tv_comment_title.setText("写评论");
        }
        et_content.requestFocus();
        // The old text is cleared and hintSubmit is called, so submit starts disabled and the
        // watcher re-enables it on the first typed character.
        et_content.setText("");
        hintSubmit();
    }

    /**
     * 跳转登录
     */
    private void TurnToLoginActivity() {
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        // Started for a result under MyUserLoginActivity.LOGIN, with invoke_by_other_activity set
        // to true.
        startActivityForResult(intent, MyUserLoginActivity.LOGIN);
    }

    private void closeWriteComment() {/**关闭输入框**/
        // Any error while hiding the keyboard is printed, and the panel still closes below.
        try {
            View view = getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bottom bar is swapped back in and the text cleared, so the next open starts empty.
        ll_write_comment.setVisibility(View.GONE);
        rl_bottom_layer.setVisibility(View.VISIBLE);
        et_content.setText("");
        et_content.clearFocus();
    }

    private void hintSubmit() {
        // Only rl_write_comment_commit is disabled; tv_write_comment_commit stays clickable, and
        // the empty check in onClick covers it.
        tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(false);
    }

    private void normalSubmit() {
        tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(true);
    }

}
