/*
 * Shows a newspaper subscription form and its price. onCreate takes the NewspaperInfo passed as
 * the "paper" extra. iniForm moves its start and end months to the first day of the month and
 * binds the views. iniData fills in the name, prices and copy count and picks a default
 * twelve-month span. changDate then shows that span and counts its months inclusively with
 * getMonthDiff. calSumMoney turns the monthly price, month count and copy count into the total.
 * iniData must set month_begin and month_end before changDate runs, and changDate must set
 * month_num before calSumMoney reads it.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.WheelPickDate_PopupWindow;
import com.pailian.qianxinan.R;

import java.util.Calendar;
import java.util.Date;

public class OrderNewpaperOrderBrowseActivity extends BaseActivity {

	public static final int ORDERBACK = 100;

	private ImageView iv_paper;
	private TextView tv_paper_name,tv_paper_year_price,tv_paper_month_price,tv_paper_month_begin,tv_paper_month_end,
		tv_paper_monthnum,tv_paper_num,tv_paper_pricesum;

	private RelativeLayout rl_paper_num_minus,rl_paper_num_plus,rl_paper_month_begin,rl_paper_month_end;

	@Override
	protected String initTitleCenterString() {
		// The title is built from the papername entry of info.
		return "订阅" + (String) info.getMap().get("papername");
	}

	private NewspaperInfo info = new NewspaperInfo();
	private String paperdate_begin = "";
	private String paperdate_end = "";
	private String month_begin,month_end;
	private int month_num;
	private double price_sum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// info must be replaced before iniForm runs, because every later step reads its map.
		info = (NewspaperInfo) getIntent().getExtras().get("paper");

		// The layout must be set before iniForm, which looks up views with findViewById.
		setContentView(R.layout.activity_order_newpaper_order_browse);
		iniForm();
	}


	private void iniForm(){
		String beginDate = (String) info.getMap().get("monthbegin");
		if(beginDate != null && beginDate.length() > 0){
			// The date is reformatted as "yyyy-M-" and "1" is appended, so for example "2024-3-17"
			// becomes "2024-3-1".
			paperdate_begin = WheelPickDate_PopupWindow.getIniDate(beginDate);
			// 取出对应月的第一天
			paperdate_begin = DateUtils.parseDate2String(DateUtils.parseString2Date(paperdate_begin, "yyyy-M-d"), "yyyy-M-")+"1";
		}
		String endDate = (String) info.getMap().get("monthend");
		if(endDate != null && endDate.length() > 0){
			paperdate_end = WheelPickDate_PopupWindow.getIniDate(endDate);
			// 取出对应月的第一天
			paperdate_end = DateUtils.parseDate2String(DateUtils.parseString2Date(paperdate_end, "yyyy-M-d"), "yyyy-M-")+"1";
		}

		iv_paper = (ImageView) findViewById(R.id.iv_paper);
		bu.display(iv_paper, (String) info.getMap().get("imageurl"));

		tv_paper_name = (TextView) findViewById(R.id.tv_paper_name);

		tv_paper_year_price = (TextView) findViewById(R.id.tv_paper_year_price);
		tv_paper_month_price = (TextView) findViewById(R.id.tv_paper_month_price);
		tv_paper_month_begin = (TextView) findViewById(R.id.tv_paper_month_begin);
		tv_paper_month_end = (TextView) findViewById(R.id.tv_paper_month_end);
		tv_paper_monthnum = (TextView) findViewById(R.id.tv_paper_monthnum);
		tv_paper_num = (TextView) findViewById(R.id.tv_paper_num);
		tv_paper_pricesum = (TextView) findViewById(R.id.tv_paper_pricesum);

		rl_paper_num_minus = (RelativeLayout) findViewById(R.id.rl_paper_num_minus);
		rl_paper_num_plus = (RelativeLayout) findViewById(R.id.rl_paper_num_plus);
		rl_paper_month_begin = (RelativeLayout) findViewById(R.id.rl_paper_month_begin);
		rl_paper_month_end = (RelativeLayout) findViewById(R.id.rl_paper_month_end);

		iniData();
	}

	private void iniData(){
		if(info != null){
			String numtemp = (String) info.getMap().get("num");
			if(numtemp != null && numtemp.length() > 0){
				// Integer.parseInt throws on non-numeric text; a zero or negative count leaves the
				// layout's own text in tv_paper_num.
				if(Integer.parseInt(numtemp) > 0){
					tv_paper_num.setText(numtemp);
				}
			}

			month_begin = paperdate_begin;
			Calendar cal = Calendar.getInstance();
			cal.setTime(DateUtils.parseString2Date(month_begin, "yyyy-M-d"));
			// Adding 11 months gives a twelve-month span counted inclusively; for example 2024-3-1
			// becomes 2025-2-1, and getMonthDiff then returns 12.
			cal.add(Calendar.MONTH, 11);
			month_end = DateUtils.parseDate2String(cal.getTime(),"yyyy-M-d");

			tv_paper_name.setText((String) info.getMap().get("papername"));
			tv_paper_year_price.setText(OrderNewspaperMainActivity.changeMoneyByString((String) info.getMap().get("yprice"),"#.##")+"元");
			tv_paper_month_price.setText(OrderNewspaperMainActivity.changeMoneyByString((String) info.getMap().get("mprice"),"#.##")+"元");


			// A non-empty monthbegin or monthend entry replaces the default start or end, moved to
			// the first day of its month.
			if(info.getMap().containsKey("monthbegin")){
				String monthbegin = (String) info.getMap().get("monthbegin");
				if(monthbegin != null && monthbegin.length() > 0){
					// 取出对应月的第一天
					month_begin = DateUtils.parseDate2String(DateUtils.parseString2Date(monthbegin, "yyyy-M-d"), "yyyy-M-")+"1";
				}
			}
			if(info.getMap().containsKey("monthend")){
				String monthend = (String) info.getMap().get("monthend");
				if(monthend != null && monthend.length() > 0){
					// 取出对应月的第一天
					month_end = DateUtils.parseDate2String(DateUtils.parseString2Date(monthend, "yyyy-M-d"), "yyyy-M-")+"1";
				}
			}else if(paperdate_end.length() > 0){
				// The default end is pulled back to paperdate_end when it falls after it.
				boolean isafter = DateUtils.parseString2Date(month_end,"yyyy-M-d").
						after(DateUtils.parseString2Date(paperdate_end,"yyyy-M-d"));
				if(isafter) month_end = paperdate_end;
			}

			changDate();
		}
	}

	private void changDate(){
		// Only the year and two-digit month are shown, so the day part is dropped.
		tv_paper_month_begin.setText(DateUtils.parseDate2String(DateUtils.parseString2Date(month_begin, "yyyy-M-d"), "yyyy年MM月"));
		tv_paper_month_end.setText(DateUtils.parseDate2String(DateUtils.parseString2Date(month_end, "yyyy-M-d"), "yyyy年MM月"));
		//计算月份数，返回结果为个数
		month_num = getMonthDiff(DateUtils.parseString2Date(month_begin, "yyyy-M-d"), DateUtils.parseString2Date(month_end, "yyyy-M-d"));
		tv_paper_monthnum.setText("共"+String.valueOf(month_num)+"个月");

		calSumMoney();
	}

	private void calSumMoney(){
		// The copy count is read from the screen, so tv_paper_num must already hold the current
		// count. The monthly price and month count are passed to calsum as strings.
		price_sum = OrderNewspaperMainActivity.calsum((String) info.getMap().get("mprice"), String.valueOf(month_num), tv_paper_num.getText().toString());
		// The total is shown with two decimals after a yuan sign.
		tv_paper_pricesum.setText("¥"+OrderNewspaperMainActivity.changeMoney(price_sum, "0.00"));
	}
    @Override
	protected View initTitleRightButton() {
		// No right-hand title button is shown.
		return null;
	}

	public static final int PICKMONTH_BEGIN_FLAG = 3;
	public static final int PICKMONTH_END_FLAG = 4;

	/**
	 * 获得俩个日期间的间隔月份
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static int getMonthDiff(Date startTime, Date endTime) {
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();

		// The dates are swapped so the result does not depend on argument order.
		if(startTime.after(endTime)){
			Date temp = startTime;
			startTime = endTime;
			endTime = temp;

		}

		startCal.setTime(startTime);
		endCal.setTime(endTime);

		// Only the year and month are compared, so the day of the month never affects the count.
		int year1 = startCal.get(Calendar.YEAR);
		int year2 = endCal.get(Calendar.YEAR);
		int month;
		int resultMonth;
		// Within one year the count is inclusive; for example March to August gives 8-3+1=6.
		if(year1==year2){//同一年
			int m1 = startCal.get(Calendar.MONTH) + 1;
			int m2 = endCal.get(Calendar.MONTH) + 1;
			resultMonth = m2-m1+1;
		}else{//不同年
			month = year2-year1;
			month = month*12;
			// The start is shifted into the end's year before the months are compared. For
			// example, Nov 2023 to Feb 2024 gives month=12 and a shifted start of Nov 2024, which
			// is after the end, so 12-(11-2)+1=4. Feb 2023 to May 2024 gives 12+(5-2)+1=16.
			startCal.add(Calendar.YEAR, year2-year1);
			if(startCal.getTime().after(endCal.getTime())){
				int m1 = startCal.get(Calendar.MONTH) + 1;
				int m2 = endCal.get(Calendar.MONTH) + 1;
				resultMonth = month-(m1-m2)+1;
			}else{
				int m1 = startCal.get(Calendar.MONTH) + 1;
				int m2 = endCal.get(Calendar.MONTH) + 1;
				resultMonth = month+(m2-m1)+1;
			}
		}
		return resultMonth;
	}

}
