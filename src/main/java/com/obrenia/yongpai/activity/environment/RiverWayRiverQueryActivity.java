/*
 * Lists rivers for a county picked in a grid, filtered by a river-name box and a river-type
 * toggle, loading them page by page from a server and marking the ones saved as favourites in a
 * local database. Counties come from a JSON list in shared preferences. doQuery marks the chosen
 * county and calls doRequestRiverList, whose response goes to loadData, which fills m_items and
 * advances pageindex. Pull-down, typing, a type switch or a county tap restart at page 1, while
 * pull-up asks for the next page. collectionDbs holds the favourites and is matched to list items
 * after each load, toggle and resume.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.adapter.environment.RiverWayCountyGridAdapter;
import com.obrenia.yongpai.adapter.environment.RiverWayCountyListAdapter;
import com.obrenia.yongpai.bean.environment.RiverCollectionDb;
import com.obrenia.yongpai.bean.environment.RiverCountyBean;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.bean.environment.RiverQueryListBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverQueryListJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiverWayRiverQueryActivity extends CommonActivity {

    /**
     * Message codes for handler: NoData ends a pull-to-refresh, and ToTop scrolls the content back
     * up.
     */
    private static final int NoData = 100;
    private static final int ToTop = 101;
    @ViewInject(R.id.ll_parent_view)
    private LinearLayout ll_parent_view;
    @ViewInject(R.id.gv_county)
    private OtherGridView gv_county;
    private RiverWayCountyGridAdapter adapter_county;
    /**
     * One map per county, with keys county (the name) and flag; "1" marks the selected cell and
     * "0" the others, kept in step with county_LastIndex.
     */
    private List<Map<String, Object>> m_items_county = new ArrayList<>();
    /**
     * Favourite rivers last read from the database; doCheckCollectionData compares list items
     * against it.
     */
    private List<RiverCollectionDb> collectionDbs = new ArrayList<>();
    @ViewInject(R.id.tv_type_hzzhd)
    private TextView tv_type_hzzhd;
    @ViewInject(R.id.tv_type_shhd)
    private TextView tv_type_shhd;
    private RiverWayCountyListAdapter adapter;
    /**
     * Rivers shown in lv_river, across all pages loaded so far; cleared when page 1 arrives.
     */
    private List<RiverQueryListBean> m_items = new ArrayList<>();
    @ViewInject(R.id.sv_content)
    private PullToRefreshScrollView sv_content;
    @ViewInject(R.id.lv_river)
    private OtherListView lv_river;
    @ViewInject(R.id.et_rivername)
    private EditText et_rivername;
    /**
     * Index of the selected county in m_items_county, or -1 while no county is loaded; doQuery
     * uses it to unmark the old cell.
     */
    private int county_LastIndex = -1;

    /**
     * Next page to request, starting at 1; loadData increments it only when a page comes back
     * non-empty, so after pages 1 and 2 load it is 3.
     */
    private int pageindex = 1;
    private int pagesize = 20;
    /**
     * Page count from the last response; -1 until one arrives, which lets pull-up go ahead without
     * a bound check.
     */
    private long pageTotal = -1;

    /**
     * Stays true until the first loadData, so onResume does not re-check favourites before any
     * list exists.
     */
    private boolean isFirstLoad = true;
    /**
     * Number of the latest list request; a response from an older request is dropped.
     */
    private int requestSeq = 0;
    private boolean isHzzhdFlag = true;// true 只查河长制河道   false 不限河道类型

    /**
     * Runs delayed work on the main thread: scrolling to the top after a load, and ending the
     * refresh animation after the no-more-data toast.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ToTop:
                    doScrollToTop();
                    break;
                case NoData:
                    setRefreshComplete();
                    break;
            }
        }
    };

    /**
     * 滚动到顶部
     */
    private void doScrollToTop() {
        sv_content.getRefreshableView().scrollTo(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_river_way_river_query);
    }

    @Override
    public void initView() {
        // Injection must run first so the @ViewInject fields are set before any listener below
        // touches them.
        ViewUtils.inject(this);
        setRl_titleBackgroundColor(Color.parseColor("#24b562"));
        setTitleText("河道查询");

        //获取地区
        doGetCountyFromSp();
        //获取收藏的河流
        getRiverCollectionFromDb();
        //地区
        adapter_county = new RiverWayCountyGridAdapter(m_contenx, R.layout.riverway_county_grid_item, m_items_county);
        gv_county.setAdapter(adapter_county);

        gv_county.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A grid tap shows the progress dialog and restarts at page 1 for the tapped
                // county.
                doQuery(i, true);

            }
        });

        //河长制河道
        tv_type_hzzhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the request because doRequestRiverList reads it to pick
                // the type parameter.
                isHzzhdFlag = true;
                setRiverTypeColor();
                doQueryType();
            }
        });

        //不限河道类型
        tv_type_shhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHzzhdFlag = false;
                setRiverTypeColor();
                doQueryType();
            }
        });

        /**
         * 上拉下拉刷新
         */
        sv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                refresh(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Pull-up is refused once pageindex passes the page count: with pageTotal 3,
                // loading page 3 moves pageindex to 4, so the next pull-up shows the toast instead
                // of sending a request.
                if (pageTotal > -1) {
                    if (pageindex > pageTotal) {
                        doNoDataToast();
                        return;
                    }
                }
                refresh(false);
            }
        });

        /**
         * 河流列表
         */
        adapter = new RiverWayCountyListAdapter(this, R.layout.riverway_county_list_item, m_items, new RiverWayCountyListAdapter.OnItemArrowClickListener() {
            @Override
            public void doCollection(int position) {
                // The adapter reports the row position; doRiverCollection toggles that river's
                // favourite state.
                doRiverCollection(position);
            }
        });
        lv_river.setAdapter(adapter);

        lv_river.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override//跳转到河流信息页
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                doJumpRiverActivity(i);

            }
        });

        et_rivername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke restarts at page 1; requestSeq makes only the last of these
                // overlapping requests count.
                refresh(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        // The type buttons are painted for the default flag, then page 1 of the first county is
        // loaded.
        setRiverTypeColor();
        refresh(true);
    }


    /**
     * 切换河道类型按钮的选中状态
     */
    private void setRiverTypeColor() {
        if (isHzzhdFlag) {
            tv_type_hzzhd.setBackgroundColor(getResources().getColor(R.color.blue));
            tv_type_shhd.setBackgroundColor(getResources().getColor(com.ht.expandtabview.R.color.white));
        } else {
            tv_type_hzzhd.setBackgroundColor(getResources().getColor(com.ht.expandtabview.R.color.white));
            tv_type_shhd.setBackgroundColor(getResources().getColor(R.color.blue));
        }
    }

    private void doQueryType() {
        // Changing type restarts at page 1 for the current county; nothing is requested when no
        // counties were loaded.
        pageindex = 1;
        if (m_items_county.size() > 0) {
            doRequestRiverList((String) m_items_county.get(county_LastIndex).get("county"), et_rivername.getText().toString().trim());
        }
    }

    /**
     * 跳转到河流详细信息页
     */
    private void doJumpRiverActivity(int i) {
        // Only ID, name, county and level are copied into the RiverListBean passed under the key
        // river; an out-of-range position is ignored.
        if (m_items != null && i < m_items.size()) {
            Intent intent = new Intent(this, RiverWayRiverContainerActivity.class);
            Bundle bundle = new Bundle();
            RiverListBean riverListBean = new RiverListBean();
            riverListBean.setID(m_items.get(i).getID());
            riverListBean.setRiverName(m_items.get(i).getRiverName());
            riverListBean.setCounty(m_items.get(i).getCounty());
            riverListBean.setLevel(m_items.get(i).getLevel());
            bundle.putSerializable("river", riverListBean);

            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 河流收藏
     */
    private void doRiverCollection(int i) {
        if (m_items != null && i < m_items.size()) {
            try {
                // 0 covers an empty table, so the first favourite gets sort id 1.
                int sortId = 0;
                db.createTableIfNotExist(RiverCollectionDb.class);
                // The item's flag decides the toggle: a favourite is deleted by id, otherwise a
                // new row is added.
                if (m_items.get(i).ismCollectionFlag()) {
                    deleteRiverCollectionToDb(m_items.get(i).getID());
                } else {
                    // Sorted by sortid descending, the first row holds the highest id; the new
                    // favourite takes the next one, for example 5 becomes 6, so new favourites
                    // sort last.
                    RiverCollectionDb riverCollectionDb_select = db.findFirst(Selector.from(RiverCollectionDb.class).orderBy("sortid", true));
                    if (riverCollectionDb_select != null) {
                        sortId = riverCollectionDb_select.getSortId();
                    }

                    RiverCollectionDb riverCollectionDb = new RiverCollectionDb();
                    riverCollectionDb.setId(m_items.get(i).getID());
                    riverCollectionDb.setLevel(m_items.get(i).getLevel());
                    riverCollectionDb.setCounty(m_items.get(i).getCounty());
                    riverCollectionDb.setRiverName(m_items.get(i).getRiverName());
                    riverCollectionDb.setTown(m_items.get(i).getTown());
                    riverCollectionDb.setSortId(sortId + 1);
                    db.saveOrUpdate(riverCollectionDb);
                }
                // The favourites are reloaded and every item re-flagged so each row's state
                // matches the database after the change.
                getRiverCollectionFromDb();
                doCheckCollectionData();
                adapter.notifyDataSetChanged();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除收藏的河道
     */
    private boolean deleteRiverCollectionToDb(String ID) {
        // Returns false when the delete throws; doRiverCollection does not use the result.
        boolean bool = true;
        try {
            WhereBuilder b = WhereBuilder.b("id", "=", ID);
            db.delete(RiverCollectionDb.class, b);
        } catch (DbException e) {
            e.printStackTrace();
            bool = false;
        }
        return bool;
    }

    /**
     * 从数据库中获取所有收藏的河流
     */
    private boolean getRiverCollectionFromDb() {
        boolean bool = true;
        try {
            // Cleared first, so a failed query leaves an empty list rather than stale favourites.
            collectionDbs.clear();
            List<RiverCollectionDb> riverCollectionDbs_select = db.findAll(Selector.from(RiverCollectionDb.class));
            if (riverCollectionDbs_select != null && riverCollectionDbs_select.size() > 0) {
                collectionDbs.addAll(riverCollectionDbs_select);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bool = false;
        }
        return bool;
    }

    /**
     * 对照收藏Id
     */
    private void doCheckCollectionData() {
        if (m_items != null && m_items.size() > 0) {
            for (RiverQueryListBean riverQueryListBean : m_items) {
                if (collectionDbs != null && collectionDbs.size() > 0) {
                    RiverCollectionDb riverCollectionDb = new RiverCollectionDb();
                    riverCollectionDb.setId(riverQueryListBean.getID());
                    // The probe object has only its id set, so a match depends on how
                    // RiverCollectionDb defines equality.
                    if (collectionDbs.contains(riverCollectionDb)) {
                        riverQueryListBean.setmCollectionFlag(true);
                    } else {
                        riverQueryListBean.setmCollectionFlag(false);
                    }
                } else {
                    // With no favourites at all, any item still flagged is cleared.
                    if (riverQueryListBean.ismCollectionFlag()) {
                        riverQueryListBean.setmCollectionFlag(false);
                    }
                }
            }
        }
    }

    /**
     * 上拉下拉刷新数据
     * delPrevios true-清空数据
     * false - 不清空数据
     */
    private void refresh(boolean delPrevios) {
        // When offline, the pull animation is stopped and no request is sent.
        if (isNetConnect(true)) {//判断网络是否连接
            if (delPrevios) {
                // Only a clearing refresh resets the page; a pull-up keeps pageindex so the next
                // page is fetched.
                pageindex = 1;
            }
            // Passing the current index leaves the selection unchanged and goes straight to the
            // request.
            doQuery(county_LastIndex, false);

        } else {
            setRefreshComplete();
        }
    }

    private void doQuery(int position, boolean isShowDialog) {
        // When another county is chosen, the previous cell is unmarked; the bound check covers a
        // stale index.
        if (county_LastIndex != -1 && county_LastIndex != position) {
            if (m_items_county.size() > 0 && county_LastIndex < m_items_county.size()) {
                m_items_county.get(county_LastIndex).put("flag", "0");
            }
        }
        // A new county marks its cell, records the index and restarts at page 1.
        if (county_LastIndex != position) {
            if (m_items_county.size() > 0 && position < m_items_county.size()) {
                m_items_county.get(position).put("flag", "1");
            }
            county_LastIndex = position;
            pageindex = 1;
        }
        adapter_county.notifyDataSetChanged();

        // Only grid taps show the dialog; refreshes rely on the pull animation instead.
        if (isShowDialog) {
            pd.show();
            pageindex = 1;
        }

        if (m_items_county.size() > 0) {
            doRequestRiverList((String) m_items_county.get(county_LastIndex).get("county"), et_rivername.getText().toString().trim());
        }
    }

    @Override
    protected void iniBtn_leftOnClickListener() {
        if (bt_titlebar_left != null) {
            bt_titlebar_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports RESULT_OK to the starting activity before closing.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }


    /**
     * 请求河流列表
     *
     */
    private void doRequestRiverList(String county, String riverName) {

        // The page number is captured at send time, but loadData later reads the field, which may
        // have changed by then.
        int pageindex = this.pageindex;
        // Each call takes a new number; the listener compares it with requestSeq so that only the
        // newest request's response updates the list.
        final int seq = ++requestSeq;

        RequestParams requestParams = new RequestParams("UTF-8");
        requestParams.addBodyParameter("page", String.valueOf(pageindex));
        requestParams.addBodyParameter("pageNumber", String.valueOf(pagesize));
        requestParams.addBodyParameter("County", county);
        requestParams.addBodyParameter("like", riverName);
        // The type filter is the fixed string below when isHzzhdFlag is set, and empty otherwise.
        if (isHzzhdFlag) {
            requestParams.addBodyParameter("type", "河长制河道");
        } else {
            requestParams.addBodyParameter("type", "");
        }

        new InvokeRequest<RiverQueryListJson>(new InvokeRequestListener() {
            @Override
            public void onFinished(boolean isSuccess, BaseJson b) {
                // A superseded response is dropped before it touches pageTotal, the list or the
                // refresh state; the newer request handles those.
                if (seq != requestSeq) {
                    return;
                }
                RiverQueryListJson riverQueryListJson = (RiverQueryListJson) b;
                if (isSuccess) {
                    // A non-zero ret shows the server message, but the list is still loaded from
                    // the same response.
                    if (!riverQueryListJson.getRet().equals("0")) {
                        if (!StringUtils.isEmpty(riverQueryListJson.getMsg()))
                            ToastUtils.showMessage(m_contenx, riverQueryListJson.getMsg());
                    }
                    pageTotal = riverQueryListJson.getPagesum();
                    loadData(riverQueryListJson.getRiverlist());
                } else {
                    // On failure the list stays as it was and only the refresh animation is ended.
                    setRefreshComplete();
                }
                setRefreshComplete();
            }

            @Override
            public void onClosePress() {
                pd.hide();
            }
        }).send(hu, "http://203.0.113.10:8080/shjTest/getRiverList!publical", requestParams, RiverQueryListJson.class);

    }

    /***
     * 加载列表数据
     */
    private void loadData(List<RiverQueryListBean> riverQueryListBean) {
        boolean isEmpty = false;
        // On page 1 the old list is cleared and the adapter notified at once, so an empty result
        // leaves an empty list.
        if (this.pageindex == 1) {
            m_items.clear();
            adapter.notifyDataSetChanged();
            if (riverQueryListBean == null || riverQueryListBean.isEmpty()) {
                isEmpty = true;
            } else {
                this.pageindex++;
            }
        } else {
            // Later pages advance the index only when they bring rows; an empty page keeps the
            // index, so the same page is requested on the next pull-up.
            if (riverQueryListBean != null && !riverQueryListBean.isEmpty()) {
                this.pageindex++;
            }
        }
        if (!isEmpty && riverQueryListBean != null) {
            m_items.addAll(riverQueryListBean);
            doCheckCollectionData();
            adapter.notifyDataSetChanged();
        }
        setRefreshComplete();
        if (isFirstLoad) {
            isFirstLoad = false;
        }
        // An index below 3 means page 1 was just loaded (index 2), came back empty (index 1), or
        // page 2 came back empty; the view then scrolls to the top after 200 ms.
        if (this.pageindex < 3) {
            handler.sendEmptyMessageDelayed(ToTop, 200);
        }
    }

    private void doGetCountyFromSp() {
        m_items_county.clear();
        // Counties are read as a JSON array of RiverCountyBean stored under riverway_county; with
        // no entry the grid stays empty and no list request is ever sent.
        String json = sp.getString("riverway_county", "");
        if (!StringUtils.isEmpty(json)) {
            Gson gson = new Gson();
            List<RiverCountyBean> m_list = gson.fromJson(json, new TypeToken<List<RiverCountyBean>>() {
            }.getType());
            for (RiverCountyBean riverCountyBean : m_list) {
                Map<String, Object> map = new HashMap<>();
                map.put("county", riverCountyBean.getCounty());
                map.put("flag", "0");
                m_items_county.add(map);
            }
            if (m_items_county.size() > 0) {
                // The first county starts selected so that initView's refresh has a county to
                // query.
                m_items_county.get(0).put("flag", "1");
                county_LastIndex = 0;
            }
        }
    }

    private void doNoDataToast() {
        ToastUtils.showMessage(m_contenx, "无更多数据");
        // The refresh animation ends 500 ms later through the NoData message rather than at once.
        handler.sendEmptyMessageDelayed(NoData, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a list has loaded, favourites are reloaded and re-matched on every return to this
        // screen, so changes made on other screens show up.
        if (!isFirstLoad) {
            getRiverCollectionFromDb();
            doCheckCollectionData();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置刷新完成
     */
    private void setRefreshComplete() {
        sv_content.onRefreshComplete();
    }

}
