/*
 * Runs a shake-to-win screen. While the fragment is resumed it binds to ShakeService, and the
 * service's listener callbacks push event info, the user's distance and shake events into the
 * views. A shake or icon tap only counts while the fragment is visible, in range and not already
 * shaking. It starts a worker thread that posts three timed messages to the handler for vibration,
 * sound and animation, then asks the presenter to submit the shake. The presenter answers through
 * the ShakeView methods, and freshLottery shows the result and clears isShaking. A timer
 * re-fetches the scrolling notice every two minutes while the fragment is on top.
 */
package com.pl.yongpai.shake.fragment;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrenia.yongpai.JobPart.widget.AutoScrollTextView;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.RewardDetail;
import com.obrenia.yongpai.shake.json.ShakeBaseMsg;
import com.obrenia.yongpai.shake.json.ShakeScroll;
import com.obrenia.yongpai.shake.presenter.ShakePresenter;
import com.obrenia.yongpai.shake.view.ShakeView;
import com.obrenia.yongpai.shake.widget.ShakeRewardDialog;
import com.obrenia.yongpai.utils.AnimationUtils;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.zhukun.Activity.settings.UserInfoSettingActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.base.utils.DensityUtils;
import com.pl.yongpai.shake.ShakeActivity;
import com.pl.yongpai.shake.ShakeService;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class ShakeFragment extends BaseFragment implements ShakeView, View.OnClickListener {

    @BindView(com.pl.base.R.id.icon)
    ImageView icon;
    @BindView(R.id.ll_up)
    LinearLayout fl_up;
    @BindView(R.id.rl_down)
    RelativeLayout bg_down;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_distance)
    TextView tv_distance;
    @BindView(R.id.ll_distance)
    LinearLayout ll_distance;
    @BindView(R.id.tv_remind)
    TextView tv_remind;
    @BindView(R.id.tv_introduction)
    TextView tv_introduction;
    @BindView(R.id.tv_Notic)
    AutoScrollTextView tv_Notic;

    private ShakePresenter presenter;
    private ShakeRewardDialog dialog;
    /**
     * Created in initSetting, which runs from onCreateView on the main thread. It receives the
     * three shake steps and the scroll-start message on that thread, so the worker thread and
     * presenter results never touch views directly.
     */
    private MyHalder hanlder;
    private SoundPool mSoundPool;
    private Vibrator mVibrator;
    /**
     * Sound id returned by SoundPool.load and replayed in the START_SHAKE step.
     */
    private int mWeiChatAudio;
    public static final int START_SHAKE = 1;
    public static final int AGAIN_SHAKE = 2;
    public static final int END_SHAKE = 3;
    /**
     * Kept apart from the three shake-step codes, which are also public, so the handler's switch
     * can tell a scroll request from a shake step.
     */
    private static final int START_SCROLL_TEXT = 100;
    private ShakeService.OnShakeListener shakeListener;
    private ShakeService shakeService;

    /**
     * True only between onResume and onPause, so the periodic timer fetches nothing while another
     * screen covers this one.
     */
    private boolean bTopFragment = false;
    /**
     * Range gate for shaking. freshDistance sets it true when inside range or when range is 0. A
     * location error or showError sets it false.
     */
    private boolean isShake = false;
    /**
     * Set when a shake sequence starts and cleared by freshLottery, or right away when there is no
     * event info. While set, further shakes and taps are ignored.
     */
    private boolean isShaking = false;

    private ShakeBaseMsg shakeInfo;
    Timer timer;
    /**
     * Runs on the Timer's own background thread, not the main thread, and calls the presenter from
     * there.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (bTopFragment && shakeInfo != null) {
                presenter.getScrollMsg(String.valueOf(shakeInfo.getId()));
            }
        }
    };

    /**
     * On connect it builds a listener bound to this service instance, registers it, requests the
     * event info and starts location if it is not already running.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof ShakeService.MyBinder) {
                // 通过binder实例获取ShakeService实例
                shakeService = ((ShakeService.MyBinder) service).getService();
                // OnShakeListener is an inner class of ShakeService, so it needs the service
                // instance as its outer object. requireNonNull throws here if getService returned
                // null.
                shakeListener = Objects.requireNonNull(shakeService).new OnShakeListener() {
                    @Override
                    public void onShake() {
                        shake();
                    }

                    @Override
                    public void freshInfo(ShakeBaseMsg shakeInfo) {
                        // A null result is ignored, so the last shown event info stays on screen.
                        if (null != shakeInfo) {
                            ShakeFragment.this.shakeInfo = shakeInfo;
                            showDataMessage();
                            presenter.getScrollMsg(String.valueOf(shakeInfo.getId()));
                        }
                    }

                    @Override
                    public void onLocation(double distance, double range) {
                        freshDistance(distance, range);
                    }

                    @Override
                    public void freshInfoError(String msg) {
                        ToastUtils.showMessage(activity, msg);
                    }

                    @Override
                    public void freshInfoNotExist() {
                        icon.setImageResource(R.drawable.stop_icon);
                        tv_status.setText("活动未开始");
                        ll_distance.setVisibility(View.INVISIBLE);
                        tv_remind.setVisibility(View.INVISIBLE);
                        tv_introduction.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLocationError() {
                        // Shaking stays disabled until a later location update reports a distance
                        // within range.
                        isShake = false;
                        tv_distance.setText("定位不可用");
                        tv_distance.setTextColor(Color.parseColor("#101010"));
                    }

                    @Override
                    public Activity getActivity() {
                        return activity;
                    }
                };
            }
            shakeService.setOnShakeListener(shakeListener);
            if (shakeService != null) {
                shakeService.getPartyInfo();
                if (!shakeService.isLocationStarted())
                    shakeService.startLocation();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the listener stops further callbacks into this fragment once the service
            // process is gone.
            if (shakeService != null) {
                shakeService.setOnShakeListener(null);
                shakeService = null;
                shakeListener = null;
            }
        }
    };

    /**
     * 发送信号
     */
    private void shake() {
        // All three gates are needed: the fragment is visible, the user is in range (isShake), and
        // no earlier sequence is still waiting for its result (isShaking).
        if (isFragmentVisible() && isShake && !isShaking) {
            isShaking = true;
            // The sleeps run on a separate thread so the main thread stays free to play the
            // animation the messages trigger.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Timeline: START at 0 ms, AGAIN at about 500 ms, END at about 1000 ms.
                        // Only after END is the shake sent to the server.
                        hanlder.obtainMessage(START_SHAKE).sendToTarget();
                        Thread.sleep(500);
                        hanlder.obtainMessage(AGAIN_SHAKE).sendToTarget();
                        Thread.sleep(500);
                        hanlder.obtainMessage(END_SHAKE).sendToTarget();
                        // Without event info there is nothing to submit, so the flag is cleared
                        // here. Otherwise it stays set until freshLottery handles the presenter's
                        // answer.
                        if (shakeInfo != null) {
                            presenter.shake(String.valueOf(shakeInfo.getId()));
                        } else {
                            isShaking = false;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With no container the fragment shows no view. In that case none of the setup in
        // initSetting runs.
        if (container == null) {
            return null;
        }
        // The root view is inflated once and reused. Binding, presenter creation and initSetting
        // happen only on the first call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.activity_shake, container, false);
            ButterKnife.bind(this, mRootView);
            presenter = new ShakePresenter(activity, this);
            initSetting();
        }
        // A view can have only one parent, so a reused root still attached to an old container
        // must be detached before it is returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Location runs only while the fragment is visible: it is started when shown if not
        // already running, and stopped when hidden.
        if (isVisible) {
            if (activity instanceof ShakeActivity) {
                ((ShakeActivity) activity).getTitle_bar().setCenterText("摇一摇");
            }
            if (shakeService != null && !shakeService.isLocationStarted()) {
                shakeService.startLocation();
            }
        } else {
            if (shakeService != null)
                shakeService.stopLocation();
        }
    }

    @Override
    public void onHttpInterruptNetworkError() {
        ToastUtils.showMessage(activity, R.string.toast_error_network);
    }

    private class MyHalder extends Handler {
        private WeakReference<ShakeFragment> mReference;
        private ShakeFragment mActivity;

        /**
         * 摇动开始前ll_distance的可见状态，摇动结束时恢复
         */
        int ll_distance_visiable;

        public MyHalder(ShakeFragment fragment) {
            mReference = new WeakReference<ShakeFragment>(fragment);
            if (mReference != null) {
                mActivity = mReference.get();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are dropped when the fragment is not visible. A step posted while hidden is
            // therefore lost, not delayed.
            if (mActivity == null || !mActivity.isFragmentVisible()) {
                return;
            }
            switch (msg.what) {
                case START_SHAKE:
                    // A reward dialog left from the previous shake is closed before the new one
                    // starts.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    mVibrator.vibrate(300);
                    // Plays the loaded sound at full left and right volume, priority 0, no loop
                    // and normal rate.
                    mSoundPool.play(mWeiChatAudio, 1, 1, 0, 0, 1);

                    // Saves the current visibility so END_SHAKE can restore it. showDataMessage
                    // may have hidden the distance row, and restoring it as VISIBLE would undo
                    // that.
                    ll_distance_visiable = ll_distance.getVisibility();
                    ll_distance.setVisibility(View.INVISIBLE);
                    tv_introduction.setVisibility(View.INVISIBLE);
                    // The start step slides the panels with up=false. END_SHAKE reverses this with
                    // up=true.
                    startAnimation(false);
                    break;
                case AGAIN_SHAKE:
                    mVibrator.vibrate(300);
                    break;
                case END_SHAKE:
                    startAnimation(true);
                    ll_distance.setVisibility(ll_distance_visiable);
                    tv_introduction.setVisibility(View.VISIBLE);
                    break;
                case START_SCROLL_TEXT:
                    startScroll();
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 对SoundPool,Vibrator等进行初始化设置
     */
    private void initSetting() {
        timer = new Timer();
        // Delay 0 and period 1000 * 120 = 120000 ms, i.e. every two minutes. The first run fires
        // at once, usually before onResume sets bTopFragment, so it fetches nothing.
        timer.schedule(timerTask, 0, 1000 * 120);
        hanlder = new MyHalder(this);
        // Room for one stream at a time, on the system audio stream.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        mWeiChatAudio = mSoundPool.load(activity, R.raw.weichat_audio, 1);
        mVibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
    }

    /**
     * 开始执行动画
     *
     * @param up 是否向上
     */
    private void startAnimation(boolean up) {
        // The first animation comes from the list built with 0.6f, the second from the list built
        // with 1.0f. fl_up and icon share animation0 so they move together.
        TranslateAnimation animation0 = (TranslateAnimation) AnimationUtils.initAnimation(up, 0.6f).get(0);
        TranslateAnimation animation1 = (TranslateAnimation) AnimationUtils.initAnimation(up, 1.0f).get(1);
        fl_up.startAnimation(animation0);
        icon.startAnimation(animation0);
        bg_down.startAnimation(animation1);
    }

    @Override
    public void onPause() {
        super.onPause();
        bTopFragment = false;
        activity.unbindService(conn);
        if (shakeService != null) {
            shakeService.stopLocation();
            shakeService.setOnShakeListener(null);
            shakeService = null;
            shakeListener = null;
        }
    }

    /**
     * 显示活动信息
     */
    private void showDataMessage() {
        if (shakeInfo != null) {
            presenter.getScrollMsg(String.valueOf(shakeInfo.getId()));
            // A distance of 0 hides the distance row and the reminder. For example, 500 shows
            // "500米范围内参加活动".
            int distance = shakeInfo.getDistance();
            // Status values other than 0, 1 and 2 leave the views as they were.
            switch (shakeInfo.getStatus()) {
                case 0://未开始
                    icon.setImageResource(R.drawable.stop_icon);
                    tv_status.setText("活动未开始");
                    tv_remind.setVisibility(View.VISIBLE);
                    ll_distance.setVisibility(View.VISIBLE);
                    if (distance == 0) {
                        ll_distance.setVisibility(View.INVISIBLE);
                        tv_remind.setVisibility(View.INVISIBLE);
                    } else {
                        ll_distance.setVisibility(View.VISIBLE);
                        tv_remind.setVisibility(View.VISIBLE);
                        tv_remind.setText(distance + "米范围内参加活动");
                    }
                    break;
                case 1://正在进行
                    icon.setImageResource(R.drawable.yaoyiyao_icon);
                    tv_status.setText("活动进行中");
                    tv_remind.setVisibility(View.VISIBLE);
                    ll_distance.setVisibility(View.VISIBLE);
                    if (distance == 0) {
                        ll_distance.setVisibility(View.INVISIBLE);
                        tv_remind.setVisibility(View.INVISIBLE);
                    } else {
                        ll_distance.setVisibility(View.VISIBLE);
                        tv_remind.setVisibility(View.VISIBLE);
                        tv_remind.setText(distance + "米范围内参加活动");
                    }

                    break;
                case 2://已结束
                    icon.setImageResource(R.drawable.stop_icon);
                    tv_status.setText("活动已结束");
                    tv_remind.setVisibility(View.INVISIBLE);
                    ll_distance.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * 刷新与活动点的距离显示
     *
     * @param myDistance 与活动点的距离
     * @param range      摇一摇的有效距离
     */
    private void freshDistance(double myDistance, double range) {
        // A range of 0 enables shaking without updating the distance text. Example: distance
        // 1500.8 with range 1000 gives isShake false and shows m2km(1500) in red, because the cast
        // truncates.
        if (0.0 == range) {
            isShake = true;
        } else if (myDistance > range) {
            isShake = false;
            tv_distance.setText(DensityUtils.m2km((int) myDistance));
            tv_distance.setTextColor(getResources().getColor(R.color.red));
        } else {
            isShake = true;
            tv_distance.setText(DensityUtils.m2km((int) myDistance));
            tv_distance.setTextColor(Color.parseColor("#4eb700"));
        }
    }

    @Override
    public void showError(String msg) {
        // Any presenter error shows the ended state and blocks shaking until a later distance
        // update sets isShake again.
        isShake = false;
        icon.setImageResource(R.drawable.stop_icon);
        tv_status.setText("活动已结束");
        tv_remind.setVisibility(View.INVISIBLE);
        ll_distance.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showScrollMsg(List<ShakeScroll> data) {
        if (data != null) {
            // Each entry with a non-empty nickname adds "title nickname   ", and entries without a
            // nickname are skipped. If none qualify, the notice text and its scrolling stay
            // unchanged.
            StringBuffer sb = new StringBuffer();
            for (ShakeScroll item : data) {
                if (!StringUtils.isEmpty(item.getNickname())) {
                    sb.append(item.getTitle() + " ");
                    sb.append(item.getNickname() + "   ");
                }
            }
            if (!StringUtils.isEmpty(sb.toString())) {
                tv_Notic.setText(sb);
                // Routed through the handler so startScroll always runs on the main thread. The
                // timer callback can reach this method from a background thread.
                hanlder.sendEmptyMessage(START_SCROLL_TEXT);
            }
        }
    }

    @Override
    public void freshLottery(BaseJson<RewardDetail> data) {
        // Dispatch on the server's error code: 0 shows the reward, and 3004 shows the dialog with
        // no reward data. 2000 and 2002 clear the login flag and open login, 2001 shows a toast,
        // and 2003 to 2007 open profile setup. Every branch clears isShaking so the next shake can
        // go through.
        switch (data.getError()) {
            case 0:
                dialog = new ShakeRewardDialog(activity, R.style.JiangPingInfoDialog, data.getData());
                // A dialog cannot be shown on a finishing activity, so it is only created, not
                // shown, in that case.
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                break;
            case 3004:
                dialog = new ShakeRewardDialog(activity, R.style.JiangPingInfoDialog, null);
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                break;
            case 2002:
            case 2000:
                SpUtils.getInstance(activity).put("isLogined", false);
                ToastUtils.showMessage(activity, "登录状态失效，请重新登录");
                startActivity(new Intent(activity, MyUserLoginActivity.class));
                isShaking = false;
                return;
            case 2001:
                ToastUtils.showMessage(activity, data.getErrormsg());
                isShaking = false;
                return;
            case 2003://请先完善用户信息
            case 2004://请先完善用户信息
            case 2005://请先完善用户信息
            case 2006://请先完善用户信息
            case 2007://请先完善用户信息
                startActivity(new Intent(activity, UserInfoSettingActivity.class));
                ToastUtils.showMessage(activity, "请先完善用户信息");
                isShaking = false;
                return;
            case 3001:
            case 3000:
            case 3002:
            // After the toast this group falls through to the shared reset below the switch.
            case 2008:
                ToastUtils.showMessage(activity, data.getErrormsg());
                break;
            default:
                ToastUtils.showMessage(activity, data.getErrormsg());
                isShaking = false;
                return;
        }
        isShaking = false;
    }

    /**
     * ButterKnife wires these two ids to this method through debounced listeners in the generated
     * binding.
     */
    @OnClick({com.pl.base.R.id.icon, R.id.tv_introduction})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.pl.base.R.id.icon:
                shake();
                break;
            case R.id.tv_introduction:
                // Taps are ignored until event info has arrived, since the page link needs the
                // event id.
                if (shakeInfo != null) {
                    String url = "http://api.example/qxn_news_vue/webView/index.html#/shakeReward?rewardId="
                            + shakeInfo.getId();
                    CommonWebViewActivity.startActivity(activity, url, shakeInfo.getTitle(), "", true);
                }
                break;
        }
    }

    /**
     * 控制字幕滚动
     */
    private void startScroll() {
        // Re-initialised with the window manager and a color on every new notice text before
        // scrolling restarts.
        tv_Notic.init(activity.getWindowManager(), 0xffea5a1e);
        tv_Notic.startScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An open reward dialog is dismissed so it does not outlive the fragment's activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            // If onCreateView returned early for lack of a container, timer is null. The cancel
            // then throws and is caught here, and the same case is why mSoundPool is null-checked.
            timer.cancel();

        } catch (Exception e) {
            e.printStackTrace();
        }
        timerTask = null;
        timer = null;
        if (mSoundPool != null) {
            mSoundPool.release();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        bTopFragment = true;
        // Called on every resume and paired with the unbind in onPause. BIND_AUTO_CREATE starts
        // the service if it is not running.
        activity.bindService(new Intent(activity, ShakeService.class), conn, Service.BIND_AUTO_CREATE);
    }
}
