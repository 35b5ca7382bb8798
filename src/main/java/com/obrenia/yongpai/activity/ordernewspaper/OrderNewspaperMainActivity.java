/*
 * Runs a three-page newspaper subscription screen: a grid of papers the user can add to a cart, a
 * list of the user's unpaid and paid orders, and a form for the delivery person and address. Every
 * server call is started by posting a message to the shared handler, and adapters built in
 * iniViewPage report taps back through that same handler with a position and an order id. Server
 * replies are flattened into lists of string-keyed maps (mitems for the grid,
 * nopay_items/pay_items with parallel sub-item lists for orders) that the adapters render after
 * notifyDataSetChanged. Child screens return through onActivityResult, which either patches mitems
 * in place or clears the cart and reloads the order lists.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.ListPagerAdapter;
import com.obrenia.yongpai.adapter.OrderNewspaperMainGridAdapter;
import com.obrenia.yongpai.adapter.OrderNewspaperMainNoPayListAdapter;
import com.obrenia.yongpai.adapter.OrderNewspaperMainPayListAdapter;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperBean;
import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperOrderInfoBean;
import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperOrdersBean;
import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperPersonBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.ordernewspaper.OrdernewspaperListJson;
import com.obrenia.yongpai.beanJson.ordernewspaper.OrdernewspaperOrdersJson;
import com.obrenia.yongpai.beanJson.ordernewspaper.OrdernewspaperPersonJson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.WheelPickCommon_PopupWindow;
import com.obrenia.yongpai.widget.WheelViewActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All page state lives in plain maps keyed by strings, so every key written here must match what
 * the adapters and child screens read; onActivityResult, doPayOpt and doNoPayOpt_pay copy values
 * between differently named keys, such as papercount to num.
 */
public class OrderNewspaperMainActivity extends BaseActivity {
    /**
     * One map per paper from the list request, filled in getDataFromJson; "checked" is "0" for a
     * paper not in the cart, "1" for one counted in the total and "2" for one whose order details
     * are kept but which is left out of the total.
     */
    private List<Map<String, Object>> mitems = new ArrayList<Map<String, Object>>();

    private TextView tv_title_bar_1, tv_title_bar_2, tv_title_bar_3;
    private View tv_title_bar_line_1, tv_title_bar_line_2, tv_title_bar_line_3;
    private RelativeLayout rl_column1, rl_column2, rl_column3;
    private ViewPager mViewPager;// 页卡内容

    private LinearLayout ll_person_area;
    private GridView gridview_paper;

    /**
     * Message codes for the handler; the adapters receive PAPER_ADD, PAPER_CHECK, ORDER_NOPAY_OPT
     * and ORDER_PAY_OPT so they can post taps back here.
     */
    private final int REQUESTDATA_FLAG = 1;
    private final int RETURNDATA_FLAG = 2;
    private final int PAPER_ADD = 3;
    private final int PAPER_CHECK = 4;
    private final int PAPER_ADD_BACK = 5;
    private final int PERSON_PICK_AREA_BACK = 6;
    private final int REQUEST_PERSON_DATA_FLAG = 7;
    private final int ORDER_NOPAY_OPT = 8;
    private final int ORDER_PAY_OPT = 9;
    private final int REQUEST_ORDER_DATA_NOPAY_FLAG = 10;
    private final int REQUEST_ORDER_DATA_PAY_FLAG = 11;
    private final int CLOSE_POPUPWINDOW = 12;
    /**
     * Request codes for startActivityForResult; JUMP_ORDER_ACTIVITY is also the result code
     * expected back from the single-paper order screen.
     */
    private final int JUMP_ORDER_ACTIVITY = 100;
    private final int JUMP_ORDER_GO_ACTIVITY = 101;
    private final int JUMP_ORDER_PREPAY_ACTIVITY = 102;

    /**
     * -1 means no tab has been highlighted yet, so the first changeTab call always runs and
     * changeTabLastBg(-1) matches no case.
     */
    private int pageLastIndex = -1;
    private int pageCurrentIndex = 0;


    private TextView tv_person_area;
    /**
     * Keys of the last area chosen through doSetArea; they are stored here but not read anywhere
     * in this class.
     */
    String area_itemKey;
    String arem_subitemKey;

    private EditText et_person_name;
    private EditText et_person_mobile;
    private EditText et_person_phone;

    private EditText et_person_address;
    private Button btn_person_save;

    private TextView tv_order_total;
    private RelativeLayout rl_order_go;
    private TextView tv_order_go;
    /**
     * Person data restored from the cached JSON in getDataFromSp.
     */
    private OrdernewspaperPersonBean m_person_items;

    private WheelPickCommon_PopupWindow pick_popupWindow;

    /**
     * Province, city and district picked in the area wheel or restored from saved values; while
     * any is null, doSendPerson sends the area text shown on screen instead of the joined three.
     */
    private String mprovince;
    private String mcity;
    private String mdistrict;

    private OrderNewspaperMainGridAdapter gridview_paperAdapter;
    private ListPagerAdapter listPagerAdapter;

    private AlertDialog.Builder dialogBuilder;
    private Dialog builderDialog;


    /**
     * Static, so the one-second double-click window is shared by every instance of this activity.
     */
    private static long lastClickTime;

    /**
     * Multiplies monthly price, months and copies; any unparsable argument, such as an empty
     * monthnum, makes the whole result 0.0. Example: "12.5", "3", "2" gives 75.0.
     */
    public static double calsum(String mprice, String monthnum, String num) {
        double dd = 0.0;
        try {
            dd = Double.parseDouble(mprice) * Double.parseDouble(monthnum) * Double.parseDouble(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dd;
    }

    /**
     * Formats with a DecimalFormat pattern; "0.00" always shows two decimals (75.5 becomes
     * "75.50") while "#.##" drops trailing zeros (75.0 becomes "75").
     */
    public static String changeMoney(double money, String str_format) {
        DecimalFormat df_to = new DecimalFormat(str_format);
        return df_to.format(money);

    }

    /**
     * Returns null when the text is not a number, so callers must cope with a null string.
     */
    public static String changeMoneyByString(String money, String str_format) {
        try {
            double d_money = Double.parseDouble(money);
            return changeMoney(d_money, str_format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The position comes from the adapter as text and may refer to a list that has since been
     * reloaded, so the order id at that position must still match before it is used.
     */
    private boolean bPayCheckID(int position, String orderid) {
        return pay_items.size() > position && orderid.equals((String) pay_items.get(position).get("orderid"));

    }

    /**
     * Opens the read-only view of a paid order, passing the order header as "user", the number of
     * lines as "count" and each line as "paper1" to "paperN" in list order.
     */
    private void doPayOpt(String str_position, String orderid) {
        int position = Integer.valueOf(str_position);
        if (bPayCheckID(position, orderid)) {
            Intent intent = new Intent(OrderNewspaperMainActivity.this,
                    OrderNewspaperPayBrowseActivity.class);
            Bundle bundle = new Bundle();
            // The header is only added when the row map exists; the lines are still sent from the
            // parallel pay_subitems list at the same index.
            if (pay_items.get(position) != null) {
                Map<String, Object> m_person = new HashMap<String, Object>();
                m_person.put("orderid", pay_items.get(position).get("orderid"));
                m_person.put("addtime", pay_items.get(position).get("addtime"));
                m_person.put("name", pay_items.get(position).get("name"));
                m_person.put("mobile", pay_items.get(position).get("mobile"));
                m_person.put("phone", pay_items.get(position).get("phone"));
                m_person.put("city", pay_items.get(position).get("city"));
                m_person.put("address", pay_items.get(position).get("address"));
                m_person.put("totalPrice", pay_items.get(position).get("totalPrice"));
                NewspaperInfo p = new NewspaperInfo();
                p.setMap(m_person);
                bundle.putSerializable("user", p);
            }
            // pay_subitems is built in the same loop as pay_items, so index position in both
            // refers to the same order.
            bundle.putString("count", String.valueOf(pay_subitems.get(position).size()));
            int fi = 0;
            for (Map<String, Object> one : pay_subitems.get(position)) {

                Map<String, Object> m_paper = new HashMap<String, Object>();
                m_paper.put("id", one.get("id"));
                m_paper.put("paperid", one.get("paperid"));
                m_paper.put("papername", one.get("papername"));
                m_paper.put("imageurl", one.get("imageurl"));
                m_paper.put("price", one.get("price"));
                // Order lines use papercount, month, starttime and endtime, while the paper
                // screens expect num, monthnum, monthbegin and monthend, so the keys are renamed
                // here.
                m_paper.put("num", one.get("papercount"));
                m_paper.put("monthnum", one.get("month"));

                // pricesum is left empty rather than computed from price, num and monthnum.
                m_paper.put("pricesum", "");
                m_paper.put("monthbegin", one.get("starttime"));
                m_paper.put("monthend", one.get("endtime"));
                m_paper.put("imageurl_list_resid", one.get("imageurl_list_resid"));
                fi++;
                NewspaperInfo p = new NewspaperInfo();
                p.setMap(m_paper);
                // Keys are numbered from 1 because fi is incremented before use, matching the
                // 1..count loop in setPaper_CheckBack.
                bundle.putSerializable("paper" + String.valueOf(fi), p);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * optType 1 opens payment, 2 toggles the row's edit state and 3 asks to delete; any other
     * value is ignored.
     */
    private void doNoPayOpt(String str_position, String str_type, String orderid) {
        int position = Integer.valueOf(str_position);
        switch (Integer.valueOf(str_type)) {
            case 1:
                doNoPayOpt_pay(position, orderid);
                break;
            case 2:
                doNoPayOpt_Edit(position, orderid);
                break;
            case 3:
                doNopayOpt_Del(position, orderid);
                break;
            default:
                break;
        }
    }

    /**
     * Same stale-position guard as bPayCheckID, applied to the unpaid list.
     */
    private boolean bNoPayCheckID(int position, String orderid) {
        return nopay_items.size() > position && orderid.equals((String) nopay_items.get(position).get("orderid"));

    }

    /**
     * Same bundle layout as doPayOpt, but opens the prepay screen for a result so that its result
     * codes (99 to 96) can refresh the cart and order lists in onActivityResult.
     */
    private void doNoPayOpt_pay(int position, String orderid) {
        if (bNoPayCheckID(position, orderid)) {
            Intent intent = new Intent(OrderNewspaperMainActivity.this,
                    OrderNewspaperPrePayActivity.class);
            Bundle bundle = new Bundle();
            if (nopay_items.get(position) != null) {
                Map<String, Object> m_person = new HashMap<String, Object>();
                m_person.put("orderid", nopay_items.get(position).get("orderid"));
                m_person.put("addtime", nopay_items.get(position).get("addtime"));
                m_person.put("name", nopay_items.get(position).get("name"));
                m_person.put("mobile", nopay_items.get(position).get("mobile"));
                m_person.put("phone", nopay_items.get(position).get("phone"));
                m_person.put("city", nopay_items.get(position).get("city"));
                m_person.put("address", nopay_items.get(position).get("address"));
                m_person.put("totalPrice", nopay_items.get(position).get("totalPrice"));
                NewspaperInfo p = new NewspaperInfo();
                p.setMap(m_person);
                bundle.putSerializable("user", p);
            }
            bundle.putString("count", String.valueOf(nopay_subitems.get(position).size()));
            int fi = 0;
            for (Map<String, Object> one : nopay_subitems.get(position)) {

                Map<String, Object> m_paper = new HashMap<String, Object>();
                m_paper.put("id", one.get("id"));
                m_paper.put("paperid", one.get("paperid"));
                m_paper.put("papername", one.get("papername"));
                m_paper.put("imageurl", one.get("imageurl"));
                m_paper.put("price", one.get("price"));
                m_paper.put("num", one.get("papercount"));
                m_paper.put("monthnum", one.get("month"));

                m_paper.put("pricesum", "");
                m_paper.put("monthbegin", one.get("starttime"));
                m_paper.put("monthend", one.get("endtime"));
                m_paper.put("imageurl_list_resid", one.get("imageurl_list_resid"));
                fi++;
                NewspaperInfo p = new NewspaperInfo();
                p.setMap(m_paper);
                bundle.putSerializable("paper" + String.valueOf(fi), p);
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, JUMP_ORDER_PREPAY_ACTIVITY);
        }
    }

    /**
     * Any editflag other than "0" flips to "0", so a missing flag also ends up "0"; the flag
     * survives list reloads through getEditFlag.
     */
    private void doNoPayOpt_Edit(int position, String orderid) {
        if (bNoPayCheckID(position, orderid)) {
            if ("0".equals((String) nopay_items.get(position).get("editflag"))) {
                nopay_items.get(position).put("editflag", "1");
            } else {
                nopay_items.get(position).put("editflag", "0");
            }
            lisview_nopayAdapter.notifyDataSetChanged();
            lv_nopay.postInvalidate();
        }
    }

    /**
     * The index and order id are only checked when the user confirms, in doDelNopayOrder, so a
     * reload while the dialog is open stops the deletion instead of removing the wrong order.
     */
    private void doNopayOpt_Del(final int index, final String orderid) {

        dialogBuilder = new AlertDialog.Builder(OrderNewspaperMainActivity.this);
        // show() creates and displays the dialog before its window content is replaced with the
        // custom layout, so the view lookups below must come after it.
        builderDialog = dialogBuilder.show();
        // Not cancelable, so only the two buttons can close it.
        builderDialog.setCancelable(false);
        builderDialog.getWindow().setContentView(R.layout.commondialog);

        WindowManager.LayoutParams lp = builderDialog.getWindow().getAttributes();
        // The dialog takes four fifths of the screen width, for example 864 pixels on a
        // 1080-pixel-wide screen.
        lp.width = YongpaiUtils.getScreenWidth(OrderNewspaperMainActivity.this) * 4 / 5;
        builderDialog.getWindow().setAttributes(lp);
        TextView tv_title = (TextView) builderDialog.getWindow().findViewById(R.id.tv_title);
        TextView tv_info = (TextView) builderDialog.getWindow().findViewById(R.id.tv_info);
        tv_title.setText("确认删除该订单吗？");
        LinearLayout ll_info = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info);
        LinearLayout ll_info_blank = (LinearLayout) builderDialog.getWindow().findViewById(R.id.ll_info_blank);
        tv_info.setText("");
        ll_info.setVisibility(View.GONE);
        ll_info_blank.setVisibility(View.VISIBLE);
        Button btn_ok = (Button) builderDialog.getWindow().findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) builderDialog.getWindow().findViewById(R.id.btn_cancel);
        btn_ok.setText("确定");
        btn_cancel.setText("取消");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doDelNopayOrder(index, orderid);
                builderDialog.cancel();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builderDialog.cancel();

            }
        });
    }

    /**
     * Repeats the id check at confirm time; on a successful delete the server reply triggers
     * requestOrderNoPayData, which in turn reloads the paid list.
     */
    private void doDelNopayOrder(int position, String orderid) {
        if (bNoPayCheckID(position, orderid)) {
            sendNopayOrderDelete(orderid);
        }
    }

    /**
     * Only subareaValue is displayed; areaValue is received but not used.
     */
    private void doSetArea(String areaKey, String areaValue, String subareaKey, String subareaValue) {
        area_itemKey = areaKey;
        arem_subitemKey = subareaKey;
        tv_person_area.setText(subareaValue);
    }

    /**
     * Recomputes line prices and the cart bar before redrawing, because the returned paper state
     * may have changed copies or months.
     */
    private void doAddPaperBack() {
        calTotalMoney();
        gridview_paperAdapter.notifyDataSetChanged();
        gridview_paper.postInvalidate();
    }

    /**
     * Toggles a paper between counted ("1") and kept but uncounted ("2"); a paper still at "0" is
     * left unchanged, and the total is recomputed either way.
     */
    private void doCheckPaper(String str_position, String checked) {
        int position = Integer.parseInt(str_position);
        if (mitems.size() > position) {
            if ("1".equals(checked)) {
                mitems.get(position).put("checked", "2");
            } else if ("2".equals(checked)) {
                mitems.get(position).put("checked", "1");
            }
        }
        calTotalMoney();
        gridview_paperAdapter.notifyDataSetChanged();
        gridview_paper.postInvalidate();
    }

    /**
     * Shows the cart bar when at least one paper is "1" or "2", but only "1" papers are counted
     * and summed. Example: two "1" papers at "75.00" and "30.00" plus one "2" paper gives a total
     * of 105.00 and a button count of 2.
     */
    private void calTotalMoney() {
        if (mitems.size() > 0) {
            // Line sums must be refreshed first because the total is read from each map's
            // pricesum.
            calOneMoney();
            boolean bGo = false;
            double money = 0.0;
            int selno = 0;
            for (Map<String, Object> one : mitems) {
                if (!"0".equals((String) one.get("checked"))) {
                    if ("1".equals((String) one.get("checked"))) {
                        selno++;
                        // Reformatting through a string can yield null; Double.parseDouble(null)
                        // then throws, the exception is caught and that paper adds nothing.
                        String smoney = changeMoneyByString((String) one.get("pricesum"), "0.00");
                        try {
                            money = money + Double.parseDouble(smoney);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bGo = true;
                }
            }
            if (bGo) {
                tv_order_total.setText("合计：￥" + changeMoney(money, "0.00"));
                tv_order_go.setText("去结算(" + String.valueOf(selno) + ")");
                rl_order.setVisibility(View.VISIBLE);
            } else {
                rl_order.setVisibility(View.GONE);
            }
        } else {
            rl_order.setVisibility(View.GONE);
        }
    }

    /**
     * Papers at "0" keep the empty pricesum set when the list was loaded; all other papers get a
     * two-decimal sum for the total and a short display text for the grid.
     */
    private void calOneMoney() {
        for (Map<String, Object> one : mitems) {
            if (!"0".equals((String) one.get("checked"))) {
                double money = calsum((String) one.get("mprice"), (String) one.get("monthnum"),
                        (String) one.get("num"));
                one.put("pricesum", changeMoney(money, "0.00"));
                one.put("pricesum_text", "￥" + changeMoney(money, "#.##"));
            }
        }
    }

    /**
     * A paper whose subscription start or end date from the server is missing or empty cannot be
     * ordered; otherwise its whole grid map is passed to the order screen as "paper".
     */
    private void doAddPaper(String str_position) {
        Map<String, Object> map = mitems.get(Integer.valueOf(str_position));
        String bookstartdate = (String) map.get("bookstartdate");
        String bookenddate = (String) map.get("bookenddate");
        if (bookstartdate == null || bookenddate == null || bookstartdate.length() == 0
                || bookenddate.length() == 0) {
            ToastUtils.showMessage(OrderNewspaperMainActivity.this, "报纸订阅开始、截止日期为空,不能订阅");
        } else {
            NewspaperInfo p = new NewspaperInfo();
            p.setMap(map);
            Intent intent = new Intent(OrderNewspaperMainActivity.this,
                    OrderNewpaperOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("paper", p);
            intent.putExtras(bundle);
            startActivityForResult(intent, JUMP_ORDER_ACTIVITY);
        }
    }

    /**
     * true shows the unpaid sub-tab of the orders page and false the paid one; changeNoPayTab
     * applies it to the views.
     */
    private boolean bOrderNoPay = true;
    private ListView lv_nopay;
    private ListView lv_pay;

    private LinearLayout ll_main_order_nopay;
    private LinearLayout ll_main_order_pay;

    /**
     * nopay_items holds one header map per order and nopay_subitems the matching lines at the same
     * index; both are cleared and refilled together.
     */
    private List<Map<String, Object>> nopay_items = new ArrayList<Map<String, Object>>();
    private List<List<Map<String, Object>>> nopay_subitems = new ArrayList<List<Map<String, Object>>>();

    private List<Map<String, Object>> pay_items = new ArrayList<Map<String, Object>>();
    private List<List<Map<String, Object>>> pay_subitems = new ArrayList<List<Map<String, Object>>>();

    /**
     * Cart bar at the bottom of the grid page, shown or hidden by calTotalMoney.
     */
    private LinearLayout rl_order;

    private OrderNewspaperMainNoPayListAdapter lisview_nopayAdapter;
    private OrderNewspaperMainPayListAdapter lisview_payAdapter;

    private TextView tv_tab_left;
    private TextView tv_tab_right;

    /**
     * Created on the UI thread, so every request and refresh posted here runs there; posting also
     * defers the work until the current callback, such as onCreate or onActivityResult, has
     * returned.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUESTDATA_FLAG:// 请求数据
                    sendRequest();
                    break;
                case PAPER_ADD:
                    // Adapters put the row position into the data as a string under "point"; the
                    // receiving methods parse it.
                    doAddPaper(msg.getData().getString("point"));
                    break;
                case PAPER_CHECK:
                    doCheckPaper(msg.getData().getString("point"), (String) msg.getData().get("checked"));
                    break;
                case PAPER_ADD_BACK:
                    doAddPaperBack();
                    break;
                case PERSON_PICK_AREA_BACK:
                    doSetArea(msg.getData().getString("itemKey"),
                            msg.getData().getString("itemValue"),
                            msg.getData().getString("itemsubKey"),
                            msg.getData().getString("itemsubValue"));
                    break;
                case REQUEST_PERSON_DATA_FLAG:
                    sendRequestPerson();
                    break;
                case ORDER_NOPAY_OPT:
                    doNoPayOpt(msg.getData().getString("point"), msg.getData().getString("optType"),
                            msg.getData().getString("orderid"));
                    break;
                case ORDER_PAY_OPT:
                    doPayOpt(msg.getData().getString("point"),
                            msg.getData().getString("orderid"));
                    break;
                case REQUEST_ORDER_DATA_NOPAY_FLAG:
                    sendRequestOrder("0");
                    break;
                case REQUEST_ORDER_DATA_PAY_FLAG:
                    sendRequestOrder("1");
                    break;
                // Restores the system UI flags saved in onCreate.
                case CLOSE_POPUPWINDOW:
                    showVirtualKey();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * System UI visibility flags as they were at creation, used by showVirtualKey to restore the
     * navigation bar.
     */
    private int virtualKeyBar = 0;

    @Override
    protected String initTitleCenterString() {
        // Title text handed to the base activity's header.
        return "订报";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_newspaper_main);
        iniForm();

        // getSystemUiVisibility needs API 11 or later, so on older devices the saved flags stay 0.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            virtualKeyBar = getWindow().getDecorView().getSystemUiVisibility();
        }
    }

    /**
     * The order matters: the title bar views must exist before changeTab, iniViewPage must create
     * the order-page tabs before changeNoPayTab styles them, and the three requests are queued
     * last so that they see the adapters.
     */
    private void iniForm() {

        mViewPager = (ViewPager) findViewById(R.id.mViewPager);

        listPagerAdapter = new ListPagerAdapter();

        rl_column1 = (RelativeLayout) findViewById(R.id.rl_column1);
        rl_column2 = (RelativeLayout) findViewById(R.id.rl_column2);
        rl_column3 = (RelativeLayout) findViewById(R.id.rl_column3);
        tv_title_bar_1 = (TextView) findViewById(R.id.tv_title_bar_1);
        tv_title_bar_2 = (TextView) findViewById(R.id.tv_title_bar_2);
        tv_title_bar_3 = (TextView) findViewById(R.id.tv_title_bar_3);
        tv_title_bar_line_1 = findViewById(R.id.tv_title_bar_line_1);
        tv_title_bar_line_2 = findViewById(R.id.tv_title_bar_line_2);
        tv_title_bar_line_3 = findViewById(R.id.tv_title_bar_line_3);

        mViewPager.setAdapter(listPagerAdapter);
        // 点击修改tab标题
        rl_column1.setOnClickListener(new MyOnClickListener(0));
        rl_column2.setOnClickListener(new MyOnClickListener(1));
        rl_column3.setOnClickListener(new MyOnClickListener(2));

        // A swipe updates the current index and reuses the same tab logic as a click on a title
        // column.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageCurrentIndex = position;
                changeTab();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 初始化界面内容
        changeTab();
        iniViewPage();

        changeNoPayTab();


        // Each request is posted to the handler, so the network calls start after onCreate
        // returns.
        requestGridData();

        requestPersonData();

        // Loading the unpaid orders also chains the paid-order request in sendRequestOrder.
        requestOrderNoPayData();

    }


    // 选择支付页
    private void changeNoPayTab() {
        if (bOrderNoPay) {
            tv_tab_left.setTextAppearance(this, R.style.OrderPaperTabSwitchLeft);
            tv_tab_left.setBackgroundResource(R.drawable.orderpaper_tabswitch_left_focus);
            tv_tab_right.setTextAppearance(this, R.style.OrderPaperTabSwitchRightNormal);
            tv_tab_right.setBackgroundResource(R.drawable.orderpaper_tabswitch_right_normal);
            ll_main_order_pay.setVisibility(View.GONE);
            ll_main_order_nopay.setVisibility(View.VISIBLE);
        } else {
            tv_tab_left.setTextAppearance(this, R.style.OrderPaperTabSwitchLeftNormal);
            tv_tab_left.setBackgroundResource(R.drawable.orderpaper_tabswitch_left_normal);
            tv_tab_right.setTextAppearance(this, R.style.OrderPaperTabSwitchRight);
            tv_tab_right.setBackgroundResource(R.drawable.orderpaper_tabswitch_right_focus);
            ll_main_order_nopay.setVisibility(View.GONE);
            ll_main_order_pay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the three pager pages in order (grid, orders, person form), so pager index 0, 1 and 2
     * match the title columns and the page numbers used in changeTab and setPaperNoPayData.
     */
    private void iniViewPage() {
        listPagerAdapter.clearItems();
        listPagerAdapter.notifyDataSetChanged();
        // 添加界面内容
        LayoutInflater mInflater = LayoutInflater.from(this);
        View grid_newpaper = mInflater.inflate(R.layout.orderpaper_main_grid, null);

        rl_order = (LinearLayout) grid_newpaper.findViewById(R.id.rl_order);
        tv_order_total = (TextView) grid_newpaper.findViewById(R.id.tv_order_total);
        rl_order_go = (RelativeLayout) grid_newpaper.findViewById(R.id.rl_order_go);
        tv_order_go = (TextView) grid_newpaper.findViewById(R.id.tv_order_go);

        tv_order_total.setText("");
        tv_order_go.setText("");

        gridview_paper = (GridView) grid_newpaper.findViewById(R.id.newspagerGridView);
        // The adapters get the handler and message codes so that taps inside rows come back as
        // PAPER_ADD, PAPER_CHECK, ORDER_NOPAY_OPT or ORDER_PAY_OPT.
        gridview_paperAdapter = new OrderNewspaperMainGridAdapter(this,
                mitems, handler, PAPER_ADD, PAPER_CHECK);
        gridview_paper.setAdapter(gridview_paperAdapter);
        listPagerAdapter.addItem(grid_newpaper);

        View myorder = mInflater.inflate(R.layout.orderpaper_main_myorder, null);

        ll_main_order_nopay = (LinearLayout) myorder
                .findViewById(R.id.ll_main_order_nopay);
        ll_main_order_pay = (LinearLayout) myorder
                .findViewById(R.id.ll_main_order_pay);

        tv_tab_left = (TextView) myorder.findViewById(R.id.tv_tab_left);
        tv_tab_right = (TextView) myorder.findViewById(R.id.tv_tab_right);



        lv_nopay = (ListView) myorder.findViewById(R.id.lv_nopay);
        lisview_nopayAdapter = new OrderNewspaperMainNoPayListAdapter(this,
                nopay_items, handler, ORDER_NOPAY_OPT);
        lv_nopay.setAdapter(lisview_nopayAdapter);

        lv_pay = (ListView) myorder.findViewById(R.id.lv_pay);
        lisview_payAdapter = new OrderNewspaperMainPayListAdapter(this,
                pay_items, handler, ORDER_PAY_OPT);
        lv_pay.setAdapter(lisview_payAdapter);

        // Each tab only acts when it is not already selected, so repeated taps do not restyle the
        // views.
        tv_tab_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bOrderNoPay) {
                    bOrderNoPay = !bOrderNoPay;
                    changeNoPayTab();
                }
            }
        });

        tv_tab_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bOrderNoPay) {
                    bOrderNoPay = !bOrderNoPay;
                    changeNoPayTab();
                }
            }
        });
        listPagerAdapter.addItem(myorder);

        View person = mInflater.inflate(R.layout.orderpaper_main_person, null);
        ll_person_area = (LinearLayout) person.findViewById(R.id.ll_person_area);
        tv_person_area = (TextView) person.findViewById(R.id.tv_person_area);
        et_person_address = (EditText) person.findViewById(R.id.et_person_address);

        et_person_name = (EditText) person.findViewById(R.id.et_person_name);
        et_person_mobile = (EditText) person.findViewById(R.id.et_person_mobile);
        et_person_phone = (EditText) person.findViewById(R.id.et_person_phone);

        btn_person_save = (Button) person.findViewById(R.id.btn_person_save);

        listPagerAdapter.addItem(person);


        listPagerAdapter.notifyDataSetChanged();
        mViewPager.postInvalidate();

        ll_person_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against opening the area picker twice from a quick double tap.
                if (!isFastDoubleClick()) {
                    Intent i = new Intent(OrderNewspaperMainActivity.this, WheelViewActivity.class);
                    Bundle b = new Bundle();
                    // Each level falls back to a stored value with a fixed default when nothing
                    // has been picked yet.
                    if (mprovince == null) {
                        b.putString("Provice", sp.getString("province", "贵州省"));
                    } else {
                        b.putString("Provice", mprovince);
                    }
                    if (mcity == null) {
                        b.putString("City", sp.getString("city", "黔西南布依族苗族自治州"));
                    } else {
                        b.putString("City", mcity);
                    }
                    if (mdistrict == null) {
                        b.putString("District", sp.getString("district", "兴义市"));
                    } else {
                        b.putString("District", mdistrict);
                    }
                    i.putExtras(b);
                    // Request code 0 is not one of the JUMP codes, so the result is handled by the
                    // last branch of onActivityResult.
                    startActivityForResult(i, 0);
                }
            }
        });

        rl_order_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only papers with checked "1" go to checkout, numbered paper1..paperN with the
                // total in "count"; papers at "2" are left behind.
                if (mitems.size() > 0) {
                    Intent intent = new Intent(OrderNewspaperMainActivity.this,
                            OrderNewspaperCheckActivity.class);
                    Bundle bundle = new Bundle();
                    boolean bViewPage = false;
                    int fi = 0;
                    for (Map<String, Object> one : mitems) {
                        if ("1".equals((String) one.get("checked"))) {
                            bViewPage = true;
                            fi++;
                            NewspaperInfo p = new NewspaperInfo();
                            // The grid map itself is wrapped, so the checkout screen receives the
                            // current cart state, including pricesum.
                            p.setMap(one);
                            bundle.putSerializable("paper" + String.valueOf(fi), p);
                        }
                    }
                    if (bViewPage) {
                        intent.putExtras(bundle);
                        intent.putExtra("count", String.valueOf(fi));
                        startActivityForResult(intent, JUMP_ORDER_GO_ACTIVITY);
                    } else {
                        ToastUtils.showMessage(OrderNewspaperMainActivity.this, "未订阅报纸，请订阅");
                    }
                }
            }
        });

        // Starts on the grid page.
        if (listPagerAdapter.getCount() > 0) {
            mViewPager.setCurrentItem(0);
        }

        btn_person_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendPerson();

            }
        });

        // Fills the person form from the cached values at once, before the person request returns.
        getDataFromSp();

    }

    /**
     * A click within one second of the last accepted click is rejected, and a rejected click does
     * not move the window. Example: accepted at 5000 ms, 5600 is rejected and 6100 is accepted; a
     * zero or negative gap is accepted.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private void loadPaperGrid() {
        gridview_paperAdapter.notifyDataSetChanged();
        gridview_paper.postInvalidate();
    }

    /**
     * Used before the paper list is rebuilt from a new server reply.
     */
    private void doCleanData() {
        mitems.clear();
        gridview_paperAdapter.clearItems();
        gridview_paperAdapter.notifyDataSetChanged();
        gridview_paper.postInvalidate();
    }

    /**
     * Status "0" clears the unpaid list and "1" the paid list; headers and lines are cleared
     * together to keep their indexes aligned.
     */
    private void doCleanOrderData(String newstatus) {
        if ("0".equals(newstatus)) {
            nopay_items.clear();
            nopay_subitems.clear();
            lisview_nopayAdapter.clearItems();
            lisview_nopayAdapter.notifyDataSetChanged();
            lv_nopay.postInvalidate();
        } else if ("1".equals(newstatus)) {
            pay_items.clear();
            pay_subitems.clear();
            lisview_payAdapter.clearItems();
            lisview_payAdapter.notifyDataSetChanged();
            lv_pay.postInvalidate();
        }
    }

    /**
     * Maps a title column to its pager index 0, 1 or 2.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            pageCurrentIndex = index;
            changeTab();
        }

    }

    /**
     * Does nothing when the index is unchanged. The keyboard is hidden for every page except 2,
     * the person form, where its text fields may be in use.
     */
    private void changeTab() {
        if (pageLastIndex != pageCurrentIndex) {
            if (pageCurrentIndex != 2) {
                hideInput();
            }

            changePageView();
            changeTabLastBg(pageLastIndex);
            changeTabCurrentBg(pageCurrentIndex);
            // Remembered so that the next change can reset this tab's colour and underline.
            pageLastIndex = pageCurrentIndex;
        }
    }

    // 更改底部状态
    private void changeTabLastBg(int i) {
        switch (i) {
            case 0:
                tv_title_bar_1.setTextColor(getResources().getColor(
                        R.color.orderpaper_tab_text_normal));
                tv_title_bar_line_1.setVisibility(View.GONE);
                break;
            case 1:
                tv_title_bar_2.setTextColor(getResources().getColor(
                        R.color.orderpaper_tab_text_normal));
                tv_title_bar_line_2.setVisibility(View.GONE);
                break;
            case 2:
                tv_title_bar_3.setTextColor(getResources().getColor(
                        R.color.orderpaper_tab_text_normal));
                tv_title_bar_line_3.setVisibility(View.GONE);
                break;
        }
    }

    // 更改底部状态
    private void changeTabCurrentBg(int i) {
        switch (i) {
            case 0:
                tv_title_bar_1.setTextColor(getResources().getColor(
                        R.color.cd1890ff));
                tv_title_bar_line_1.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_title_bar_2.setTextColor(getResources().getColor(
                        R.color.cd1890ff));
                tv_title_bar_line_2.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_title_bar_3.setTextColor(getResources().getColor(
                        R.color.cd1890ff));
                tv_title_bar_line_3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Skips setCurrentItem when the pager already shows the page, as it does when this runs from
     * onPageSelected after a swipe.
     */
    private void changePageView() {
        if (mViewPager.getCurrentItem() != pageCurrentIndex) {
            mViewPager.setCurrentItem(pageCurrentIndex);
        }
    }

    private void requestGridData() {
        Message msg = new Message();
        msg.what = REQUESTDATA_FLAG;
        handler.sendMessage(msg);
    }

    private void requestPersonData() {
        Message msg = new Message();
        msg.what = REQUEST_PERSON_DATA_FLAG;
        handler.sendMessage(msg);
    }

    private void requestOrderNoPayData() {
        Message msg = new Message();
        msg.what = REQUEST_ORDER_DATA_NOPAY_FLAG;
        handler.sendMessage(msg);
    }

    private void requestOrderPayData() {
        Message msg = new Message();
        msg.what = REQUEST_ORDER_DATA_PAY_FLAG;
        handler.sendMessage(msg);
    }

    /**
     * Address and name are required, then at least one of mobile or landline; a mobile that is
     * filled in must have at least 11 characters. Example: an empty mobile with a landline passes,
     * while a 7-character mobile is rejected.
     */
    private void doSendPerson() {
        String str_address = et_person_address.getText().toString();

        String str_name = et_person_name.getText().toString();

        String str_mobile = et_person_mobile.getText().toString();

        String str_phone = et_person_phone.getText().toString();

        boolean pleasewrite = false;
        if (str_address.length() == 0 || str_name.length() == 0) {
            pleasewrite = true;
            // Only the first empty field gets marked, with address checked before name.
            if (str_address.length() == 0) {
                et_person_address.setFocusable(true);
            } else if (str_name.length() == 0) {
                et_person_name.setFocusable(true);
            }
            ToastUtils.showMessage(this, "个人信息不完整，请补充");
        }
        if (!pleasewrite) {
            if (str_mobile.length() == 0 && str_phone.length() == 0) {
                pleasewrite = true;
                ToastUtils.showMessage(this, "个人信息不完整，请补充");
            } else if (str_mobile.length() > 0 && str_mobile.length() < 11) {
                pleasewrite = true;
                ToastUtils.showMessage(this, "请输入正确的手机号码");
            }
        }
        if (!pleasewrite) {
            // The region sent as city is province, city and district joined with no separator;
            // when a level is missing, the area shown on screen is sent instead.
            sendPerson(str_name, str_mobile, str_phone, (mprovince == null || mcity == null || mdistrict == null)
                    ? tv_person_area.getText().toString() : mprovince + mcity + mdistrict, str_address);
        }
    }

    /**
     * 报纸列表
     */
    private void sendRequest() {
        // Always asks for the full list, since lastModify is fixed at "0".
        RequestParams rp = new RequestParams("UTF-8");
        rp.addBodyParameter("token", sp.getString("token", ""));
        rp.addBodyParameter("userId", sp.getString("user_id", ""));
        rp.addBodyParameter("lastModify", "0");
        hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/qianxinan/get_newspapers_list", rp,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    OrdernewspaperListJson orBean = gson.fromJson(responseInfo.result, OrdernewspaperListJson.class);
                    // A ret that is not a number throws inside the try and is shown as a toast
                    // with the exception message.
                    int ret = Integer.parseInt(orBean.getRet());
                    switch (ret) {
                        case 0:
                            getDataFromJson(orBean);
                            break;
                        default:
                            ToastUtils.showMessage(OrderNewspaperMainActivity.this, orBean.getMsg());
                            break;
                    }
                } catch (Exception e) {
                    ToastUtils.showMessage(OrderNewspaperMainActivity.this, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtils.showMessage(OrderNewspaperMainActivity.this, R.string.toast_error_network);
            }
        });
    }

    /**
     * newstatus "0" loads unpaid orders and "1" paid ones; it is sent as the request type and
     * decides which local list the reply fills.
     */
    private void sendRequestOrder(final String newstatus) {
        RequestParams rp = new RequestParams("UTF-8");
        rp.addBodyParameter("token", sp.getString("token", ""));
        rp.addBodyParameter("userId", sp.getString("user_id", ""));
        rp.addBodyParameter("type", newstatus);
        hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/qianxinan/get_orders", rp,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();

                try {
                    OrdernewspaperOrdersJson orBean = gson.fromJson(
                            responseInfo.result, OrdernewspaperOrdersJson.class);
                    int ret = Integer.parseInt(orBean.getRet());
                    switch (ret) {
                        case 0:
                            getDataFormJsonOrder(orBean, newstatus);
                            break;
                        // 103 empties the local list for that status without a message.
                        case 103:
                            doCleanOrderData(newstatus);
                            break;
                        default:
                            ToastUtils.showMessage(OrderNewspaperMainActivity.this, orBean.getMsg());
                            break;
                    }
                } catch (Exception e) {
                    ToastUtils.showMessage(OrderNewspaperMainActivity.this, e.getMessage());
                }
                // After any unpaid-list reply, the paid list is requested too, so one call to
                // requestOrderNoPayData refreshes both sub-tabs; a network failure stops the
                // chain.
                if ("0".equals(newstatus)) {
                    requestOrderPayData();
                }

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtils.showMessage(OrderNewspaperMainActivity.this, R.string.toast_error_network);
            }
        });
    }

    private void sendNopayOrderDelete(final String orderid) {
        RequestParams rp = new RequestParams("UTF-8");
        rp.addBodyParameter("token", sp.getString("token", ""));
        rp.addBodyParameter("userId", sp.getString("user_id", ""));
        rp.addBodyParameter("orderId", orderid);
        hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/qianxinan/del_orders", rp,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    BaseJson orBean = gson.fromJson(responseInfo.result, BaseJson.class);
                    int ret = Integer.parseInt(orBean.getRet());
                    switch (ret) {
                        case 0:
                            // Reloads both order lists so that the deleted order disappears and
                            // row positions match the server again.
                            requestOrderNoPayData();
                            break;
                        default:
                            ToastUtils.showMessage(OrderNewspaperMainActivity.this, orBean.getMsg());
                            break;
                    }
                } catch (Exception e) {
                    ToastUtils.showMessage(OrderNewspaperMainActivity.this, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtils.showMessage(OrderNewspaperMainActivity.this, R.string.toast_error_network);
            }
        });
    }

    private void sendRequestPerson() {
        RequestParams rp = new RequestParams("UTF-8");
        rp.addBodyParameter("token", sp.getString("token", ""));
        rp.addBodyParameter("userId", sp.getString("user_id", ""));
        hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/qianxinan/get_book_user", rp,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    OrdernewspaperPersonJson orBean = gson.fromJson(responseInfo.result, OrdernewspaperPersonJson.class);
                    int ret = Integer.parseInt(orBean.getRet());
                    switch (ret) {
                        case 0:
                            getDataFormJsonPerson(orBean);
                            break;
                        // A 103 reply leaves the form as it is, showing no message.
                        case 103:

                            break;
                        default:
                            ToastUtils.showMessage(OrderNewspaperMainActivity.this, orBean.getMsg());
                            break;
                    }
                } catch (Exception e) {
                    ToastUtils.showMessage(OrderNewspaperMainActivity.this, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtils.showMessage(OrderNewspaperMainActivity.this, R.string.toast_error_network);
            }
        });
    }

    private void sendPerson(final String name, final String mobile, final String phone, final String city, final String address) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", sp.getString("token", ""));
        map.put("userid", sp.getString("user_id", ""));
        map.put("mobile", mobile);
        map.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
        // The sign is computed while the map holds only token, userid, mobile and globalDateitem;
        // the fields added after it are sent but are not part of the signed set, so changing this
        // order changes the sign.
        map.put("sign", YongpaiUtils.getSign(map));
        map.put("name", name);
        map.put("phone", phone);
        map.put("city", city);
        map.put("address", address);
        RequestParams rp = HttpHelper.generateParams(map);
        hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/qianxinan/save_book_user", rp,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    BaseJson orBean = gson.fromJson(responseInfo.result, BaseJson.class);
                    int ret = Integer.parseInt(orBean.getRet());
                    switch (ret) {
                        case 0:
                            ToastUtils.showMessage(OrderNewspaperMainActivity.this, orBean.getMsg());
                            // The picked region levels are saved only after the server accepts
                            // them, so getDataFromSp can restore them later; the person data is
                            // then fetched again to refresh the cache and the form.
                            sp.put("get_orderpaper_person_info_province", mprovince);
                            sp.put("get_orderpaper_person_info_city", mcity);
                            sp.put("get_orderpaper_person_info_district", mdistrict);

                            requestPersonData();
                            break;
                        default:
                            ToastUtils.showMessage(OrderNewspaperMainActivity.this, orBean.getMsg());
                            break;
                    }
                } catch (Exception e) {
                    ToastUtils.showMessage(OrderNewspaperMainActivity.this, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtils.showMessage(OrderNewspaperMainActivity.this, R.string.toast_error_network);
            }
        });
    }

    /**
     * Collects each unpaid order's edit flag by order id before the list is cleared; for status
     * "1" the map stays empty and every paid row starts at "0".
     */
    private Map<String, String> getEditFlag(String newstatus) {
        Map<String, String> oldEditFlag = new HashMap<String, String>();
        if ("0".equals(newstatus)) {
            for (Map<String, Object> one : nopay_items) {
                oldEditFlag.put((String) one.get("orderid"), (String) one.get("editflag"));
            }
        }
        return oldEditFlag;
    }

    private void getDataFormJsonOrder(OrdernewspaperOrdersJson orderBean, String newstatus) {
        // Must run before doCleanOrderData, which empties nopay_items.
        Map<String, String> oldEditFlag = getEditFlag(newstatus);

        doCleanOrderData(newstatus);
        if (orderBean != null) {
            orderBean.setTotal(orderBean.getData().size());
        }

        for (OrdernewspaperOrdersBean one : orderBean.getData()) {
            Map<String, Object> m_order = new HashMap<String, Object>();
            m_order.put("orderid", one.getOrderid());
            m_order.put("addtime", one.getAddtime());
            m_order.put("name", one.getName());
            m_order.put("mobile", one.getMobile());
            m_order.put("phone", one.getPhone());
            m_order.put("city", one.getCity());
            m_order.put("address", one.getAddress());
            m_order.put("totalPrice", one.getTotalPrice());
            m_order.put("editflag", "0");
            // A reloaded order keeps its previous edit flag, so an expanded row stays expanded
            // across refreshes after a delete or payment.
            if (oldEditFlag.containsKey(one.getOrderid())) {
                m_order.put("editflag", oldEditFlag.get(one.getOrderid()));
            }
            if ("0".equals(newstatus)) {
                nopay_items.add(m_order);

                List<Map<String, Object>> subitems = new ArrayList<Map<String, Object>>();
                for (OrdernewspaperOrderInfoBean subone : one.getChild()) {
                    Map<String, Object> m_subitem = new HashMap<String, Object>();
                    m_subitem.put("id", subone.getId());
                    m_subitem.put("papercount", subone.getPapercount());
                    m_subitem.put("price", subone.getPrice());
                    m_subitem.put("month", subone.getMonth());
                    m_subitem.put("starttime", subone.getStarttime());
                    m_subitem.put("endtime", subone.getEndtime());
                    m_subitem.put("papername", subone.getPapername());
                    m_subitem.put("imageurl", subone.getImageurl());
                    m_subitem.put("paperid", subone.getPaperid());
                    // The list image is chosen from the paper name, the same way as for the grid.
                    m_subitem.put("imageurl_list_resid", getListImageResID(subone.getPapername()));
                    subitems.add(m_subitem);
                }
                nopay_subitems.add(subitems);
            } else if ("1".equals(newstatus)) {
                pay_items.add(m_order);

                List<Map<String, Object>> subitems = new ArrayList<Map<String, Object>>();
                for (OrdernewspaperOrderInfoBean subone : one.getChild()) {
                    Map<String, Object> m_subitem = new HashMap<String, Object>();
                    m_subitem.put("id", subone.getId());
                    m_subitem.put("papercount", subone.getPapercount());
                    m_subitem.put("price", subone.getPrice());
                    m_subitem.put("month", subone.getMonth());
                    m_subitem.put("starttime", subone.getStarttime());
                    m_subitem.put("endtime", subone.getEndtime());
                    m_subitem.put("papername", subone.getPapername());
                    m_subitem.put("imageurl", subone.getImageurl());
                    m_subitem.put("paperid", subone.getPaperid());
                    m_subitem.put("imageurl_list_resid", getListImageResID(subone.getPapername()));
                    subitems.add(m_subitem);
                }
                pay_subitems.add(subitems);
            }
        }
        loadOrderList(newstatus);
    }

    private void loadOrderList(String newstatus) {
        if ("0".equals(newstatus)) {
            lisview_nopayAdapter.notifyDataSetChanged();
            lv_nopay.postInvalidate();
        } else if ("1".equals(newstatus)) {
            lisview_payAdapter.notifyDataSetChanged();
            lv_pay.postInvalidate();
        }
    }

    /**
     * Writes the returned person data to the cache first, so the form is always filled through the
     * single path in getDataFromSp.
     */
    private void getDataFormJsonPerson(OrdernewspaperPersonJson orderBean) {
        Gson gson = new Gson();
        sp.put("get_orderpaper_person_info", gson.toJson(orderBean.getData()));
        getDataFromSp();
    }

    private void getDataFromSp() {
        Gson gson = new Gson();
        String str_person = sp.getString("get_orderpaper_person_info", "");
        // A stored level is only applied when it is non-empty; otherwise the current value,
        // possibly a fresh pick, is kept.
        if (!TextUtils.isEmpty(sp.getString("get_orderpaper_person_info_province", ""))) {
            mprovince = sp.getString("get_orderpaper_person_info_province", "");
        }
        if (!TextUtils.isEmpty(sp.getString("get_orderpaper_person_info_city", ""))) {
            mcity = sp.getString("get_orderpaper_person_info_city", "");
        }
        if (!TextUtils.isEmpty(sp.getString("get_orderpaper_person_info_district", ""))) {
            mdistrict = sp.getString("get_orderpaper_person_info_district", "");
        }
        if (str_person != null && str_person.length() > 0) {
            m_person_items = gson.fromJson(str_person, new TypeToken<OrdernewspaperPersonBean>() {
            }.getType());
            if (m_person_items != null) {
                // The area text comes from the saved city field, which may hold the three region
                // levels joined together.
                set_area_subitemKey(m_person_items.getCity());
                et_person_address.setText(m_person_items.getAddress());
                et_person_name.setText(m_person_items.getName());
                et_person_mobile.setText(m_person_items.getMobile());
                et_person_phone.setText(m_person_items.getPhone());
            }
        }
    }

    private void set_area_subitemKey(String city) {
        tv_person_area.setText(city);
    }

    /**
     * Rebuilds the grid model from scratch: every paper starts out of the cart with zero copies
     * and no months, and its subscription date range comes from the server.
     */
    private void getDataFromJson(OrdernewspaperListJson mBean) {
        doCleanData();
        if (mBean != null) {
            mBean.setTotal(mBean.getData().size());
        }
        for (OrdernewspaperBean one : mBean.getData()) {
            Map<String, Object> Map = new HashMap<String, Object>();
            Map.put("paperid", one.getId());
            Map.put("papername", one.getPapername());
            Map.put("imageurl_resid", getImageResID(one.getPapername()));
            Map.put("imageurl_list_resid", getListImageResID(one.getPapername()));
            Map.put("imageurl", one.getImageurl());
            Map.put("mprice", one.getMprice());
            Map.put("yprice", one.getYprice());

            Map.put("checked", "0");
            Map.put("num", "0");
            Map.put("num_text", "0");
            Map.put("monthnum", "");
            Map.put("monthnum_text", "未订阅");
            Map.put("pricesum", "");
            Map.put("pricesum_text", "");
            Map.put("bookstartdate", one.getBookstartdate());
            Map.put("bookenddate", one.getBookenddate());

            mitems.add(Map);
        }
        // With every paper at "0", this hides the cart bar.
        calTotalMoney();
        loadPaperGrid();
    }

    /**
     * Four known paper names have their own grid image; any other name, including null, gets the
     * generic image.
     */
    private int getImageResID(String papername) {
        if ("宁波日报".equals(papername)) {
            return R.drawable.db_nbrb;
        } else if ("宁波晚报".equals(papername)) {
            return R.drawable.db_nbwb;
        } else if ("东南商报".equals(papername)) {
            return R.drawable.db_dnsb;
        } else if ("新侨报".equals(papername)) {
            return R.drawable.db_xqb;
        }

        return R.drawable.db_tongyong;
    }

    /**
     * Same name-to-image rule as getImageResID, for the smaller list images.
     */
    private int getListImageResID(String papername) {
        if ("宁波日报".equals(papername)) {
            return R.drawable.db_nbrb_list;
        } else if ("宁波晚报".equals(papername)) {
            return R.drawable.db_nbwb_list;
        } else if ("东南商报".equals(papername)) {
            return R.drawable.db_dnsb_list;
        } else if ("新侨报".equals(papername)) {
            return R.drawable.db_xqb_list;
        }

        return R.drawable.db_tongyong_list;
    }

    /**
     * Puts every paper back to its loaded defaults and removes its chosen start and end months,
     * but keeps the paper identity, prices and date range from the server.
     */
    private void clearPaperOrder() {
        for (Map<String, Object> map : mitems) {
            map.put("checked", "0");
            map.put("num", "0");
            map.put("num_text", "0");
            map.put("monthnum", "");
            map.put("monthnum_text", "未订阅");
            map.put("pricesum", "");
            map.put("pricesum_text", "");
            map.remove("monthbegin");
            map.remove("monthend");
        }
        doAddPaperBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The order screen is expected to answer with result code 100; the returned paper is
        // matched by name and only its cart fields are copied, and pricesum is recomputed later by
        // calOneMoney.
        if (requestCode == JUMP_ORDER_ACTIVITY) {
            if (resultCode == JUMP_ORDER_ACTIVITY) {
                // Reading extras assumes a non-null intent when the result code matches.
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("paperback")) {
                    NewspaperInfo p = new NewspaperInfo();
                    p = (NewspaperInfo) bundle.get("paperback");
                    for (Map<String, Object> map : mitems) {
                        if (((String) map.get("papername")).equals((String) p.getMap().get("papername"))) {
                            map.put("checked", (String) p.getMap().get("checked"));
                            map.put("num", (String) p.getMap().get("num"));
                            map.put("num_text", (String) p.getMap().get("num_text"));
                            map.put("monthnum", (String) p.getMap().get("monthnum"));
                            map.put("monthnum_text", (String) p.getMap().get("monthnum_text"));
                            map.put("monthbegin", (String) p.getMap().get("monthbegin"));
                            map.put("monthend", (String) p.getMap().get("monthend"));
                            // refresh only when a matching paper was updated
                            Message msg = new Message();
                            msg.what = PAPER_ADD_BACK;
                            handler.sendMessage(msg);
                            break;
                        }
                    }
                }
            }
        } else if (requestCode == JUMP_ORDER_GO_ACTIVITY) {
            // Result codes from the checkout screen: 99 reloads the person form (and applies a
            // placed order, refreshPaper "1"), 98 and 96 apply the returned paper state, and 97
            // does both.
            if (resultCode == OrderNewspaperCheckActivity.RTN_PERSON_BACK) {
                getDataFromSp();
                if ("1".equals(intent.getStringExtra("refreshPaper"))) {
                    setPaper_CheckBack(intent);
                }
            } else if (resultCode == OrderNewspaperCheckActivity.RTN_PAPER_BACK) {
                setPaper_CheckBack(intent);
            } else if (resultCode == OrderNewspaperCheckActivity.RTN_PAPER_PERSON_BACK) {
                getDataFromSp();
                setPaper_CheckBack(intent);
            } else if (resultCode == OrderNewspaperCheckActivity.RTN_PAPER_SUBMIT_BACK) {
                setPaper_CheckBack(intent);
            }

        } else if (requestCode == JUMP_ORDER_PREPAY_ACTIVITY) {
            // From the prepay screen: 99 also reloads the person form, 98 only resets the cart and
            // shows the unpaid orders, and 97 and 96 reload the person form when "refreshPerson"
            // is "1" and then show the paid orders.
            if (resultCode == 99) {
                getDataFromSp();
                setPaperNoPayData();
            } else if (resultCode == 98) {
                setPaperNoPayData();
            } else if (resultCode == 97) {
                if ("1".equals(intent.getStringExtra("refreshPerson"))) {
                    getDataFromSp();
                }
                setPaperPayData();
            } else if (resultCode == 96) {
                if ("1".equals(intent.getStringExtra("refreshPerson"))) {
                    getDataFromSp();
                }
                setPaperPayData();
            }

        } else {// other
            // Area picker result; the three levels are kept for doSendPerson and displayed joined
            // with no separator.
            if (resultCode == RESULT_OK) {
                Bundle bundle = intent.getBundleExtra("SelectedCity");
                mprovince = bundle.getString("Provice");
                mcity = bundle.getString("City");
                mdistrict = bundle.getString("District");
                tv_person_area.setText(mprovince + mcity + mdistrict);

            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Clears the cart, jumps to the orders page and reloads both lists; the unpaid or paid sub-tab
     * choice is left as it is.
     */
    private void setPaperNoPayData() {
        clearPaperOrder();
        pageCurrentIndex = 1;
        changeTab();
        requestOrderNoPayData();
    }

    /**
     * As setPaperNoPayData, but also switches to the paid sub-tab.
     */
    private void setPaperPayData() {
        clearPaperOrder();
        pageCurrentIndex = 1;
        changeTab();
        requestOrderNoPayData();
        if (bOrderNoPay) {
            bOrderNoPay = !bOrderNoPay;
            changeNoPayTab();
        }
    }

    /**
     * With refreshPaper "1" the order was placed, so the cart is cleared and the unpaid orders are
     * shown; otherwise "count" papers, numbered from 1, are copied back into the grid and a redraw
     * is posted.
     */
    private void setPaper_CheckBack(Intent intent) {
        Bundle bundle = intent.getExtras();
        String refreshPaper = bundle.getString("refreshPaper");
        if (refreshPaper != null && "1".equals(refreshPaper)) {
            clearPaperOrder();

            pageCurrentIndex = 1;
            changeTab();
            requestOrderNoPayData();
            if (!bOrderNoPay) {
                bOrderNoPay = !bOrderNoPay;
                changeNoPayTab();
            }

        } else {
            // "count" must be present and numeric here; each "paperN" up to it must be present
            // too.
            int count = Integer.parseInt(bundle.getString("count"));
            for (int fi = 1; fi <= count; fi++) {
                NewspaperInfo pi = new NewspaperInfo();
                pi = (NewspaperInfo) bundle.get("paper" + String.valueOf(fi));
                refreshPaper_Back(pi.getMap());
            }
            Message msg = new Message();
            msg.what = PAPER_ADD_BACK;
            handler.sendMessage(msg);
        }
    }

    /**
     * Matches by paper name and updates only the first match; a returned paper with no match in
     * the grid is ignored.
     */
    private void refreshPaper_Back(Map<String, Object> map) {
        for (Map<String, Object> one : mitems) {
            if (((String) one.get("papername")).equals((String) map.get("papername"))) {
                one.put("checked", (String) map.get("checked"));
                one.put("num", (String) map.get("num"));
                one.put("num_text", (String) map.get("num_text"));
                one.put("monthnum", (String) map.get("monthnum"));
                one.put("monthnum_text", (String) map.get("monthnum_text"));
                one.put("monthbegin", (String) map.get("monthbegin"));
                one.put("monthend", (String) map.get("monthend"));
                break;
            }
        }
    }

    /**
     * Hides the soft keyboard only when a focused view with a window token exists; any error is
     * only logged.
     */
    private void hideInput() {
        try {
            View v = OrderNewspaperMainActivity.this.getCurrentFocus();
            if (v != null) {
                IBinder windowToken = v.getWindowToken();
                if (windowToken != null) {
                    InputMethodManager imm = (InputMethodManager) OrderNewspaperMainActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hiddenVirtualKey() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts back the system UI flags captured in onCreate, for example bringing the navigation bar
     * back after it was hidden.
     */
    private void showVirtualKey() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(virtualKeyBar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
