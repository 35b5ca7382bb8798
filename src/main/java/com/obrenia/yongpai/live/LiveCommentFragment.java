/*
 * Shows a live event's comments in a pull-to-refresh list, lets the user reply to a comment, and
 * loads nested replies on demand. Top-level comments are fetched a page at a time by POST. Each
 * successful response is sorted into hot, recent and locally stored lists. savetoList then
 * rebuilds the adapter's list as hot, then local, then recent, and merges the user's locally saved
 * replies into each parent. Nested replies are fetched three at a time per parent, and each parent
 * keeps its own next page number. When the server returns a comment that also exists in the local
 * store, the local record is deleted and the server copy is dropped from the list being built.
 */
package com.obrenia.yongpai.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.obrenia.yongpai.fragment.BaseFragment;
import com.obrenia.yongpai.live.bean.Live;
import com.obrenia.yongpai.live.bean.LiveComment;
import com.obrenia.yongpai.live.jsonBean.LiveCommentChild;
import com.obrenia.yongpai.live.jsonBean.LiveCommentListJson;
import com.obrenia.yongpai.live.jsonBean.LiveCommentParent;
import com.obrenia.yongpai.utils.CommentLiveUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the XListView's refresh and load-more listener. The host must be a LivePageActivity,
 * whose mLive supplies the live id and which shows the reply box.
 */
public class LiveCommentFragment extends BaseFragment implements XListView.IXListViewListener {

    protected View mRootView;
    private XListView mListView;
    private LiveCommentAdapter adapter;
    /**
     * Backing list shared with the adapter by reference; savetoList clears and refills it, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<LiveCommentParent> commentList = new ArrayList<LiveCommentParent>();

    /**
     * These accumulate across pages and are cleared only when a page-1 response arrives; each
     * savetoList pass rebuilds commentList from them.
     */
    private List<LiveCommentParent> hotList = new ArrayList<LiveCommentParent>();
    private List<LiveCommentParent> recentlyList = new ArrayList<LiveCommentParent>();
    private List<LiveCommentParent> myList = new ArrayList<LiveCommentParent>();
    /**
     * Local replies keyed by the parent id as a string; entries are added here but never removed,
     * so they are merged again on every rebuild.
     */
    private Map<String,List<LiveComment>> myChildList = new HashMap<String,List<LiveComment>>();

    /**
     * Time in milliseconds of the last autoRefresh triggered by refreshData.
     */
    private long lastFreshTime;

    private Handler mHandler;

    private Live live;

    private boolean is_first = true;

    /**
     * Row of the last comment replied to; every successful list response scrolls back to it.
     */
    private int position = 0;
    private int parposition = 0;
    private String parCommentId;
    private String toCommentId;
    private RelativeLayout rl_child_comment_show_more;

    /**
     * One past the page of the last successful child response; shared by all parents, while each
     * parent keeps its own page through setCurrent_PageNo.
     */
    private int PageNo = 2;

    public static final String LIVE_ID = "live_id";


    protected CommentLiveUtils commentUtils;


    /**
     * pageIndex is the next top-level page to request and advances only when ret is 0; onRefresh
     * can enlarge pageSize.
     */
    private int pageSize = 20;
    private int pageIndex = 1;


    private InputMethodManager imm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container there is nowhere to attach, so no view is created.
        if (container == null) return null;
        // The root view is inflated once and reused when the fragment's view is recreated;
        // initView runs only on that first inflation.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_live_comment, container, false);
            ViewUtils.inject(this, mRootView);
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // mLive must already be set, since the adapter and every request read its live id.
            live = ((LivePageActivity) getActivity()).mLive;

            commentUtils = new CommentLiveUtils(activity,db);

            initView();
        }
        // A reused view still attached to its old parent would make the new container throw when
        // adding it, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void refreshData() {
        // Calls within 1000 ms of the last triggered refresh are ignored; for example, a call 600
        // ms later does nothing.
        long curTime = System.currentTimeMillis();
        if (curTime - lastFreshTime > 1000) {
            mListView.autoRefresh();
            lastFreshTime = curTime;
        }
    }

    public void stopRefresh() {
        mListView.stopRefresh();
        // onLoad stops both the refresh and load-more indicators and updates the refresh time.
        onLoad();
    }

    private void refreshComment() {
        pageIndex = 1;
        sentRequestForCommentList(pageSize, pageIndex);
        // initView creates a new Handler, adapter and listener on each call, so the list is
        // rebound to a fresh adapter over the same commentList.
        initView();
    }

    private void initView() {
        mHandler = new Handler();
        mListView = (XListView) mRootView.findViewById(R.id.listview_comment);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());

        adapter = new LiveCommentAdapter(activity, R.layout.comment_item_v2, commentList,
                live.getLiveid());

        mListView.setAdapter(adapter);
        adapter.setClick(new LiveCommentAdapter.OnWidgetClick() {
            @Override
            public void onToCommentClick(String commentId, int pos) {
                // 回复主评论
                toCommentId = commentId;
                // Kept so the next list response scrolls back to this row; the activity receives
                // the parent comment being replied to.
                position = pos;
                ((LivePageActivity) getActivity()).showWriteComment(commentList.get(pos));
            }

            @Override
            public void onMoreCommentClick(String commentId, int pos, RelativeLayout rl, View v, int currentPageNo) {
                // 获取子评论列表
                parCommentId = commentId;
                // These fields are copied when the request is sent, so each callback updates its
                // own parent and row.
                parposition = pos;
                rl_child_comment_show_more = rl;
                sendRequestForChildData(parCommentId, currentPageNo);
            }
        });

    }

    /**
     * 发出子评论请求
     */
    private void sendRequestForChildData(String cid, final int pageNo) {
        final int parPos = parposition;
        final RelativeLayout rlShowMore = rl_child_comment_show_more;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("cid", cid + "");
        // Asks for three replies per page of parent cid; pageNo is the row's current page, which
        // saveFromJsonData sets to 2 for every parent.
        params.addBodyParameter("pageSize", "3");
        params.addBodyParameter("pageNo", pageNo + "");
        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news2/api/portal/live_comments_child_page", params, new
                RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A malformed body or non-numeric ret is caught below and leaves the list
                        // and the show-more row unchanged, with no message.
                        try {

                            Gson gson = new Gson();
                            LiveCommentChild json = gson.fromJson(responseInfo.result,
                                    LiveCommentChild.class);
                            String ret = json.getRet();

                            switch (Integer.parseInt(ret)) {
                                case 0:
                                    // The parent's page moves one past the page just loaded
                                    // (loading page 2 sets it to 3), and the new replies are
                                    // appended to its existing children.
                                    PageNo = pageNo;
                                    PageNo++;
                                    commentList.get(parPos).setCurrent_PageNo
                                            (PageNo);
                                    commentList.get(parPos).getChild().addAll(json.getData());

                                    adapter.notifyDataSetChanged();
                                    break;
                                // 101 hides the show-more row captured at send time; for pages
                                // beyond 2, the parent's page still advances.
                                case 101:
                                    if (pageNo > 2) {
                                        PageNo = pageNo;
                                        PageNo++;
                                        commentList.get(parPos).setCurrent_PageNo
                                                (PageNo);
                                    }

                                    rlShowMore.setVisibility(View.GONE);
                                    break;

                            }

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Only a transport failure shows a message; the show-more row is not
                        // touched, so the user can tap again.
                        ToastUtils.showMessage(activity,"网络错误，请再次尝试");

                    }
                }

        );
    }


    // 重载
    @Override
    public void onRefresh() {
        // Reloads everything already shown in one request. With pageSize 20 and pageIndex 3 (two
        // pages loaded), it asks for page 1 with size 40. pageSize keeps the enlarged value, so
        // later load-more requests use pages of 40.
        int tsize = pageSize;

        if (pageIndex != 1) {
            tsize = pageSize * (pageIndex - 1);
            pageSize = tsize;
        }
        pageIndex = 1;
        sentRequestForCommentList(tsize, pageIndex);
    }

    /**
     * 记载更多信息
     */
    @Override
    public void onLoadMore() {
        // pageIndex already points past the last successful page.
        sentRequestForCommentList(pageSize, pageIndex);
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        // Month-day with 24-hour time, used for the list's last-refresh label.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }


    private void TurnToLoginActivity() {
        Intent i = new Intent(activity, MyUserLoginActivity.class);
        // The flag tells the login screen it was opened from another screen; the result returns
        // under MyUserLoginActivity.LOGIN.
        i.putExtra("invoke_by_other_activity", true);
        startActivityForResult(i, MyUserLoginActivity.LOGIN);
    }


    private String getToken() {
        // Reads the inherited preferences store and returns an empty string when no token is
        // stored.
        return sp.getString("token", "");
    }

    private String getDeviceId() {
        return YongpaiUtils.getDeviceId(activity);
    }

    private String getUserId() {
        return sp.getString("user_id", "");
    }

    /**
     * 发送获取评论请求
     */
    private void sentRequestForCommentList(int pS, final int pI) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("liveId", live.getLiveid());
        params.addBodyParameter("pageSize", pS + "");
        params.addBodyParameter("pageNo", pI + "");
        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news2/api/portal/live_comments_page", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    // onLoad runs first, so the indicators stop even if parsing below fails.
                    onLoad();
                    Gson gson = new Gson();
                    LogUtils.w(responseInfo.result);
                    LiveCommentListJson json = gson.fromJson(responseInfo.result, LiveCommentListJson
                            .class);
                    String ret = json.getRet();
                    // Load-more turns off once the requested page equals the reported total; for
                    // example, pageTotal 3 with page 3 requested.
                    if (json.getPageTotal() == pI) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    // Runs on every successful response, including load-more.
                    mListView.setSelection(position);
                    //这里要删掉所有的list，因为要刷新
                    if (1 == pI) {
                        // Only a page-1 response clears the accumulated lists; later pages append
                        // to them.
                        hotList.clear();
                        recentlyList.clear();
                        myList.clear();
                    }

                    switch (Integer.parseInt(ret)) {
                        case 0:
                            // pageIndex moves before saveFromJsonData, which reads it to decide
                            // whether to add hot and local comments.
                            pageIndex++;
                            saveFromJsonData(json);
                            break;
                        case 200:
                            ToastUtils.showMessage(activity, "系统异常");
                            break;
                        // 110 ends paging: the data is kept only while pageIndex is still 1, and
                        // load-more is turned off.
                        case 110:
                            if (1 == pageIndex) {
                                saveFromJsonData(json);
                            }
                            mListView.setPullLoadEnable(false);
                            break;
                        default:
                            ToastUtils.showMessage(activity, "评论失败");
                            break;
                    }

                } catch (Exception e) {
                    // Also reached on a parse error or a non-numeric ret.
                    ToastUtils.showMessage(activity, "请求失败，请稍后再试");
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                onLoad();

                // The first network failure suggests pulling to refresh; later ones ask the user
                // to try again.
                if (is_first) {
                    is_first = false;
                    ToastUtils.showMessage(activity, "网络错误，请下拉刷新");
                } else {
                    ToastUtils.showMessage(activity, "网络错误，请再次尝试");
                }

            }
        });
    }

    /**
     * 把爬上来的数据分类整理
     */
    private void saveFromJsonData(LiveCommentListJson json) {
        List<LiveCommentParent> data = json.getData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                // Each parent's current child page starts at 2 before it joins the recent list.
                data.get(i).setCurrent_PageNo(2);
                recentlyList.add(data.get(i));
            }
        }

        // When responses arrive in order, a first page with ret 0 reaches here with pageIndex 2,
        // and one with ret 110 with pageIndex 1; later pages see 3 or more. So hot and local
        // comments are added only for the first page.
        if (pageIndex == 1 || pageIndex == 2) {

            //加载最热评论
            List<LiveCommentParent> hots = json.getHot();

            if (hots != null) {
                for (int i = 0; i < hots.size(); i++) {
                    hots.get(i).setCurrent_PageNo(2);
                    hotList.add(hots.get(i));
                }
            }

            //加载本地评论

            List<LiveComment> my = null;
            try {
                // A database error leaves my null, so no local comments are added.
                my = commentUtils.getLocalComment(live.getLiveid());
            } catch (DbException e) {
                e.printStackTrace();
            }

            if (my != null) {
                for (int i = 0; i < my.size(); i++) {
                    // Each stored comment becomes a parent row, and its stored replies are cached
                    // in myChildList for savetoList to merge.
                    LiveCommentParent parent = commentUtils.createParentByComment(my.get(i));
                    parent.setCurrent_PageNo(2);
                    myList.add(parent);
                    //同时把我的二级评论加载对应的位置上去
                    try {
                        List<LiveComment> myic = commentUtils.getLocalChildComment(parent.getId
                                ());
                        if (myic != null && !myic.isEmpty()) {
                            myChildList.put("" + parent.getId(), myic);
                        }

                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // 最后保存到数据列表中去
        savetoList();
    }

    /**
     * 保存数据到界面使用列表中
     */
    private void savetoList() {
        // Rebuilt from scratch on each call in the order hot, local, recent.
        commentList.clear();

        //最热评论总数
        clearRepeatComment(hotList);
        commentList.addAll(hotList);
        // Saved after duplicate removal, so it equals the number of hot rows at the head of
        // commentList.
        sp.put("hotCommentCount", hotList.size());

        //我的评论
        commentList.addAll(myList);


        //最近评论
        clearRepeatComment(recentlyList);
        commentList.addAll(recentlyList);

        for (int i = 0; i < commentList.size(); i++) {
            LiveCommentParent parent = commentList.get(i);
            List<LiveComment> child = parent.getChild();
            List<LiveComment> mychild = myChildList.get("" + parent.getId());
            if (mychild != null) {
                List<LiveComment> list = new ArrayList<LiveComment>();
                //先把自己的评论加入到列表中
                for (int k = 0; k < mychild.size(); k++) {
                    // hotList and recentlyList keep the same parent objects across pages, and
                    // savetoList runs on every page. This id check stops a reply merged on an
                    // earlier pass from being prepended again.
                    if (child == null || !containsComment(child, mychild.get(k))) {
                        list.add(mychild.get(k));
                    }
                }
                //再把原始数据放到后面
                if (!list.isEmpty()) {
                    //如果有自己的数据
                    if (child != null) {
                        // Local replies go in front of the server's replies, in their stored
                        // order.
                        child.addAll(0, list);
                    } else {
                        parent.setChild(list);
                    }
                }


            }


        }
        adapter.notifyDataSetChanged();
    }

    private boolean containsComment(List<LiveComment> list, LiveComment comment) {
        for (LiveComment c : list) {
            // Ids are compared as strings, so any id type works and two null ids count as equal.
            if (("" + c.getId()).equals("" + comment.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除重复的评论
     */
    private void clearRepeatComment(List<LiveCommentParent> hot) {
    /*
     * 这里要删除掉list，但是如果本地还有同样的数据，那必须也加到mychildList中去
	 */
        Iterator<LiveCommentParent> iterator = hot.iterator();
        // For each server parent, its local replies are cached for merging. If the parent also
        // exists locally, the local record is deleted and the server copy is removed from this
        // list; matching server replies are handled the same way.
        while (iterator.hasNext()) {
            LiveCommentParent parent = iterator.next();
            try {

                List<LiveComment> childcomments = commentUtils.getLocalChildComment
                        ("" + parent.getId
                                ());

                if (childcomments != null && !childcomments.isEmpty()) {
                    // Cached before any deletion below, so these replies stay available for
                    // merging in this pass even after their records are deleted.
                    myChildList.put("" + parent.getId(), childcomments);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            try {
                LiveComment myparent = commentUtils.findById(parent.getId());
                if (myparent != null) {
                    commentUtils.deleteLocalComment(myparent);
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // looping; a local copy already in myList still reaches commentList.
                    iterator.remove();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            List<LiveComment> childs = parent.getChild();
            if (childs != null && !childs.isEmpty()) {
                Iterator<LiveComment> iterator2 = childs.iterator();
                while (iterator2.hasNext()) {
                    LiveComment comment = iterator2.next();
                    try {

                        LiveComment mycomment = commentUtils.findById(comment.getId());
                        if (mycomment != null) {
                            commentUtils.deleteLocalComment(mycomment);
                            // If this reply was cached in myChildList for this parent, savetoList
                            // prepends it again, since its id is no longer in the server list.
                            iterator2.remove();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


}
