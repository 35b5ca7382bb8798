/*
 * Shows the learning account page: a sign-in header when no student is bound, or the bound
 * student's details, score and a bottom bar when one is. A student counts as bound when the stored
 * student id is non-empty, and freshViewByLoginStatus switches the headers and bar on that test.
 * When a student is bound, user info is requested at view creation, on becoming visible, and on
 * resume while visible. freshUserInfo shows the details, caches them in preferences for the first
 * display and posts the score. Logout shows a loading dialog and asks the presenter to unbind;
 * unbindSccess, and unbindError for one result code, clear the stored student data.
 */
package com.pl.yongpai.edu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrenia.yongpai.eventbus.EDUScoreFreshEvent;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.base.utils.SpUtils;
import com.pl.yongpai.edu.activity.EDUBindActivity;
import com.pl.yongpai.edu.activity.EDUFavoriteActivity;
import com.pl.yongpai.edu.activity.EDUReportActivity;
import com.pl.yongpai.edu.bean.EDUUser;
import com.pl.yongpai.edu.prestener.EDUUserFragmentPrestener;
import com.pl.yongpai.edu.view.EDUUserFragmentView;

import org.greenrobot.eventbus.EventBus;

public class EDUUserFragment extends BaseFragment implements EDUUserFragmentView
{
    private EDUUserFragmentPrestener prestener;
    /**
     * Fields bound by ButterKnife are package-private so that the generated binding class can
     * assign them.
     */
    @BindView(R.id.rl_header_unlogin)
    RelativeLayout rl_header_unlogin;
    @BindView(R.id.ll_header_login)
    LinearLayout ll_header_login;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_user_school)
    TextView tv_user_school;
    @BindView(R.id.tv_user_institute)
    TextView tv_user_institute;
    @BindView(R.id.tv_user_card)
    TextView tv_user_card;
    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.tv_logout)
    TextView tv_logout;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    private LoadingDialog pd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        if (container == null)
            return null;

        // Binding, presenter, dialog and initView run once per kept root view; later calls only
        // detach it from its old parent and return it.
        if (mRootView == null)
        {
            mRootView = inflater.inflate(R.layout.edu_fragment_user, container, false);
            ButterKnife.bind(this, mRootView);
            prestener = new EDUUserFragmentPrestener(activity, this);
            pd = new LoadingDialog(activity);
            initView();
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null)
        {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView()
    {
        freshViewByLoginStatus();

        // Details are requested only for a bound student; otherwise the sign-in header stays.
        if (isEduLogin())
            prestener.getUserInfo();
    }

    @Override
    public void showNetWorkError()
    {
        ToastUtils.showMessage(activity, R.string.toast_error_network);
    }

    @Override
    public void freshUserInfo(EDUUser eduUser)
    {
        tv_user_name.setText(eduUser.getName());
        tv_user_school.setText(eduUser.getSchoolName());
        tv_user_institute.setText(eduUser.getCollegeName());
        tv_user_card.setText(eduUser.getCardNo());
        tv_score.setText("学时：" + eduUser.getScore());
        // These cached values are what onFragmentFirstVisible shows, so the last known details
        // appear before a request returns.
        SpUtils.put(activity, "edu_student_username", eduUser.getName());
        SpUtils.put(activity, "edu_student_school", eduUser.getSchoolName());
        SpUtils.put(activity, "edu_student_institute", eduUser.getCollegeName());
        SpUtils.put(activity, "edu_student_card", eduUser.getCardNo());
        // Posted on the default EventBus so that subscribers receive the new score.
        EventBus.getDefault().post(new EDUScoreFreshEvent(eduUser.getScore()));
        // Called after the fields are filled, so the details header is shown if it was hidden.
        freshViewByLoginStatus();
    }

    @Override
    protected void onFragmentFirstVisible()
    {
        super.onFragmentFirstVisible();
        // Shows the details cached by freshUserInfo, with null as the default for keys not yet
        // written.
        tv_user_name.setText(SpUtils.get(activity, "edu_student_username", null));
        tv_user_school.setText(SpUtils.get(activity, "edu_student_school", null));
        tv_user_institute.setText(SpUtils.get(activity, "edu_student_institute", null));
        tv_user_card.setText(SpUtils.get(activity, "edu_student_card", null));
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible)
    {
        super.onFragmentVisibleChange(isVisible);
        // Refreshes the details each time the fragment comes back into view, but only for a bound
        // student.
        if (isVisible && isEduLogin())
            prestener.getUserInfo();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Guarded by visibility so that a fragment resumed while hidden makes no request.
        if (isFragmentVisible() && isEduLogin())
            prestener.getUserInfo();
    }

    @Override
    public void freshUserInfoError(String msg)
    {
        ToastUtils.showMessage(activity, msg);
    }


    @Override
    public void unbindSccess()
    {
        // The dialog was shown by the logout click and is dismissed before the toast.
        if (pd.isShowing())
            pd.dismiss();
        ToastUtils.showMessage(activity, "解绑成功");
        // Clearing the id makes isEduLogin false, so freshViewByLoginStatus shows the sign-in
        // header.
        SpUtils.put(activity, "edu_student_id", null);
        clearUserInfo();
        freshViewByLoginStatus();
        // A score of 0 is posted so that score subscribers reset.
        EventBus.getDefault().post(new EDUScoreFreshEvent(0.0F));
    }

    @Override
    public void unbindError(int resultCode, String msg)
    {

        // Every failure dismisses the dialog and shows the message it received.
        if (pd.isShowing())
            pd.dismiss();
        ToastUtils.showMessage(activity, msg);

        // already unbound on the server side
        if (resultCode == 4006)
        {
            // Local state is cleared as on success, but no zero score is posted.
            SpUtils.put(activity, "edu_student_id", null);
            clearUserInfo();
            freshViewByLoginStatus();
        }
    }

    /**
     * Empties the texts, sets the score label to 0, removes the id and the four cached fields,
     * then switches the headers.
     */
    private void clearUserInfo()
    {
        tv_user_name.setText(null);
        tv_user_school.setText(null);
        tv_user_institute.setText(null);
        tv_user_card.setText(null);
        tv_score.setText("学时：0");
        SpUtils.put(activity, "edu_student_id", null);
        SpUtils.put(activity, "edu_student_username", null);
        SpUtils.put(activity, "edu_student_school", null);
        SpUtils.put(activity, "edu_student_institute", null);
        SpUtils.put(activity, "edu_student_card", null);
        freshViewByLoginStatus();
    }

    @Override
    public void onHttpInterruptNetworkError()
    {
        ToastUtils.showMessage(activity, R.string.toast_error_network);
    }

    /**
     * One handler serves the four clickable views, wired up by the generated binding class.
     */
    @OnClick({R.id.iv_header_unlogin, R.id.tv_history, R.id.rl_favorite, R.id.tv_logout})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_header_unlogin:
                EDUBindActivity.start(activity);
                break;
            case R.id.tv_history:
                EDUReportActivity.start(getContext());
                break;
            case R.id.rl_favorite:
                EDUFavoriteActivity.start(activity);
                break;
            case R.id.tv_logout:
                // The loading dialog stays up until unbindSccess or unbindError dismisses it.
                pd.show();
                prestener.unbind();
                break;
        }

    }

    /**
     * Bound: the details header and bottom bar show and the sign-in header is gone. Unbound: the
     * reverse.
     */
    private void freshViewByLoginStatus()
    {
        if (isEduLogin())
        {
            rl_header_unlogin.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            ll_header_login.setVisibility(View.VISIBLE);
        } else
        {
            rl_header_unlogin.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
            ll_header_login.setVisibility(View.GONE);
        }
    }

    /**
     * A null and an empty stored id both count as not bound.
     */
    private boolean isEduLogin()
    {
        return !TextUtils.isEmpty(SpUtils.get(activity, "edu_student_id", null));
    }
}
