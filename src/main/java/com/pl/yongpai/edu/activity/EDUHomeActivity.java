/*
 * Hosts a two-tab screen, learning and user, whose fragments are created on first selection and
 * afterwards only shown or hidden inside one container. A presenter created in onCreate checks the
 * binding and fetches the score, then calls back through the view interface. notBind and exit
 * close the loading dialog shown at start, and freshUserScore drives a badge on the user tab. The
 * same badge also follows score events from the default EventBus, which the activity joins in
 * onCreate and leaves in onDestroy.
 */
package com.pl.yongpai.edu.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.eventbus.EDUScoreFreshEvent;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseActivity;
import com.pl.base.utils.DensityUtils;
import com.pl.base.utils.SpUtils;
import com.pl.yongpai.edu.fragment.EDULearnFragment;
import com.pl.yongpai.edu.fragment.EDUUserFragment;
import com.pl.yongpai.edu.prestener.EDUHomeActivityPrestener;
import com.pl.yongpai.edu.view.EDUHomeActivityView;
import com.pl.yongpai.widget.CustomTitleBar;
import com.plian.bottom_navigation_bar.BottomNavigationBar;
import com.plian.bottom_navigation_bar.BottomNavigationItem;
import com.plian.bottom_navigation_bar.TextBadgeItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EDUHomeActivity extends BaseActivity implements EDUHomeActivityView, BottomNavigationBar.OnTabSelectedListener {

  @BindView(R.id.title_bar)
  CustomTitleBar title_bar;
  @BindView(R.id.bottom_navigation_bar)
  BottomNavigationBar bottom_navigation_bar;

  private ImageView bt_left;

  private LoadingDialog pd;
  private EDUHomeActivityPrestener prestener;

  private Dialog dialog;

  /**
   * Every fragment added to the container so far; hideFragment hides each one before a tab shows
   * its own.
   */
  private List<Fragment> list;
  private EDULearnFragment stuFragment;
  private EDUUserFragment userFragment;

  private TextBadgeItem badgeItem;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.edu_activity_home);
    ButterKnife.bind(this);
    EventBus.getDefault().register(this);
    prestener = new EDUHomeActivityPrestener(this, this);
    list = new ArrayList<>();
    // After recreation the fragment manager restores the fragments, so they are found again by the
    // tags used when adding them; otherwise onTabSelected would add a second copy.
    if (savedInstanceState != null) {
      stuFragment = (EDULearnFragment) getSupportFragmentManager().findFragmentByTag("edu_learn");
      userFragment = (EDUUserFragment) getSupportFragmentManager().findFragmentByTag("edu_user");
      if (stuFragment != null) {
        list.add(stuFragment);
      }
      if (userFragment != null) {
        list.add(userFragment);
      }
    }
    initTitleBar();
    initView();
    // The loading dialog stays up until the presenter calls notBind or exit, both of which dismiss
    // it.
    pd = new LoadingDialog(this);
    pd.setDialogText("正在加载...");
    pd.show();
    prestener.bind();
  }

  /**
   * Getter
   */
  public CustomTitleBar getTitle_bar() {
    return title_bar;
  }

  /**
   * Private
   */
  private void initTitleBar() {
    // 10dp converted to pixels for this screen, applied to all four sides of the back button.
    int padding = DensityUtils.dp2px(this, 10.0F);
    title_bar.setCenterText("思政大课堂");
    title_bar.getTv_center().setTextColor(ContextCompat.getColor(this, R.color.bg));
    title_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.edu_main_bg));

    bt_left = new ImageView(this);
    bt_left.setPadding(padding, padding, padding, padding);
    bt_left.setImageResource(R.drawable.back_white);
    bt_left.setScaleType(ImageView.ScaleType.CENTER);
    bt_left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    title_bar.setBt_left(bt_left);
  }

  private void initView() {
    bottom_navigation_bar.setMode(BottomNavigationBar.MODE_DEFAULT);
    bottom_navigation_bar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

    badgeItem = new TextBadgeItem();
    badgeItem.setGravity(Gravity.RIGHT | Gravity.TOP);
    bottom_navigation_bar.addItem(new BottomNavigationItem(R.drawable.edu_nor_home, "学习")
                    .setActiveColorResource(R.color.edu_main_bg))
            .addItem(new BottomNavigationItem(R.drawable.edu_nor_user, "我")
                    .setActiveColorResource(R.color.edu_main_bg)
                    .setBadgeItem(badgeItem))
            .initialise();
    bottom_navigation_bar.hide(false);
    badgeItem.hide();
    // Shows the learning tab at start by calling the handler directly; the listener is attached on
    // the next step.
    onTabSelected(0);

    bottom_navigation_bar.setTabSelectedListener(this);
  }

  /**
   * OnTabSelectedListener
   */
  @Override
  public void onTabSelected(int position) {
    // Each selection hides all known fragments in one transaction, then adds the tab's fragment
    // the first time or shows the existing one, so only that one is visible after commit.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    hideFragment(transaction);

    // Positions other than 0 and 1 match no case but still commit the hide-all transaction,
    // leaving the container showing nothing.
    switch (position) {
      case 0:
        title_bar.setCenterText("思政大课堂");
        title_bar.getTv_center().setTextColor(ContextCompat.getColor(this, R.color.bg));
        title_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.edu_main_bg));
        bt_left.setImageResource(R.drawable.back_white);
        // Created on first visit and tagged so onCreate can recover it after recreation.
        if (stuFragment == null) {
          stuFragment = new EDULearnFragment();
          transaction.add(R.id.container, stuFragment, "edu_learn");
          list.add(stuFragment);
        } else {
          transaction.show(stuFragment);
        }
        break;
      case 1:
        // The user tab gets a white bar with green title text and a green back arrow, the reverse
        // of the learning tab's colors.
        title_bar.setCenterText("我");
        title_bar.getTv_center().setTextColor(ContextCompat.getColor(this, R.color.edu_main_bg));
        title_bar.setBackgroundColor(ContextCompat.getColor(this, com.ht.expandtabview.R.color.white));
        bt_left.setImageResource(R.drawable.back_green);
        if (userFragment == null) {
          userFragment = new EDUUserFragment();
          transaction.add(R.id.container, userFragment, "edu_user");
          list.add(userFragment);
        } else {
          transaction.show(userFragment);
        }
        break;
    }
    transaction.commit();
  }

  @Override
  public void onTabUnselected(int position) {

  }

  @Override
  public void onTabReselected(int position) {

  }

  /**
   * Public
   */
  public void hideFragment(FragmentTransaction transaction) {
    for (Fragment fragment : list) {
      transaction.hide(fragment);
    }
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, EDUHomeActivity.class);
    // Lets the call work from a context that is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Override
   */
  @Override
  protected void onResume() {
    super.onResume();
    // Only a stored non-empty student id triggers a score request; without one the badge is
    // hidden.
    if (!TextUtils.isEmpty(SpUtils.get(this, "edu_student_id", ""))) {
      prestener.getUserScore();
    } else {
      badgeItem.hide();
    }
  }

  /**
   * EDUHomeActivityView
   */
  @Override
  public void freshUserScore(float score) {
    // String.valueOf on a float keeps a decimal part, so a score of 5 appears as 5.0 and 2.5 as
    // 2.5; zero or negative hides the badge.
    if (score > 0) {
      badgeItem.setGravity(Gravity.RIGHT | Gravity.TOP);
      badgeItem.show();
      badgeItem.setText(String.valueOf(score));
    } else {
      badgeItem.hide();
    }
  }

  @Override
  public void freshUserScoreError(String error) {

  }

  @Override
  public void showNetWorkError() {

  }

  @Override
  public void notBind(int stats, String msg) {
    if (pd.isShowing()) {
      pd.dismiss();
    }
    // Only status 4001 leads to the bind prompt; any other status just shows the message as a
    // toast.
    if (stats != 4001) {
      ToastUtils.showMessage(this, msg);
      return;
    }

    // Clearing the stored id means later onResume calls hide the badge instead of requesting a
    // score.
    SpUtils.put(this, "edu_student_id", "");
    // The prompt offers closing, an explanation page in a web view, and the bind screen, which
    // dismisses the prompt before starting.
    dialog = new Dialog(this, R.style.WhkDialog);
    dialog.setContentView(R.layout.dialog_edu_login);
    dialog.findViewById(R.id.tv_close).setOnClickListener(v -> dialog.dismiss());
    dialog.findViewById(R.id.tv_explain).setOnClickListener(v -> turnToHelp());
    dialog.findViewById(R.id.tv_login).setOnClickListener(v -> turnToBind());
    dialog.show();
  }

  private void turnToBind() {
    if (dialog != null) {
      dialog.dismiss();
    }
    startActivity(new Intent(this, EDUBindActivity.class));
  }

  private void turnToHelp() {
    CommonWebViewActivity.startActivity(this,
            "http://news.example/news_vue/webView/index.html#/educationInstruction",
            "思政大课堂说明", "");
  }

  @Override
  public void exit() {
    if (pd.isShowing()) {
      pd.dismiss();
    }
  }

  /**
   * EventBus
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void notifyScorer(EDUScoreFreshEvent event) {
    // Same badge rule as freshUserScore, but the gravity is not set again.
    if (event.getScore() > 0) {
      badgeItem.show();
      badgeItem.setText(String.valueOf(event.getScore()));
    } else {
      badgeItem.hide();
    }
  }

  /**
   * OnDestroy
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Matches the register call in onCreate so score events stop reaching a destroyed activity.
    EventBus.getDefault().unregister(this);
  }
}
