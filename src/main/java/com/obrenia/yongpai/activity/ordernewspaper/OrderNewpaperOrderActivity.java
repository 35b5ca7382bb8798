/*
 * Shows one newspaper passed in the launching Intent under "paper". The user sets a copy count and
 * an inclusive start and end month, and the updated entry goes back to the caller. onCreate reads
 * the entry, and iniForm binds views and listeners and then calls iniData, which seeds the months
 * and ends in changDate. changDate derives month_num and calls calSumMoney for the total, while
 * the month pickers report back through handler, which checks each choice against the other bound
 * before calling changDate again. month_begin and month_end are kept as "yyyy-M-d" strings on day
 * 1 of a month and are reparsed in that pattern for every comparison and display.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.WheelPickDate_PopupWindow;
import com.obrenia.yongpai.widget.WheelPickMonth_PopupWindow;
import com.pailian.qianxinan.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 报纸订阅-订阅页面
 */
public class OrderNewpaperOrderActivity extends BaseActivity {

    //报纸信息
    private NewspaperInfo info = new NewspaperInfo();

    //相关控件
    private ImageView iv_paper;
    /**
     * iniData fills these labels from the entry's map; tv_paper_num also holds the copy count that
     * the plus and minus buttons parse and that calSumMoney and returnPaper read back.
     */
    private TextView tv_paper_name,tv_paper_year_price,tv_paper_month_price,tv_paper_month_begin;
    private TextView tv_paper_month_end,tv_paper_monthnum,tv_paper_num,tv_paper_pricesum;
    private Button btn_save;

    /** 份数左右按钮 */
    private RelativeLayout rl_paper_num_minus,rl_paper_num_plus;
    /** 报纸份数-减小按钮 颜色 */
    private View minus_line;
    /** 报纸开始月份 */
    private RelativeLayout rl_paper_month_begin;
    /** 报纸 截止月份 */
    private RelativeLayout rl_paper_month_end;

    /** 订阅月数 */
    private int month_num;
    /** 总金额 */
    private double price_sum;
    /** 开始月份 */
    private String month_begin;
    /** 截止月份 */
    private String month_end;
    /** 管理月份 弹窗 */
    private WheelPickMonth_PopupWindow pickMonth_popupWindow;
    /** 选择开始月份标识 */
    public static final int PICKMONTH_BEGIN_FLAG = 3;
    /** PopupWindow 关闭标识 */
    private final int CLOSE_POPUPWINDOW = 5;
    /** 选择截止月份标识 */
    public static final int PICKMONTH_END_FLAG = 4;
    /** 报纸开始日期 */
    private String paperdate_begin = "";
    /** 报纸结束日期 */
    private String paperdate_end = "";

    /**
     * @param startDate -- 订阅起始月份
     * @param endDate   -- 订阅结束月份
     */
    public static int getMonthDiff(Date startDate, Date endDate) {

        // Reversed arguments are swapped, so either order gives the same count.
        if (startDate.after(endDate)) {
            Date t = startDate;
            startDate = endDate;
            endDate = t;
        }

        Calendar calBegin = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();

        calBegin.setTime(startDate);
        calEnd.setTime(endDate);

        // Only the YEAR and MONTH fields drive the count; the day of month matters only in the
        // after() test further down.
        int yearDiff = calEnd.get(Calendar.YEAR)
                - calBegin.get(Calendar.YEAR);


        int monthDiff = 0;
        // Same year gives an inclusive count, e.g. March to May gives 5 - 3 + 1 = 3.
        if (yearDiff == 0) {
            monthDiff = calEnd.get(Calendar.MONTH) + 1
                    - (calBegin.get(Calendar.MONTH) + 1);

            monthDiff += 1;

        } else

        {
            // Across years the count starts from whole years and is then corrected by the month
            // offset once the start has been moved into the end's year.
            monthDiff = yearDiff * 12;

            // Example: 2024-3-1 to 2025-2-1 gives yearDiff 1 and monthDiff 12; the start moves to
            // 2025-3-1, which is after 2025-2-1, so 12 - (3 - 2) = 11, and the final +1 gives 12.
            calBegin.add(Calendar.YEAR, yearDiff);
            boolean isLastMonth = calBegin.getTime().after(calEnd.getTime());


            if (isLastMonth) {
                monthDiff = monthDiff
                        - (calBegin.get(Calendar.MONTH) + 1 - (calEnd.get(Calendar.MONTH) + 1));

            } else {
                // Example: 2024-2-1 to 2025-5-1 moves the start to 2025-2-1, which is not after
                // the end, so 12 + (5 - 2) = 15, then 16 after the +1.
                monthDiff += (calEnd.get(Calendar.MONTH) + 1)
                        - (calBegin.get(Calendar.MONTH) + 1);
            }

            // The +1 counts both bounds, matching the same-year branch.
            monthDiff += 1;
        }

        return monthDiff;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching Intent must carry extras holding a NewspaperInfo under "paper", and info
        // must be set before iniForm, which reads its map throughout.
        info = (NewspaperInfo) this.getIntent().getExtras().get("paper");

        setContentView(R.layout.activity_order_newpaper_order);

        iniForm();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Saves the window's current system UI flags so that showVirtualKey can restore them
            // after a picker closes.
            virtualKeyBar = this.getWindow().getDecorView().getSystemUiVisibility();
        }
    }

    @Override
    protected String initTitleCenterString() {

        // The title is "订阅" followed by the paper name from the map.
        return "订阅" + (String) info.getMap().get("papername");
    }

    private void iniForm() {
        String paperdate = (String) info.getMap().get("bookstartdate");
        if (paperdate != null && paperdate.length() > 0) {
            // The date from getIniDate is reparsed as yyyy-M-d and rewritten to day 1 of its
            // month, e.g. 2024-3-15 becomes 2024-3-1; when the key is absent or empty the bound
            // stays "".
            paperdate_begin = WheelPickDate_PopupWindow.getIniDate(paperdate);
            paperdate_begin = DateUtils.parseDate2String(DateUtils.parseString2Date(paperdate_begin, "yyyy-M-d"), "yyyy-M-") + "1";
        }

        paperdate = (String) info.getMap().get("bookenddate");
        if (paperdate != null && paperdate.length() > 0) {
            // The bookable end gets the same normalization; iniData uses it to clamp the default
            // end month, and both pickers receive it as their upper bound.
            paperdate_end = WheelPickDate_PopupWindow.getIniDate(paperdate);
            paperdate_end = DateUtils.parseDate2String(DateUtils.parseString2Date(paperdate_end, "yyyy-M-d"), "yyyy-M-") + "1";
        }


        iv_paper = (ImageView) findViewById(R.id.iv_paper);
        bu.display(iv_paper, (String) info.getMap().get("imageurl"));

        tv_paper_name = (TextView) this.findViewById(R.id.tv_paper_name);

        tv_paper_year_price = (TextView) this.findViewById(R.id.tv_paper_year_price);

        tv_paper_month_price = (TextView) this.findViewById(R.id.tv_paper_month_price);

        tv_paper_month_begin = (TextView) this.findViewById(R.id.tv_paper_month_begin);

        tv_paper_month_end = (TextView) this.findViewById(R.id.tv_paper_month_end);


        tv_paper_monthnum = (TextView) this.findViewById(R.id.tv_paper_monthnum);

        tv_paper_num = (TextView) this.findViewById(R.id.tv_paper_num);

        tv_paper_pricesum = (TextView) this.findViewById(R.id.tv_paper_pricesum);

        btn_save = (Button) this.findViewById(R.id.btn_save);

        rl_paper_num_minus = (RelativeLayout) this.findViewById(R.id.rl_paper_num_minus);
        minus_line = this.findViewById(R.id.minus_line);
        rl_paper_num_plus = (RelativeLayout) this.findViewById(R.id.rl_paper_num_plus);
        rl_paper_month_begin = (RelativeLayout) this.findViewById(R.id.rl_paper_month_begin);
        rl_paper_month_end = (RelativeLayout) this.findViewById(R.id.rl_paper_month_end);

        rl_paper_month_begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new picker and passes it handler, the flag its result message
                // carries, the close message code, the bookable range, and the current start as
                // its initial value.
                pickMonth_popupWindow = new WheelPickMonth_PopupWindow(OrderNewpaperOrderActivity.this, handler, PICKMONTH_BEGIN_FLAG, CLOSE_POPUPWINDOW, paperdate_begin, paperdate_end, month_begin);
                pickMonth_popupWindow.showAtLocation((View) OrderNewpaperOrderActivity.this
                        .findViewById(R.id.ll_order), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                pickMonth_popupWindow.setOutsideTouchable(true);
                // Hides the navigation bar while the picker is up; the CLOSE_POPUPWINDOW message
                // brings it back.
                hiddenVirtualKey();
            }
        });

        rl_paper_month_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the start picker but is tagged PICKMONTH_END_FLAG and seeded with the
                // current end month.
                pickMonth_popupWindow = new WheelPickMonth_PopupWindow(OrderNewpaperOrderActivity.this, handler, PICKMONTH_END_FLAG, CLOSE_POPUPWINDOW, paperdate_begin, paperdate_end, month_end);

                pickMonth_popupWindow.showAtLocation((View) OrderNewpaperOrderActivity.this
                        .findViewById(R.id.ll_order), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                pickMonth_popupWindow.setOutsideTouchable(true);
                hiddenVirtualKey();
            }
        });

        rl_paper_num_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text, or any value of 1 or below, is reset to "1" first so the count never
                // drops under 1; non-numeric text would make parseInt throw.
                if (tv_paper_num.getText().toString().length() == 0) {
                    tv_paper_num.setText("1");
                }
                if (Integer.parseInt(tv_paper_num.getText().toString()) <= 1) {
                    tv_paper_num.setText("1");
                }
                String str = tv_paper_num.getText().toString();
                // Decrements only above 1: "3" becomes "2" and keeps the active style, while "2"
                // becomes "1" and switches to the grey style.
                if (!"1".equals(str)) {
                    tv_paper_num.setText(String.valueOf(Integer.parseInt(str) - 1));

                    if ("1".equals(tv_paper_num.getText().toString())) {
                        rl_paper_num_minus.setBackgroundResource(R.drawable.orderpaper_img_grey_bg);
                        minus_line.setBackgroundResource(R.color.orderpaper_img_border_grey_bg);
                    } else {
                        rl_paper_num_minus.setBackgroundResource(R.drawable.orderpaper_img_bg);
                        minus_line.setBackgroundResource(R.color.life_grid_textcolor);
                    }
                } else {
                    rl_paper_num_minus.setBackgroundResource(R.drawable.orderpaper_img_grey_bg);
                    minus_line.setBackgroundResource(R.color.orderpaper_img_border_grey_bg);
                }

                // The total is recomputed after every tap, including when the count stays at 1.
                calSumMoney();
            }
        });

        rl_paper_num_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Normalizes the count the same way as the minus button, so an empty or
                // non-positive count becomes 1 before the increment, e.g. "0" ends as "2".
                if (tv_paper_num.getText().toString().length() == 0) {
                    tv_paper_num.setText("1");
                }
                if (Integer.parseInt(tv_paper_num.getText().toString()) <= 1) {
                    tv_paper_num.setText("1");
                }
                String str = tv_paper_num.getText().toString();
                tv_paper_num.setText(String.valueOf(Integer.parseInt(str) + 1));

                // Any count reached here is at least 2, so the minus button always takes its
                // active style.
                rl_paper_num_minus.setBackgroundResource(R.drawable.orderpaper_img_bg);
                minus_line.setBackgroundResource(R.color.life_grid_textcolor);

                calSumMoney();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnPaper();
            }
        });

        // iniData needs the views found above and the paperdate_begin/paperdate_end values set at
        // the top of this method.
        iniData();
    }

    /**
     * 初始化 数据
     */
    private void iniData() {
        if (info != null) {
            // A stored copy count is shown only when it parses to more than 0; otherwise the
            // layout's initial text stays.
            String num = (String) info.getMap().get("num");
            if (num != null && num.length() > 0) {
                if (Integer.parseInt(num) > 0) {
                    tv_paper_num.setText(num);
                }
            }

            // The default span is twelve months inclusive from the bookable start, e.g. 2024-3-1
            // gives an end of 2025-2-1.
            month_begin = paperdate_begin;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.parseString2Date(month_begin, "yyyy-M-d"));
            calendar.add(Calendar.MONTH, 11);
            month_end = DateUtils.parseDate2String(calendar.getTime(), "yyyy-M-d");

            tv_paper_name.setText((String) info.getMap().get("papername"));

            tv_paper_year_price.setText(OrderNewspaperMainActivity.changeMoneyByString((String) info.getMap().get("yprice"), "#.##") + "元");
            tv_paper_month_price.setText(OrderNewspaperMainActivity.changeMoneyByString((String) info.getMap().get("mprice"), "#.##") + "元");

            // "monthbegin" and "monthend" are the keys returnPaper writes, so a saved selection
            // replaces the defaults, again normalized to day 1.
            if (info.getMap().containsKey("monthbegin")) {
                num = (String) info.getMap().get("monthbegin");
                if (num != null && num.length() > 0) {
                    month_begin = DateUtils.parseDate2String(DateUtils.parseString2Date(num, "yyyy-M-d"), "yyyy-M-") + "1";
                }
            }

            if (info.getMap().containsKey("monthend")) {
                num = (String) info.getMap().get("monthend");
                if (num != null && num.length() > 0) {
                    month_end = DateUtils.parseDate2String(DateUtils.parseString2Date(num, "yyyy-M-d"), "yyyy-M-") + "1";
                }
            }else if(DateUtils.parseString2Date(month_end, "yyyy-M-d").after(DateUtils.parseString2Date(paperdate_end, "yyyy-M-d"))){
                month_end = paperdate_end;
            }

            changDate();
        }

    }

    /**
     * 改变日期
     */
    private void changDate() {
        // The labels show the year and a two-digit month, e.g. 2024-3-1 displays as 2024年03月.
        tv_paper_month_begin.setText(DateUtils.parseDate2String(DateUtils.parseString2Date(month_begin, "yyyy-M-d"), "yyyy年MM月"));
        tv_paper_month_end.setText(DateUtils.parseDate2String(DateUtils.parseString2Date(month_end, "yyyy-M-d"), "yyyy年MM月"));

        // month_num must be updated before calSumMoney runs, because calSumMoney reads it.
        month_num = getMonthDiff(DateUtils.parseString2Date(month_begin, "yyyy-M-d"), DateUtils.parseString2Date(month_end, "yyyy-M-d"));
        tv_paper_monthnum.setText("共" + String.valueOf(month_num) + "个月");

        calSumMoney();
    }

    /**
     * 计算金额
     */
    private void calSumMoney() {
        // Passes the monthly price string, the month count and the copy-count text to calsum,
        // stores the result in price_sum, and shows it with "0.00" formatting after a ¥ sign.
        price_sum = OrderNewspaperMainActivity.calsum((String) info.getMap().get("mprice"), String.valueOf(month_num), tv_paper_num.getText().toString());
        tv_paper_pricesum.setText("¥" + OrderNewspaperMainActivity.changeMoney(price_sum, "0.00"));
    }

    private void returnPaper() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // Writes the selection back into the same map, marking it checked and storing both raw
        // values and display strings such as "3个月".
        info.getMap().put("checked", "1");

        info.getMap().put("num", tv_paper_num.getText().toString());
        info.getMap().put("num_text", tv_paper_num.getText().toString());

        info.getMap().put("monthnum", String.valueOf(month_num));
        info.getMap().put("monthnum_text", String.valueOf(month_num) + "个月");

        // iniData reads these keys, so reopening the page with this entry restores the chosen
        // months.
        info.getMap().put("monthbegin", month_begin);
        info.getMap().put("monthend", month_end);

        bundle.putSerializable("paperback", info);
        intent.putExtras(bundle);
        // The caller receives result code ORDERBACK with the updated entry under "paperback".
        setResult(ORDERBACK, intent);
        finish();
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }


    /**
     * Result code that returnPaper passes to setResult.
     */
    public static final int ORDERBACK = 100;

    /**
     * Holds the system UI flags captured in onCreate; below Honeycomb it stays 0, and neither
     * virtual-key method changes anything there.
     */
    private int virtualKeyBar = 0;

    /**
     * 处理月份选择结果和弹窗关闭
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is one of the flags this activity gave the picker constructor.
            switch (msg.what) {
                case PICKMONTH_BEGIN_FLAG:
                    //选择  订阅 开始时间
                    Bundle bundle = msg.getData();
                    String date = bundle.getString("date");
                    if (date != null && date.length() > 0) {
                        // Accepts only dates with three dash-separated parts, then reformats them
                        // from yyyy-MM-dd to yyyy-M-d so the string comparison with month_begin
                        // works, e.g. "2024-03-01" becomes "2024-3-1".
                        if ((date.split("-")).length == 3) {
                            date = DateUtils.parseDate2String(DateUtils.parseString2Date(date, "yyyy-MM-dd"), "yyyy-M-d");
                            if (!date.equals(month_begin)) {
                                // A start equal to the end is allowed and gives a one-month span;
                                // only a later start is rejected, with a toast.
                                if (DateUtils.parseString2Date(date, "yyyy-M-d").after(DateUtils.parseString2Date(month_end, "yyyy-M-d"))) {
                                    ToastUtils.showMessage(OrderNewpaperOrderActivity.this, "起始时间不能大于截止时间");
                                } else {
                                    month_begin = date;
                                    changDate();
                                }
                            }
                        }
                    }
                    break;
                case PICKMONTH_END_FLAG:
                    //选择  订阅 结束时间
                    Bundle bundle1 = msg.getData();
                    String date1 = bundle1.getString("date");
                    if (date1 != null && date1.length() > 0) {
                        if ((date1.split("-")).length == 3) {
                            date1 = DateUtils.parseDate2String(DateUtils.parseString2Date(date1, "yyyy-MM-dd"), "yyyy-M-d");
                            if (!date1.equals(month_end)) {
                                // The end gets the matching check: an end before the start is
                                // rejected, and an equal one is accepted.
                                if (DateUtils.parseString2Date(date1, "yyyy-M-d").before(DateUtils.parseString2Date(month_begin, "yyyy-M-d"))) {
                                    ToastUtils.showMessage(OrderNewpaperOrderActivity.this, "截止时间不能小于起始时间");
                                } else {
                                    month_end = date1;
                                    changDate();
                                }
                            }
                        }
                    }
                    break;
                case CLOSE_POPUPWINDOW:
                    // Restores the UI flags saved in onCreate, undoing hiddenVirtualKey.
                    showVirtualKey();
                    break;
                default:
                    break;
            }
        }
    };

    private void hiddenVirtualKey() {
        try {
            // Exceptions from the visibility call are only printed, so a failure here does not
            // stop the picker from opening.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVirtualKey() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(
                        virtualKeyBar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
