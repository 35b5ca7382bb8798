/*
 * Shows an order confirmation screen for the newspaper subscriptions passed in the launch intent,
 * together with the subscriber's contact details, and starts payment for them. Paper entries
 * arrive as maps inside serialized extras and go into mitems; the person details come from the
 * "user" extra and from shared preferences and go into userInfo. List clicks, submit clicks,
 * activity results and server replies are all turned into Messages for one Handler, which runs the
 * matching step. A submit opens the pay screen. Depending on its result code, the activity either
 * finishes with a result of its own or first posts the raw payment data to the server through
 * sendRequest.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.OrderNewspaperCheckListAdapter;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperPersonBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderNewspaperPrePayActivity extends BaseActivity {
    private final int REQUESTDATA_FLAG = 1;
    private final int RETURNDATA_FLAG = 2;
    private final int SUBMIT_FLAG = 10;
    /**
     * Request codes for startActivityForResult. onActivityResult branches on JUMP_PERSON_ACTIVITY
     * and JUMP_PAY_ACTIVITY, and JUMP_PERSON_ACTIVITY is also the result code that counts as a
     * saved person.
     */
    private final int JUMP_PERSON_ACTIVITY = 100;
    private final int JUMP_ORDER_ACTIVITY = 101;
    private final int PAPER_UPDATE_BACK = 102;
    private final int JUMP_PAY_ACTIVITY = 103;
    
    /**
     * Message.what codes sent to the handler after a payment outcome. They are separate from the
     * public RTN_* values, which are activity result codes.
     */
    private static final int PAY_OK_SUCCESS_FLAG = 13;
    private static final int PAY_OK_SUCCESS_Err_FLAG = 14;
    private static final int PAY_OK_SUCCESS_Repeat_FLAG = 15;
    public static final int PAY_CANCEL_FLAG = 12;
    /**
     * Activity result codes. This screen passes them to setResult, and onActivityResult compares
     * them against the pay screen's result.
     */
    public static final int RTN_PAY_OK_BACK = 97;
    public static final int RTN_PAY_BACK = 98;
    public static final int RTN_PERSON_BACK = 99;
    public static final int RTN_PAY_OK_Rrr_BACK = 96;
    
    //个人信息
    private RelativeLayout rl_person = null;
    private LinearLayout ll_no_person = null;
    private LinearLayout ll_person = null;
    private ImageView iv_person = null;
    
    private OrderNewspaperCheckListAdapter listAdapter = null;
    
    /**
     * One map per paper in the order, in launch-extra order. The same maps are handed to the list
     * adapter, so calOneMoney's writes of "pricesum" and "pricesum_text" show up after
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> mitems = new ArrayList<Map<String, Object>>();
    private List<Map<String, String>> papers = new ArrayList<Map<String,String>>();

    /**
     * Person and order data. The keys read here are name, mobile, phone, city, address, orderid
     * and totalPrice; orderid and totalPrice can only come from the "user" extra.
     */
    private Map<String, Object> userInfo = new HashMap<String, Object>();

    private TextView tv_check_username = null;
    private TextView tv_check_mobile = null;
    private TextView tv_check_address = null;
    
    private RelativeLayout rl_order_go = null;
    
    private TextView tv_order_total = null;
    private TextView tv_order_go = null;
    private LinearLayout rl_order = null;
    
    private ListView lv_check = null;
    
    /**
     * Set once the person screen returns a saved result. It makes the back and cancel paths return
     * RTN_PERSON_BACK, and makes the pay-ok paths send refreshPerson "1".
     */
    private boolean bPersonChangeFlag = false;
    private boolean bPaperChangeFlag = false;
    /**
     * Guards against double submit. The click handler sets it, doPayInfo clears it when checks
     * fail, and it is cleared again when the pay screen returns.
     */
    private boolean bsubmitFlag = false;
    
    /**
     * Created during field initialisation on the UI thread, so messages sent from the HTTP
     * callbacks and click listeners are handled on the main thread, where touching views is
     * allowed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
            case JUMP_ORDER_ACTIVITY:
                String kv = msg.getData().getString("point");
                doJumpOrder(kv);
                break;
            
            case PAPER_UPDATE_BACK:
                
                doRefreshPaper();
                
                break;
                
            case SUBMIT_FLAG:
                
                doPayInfo();
                
                break;
                
            case PAY_OK_SUCCESS_FLAG:
                doPay_OK_Success();
                break;
                
            case PAY_OK_SUCCESS_Err_FLAG:
                doPay_OK_Success_Err();
                break;
                
            case PAY_OK_SUCCESS_Repeat_FLAG:
                Bundle b_rept = msg.getData();
                String reted_raw = b_rept.getString("rawdata");
                
                doPay_OK_Repeat(reted_raw);
                break;
                
            case PAY_CANCEL_FLAG:
                doPay_Cancel();
                break;

            default:
                break;
            }
        }
    };

    /**
     * Re-sends the pay screen's raw data to the server with the type string the code passes, using
     * the stored order id and total. The reply leads to either the success or the error finish.
     */
    private void doPay_OK_Repeat(String raw) {
        sendRequest("支付宝", (String)userInfo.get("orderid"), (String)userInfo.get("totalPrice"), raw);
    }

    /**
     * Finishes after a failed server confirmation. refreshPerson is "1" or "0" depending on
     * whether the person details were edited here.
     */
    private void doPay_OK_Success_Err() {
        Intent intent = new Intent();
        
        if (bPersonChangeFlag) {
            intent.putExtra("refreshPerson", "1");
        } else {
            intent.putExtra("refreshPerson", "0");
        }
        
        setResult(RTN_PAY_OK_Rrr_BACK, intent);
        finish();
    }

    /**
     * Same as the error path, but reports RTN_PAY_OK_BACK so the caller can tell the two cases
     * apart.
     */
    private void doPay_OK_Success() {
        Intent intent = new Intent();
        
        if (bPersonChangeFlag) {
            intent.putExtra("refreshPerson", "1");
        } else {
            intent.putExtra("refreshPerson", "0");
        }
        
        setResult(RTN_PAY_OK_BACK, intent);
        finish();
    }

    /**
     * With edited person details, the result carries the checked papers through the overridden
     * setIntent plus RTN_PERSON_BACK; otherwise the activity finishes without setting a result.
     */
    private void doPay_Cancel() {
        Intent intent = new Intent();
        
        if (bPersonChangeFlag) {
            setIntent(intent);
            setResult(RTN_PERSON_BACK, intent);
        }
        
        finish();
    }

    /**
     * Runs on the handler after a submit click. The flag stays set only while the pay screen is
     * open.
     */
    private void doPayInfo() {
        
        if (checkSubmit()) {
            bsubmitFlag = true;
            doJumpPay();
        } else {
            bsubmitFlag = false;
        }
    }

    /**
     * The pay screen receives a readable order description plus the total and order id. Both are
     * read from userInfo, not from the list sum shown on screen.
     */
    private void doJumpPay() {
        Intent intent = new Intent(OrderNewspaperPrePayActivity.this, OrderNewspaperPayActivity.class);
        
        String str = getProductDetail();
        intent.putExtra("productDetail", str);
        intent.putExtra("money", (String)userInfo.get("totalPrice"));
        intent.putExtra("orderid", (String)userInfo.get("orderid"));
        
        startActivityForResult(intent, JUMP_PAY_ACTIVITY);
    }

    private String getMonthLastDay(String str) {
        
        String ret = null;
        
        try {
            Date birth = DateUtils.parseString2Date(str, "yyyy-M-d");
            
            Calendar ca = Calendar.getInstance();  
            ca.setTime(birth);  
            //one month later, minus one day
            ca.add(Calendar.MONTH, 1);  
            ca.add(Calendar.DATE, -1);  
              
            Date lastDate = ca.getTime();
            
            ret = DateUtils.parseDate2String(lastDate, "yyyy-M-d");
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ret;
    }

    //check last submit, if ok return true
    private boolean checkSubmit() {
        
        boolean rlt = true;
        
        // The checks run in a fixed order and stop at the first failure, each with its own toast:
        // missing person panel, then empty userInfo, then a total that is not positive.
        if (ll_no_person.getVisibility() == View.VISIBLE) {
            ToastUtils.showMessage(OrderNewspaperPrePayActivity.this, "请您填写个人信息");
            rlt = false;
            return rlt;
        }
        
        if (userInfo.isEmpty()) {
            ToastUtils.showMessage(OrderNewspaperPrePayActivity.this, "未获取到订单总价");
            rlt = false;
            return rlt;
        }
        
        if (!bTotalMoney()) {
            rlt = false;
            ToastUtils.showMessage(OrderNewspaperPrePayActivity.this, "订单总价不能为0");
            return rlt;
        }
        
        return rlt;
    }

    /**
     * True only when totalPrice parses to a number above zero. For example, "12.50" gives true,
     * while "0.00", a missing value or non-numeric text falls to 0.0 and gives false.
     */
    private boolean bTotalMoney() {
        
        double md = 0.0d;
        
        try {
            md = Double.parseDouble((String)userInfo.get("totalPrice"));
        } catch (Exception e) {
            e.printStackTrace();
            md = 0.0d;
        }
        
        if (md > 0.0) {
            return true;
        } else {
            return false;
        }
    }

    //refresh paper order
    private void doRefreshPaper() {
        // Recomputes every per-paper sum and the total, then refreshes the list so rows show the
        // new "pricesum_text".
        bPaperChangeFlag = true;
        
        calTotalMoney();
        
        listAdapter.notifyDataSetChanged();
        
        lv_check.postInvalidate();
    }

    //jump check order
    private void doJumpOrder(String kv) {
        
        // kv is the list position as text, for example "2" for the third row. The price is copied
        // to "mprice" and twelve times the price is stored as "yprice", so "20" gives "240.0".
        NewspaperInfo info = new NewspaperInfo();
        
        info.setMap(mitems.get(Integer.parseInt(kv)));
        info.getMap().put("mprice", info.getMap().get("price"));

        double dd = Double.parseDouble((String)info.getMap().get("price")) * 12.0d;
        info.getMap().put("yprice", String.valueOf(dd));
        
        // The wrapped map travels as a serializable extra. onActivityResult has no branch for
        // JUMP_ORDER_ACTIVITY, so that screen's result is not read here.
        Intent intent = new Intent(OrderNewspaperPrePayActivity.this, OrderNewpaperOrderBrowseActivity.class);
        
        Bundle bu = new Bundle();
        bu.putSerializable("paper", info);
        intent.putExtras(bu);
        
        startActivityForResult(intent, JUMP_ORDER_ACTIVITY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The launch intent must carry "count" as a numeric string and papers keyed "paper1"
        // through "paperN". A missing extras bundle or a non-numeric count throws here.
        Intent in = getIntent();
        Bundle bun = in.getExtras();
        String cc = bun.getString("count");
        int count = Integer.parseInt(cc);
        
        for (int i=1; i<=count; i++) {
            NewspaperInfo ni = new NewspaperInfo();
            ni = (NewspaperInfo) bun.get("paper" + String.valueOf(i));
            mitems.add(ni.getMap());
        }
        
        // The optional "user" extra replaces the empty userInfo map with the map held by that info
        // object.
        if (bun.containsKey("user")) {
            NewspaperInfo uinfo = new NewspaperInfo();
            uinfo = (NewspaperInfo) bun.get("user");
            userInfo = uinfo.getMap();
        }
        
        // Runs before the layout is set because it only fills keys still missing in userInfo and
        // touches no views. iniForm then reads the merged map to choose which person panel to
        // show.
        getIniDataFromSp();
        
        setContentView(R.layout.activity_order_newspaper_check);
        
        iniForm();
    }

    private void iniForm() {
        
        rl_order_go = (RelativeLayout) findViewById(R.id.rl_order_go);
        tv_check_username = (TextView) findViewById(R.id.tv_check_username);
        tv_check_mobile = (TextView) findViewById(R.id.tv_check_mobile);
        tv_check_address = (TextView) findViewById(R.id.tv_check_address);
        
        tv_order_total = (TextView) findViewById(R.id.tv_order_total);
        tv_order_go = (TextView) findViewById(R.id.tv_order_go);
        
        rl_person = (RelativeLayout) findViewById(R.id.rl_person);
        ll_no_person = (LinearLayout) findViewById(R.id.ll_no_person);
        ll_person = (LinearLayout) findViewById(R.id.ll_person);
        iv_person = (ImageView) findViewById(R.id.iv_person);
        rl_order = (LinearLayout) findViewById(R.id.rl_order);
        
        
        lv_check = (ListView)findViewById(R.id.lv_check);
        
        // The adapter gets the handler and JUMP_ORDER_ACTIVITY, so rows can post the same message
        // as an item click.
        listAdapter = new OrderNewspaperCheckListAdapter(OrderNewspaperPrePayActivity.this, mitems, handler, JUMP_ORDER_ACTIVITY);
        
        lv_check.setAdapter(listAdapter);
        
        // Row clicks are not handled directly. They are posted as JUMP_ORDER_ACTIVITY with the
        // position in "point", and doJumpOrder picks them up.
        lv_check.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                Message ms = new Message();
                ms.what = JUMP_ORDER_ACTIVITY;
                
                Bundle b = new Bundle();
                b.putString("point", String.valueOf(position));
                ms.setData(b);
                
                handler.sendMessage(ms);
                
            }
        });
        
        
        // Both the person panel and its image open the person screen under the same request code.
        ll_person.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderNewspaperPrePayActivity.this, 
                        OrderNewspaperPersonActivity.class);
                
                startActivityForResult(intent, JUMP_PERSON_ACTIVITY);
            }
        });
        
        iv_person.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderNewspaperPrePayActivity.this, 
                        OrderNewspaperPersonActivity.class);
                
                startActivityForResult(intent, JUMP_PERSON_ACTIVITY);
            }
        });
        
        // The message path lets the flag be set before any checks run, so a second tap before
        // doPayInfo finishes is refused with a toast.
        rl_order_go.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // bsubmitFlag is set here and cleared when the checks in doPayInfo fail or when
                // the pay screen returns.
                if (!bsubmitFlag) {
                    bsubmitFlag = true;
                    Message ms = new Message();
                    ms.what = SUBMIT_FLAG;
                    
                    handler.sendMessage(ms);
                } else {
                    ToastUtils.showMessage(OrderNewspaperPrePayActivity.this, "正在支付，不能重复提交。");
                }
            }
        });
        
        // An empty userInfo shows the no-person panel, which checkSubmit then reports as missing
        // person information.
        if (!userInfo.isEmpty()) {
            tv_check_username.setText((String)userInfo.get("name"));
            tv_check_mobile.setText(formatMobile((String)userInfo.get("mobile")));
            tv_check_address.setText((String)userInfo.get("address"));
            
            ll_no_person.setVisibility(View.GONE);
            ll_person.setVisibility(View.VISIBLE);
        } else {
            ll_person.setVisibility(View.GONE);
            ll_no_person.setVisibility(View.VISIBLE);
        }
        
        // Needs the views found above, because it writes the total text and toggles rl_order.
        calTotalMoney();
    }
    
    @Override
    protected String initTitleCenterString() {
        return "填写订单";
    }

    @Override
    protected View initTitleLeftButton() {
        ImageView btnLeft = new ImageView(this);
        // bCommonFlag comes from BaseActivity and selects which back icon is drawn.
        if(bCommonFlag){
            btnLeft.setImageResource(R.drawable.back_white_n);
        }else{
            btnLeft.setImageResource(R.drawable.detail_back_n);
        }
        btnLeft.setScaleType(ScaleType.CENTER);
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back works like doPay_Cancel: edited person details return the checked papers
                // with RTN_PERSON_BACK.
                Intent intent = new Intent();
                
                if (bPersonChangeFlag) {
                    setIntent(intent);
                    setResult(RTN_PERSON_BACK, intent);
                }
                
                finish();
            }
        });

        return btnLeft;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }
    
    @Override
    public void setIntent(Intent intent) {
        
        // This override does not call super, so getIntent() keeps returning the launch intent. It
        // only fills the given intent with papers whose "checked" is "1".
        Bundle bundle = new Bundle();
        
        boolean checkFg = false;
        int count = 0;

        // Keys are numbered from 1 in the same "paperN" form that onCreate reads. For example, if
        // the second and third maps are checked, they become "paper1" and "paper2" with count "2".
        for (Map<String, Object> map : mitems) {
            if ("1".equals((String)map.get("checked"))) {
                count += 1;
                
                NewspaperInfo obj = new NewspaperInfo();
                obj.setMap(map);

                checkFg = true;
                bundle.putSerializable("paper" + String.valueOf(count), obj);

            }
        }
        
        // When nothing is checked, neither papers nor "count" are added.
        if (checkFg) {
            intent.putExtras(bundle);
            intent.putExtra("count", String.valueOf(count));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        
        if (requestCode == JUMP_PERSON_ACTIVITY) {
            // Only a result code of JUMP_PERSON_ACTIVITY counts as a saved person; any other
            // result leaves userInfo and the panels unchanged.
            if (resultCode == JUMP_PERSON_ACTIVITY) {
                bPersonChangeFlag = true;
                getDataFromSp();
            }
        } else if (requestCode == JUMP_PAY_ACTIVITY) {
            // Cleared for every pay-screen result so that a later tap can submit again.
            bsubmitFlag = false;
            
            // The pay screen's result code is mapped to a handler message. RTN_PAY_BACK leads to
            // the success finish, RTN_PERSON_BACK to a server post, and RTN_PAY_OK_BACK to the
            // cancel path.
            if (resultCode == RTN_PAY_BACK) {
                //pay ok
                Message ms = new Message();
                ms.what = PAY_OK_SUCCESS_FLAG;
                
                handler.sendMessage(ms);
            } else if (resultCode == RTN_PERSON_BACK) {
                
                Message ms = new Message();
                
                Bundle bu = new Bundle();
                // On this branch the returned intent must carry "rawdata", which is forwarded to
                // sendRequest.
                bu.putString("rawdata", data.getStringExtra("rawdata"));
                ms.setData(bu);
                
                ms.what = PAY_OK_SUCCESS_Repeat_FLAG;
                
                handler.sendMessage(ms);
                
            } else if (resultCode == RTN_PAY_OK_BACK) {
                
                Message ms = new Message();
                ms.what = PAY_CANCEL_FLAG;
                
                handler.sendMessage(ms);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike getIniDataFromSp, this overwrites all five person keys and updates the views, so it
     * is only called after iniForm has found them.
     */
    private void getDataFromSp() {
        
        Gson gson = new Gson();
        // The stored JSON is read back into OrdernewspaperPersonBean. An empty string shows the
        // no-person panel.
        String rlt = sp.getString("get_orderpaper_person_info", "");
        
        if (rlt != null && rlt.length() > 0) {
            OrdernewspaperPersonBean bean = gson.fromJson(rlt, 
                    new TypeToken<OrdernewspaperPersonBean>(){}.getType());
            
            if (bean != null) {
                userInfo.put("name", bean.getName());
                userInfo.put("mobile", bean.getMobile());
                userInfo.put("phone", bean.getPhone());
                userInfo.put("city", bean.getCity());
                userInfo.put("address", bean.getAddress());
                
                ll_no_person.setVisibility(View.GONE);
                ll_person.setVisibility(View.VISIBLE);
                
                tv_check_username.setText(bean.getName());
                tv_check_mobile.setText(formatMobile(bean.getMobile()));
                tv_check_address.setText(bean.getAddress());
            } else {
                
                ll_person.setVisibility(View.GONE);
                ll_no_person.setVisibility(View.VISIBLE);
            }
        } else {
            ll_person.setVisibility(View.GONE);
            ll_no_person.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * Fills only keys that are still null in userInfo and only from non-null bean values, so data
     * from the "user" extra is kept.
     */
    private void getIniDataFromSp() {
        
        Gson gson = new Gson();
        String rlt = sp.getString("get_orderpaper_person_info", "");
        
        if (rlt != null && rlt.length() > 0) {
            OrdernewspaperPersonBean bean = gson.fromJson(rlt, 
                    new TypeToken<OrdernewspaperPersonBean>(){}.getType());
            
            if (bean != null ) {
                if (userInfo.get("name") == null && bean.getName() != null)
                    userInfo.put("name", bean.getName());
                if (userInfo.get("mobile") == null && bean.getMobile() != null)
                    userInfo.put("mobile", bean.getMobile());
                if (userInfo.get("phone") == null && bean.getPhone() != null)
                    userInfo.put("phone", bean.getPhone());
                if (userInfo.get("city") == null && bean.getCity() != null)
                    userInfo.put("city", bean.getCity());
                if (userInfo.get("address") == null && bean.getAddress() != null)
                    userInfo.put("address", bean.getAddress());
            }
        }
        
    }

    //format mobile phone
    private String formatMobile(String mob) {
        
        // Masks numbers with at least seven characters, keeping the first three and last four. For
        // example, "12345678901" becomes "123***8901" and "1234567" becomes "123***4567". Shorter
        // or null input is returned as is.
        if (mob != null && mob.length() >= 7) {
            mob = mob.substring(0, 3) + "***" + mob.substring(mob.length()-4, mob.length());
        }
        
        return mob;
    }

    //计算合计的钱
    private void calTotalMoney() {
        // With no papers the total bar is hidden. Otherwise every item's sum is first refreshed by
        // calOneMoney and then added up.
        if (mitems.size() > 0) {
            
            calOneMoney();
            
            double total = 0.0d;
            boolean fg = false;
            
            //calculate total
            for (Map<String, Object> map : mitems) {
                
                // Each "pricesum" is passed through changeMoneyByString before parsing. An item
                // whose result cannot be parsed is skipped from the total, and the bar is still
                // shown.
                String priceSum = (String) map.get("pricesum");
                String rlt = OrderNewspaperMainActivity.changeMoneyByString(priceSum, "#.00");
                
                try {
                    double dt = Double.parseDouble(rlt);
                    
                    total += dt;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fg = true;
            }
            
            if (fg) {
                tv_order_total.setText("合计：￥" + OrderNewspaperMainActivity.changeMoney(total, "0.00"));
                tv_order_go.setText("直接支付");
                rl_order.setVisibility(View.VISIBLE);
            } else {
                rl_order.setVisibility(View.GONE);
            }
            
        } else {
            rl_order.setVisibility(View.GONE);
        }
    }
    
    //计算单个报纸多少钱
    private void calOneMoney() {
        
        //calculate single
        for (Map<String, Object> map : mitems) {
            // calsum gets the item's price, month count and copy count as strings. The result is
            // stored twice, as "pricesum" with the "0.00" pattern and as "pricesum_text" with a
            // currency sign and the "#.##" pattern.
            double cs = OrderNewspaperMainActivity.calsum((String)map.get("price"), (String)map.get("monthnum"), (String)map.get("num"));
            map.put("pricesum", OrderNewspaperMainActivity.changeMoney(cs, "0.00"));
            map.put("pricesum_text", "￥" + OrderNewspaperMainActivity.changeMoney(cs, "#.##"));
        }
    }
    
    //获取产品的详细信息
    private String getProductDetail() {
        
        // Person details come first, then one segment per paper with name, copies, months, monthly
        // price and the begin and end months.
        String ret = "";
        
        ret += getPersonDetail();
        
        for (Map<String, Object> map : mitems) {
            ret += "订阅" + (String)map.get("papername") + ",";
            ret += (String)map.get("num") + "份,";
            ret += (String)map.get("monthnum") + "个月,";
            ret += "月价:" + (String)map.get("price") + "元,";
            
            String begin = (String)map.get("monthbegin");
            String end = (String)map.get("monthend");
            
            // "monthbegin" and "monthend" are expected as "yyyy-M-d" and are shown as year and
            // month only.
            ret += "从" + DateUtils.parseDate2String(DateUtils.parseString2Date(begin, "yyyy-M-d"), "yyyy年M月") + "到" +
                    DateUtils.parseDate2String(DateUtils.parseString2Date(end, "yyyy-M-d"), "yyyy年M月") + "；";
            
        }
        
        return ret;
    }

    private String getPersonDetail() {
        String ret_person = "";
        
        // Contact fields are added only when present. The order id and total below are always
        // appended, so a missing one prints as null.
        if (userInfo.get("name") != null) {
            ret_person += "订报人:" + (String)userInfo.get("name") + ",";
        }
        
        if (userInfo.get("mobile") != null) {
            ret_person += "手机:" + (String)userInfo.get("mobile") + ",";
        }
        
        if (userInfo.get("phone") != null) {
            ret_person += "固话:" + (String)userInfo.get("phone") + ",";
        }
        
        if (userInfo.get("city") != null) {
            ret_person += "地区:" + (String)userInfo.get("city") + ",";
        }
        
        if (userInfo.get("address") != null) {
            ret_person += "地址:" + (String)userInfo.get("address") + ",";
        }
        
        ret_person += "订单号:" + (String)userInfo.get("orderid") + ",";
        ret_person += "共支付:" + (String)userInfo.get("totalPrice") + "元.";
        
        return ret_person;
    }
    
    /**
     * The server call that follows the pay screen's RTN_PERSON_BACK result. Every outcome ends in
     * one of two handler messages, and both finish the activity.
     */
    private void sendRequest(String type,String orderid,String price,String data){
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", sp.getString("token", ""));
        map.put("userId", sp.getString("user_id", ""));
        map.put("orderid", orderid );
        map.put("price", price);//金额
        map.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis()+""));
        // The sign is computed over the five entries put before it, so "type" and "rawdata", added
        // afterwards, are not part of the signed map.
        map.put("sign", YongpaiUtils.getSign(map));
        map.put("type", type);
        map.put("rawdata", data);
        
        hu.send(HttpMethod.POST, "https://newsapi.example/news/api/qianxinan/book_paper",
                HttpHelper.generateParams(map),new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                BaseJson json;
                try {
                    String rlt = responseInfo.result;
                    
                    json = gson.fromJson(rlt, BaseJson.class);
                    
                    String ret = json.getRet();
                    
                    // A "ret" value of 0 means success. Any other number leads to the error
                    // finish, and so does a non-numeric or missing ret, through the catch below.
                    int rtnVal = Integer.parseInt(ret);

                    if(rtnVal!=0){
                        Message ms = new Message();
                        ms.what = PAY_OK_SUCCESS_Err_FLAG;
                        
                        handler.sendMessage(ms);
                        
                        return;
                    } else {
                        Message ms = new Message();
                        ms.what = PAY_OK_SUCCESS_FLAG;
                        
                        handler.sendMessage(ms);
                    }
                } catch (Exception e) {
                    Message ms = new Message();
                    ms.what = PAY_OK_SUCCESS_Err_FLAG;
                    
                    handler.sendMessage(ms);
                }
            }

            @Override
            public void onFailure(HttpException error, String arg1) {

                // Network failures go to the same error finish as a non-zero ret.
                Message ms = new Message();
                ms.what = PAY_OK_SUCCESS_Err_FLAG;
                
                handler.sendMessage(ms);
            }
        });
    }
    
}
