/*
 * Shows the user's saved delivery addresses in a swipe-to-delete list and lets them open one for
 * editing, add one, delete one or make one the default. Each server request shows the progress
 * dialog pd and then runs on a single-thread executor. On success the callback dismisses pd and
 * posts a message to MyNetHandler, which updates addressBeanList and the adapter and switches
 * between the list and the empty-state text. The isDel and isSet flags are set when a confirmation
 * dialog opens, which blocks a second delete or default request. They are cleared on cancel, on
 * failure or in the handler's success branch. posit and setposit hold the row index that the
 * handler later acts on.
 */
package com.obrenia.yongpai.activity.shouhuoaddress;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.AddressListAdapter;
import com.obrenia.yongpai.api.AddressApi;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.CustomTipDialog;
import com.obrenia.yongpai.widget.swipemenulistview.PullToRefreshSwipeListView;
import com.obrenia.yongpai.widget.swipemenulistview.SwipeMenu;
import com.obrenia.yongpai.widget.swipemenulistview.SwipeMenuCreator;
import com.obrenia.yongpai.widget.swipemenulistview.SwipeMenuItem;
import com.obrenia.yongpai.widget.swipemenulistview.SwipeMenuListView;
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
 * 地址管理页面
 */
public class AddressManagerActivity extends BaseActivity implements View.OnClickListener {

    /* Handler消息类型 */
    public static final int GET_DATE_SUC = 1 + 100;// 获取数据成功
    /**
     * These message codes, 101 to 104, are read only by the switch in MyNetHandler.
     */
    public static final int GET_DATE_FAIL = 2 + 100;// 获取数据失败
    public static final int DEL_DATE_SUC = 3 + 100;// 删除数据成功
    public static final int SET_DATE_SUC = 4 + 100;// 设置数据成功

    /**
     * ViewUtils.inject in onCreate fills this field, so it is null until then and initView must
     * run afterwards.
     */
    @ViewInject(R.id.newadress_listview)
    private PullToRefreshSwipeListView address_list;
    @ViewInject(R.id.btn_add_address)
    private Button btn_add_address;
    @ViewInject(R.id.address_nodata)
    private TextView address_nodata;

    private SwipeMenuCreator creator;

    private AddressApi apis;

    /**
     * This is the edit mode passed to each AddressListAdapter built here. Fetched rows are also
     * stamped with 0, and the delete branch resets it to 0 once the list empties.
     */
    private int isEditType = 0;

    private List<AddressBean> addressBeanList;
    private AddressListAdapter addressListAdapter;

    /**
     * The handler is created when the activity is constructed, so it is bound to the main looper
     * and messages posted from network callbacks are handled on the UI thread.
     */
    private final Handler netHandler = new MyNetHandler(this);
    /**
     * True from the moment a delete is requested until it is cancelled, fails or succeeds; while
     * it is true, further swipe-delete taps are ignored.
     */
    private boolean isDel = false;
    /**
     * Row index of the pending delete, read by the DEL_DATE_SUC branch. The swipe-menu tap
     * overwrites the initial 1 before any delete can be sent.
     */
    private int posit = 1;
    /**
     * True while a default-address change is being confirmed or sent; while it is true, further
     * checkbox taps are ignored.
     */
    private boolean isSet = false;
    /**
     * Row index of the pending default change, read by the SET_DATE_SUC branch. The checkbox tap
     * overwrites the initial 1 before any request.
     */
    private int setposit = 1;
    /**
     * These broadcast actions are registered in onCreate, and handleReceiver reloads the list for
     * either one.
     */
    private String[] actions = new String[]
            {"address.refresh", "editaddress.refresh"};
    /**
     * A single worker thread, so requests queue and run one at a time in the order they were
     * submitted.
     */
    ExecutorService threadService;

    /**
     * The handler holds the activity only weakly, so a queued message does not keep a destroyed
     * activity alive; a message that arrives after the activity was collected is dropped.
     */
    private static class MyNetHandler extends Handler {
        private final WeakReference<AddressManagerActivity> mActivity;

        public MyNetHandler(AddressManagerActivity activity) {
            mActivity = new WeakReference<AddressManagerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                // 获取收货地址列表
                case GET_DATE_SUC:
                    // The rows are stamped with edit type 0, then copied into the existing
                    // addressBeanList with clear and addAll, which keeps the same list object that
                    // was handed to the adapter's constructor.
                    final List<AddressBean> list = (List<AddressBean>) msg.obj;
                    // A null or empty result shows the empty-state text and hides the list, but
                    // leaves the previous entries in addressBeanList untouched.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setIsEditType(0);
                        }
                        mActivity.get().addressBeanList.clear();
                        mActivity.get().addressBeanList.addAll(list);
                        if (mActivity.get().addressListAdapter != null) {
                            mActivity.get().addressListAdapter.notifyDataSetChanged();
                        } else if (mActivity.get().addressListAdapter != null) {
                            mActivity.get().addressListAdapter.notifyDataSetChanged();
                        }
                        mActivity.get().address_nodata.setVisibility(View.GONE);
                        mActivity.get().address_list.setVisibility(View.VISIBLE);
                    } else {
                        mActivity.get().address_nodata.setVisibility(View.VISIBLE);
                        mActivity.get().address_list.setVisibility(View.GONE);
                    }
                    break;
                // 获取收货地址列表失败
                case GET_DATE_FAIL:
                    // On failure the list is emptied and the server's message, carried in msg.obj
                    // as a String, is shown as a toast.
                    mActivity.get().addressBeanList.clear();
                    if (mActivity.get().addressListAdapter != null) {
                        mActivity.get().addressListAdapter.notifyDataSetChanged();
                    }
                    mActivity.get().address_nodata.setVisibility(View.VISIBLE);
                    mActivity.get().address_list.setVisibility(View.GONE);
                    ToastUtils.showMessage(mActivity.get(), (String) msg.obj);
                    break;
                // 删除
                case DEL_DATE_SUC:
                    // Removes the entry at the index saved when the swipe menu was tapped; for
                    // example, deleting the third row stored 2, so entry 2 is dropped and later
                    // rows shift up by one.
                    mActivity.get().addressBeanList.remove(mActivity.get().posit);
                    if (mActivity.get().addressListAdapter != null) {
                        mActivity.get().addressListAdapter.notifyDataSetChanged();
                    }
                    mActivity.get().isDel = false;

                    if (mActivity.get().addressBeanList != null && mActivity.get().addressBeanList.size() > 0) {
                        mActivity.get().address_nodata.setVisibility(View.GONE);
                        mActivity.get().address_list.setVisibility(View.VISIBLE);
                    } else {
                        mActivity.get().address_nodata.setVisibility(View.VISIBLE);
                        mActivity.get().address_list.setVisibility(View.GONE);
                        // Once nothing is left, edit mode drops back to 0.
                        mActivity.get().isEditType = 0;
                    }
                    ToastUtils.showMessage(mActivity.get(), "删除成功");
                    break;
                // 设置默认收货地址
                case SET_DATE_SUC:
                    // Only one default is kept locally: every entry is reset to "0" and then the
                    // row at setposit is marked "1". For example, choosing row 1 of three leaves
                    // the flags as 0, 1, 0.
                    if (mActivity.get().addressBeanList != null && mActivity.get().addressBeanList.size() > 0) {
                        for (AddressBean address : mActivity.get().addressBeanList) {
                            address.setIs_default_address("0");
                        }
                    }
                    mActivity.get().addressBeanList.get(mActivity.get().setposit).setIs_default_address("1");
                    mActivity.get().addressListAdapter.notifyDataSetChanged();
                    mActivity.get().isSet = false;
                    ToastUtils.showMessage(mActivity.get(), "设置成功");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The order matters. inject binds the views that initView uses, and the executor must exist
     * before initData submits the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        ViewUtils.inject(this);
        threadService = Executors.newSingleThreadExecutor();
        registerReceiver(actions);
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
     * Creates the API client, the shared list and its adapter, turns off pull-to-refresh, and
     * wires row taps, the adapter callbacks and the swipe menu.
     */
    private void initView() {
        apis = new AddressApi(this);
        addressBeanList = new ArrayList<>();
        addressListAdapter = new AddressListAdapter(AddressManagerActivity.this, addressBeanList, isEditType);
        address_list.setMode(PullToRefreshBase.Mode.DISABLED);
        address_list.setAdapter(addressListAdapter);

        address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap opens the editor with the tapped address and from set to "1"; the add
                // button passes "0" and no address.
                AddressBean addressBean = (AddressBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(AddressManagerActivity.this, AddOrUpdateAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("addressdata", addressBean);
                bundle.putString("from", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        setAddressListAdapterOnClick();

        // step 1. create a MenuCreator
        creator = new SwipeMenuCreator() {

            // Every row gets one red delete button 60dp wide, so index 0 in the menu listener is
            // the delete item.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xCD, 0x33, 0x33)));
                // set item width
                deleteItem.setWidth(DataUtils.dp2px(AddressManagerActivity.this, 60.0F));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        address_list.getRefreshableView().setMenuCreator(creator);

        // step 2. listener item click event
        address_list.getRefreshableView().setOnMenuItemClickListener(onMenuItemClickListener);

    }

    /**
     * The tap records the row in posit and sets isDel before the confirmation dialog opens, so the
     * handler later knows which entry to remove.
     */
    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener =
            new SwipeMenuListView.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            // delete
                            if (isDel) {
                                return false;
                            }
                            isDel = true;
                            posit = position;
                            showTipDialog(addressBeanList.get(position), 1, "是否确认删除该地址？", null);
                            break;
                    }
                    return false;
                }
            };

    /**
     * Type 0 confirms a default change and any other type confirms a deletion. Confirming sends
     * the request. Cancelling clears the matching busy flag and unticks the checkbox if one was
     * given, so a declined default choice does not stay checked.
     */
    private void showTipDialog(final AddressBean address, final int type, String msg, final CheckBox checkbox) {
        CustomTipDialog dialog = new CustomTipDialog(AddressManagerActivity.this, msg, new CustomTipDialog.ButtonClick() {

            @Override
            public void onSureButtonClick() {
                // 设置为默认地址，删除地址
                if (type == 0) {
                    setDefaultAddress(address);
                } else {
                    delAddress(address);
                }
            }

            @Override
            public void onCancelButtonClick() {
                if (checkbox != null) {
                    checkbox.setChecked(false);
                }

                // 设置为默认地址，删除地址
                if (type == 0) {
                    isSet = false;
                } else {
                    isDel = false;
                }
            }
        });
        // Touches outside the dialog are ignored, so it cannot be dismissed without one of its
        // buttons running and deciding the flag.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void initData() {
        getAddressList();
    }

    /**
     * 获取记录
     */
    private void getAddressList() {

        // The progress dialog is shown on the calling thread before the request is queued, and
        // each callback dismisses it before forwarding the result.
        pd.setDialogText("正在加载...");
        pd.show();
        // The executor calls run on the Thread object from its own worker, and that delegates to
        // the Runnable, so no extra thread is started.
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
                        // On failure the list is cleared, the empty state is shown and the
                        // message is displayed.
                        Message msg = new Message();
                        msg.what = GET_DATE_FAIL;
                        msg.obj = message;
                        netHandler.sendMessage(msg);
                    }
                });
            }
        }));
    }

    /**
     * 删除地址
     */
    private void delAddress(final AddressBean address) {
        // On success the handler removes the row and clears isDel. On failure, isDel is cleared
        // and the message is shown directly from the callback, and the list is left as it was.
        pd.setDialogText("正在删除...");
        pd.show();
        threadService.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                apis.delAddress(address.getId(), new ActionCallBackListener<String>() {
                    @Override
                    public void onSuccess(final String data) {
                        if (pd != null && pd.isShowing()) pd.dismiss();
                        Message msg = new Message();
                        msg.what = DEL_DATE_SUC;
                        msg.obj = data;
                        netHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorEvent, final String message) {
                        if (pd != null && pd.isShowing()) pd.dismiss();
                        isDel = false;
                        ToastUtils.showMessage(AddressManagerActivity.this, message);
                    }
                });
            }
        }));
    }

    /**
     * 设置默认地址
     */
    private void setDefaultAddress(final AddressBean address) {
        // On success the handler moves the default flag to setposit and clears isSet. On failure,
        // only isSet is cleared and the message is shown, so local flags stay as they were.
        pd.setDialogText("正在提交...");
        pd.show();
        threadService.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                apis.setDefaultAddress(address.getId(), new ActionCallBackListener<String>() {
                    @Override
                    public void onSuccess(final String data) {
                        if (pd != null && pd.isShowing()) pd.dismiss();
                        Message msg = new Message();
                        msg.what = SET_DATE_SUC;
                        msg.obj = data;
                        netHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorEvent, final String message) {
                        if (pd != null && pd.isShowing()) pd.dismiss();
                        isSet = false;
                        ToastUtils.showMessage(AddressManagerActivity.this, message);
                    }
                });
            }
        }));

    }

    /**
     * Rebuilds the adapter with the current isEditType and reattaches the menu creator, the menu
     * listener and the adapter callbacks; it does nothing while the list is empty.
     */
    private void updateView() {
        if (addressBeanList != null && addressBeanList.size() > 0) {
            addressListAdapter = new AddressListAdapter(AddressManagerActivity.this, addressBeanList, isEditType);
            address_list.setAdapter(addressListAdapter);
            address_list.getRefreshableView().setMenuCreator(creator);
            address_list.getRefreshableView().setOnMenuItemClickListener(onMenuItemClickListener);
            setAddressListAdapterOnClick();
        }
    }

    /**
     * This must run again whenever a new adapter is created, because the callbacks are set on that
     * adapter instance.
     */
    private void setAddressListAdapterOnClick() {
        addressListAdapter.setClick(new AddressListAdapter.AddressWidgetClick() {

            @Override
            public void onItemClick(AddressBean address) {
                Intent intent = new Intent(AddressManagerActivity.this, AddOrUpdateAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("addressdata", address);
                bundle.putString("from", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            // Ticking a row's checkbox stores its index in setposit and asks for confirmation; the
            // tap is ignored while another default request is pending.
            @Override
            public void onCheckClick(AddressBean address, CheckBox checkbox, int position) {
                if (isSet) {
                    return;
                }
                isSet = true;
                setposit = position;
                showTipDialog(address, 0, "是否将该地址设置成默认地址？", checkbox);
            }
        });
    }

    /**
     * Adding passes from "0" with no addressdata, which is how the editor is opened empty here.
     */
    @Override
    @OnClick({R.id.btn_add_address})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_add_address:
                Intent intent = new Intent(AddressManagerActivity.this, AddOrUpdateAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * shutdown lets an already queued request finish but accepts no new work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        threadService.shutdown();
    }

    @Override
    protected String initTitleCenterString() {
        return "地址管理";
    }

    /**
     * This screen has no right-hand title button.
     */
    @Override
    protected View initTitleRightButton() {
        return null;
    }
}
