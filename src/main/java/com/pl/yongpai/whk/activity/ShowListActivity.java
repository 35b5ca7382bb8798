/*
 * Shows a shop's goods as a row of date tabs above a ViewPager with one ShowFragment per goods
 * entry, and keeps the two in step. onCreate reads the shop detail from the intent, builds the
 * date list, the tabs and the fragments from it, then fills the first page by hand. A tab click
 * moves the pager, and the page listener restyles the tabs, scrolls the chosen tab to the middle
 * of the screen and hands that entry's children to its fragment. dateList, the tabs, fragments and
 * the goods list all share one index.
 */
package com.pl.yongpai.whk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.DataUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.adapter.ShowFragmentAdapter;
import com.pl.yongpai.whk.fragment.ShowFragment;
import com.pl.yongpai.whk.json.GoodsJson;
import com.pl.yongpai.whk.json.ShopDetailJson;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ShowListActivity extends YPBaseActivity{

    /**
     * The same list object is passed to the adapter in initFragment, and onPageSelected reads
     * fragments from it by page position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Intent extra key under which callers must put the ShopDetailJson; onCreate casts the extra,
     * so it has to be that type.
     */
    public static final String SHOPDETAIL = "shopdetail";
    private ShopDetailJson shopDetail;

    @ViewInject(R.id.mViewPager)
    private ViewPager viewPager;

    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;

    // 当前位置
    public int columnSelectIndex = 0;
    //旧位置
    private int columnOldSelectIndex = 0;
    // 标题
    private List<String> dateList = new ArrayList<String>();

    @ViewInject(R.id.hs_date)
    private HorizontalScrollView hsDate;

    @ViewInject(R.id.ll_container)
    private LinearLayout llContainer;
    /**
     * Screen width in pixels, used by selectTab to centre the chosen tab.
     */
    private int mScreenWidth = 0;
    private ShowFragmentAdapter mAdapetr;

     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_showlist);
         // Fills the @ViewInject fields, so it has to come after setContentView and before
         // initTitle touches titleBar.
         ViewUtils.inject(this);
        mScreenWidth = DataUtils.getWindowsWidth(this);
        shopDetail = (ShopDetailJson) getIntent().getSerializableExtra(SHOPDETAIL);
        initTitle();

         // Page 0 is filled directly because the page listener only reacts to later page changes;
         // setChangelView must run first so fragments is not empty.
         setChangelView();
        ((ShowFragment)fragments.get(0)).setChected(shopDetail.getGoods().get(0).getChilds(),shopDetail);

    }

    /**
     * Gives the title bar the shop title, a white background and a black back icon that closes the
     * screen.
     */
    private void initTitle() {
        TextView tv_center = titleBar.getTv_center();
        tv_center.setText(shopDetail.getTitle());
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));

        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
        ImageView im=new ImageView(this);
        im.setImageResource(R.drawable.back_black);
        im.setScaleType(ImageView.ScaleType.CENTER);
        im.setPadding(20,20,20,20);
        im.setOnClickListener((View view)->{finish();});
        titleBar.setBt_left(im);
        titleBar.clearDivider();

    }


    /**
     * Marks the tab at position as current, restyles every tab, and scrolls the date bar so that
     * tab sits in the middle of the screen.
     */
    private void selectTab(int position){
        columnSelectIndex = position;

        final View checkView = llContainer.getChildAt(position);
        ViewTreeObserver vto = checkView.getViewTreeObserver();
        // The listener fires on the next layout pass and then removes itself, so each call scrolls
        // only once; the posted step reads the tab's final width and left edge.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // 将选中项滚动到屏幕中间
                checkView.post(new Runnable() {
                    @Override
                    public void run() {
                        int checkViewWidth = checkView.getMeasuredWidth();

                        int checkViewLeft = checkView.getLeft();
                        // Puts the tab's centre at the screen centre; e.g. left 300, width 100 and
                        // screen 720 give 300 + 50 - 360 = -10, and smoothScrollTo keeps the bar
                        // at its start.
                        int scrollx = checkViewLeft + checkViewWidth / 2 - mScreenWidth / 2;
                        hsDate.smoothScrollTo(scrollx, 0);
                    }
                });
            }
        });


        for (int i = 0; i < llContainer.getChildCount(); i++) {
            View localView = llContainer.getChildAt(i);
            TextView top= (TextView) localView.findViewById(R.id.tv_item_menu_top);
            TextView bottom= (TextView) localView.findViewById(R.id.tv_item_menu_bottom);
            // Tabs other than position get the normal text size and a transparent underline; only
            // the chosen tab gets the larger size and the border drawable.
            if (i!=position){
                top.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size));
                bottom.setBackgroundResource(com.obrenia.yongpai.R.color.transparent);
                top.setSelected(false);
            }else{
                top.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size_checked));
                bottom.setBackgroundResource(R.drawable.border_whitebg);
                top.setSelected(true);

            }
        }

    }



    /**
     * 初始化日期栏目和Fragment
     */
    private void setChangelView() {

        // initColumnData has to run first, since the tabs and the fragments are both sized from
        // dateList.
        initColumnData();
        initTabColumn();
        initFragment();
    }

    /**
     * 初始化栏目数据
     */
    private void initColumnData() {
        // One date per goods entry, in the same order, so a tab index is also an index into
        // getGoods().
        for(GoodsJson list:shopDetail.getGoods()){
            dateList.add(list.getDate());
        }
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Clears old tabs so that a repeat call does not append a second set.
        llContainer.removeAllViews();
        int count = dateList.size();
        boolean b=false;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 15;
            params.rightMargin = 15;

            LinearLayout localLinearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.item_news_top, null);
            TextView localTextView = (TextView) localLinearLayout.findViewById(R.id.tv_item_menu_top);
            TextView bottom= (TextView) localLinearLayout.findViewById(R.id.tv_item_menu_bottom);
            localTextView.setText(dateList.get(i));

            // columnOldSelectIndex starts at 0, so on the first build the first tab is styled as
            // selected.
            if(columnOldSelectIndex==i){
                columnSelectIndex= i;
                localTextView.setSelected(true);
                localTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size_checked));
                bottom.setBackgroundResource(R.drawable.border_whitebg);
                b=true;
            }
            // On the last tab, if no tab matched the old index, the current index falls back to 0.
            if ((i+1)==count&&!b) {
                    columnSelectIndex= 0;//默认选择第一个
            }

            localLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the clicked tab's index by scanning the row; setCurrentItem then
                    // triggers onPageSelected when the page actually changes.
                    for (int i = 0; i < llContainer.getChildCount(); i++) {
                        if(llContainer.getChildAt(i)==v){
                            viewPager.setCurrentItem(i);
                            columnOldSelectIndex=i;
                        }
                    }
                }
            });
            llContainer.addView(localLinearLayout, i, params);
        }

    }





    /*

     * 初始化Fragment。
     */
    private void initFragment() {
        List<Fragment> fragmentsList = new ArrayList<Fragment>();
        int count = dateList.size();
                // One ShowFragment per date, so page i lines up with tab i and goods entry i.
                for (int i = 0; i <count ; i++) {
                    ShowFragment newFragment = new ShowFragment();
                    fragmentsList.add(newFragment);
                }

        // On the first call mAdapetr is null, so the else branch fills fragments, creates the
        // adapter and attaches the page listener; later calls only swap the adapter's fragments
        // and reselect the current column.
        if (mAdapetr != null) {
            mAdapetr.setFragments(fragmentsList);
            viewPager.setCurrentItem(columnSelectIndex);
        } else {
            fragments.addAll(fragmentsList);
            mAdapetr = new ShowFragmentAdapter(getSupportFragmentManager(),fragments);
            viewPager.setAdapter(mAdapetr);
            viewPager.setOnPageChangeListener(pageListener);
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

        // 新的页面被选中时调用
        @Override
        public void onPageSelected(int position) {
            // 设置顶部栏目当前项
            selectTab(position);
            ((ShowFragment)fragments.get(position)).setChected(shopDetail.getGoods().get(position).getChilds(),shopDetail);

        }

    };



}
