/*
 * Lets the user change one filter of the points history at a time while the other filter stays as
 * saved in the settings. The constructor fixes which filter this window edits and its current row,
 * and the list highlights that row. A click runs select, which saves the pick, shows the loading
 * dialog and asks the presenter for page one.
 */
package com.obrenia.yongpai.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrenia.yongpai.fansd.activity.presenter.ScoreDetailPresenter;
import com.obrenia.yongpai.fansd.activity.view.IScoreDetailView;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.pailian.qianxinan.R;

import java.util.Calendar;
import java.util.List;

/**
 * Drop-down filter of the points history: type "item" picks the kind of entry (全部/收入/支出),
 * type "time" the period (今日/本周/本月). A pick is stored in the settings ("item" holds the
 * kind, "time" the first day of the period) and the first page is requested again with both
 * filters; the screen closes the window when the answer arrives and reads the pick from
 * getPopSelectPosition.
 */
public class ScorePopWindow extends PopupWindow {

    private final Activity activity;
    private final List<String> set;
    private final String type;
    private final ScoreDetailPresenter presenter;
    private final IScoreDetailView view;
    private final LoadingDialog pd;
    /**
     * Row currently chosen; the adapter colours this row as selected when it draws it.
     */
    private int popSelectPosition;

    public ScorePopWindow(Activity activity, final List<String> set, int itemId, int timeId,
                          ScoreDetailPresenter presenter, String type, IScoreDetailView view, LoadingDialog pd) {
        this.activity = activity;
        this.set = set;
        this.type = type;
        this.presenter = presenter;
        this.view = view;
        this.pd = pd;
        // A "time" window starts on the saved period row timeId, any other type on itemId.
        this.popSelectPosition = "time".equals(type) ? timeId : itemId;

        View content = LayoutInflater.from(activity).inflate(R.layout.popwindow_score, null);
        ListView listView = (ListView) content.findViewById(R.id.lv_score_pop);
        // The adapter fills tv_score_pop_item with each string of set; getView only changes the
        // text colour.
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.popwindow_score_item, R.id.tv_score_pop_item, set) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(ContextCompat.getColor(getContext(), position == popSelectPosition
                        ? R.color.score_pop_selected : R.color.score_pop_normal));
                return tv;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                select(position);
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public int getPopSelectPosition() {
        return popSelectPosition;
    }

    /**
     * Only this window's filter is overwritten; the other one is read back from the settings, so
     * both picks travel together in the request.
     */
    private void select(int position) {
        popSelectPosition = position;
        SpUtils sp = SpUtils.getInstance(activity);
        if ("time".equals(type)) {
            sp.put("time", startOfPeriod(position));
        } else {
            // The kind is stored as the row's own text, and that text goes to the server
            // unchanged.
            sp.put("item", set.get(position));
        }
        // Skipped once the activity is finishing, since a dialog can't be shown on a finishing
        // activity.
        if (pd != null && !activity.isFinishing()) {
            pd.show();
        }
        DateUtils dateUtils = new DateUtils();
        String item = sp.getString("item", "");
        // Asks for the first page (1, true) over the range from the stored start day to today,
        // with "全部" when no kind was ever picked and today when no period was; e.g. row 1 of a
        // "time" window sends this week's first day through today.
        presenter.requsetScoreDetail(item.isEmpty() ? "全部" : item,
                sp.getString("time", dateUtils.getTodayDate()), dateUtils.getTodayDate(), 1, true);
    }

    /**
     * 0 today, 1 this week, 2 this month, as "yyyy-MM-dd".
     */
    private static String startOfPeriod(int position) {
        // Row 0 and any row past 2 fall to today.
        DateUtils dateUtils = new DateUtils();
        switch (position) {
            case 1:
                return dateUtils.getWeekStartDate();
            case 2:
                return dateUtils.getMonthStartDate();
            default:
                return dateUtils.getTodayDate();
        }
    }
}
