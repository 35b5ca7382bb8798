/*
 * Lists the user's delivery addresses so one can be picked. The pick either sets the address for a
 * reward on the server or hands it back to the calling screen. The intent extras rewardId and
 * returnselect decide which. With returnselect 0, the choice is posted through setRewardAddress
 * and the screen closes when MyNetHandler receives SET_REWARD_ADDRESS. Any other value returns the
 * AddressBean as the activity result under productBack. Loading shows pd, runs on a single-thread
 * executor and reports success through the handler, and the two refresh broadcasts reload the
 * list.
 */
package com.obrenia.yongpai.activity.shouhuoaddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.AddressListAdapter;
import com.obrenia.yongpai.api.AddressApi;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.swipemenulistview.PullToRefreshSwipeListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选择地址界面
 */
public class SelectShouHuoAddressActivity extends BaseActivity implements View.OnClickListener {

    /* Handler消息类型 */
    public static final int GET_DATE_SUC = 1 + 100;// 获取数据成功
    /**
     * These message codes, 101 to 103, are read only by the switch in MyNetHandler.
     */
    public static final int GET_DATE_FAIL = 2 + 100;// 获取数据失败
    public static final int SET_REWARD_ADDRESS = 3 + 100;// 设置收货地址成功


    @ViewInject(R.id.address_nodata)
    private TextView address_nodata;
    @ViewInject(R.id.newadress_listview)
    private PullToRefreshSwipeListView address_list;
    @ViewInject(R.id.address_nodata_ll)
    private LinearLayout address_nodata_ll;

    private AddressApi apis;

    /**
     * This is 0 when the extra is absent, so callers that pass only rewardId get the reward flow.
     */
    private int returnselect;// 0: 设置悬赏收货地址，其他: 将所选地址返回给调用界面

    /**
     * This is 0 when the intent lacks the extra; it is passed unchanged to setRewardAddress.
     */
    private int rewardId; // 悬赏id
    /**
     * Edit mode 2 is given to the adapter and stamped on every fetched row.
     */
    private int isEditType = 2;

    private List<AddressBean> addressBeanList;
    private AddressListAdapter addressListAdapter;
    private AddressListAdapter editaddAdapter;

    private final Handler netHandler = new MyNetHandler(this);
    private String[] actions = new String[]
        { "address.refresh", "editaddress.refresh" };
    ExecutorService threadService;
    /**
     * The handler holds the activity weakly, so a message that arrives after the activity was
     * collected is ignored.
     */
    private static class MyNetHandler extends Handler {
        private final WeakReference<SelectShouHuoAddressActivity> mActivity;

        public MyNetHandler(SelectShouHuoAddressActivity activity) {
            mActivity = new WeakReference<SelectShouHuoAddressActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                // 获取收货地址列表
                case GET_DATE_SUC:
                    // Rows are stamped with edit type 2 and copied into the existing
                    // addressBeanList, which keeps the list object given to the adapter.
                    final List<AddressBean> list = (List<AddressBean>) msg.obj;
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setIsEditType(2);
                        }

                        mActivity.get().addressBeanList.clear();
                        mActivity.get().addressBeanList.addAll(list);
                        if (mActivity.get().addressListAdapter != null) {
                            mActivity.get().addressListAdapter.notifyDataSetChanged();
                        } else if (mActivity.get().editaddAdapter != null) {
                            mActivity.get().editaddAdapter.notifyDataSetChanged();
                        }
                        mActivity.get().address_nodata_ll.setVisibility(View.GONE);
                        mActivity.get().address_list.setVisibility(View.VISIBLE);
                    } else {
                        // An empty or null result shows the whole empty-state layout, not just its
                        // text, and leaves the old entries in the list.
                        mActivity.get().address_nodata_ll.setVisibility(View.VISIBLE);
                        mActivity.get().address_list.setVisibility(View.GONE);
                    }
                    break;
                // 获取收货地址列表失败
                case GET_DATE_FAIL:
                    // Nothing happens here, because the failure callback itself shows the toast
                    // and switches to the empty layout.
                    break;
                /* 设置收货地址 */
                case SET_REWARD_ADDRESS:
                    // The server accepted the reward address, so the screen closes without setting
                    // any result.
                    mActivity.get().finish();
                    break;
            }

        }
    }

    /**
     * inject must run before initView uses the bound views, and the intent extras must be read
     * before the first tap can branch on returnselect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_shouhuo_address);
        ViewUtils.inject(this);
        threadService = Executors.newSingleThreadExecutor();
        registerReceiver(actions);
        /**
         * 获取intent传递的参数
         */
        rewardId = getIntent().getIntExtra("rewardId", 0);
        returnselect = getIntent().getIntExtra("returnselect", 0);
        initView();
        initData();
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if ("address.refresh".equals(intent.getAction())) {
            initData();
        } else if ("editaddress.refresh".equals(intent.getAction())) {
            initData();
        }
    }

    /**
     * Unlike the management screen, a row tap never opens the editor; it either submits the
     * address for the reward or returns it.
     */
    private void initView() {
        apis = new AddressApi(this);
        addressBeanList = new ArrayList<>();

        addressListAdapter = new AddressListAdapter(SelectShouHuoAddressActivity.this, addressBeanList, isEditType);
        address_list.setMode(PullToRefreshBase.Mode.DISABLED);
        address_list.setAdapter(addressListAdapter);

        address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressBean address = (AddressBean) parent.getItemAtPosition(position);

                if (returnselect == 0) {
                    setRewardAddress(address);
                } else {
                    doReturnAddress(address);
                }
            }
        });
        setAddressListAdapterOnClick();
    }

    /**
     * 将所选地址返回给调用界面
     */
    private void doReturnAddress(AddressBean address) {
        // The chosen AddressBean goes back under productBack with RESULT_OK, which the caller
        // receives in onActivityResult. setIntent also replaces this activity's own intent just
        // before it finishes.
        Intent intent = new Intent();
        intent.putExtra("productBack", address);
        setIntent(intent);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initData() {
        getAddressList();
    }

    /**
     * 获取记录
     */
    private void getAddressList() {

        // Failure is not routed through the handler: the callback shows the toast and the empty
        // layout itself.
        pd.setDialogText("正在加载...");
        pd.show();
        threadService.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                apis.getAddressList(new ActionCallBackListener<List<AddressBean>>() {
                    @Override
                    public void onSuccess(final List<AddressBean> data) {
                        if (pd != null && pd.isShowing()) pd.dismiss();
                        Message msg = new Message();
                        msg.what = GET_DATE_SUC;
                        msg.obj = data;
                        netHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorEvent, final String message) {
                        if (pd != null && pd.isShowing()) pd.dismiss();
                        ToastUtils.showMessage(SelectShouHuoAddressActivity.this, message);
                        address_nodata_ll.setVisibility(View.VISIBLE);
                        address_list.setVisibility(View.GONE);
                    }
                });
            }
        }));
    }

    /**
     * 设置悬赏收货地址
     */
    private void setRewardAddress(final AddressBean address) {

        // Sends rewardId and the chosen address id. Success closes the screen through the handler;
        // failure only shows a toast and leaves the list open for another pick.
        pd.setDialogText("正在提交...");
        pd.show();
        threadService.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                apis.setRewardAddress(rewardId, address.getId(), "", new ActionCallBackListener<String>() {
                    @Override
                    public void onSuccess(final String data) {
                        if (pd != null && pd.isShowing()) pd.dismiss();
                        Message msg = new Message();
                        msg.what = SET_REWARD_ADDRESS;
                        msg.obj = data;
                        netHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorEvent, final String message) {
                        if (pd != null && pd.isShowing()) pd.dismiss();
                        ToastUtils.showMessage(SelectShouHuoAddressActivity.this, message);
                    }
                });
            }
        }));
    }

    /**
     * Builds a white text button sized from the text_size_1 dimension in pixels. It opens
     * AddressManagerActivity, where addresses are added, edited, deleted or made default.
     */
    @Override
    protected View initTitleRightButton() {
        TextView manageButton = new TextView(this);
        manageButton.setTextColor(this.getResources().getColor(android.R.color.white));
        manageButton.setText("管理");
        manageButton.setGravity(Gravity.CENTER);
        manageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                this.getResources().getDimensionPixelOffset(R.dimen.text_size_1));
        manageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectShouHuoAddressActivity.this, AddressManagerActivity.class);
                startActivity(intent);
            }
        });
        return manageButton;
    }

    private void setAddressListAdapterOnClick() {
        // The adapter's own item tap checks returnselect the same way the list's row click does.
        addressListAdapter.setClick(new AddressListAdapter.AddressWidgetClick() {

            @Override
            public void onItemClick(AddressBean address) {
                if (returnselect == 0) {
                    setRewardAddress(address);
                } else {
                    doReturnAddress(address);
                }
            }

            // Checkbox taps do nothing while picking an address.
            @Override
            public void onCheckClick(AddressBean address, CheckBox checkbox, int position) {

            }

        });
    }

    /**
     * The OnClick annotation lists no ids, so xUtils binds this method to no view and the switch
     * only has a default case.
     */
    @Override
    @OnClick({})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            default:
                break;
        }
    }

    /**
     * The executor is shut down before the base teardown runs; a request already queued still
     * finishes.
     */
    @Override
    protected void onDestroy() {
        threadService.shutdown();
        super.onDestroy();
    }

    @Override
    protected String initTitleCenterString() {
        return "选择收货地址";
    }
}
