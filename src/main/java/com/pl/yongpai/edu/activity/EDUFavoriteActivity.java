/*
 * Lists the user's favorites, 20 per page, and offers an edit mode for selecting and deleting
 * entries. Each entry is a StatusBean wrapping an EDUFavorite, whose status is 1 when selected and
 * 0 when not. EDUFavoriteActivityPrestener fetches pages and deletes entries, and answers through
 * the EDUFavoriteActivityView callbacks, which hide the loading dialog and redraw the adapter. The
 * title bar's right text switches edit mode, which also shows the bottom select/delete bar and
 * turns off pull-to-refresh. Outside edit mode, tapping an entry opens a video or a news detail,
 * chosen by the entry's type.
 */
package com.pl.yongpai.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.pailian.qianxinan.R;
import com.pl.base.utils.DensityUtils;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.edu.adapter.EDUFavoriteAdapter;
import com.pl.yongpai.edu.bean.EDUFavorite;
import com.pl.yongpai.edu.bean.StatusBean;
import com.pl.yongpai.edu.prestener.EDUFavoriteActivityPrestener;
import com.pl.yongpai.edu.view.EDUFavoriteActivityView;
import com.pl.yongpai.helper.PullToRefreshHelper;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class EDUFavoriteActivity extends YPBaseActivity implements EDUFavoriteActivityView {
    @BindView(R.id.pull_to_refresh)
    PullToRefreshListView pullToRefreshListView;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.tv_select)
    TextView tv_select;
    @BindView(R.id.tv_delte)
    TextView tv_delte;

    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;

    private EDUFavoriteAdapter adapter;
    private TextView tv_right;
    /**
     * True only right after select-all has selected every row; toggling any single row sets it
     * back to false.
     */
    private boolean isSelectAll;
    /**
     * The same size goes to the helper and to every page request, so the helper's page count
     * matches what is fetched.
     */
    private int pageSize = 20;
    private EDUFavoriteActivityPrestener prestener;
    private PullToRefreshHelper pullToRefreshHelper;
    private LoadingDialog pd;
    /**
     * Shared with the adapter; page 1 replaces its contents and later pages append.
     */
    private List<StatusBean<EDUFavorite>> statusList;
    private List<StatusBean<EDUFavorite>> delStatusList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_activity_favorite);
        ButterKnife.bind(this);
        prestener = new EDUFavoriteActivityPrestener(this, this);
        pd = new LoadingDialog(activity);
        statusList = new ArrayList<>();
        delStatusList = new ArrayList<>();
        initHeader();
        initView();
        pd.show();
        prestener.getFavoriteList(1, pageSize);
    }

    private void initView() {
        adapter = new EDUFavoriteAdapter(activity, statusList);
        pullToRefreshListView.setDividerDrawable(null);
        // There are no header views, and the class name serves as the helper's key.
        pullToRefreshHelper = new PullToRefreshHelper(activity,
                pullToRefreshListView,
                adapter,
                null,
                pageSize,
                getClass().getName(),
                new PullToRefreshHelper.PullToRefreshListener() {
                    @Override
                    public void loadMore(int PageNo) {
                        pd.show();
                        prestener.getFavoriteList(PageNo, pageSize);
                    }

                    @Override
                    public void refresh() {
                        pd.show();
                        prestener.getFavoriteList(1, pageSize);
                    }

                    @Override
                    public void onItemClick(View v, int po) {
                        if (adapter.isEditMode()) {
                            // In edit mode an out-of-range position is ignored; otherwise the
                            // tapped row's status is flipped.
                            if (statusList.size() > po) {
                                StatusBean bean = statusList.get(po);
                                triggerSelect(bean);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            EDUFavorite eduFavorite = statusList.get(po).getBean();
                            // Type 0 opens a video and type 1 opens news; any other type does
                            // nothing.
                            switch (eduFavorite.getType()) {
                                case 0:
                                    // 视频
                                    EDUVideoDetailActivity.startActivity(EDUFavoriteActivity.this, eduFavorite.getNewsId());
                                    break;
                                case 1:
                                    // 资讯
                                    EDUNewsActivity.startActivity(EDUFavoriteActivity.this, eduFavorite.getNewsId());
                                    break;
                            }
                        }
                    }
                });

    }

    private void initHeader() {
        titleBar.setBt_left_back(this, R.drawable.back_green);
        titleBar.setCenterText("我的收藏");
        titleBar.setBackgroundColor(ContextCompat.getColor(this, com.ht.expandtabview.R.color.white));
        int padding = DensityUtils.dp2px(activity, 10);
        tv_right = new TextView(activity);
        tv_right.setPadding(padding, padding, padding, padding);
        tv_right.setTextColor(0xff52ae84);
        tv_right.setText("编辑");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pull-to-refresh is turned off while editing and turned back on for pulls from
                // the start when editing ends; the adapter is redrawn either way.
                if (adapter.isEditMode()) {
                    adapter.setEditMode(false);
                    tv_right.setText("编辑");
                    ll_bottom.setVisibility(View.GONE);
                    pullToRefreshHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    adapter.setEditMode(true);
                    tv_right.setText("取消");
                    ll_bottom.setVisibility(View.VISIBLE);
                    pullToRefreshHelper.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                adapter.notifyDataSetChanged();
            }
        });
        titleBar.setBt_right(tv_right);
    }

    @Override
    public void freshFavoriteListSucess(List<StatusBean<EDUFavorite>> list, int pageNo) {
        if (pd.isShowing()) pd.dismiss();
        pullToRefreshHelper.onloadCompelte();
        // Page 1 replaces the list; a null or empty page leaves the current rows untouched.
        if (1 == pageNo)//刷新
            statusList.clear();
        if (null != list && !list.isEmpty()) {
            statusList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void freshFavoriteListError(String msg) {
        if (pd.isShowing()) pd.dismiss();
        pullToRefreshHelper.onloadCompelte();
        // A fixed connection-error string is shown, and msg is not displayed.
        ToastUtils.showMessage(activity, R.string.toast_error_connect);
    }

    @Override
    public void deleteFavoriteSucess() {
        // The list is redrawn from statusList as it stands.
        if (pd.isShowing()) pd.dismiss();
        ToastUtils.showMessage(activity, "删除成功");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteFavoriteError(String msg) {
        if (pd.isShowing()) pd.dismiss();
        ToastUtils.showMessage(activity, msg);
    }

    @OnClick({R.id.tv_select, R.id.tv_delte})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select:
                triggerSelectAll();
                adapter.notifyDataSetChanged();
                break;
            // The whole list is sent, and the selection travels in each entry's status flag.
            case R.id.tv_delte:
                pd.show();
                prestener.deleteFavorite(statusList);
                break;
        }
    }


    private void triggerSelect(StatusBean<EDUFavorite> bean){
        // XOR with 1 flips status 1 to 0 and 0 to 1; this holds only while status stays 0 or 1.
        bean.setStatus(bean.getStatus() ^ 1);
        if(isSelectAll){
            // XOR with true turns the true value into false, and the button text goes back to
            // select-all.
            isSelectAll ^= true;
            tv_select.setText("全选");
        }
    }

    private void triggerSelectAll() {
        // Each row gets the same status. For example, rows 1,0,1 with isSelectAll false all become
        // 1, and the button then reads 取消全选.
        isSelectAll = !isSelectAll;
        int status = 0;
        if (isSelectAll) {
            status = 1;
            tv_select.setText("取消全选");
        } else {
            tv_select.setText("全选");
        }
        for (int i = 0; i < statusList.size(); i++) {
            statusList.get(i).setStatus(status);
        }
    }

    /**
     * Starts the favorites screen; it takes no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EDUFavoriteActivity.class);
        context.startActivity(intent);
    }
}
