/*
 * Lets the user pick one of the next three days for a venue passed in the intent, and lists that
 * day's schedule. initView fills the venue header, labels three date tiles (tomorrow, the day
 * after, and a weekday name for the third) and builds the adapter over scheduleList. initData asks
 * the presenter for tomorrow's schedule and hands the venue details to the adapter. A tile tap
 * goes through swithDate, which highlights the tile, requests that date and updates the adapter's
 * date; the presenter answers through freshData. onResume runs the setup again, so the screen
 * returns to tomorrow each time it resumes.
 */
package com.obrenia.yongpai.sport.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.sport.adapter.SportVenueScheduleAdapter;
import com.obrenia.yongpai.sport.bean.ScheduleItem;
import com.obrenia.yongpai.sport.bean.VenueInfo;
import com.obrenia.yongpai.sport.presenter.SportVenueSchedulePresenter;
import com.obrenia.yongpai.sport.view.ISportVenueScheduleView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SportVenueScheduleActivity extends BaseActivityV2 implements ISportVenueScheduleView {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.ll_date_0)
    private LinearLayout ll_date_0;
    @ViewInject(R.id.tv_date_title_0)
    private TextView tv_date_title_0;
    @ViewInject(R.id.tv_date_subtitle_0)
    private TextView tv_date_subtitle_0;
    @ViewInject(R.id.ll_date_1)
    private LinearLayout ll_date_1;
    @ViewInject(R.id.tv_date_title_1)
    private TextView tv_date_title_1;
    @ViewInject(R.id.tv_date_subtitle_1)
    private TextView tv_date_subtitle_1;
    @ViewInject(R.id.ll_date_2)
    private LinearLayout ll_date_2;
    @ViewInject(R.id.tv_date_title_2)
    private TextView tv_date_title_2;
    @ViewInject(R.id.tv_date_subtitle_2)
    private TextView tv_date_subtitle_2;
    @ViewInject(R.id.lv)
    private ListView lv;
    /**
     * Read from the VENUEINFO extra in onCreate; it must be present, since initView and initData
     * read it straight away.
     */
    public VenueInfo venueInfo;

    /**
     * Dates of the three tiles, set by initView relative to the current day; swithDate passes them
     * to the presenter and the adapter.
     */
    private Date tomorrow;
    private Date after_tomorrow;
    private Date after2_tomorrow;
    private List<ScheduleItem> scheduleList;
    private SportVenueScheduleAdapter adapter;
    /**
     * Intent extra key under which callers put a serializable VenueInfo.
     */
    public final static String VENUEINFO="venue";
    private SportVenueSchedulePresenter presenter;
    /**
     * Index 0 to 2 of the highlighted tile; swithDate uses it to skip a tap on the tile that is
     * already selected.
     */
    private int currentDatePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_venue_schedule);
        ViewUtils.inject(this);
        venueInfo = (VenueInfo) getIntent().getSerializableExtra(VENUEINFO);
        presenter = new SportVenueSchedulePresenter(this,this);
        initView();
        initData();
    }

    private void initView() {
        tv_title.setText(venueInfo.getName());
        tv_score.setText(venueInfo.getScore());
        tv_address.setText(venueInfo.getAddress());

        // the view is reset to the first date
        currentDatePosition = 0;
        ll_date_0.setBackgroundResource(R.drawable.border_sport_blue);
        ll_date_1.setBackgroundResource(R.drawable.border_sport_gray);
        ll_date_2.setBackgroundResource(R.drawable.border_sport_gray);

        // One calendar is moved forward a day at a time, so the tiles are the current day plus
        // one, two and three days, and add rolls over month and year ends. MONTH is zero-based,
        // hence the +1: month index 2 and day 5 print as "3.5".
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 1);

        tv_date_title_0.setText("明天");
        tv_date_subtitle_0.setText((calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH));
        tomorrow = calendar.getTime();
        ll_date_0.setOnClickListener(new OnQxyClickListenerImp());

        tv_date_title_1.setText("后天");
        calendar.add(Calendar.DATE, 1);
        tv_date_subtitle_1.setText((calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH));
        after_tomorrow = calendar.getTime();
        ll_date_1.setOnClickListener(new OnQxyClickListenerImp());

        calendar.add(Calendar.DATE, 1);
        // The third tile gets a weekday label instead of a relative word.
        String weekString=getWeek(calendar);

        tv_date_title_2.setText(weekString);
        tv_date_subtitle_2.setText((calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH));
        after2_tomorrow = calendar.getTime();
        ll_date_2.setOnClickListener(new OnQxyClickListenerImp());

        // A new list and adapter are made on every call, including the one from onResume;
        // freshData fills whichever list the field holds at that moment.
        scheduleList=new ArrayList<>();
        adapter=new SportVenueScheduleAdapter(this,scheduleList);
        adapter.setTitle(venueInfo.getName());
        lv.setAdapter(adapter);
    }

    @Nullable
    private String getWeek(Calendar calendar) {
        String weekString=null;
        switch (calendar.get(Calendar.DAY_OF_WEEK)){
            case Calendar.SUNDAY:
                weekString="周日";
               break;
            case Calendar.MONDAY:
                weekString="周一";
                break;
            case Calendar.TUESDAY:
                weekString="周二";
                break;
            case Calendar.WEDNESDAY:
                weekString="周三";
                break;
            case Calendar.THURSDAY:
                weekString="周四";
                break;
            case Calendar.FRIDAY:
                weekString="周五";
                break;
            case Calendar.SATURDAY:
                weekString="周六";
                break;
        }
        return weekString;
    }


    private void initData() {
        // The first request is for tomorrow, the tile initView has just highlighted; the adapter
        // gets the date and venue fields here, and swithDate later changes only the date.
        presenter.getVenueSchedule(venueInfo.getVenueId(),tomorrow);
        adapter.setDate(tomorrow);
        adapter.setVenueId(venueInfo.getVenueId());
        adapter.setVenueName(venueInfo.getName());
        adapter.setImg(venueInfo.getImgUrl());
    }

    @Override
    public void freshData(List<ScheduleItem> beans) {
        // Cleared first, so a null or empty reply shows an empty list rather than the previous
        // day's rows.
        scheduleList.clear();
        if(null!=beans&&!beans.isEmpty()){
            scheduleList.addAll(beans);
        }
        adapter.notifyDataSetChanged();
    }

    private void swithDate(int position){
        // A tap on the selected tile ends here with no request; positions other than 0 to 2 match
        // no case and change nothing.
        if(position==currentDatePosition)return;
        switch (position) {
            case 0:
                // Each case updates the index, highlights one tile, requests that day and sets the
                // adapter date, so the rows and the date stay in step.
                currentDatePosition=0;
                ll_date_0.setBackgroundResource(R.drawable.border_sport_blue);
                ll_date_1.setBackgroundResource(R.drawable.border_sport_gray);
                ll_date_2.setBackgroundResource(R.drawable.border_sport_gray);
                presenter.getVenueSchedule(venueInfo.getVenueId(),tomorrow);
                adapter.setDate(tomorrow);
                break;

            case 1:
                currentDatePosition=1;
                ll_date_0.setBackgroundResource(R.drawable.border_sport_gray);
                ll_date_1.setBackgroundResource(R.drawable.border_sport_blue);
                ll_date_2.setBackgroundResource(R.drawable.border_sport_gray);
                presenter.getVenueSchedule(venueInfo.getVenueId(),after_tomorrow);
                adapter.setDate(after_tomorrow);
                break;

            case 2:
                currentDatePosition=2;
                ll_date_0.setBackgroundResource(R.drawable.border_sport_gray);
                ll_date_1.setBackgroundResource(R.drawable.border_sport_gray);
                ll_date_2.setBackgroundResource(R.drawable.border_sport_blue);
                presenter.getVenueSchedule(venueInfo.getVenueId(),after2_tomorrow);
                adapter.setDate(after2_tomorrow);
                break;
        }
    }

    /**
     * Each tile gets its own instance; the id of the tapped view picks the position passed to
     * swithDate.
     */
    class OnQxyClickListenerImp extends OnQxyClickListener {
        public void onQxyClick(View v) {
            switch (v.getId()) {
                case R.id.ll_date_0:
                    swithDate(0);
                    break;
                case R.id.ll_date_1:
                    swithDate(1);
                    break;
                case R.id.ll_date_2:
                    swithDate(2);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running setup again puts the tiles back on tomorrow and rebuilds the list and adapter
        // when the screen comes back from another one.
        initView();
        initData();
        presenter.getVenueSchedule(venueInfo.getVenueId(),tomorrow);
    }

    /**
     * Title bar values supplied to BaseActivityV2 through these overrides.
     */
    @Override
    protected int initTitleBackGroundColor() {
        return R.color.sport_bg_title;
    }

    @Override
    protected String initTitleCenterString() {
        return "场地选择";
    }

    @Override
    protected View initTitleRightButton() {
        return  null;
    }

    @Override
    protected int initTitleTextColor() {
        return com.ht.expandtabview.R.color.black;

    }

    @Override
    protected boolean isBackButtonBlack() {
        return true;
    }
}
