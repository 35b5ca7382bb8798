/*
 * Shows a paged list of point records, filtered by an item type (index itemId into itemSet) and a
 * time range (index timeId into timeSet). Pull-down calls refresh() for page 1 and pull-up calls
 * loadMore() for page pageindex, both through ScoreDetailPresenter. The presenter answers through
 * showScoreDetail or showError. showScoreDetail advances pageindex and hands the page to the
 * main-thread handler, which replaces or extends the adapter's list. The handler also closes any
 * open filter popup and commits that popup's selection into itemId or timeId. The popups are
 * rebuilt by initData on every tap, so each one starts from the latest committed indices.
 */
package com.obrenia.yongpai.fansd.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.beanJson.score.ScoreDetailBean;
import com.obrenia.yongpai.fansd.activity.adapter.ScoreDetailAdapter;
import com.obrenia.yongpai.fansd.activity.presenter.ScoreDetailPresenter;
import com.obrenia.yongpai.fansd.activity.view.IScoreDetailView;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ScorePopWindow;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 积分明细
 */
public class JiFenDetailActivity extends BaseActivity implements IScoreDetailView ,View.OnClickListener{
    /**
     * Message codes read by handler: LOADSUC carries a loaded page in its Bundle, and NoData only
     * ends the pull-to-refresh animation.
     */
    private static final int LOADSUC = 1024;
    private static final int HIDEPOP = 20170627;
    private static final int NoData = 100;
    private DateUtils dateUtils;
    @ViewInject(R.id.rv_detail)
    private PullToRefreshListView rv_detail;

    private List<ScoreDetailBean> list;
    private ScoreDetailAdapter adapter;
    /**
     * The label at itemId is passed unchanged to the presenter as the item filter, while the index
     * into timeSet is turned into a start date by getEndTime.
     */
    private static final List<String> itemSet = new ArrayList<>(Arrays.asList("全部","收入","支出"));
    private static final List<String> timeSet = new ArrayList<>(Arrays.asList("今日","本周","本月"));
    @ViewInject(R.id.iv_item)
    private ImageView iv_item;
    @ViewInject(R.id.iv_time)
    private ImageView iv_time;
    @ViewInject(R.id.ll_item)
    private LinearLayout ll_item;
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;

    private Drawable drawableUp ;
    private Drawable drawableDown;

    @ViewInject(R.id.tv_item)
    private TextView tv_item;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    private ScorePopWindow itemPop;
    private ScorePopWindow timePop;
    private ScoreDetailPresenter presenter;
    /**
     * Both indices start at 0 and change only in the LOADSUC branch, when the matching popup is
     * showing as a page arrives.
     */
    private int itemId;
    private int timeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_jifenmingxi);
        ViewUtils.inject(this);
        itemId = 0;
        timeId = 0;
        tv_time.setTextColor(ContextCompat.getColor(this,R.color.shop_text_hint));
        tv_item.setTextColor(ContextCompat.getColor(this,R.color.shop_text_hint));
        drawableDown = getResources().getDrawable(R.drawable.down_icon);
        drawableDown.setBounds(0,0,drawableDown.getMinimumWidth(),drawableDown.getMinimumHeight());
        drawableUp = getResources().getDrawable(R.drawable.up_icon);
        // The up arrow takes the down arrow's bounds, so swapping the two icons keeps the same
        // size.
        drawableUp.setBounds(0,0,drawableDown.getMinimumWidth(),drawableDown.getMinimumHeight());
        dateUtils = new DateUtils();
        // Seeds the shared preferences with an empty item and today's date before the presenter,
        // which is also given sp, is created.
        sp.put("item","");
        sp.put("time",dateUtils.getTodayDate());

        initView();

        // 上拉下拉刷新
        list = new ArrayList<>();
        adapter = new ScoreDetailAdapter(list,this);
        rv_detail.setAdapter(adapter);

        // Must run before initData, because each ScorePopWindow is built with a reference to this
        // presenter.
        presenter = new ScoreDetailPresenter(hu,this,sp);
        initClick();
        initData();
        refresh();
    }

    private void initView() {
        rv_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    /**
     * Next page to request: a refresh that succeeds sets it to 2, and each successful loadMore
     * adds 1. For example, refresh, then loadMore requests page 2 and leaves it at 3.
     */
    private int pageindex = 1;

    /**
     * 刷新
     */
    private void refresh() {
        pageindex = 1;
        // Example: with itemId 1 and timeId 1 this requests the second itemSet label, from the
        // week's start date to today, page 1, replacing the list.
        presenter.requsetScoreDetail(itemSet.get(itemId),getEndTime(dateUtils, timeId),dateUtils.getTodayDate(),1,true);
    }

    /**
     * 加载下一页
     */
    private void loadMore() {
        // pageindex is not touched here; it moves only in showScoreDetail, so a failed load asks
        // for the same page again.
        presenter.requsetScoreDetail(itemSet.get(itemId),getEndTime(dateUtils, timeId),dateUtils.getTodayDate(),pageindex,false);
    }

    private void initData() {
        // Each popup receives a snapshot of itemId and timeId; onClick calls initData again so the
        // snapshot stays current.
        itemPop = new ScorePopWindow(JiFenDetailActivity.this, itemSet, itemId,timeId, presenter, "item",this,pd);
        itemPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_item.setImageDrawable(drawableDown);
            }
        });
        timePop = new ScorePopWindow(JiFenDetailActivity.this, timeSet, itemId,timeId, presenter, "time",this,pd);
        timePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_time.setImageDrawable(drawableDown);
            }
        });
    }

    private void initClick() {
        ll_item.setOnClickListener(this);
        ll_time.setOnClickListener(this);
    }

    @Override
    public void showScoreDetail(final List<ScoreDetailBean> list,boolean isPullFresh) {
        // A pull-down result makes page 2 the next one; a pull-up result steps past the page just
        // loaded.
        if(isPullFresh){
            pageindex = 2;
        }else {
            pageindex++;
        }

        // Ends the refresh indicator one second after any answer, whether or not it held data, by
        // posting onLoadComplete onto the main-thread handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLoadComplete();
                    }
                },1000);
            }
        }).start();
        // A null list shows the no-more-data toast and ends the refresh 500 ms later. A non-null
        // list must be Serializable, such as an ArrayList, or the cast throws.
        if (list != null) {
            Message message = new Message();
            message.what = LOADSUC;
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", (Serializable) list);
            bundle.putBoolean("isPullFresh",isPullFresh);
            message.setData(bundle);
            handler.sendMessage(message);
        }else {
            doNoDataToast();
        }
    }

    private void doNoDataToast() {
        ToastUtils.showMessage(JiFenDetailActivity.this,"无更多数据");
        handler.sendEmptyMessageDelayed(NoData,500);
    }

    /**
     * Built as a field initializer on the main thread, so every message and post below runs on the
     * UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOADSUC:
                    Bundle bundle = msg.getData();
                    List<ScoreDetailBean> tempList = (List<ScoreDetailBean>) bundle.getSerializable("list");
                    boolean isPullFresh = bundle.getBoolean("isPullFresh");
                    // A pull-down result clears the list so the page replaces it; a pull-up result
                    // is appended.
                    if(isPullFresh){
                        list.clear();
                    }
                    list.addAll(tempList);
                    adapter.notifyDataSetChanged();

                    // A page arriving while a popup is open is taken as the answer to a choice
                    // made in it. The chosen position becomes the new filter index, and the header
                    // label is updated to match.
                    if(itemPop.isShowing()){
                        itemId = itemPop.getPopSelectPosition();
                        itemPop.dismiss();
                        iv_item.setImageDrawable(drawableDown);
                        tv_item.setText(itemSet.get(itemId));
                    }
                    if(timePop.isShowing()){
                        timeId = timePop.getPopSelectPosition();
                        timePop.dismiss();
                        iv_time.setImageDrawable(drawableDown);
                        tv_time.setText(timeSet.get(timeId));
                    }
                    // pd comes from BaseActivity and is closed once the page is shown.
                    if(pd.isShowing()){
                        pd.dismiss();
                    }
                    break;
                case NoData:
                    rv_detail.onRefreshComplete();
                    break;
            }
            return true;
        }
    });

    private void onLoadComplete(){
        rv_detail.onRefreshComplete();
    }

    @Override
    public void showError(String error) {
        LogUtils.d(error);
        // Posted to handler so the refresh indicator and dialog are changed on the UI thread;
        // pageindex stays as it was.
        handler.post(new Runnable() {
            @Override
            public void run() {
                rv_detail.onRefreshComplete();
                if(pd != null && pd.isShowing()){
                    pd.dismiss();
                }
            }
        });
    }

    @Override
    protected String initTitleCenterString() {
        return "积分明细";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Opens one filter popup with its arrow pointing up and resets the other arrow. initData
        // first rebuilds both popups from the current indices.
        switch (v.getId()){
            case R.id.ll_item:
                iv_item.setImageDrawable(drawableUp);
                initData();
                showPopWindow(itemPop,tv_item);
                iv_time.setImageDrawable(drawableDown);
                break;
            case R.id.ll_time:
                iv_time.setImageDrawable(drawableUp);
                initData();
                showPopWindow(timePop,tv_time);
                iv_item.setImageDrawable(drawableDown);
                break;
        }
    }

    private void showPopWindow(final ScorePopWindow popwindow, TextView tv){
        if(popwindow==null){
            popwindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean b) {
                    if(!b){
                        popwindow.dismiss();
                    }
                }
            });
        }
        // The popup takes focus, measures its content with unspecified size, then opens directly
        // below the header text with no offset.
        popwindow.setFocusable(true);
        popwindow.getContentView().measure(0,0);
        popwindow.showAsDropDown(tv,0,0);
        popwindow.update();
    }

    /**
     * 获取起始时间
     *
     * @param i 时间范围：0 今日，1 本周，2 本月
     */
    private String getEndTime(DateUtils dateUtils, int i) {
        String st = "";
        // Returns the start of the range: 0 gives today, 1 the week's start and 2 the month's
        // start. Any other index falls back to today.
        switch (i) {
            case 0:
                st = dateUtils.getTodayDate();
                break;
            case 1:
                st = dateUtils.getWeekStartDate();
                break;
            case 2:
                st = dateUtils.getMonthStartDate();
                break;
            default:
                st = dateUtils.getTodayDate();
                break;
        }
        return st;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the inherited loading dialog so it does not outlive the activity's window.
        if(pd != null){
            pd.dismiss();
        }
    }
}
