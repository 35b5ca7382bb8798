/*
 * Shows and posts comments for one item: an ordinary news article, a cadre-school (gbxx) article
 * or video, or a wojian or woxie entry. Which one is chosen comes from Intent extras that
 * starAction builds from a prefixed id string. onCreate creates the comment helper, reads the
 * extras into type through setCommentType, wires the list and input views in initView, and then
 * requests the first page. Each page from sentRequestForCommentList is appended to recentlyList
 * and copied into commentList, the one list the adapter and commentHelper share, and commentHelper
 * then merges in locally saved comments. A submission goes to a per-type top-level endpoint or to
 * the reply endpoint, depending on toCommentId. Child replies of a parent comment are paged on
 * their own through sendRequestForChildData.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.bean.Comment;
import com.obrenia.yongpai.beanJson.ResponseCommentComit;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.ChildCommentJson;
import com.obrenia.yongpai.zhukun.BeanJson.CommentJson;
import com.obrenia.yongpai.zhukun.CommentType;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.adapter.CommentV2Adapter_V2;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.yongpai.comment.CommentHelper2;
import com.pl.yongpai.comment.ILocalCommentCallBack;
import com.pl.yongpai.helper.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 评论中心
 */
public class CommentV2Activity extends Activity implements View.OnClickListener {
    /**
     * HTTP client created in onCreate. The 8000 passed there is its timeout in milliseconds, and
     * every request on this screen goes through this client.
     */
    protected HttpUtils hu;
    protected DbUtils db;
    protected LoadingDialog pd;
    /**
     * Preference store. It is read for the user id, token, nickname, avatar URL and server time.
     * Each successful list load also writes the last refresh time into it.
     */
    protected SpUtils sp;
    protected BitmapUtils bu;
    /**
     * Chooses the endpoint family for list loads and top-level submissions. Only setCommentType
     * sets it, from Intent extras. It must be non-null before refresh runs, because both request
     * methods switch on it.
     */
    CommentType type;
    @ViewInject(R.id.rl_bottom_layer)
    private RelativeLayout rl_bottom_layer;
    @ViewInject(R.id.btn_commentlayout_write_comment)
    private RelativeLayout btn_write_comment;
    @ViewInject(R.id.ll_write_comment)
    private LinearLayout ll_write_comment;
    @ViewInject(R.id.et_write_comment_content)
    private EditText et_content;
    @ViewInject(R.id.tv_write_comment_title)
    private TextView tv_write_comment_title;
    @ViewInject(R.id.rl_write_comment_cancle)
    private RelativeLayout rl_write_comment_cancle;
    @ViewInject(R.id.rl_write_comment_commit)
    private RelativeLayout rl_write_comment_commit;
    @ViewInject(R.id.tv_write_comment_commit)
    private TextView tv_write_comment_commit;
    private InputMethodManager imm;
    private PullToRefreshListView mListView;
    private CommentV2Adapter_V2 adapter;
    /**
     * Backing list shared by the adapter and commentHelper. The code here only changes its
     * contents in place (clear, addAll, element updates) and never reassigns it, so both holders
     * always see the same data.
     */
    private List<ParentComment> commentList = new ArrayList<ParentComment>();
    private CommentHelper2<ParentComment, ChildComment> commentHelper;
    /**
     * Holds every server page fetched since the last pull-to-refresh. commentList is rebuilt from
     * it after each non-empty page, and onRefresh empties it.
     */
    private List<ParentComment> recentlyList = new ArrayList<ParentComment>();
    private List<ParentComment> myList = new ArrayList<ParentComment>();
    private Map<String, List<Comment>> myChildList = new HashMap<String, List<Comment>>();
    private boolean is_first = true;
    /**
     * Adapter position of the comment being replied to, stored by onToCommentClick.
     */
    private int position = 0;
    /**
     * Index in commentList of the parent whose child replies are being paged. The child-list
     * response writes its results to the entry at this index.
     */
    private int parposition = 0;
    /**
     * Child page number last computed by sendRequestForChildData, one past the page just loaded.
     * The page number actually sent comes from the adapter's pageNo argument.
     */
    private int PageNo = 2;
    /**
     * pageSize is fixed at 20. pageIndex is the next list page to request: it starts at 1, goes up
     * by one after each successful list response, and goes back to 1 on pull-to-refresh.
     */
    private int pageSize = 20, pageIndex = 1;
    private XFooterView footer;
    /**
     * Read from GBXX_COMMENT. When true, the helper switches to GBXX, the input hint is replaced
     * with the credit hint, and the item-click listener is not installed.
     */
    private boolean is_gbxx_comment = false;
    private boolean is_video_comment = false;
    private boolean is_wojian_comment = false;
    private boolean is_woxie_comment = false;
    private boolean isComment = false;
    /**
     * Id of the parent comment whose "show more" row was tapped last.
     */
    private int parCommentId;
    /**
     * The "show more" row and divider of that parent, kept so they can be hidden when the child
     * request returns 101.
     */
    private RelativeLayout rl_child_comment_show_more;
    private View child_comment_bottom_line;
    /**
     * Id of the comment being replied to. A value of 0 means the next submit posts a new top-level
     * comment.
     */
    private int toCommentId;
    /**
     * Set when a page after the first comes back empty. It stops the end-of-list trigger until
     * pull-to-refresh clears it.
     */
    private boolean isLast = false;
    private Handler mHandler;
    /**
     * 跳转到评论页面
     *
     * @param context   当前Context
     * @param news_id   新闻id
     * @param isGbxxnew 是否是干部学校类型新闻
     */
    public static void starAction(Context context, String news_id,
                                  boolean isGbxxnew) {
        // An empty or null id opens nothing.
        if (TextUtils.isEmpty(news_id)) {
            return;
        }
        Intent i = new Intent();
        i.setClass(context, CommentV2Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // FLAG_ACTIVITY_NEW_TASK allows a non-Activity Context, such as an application context, to
        // start this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Video ids carry both a title and an id. For "video_titleABCvideo_id42", the title is the
        // text between the "video_title" prefix and the first "video_id" ("ABC"), and the news id
        // is everything after "video_id" ("42").
        if (news_id.startsWith(VIDEO_TITLE)) {
            int videoTitle_index = news_id.indexOf("video_id");
            String videotitle = news_id.substring(VIDEO_TITLE.length(),
                    videoTitle_index);
            String newsId = news_id.substring(videoTitle_index
                    + "video_id".length());
            i.putExtra(IS_VIDEO_COMMENT, true);
            i.putExtra(NEWS_ID, newsId);
            i.putExtra(VIDEO_TITLE, videotitle);
        } else if (news_id.startsWith(WOJIAN_COMMENT)) {
            i.putExtra(WOJIAN_ID, news_id.substring(WOJIAN_COMMENT.length()));
            i.putExtra(IS_WOJIAN_COMMENT, true);
        } else if (news_id.startsWith(WOXIE_COMMENT)) {
            i.putExtra(WOXIE_ID, news_id.substring(WOXIE_COMMENT.length()));
            i.putExtra(IS_WOXIE_COMMENT, true);
        } else {
            i.putExtra(NEWS_ID, news_id);
        }
        // The gbxx flag is added for every kind of id. setCommentType looks at the video, wojian
        // and woxie flags only when this flag is true.
        i.putExtra(GBXX_COMMENT, isGbxxnew);
        context.startActivity(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_v2);
        ViewUtils.inject(this);
        pd = new LoadingDialog(this);
        sp = SpUtils.getInstance(this);
        db = DBHelper.getInstance(this);
        bu = new BitmapUtils(this);
        // Every request sends the app's user agent string from YongpaiUtils.
        hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
        imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // At this point is_gbxx_comment still holds its initial false, because setCommentType runs
        // later. So the helper is always created with NEWS, and setCommentType switches it to GBXX
        // for cadre-school intents.
        CommentHelper2.Type commentHelperType = CommentHelper2.Type.NEWS;
        if (!is_gbxx_comment) {
            commentHelperType = CommentHelper2.Type.NEWS;
        } else if (!TextUtils.isEmpty(getWojianId())) {
            commentHelperType = CommentHelper2.Type.GBXX;
        }
        // commentList is handed to the helper here. initView later gives the same list instance to
        // the adapter, so changes the helper makes to it show up on the next notifyDataSetChanged.
        commentHelper = new CommentHelper2<ParentComment, ChildComment>(this,
                commentHelperType, getNewsId(), commentList,
                new ILocalCommentCallBack<ParentComment, ChildComment>() {
                    @Override
                    public ParentComment generateParentComment(
                            String id, String parentId, String content) {
                        // Builds the in-memory form of a locally saved top-level comment for the
                        // current user.
                        ParentComment comment = new ParentComment();
                        // Integer.valueOf throws NumberFormatException if the id is not a decimal
                        // integer.
                        comment.setId(Integer.valueOf(id));
                        comment.setComment(content);
                        // Local comments use the logged-in user's saved avatar URL and nickname,
                        // or null when none is stored.
                        comment.setIcon(sp.getString("user_image_url", null));
                        comment.setNickname(sp.getString("user_nickname", null));
                        return comment;
                    }

                    @Override
                    public ChildComment generateChildComment(
                            String parentId, String childId, String content) {
                        // Builds the in-memory form of a locally saved reply. The child id stays a
                        // string, unlike the parent's integer id.
                        ChildComment comment = new ChildComment();
                        comment.setId(childId);
                        comment.setIcon(sp.getString("user_image_url", null));
                        comment.setNickname(sp.getString("user_nickname", null));
                        comment.setComment(content);
                        return comment;
                    }
                    @Override
                    public String getChildId(ChildComment child) {
                        return child.getId();
                    }
                    @Override
                    public String getParentId(ParentComment parent) {
                        return String.valueOf(parent.getId());
                    }
                    @Override
                    public List<ChildComment> getChildCommentList(
                            ParentComment parent) {
                        return parent.getChildList();
                    }
                    @Override
                    public void setChildCommentList(ParentComment parent,
                                                    List<ChildComment> childList) {
                        parent.setChildList(childList);
                    }
                });
        // This call must come after the helper is built, because setCommentType calls
        // commentHelper.setType. It must come before initView and refresh, which read
        // is_gbxx_comment and type.
        setCommentType();
        AppApplication.add(this);
        initView();
        // The dialog stays up until the first list request's success or failure callback dismisses
        // it.
        pd.show();
        refresh();
    }
    // 获得评论类型
    private void setCommentType() {
        is_gbxx_comment = getIntent().getBooleanExtra(GBXX_COMMENT, false);
        is_video_comment = getIntent().getBooleanExtra(IS_VIDEO_COMMENT, false);
        is_wojian_comment = getIntent().getBooleanExtra(IS_WOJIAN_COMMENT,
                false);
        is_woxie_comment = getIntent().getBooleanExtra(IS_WOXIE_COMMENT, false);
        // Mapping: without the gbxx flag the type is NEWS. With it, the video flag gives GBVIDEO,
        // otherwise wojian gives WOJIAN, woxie gives WOXIE, and the rest give GBNEWS. Every gbxx
        // case also switches the helper to GBXX.
        if (!is_gbxx_comment) {
            type = CommentType.NEWS;// 普通新闻评论
        } else {
            if (is_video_comment) {
                type = CommentType.GBVIDEO;// 干部学校视频
                commentHelper.setType(CommentHelper2.Type.GBXX);
            } else {
                if (is_wojian_comment) {// 我荐--->我荐评论
                    type = CommentType.WOJIAN;
                    commentHelper.setType(CommentHelper2.Type.GBXX);
                } else if (is_woxie_comment) {// 我写---->我写评论
                    type = CommentType.WOXIE;
                    commentHelper.setType(CommentHelper2.Type.GBXX);
                } else {
                    type = CommentType.GBNEWS;// 干部学校文章
                    commentHelper.setType(CommentHelper2.Type.GBXX);
                }
            }
        }
        // Only cadre-school screens get this hint. showWriteComment leaves the hint alone for them
        // and sets the normal hint for other types.
        if (is_gbxx_comment) {
            et_content.setHint("10字以上的评论,可以获取到学分");
        }
    }
    private void refreshComment() {
        // Merges locally saved comments into commentList through the helper, then redraws. Both
        // submit callbacks call this after success so the new comment appears without a network
        // reload.
        commentHelper.freshListWithLocal(true);
        adapter.notifyDataSetChanged();
    }
    private String getNewsId() {
        // Resolution order: the NEWS_ID extra, then the woxie id, then the wojian id, otherwise
        // null. A null id is still sent as newsId and used in the refresh-time preference key.
        String news_id = getIntent().getStringExtra(NEWS_ID);
        if (TextUtils.isEmpty(news_id)) {
            if (!TextUtils.isEmpty(getWoxieId())) {
                return getWoxieId();
            } else if (!TextUtils.isEmpty(getWojianId())) {
                return getWojianId();
            }
            return null;
        } else if (news_id.startsWith("local")) {
            return news_id.substring(6);
        }
        return news_id;
    }
    /**
     * 初始化界面控件
     */
    private void initView() {
        // The handler is created here; none of the methods shown post to it.
        mHandler=new Handler();
        // Resets the paging buffers so a new screen never shows pages left over from before.
        recentlyList.clear();// 每次进入评论中心都重置 recentlyList 清空
        myList.clear();
        myChildList.clear();
        mListView = (PullToRefreshListView) findViewById(R.id.listview_comment);
        ListView mListView2 = mListView.getRefreshableView();
        footer = new XFooterView(this);
        // The footer state goes to 2 before each list request and back to 0 in onLoadCompelete.
        // The footer's isLoading check gates every new list request.
        footer.setState(0);
        footer.hide();
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer tap loads the next page only when no load is running and
                // pull-to-refresh is not active.
                if (!footer.isLoading() && !mListView.isRefreshing()) {
                    footer.setState(2);
                    refresh();
                }
            }
        });
        // The footer is added with isSelectable false, so it is not counted as a clickable item.
        mListView2.addFooterView(footer, null, false);
        // On this first setup, pageIndex is 1 and isComment is false, so the header titled "最新评论"
        // is added once.
        if (pageIndex == 1) {
            if (!isComment) {
                View commenttitle_layout = LayoutInflater.from(this).inflate(
                        R.layout.commentheader_title_layout, null);
                TextView tv_comment_item = (TextView) commenttitle_layout
                        .findViewById(R.id.tv_comment_item);
                tv_comment_item.setText("最新评论");
                mListView2.addHeaderView(commenttitle_layout);
            }
        }
        // The adapter gets the news id and the gbxx flag along with the shared commentList.
        adapter = new CommentV2Adapter_V2(this,
                R.layout.newcomment_item, commentList, getNewsId(),
                is_gbxx_comment);
        mListView.setAdapter(adapter);
        if (!is_gbxx_comment) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    commentList.size();
                }
            });
        }
        adapter.setClick(new CommentV2Adapter_V2.OnWidgetClick() {
            @Override
            public void onToCommentClick(int commentId, int position) {
                // 点击去评论按钮回调
                toCommentId = commentId;
                // The position is kept so showWriteComment(position) can title the panel with that
                // comment's nickname.
                CommentV2Activity.this.position = position;
                showWriteComment(position);
            }
            @Override
            public void onMoreCommentClick(int ParCommentId, int parCommentPosition,
                                           RelativeLayout click_child_comment_show_layout,
                                           View child_comment_bottom_line, int pageNo) {
                // 点击查看更多 回调
                parCommentId = ParCommentId;
                // Stores the parent's index, its "show more" row and its divider. The child
                // response then updates that entry, and it hides the row when the server returns
                // 101.
                parposition = parCommentPosition;
                rl_child_comment_show_more = click_child_comment_show_layout;
                CommentV2Activity.this.child_comment_bottom_line = child_comment_bottom_line;
                // The dialog is dismissed by the child request's callbacks.
                pd.setDialogText("正在加载...");
                pd.show();
                sendRequestForChildData(parCommentId, pageNo);
            }
        });
        mListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // While the user is pulling, the label shows when this id's list last loaded. The
                // time comes from the preference written in sentRequestForCommentList, and 0 is
                // used when the list has never loaded.
                if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                    long lastModifyTime = sp.getLong(
                            "news_local_lastmodify_" + getNewsId(), 0L);
                    mListView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            DateUtils.getRefreshTime(lastModifyTime) + "刷新");
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh restarts paging: page 1, isLast cleared, recentlyList emptied.
                // The next response then replaces commentList instead of adding to it. Nothing
                // happens while the footer reports a load in progress.
                if (!footer.isLoading()) {
                    footer.setState(2);
                    isLast = false;
                    pageIndex = 1;
                    recentlyList.clear();
                    footer.show();
                    refresh();
                }
            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // End-of-list loading is skipped while a load or refresh is running, or once
                // isLast is set.
                if (!footer.isLoading() && !mListView.isRefreshing() && !isLast) {
                    footer.show();
                    footer.setState(2);
                    refresh();
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The submit button is enabled only while the text is non-empty. Whitespace-only
                // text enables it, but both submit methods trim it and show a toast instead of
                // sending.
                if (s.length() > 0) {
                    normalSubmit();
                } else {
                    hintSubmit();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Posts a reply to comment toCommitId at to_comments. This endpoint is used for every type,
     * but only NEWS replies are also saved locally.
     */
    private void sendRequestForCommit(int toCommitId) {
        getIntent();
        // Surrounding whitespace is trimmed, so text with only spaces counts as empty.
        String content = et_content.getText().toString().trim();
        if (content.length() < 1) {
            ToastUtils.showMessage(this, "您还未填写评论");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("newsId", getNewsId());
        params.put("commentsId", toCommitId + "");
        params.put("userId", sp.getString("user_id", ""));
        params.put("deviceId", getDeviceId_2());
        params.put("token", getToken());
        // When no server time has been stored, the current device time in milliseconds is sent
        // instead.
        params.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + "") );
        // getSign runs before content is put into the map, so the map it receives holds every
        // field except content.
        params.put("sign", YongpaiUtils.getSign(params));
        params.put("content", content);
        pd.setDialogText("正在提交");
        pd.show();
        hu.send(HttpRequest.HttpMethod.POST,
                "https://news-api.example/news/api/qianxinan/to_comments",
                HttpHelper.generateParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        try {
                            // A failure to dismiss the dialog is only logged, so the response is
                            // still handled.
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // toCommentId is cleared before parsing, so even an error reply leaves
                            // the next submission as a top-level comment.
                            toCommentId = 0;
                            Gson gson = new Gson();
                            ResponseCommentComit commentComit = gson.fromJson(
                                    responseInfo.result,
                                    ResponseCommentComit.class);
                            // A missing or non-numeric ret throws inside the try. The catch then
                            // shows the failure toast.
                            int ret = Integer
                                    .parseInt(commentComit.getRet());
                            switch (ret) {
                                case 0:
                                    // For ordinary news only, the reply is saved locally under its
                                    // parent id together with the new id from the response.
                                    if (type == CommentType.NEWS) {
                                        commentHelper.saveChild(String.valueOf(toCommitId), commentComit.getId(), content);
                                    }
                                    // When the response reports added points, the success toast
                                    // shows that number.
                                    if (commentComit.getShowAddScore() > 0) {
                                        ToastUtils.showMessage(
                                                CommentV2Activity.this,
                                                "评论成功 +"
                                                        + String.valueOf(commentComit.getShowAddScore())
                                                        + "积分");
                                    } else {
                                        ToastUtils.showMessage(CommentV2Activity.this, "评论成功");
                                    }
                                    // Closes the input panel and merges the saved reply into the
                                    // list.
                                    closeWriteComment(); // 关闭评论栏
                                    refreshComment();
                                    break;
                                // Codes 300 and 101 open the login screen and show a toast through
                                // the application context.
                                case 300:
                                case 101:
                                    TurnToLoginActivity();
                                    ToastUtils.showMessage(getApplication(),
                                            "账号异常,请重新登录");
                                    break;
                                // These codes show the server's message as it stands.
                                case 800:
                                case 102:
                                case 200:
                                case 201:
                                    ToastUtils.showMessage(CommentV2Activity.this, commentComit.getMsg());
                                    break;
                                // Code 10086 shows the permission-denied dialog with the server's
                                // message. Other codes are ignored silently.
                                case 10086:
                                    UIHelper.showPermissionDenied(CommentV2Activity.this, commentComit.getMsg());
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(CommentV2Activity.this, "评论失败，请再次尝试");
                        }
                    }
                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Network failures keep the typed text and toCommentId, so the user can
                        // submit again.
                        ToastUtils.showMessage(CommentV2Activity.this, "评论失败，请再次尝试");
                    }
                });
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && is_first) {
        }
    }
    /**
     * 刷新评论数据
     */
    public void refresh() {
        // Requests page pageIndex with pageSize 20. The same path serves the first load,
        // load-more, and pull-to-refresh after onRefresh resets pageIndex to 1.
        sentRequestForCommentList(pageSize, pageIndex);
    }
    /**
     * 获得当前时间
     */
    private String getTime() {
        // Formats the current time as month-day hour:minute in the Chinese locale.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }
    @Override
    @OnClick({R.id.btn_commentlayout_write_comment, R.id.rl_write_comment_cancle, R.id.rl_write_comment_commit, R.id.img_news_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commentlayout_write_comment:
                // 展开写评论
                if (YongpaiUtils.IS_LOGINED(CommentV2Activity.this)) {
                    showWriteComment();
                } else {
                    TurnToLoginActivity();
                }
                break;
            case R.id.rl_write_comment_cancle:
                // 取消评论子布局
                closeWriteComment();
                break;
            case R.id.rl_write_comment_commit:
                // 提交评论
                if (toCommentId == 0) {// 非回复评论需要发到外层,否则到内层
                    sendRequestForCommit();
                } else {
                    sendRequestForCommit(toCommentId);
                }
                break;
            case R.id.img_news_back:
                // 退出评论中心
                finish();
                break;
            default:
                break;
        }
    }
    // 跳转到登录界面
    private void TurnToLoginActivity() {
        // Passes invoke_by_other_activity as true and starts the login screen for a result, using
        // MyUserLoginActivity.LOGIN as the request code.
        Intent i = new Intent(this, MyUserLoginActivity.class);
        i.putExtra("invoke_by_other_activity", true);
        startActivityForResult(i, MyUserLoginActivity.LOGIN);
    }
    /**
     * Posts a new top-level comment to the endpoint for the current type. Only NEWS comments are
     * also kept locally through saveParent.
     */
    private void sendRequestForCommit() {
        String content = et_content.getText().toString().trim();
        if (content.length() < 1) {
            ToastUtils.showMessage(this, "您还未填写评论");
            return;
        }
        String newsId = getNewsId();
        String userId = getUserId_2();
        String deviceId = getDeviceId_2();
        Map<String, String> params = new HashMap<String, String>();
        String url = null;
        // The type picks the endpoint path. NEWS, GBNEWS and GBVIDEO identify the item by newsId.
        switch (type) {
            case NEWS:
                url = "/add_comments";
                params.put("newsId", newsId);
                break;
            case GBNEWS:
                url = "/add_read_comments";
                params.put("newsId", newsId);
                // 干部学校接口
                break;
            case GBVIDEO:
                // 干部学校视频
                url = "/add_video_comments";
                params.put("newsId", newsId);
                break;
            // WOJIAN and WOXIE identify the item with the key "id" and their own extra, instead of
            // newsId.
            case WOJIAN:
                url = "/save_recommend_comment";
                params.put("id", getWojianId());
                break;
            case WOXIE:
                url = "/save_write_comment";
                params.put("id", getWoxieId());
                break;
            default:
                break;
        }
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("token", getToken());
        params.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
        // The sign is computed before the text and the video title are added, so neither is part
        // of the map getSign receives.
        params.put("sign", YongpaiUtils.getSign(params));
        // WOJIAN and WOXIE send the text as "comment". The other types send it as "content", and
        // GBVIDEO also sends the title that starAction pulled out of the video id.
        if (type == CommentType.WOXIE || type == CommentType.WOJIAN) {
            params.put("comment", content);
        } else {
            if (type == CommentType.GBVIDEO) {
                params.put("title", getIntent().getStringExtra(VIDEO_TITLE));
            }
            params.put("content", content);
        }
        pd.setDialogText("正在提交");
        pd.show();
        hu.send(HttpRequest.HttpMethod.POST, "https://news-api.example/news/api/qianxinan" + url,
                HttpHelper.generateParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                        Gson gson = new Gson();
                        ResponseCommentComit commentComit = gson.fromJson(responseInfo.result, ResponseCommentComit.class);
                        // Parsing or ret errors are caught below and show the failure toast.
                        int ret = Integer.parseInt(commentComit.getRet());
                        switch (ret) {
                            case 0:
                                // For ordinary news only, the new comment is saved locally with
                                // the id the server returned.
                                if (type == CommentType.NEWS) {
                                    commentHelper.saveParent(commentComit.getId(), content);
                                }
                                if (commentComit.getShowAddScore() > 0) {
                                    ToastUtils.showMessage(
                                            CommentV2Activity.this,
                                            "评论成功 +"
                                                    + String.valueOf(commentComit.getShowAddScore())
                                                    + "积分");
                                } else {
                                    ToastUtils.showMessage(CommentV2Activity.this, "评论成功");
                                }
                                closeWriteComment(); // 关闭评论栏
                                refreshComment();
                                break;
                            // Same result-code handling as the reply path: 300 and 101 lead to
                            // login, 800, 102, 200 and 201 show the server message, and 10086
                            // shows the permission dialog.
                            case 300:
                            case 101:
                                TurnToLoginActivity();
                                ToastUtils.showMessage(getApplication(), "账号异常,请重新登录");
                                break;
                            case 800:
                            case 102:
                            case 200:
                            case 201:
                                ToastUtils.showMessage(CommentV2Activity.this, commentComit.getMsg());
                                break;
                            case 10086:
                                UIHelper.showPermissionDenied(CommentV2Activity.this, commentComit.getMsg());
                                break;
                            default:
                                break;
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(CommentV2Activity.this, "评论失败，请再次尝试");
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtils.showMessage(CommentV2Activity.this, "评论失败，请再次尝试");
                    }
                });
    }
    private String getWoxieId() {
        return getIntent().getStringExtra(WOXIE_ID);
    }
    @Override
    protected void onDestroy() {
        // Pairs with AppApplication.add in onCreate, so the application's registry drops this
        // screen when it is destroyed.
        AppApplication.remove(this);
        super.onDestroy();
    }
    /**
     * Intent extra keys. VIDEO_TITLE, WOJIAN_COMMENT and WOXIE_COMMENT also serve as the id
     * prefixes that starAction recognises.
     */
    public static final String GBXX_COMMENT = "gbxx_comment";
    public static final String IS_VIDEO_COMMENT = "is_video_comment";
    public static final String VIDEO_TITLE = "video_title";
    public static final String WOJIAN_COMMENT = "wojian_comment";
    public static final String WOJIAN_ID = "wojian_id";
    public static final String IS_WOJIAN_COMMENT = "is_wojian_comment";
    public static final String WOXIE_COMMENT = "woxie_comment";
    public static final String WOXIE_ID = "woxie_id";
    public static final String IS_WOXIE_COMMENT = "is_woxie_comment";
    public static final String NEWS_ID = "news_id";
    private static final int WRITE_COMMENT = 1;
    private String getToken() {
        return sp.getString("token", "");
    }
    /**
     * 关闭写评论布局
     */
    private void closeWriteComment() {
        try {
            // The keyboard is hidden only when a view has focus. Errors are logged, so the panel
            // still closes.
            View view = getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                imm.hideSoftInputFromWindow(binder,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Brings back the bottom bar and clears the text. Clearing fires the text watcher, which
        // greys out and disables submit.
        ll_write_comment.setVisibility(View.GONE);
        rl_bottom_layer.setVisibility(View.VISIBLE);
        et_content.setText("");
        et_content.clearFocus();
    }
    /**
     * 添加评论
     */
    private void showWriteComment() {
        if (YongpaiUtils.IS_LOGINED(CommentV2Activity.this)) {
            // The plain write button always starts a top-level comment, dropping any reply target
            // set earlier.
            toCommentId = 0;
            // toggleSoftInput flips the keyboard's current visibility, so it shows the keyboard
            // when it is hidden.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            rl_bottom_layer.setVisibility(View.GONE);
            ll_write_comment.setVisibility(View.VISIBLE);
            tv_write_comment_title.setText("写评论");
            et_content.requestFocus();
            // Clearing the text and calling hintSubmit leave submit disabled until the user types.
            et_content.setText("");
            if (!is_gbxx_comment) {
                et_content.setHint(getString(R.string.comment_hint));
            }
            hintSubmit();
        } else {
            TurnToLoginActivity();
        }
    }
    /**
     * 打开写评论界面
     */
    private void showWriteComment(int position) {
        // Reply form. toCommentId is left as set by onToCommentClick. Without a login, the login
        // screen is started instead.
        if (YongpaiUtils.IS_LOGINED(CommentV2Activity.this)) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            rl_bottom_layer.setVisibility(View.GONE);
            ll_write_comment.setVisibility(View.VISIBLE);
            // position must be a valid index into commentList, or get throws
            // IndexOutOfBoundsException.
            tv_write_comment_title.setText("回复" + commentList.get(position).getNickname());
            et_content.requestFocus();
            et_content.setText("");
            if (!is_gbxx_comment) {
                et_content.setHint(getString(R.string.comment_hint));
            }
            hintSubmit();
        } else {
            TurnToLoginActivity();
        }
    }
    private void hintSubmit() {
        // Greys out the submit label and disables the commit button.
        tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(false);
    }
    private void normalSubmit() {
        // Darkens the submit label and enables the commit button.
        tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(true);
    }
    private String getDeviceId_2() {
        return YongpaiUtils.getDeviceId(this);
    }
    private String getUserId_2() {
        return sp.getString("user_id", "");
    }
    /**
     * 获取最新评论列表
     */
    private void sentRequestForCommentList(int pageSize, int pageIndex) {
        // All three parameter sets are built, and the switch on type picks one. Only the news set
        // carries token and userid (lower-case key). The wojian and woxie sets send just id and
        // paging.
        RequestParams news_params = new RequestParams();
        news_params.addBodyParameter("newsId", getNewsId());
        news_params.addBodyParameter("pageSize", pageSize + "");
        news_params.addBodyParameter("pageNo", pageIndex + "");
        news_params.addBodyParameter("token", getToken());
        news_params.addBodyParameter("userid", getUserId_2());
        RequestParams wojian_params = new RequestParams();
        wojian_params.addBodyParameter("id", getWojianId());
        wojian_params.addBodyParameter("pageSize", pageSize + "");
        wojian_params.addBodyParameter("pageNo", pageIndex + "");
        RequestParams woxie_params = new RequestParams();
        woxie_params.addBodyParameter("id", getWoxieId());
        woxie_params.addBodyParameter("pageSize", pageSize + "");
        woxie_params.addBodyParameter("pageNo", pageIndex + "");
        RequestParams params = null;
        String url = null;
        // The type picks the list endpoint. NEWS, GBNEWS and GBVIDEO share the news parameters and
        // differ only in path.
        switch (type) {
            case NEWS:
                url = "/comments_list";
                params = news_params;
                break;
            case GBNEWS:
                url = "/read_comments_list";
                params = news_params;
                break;
            case GBVIDEO:
                url = "/look_comments_list";
                params = news_params;
                break;
            case WOJIAN:
                url = "/get_recommend_comment_list";
                params = wojian_params;
                break;
            case WOXIE:
                url = "/get_write_comment_list";
                params = woxie_params;
                break;
            default:
                break;
        }
        hu.send(HttpRequest.HttpMethod.POST,
                "http://news-api.example/news/api/qianxinan" + url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        // The refresh time is saved on any HTTP success, even when ret later
                        // reports an error.
                        sp.put("news_local_lastmodify_" + getNewsId(), System.currentTimeMillis());
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        try {
                            // onLoadCompelete runs before parsing, so the footer and the refresh
                            // indicator are reset even if parsing throws.
                            onLoadCompelete();
                            Gson gson = new Gson();
                            CommentJson commentJson = gson.fromJson(
                                    responseInfo.result,
                                    CommentJson.class);
                            int ret = Integer.parseInt(commentJson.getRet());
                            switch (ret) {
                                case 0:
                                    // pageIndex is raised before the emptiness check, so a value
                                    // of 2 here means the first page has just come back.
                                    CommentV2Activity.this.pageIndex += 1;// 每请求获得一次数据后让分页索引+1
                                    if (commentJson.getData() == null
                                            || commentJson.getData().isEmpty()) {
                                        // Example: the first request sends page 1 and pageIndex
                                        // becomes 2. Empty data then shows only local comments. A
                                        // later request sends page 2 and pageIndex becomes 3.
                                        // Empty data then shows "无更多评论", sets isLast and hides the
                                        // footer.
                                        if (CommentV2Activity.this.pageIndex == 2) {
                                            loadLocalComment();
                                        } else if (CommentV2Activity.this.pageIndex > 2) {
                                            ToastUtils.showMessage(CommentV2Activity.this, "无更多评论");
                                            isLast = true;
                                            footer.hide();
                                        }
                                    } else {
                                        // A non-empty page is appended to recentlyList, and
                                        // commentList is rebuilt from it.
                                        saveFromJsonData(commentJson);
                                    }
                                    onLoadCompelete();
                                    break;
                                // A 101 result falls back to local comments only, and pageIndex is
                                // not raised.
                                case 101:
                                    loadLocalComment();
                                    onLoadCompelete();
                                    break;
                                case 200:
                                    ToastUtils.showMessage(CommentV2Activity.this, "系统异常");
                                    break;
                                default:
                                    // Any other code shows the server message when there is one.
                                    if (commentJson.getMsg() != null) {
                                        ToastUtils.showMessage(CommentV2Activity.this, commentJson.getMsg());
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        onLoadCompelete();
                        // A failure shows the network-error toast. While is_first holds, a "pull
                        // to refresh" toast comes before it.
                        if (is_first) {
                            ToastUtils.showMessage(CommentV2Activity.this,
                                    "网络错误，请下拉刷新");
                        }
                        ToastUtils.showMessage(CommentV2Activity.this, "网络错误，请再次尝试");
                    }
                });
    }
    private void loadLocalComment() {
        // Clears commentList but leaves recentlyList untouched, then lets the helper refill
        // commentList from local storage.
        commentList.clear();
        commentHelper.freshListWithLocal(true);
        adapter.notifyDataSetChanged();
    }
    /**
     * 获取到子评论的数据
     */
    private void sendRequestForChildData(int commentsId, final int currentPageNo) {
        // Requests one page of child replies, three at a time. The page number comes from the
        // adapter's pageNo argument.
        RequestParams params = new RequestParams();
        params.addBodyParameter("commentsId", commentsId + "");
        params.addBodyParameter("pageSize", "3");
        params.addBodyParameter("pageNo", currentPageNo
                + "");
        params.addBodyParameter("userId", sp.getString("user_id",
                ""));
        hu.send(HttpRequest.HttpMethod.POST,
                "http://news-api.example/news/api/qianxinan/comments_again_list_v3", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        try {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            Gson gson = new Gson();
                            ChildCommentJson childJson = gson.fromJson(responseInfo.result,
                                    ChildCommentJson.class);
                            int ret = Integer.parseInt(childJson.getRet());
                            switch (ret) {
                                case 0:
                                    // The next page is stored on the parent, so the adapter can
                                    // ask for it on the next tap. For example, loading page 2
                                    // stores 3.
                                    PageNo = currentPageNo;
                                    PageNo += 1;
                                    commentList.get(parposition).setCurrent_PageNo(PageNo);
                                    // The parent's child list must be non-null. Otherwise the
                                    // NullPointerException is caught and the load-failure toast is
                                    // shown.
                                    commentList.get(parposition).getChildList().addAll(childJson.getData());
                                    adapter.notifyDataSetChanged();
                                    break;
                                // Code 101 hides the parent's "show more" row and divider. The
                                // stored page moves forward only when currentPageNo is above 2, so
                                // a 101 on page 2 leaves it at 2.
                                case 101:
                                    if (currentPageNo > 2) {
                                        PageNo = currentPageNo;
                                        PageNo += 1;
                                        commentList.get(parposition).setCurrent_PageNo(PageNo);
                                    }
                                    rl_child_comment_show_more.setVisibility(View.GONE);
                                    child_comment_bottom_line.setVisibility(View.GONE);
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(CommentV2Activity.this, "加载失败，请再次尝试");
                        }
                    }
                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        ToastUtils.showMessage(CommentV2Activity.this, "网络错误，请再次尝试");
                    }
                });
    }
    private void onLoadCompelete() {
        // Errors while resetting the footer are only logged. The pull-to-refresh indicator is
        // stopped in every case.
        if (footer != null) {
            try {
                footer.setState(0);
            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }
        }
        mListView.onRefreshComplete();
    }
    private String getWojianId() {
        return getIntent().getStringExtra(WOJIAN_ID);
    }
    /**
     * 本地数据保存在recentlyList,加载到commentList
     */
    private void saveFromJsonData(CommentJson json) {
        // Each parent from the server starts with child page 2, which is the page the first "show
        // more" tap requests.
        if (json != null) {
            List<ParentComment> _commentList = json.getData();
            if (_commentList != null) {
                for (int i = 0; i < _commentList.size(); i++) {
                    // Example: pages of 20 and 15 comments leave recentlyList with 35 entries, and
                    // commentList is rebuilt with all 35.
                    _commentList.get(i).setCurrent_PageNo(2);
                    recentlyList.add(_commentList.get(i));
                }
            }
        }
        // commentList is replaced, not appended to, so entries added only locally before this are
        // dropped until freshListWithLocal merges local comments in again.
        commentList.clear();
        commentList.addAll(recentlyList);
        commentHelper.freshListWithLocal(true);
        adapter.notifyDataSetChanged();
    }
}
