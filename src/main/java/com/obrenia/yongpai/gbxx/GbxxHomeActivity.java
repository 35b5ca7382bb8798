/*
 * Runs a three-area home screen whose bottom bar switches between a student fragment and two
 * tabbed PagerFragment instances, keeping one shown and the others hidden in a single container.
 * onCreate builds helpers and the API client, binds annotated views, creates the fragments, shows
 * the learning area and then requests tips from the server. A non-empty tip list becomes a
 * scrolling notice bar placed under the learning area's title bar, and every area's pager is
 * pushed down by the bar's height. Leaving takes two back presses within one second.
 */
package com.obrenia.yongpai.gbxx;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.JobPart.widget.AutoScrollTextView;
import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.gbxx.api.GbxxApi;
import com.obrenia.yongpai.gbxx.api.bean.GbxxTipBean;
import com.obrenia.yongpai.gbxx.communication.GbxxWojianListFragment;
import com.obrenia.yongpai.gbxx.communication.GbxxWosiFragment;
import com.obrenia.yongpai.gbxx.student.GbxxStudentFragment;
import com.obrenia.yongpai.gbxx.study.GbxxReadListFragment;
import com.obrenia.yongpai.gbxx.study.GbxxWokanTypeFragment;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.List;

public class GbxxHomeActivity extends android.support.v4.app.FragmentActivity implements
        View.OnClickListener {

    @ViewInject(R.id.student_block)
    private TextView studentBlock;
    @ViewInject(R.id.learn_block)
    private TextView learnBlock;
    @ViewInject(R.id.each_block)
    private TextView eachBlock;
    @ViewInject(R.id.TextViewNotic)
    AutoScrollTextView noticeTextView;
    @ViewInject(R.id.ll_marqueeView)
    private LinearLayout ll_marqueeView;
    private GbxxStudentFragment cadreStudentBlockFragment;// 学员区(三中全会)
    private PagerFragment cadreLearnBlockFragment;// 学习区(三中全会)
    private PagerFragment cadreEachBlockFragment;// 交流区(三中全会)
    private Fragment currentFragment;// 当前Fragment标签

    private FragmentManager fm;
    /**
     * Held across calls: initFragment and onClick begin it and fragmentOnFoucsStatus commits it; a
     * transaction can be committed only once, so each switch needs a fresh beginTransaction first.
     */
    private FragmentTransaction transaction;
    protected LoadingDialog pd;
    protected SpUtils sp;
    protected HttpUtils hu;
    protected boolean bCommonFlag = true;
    protected BitmapUtils bu;
    protected DbUtils db;
    protected String accountID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadrelearn);
        // init must run before getTips because it creates api, and inject must run before
        // initView, whose bottom bar code uses the injected text views.
        init();
        ViewUtils.inject(this); //注入view和事件
        // Creates the fragments and opens the transaction that initBottomBar commits when it adds
        // the learning area.
        initFragment();
        initView();
        // The bar stays hidden until a tip list arrives; marqueeText shows it only for a non-empty
        // list.
        ll_marqueeView.setVisibility(View.GONE);
        getTips();
    }

    private GbxxApi api;

    private void getTips() {
        api.get_tips(new ApiCallBack<ResultJson<List<GbxxTipBean>>>() {
            @Override
            public void onApiSuccess(ResultJson<List<GbxxTipBean>> result) {
                List<GbxxTipBean> tips = result.getData();
                marqueeText(tips);
            }

            @Override
            public void onApiFailure(int errorNo, String strMsg) {
                ToastUtils.showMessage(GbxxHomeActivity.this, strMsg);
            }
        });
    }

    private void marqueeText(List<GbxxTipBean> tips) {
        // Null and empty lists both hide the bar, so it is not shown with empty text.
        if (tips == null || tips.isEmpty()) {
            ll_marqueeView.setVisibility(View.GONE);
        } else {
            ll_marqueeView.setVisibility(View.VISIBLE);
            setTopMargin();
            StringBuilder stringBuilder = new StringBuilder();

            int textColor = 0;
            // Titles of non-null beans are joined with four spaces after each, so titles a and b
            // give "a    b    ". The colour comes from the first non-null bean whose tag colour
            // parses to a non-zero value; a zero keeps the search going, and if every bean gives
            // zero the bar scrolls in its default colour.
            for (int i = 0; i < tips.size(); i++) {
                GbxxTipBean bean = tips.get(i);
                if (bean != null) {
                    stringBuilder.append(bean.getTitle()).append("    ");
                }
                if (textColor == 0 && bean != null) {
                    textColor = YongpaiUtils.parseColor(bean.getTag_color());
                }
            }

            //设置文本内容
            noticeTextView.setText(stringBuilder.toString());

            //初始化滚动, 有颜色时带上颜色
            if (textColor == 0) {
                noticeTextView.init(getWindowManager());
            } else {
                noticeTextView.init(getWindowManager(), textColor);
            }
            //设置开始滚动
            noticeTextView.startScroll();
        }
    }

    /**
     * 通过获取学习区的titleLayout高度和其他控件的高度换算, 设置ViewPager的margin
     */
    private void setTopMargin() {
        // Requires the learning area fragment to already have its title bar view, since that bar's
        // height sets the notice bar position.
        final RelativeLayout titleView = cadreLearnBlockFragment.getRl_titlebar_title();
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the margins are set once per setTopMargin call
                // rather than on every later layout pass.
                titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);  //移除
                int titleHeight = titleView.getMeasuredHeight();
                // 设置广播栏 margin
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_marqueeView.getLayoutParams();
                params.setMargins(0, titleHeight, 0, 0);
                ll_marqueeView.requestLayout();
                LogUtils.w("titleHeight:" + titleHeight + "===barHeight:" + YongpaiUtils.getStatusBarHeight(GbxxHomeActivity.this));
                // The bar's own height, read from its last measure, becomes the top margin of each
                // area's pager, so paged content starts below the bar in all three areas.
                int marqueeViewHeight = ll_marqueeView.getMeasuredHeight();
                cadreLearnBlockFragment.setViewPagerMargin(0, marqueeViewHeight, 0, 0);
                cadreEachBlockFragment.setViewPagerMargin(0, marqueeViewHeight, 0, 0);
                cadreStudentBlockFragment.setViewPagerMargin(0, marqueeViewHeight, 0, 0);
            }
        });
    }

    private void init() {
        pd = new LoadingDialog(this);
        sp = SpUtils.getInstance(this);
        db = DBHelper.getInstance(this);
        bu = new BitmapUtils(this);
        // xUtils HttpUtils with an 8000 ms connection timeout and the app user agent; this builds
        // a new client, whereas BaseFragment takes HttpHelper.getInstance().
        hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
        AppApplication.add(this);
        accountID = sp.getString("accountId", "");
        api = new GbxxApi();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Wraps the inflated layout in a vertical LinearLayout with the bg colour; inflating with
        // a null parent drops the root's own XML layout params, so it is sized MATCH_PARENT in
        // both directions instead.
        LinearLayout mRootView = new LinearLayout(this);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundResource(R.color.bg);
        View contentView = getLayoutInflater().inflate(layoutResID, null);
        mRootView.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        super.setContentView(mRootView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onDestroy() {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
        AppApplication.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key is always consumed here; finishActivity chooses between exiting and showing
        // a hint, and other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            ret = true;
        }
        if (ret) {
            return ret;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 初始化Fragment框
     */
    private void initFragment() {
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        cadreStudentBlockFragment = new GbxxStudentFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", "三中全会");
        bundle.putInt("columnId", 11161009);
        PagerFragment.Style style = new PagerFragment.Style();
        style.tv_left_right_padding = 20;
        // Learning area: two tab labels, two fragment class names, starting index 0 and the padded
        // style; the bundle array lines up with the class names, so only the first tab gets title
        // and columnId, and the second gets null.
        cadreLearnBlockFragment = PagerFragment.getInstance(new String[]{"我看", "我读"}, new String[]{GbxxWokanTypeFragment.class.getName(), GbxxReadListFragment.class.getName()}, 0, style, new Bundle[]{bundle, null});
        cadreEachBlockFragment = PagerFragment.getInstance(new String[]{"我荐", "我思"}, new String[]{GbxxWojianListFragment.class.getName(), GbxxWosiFragment.class.getName()}, 0, style, null);
    }

    /**
     * 初始化页面元素
     */
    private void initView() {
        initBottomBar();
        setListener();
    }

    /**
     * 初始化底部工具条
     */
    private void initBottomBar() {
        learnBlock.setOnClickListener(this);
        studentBlock.setOnClickListener(this);
        eachBlock.setOnClickListener(this);
        // Index 0 highlights the learning tab, matching the fragment shown next; currentFragment
        // is still null here, so nothing is hidden.
        viewOnFoucsStatus(0);
        fragmentOnFoucsStatus(currentFragment, cadreLearnBlockFragment);
    }

    private void setListener() {

    }

    /**
     * 更改fragment现实或隐藏状态
     *
     * @param currentFragment 需要隐藏Fragment
     * @param needFragment    切换显示Fragment
     * @throws IllegalStateException
     */
    private void fragmentOnFoucsStatus(Fragment currentFragment, Fragment needFragment)
            throws IllegalStateException {
        // Uses the transaction field, so the caller must have begun one. Picking the tab already
        // shown hides and shows the same fragment in one commit, leaving it visible; a null
        // needFragment only hides and keeps currentFragment unchanged.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (needFragment != null) {// 显示需要的Fragment
            if (!needFragment.isAdded()) {
                transaction.add(R.id.fragment_cadrelearn, needFragment);
            } else {
                transaction.show(needFragment);
            }
            this.currentFragment = needFragment;
        }
        transaction.commit();
    }

    public void goToISee(View v) {
        // Opens another instance of this same activity on top of the current one.
        Intent intent = new Intent(GbxxHomeActivity.this, GbxxHomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        // Bottom buttons map to highlight indexes as student 2, learning 0, exchange 1; an unknown
        // id leaves the freshly begun transaction uncommitted.
        switch (v.getId()) {

            case R.id.student_block:// 学员区
                fragmentOnFoucsStatus(currentFragment, cadreStudentBlockFragment);
                viewOnFoucsStatus(2);
                break;

            case R.id.learn_block:// 学习区
                fragmentOnFoucsStatus(currentFragment, cadreLearnBlockFragment);
                viewOnFoucsStatus(0);
                break;

            case R.id.each_block:// 交流区
                fragmentOnFoucsStatus(currentFragment, cadreEachBlockFragment);
                viewOnFoucsStatus(1);
                break;
            default:
                break;
        }
    }

    private void viewOnFoucsStatus(int index) {
        // The selected tab gets #cd3333 text and its active icon, the other two get #858585 and
        // their inactive icons; any other index changes nothing.
        switch (index) {
            case 0: // 学习区(三中全会)
                learnBlock.setTextColor(Color.parseColor("#cd3333"));
                studentBlock.setTextColor(Color.parseColor("#858585"));
                eachBlock.setTextColor(Color.parseColor("#858585"));
                setDrawableTop(learnBlock, R.drawable.gbxx_xuexiqu);
                setDrawableTop(eachBlock, R.drawable.gbxx_no_jiaoliuqu);
                setDrawableTop(studentBlock, R.drawable.gbxx_no_xueyuanqu);
                break;
            case 1: // 交流区(三中全会)
                learnBlock.setTextColor(Color.parseColor("#858585"));
                eachBlock.setTextColor(Color.parseColor("#cd3333"));
                studentBlock.setTextColor(Color.parseColor("#858585"));
                setDrawableTop(learnBlock, R.drawable.gbxx_no_xuexiqu);
                setDrawableTop(eachBlock, R.drawable.gbxx_jiaoliuqu);
                setDrawableTop(studentBlock, R.drawable.gbxx_no_xueyuanqu);
                break;
            case 2: // 学员区(三中全会)
                learnBlock.setTextColor(Color.parseColor("#858585"));
                eachBlock.setTextColor(Color.parseColor("#858585"));
                studentBlock.setTextColor(Color.parseColor("#cd3333"));
                setDrawableTop(learnBlock, R.drawable.gbxx_no_xuexiqu);
                setDrawableTop(eachBlock, R.drawable.gbxx_no_jiaoliuqu);
                setDrawableTop(studentBlock, R.drawable.gbxx_xueyuanqu);
                break;
            default:
                break;
        }
    }

    private void setDrawableTop(TextView v, int id) {
        Drawable drawable = getResources().getDrawable(id);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // setCompoundDrawables draws with the bounds set above, and the top slot places the icon
        // above the text while clearing the other three slots.
        v.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 退出活动
     */
    private long lastBackPressTime;

    /**
     * Exits when two back presses come less than 1000 ms apart. The first press always shows the
     * hint because lastBackPressTime starts at 0. For example, presses at 5000 and 5600 ms give
     * 600 < 1000 and finish. Presses at 5000 and 6200 ms give 1200, so the hint shows again and
     * 6200 becomes the new reference.
     */
    public void finishActivity() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastBackPressTime < 1000) {
            finish();
        } else {
            lastBackPressTime = currentTimeMillis;
            ToastUtils.showMessage(this, "再按一次退出干部学习");
        }
    }
}
