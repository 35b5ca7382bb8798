/*
 * Shows one shop's details and a paged list of its shop-mall items, with pull-to-refresh and
 * load-more. onCreate reads the shop id from the intent, shows a loading dialog and asks
 * WhkBusinessPresenter for the detail and for page 1. The presenter answers through
 * frehBusinessDetail and freshList, and each of them dismisses the dialog. PullToRefreshHelper
 * requests later pages through its listener; freshList replaces the rows on page 1 and appends
 * them on later pages. Tapping the phone number asks for the call permission before the dialer
 * opens.
 */
package com.pl.yongpai.whk.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.helper.PullToRefreshHelper;
import com.pl.yongpai.whk.adapter.BusinessAdpter;
import com.pl.yongpai.whk.json.BusinessJson;
import com.pl.yongpai.whk.json.ShopMallJson;
import com.pl.yongpai.whk.presenter.WhkBusinessPresenter;
import com.pl.yongpai.whk.view.WhkBusinessView;
import com.pl.yongpai.widget.CustomTitleBar;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class BusinessActivity extends YPBaseActivity implements WhkBusinessView {
    /**
     * Intent extra key for the shop id. If the extra is missing, 0 is used and still sent to the
     * presenter.
     */
    public static final String SHOPID = "shopId";
    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;
    @ViewInject(R.id.fresh)
    private PullToRefreshListView fresh;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;

    private int shopId;
    private static String TAG = "BusinessActivity";
    private WhkBusinessPresenter presenter;
    private PullToRefreshHelper helper;
    /**
     * The adapter reads from this same list instance. Rows are added or removed in place and then
     * notifyDataSetChanged is called, so the list must never be reassigned.
     */
    private List<ShopMallJson> list;
    private BusinessAdpter adapter;
    private LoadingDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_business);
        ViewUtils.inject(this);
        initTitle();
        // initData has to run before the requests below because it creates the presenter and reads
        // shopId.
        initData();
        pd = new LoadingDialog(this);
        pd.show();
        // Whichever of the two callbacks arrives first dismisses the dialog, so the dialog does
        // not wait for both requests.
        presenter.requestDetail(shopId);
        presenter.requestInfo(1,shopId);
    }

    private void initTitle() {
        titleBar.getTv_center().setText("商家详情");
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.back_black);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setPadding(20, 20, 20, 20);
        imageView.setOnClickListener(v->{finish();});
        titleBar.setBt_left(imageView);
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
    }

    private void initData() {
        presenter = new WhkBusinessPresenter(this, this);
        shopId = getIntent().getIntExtra(SHOPID, 0);
        list = new ArrayList<>();
        adapter = new BusinessAdpter(list, this);
        // loadMore passes the helper's page number straight to requestInfo. refresh always asks
        // for page 1, which makes freshList clear the rows.
        helper = new PullToRefreshHelper(this, fresh, adapter, null, 20, TAG, new PullToRefreshHelper.PullToRefreshListener() {
            @Override
            public void loadMore(int current) {
                presenter.requestInfo(current, shopId);
            }

            @Override
            public void refresh() {
                presenter.requestInfo(1, shopId);
            }

            @Override
            public void onItemClick(View parent, int position) {
                Intent intent = new Intent(BusinessActivity.this,WhkShopDetailActivity.class);
                // The position indexes list directly, so it must match the adapter's row order.
                // The item id is sent under the extra "shopmall".
                intent.putExtra("shopmall", list.get(position).getId());
                startActivity(intent);
            }

        });
    }

    @OnClick({R.id.tv_phone})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                BusinessActivity activity = this;
                new RxPermissions(this)
                        .request(Manifest.permission.CALL_PHONE)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                // The number dialed is whatever tvPhone shows at the moment.
                                // Before frehBusinessDetail has filled it in, that is the layout's
                                // initial text.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvPhone.getText().toString()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            } else {
                                ToastUtils.showMessage(activity, "请打开通话权限");
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void frehBusinessDetail(BusinessJson data) {
        if(pd!=null&&pd.isShowing()){
            pd.dismiss();
        }
        tvName.setText(data.getShopName());
        tvAddress.setText(data.getAddress());
        tvPhone.setText(data.getTel());
    }

    @Override
    public void freshList(List<ShopMallJson> shopMallJsons, int current) {
        if(pd!=null&&pd.isShowing()){
            pd.dismiss();
        }
        // The refresh or load-more indicator is ended before any data is applied, including when
        // the page is empty.
        helper.onloadCompelte();
        // Page 1 is treated as a refresh. The old rows are cleared even when the new page is null
        // or empty, which leaves an empty list. On a later page, an empty result marks the end of
        // the data instead.
        if(current==1){
            list.clear();
            adapter.notifyDataSetChanged();
            loadData(shopMallJsons);
        }else {
            if(shopMallJsons!=null&&!shopMallJsons.isEmpty()){
                loadData(shopMallJsons);
            }else {
                helper.setNoMoreData();
            }
        }
    }

    /**
     * Null or empty input is ignored, so callers need not check it first.
     */
    private void loadData(List<ShopMallJson> shopMallJsons) {
        if(shopMallJsons!=null&&!shopMallJsons.isEmpty()){
            list.addAll(shopMallJsons);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed on destroy so its window is not leaked when the activity closes
        // before either callback has arrived.
        if(pd!=null&&pd.isShowing()){
            pd.dismiss();
        }

    }
}
