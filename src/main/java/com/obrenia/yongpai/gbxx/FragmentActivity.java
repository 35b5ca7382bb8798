/*
 * Hosts a single fragment whose class is named in the launching intent: start or startForResult
 * put the class name and the caller's extras into the intent, and onCreate instantiates that class
 * with all extras as its arguments and adds it to the container. Boolean extras switch on a title
 * bar with a back arrow, a list video helper bound to the full-screen container whose lifecycle
 * calls are forwarded from this activity, and redirection of the back key to an EventBus event.
 */
package com.obrenia.yongpai.gbxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrenia.yongpai.eventbus.FragmentActivityOnBackPressedEvent;
import com.obrenia.yongpai.eventbus.VideoListTagEvent;
import com.pailian.qianxinan.R;
import com.pl.base.utils.StatusBarUtil;
import com.pl.yongpai.helper.ListVideoHelper;

import org.greenrobot.eventbus.EventBus;

public class FragmentActivity extends AppCompatActivity {
    private FragmentManager fm;
    public static String FRAGMENTNAME = "fragmentName";
    public static String ISINTERUPTBACKEVENT = "isinteruptBackevent";
    public static String ISREQUESTTITLEBAR = "isRequestTitleBar";

    public static String ISREQUESTLISTVIDEO = "isRequestListVideo";
    public static String ISVIEWPAGERLISTVIDEO = "isViewPagerListVideo";
    public static String TITLE = "title";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiity_fragment);
        StatusBarUtil.setTranslucent(this);
        isInteruptBackevent = getIntent().getBooleanExtra(ISINTERUPTBACKEVENT,false);
        if (getIntent().getBooleanExtra(ISREQUESTTITLEBAR, false)) {
            findViewById(R.id.rl_titlebar).setVisibility(View.VISIBLE);
            String title = getIntent().getStringExtra(TITLE);
            if (!TextUtils.isEmpty(title)) {
                ((TextView) findViewById(R.id.tv_title)).setText(title);
            }
            findViewById(R.id.iv_titlebar_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The container and the list-video flag must both be read before initVideoUtil, which
        // hands the container to the helper only when the flag is set.
        video_full_container = (FrameLayout) findViewById(R.id.video_full_container);
        isRequestListVideo = getIntent().getBooleanExtra(ISREQUESTLISTVIDEO, false);
        initVideoUtil();
        // On recreation the fragment manager restores the earlier fragment itself, so adding a new
        // instance here would stack a second copy.
        if (savedInstanceState == null) {
            // The arguments are the whole extras bundle, so the fragment also sees the
            // fragmentName entry and the flags read above.
            Fragment airticleFragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENTNAME),getIntent().getExtras());
            addFragment(airticleFragment);
        }
    }

    public void addFragment(Fragment fragment) {
        fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The guard lets this be called again for a fragment already in the container; show then
        // makes it visible if it was hidden.
        if (!fragment.isAdded()) {
            transaction.add(R.id.ll_container, fragment);
        }
        transaction.show(fragment);
        // Allows the commit even after state has been saved, at the cost that this transaction may
        // be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * <Fragment的限定条件>
     *
     * @param context
     * @param cls     继承Fragment的类
     * @param param   带入fragment的参数
     */
    public static void start(Context context, Class<? extends
            Fragment> cls, Bundle param) {
        Intent intent = new Intent(context, FragmentActivity.class);
        intent.putExtra(FRAGMENTNAME, cls.getName());
        if (param != null) {
            // Added after the class name, so a caller bundle holding its own fragmentName key
            // replaces it; for example, a param whose fragmentName names another class makes
            // onCreate instantiate that class instead.
            intent.putExtras(param);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, Class<? extends
            Fragment> cls, Bundle param, int requestCode) {
        Intent intent = new Intent(context, FragmentActivity.class);
        intent.putExtra(FRAGMENTNAME, cls.getName());
        if (param != null) {
            intent.putExtras(param);
        }
        context.startActivityForResult(intent, requestCode);
    }

    private boolean isInteruptBackevent;

    @Override
    public void onBackPressed() {
        // When set, the activity does not close itself; a subscriber to
        // FragmentActivityOnBackPressedEvent must decide what back does, and the title bar arrow
        // goes the same way because it calls onBackPressed.
        if (isInteruptBackevent) {
            EventBus.getDefault().post(new FragmentActivityOnBackPressedEvent());
        } else {
            super.onBackPressed();
        }
    }

    private boolean isRequestListVideo ;
    private ListVideoHelper listVideoHelper;
    private FrameLayout video_full_container;
    private View mRootView;

    private VideoListTagEvent videoListTag;
    public void initVideoUtil() {
        if (isRequestListVideo) {
            listVideoHelper = new ListVideoHelper(this,video_full_container,false,false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (listVideoHelper != null) {
            listVideoHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listVideoHelper != null) {
            listVideoHelper.onPause();
            listVideoHelper.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (listVideoHelper != null) {
            listVideoHelper.onDestory();
        }
        super.onDestroy();
    }

    public FrameLayout getVideo_full_container() {
        return video_full_container;
    }

    public ListVideoHelper getListVideoHelper() {
        return listVideoHelper;
    }

    public int firstVisibleItem;
    public int lastVisibleItem;
}
