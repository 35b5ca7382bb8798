/*
 * Shows a paged, pull-to-refresh list of hot posts fetched from a server, and lets the user praise
 * or unpraise a post and open the post, its circle or its images. initView wires the adapter
 * callbacks and refresh listeners, then calls refresh(true). refresh clears expired cached posts
 * on a first-page load, doRequestHotPostingsList posts the page request, and loadData corrects
 * praise state from locally saved PostPraiseDb records before filling the list. pageindex,
 * pageTotal and lastModify carry the paging state between requests. A praise toggle updates the
 * in-memory bean first, then rewrites its PostPraiseDb record, which the next load uses to correct
 * server counts.
 */
package com.obrenia.yongpai.fragment.Interact;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.interactnew.InteractCircleHomeActivity;
import com.obrenia.yongpai.activity.interactnew.PostDetailActivity;
import com.obrenia.yongpai.adapter.interact.InteractHotpostAdapter;
import com.obrenia.yongpai.bean.interact.CirclePostDb;
import com.obrenia.yongpai.bean.interact.CirclePostImageDb;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.bean.interact.PostPraiseDb;
import com.obrenia.yongpai.beanJson.interact.HotpostListJson;
import com.obrenia.yongpai.beanJson.interact.PostPointJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热帖
 */
public class InteractHotpostFragment extends CommonFragment{

    /**
     * Filled by ViewUtils.inject in setFragmentView, so it is null until that runs and initView
     * must come after it.
     */
    @ViewInject(R.id.lv_hotpost)
    private PullToRefreshListView lv_hotpost;

    /**
     * The same list object is handed to the adapter, so it is changed in place and adapter
     * positions index straight into it.
     */
    private List<HotpostBean> m_items=new ArrayList<>();
    private InteractHotpostAdapter adapter;

    /**
     * Next page to request: reset to 1 on pull-down and increased only in loadData when a page
     * comes back non-empty, so after page 1 returns posts it is 2.
     */
    private int pageindex=1;
    private int pagesize=10;

    /**
     * Server marker sent with every page after the first; page 1 always sends 0 instead.
     */
    private String lastModify;
    /**
     * Stays -1 until the first successful list response, which tells onPullUpToRefresh that the
     * page count is not yet known.
     */
    private long pageTotal=-1;

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment machinery, and injection must run on this view before any field is read.
        View rootview= inflater.inflate(R.layout.fragment_interact_hotpost,container, false);
        ViewUtils.inject(this,rootview);
        return rootview;
    }

    @Override
    public void initView() {
        hu.configTimeout(20000);
        ListView lv = lv_hotpost.getRefreshableView();
        lv.setDivider(null);
        lv.setDividerHeight(0);
        // Each callback receives an adapter position that indexes m_items directly, so no header
        // offset is applied here.
        adapter=new InteractHotpostAdapter(m_contenx, m_items, new InteractHotpostAdapter.OnItemInnerClickListener() {
            @Override
            public void doCircle(int position) {
                doJumpCircle(position);
            }

            @Override
            public void doImgClick(int position,int curImgIndex) {
                doJumpImgActivity(position,curImgIndex);
            }

            @Override
            public void doPraise(int position) {
                // The praise toggle is skipped when isFastDoubleClick reports a rapid repeat,
                // which keeps a second tap from sending the opposite status before the first reply
                // lands.
                if(!isFastDoubleClick()) {
                    doHostPoint(position);
                }
            }

            @Override
            public void doPost(int position,boolean isComment) {
                doItemClick(position,isComment);
            }
        });
        lv_hotpost.setAdapter(adapter);
        lv_hotpost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With a known page count, loading continues only while pageindex has not passed
                // it; with pageTotal 3 and pageindex 4 the user gets the no-data toast instead.
                if(pageTotal>-1){
                    if(pageindex<=pageTotal){
                        refresh(false);
                    }else{
                        // The refresh indicator is not ended here; doNoDataToast ends it through
                        // the handler after 500 ms.
                        doNoDataToast();
                    }
                }else {
                    refresh(false);
                }

            }
        });
        lv_hotpost.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the refreshable list counts its header view as position 0,
                // so the first post row (position 1) maps to m_items index 0.
                doItemClick(position-1,false);
            }
        });
        // When a row goes to the scrap heap its four image views are cleared so recycled rows drop
        // their bitmaps; a tag that is not a ViewContainer just logs the exception.
        lv_hotpost.getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                try {
                    InteractHotpostAdapter.ViewContainer viewContainer = (InteractHotpostAdapter.ViewContainer) view.getTag();
                    viewContainer.getIv_hotpost_image_item().setImageDrawable(null);
                    viewContainer.getIv_hotpost_image_item1().setImageDrawable(null);
                    viewContainer.getIv_hotpost_image_item2().setImageDrawable(null);
                    viewContainer.getIv_hotpost_image_item3().setImageDrawable(null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    System.gc();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // First load of page 1 as soon as the view is set up.
        refresh(true);
    }

    /**
     * 点赞/取消点赞处理
     * @param position
     */
    private void doHostPoint(int position) {
        if(m_items.size()>position) {
            // is_praise 1 means the post is currently praised, so the tap sends an unpraise; any
            // other value sends a praise.
            if(m_items.get(position).getIs_praise()==1){
                doPostPoint(position,false);
            }else{
                doPostPoint(position,true);
            }
        }
    }
    /**
     * 帖子点赞
     * @param position
     * @param poingFlag   是否点赞   true 点赞  false 取消点赞
     */
    private void doPostPoint(final int position, final boolean poingFlag) {
        pd.show();
        RequestParams params = new RequestParams("UTF-8");
        // Body fields are the post id, the stored user_id (empty when absent), the device id and
        // status "1" to praise or "0" to unpraise.
        params.addBodyParameter("id", m_items.get(position).getPostingsId());
        params.addBodyParameter("userId",sp.getString("user_id",""));
        params.addBodyParameter("deviceId",getDeviceId());
        if(poingFlag) {
            params.addBodyParameter("status", "1");
        }else{
            params.addBodyParameter("status", "0");
        }
        InvokeRequest<PostPointJson> request=new InvokeRequest<PostPointJson>(new InvokeRequestListener<PostPointJson>() {
            @Override
            public void onFinished(boolean isSuc, PostPointJson result) {
                PostPointJson pointJson=result;
                if(isSuc){
                    if(!StringUtils.isEmpty(result.getMsg())) {
                        ToastUtils.showMessage(m_contenx,pointJson.getMsg());
                    }

                    if(poingFlag) {
                        // The count only rises when ret is "106"; any other successful ret still
                        // marks the post praised without changing the count, e.g. 5 becomes 6 only
                        // on "106".
                        if(pointJson.getRet().equals("106")) {
                            if (m_items != null && m_items.size() > position) {
                                m_items.get(position).setPraise(m_items.get(position).getPraise() + 1);
                            }
                        }
                        m_items.get(position).setIs_praise(1);
                    }else{
                        // The count only falls when ret is "116", and never below zero.
                        if(pointJson.getRet().equals("116")) {
                            if (m_items != null && m_items.size() > position) {
                                if(m_items.get(position).getPraise()>0) {
                                    m_items.get(position).setPraise(m_items.get(position).getPraise() - 1);
                                }
                            }
                        }
                        m_items.get(position).setIs_praise(0);
                    }
                    // The new state is saved before redrawing so a later page load can reconcile
                    // server counts against it.
                    doChangePoint(poingFlag, m_items.get(position));
                    adapter.notifyDataSetChanged();
                }else{
                    // On failure the bean is left unchanged and only the refresh indicator is
                    // ended.
                    setRefreshComplete();
                }
            }

            @Override
            public void onClosePress() {
                pd.hide();
            }
        });
        request.send(hu,"http://api.newsapp.example/news2/api/qianxinan/post_point_like",params,PostPointJson.class);
    }

    /**
     * 点赞变更后，存入到本地
     * @param poingFlag
     * @param hotpostBean
     */
    private void doChangePoint(boolean poingFlag, HotpostBean hotpostBean) {
        // Deleting the old record before saving keeps at most one PostPraiseDb record per
        // postingsId; a negative count is stored as 0, and any exception is logged and the save
        // skipped.
        if(hotpostBean!=null) {
            try {
                WhereBuilder builder = WhereBuilder.b("postingsId", "=", hotpostBean.getPostingsId());
                this.db.delete(PostPraiseDb.class, builder);

                PostPraiseDb db=new PostPraiseDb();
                if(poingFlag){
                    db.setIs_praise(1);
                }else{
                    db.setIs_praise(0);
                }
                int praise=hotpostBean.getPraise();
                db.setPraise(praise<0?0:praise);
                db.setPostingsId(hotpostBean.getPostingsId());
                this.db.saveOrUpdate(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the JSON text by hand from each image's small URL, e.g. two images give
     * {"urls":[{"url":"a"},{"url":"b"}]}, and passes the full image URL of the tapped index
     * separately as curimg.
     */
    private void doJumpImgActivity(int position,int curIndex) {
        if (m_items.size() > position) {
            List<HotpostimageBean> imgs = m_items.get(position).getImages();
            if (imgs != null && imgs.size() > curIndex) {
                String imgstr = "{\"urls\":[";
                for (int i = 0; i < imgs.size(); i++) {
                    if (i == 0) {
                        imgstr += "{\"url\":\"" + imgs.get(i).getS_image() + "\"}";
                    } else {
                        imgstr += ",{\"url\":\"" + imgs.get(i).getS_image() + "\"}";
                    }
                }
                imgstr += "]}";
                Intent itemIntent = new Intent();
                itemIntent.putExtra("json", imgstr);
                itemIntent.putExtra("curimg", imgs.get(curIndex).getImage());
                itemIntent.setClass(m_contenx, ShowWebImageActivity.class);
                startActivity(itemIntent);
            }
        }
    }

    /**
     * Opens the circle home of the post at this position, ignoring positions past the end of the
     * list.
     */
    private void doJumpCircle(int position) {
        if(m_items.size()>position) {
            Intent intent = new Intent(getActivity(), InteractCircleHomeActivity.class);
            intent.putExtra("circleId", m_items.get(position).getCircleId());
            startActivity(intent);
        }
    }
    /**
     * The new thread only schedules the call; setRefreshing runs one second later on the thread
     * that owns handler, not on the new thread.
     */
    private void setAutoRefreshing() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_hotpost.setRefreshing();
                    }
                },1000);
            }
        }).start();
    }

    /**
     * Shows the toast at once and ends the pull-up indicator 500 ms later through the NoData
     * message.
     */
    private void doNoDataToast() {
        ToastUtils.showMessage(m_contenx,"无更多数据");
        handler.sendEmptyMessageDelayed(NoData,500);
    }

    /**
     * 选中帖子，跳到帖子详情
     * @param position
     * @param isComment
     */
    private void doItemClick(int position,boolean isComment) {
        // commentFlag is set to "1" only when the comment control was tapped; a plain row tap
        // sends no flag.
        if(m_items==null) return;
        if(m_items.size()>position) {
            Intent intent = new Intent(m_contenx, PostDetailActivity.class);
            intent.putExtra("circleId", m_items.get(position).getCircleId());
            intent.putExtra("postingsId", m_items.get(position).getPostingsId());
            if(isComment){
                intent.putExtra("commentFlag","1");
            }
            startActivity(intent);
        }
    }

    /**
     * 刷新列表，isFrist为true时从第一页重新加载
     * @param isFrist
     */
    private void refresh(final boolean isFrist) {
        // When isNetConnect reports no connection, only the indicator is ended and no state
        // changes.
        if(isNetConnect(true)) {
            if(isFrist) {
                // Expired cache is cleared and pageindex reset before the request, so the request
                // asks for page 1 and loadData then clears the old list.
                doLoadCachePost();
                pageindex=1;
            }
            doRequestHotPostingsList();
        }else{
            setRefreshComplete();
        }
    }

    /**
     * 服务器请求前清理本地过期的帖子缓存
     */
    private void doLoadCachePost() {
        doClearExpired();
    }

    private void doClearExpired() {
        try {
            // Runs only when the isLogined flag is set, and only touches records whose userid
            // matches the stored user_id.
            if(sp.getBoolean("isLogined",false)) {
                db.createTableIfNotExist(CirclePostDb.class);
                db.createTableIfNotExist(CirclePostImageDb.class);
                WhereBuilder linkb = WhereBuilder.b("userid", "=", sp.getString("user_id", ""));
                // Ages are measured from the stored server_time when present, else from the device
                // clock; the cutoff is 6 * 3600 * 1000 = 21,600,000 ms before that base.
                long basetime=Long.parseLong(sp.getString("server_time", System.currentTimeMillis() + ""));
                // 6小时之前的缓存视为过期
                linkb.and("time", "<", basetime - 6 * 3600 * 1000);
                List<CirclePostDb> delitems = db.findAll(Selector.from(CirclePostDb.class).where(linkb));
                List<String> delids = new ArrayList<>();
                for (CirclePostDb tempi : delitems) {
                    delids.add(tempi.getPostingsId());
                }
                if (delids.size() > 0) {
                    deletePostToDb(delids);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除本地缓存的帖子及其图片
     * @param postingsIds
     * @return
     */
    private boolean deletePostToDb(List<String> postingsIds) {
        // Images are deleted before their posts using the same id filter; the result is true
        // whenever no DbException occurs, including when not logged in and nothing is deleted.
        boolean isSuc=false;
        try {
            if(sp.getBoolean("isLogined",false)) {
                WhereBuilder builder = WhereBuilder.b("postingsId", "in", postingsIds);
                db.delete(CirclePostImageDb.class, builder);
                db.delete(CirclePostDb.class, builder);
            }
            isSuc=true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isSuc;
    }

    /**
     * 获取热帖列表
     */
    private void doRequestHotPostingsList(){
        // The page number is captured so the request is built from one consistent value.
        final int temp_index=pageindex;
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("pageNo", String.valueOf(temp_index));
        params.addBodyParameter("pageSize", String.valueOf(pagesize));
        if(temp_index==1) {
            params.addBodyParameter("lastModify", String.valueOf(0));
        }else {
            params.addBodyParameter("lastModify", lastModify);
        }
        params.addBodyParameter("deviceId",getDeviceId());
        InvokeRequest<HotpostListJson> request=new InvokeRequest<HotpostListJson>(new InvokeRequestListener<HotpostListJson>() {

            @Override
            public void onFinished(boolean isSuc, final HotpostListJson result) {
                if(isSuc){
                    // A non-"0" ret only shows the server message; the data, lastModify and
                    // pageTotal are still applied.
                    if(!result.getRet().equals("0")){
                        if(!StringUtils.isEmpty(result.getMsg())) {
                            ToastUtils.showMessage(m_contenx, result.getMsg());
                        }
                    }
                    if(result.getLastModify()!=null){
                        lastModify=result.getLastModify();
                    }
                    // Overwritten on every successful response, so the latest server value decides
                    // when pull-up stops.
                    pageTotal=result.getPageTotal();
                    loadData(result.getData());
                }else{
                    setRefreshComplete();
                }
            }

            @Override
            public void onClosePress() {
            }
        });
        request.send(hu, "http://api.newsapp.example/news2/api/qianxinan/get_hot_postings", params, HotpostListJson.class);
    }

    /**
     * 设置热帖数据
     * @param list
     */
    private void loadData(List<HotpostBean> list) {
        boolean isNoDataFlag=false;
        // Praise state is corrected on the incoming beans before they enter m_items, so the
        // adapter never shows uncorrected counts.
        checkPostPraiseFromDb(list);
        if(pageindex==1){
            // On page 1 the list is cleared and redrawn even when the response is empty, so an
            // empty first page leaves an empty list.
            m_items.clear();
            adapter.notifyDataSetChanged();

            if(list!=null && !list.isEmpty()){
                pageindex++;
                isNoDataFlag=false;
            }else{
                isNoDataFlag=true;
            }
        }else {
            // An empty later page leaves pageindex unchanged, e.g. an empty page 2 keeps it at 2
            // so the next pull-up asks for page 2 again.
            if(list!=null && !list.isEmpty()){
                pageindex++;
            }else{
                isNoDataFlag=true;
            }
        }

        if(!isNoDataFlag) {
            m_items.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // The indicator is ended whether or not anything was added.
        setRefreshComplete();
    }

    /**
     * 用本地点赞记录校正帖子的点赞状态，
     * 已失效的本地记录直接删除
     * @param list
     * @return
     */
    private boolean checkPostPraiseFromDb(List<HotpostBean> list) {
        // Fetches saved records for the incoming ids and matches each to the first bean with the
        // same postingsId, then reconciles by case.
        if(list!=null && list.size()>0){
            List<String> postingsIds=new ArrayList<>();
            for(HotpostBean bean:list){
                postingsIds.add(bean.getPostingsId());
            }
            try {
                List<String> idsToDelete=new ArrayList<>();
                WhereBuilder builder =WhereBuilder.b("postingsId", "in", postingsIds);
                List<PostPraiseDb> praiseDbs=db.findAll(Selector.from(PostPraiseDb.class).where(builder));
                if(praiseDbs!=null&& praiseDbs.size()>0){
                    for(PostPraiseDb tempPraiseDb:praiseDbs){
                        boolean isNeedDelete=false;
                        for(HotpostBean beantemp:list){
                            if(beantemp.getPostingsId().equals(tempPraiseDb.getPostingsId())) {
                                // Saved praise but server says not praised: the bean is marked
                                // praised and its count raised by one.
                                if (beantemp.getIs_praise() == 0 && 1 == tempPraiseDb.getIs_praise()) {
                                    beantemp.setIs_praise(1);
                                    beantemp.setPraise(beantemp.getPraise() + 1);
                                } else if (1 == beantemp.getIs_praise() && tempPraiseDb.getIs_praise() == 0) {
                                    beantemp.setIs_praise(0);
                                    if (beantemp.getPraise() > 0) {
                                        beantemp.setPraise(beantemp.getPraise() - 1);
                                    }
                                }else if(1 == beantemp.getIs_praise() && 1 == tempPraiseDb.getIs_praise()){
                                    // Both praised: a higher server count than the saved one means
                                    // the record is stale and is queued for deletion; a lower one
                                    // is raised by one, e.g. server 7 and saved 9 show 8 and the
                                    // record is kept.
                                    if(beantemp.getPraise()>tempPraiseDb.getPraise()){
                                        isNeedDelete=true;
                                    }
                                    if(beantemp.getPraise()<tempPraiseDb.getPraise()) {
                                        beantemp.setPraise(beantemp.getPraise() + 1);
                                    }
                                    // A praised post always shows at least one praise.
                                    if(beantemp.getPraise()<=0){
                                        beantemp.setPraise(1);
                                    }
                                }else{
                                    // Any other pairing, such as both unpraised, drops the saved
                                    // record because it adds nothing.
                                    isNeedDelete=true;
                                }
                                break;
                            }
                        }
                        if(isNeedDelete) {
                            idsToDelete.add(tempPraiseDb.getPostingsId());
                        }
                    }
                }
                if(idsToDelete.size()>0){
                    WhereBuilder builder1 =WhereBuilder.b("postingsId", "in", idsToDelete);
                    db.delete(PostPraiseDb.class,builder1);
                }
            } catch (DbException e) {
                e.printStackTrace();
                // Returns false only on a DbException; a null or empty list returns true without
                // touching saved records.
                return false;
            }
        }
        return true;
    }

    private void setRefreshComplete() {
        lv_hotpost.onRefreshComplete();
    }

    private String getDeviceId() {
        return YongpaiUtils.getDeviceId(m_contenx);
    }

    /**
     * Message id used by doNoDataToast; the handler reacts only to this id by ending the refresh
     * indicator.
     */
    private static final int NoData=100;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==NoData){
                setRefreshComplete();
            }
        }
    };
}
