/*
 * Shows a title bar, a row of radio-button tabs and a ViewPager of child fragments, and keeps the
 * checked tab and the visible page in step. getInstance packs tab labels, fragment class names,
 * optional per-page Bundles, per-page right-hand texts, a start index and a Style into the
 * arguments. initView reads them, applies the style (a zero or empty field falls back to a
 * built-in default), creates the child fragments and calls initFragments to build the tabs and the
 * adapter. Tab checks and page swipes both write pageCurrentIndex, and changeTab compares it with
 * pageLastIndex to break the loop between the two listeners.
 */
package com.obrenia.yongpai.gbxx;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.score.orders.ScoreOrderMainFragmentAdapter;
import com.obrenia.yongpai.eventbus.OnPagerFragmentRightClickEvent;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//适用于带RadioGroup的ViewPager，样式让外部容器自己设置就行

public class PagerFragment extends CommonFragment {
    @ViewInject(R.id.iv_titlebar_left)
    protected ImageView iv_titlebar_left;
    @ViewInject(R.id.tv_titlebar_right)
    protected TextView tv_titlebar_right;
    @ViewInject(R.id.mViewPager)
    protected ViewPager mViewPager;
    @ViewInject(R.id.rg_title_tab)
    protected RadioGroup rg_title_tab;
    @ViewInject(R.id.rl_titlebar_title)
    protected RelativeLayout rl_titlebar_title;
    /**
     * Root inflated in setFragmentView; initView paints its background, so setFragmentView must
     * run before initView.
     */
    private View mRootView;//缓存Fragment view
    private List<Fragment> fragmentList;
    private OnRightClickListener onRightClickListener;
    /**
     * Shared by the tab listener, the page listener and the right-button callback; it is the page
     * index, which equals the RadioButton id.
     */
    private int pageCurrentIndex = 0;

    /**
     * Starts at -1 so that the first changeTab call never matches and always moves the pager.
     */
    private int pageLastIndex = -1;


    /**
     * Serializable so it can travel in the fragment arguments. In initView an int field of 0 or an
     * empty string means "use defaultStyle"; the two booleans are taken as they are whenever a
     * style object exists.
     */
    public static class Style implements Serializable {
        /**
         * 标题栏背景
         */
        public int res_titlebar_bg;
        /**
         * 背景
         */
        public int res_bg;
        /**
         * RadioGroup背景
         */
        public int res_rg_bg;
        /**
         * RadioGroup-padding也就是最外边的边距，没设置则不加边距
         */
        public int rg_padding;
        /**
         * RadioButton背景
         */
        public int res_rb_bg;
        /**
         * radiobutton的sp大小，默认16
         */
        public int rb_textsize;
        /**
         * radiobuttom的颜色，注意，如果要选中不同颜色，将不同的颜色放到一个文件，用res_rb_textcolor加载这个文件即可
         */
        public int res_rb_textcolor;
        /**
         * 标题栏左返回
         */
        public int res_iv_left;
        /**
         * 标题栏右
         */
        public String res_tv_right_text;
        /**
         * 标题栏右 颜色
         */
        public int res_right_textcolor;
        /**
         * 是否隐藏标题栏左
         */
        public boolean isHidden_iv_left;
        /**
         * 是否显示标题栏右
         */
        public boolean isShow_tv_right;
        /**
         * RadioButton左右padding,默认10
         */
        public int tv_left_right_padding;

        /**
         * RadioButton上下padding,默认5
         */
        public int tv_top_bottom_padding;

        /**
         * viewpager的左边距
         */
        public int vp_margin_left;
        /**
         * viewpager的上边距
         */
        public int vp_margin_top;
        /**
         * viewpager的右边距
         */
        public int vp_margin_right;
        /**
         * viewpager的下边距
         */
        public int vp_margin_bottom;
    }

    /**
     * Stays null unless the arguments carry a style or setViewPagerMargin creates one.
     */
    private Style style;
    /**
     * Built fresh in initView, so the fallbacks in initFragments and setViewPagerMargin read it
     * only after initView has run.
     */
    private Style defaultStyle;

    public int getPageCurrentIndex() {
        return pageCurrentIndex;
    }

    /**
     * Only stores the index; it neither checks a tab nor moves the pager.
     */
    public void setPageCurrentIndex(int pageCurrentIndex) {
        this.pageCurrentIndex = pageCurrentIndex;
    }

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.fragment_tab, container, false);
        // Fills the @ViewInject fields from this root; every view field stays null until this
        // runs.
        ViewUtils.inject(this, mRootView);
        return mRootView;
    }

    /**
     * The order matters. Style is applied first, then fragments are built, then initFragments
     * checks tab 0, and only then is the requested start page selected.
     */
    @Override
    public void initView() {

        //初始化默认样式，如果不设置，就使用此默认样式
        defaultStyle = new Style();
        defaultStyle.rg_padding = 0;
        defaultStyle.res_bg = R.color.bg_titlebar;
        defaultStyle.res_titlebar_bg = R.color.bg_titlebar;
        defaultStyle.res_iv_left = R.drawable.back_white;
        defaultStyle.isHidden_iv_left = false;
        defaultStyle.isShow_tv_right = false;
        defaultStyle.res_right_textcolor = com.ht.expandtabview.R.color.white;
        defaultStyle.res_tv_right_text = "更多";
        defaultStyle.res_rg_bg = R.drawable.border_white_transparent_bg;
        defaultStyle.res_rb_bg = R.drawable.title_tab_selector;
        defaultStyle.rb_textsize = 16;
        defaultStyle.res_rb_textcolor = R.color.title_text_color_selector;
        defaultStyle.tv_left_right_padding = 10;
        defaultStyle.tv_top_bottom_padding = 5;

        Bundle bundle = getArguments();
        // "fragments" must be present, because the loop below reads its length; "tab" and
        // "bt_rights" may differ in length from it.
        String[] tabs = bundle.getStringArray("tab");
        String[] fragments = bundle.getStringArray("fragments");
        String[] bt_rights = bundle.getStringArray("bt_rights");
        Style argStyle = (Style) bundle.getSerializable("style");
        if (argStyle != null) {
            style = argStyle;
        }
        //首先检查下自定义样式是否为空，不为空，依次取出值，如果有为0的，那么就用默认样式
        mRootView.setBackgroundResource((style == null || style.res_bg == 0 ? defaultStyle : style).res_bg);
        rl_titlebar_title.setBackgroundResource((style == null || style.res_titlebar_bg == 0 ? defaultStyle : style).res_titlebar_bg);
        iv_titlebar_left.setImageResource((style == null || style.res_iv_left == 0 ? defaultStyle : style).res_iv_left);
        // Once a style is given, its false value is used as is, so a caller's style shows the back
        // icon unless it sets the flag.
        if (style == null ? defaultStyle.isHidden_iv_left : style.isHidden_iv_left) {
            iv_titlebar_left.setVisibility(View.INVISIBLE);
        } else {
            iv_titlebar_left.setVisibility(View.VISIBLE);
        }

        if (style == null ? defaultStyle.isShow_tv_right : style.isShow_tv_right) {
            tv_titlebar_right.setVisibility(View.VISIBLE);
        } else {
            tv_titlebar_right.setVisibility(View.INVISIBLE);
        }

        // getColorStateList accepts either a plain colour or a selector resource.
        tv_titlebar_right.setTextColor(getResources().getColorStateList((style == null || style.res_right_textcolor == 0 ? defaultStyle : style).res_right_textcolor));

        if (bt_rights != null && bt_rights.length > 0) {
            // Only the first entry is shown at start; onPageSelected swaps in the entry for each
            // later page.
            String bt_right = bt_rights[0];
            tv_titlebar_right.setText(bt_right);
        } else {
            // A null or empty text in the caller's style falls back to the default label.
            tv_titlebar_right.setText((style == null || TextUtils.isEmpty(style.res_tv_right_text) ? defaultStyle : style).res_tv_right_text);
        }

        rg_title_tab.setBackgroundResource((style == null || style.res_rg_bg == 0 ? defaultStyle : style).res_rg_bg);

        // The value is in dp and converted only when non-zero; with both values at 0 the layout's
        // own padding is left as it is.
        int rg_padding = (((style == null || style.rg_padding == 0) ? defaultStyle : style).rg_padding);
        if (rg_padding != 0) {
            rg_padding = DataUtils.dp2px(getActivity(), rg_padding);
            rg_title_tab.setPadding(rg_padding, rg_padding, rg_padding, rg_padding);
        }
        List<Bundle> bundles = bundle.getParcelableArrayList("bundles");
        fragmentList = new ArrayList<>();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = Fragment.instantiate(m_contenx, fragments[i]);
            if (bundles != null) {
                // The Bundle list is matched to fragments by index, so it needs at least as many
                // entries as there are fragments; a null entry leaves that fragment without
                // arguments.
                Bundle item = bundles.get(i);
                if (item != null) {
                    fragment.setArguments(item);
                }
            }
            fragmentList.add(fragment);
        }
        initFragments(tabs, fragmentList, bt_rights);

        // Trace with index 2: changeTab sets pageLastIndex 2 and the pager goes to 2,
        // onPageSelected checks tab 2, onCheckedChanged calls changeTab again, which now returns
        // at once. With index 0, initFragments has already set pageLastIndex to 0, so nothing
        // happens.
        pageCurrentIndex = bundle.getInt("pageCurrentIndex", 0);
        changeTab();

        // The back icon closes the whole host activity, not just this fragment.
        iv_titlebar_left.setOnClickListener(v -> getActivity().finish());

        // The visible right text reports clicks only through EventBus, with no page index;
        // OnRightClickListener is wired to the inherited bt_titlebar_right instead.
        tv_titlebar_right.setOnClickListener(v -> EventBus.getDefault().post(new OnPagerFragmentRightClickEvent()));
    }

    private void changeTab() {
        if (pageLastIndex == pageCurrentIndex) {
            return;
        }
        pageLastIndex = pageCurrentIndex;
        changePageView();
    }

    //右侧按钮点击时回调当前页索引
    @Override
    protected void iniBtn_rightOnClickListener() {
        // The inherited button is null when the layout has none, and then no listener is attached.
        if (bt_titlebar_right == null) {
            return;
        }
        bt_titlebar_right.setOnClickListener(new OnQxyClickListener() {
            @Override
            public void onQxyClick(View v) {
                if (onRightClickListener != null) {
                    // Passes the page current at click time, read when the click happens rather
                    // than when the listener was set.
                    onRightClickListener.OnRightClick(pageCurrentIndex);
                }
            }
        });
    }

    /**
     * Moves the pager only when it differs, so a call caused by a swipe does not set the same item
     * again.
     */
    private void changePageView() {
        if (mViewPager.getCurrentItem() != pageCurrentIndex) {
            mViewPager.setCurrentItem(pageCurrentIndex);
        }
    }


    /**
     * Without right-hand texts, swiping never changes the title bar text.
     */
    public void initFragments(String[] tabs, List<Fragment> fragmentList) {
        initFragments(tabs, fragmentList, null);
    }

    /**
     * @param tabs         RadioButton的内容
     * @param fragmentList 要填充的Fragement集合
     * @param bt_rights    每一页对应的右上角文字
     */
    public void initFragments(String[] tabs, List<Fragment> fragmentList, String[] bt_rights) {
        // Padding is resolved once in dp, turned into px and shared by every button; e.g. no style
        // gives 10 dp sideways and 5 dp vertically.
        int tv_left_right_padding = (((style == null || style.tv_left_right_padding == 0) ? defaultStyle : style).tv_left_right_padding);
        int tv_top_bottom_padding = (((style == null || style.tv_top_bottom_padding == 0) ? defaultStyle : style).tv_top_bottom_padding);
        int tv_left_right_padding_px = DataUtils.dp2px(m_contenx, tv_left_right_padding);//dp转px
        int tv_top_bottom_padding_px = DataUtils.dp2px(m_contenx, tv_top_bottom_padding);//dp转px

        for (int i = 0; i < tabs.length; i++) {
            String tab = tabs[i];
            RadioButton rb = new RadioButton(m_contenx);
            Drawable drawable = YongpaiUtils.getDrawable(m_contenx, android.R.color.transparent);
            // A transparent drawable replaces the radio circle, so each tab shows only its
            // background and text.
            rb.setButtonDrawable(drawable);
            rb.setBackgroundResource(R.drawable.title_tab_selector);

            // The style's background replaces the one set on the line above.
            rb.setBackgroundResource((style == null || style.res_rb_bg == 0 ? defaultStyle : style).res_rb_bg);
            rb.setGravity(Gravity.CENTER);
            rb.setText(tab);
            rb.setTextColor(getResources().getColorStateList((style == null || style.res_rb_textcolor == 0 ? defaultStyle : style).res_rb_textcolor));
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, (style == null || style.rb_textsize == 0 ? defaultStyle : style).rb_textsize);
            rb.setPadding(tv_left_right_padding_px, tv_top_bottom_padding_px, tv_left_right_padding_px, tv_top_bottom_padding_px);
            // The id is the tab index, starting at 0, so checkedId can be used directly as a page
            // index and rg_title_tab.check(position) can find the button.
            rb.setId(i);
            rg_title_tab.addView(rb, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        }

        rg_title_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A user tap lands here; changeTab then moves the pager, which calls
                // onPageSelected, and its own check of the same id does not call this listener
                // again.
                pageCurrentIndex = checkedId;
                changeTab();
            }
        });

        // Kept in a field declared further down; the adapter is given this fragment's child
        // manager so the pages are nested fragments.
        adapter = new ScoreOrderMainFragmentAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                pageCurrentIndex = position;
                // During a swipe this check calls onCheckedChanged, whose changeTab finds the
                // pager already on this page and does not move it.
                rg_title_tab.check(position);
                // When bt_rights is shorter than the page count, later pages keep whatever text
                // was shown last.
                if (bt_rights != null && bt_rights.length > position) {
                    String bt_right = bt_rights[position];
                    tv_titlebar_right.setText(bt_right);
                }
            }

        });

        // Checking tab 0 already runs changeTab with index 0, so pageLastIndex becomes 0 before
        // initView applies the start index.
        rg_title_tab.check(0);
        mViewPager.setCurrentItem(0);
    }

    private ScoreOrderMainFragmentAdapter adapter;

    /**
     * Only bt_titlebar_right calls this listener, through iniBtn_rightOnClickListener.
     */
    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }

    public interface OnRightClickListener {
        public void OnRightClick(int position);
    }

    /**
     * Exposed so callers can change the right-hand text or add a listener besides the EventBus
     * post.
     */
    public TextView getRightButton() {
        return tv_titlebar_right;
    }

    public ImageView getLeftButton() {
        return iv_titlebar_left;
    }


    /**
     * @param names            RadioButton的内容
     * @param fragments        要跳转的页面
     * @param pageCurrentIndex 默认跳转的页
     * @param style
     * @param bundles          跳转到这些页面的时候，给每一个页面加载一个bundle，以ArrayList形式传输
     * @return
     */
    public static PagerFragment getInstance(String[] names, String[] fragments, int pageCurrentIndex, Style style, Bundle[] bundles) {
        // No bt_rights are stored, so initView takes the right text from the style or the default.
        PagerFragment gotoFragment = new PagerFragment();
        Bundle args = new Bundle();
        args.putStringArray("tab", names);
        args.putStringArray("fragments", fragments);
        args.putInt("pageCurrentIndex", pageCurrentIndex);
        args.putSerializable("style", style);
        // The array is copied into an ArrayList because Bundle stores Parcelable lists; a null
        // array leaves the "bundles" key absent, and initView then skips per-page arguments.
        if (bundles != null) {
            ArrayList<Bundle> bound = new ArrayList<>();
            for (int i = 0; i < bundles.length; i++) {
                bound.add(bundles[i]);
            }
            args.putParcelableArrayList("bundles", bound);
        }
        gotoFragment.setArguments(args);
        return gotoFragment;
    }

    /**
     * index 是对应 String[] bt_rights;
     *
     * @param names
     * @param fragments
     * @param bt_rights
     * @param pageCurrentIndex
     * @param style
     * @param bundles          跳转到这些页面的时候，给每一个页面加载一个bundle，以ArrayList形式传输
     * @return
     */
    public static PagerFragment getInstance(String[] names, String[] fragments, String[] bt_rights, int pageCurrentIndex, Style style, Bundle[] bundles) {
        PagerFragment gotoFragment = new PagerFragment();
        Bundle args = new Bundle();
        args.putStringArray("tab", names);
        args.putStringArray("fragments", fragments);
        args.putStringArray("bt_rights", bt_rights);
        args.putInt("pageCurrentIndex", pageCurrentIndex);
        // The style may be null; initView then uses only defaultStyle.
        args.putSerializable("style", style);
        if (bundles != null) {
            ArrayList<Bundle> bound = new ArrayList<>();
            for (int i = 0; i < bundles.length; i++) {
                bound.add(bundles[i]);
            }
            args.putParcelableArrayList("bundles", bound);
        }
        gotoFragment.setArguments(args);
        return gotoFragment;
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    public RelativeLayout getRl_titlebar_title() {
        return rl_titlebar_title;
    }


    /**
     * 用于动态修改样式
     */
    public void setStyle(Style style) {
        // Every field is applied as given, with no fallback to defaultStyle. The object is not
        // stored either, so later margin updates still read the old style, and the title bar
        // background, padding and visibility are left as they are.
        iv_titlebar_left.setImageResource(style.res_iv_left);
        rg_title_tab.setBackgroundResource(style.res_rg_bg);
        tv_titlebar_right.setTextColor(getResources().getColorStateList(style.res_right_textcolor));
        tv_titlebar_right.setText(style.res_tv_right_text);
        // Only RadioButton children are restyled; the view must already be built, since the view
        // fields are used directly.
        for (int i = 0; i < rg_title_tab.getChildCount(); i++) {
            View radioButton = rg_title_tab.getChildAt(i);
            if (radioButton instanceof RadioButton) {
                RadioButton rb = (RadioButton) radioButton;
                rb.setBackgroundResource(style.res_rb_bg);
                rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.rb_textsize);
                rb.setTextColor(getResources().getColorStateList(style.res_rb_textcolor));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child fragment the child manager holds gets the result, including pages that are
        // not on screen; a null or empty list is skipped.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Margins are applied again on each start, so values set through setViewPagerMargin before
        // the view existed take effect here.
        setViewPagerMargin();
    }


    /**
     * 设置ViewPager 的边距,如果是0代表没有，
     *
     * @param vp_margin_left
     * @param vp_margin_top
     * @param vp_margin_right
     * @param vp_margin_bottom
     */
    public void setViewPagerMargin(int vp_margin_left, int vp_margin_top, int vp_margin_right, int vp_margin_bottom) {
        // Creating an empty Style leaves every other field at 0, so initView-style lookups for
        // those fields still fall back to defaultStyle.
        if (style == null) {
            style = new Style();
        }
        style.vp_margin_left = vp_margin_left;
        style.vp_margin_top = vp_margin_top;
        style.vp_margin_right = vp_margin_right;
        style.vp_margin_bottom = vp_margin_bottom;
        setViewPagerMargin();
    }

    private void setViewPagerMargin() {
        // Before the view is injected the values are only stored, and onStart applies them later.
        if (mViewPager != null) {
            // Margins are passed as raw pixels, with no dp conversion unlike the paddings; a 0
            // falls back to defaultStyle, whose margins initView never sets, so 0 gives no margin.
            int vp_margin_left = (((style == null || style.vp_margin_left == 0) ? defaultStyle : style).vp_margin_left);
            int vp_margin_top = (((style == null || style.vp_margin_top == 0) ? defaultStyle : style).vp_margin_top);
            int vp_margin_right = (((style == null || style.vp_margin_right == 0) ? defaultStyle : style).vp_margin_right);
            int vp_margin_bottom = (((style == null || style.vp_margin_bottom == 0) ? defaultStyle : style).vp_margin_bottom);
            // The cast requires the ViewPager's parent in fragment_tab to be a LinearLayout.
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
            mParams.setMargins(vp_margin_left, vp_margin_top, vp_margin_right, vp_margin_bottom);
            mViewPager.requestLayout();
        }
    }
}
