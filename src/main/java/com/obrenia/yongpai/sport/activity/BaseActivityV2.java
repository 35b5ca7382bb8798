/*
 * Serves as the base for sport screens. In onCreate it sets up a loading dialog, shared
 * preferences, an image loader and app-wide registration. It wraps every layout passed to
 * setContentView in a vertical container with a title bar on top. Subclasses shape the title bar
 * through the init hooks, which setContentView calls while building it, and receive clicks through
 * onClick and local broadcasts through handleReceiver. onCreate must run before setContentView,
 * because the title text reads its colour through mContext.
 */
package com.obrenia.yongpai.sport.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.sport.view.IBaseView;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;
import com.pl.base.utils.StatusBarUtil;

/**
 * activity基类
 */
public abstract class BaseActivityV2 extends Activity implements IBaseView {
    private CustomTitleBar titlebar;
    /**
     * Read inside setContentView, so a subclass must set it before calling setContentView for the
     * bar to start hidden.
     */
    protected boolean isHideTitlebar = false; //是否隐藏标题栏
    protected Context mContext;
    private InternalReceiver internalReceiver;
    protected SpUtils sp;
    private ImageView bt_left;
    private TextView tv_center;
    protected BitmapUtils bu;
    protected LoadingDialog pd;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        mContext = this;
        pd = new LoadingDialog(BaseActivityV2.this);
        sp = SpUtils.getInstance(this);
        bu = new BitmapUtils(this);
        bu.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
        // Paired with the remove call in onDestroy.
        AppApplication.add(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.color.bg);
        titlebar = new CustomTitleBar(this);
        titlebar.setBackgroundResource(initTitleBackGroundColor());
        // The hooks run here in the order left button, right button, second right button, title. A
        // subclass override must not depend on its own layout views, which are inflated
        // afterwards.
        initTitleView();
        // Inflated with no parent, then added with explicit match-parent sizes, so the layout
        // root's own layout parameters are not applied.
        View content = getLayoutInflater().inflate(layoutResID, null);
        linearLayout.addView(titlebar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.setContentView(linearLayout);

        if (isHideTitlebar) {
            titlebar.setVisibility(View.GONE);
        } else {
            titlebar.setVisibility(View.VISIBLE);
        }
        // 透明状态栏
        StatusBarUtil.setTranslucent(this);
    }

    /**
     * 标题栏背景颜色
     */
    protected int initTitleBackGroundColor() {
        return R.color.bg_titlebar;
    }

    private void initTitleView() {
        titlebar.setBt_left(initTitleLeftButton());
        titlebar.setBt_right(initTitleRightButton());
        titlebar.setBt_right2(initTitleRightButton2());
        titlebar.setTv_center(initTitleText());
    }

    protected abstract String initTitleCenterString();

    protected TextView initTitleText() {
        tv_center = new TextView(this);
        tv_center.setText(initTitleCenterString());
        tv_center.setTextColor(ContextCompat.getColor(mContext, initTitleTextColor()));
        tv_center.setGravity(Gravity.CENTER);
        // The dimension is converted to whole pixels and applied in pixel units, so it is not
        // scaled again as sp.
        tv_center.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_size_title));
        return tv_center;
    }

    /**
     * 标题文字颜色
     */
    protected int initTitleTextColor() {
        return android.R.color.white;
    }

    /**
     * 返回键是否黑色图标
     */
    protected boolean isBackButtonBlack() {
        return false;
    }

    protected View initTitleLeftButton() {
        bt_left = new ImageView(this);
        if (isBackButtonBlack()) {
            bt_left.setImageResource(R.drawable.detail_back_n);
        } else {
            bt_left.setImageResource(R.drawable.back_white_n);
        }
        bt_left.setScaleType(ImageView.ScaleType.CENTER);
        bt_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseActivityV2.this.finish();
            }
        });
        return bt_left;
    }

    protected abstract View initTitleRightButton();

    /**
     * Optional second right button; returns null unless a subclass overrides it.
     */
    protected View initTitleRightButton2() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // Only the back key is consumed. It finishes the activity directly, and every other key
        // goes to the default handling.
        switch (keyCode) {
            // 返回事件
            case KeyEvent.KEYCODE_BACK:
                finish();
                isConsumed = true;
                break;
        }
        if (isConsumed) {
            return isConsumed;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final CustomTitleBar getTitlebar() {
        return titlebar;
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
        // The catch keeps an unregister failure from stopping teardown, so the remove call and
        // super.onDestroy still run.
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(internalReceiver);
        } catch (Exception e) {
            LogUtils.e("unregisterReceiver exception");
        }
        AppApplication.remove(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ToastUtils.showMessage(this, "当前应用已经内存不足，请注意。。。");
    }

    /**
     * One receiver instance serves every call. A second call registers it again with the new
     * filter rather than replacing the first. A null array registers nothing.
     */
    protected final void registerReceiver(String[] actions) {
        if (actions == null)
            return;
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        if (internalReceiver == null) {
            internalReceiver = new InternalReceiver();
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(internalReceiver, intentFilter);
    }

    // 处理广播事件，业务代码全写在这个方法里
    protected void handleReceiver(Context context, Intent intent) {
    }

    @Override
    public final void showProgressDiloag() {
        // Relies on pd created in onCreate; the text is reset each time before showing.
        pd.setDialogText("加载中...");
        pd.show();
    }

    @Override
    public final void dismissProgressDialog() {
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    // 自定义广播注册器定义
    private class InternalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 特殊intent在这里过滤
            if (intent == null || intent.getAction() == null) {
                return;
            }
            handleReceiver(context, intent);
        }
    }

    /**
     * 设置点击监听
     */
    protected final void setOnClickListenter(int... resIds) {
        if (resIds != null) {
            // Every id must resolve in the current layout, since each looked-up view is
            // dereferenced in the View overload.
            View[] views = new View[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                views[i] = findViewById(resIds[i]);
            }
            setOnClickListenter(views);
        }
    }

    /**
     * 设置点击监听
     */
    protected final void setOnClickListenter(View... views) {
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                // Each view gets its own listener that forwards to onClick, so subclasses switch
                // on the view id there.
                views[i].setOnClickListener(new OnQxyClickListener() {
                    @Override
                    public void onQxyClick(View v) {
                        BaseActivityV2.this.onClick(v);
                    }
                });
            }
        }
    }

    protected void onClick(View v) {
    }

}
