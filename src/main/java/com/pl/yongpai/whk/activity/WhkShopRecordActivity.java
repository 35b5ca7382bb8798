/*
 * Shows the user's culture-card transaction records in a pull-to-refresh list, with an empty-state
 * view when there are none. onCreate sets up the title, creates the presenter, builds the list and
 * calls presenter.freshList(). The helper's refresh and loadMore callbacks call the presenter
 * again. Results come back through reshList, reshLoadMaore or reshFail, and each ends with
 * helper.onloadCompelte to close the loading state. Unlike the mall screen, no loading dialog is
 * used and tapping a row does nothing.
 */
package com.pl.yongpai.whk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obrenia.yongpai.utils.ToastUtils;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.helper.PullToRefreshHelper;
import com.pl.yongpai.whk.adapter.ShopRecordAdapter;
import com.pl.yongpai.whk.json.ShopRecordJson;
import com.pl.yongpai.whk.presenter.WhkRecorderPresenter;
import com.pl.yongpai.whk.view.WhkRecorderView;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class WhkShopRecordActivity extends YPBaseActivity implements WhkRecorderView {

    private final String TAG="WhkRecordActivity";


    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    @ViewInject(R.id.reshlist)
    private PullToRefreshListView reshList;
    private PullToRefreshHelper helper;
    private ShopRecordAdapter adapter;
    private WhkRecorderPresenter presenter;
    /**
     * Backing list held by the adapter; it is changed in place, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<ShopRecordJson> recordList;
    /**
     * Empty-state layout swapped in place of the list when a refresh returns nothing.
     */
    @ViewInject(R.id.iv_noparty)
    private LinearLayout ivNoParty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_record);
        ViewUtils.inject(this);
        initTitle();
        presenter = new WhkRecorderPresenter(this, this);
        // The helper and adapter must exist before freshList, because the presenter's callbacks
        // use them.
        initFreshListview();
        presenter.freshList();
    }

    private void initFreshListview() {
        recordList=new ArrayList<>();
        adapter = new ShopRecordAdapter(recordList, this);
        helper = new PullToRefreshHelper(this, reshList, adapter, null, 20, TAG, new PullToRefreshHelper.PullToRefreshListener() {
            @Override
            public void loadMore(int page) {
                presenter.loadMore(page);
            }

            @Override
            public void refresh() {
                presenter.freshList();
            }

            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        titleBar.getTv_center().setText("交易记录");
        ImageView bt_left = new ImageView(this);
        bt_left.setPadding(20, 20, 20, 20);
        bt_left.setImageResource(R.drawable.back_black);
        bt_left.setScaleType(ImageView.ScaleType.CENTER);
        bt_left.setOnClickListener((view) -> finish());
        titleBar.setBt_left(bt_left);
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
    }

    /**
     * 刷新listview,展示数据集合
     *
     * @param shopRecordJsonList
     */
    @Override
    public void reshList(List<ShopRecordJson> shopRecordJsonList) {
        // A null or empty refresh hides the list and shows ivNoParty; rows already in recordList
        // stay but are not visible.
        if (shopRecordJsonList == null || shopRecordJsonList.isEmpty()) {
            reshList.setVisibility(View.GONE);
            ivNoParty.setVisibility(View.VISIBLE);
        } else {
            // Visibility is restored here because an earlier empty result may have hidden the
            // list.
            reshList.setVisibility(View.VISIBLE);
            ivNoParty.setVisibility(View.GONE);
            recordList.clear();
            recordList.addAll(shopRecordJsonList);
            adapter.notifyDataSetChanged();
        }
        // Runs after both branches, so the loading state ends whether or not data came back.
        helper.onloadCompelte();

    }

    /**
     * 加载更多,展示数据集合
     *
     * @param shopRecordJsonList
     */
    @Override
    public void reshLoadMaore(List<ShopRecordJson> shopRecordJsonList) {
        // A null or empty page only marks no more data; the list's visibility is left unchanged.
        if (shopRecordJsonList == null || shopRecordJsonList.isEmpty()) {
            helper.setNoMoreData();
        } else {
            recordList.clear();
            recordList.addAll(shopRecordJsonList);
            adapter.notifyDataSetChanged();
        }
        helper.onloadCompelte();
    }

    /**
     * 请求失败,提示并结束加载
     *
     * @param msg
     */
    @Override
    public void reshFail(String msg) {
        // Failure ends the loading state and shows the message, leaving the rows and visibility as
        // they were.
        helper.onloadCompelte();
        ToastUtils.showMessage(this, msg);
    }
}
