/*
 * Lists culture-card mall goods page by page and opens the detail screen for a tapped row.
 * onCreate builds the presenter, dialog, title bar and list, then shows the dialog and calls
 * presenter.fresh(). PullToRefreshHelper's refresh and loadMore callbacks show the dialog again
 * before asking the presenter. The presenter answers through freshList, with the page number, or
 * through requestFail; both dismiss the dialog and end the pull state. The list field backs the
 * adapter and is shared by freshList, loadData and the item-click handler, so each change to it is
 * followed by notifyDataSetChanged.
 */
package com.pl.yongpai.whk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.helper.PullToRefreshHelper;
import com.pl.yongpai.whk.adapter.ShopMallAdapter;
import com.pl.yongpai.whk.json.ShopMallJson;
import com.pl.yongpai.whk.presenter.WhkShopMallPresenter;
import com.pl.yongpai.whk.view.WhkShopMallView;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 文化卡商城Activity
 */
public class WhkShopMallActivity extends YPBaseActivity implements WhkShopMallView {

    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    @ViewInject(R.id.freshList)
    private PullToRefreshListView freshList;

    /**
     * The adapter holds this same list object, so it is cleared and appended in place rather than
     * replaced.
     */
    private List<ShopMallJson> list;
    private ShopMallAdapter adapter;
    private WhkShopMallPresenter presenter;
    private PullToRefreshHelper refreshHelper;
    private static final String TAG = "WhkShopMallActivity";
    private LoadingDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_shopmall);
        ViewUtils.inject(this);
        presenter = new WhkShopMallPresenter(this, this);
        pd = new LoadingDialog(this);
        pd.setDialogText("正在加载数据......");
        initTitle();
        initView();
        // Shown before the first fetch; freshList or requestFail dismisses it.
        pd.show();
        presenter.fresh();
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        titleBar.getTv_center().setText("文化卡商城");
        ImageView bt_left = new ImageView(this);
        bt_left.setImageResource(R.drawable.back_black);
        bt_left.setScaleType(ImageView.ScaleType.CENTER);
        bt_left.setPadding(20, 20, 20, 20);
        bt_left.setOnClickListener((view) -> finish());
        titleBar.setBt_left(bt_left);
        TextView bt_right = new TextView(this);
        bt_right.setText("我的");
        bt_right.setPadding(20, 20, 20, 20);
        bt_right.setTextColor(getResources().getColor(com.ht.expandtabview.R.color.black));
        // The "我的" text opens MainCenterActivity; its colour comes from another library's R class.
        bt_right.setOnClickListener((view) -> startActivity(new Intent(this, MainCenterActivity.class)));
        titleBar.setBt_right(bt_right);
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
    }

    /**
     * 初始化listview
     */
    private void initView() {
        list = new ArrayList<>();
        adapter = new ShopMallAdapter(list, this);
        // Each helper callback pairs pd.show with the matching presenter call; null and 20 are
        // passed to the helper as given.
        refreshHelper = new PullToRefreshHelper(this, freshList, adapter, null, 20, TAG, new PullToRefreshHelper.PullToRefreshListener() {
            @Override
            public void loadMore(int page) {
                pd.show();
                presenter.loadMore(page);
            }

            @Override
            public void refresh() {
                pd.show();
                presenter.fresh();
            }

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(WhkShopMallActivity.this, WhkShopDetailActivity.class);
                // The tapped row's id goes under the SHOPMALL key, which
                // WhkShopDetailActivity.onCreate reads.
                intent.putExtra(WhkShopDetailActivity.SHOPMALL, list.get(position).getId());
                startActivity(intent);
            }
        });

    }


    @Override
    public void freshList(List<ShopMallJson> list, int page) {
        pd.dismiss();
        refreshHelper.onloadCompelte();
        // Page 1 replaces the rows, while later pages are appended. A null or empty later page
        // only marks no more data; for example, page 3 with no items calls setNoMoreData and keeps
        // the rows.
        if (page == 1) {
            this.list.clear();
            // Notifying right after the clear makes the list show empty even when page 1 has no
            // items, because loadData then does nothing.
            adapter.notifyDataSetChanged();
            loadData(list);
        } else {
            if (list == null || list.isEmpty()) {
                refreshHelper.setNoMoreData();
            } else {
                loadData(list);
            }

        }
    }

    /**
     * 加载某一页
     *
     * @param list
     */
    private void loadData(List<ShopMallJson> list) {
        // A null or empty page leaves the rows untouched and skips the notify.
        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求失败
     *
     * @param message
     */
    @Override
    public void requestFail(String message) {
        pd.dismiss();
        // Ends the pull state directly on the list view instead of through the helper.
        freshList.onRefreshComplete();
        ToastUtils.showMessage(this,message);
    }
}
