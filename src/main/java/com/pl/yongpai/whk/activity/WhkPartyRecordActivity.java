/*
 * Shows the user's participation records in a paged pull-to-refresh list. onCreate shows a loading
 * dialog and asks the presenter for page 1; the helper's refresh and loadMore callbacks request
 * page 1 or a later page. Results come back through fresh or fail, and both end the helper's
 * loading state and close the dialog. Page 1 replaces the list contents or shows the empty-state
 * views, a later page appends rows or marks that no more data exists, and error code 2002 opens
 * the login screen.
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
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.helper.PullToRefreshHelper;
import com.pl.yongpai.whk.adapter.PartyRecordAdapter;
import com.pl.yongpai.whk.json.PartyRecordJson;
import com.pl.yongpai.whk.presenter.WhkPartyRecordPresenter;
import com.pl.yongpai.whk.view.WhkPartyRecordView;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与记录
 */
public class WhkPartyRecordActivity extends YPBaseActivity implements WhkPartyRecordView {
    private static final String TAG = "WhkPartyRecordActivity";
    /**
     * These fields are filled by ViewUtils.inject, which must run after setContentView and before
     * initTitle touches titleBar.
     */
    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    @ViewInject(R.id.reshlist)
    private PullToRefreshListView reshList;
    @ViewInject(R.id.tv_remind)
    private TextView tvRemind;
    @ViewInject(R.id.iv_icon)
    private ImageView ivIcon;

    private PartyRecordAdapter adapter;
    private PullToRefreshHelper helper;
    private List<PartyRecordJson> list;
    private WhkPartyRecordPresenter presenter;
    private LoadingDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_partyrecord);
        ViewUtils.inject(this);
        initTitle();

        pd = new LoadingDialog(this);
        pd.setDialogText("正在加载......");
        // initDate must run before presenter.fresh because it creates the presenter.
        initDate();
        pd.show();
        presenter.fresh(1);
    }


    private void initDate() {
        presenter = new WhkPartyRecordPresenter(this,this);
        // The adapter shares this list object, and fresh changes it in place so
        // notifyDataSetChanged sees the new rows. Assigning a new list would detach the adapter.
        list = new ArrayList<>();
        adapter = new PartyRecordAdapter(this, list);
        reshList.setAdapter(adapter);
        // The helper turns pull gestures into refresh() calls, which load page 1, and
        // loadMore(page) calls, which load a later page.
        helper = new PullToRefreshHelper(this, reshList, adapter, null, 20, TAG, new PullToRefreshHelper.PullToRefreshListener() {


            @Override
            public void loadMore(int page) {
                presenter.fresh(page);
            }

            @Override
            public void refresh() {
                presenter.fresh(1);
            }

            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    private void initTitle() {
        titleBar.getTv_center().setText("我的活动");
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.back_black);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setPadding(20, 20, 20, 20);
        iv.setOnClickListener(v -> finish());
        titleBar.setBt_left(iv);
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
    }

    /**
     * presenter 获取数据回调
     */
    @Override
    public void fresh(List<PartyRecordJson> list, int page) {
        helper.onloadCompelte();
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }

        // On page 1 the old rows are cleared first. An empty or null result then hides the list
        // and shows the reminder text and icon.
        if (page == 1) {
            this.list.clear();
            if (list == null || list.isEmpty()) {
                reshList.setVisibility(View.GONE);
                tvRemind.setVisibility(View.VISIBLE);
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                loadData(list);
            }
        } else {
            // An empty later page means the end has been reached, so the helper stops offering
            // more loads.
            if (list == null || list.isEmpty()) {
                helper.setNoMoreData();
            } else {
                loadData(list);
            }
        }
    }


    /**
     * presenter 获取数据回调
     */
    @Override
    public void fail(int code, String msg) {
        helper.onloadCompelte();
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        ToastUtils.showMessage(this, msg);
        // Code 2002 shows the message and then opens the login screen.
        if (code == 2002) {
            startActivity(new Intent(this, MyUserLoginActivity.class));
        }
    }

    private void loadData(List<PartyRecordJson> list) {
        // Null or empty input changes nothing, so the adapter is notified only when rows are
        // actually added.
        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }
}
