/*
 * Lists the equipment of a venue received as a RepairVenue in the NAME extra and lets the user
 * tick items for repair, keeping the ticked items in repairList and a running count in the hint
 * text. Tapping the repair row sends the venue, the user fields read from sp, and the ticked items
 * to SportPutRepairPresenter.createRepairOrder. When the venue has no items, the list and status
 * row are hidden and the report is sent with an empty item list. freshView, called back after
 * success, toasts and closes the screen.
 */
package com.obrenia.yongpai.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.sport.adapter.RepairDetailAdapter;
import com.obrenia.yongpai.sport.bean.DeviceItem;
import com.obrenia.yongpai.sport.bean.RepairVenue;
import com.obrenia.yongpai.sport.presenter.SportPutRepairPresenter;
import com.obrenia.yongpai.sport.view.ISportPutRepariView;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 器材报修界面
 */

public class SportPutRepairActivity extends BaseActivityV2 implements ISportPutRepariView {

    @ViewInject(R.id.list_device)
    private ListView deviceList;
    @ViewInject(R.id.ly_repair)
    private LinearLayout ly_repair;
    @ViewInject(R.id.tv_remind)
    private TextView tvRemind;
    @ViewInject(R.id.ll_status)
    private LinearLayout ll_status;
    private SportPutRepairPresenter presenter;
    private String USER_ID;
    private String NICKNAME;
    private String MOBILE;
    private RepairVenue bean;
    private RepairDetailAdapter adapter;
    /**
     * Backs the adapter; filled once in onCreate from the venue's items.
     */
    private List<DeviceItem> deviceItemList;
    /**
     * Items currently ticked, passed as-is to createRepairOrder; stays empty when the venue has no
     * items.
     */
    private List<DeviceItem> repairList;
    /**
     * Changed only by the tick callback: plus one for each tick and minus one for each untick.
     */
    private int sum=0;

    @Override
    protected String initTitleCenterString() {
        // bean is assigned at the top of onCreate, before setContentView and view injection.
        return bean.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (RepairVenue) getIntent().getSerializableExtra("NAME");
        setContentView(R.layout.activity_sportputrepair);
        ViewUtils.inject(this);
        deviceItemList = new ArrayList<>();
        repairList=new ArrayList<>();
        // All three checks are needed before using the items: the extra, its item list, and a
        // non-empty size.
        if (bean != null && bean.getItems() != null && bean.getItems().size() > 0) {
            deviceItemList.addAll(bean.getItems());
            adapter = new RepairDetailAdapter(deviceItemList, this);
            deviceList.setAdapter(adapter);
            adapter.setOnItemClickListener(new RepairDetailAdapter.myClickLisener() {
                @Override
                public void onClick(boolean check, DeviceItem item) {
                    if (check) {
                         repairList.add(item);
                         sum+=1;
                    } else {
                        repairList.remove(item);
                        sum -= 1;
                    }
                    // Ticking two items and then unticking one leaves sum at 1, shown as
                    // "您选择了1项器材报修".
                    tvRemind.setText("您选择了" + sum + "项器材报修");
                }
            });
        } else {
            // No items to choose, so the list and status row are hidden and the hint tells the
            // user to report directly.
            deviceList.setVisibility(View.GONE);
            ll_status.setVisibility(View.GONE);
            tvRemind.setText("暂无设备信息，可直接上报");
        }
        presenter = new SportPutRepairPresenter(this, this);
        // Read from the shared preferences inherited from the base class; each is null when its
        // key was never stored.
        USER_ID = sp.getString("user_id", null);
        NICKNAME = sp.getString("user_nickname", null);
        MOBILE = sp.getString("mobile", null);
        initView();
    }


    private void initView() {
        ly_repair.setOnClickListener(new OnQxyClickListener() {
            @Override
            public void onQxyClick(View v) {
                // The null check stops the report when no venue was passed; repairList may be
                // empty here.
                if (bean != null)
                    presenter.createRepairOrder(bean, USER_ID, bean.getVenueId(), NICKNAME, MOBILE,repairList);
            }
        });
    }

    @Override
    protected int initTitleBackGroundColor() {
        return R.color.sport_bg_title;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected int initTitleTextColor() {
        return com.ht.expandtabview.R.color.black;
    }

    @Override
    protected boolean isBackButtonBlack() {
        return true;
    }

    @Override
    public void freshView() {
        // Called after the repair order succeeds; the toast is shown before the screen closes.
        ToastUtils.showMessage(mContext, "报修成功");
        finish();
    }
}
