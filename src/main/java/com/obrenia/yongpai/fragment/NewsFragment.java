/*
 * Hosts the home news screen: a scrolling strip of channel tabs above a pager with one child
 * fragment per user channel. The channel list comes from ChannelService, and setChangelView
 * rebuilds the tabs and then the pages from it. This happens when the view is first built and
 * again when the channel editor returns result code 10. Tab clicks move the pager, and the pager's
 * page listener then calls selectTab to highlight and centre the tab and notify certain page
 * types. That listener does nothing while initFragment is swapping the adapter's fragment list.
 */
package com.obrenia.yongpai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obrenia.yongpai.IConst.IConst;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.channelmanager.ChannelActivity;
import com.obrenia.yongpai.activity.readnewspaper.NewspaperMainFragment;
import com.obrenia.yongpai.adapter.NewsFragmentAdapter;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.downloader.WifiDownloader;
import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.readStatus.ReadStatusHelper2;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.obrenia.yongpai.service.ChannelService;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.DataUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.news.event.ViewTopEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewsFragment extends BaseFragment implements IConst{
    public static String TAG = NewsFragment.class.getSimpleName();

    @ViewInject(R.id.mColumnHorizontalScrollView)
    private HorizontalScrollView mColumnHorizontalScrollView;

    @ViewInject(R.id.mRadioGroupContainer)
    private LinearLayout mRadioGroupContainer;

    @ViewInject(R.id.ll_more_columns)
    private RelativeLayout ll_more_columns;

    @ViewInject(R.id.rl_column)
    private RelativeLayout rl_column;

    @ViewInject(R.id.mViewPager)
    private NoScrollViewPager mViewPager;

    /**
     * Replaced wholesale by initColumnData; tabs, pages and adapter all follow this list's order.
     */
    private List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

    /**
     * Position of the selected tab and page; onResume restores it and onActivityResult uses it to
     * pick the page that gets other results.
     */
    public int columnSelectIndex = 0;

    private NewsFragmentAdapter mAdapetr;

    /**
     * Last tab index clicked; only tab clicks update it, not swipes, and it detects a repeated
     * click on the same tab.
     */
    private int columnOldSelectIndex = 0;

    /**
     * Id of the selected channel, so a rebuilt strip can reselect the same channel even if its
     * position moved; 0 until a tab is selected.
     */
    private int columnSelectChannelId = 0;

    private int mScreenWidth = 0;

    private int mItemWidth = 0;

    /**
     * True only while initFragment swaps the adapter's list, so page callbacks fired by that swap
     * don't reselect tabs.
     */
    private boolean noPageViewSetCurrentIndex = false;

    /**
     * Filled once when the adapter is first created; the page listener indexes it by position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();


    @ViewInject(R.id.rl_xue)
    private RelativeLayout rl_xue;

    private DbUtils dbPublic;

    private ReadStatusHelper2 newsReadStatusHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen width is cached for centring the selected tab in selectTab.
        mScreenWidth = DataUtils.getWindowsWidth(getActivity());
        mItemWidth = mScreenWidth / 7;// 一个Item宽度为屏幕的七分之一
        dbPublic = DBHelper.getPublicInstance(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container there is nowhere to attach, so no view is built.
        if (container == null) {
            return null;
        }
        // The inflated tree is kept across view recreations, so injection and tab setup run only
        // once.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_news, container, false);
            ViewUtils.inject(this, mRootView);
            initView();
        }

        // A reused view may still sit in its previous container; Android throws when a view that
        // already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if(parent != null){
            parent.removeView(mRootView);
        }
        ((HomeActivity)activity).getTitlebar().setVisibility(View.GONE);
        // A new read-status helper is made on each view creation; getNewsReadStatusHelper returns
        // null before the first.
        newsReadStatusHelper = new ReadStatusHelper2(ReadStatusType.NES);
        return mRootView;
    }

    private void initView() {
        mViewPager.setScroll(true);
        // Opens the channel editor with request code 1; onActivityResult rebuilds the tabs when it
        // returns result code 10.
        ll_more_columns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        ChannelActivity.class);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });
        setChangelView();
    }

    private void freshXue() {
        String cadreNo = sp.getString("gbxx_card_no","");
        boolean gbxxIsLogin = sp.getBoolean("isLogined", false);
        boolean isSaveCadre = sp.getBoolean("is_save_cadre",false);
        // The entry shows only when all three stored values hold: logged in, a non-empty card
        // number and the save flag; otherwise its listener is cleared as well.
        if(gbxxIsLogin && !TextUtils.isEmpty(cadreNo) && isSaveCadre) {
            rl_xue.setVisibility(View.VISIBLE);
            rl_xue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,GbxxHomeActivity.class);
                    startActivity(intent);
                }
            });
        }else {
            rl_xue.setOnClickListener(null);
            rl_xue.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: tabs and pages both read userChannelList, so the list is loaded first.
     */
    private void setChangelView() {
        initColumnData();
        initTabColumn();
        initFragment();
    }

    private void initColumnData() {
        userChannelList = ChannelService.getInstance().getUserChannel();
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void refreshView() {
    }

    private void initTabColumn() {
        mRadioGroupContainer.removeAllViews();
        int count = userChannelList.size();

        // Records whether any tab matched the remembered channel id.
        boolean isSelected = false;
        int firstChannelId = 0;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 15;
            params.rightMargin = 15;

            LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_news_top, null);
            TextView tv = (TextView) ll.findViewById(R.id.tv_item_menu_top);
            TextView vLine = (TextView) ll.findViewById(R.id.tv_item_menu_bottom);
            tv.setText(userChannelList.get(i).getName());

            final ChannelItem channelItem = userChannelList.get(i);
            if (i == 0) {
                firstChannelId = channelItem.getId();
            }
            // Matching is by id, not position, so the selection survives reordering; remembered id
            // 7 with channels [3, 7] selects index 1.
            if (columnSelectChannelId == channelItem.getId()) {
                columnSelectIndex = i;
                tv.setSelected(true);
                isSelected = true;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size_checked));
                vLine.setBackgroundResource(R.color.select_line_color);
            }
            // On the last tab with no match, fall back to the first channel: remembered id 5 with
            // channels [3, 7] gives index 0 and id 3. The initial id 0 lands here unless a channel
            // has id 0.
            if (i + 1 == count && !isSelected) {
                columnSelectIndex = 0 ;
                columnSelectChannelId = firstChannelId;
            }
            ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Finds the clicked tab's index by comparing children; the highlight itself is
                    // applied by pageListener when the page changes.
                    for (int i = 0; i < mRadioGroupContainer.getChildCount(); i++) {
                        View localView = mRadioGroupContainer.getChildAt(i);
                        TextView tv = (TextView) localView.findViewById(R.id.tv_item_menu_top);
                        if (localView == v) {
                            mViewPager.setCurrentItem(i);
                            if(columnOldSelectIndex == i) {
                                //如果两次点击的位置相同，发出一个更新置顶并更新的通知
                                Intent intent = new Intent();
                                // Both a local broadcast and an EventBus ViewTopEvent are sent, so
                                // listeners of either kind react.
                                intent.setAction("news.top");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                EventBus.getDefault().post(new ViewTopEvent());
                            }
                            columnOldSelectIndex = i;
                        }
                    }
                }
            });
            mRadioGroupContainer.addView(ll, i, params);
        }
        // With no match, selectTab(0) styles and centres the first tab; a matched tab was already
        // styled in the loop but is not centred here.
        if (count > 0 && !isSelected) {
            selectTab(0);
        }
    }

    /**
     * 选择TAB
     */
    private void selectTab(int tab_postion) {
        // Swiping is turned off while the channel named "读报" is shown and turned back on for every
        // other channel.
        if(userChannelList.get(tab_postion).getName().equals("读报"))
            mViewPager.setScroll(false);
        else
            mViewPager.setScroll(true);
        columnSelectIndex = tab_postion;
        columnSelectChannelId = userChannelList.get(tab_postion).getId();
        final View checkView = mRadioGroupContainer.getChildAt(tab_postion);
        // Child positions are valid only after layout, so the scroll waits for the next global
        // layout; the listener removes itself so it runs once per call.
        checkView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                checkView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: tab left 300, width 100, screen 720 gives 300 + 50 − 360 = −10,
                        // which HorizontalScrollView clamps to 0, leaving the strip at its start.
                        int mCheckViewWidth = checkView.getMeasuredWidth();
                        // 将选中的标签滚动到屏幕中间
                        int mScrollToWidth = (checkView.getLeft() + mCheckViewWidth/2) - mScreenWidth / 2;
                        mColumnHorizontalScrollView.smoothScrollTo(mScrollToWidth, 0);
                    }
                });
            }
        });
        // Resets every tab so only tab_postion keeps the selected state, larger text and coloured
        // underline.
        for (int i = 0; i < mRadioGroupContainer.getChildCount(); i++) {
            View checkView2 = mRadioGroupContainer.getChildAt(i);
            TextView tv = (TextView) checkView2.findViewById(R.id.tv_item_menu_top);
            TextView vLine = (TextView) checkView2.findViewById(R.id.tv_item_menu_bottom);
            if (i == tab_postion) {
                tv.setSelected(true);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size_checked));
                vLine.setBackgroundResource(R.color.select_line_color);
            } else {
                tv.setSelected(false);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size));
                vLine.setBackgroundResource(com.obrenia.yongpai.R.color.transparent);
            }
        }
    }

    /*
     * 初始化ViewPagerFragment
     */
    private void initFragment() {
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            // The channel tag picks the page type; an unknown or null tag gets the standard news
            // page.
            String tag = userChannelList.get(i).getTag();
            if("zhengqing".equals(tag)){
                fragmentList.add(getItemFragement3(i));
            }else if("dubao".equals(tag)){
                fragmentList.add(getNewsPaperFragement(i));
            }else if("h5".equals(tag)){
                NewsChannelH5Fragment f =getH5Fragement(userChannelList.get(i).getUrl());
                fragmentList.add(f);
            }else {
                fragmentList.add(getItemFragement(i));
            }
        }

        // On rebuild the adapter is reused: its list is swapped with the listener muted, then the
        // pager moves to the columnSelectIndex that initTabColumn just recomputed.
        if (mAdapetr != null) {
            noPageViewSetCurrentIndex = true;
            mAdapetr.setFragments(fragmentList);
            noPageViewSetCurrentIndex = false;
            mViewPager.setCurrentItem(columnSelectIndex);
        } else {
            // First build: the adapter is given the fragments field, which the page listener
            // indexes by position.
            fragments.addAll(fragmentList);
            mAdapetr = new NewsFragmentAdapter(getChildFragmentManager(),
                    fragments, userChannelList);
            mViewPager.setOffscreenPageLimit(0);
            mViewPager.setAdapter(mAdapetr);
            mViewPager.setOnPageChangeListener(pageListener);
        }
    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Skipped during an adapter swap in initFragment.
            if (!noPageViewSetCurrentIndex) {
                selectTab(position);
                // Only NewsChannelFragment3 and newspaper pages are told they were selected;
                // standard channel pages and H5 pages get no call.
                if (fragments.get(position) instanceof com.pl.yongpai.news.fragment.NewsChannelFragment) {
                    // 普通新闻频道无需选中回调
                } else if (fragments.get(position) instanceof NewsChannelFragment3){
                    ((NewsChannelFragment3)(fragments.get(position))).setChected();
                } else if (fragments.get(position) instanceof NewspaperMainFragment){
                    ((NewspaperMainFragment)(fragments.get(position))).setChected();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10 from the channel editor (request 1) means the channel set changed, so tabs and
        // pages are rebuilt; any other result goes to the selected page.
        if (1 == requestCode && resultCode == 10) {
            setChangelView();
        } else {
            fragments.get(columnSelectIndex).onActivityResult(requestCode,
                    resultCode, data);
        }
    }
    /**
     * The page reads its address from the "url" argument.
     */
    public NewsChannelH5Fragment getH5Fragement(String url) {
        NewsChannelH5Fragment newChannelFragment = new NewsChannelH5Fragment();
        Bundle b4url = new Bundle();
        b4url.putString("url", url);
        newChannelFragment.setArguments(b4url);
        return newChannelFragment;
    }

    /**
     * Passes the whole channel under "channel" and its position under "index"; getItemFragement3
     * and getNewsPaperFragement build their pages the same way.
     */
    public com.pl.yongpai.news.fragment.NewsChannelFragment getItemFragement(int i) {
        com.pl.yongpai.news.fragment.NewsChannelFragment nf = new com.pl.yongpai.news.fragment.NewsChannelFragment();
        Bundle data = new Bundle();
        data.putSerializable("channel", userChannelList.get(i));
        data.putInt("index", i);
        nf.setArguments(data);
        return nf;
    }

    public NewsChannelFragment3 getItemFragement3(int i) {
        NewsChannelFragment3 nf = new NewsChannelFragment3();
        Bundle data = new Bundle();
        data.putSerializable("channel", userChannelList.get(i));
        data.putInt("index", i);
        nf.setArguments(data);
        return nf;
    }

    public NewspaperMainFragment getNewsPaperFragement(int i) {
        NewspaperMainFragment nf = new NewspaperMainFragment();
        Bundle data = new Bundle();
        data.putSerializable("channel", userChannelList.get(i));
        data.putInt("index", i);
        nf.setArguments(data);
        return nf;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(activity, fragmentName);
        // Re-applies the remembered page and re-checks the login-dependent entry, which may have
        // changed while the screen was away.
        mViewPager.setCurrentItem(columnSelectIndex);
        freshXue();
        // The WiFi downloader is attached while visible and detached with null in onStop.
        bu.configDownloader(WifiDownloader.getInstance(activity));
        LogUtils.w(fragmentName + ":::::::::::::::::onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so page time is recorded under this fragment's name.
        StatService.onPageEnd(activity, fragmentName);
    }

    @Override
    public void onStop() {
        super.onStop();
        bu.configDownloader(null);
    }

    public ReadStatusHelper2 getNewsReadStatusHelper() {
        return newsReadStatusHelper;
    }
}
