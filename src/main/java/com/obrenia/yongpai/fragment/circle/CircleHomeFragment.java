/*
 * Hosts the circle section. On resume it fetches the circle columns, then builds a PagerFragment
 * with one tab per column and places it into its own LinearLayout container. hasLoad gates the
 * request: a failed or closed request is retried on the next onResume, while a successful one is
 * not repeated. Activity results are forwarded to the pager once it exists.
 */
package com.obrenia.yongpai.fragment.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrenia.yongpai.bean.interact.CircleBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.gbxx.PagerFragment;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.pailian.qianxinan.R;
import com.pl.yongpai.user.fragment.BaoliaoListFragment;

import java.util.ArrayList;
import java.util.List;

public class CircleHomeFragment extends BaseFragment {
    public static String TAG = "CircleHomeFragment";
    private PagerFragment pagerFragment;
    private FragmentManager fm;
    /**
     * 是否已经加载过数据
     */
    private boolean hasLoad = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is created in code with id R.id.container, which the replace transaction
        // in addFragment targets.
        LinearLayout ret = new LinearLayout(getActivity());
        ret.setId(R.id.container);
        return ret;
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void refreshData() {
        // onResume calls this every time, so the guard keeps a successful load from repeating;
        // while hasLoad is false, each resume shows the dialog and sends the request again.
        if (!hasLoad) {
            pd.show();
            doRequestCircleColumn();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    public void addFragment(List<CircleBean> data) {
        List<String> radioTexts = new ArrayList<>();
        List<String> fragmentClass = new ArrayList<>();
        List<String> tabTitles = new ArrayList<>();
        List<Bundle> fragmentArgs = new ArrayList<>();
        // The four lists are filled together and null beans are skipped entirely, so index i of
        // each array describes the same tab.
        for (int i = 0, n = data.size(); i < n; i++) {
            CircleBean bean = data.get(i);
            if (bean != null) {
                radioTexts.add(bean.getName());
                // Columns with is_rebellion equal to 1 use the imported BaoliaoListFragment with
                // the title 我要报料. Every other value uses CircleListFragment with 发帖.
                if (bean.getIs_rebellion() == 1) {
                    tabTitles.add("我要报料");
                    fragmentClass.add(BaoliaoListFragment.class.getName());
                } else {
                    tabTitles.add("发帖");
                    fragmentClass.add(CircleListFragment.class.getName());
                }
                Bundle bundle = new Bundle();
                // Each tab fragment receives its column id as a string under circleId.
                bundle.putString("circleId", String.valueOf(bean.getId()));
                fragmentArgs.add(bundle);
            }
        }
        PagerFragment.Style style = new PagerFragment.Style();
        style.res_bg = com.ht.expandtabview.R.color.white;
        style.res_titlebar_bg = com.ht.expandtabview.R.color.white;
        style.res_rg_bg = R.drawable.bg_tab_blue;
        style.res_rb_textcolor = R.color.text_tab_item_selector;
        style.isHidden_iv_left = true;
        style.res_tv_right_text = "发帖";
        style.res_right_textcolor = R.color.circle_push_text;
        style.isShow_tv_right = true;
        style.rg_padding = 1;
        // The arrays are passed in the order they were built, so the radio texts, fragment
        // classes, titles and arguments stay aligned.
        pagerFragment = PagerFragment.getInstance(
                radioTexts.toArray(new String[radioTexts.size()]),
                fragmentClass.toArray(new String[fragmentClass.size()]),
                tabTitles.toArray(new String[tabTitles.size()]), 0, style,
                fragmentArgs.toArray(new Bundle[fragmentArgs.size()]));
        // The child fragment manager ties the pager to this fragment, and replace swaps out any
        // pager added by an earlier load.
        fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, pagerFragment);
        ft.commit();
    }

    /**
     * 网络请求。获取圈子分类
     */
    private void doRequestCircleColumn() {
        InvokeRequest<CircleColumnJson> doRequest = new InvokeRequest<>(
                new InvokeRequestListener() {

                    @Override
                    public void onFinished(boolean result, BaseJson baseJson) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        // The cast to CircleColumnJson relies on the response class passed to send
                        // below.
                        CircleColumnJson jsonBean = (CircleColumnJson) baseJson;
                        if (result) {
                            List<CircleBean> data = jsonBean.getData();
                            addFragment(data);
                            // hasLoad is set only after addFragment returns, so later calls to
                            // refreshData skip the request. A failed result leaves it false so the
                            // next resume retries.
                            hasLoad = true;
                        } else {
                            hasLoad = false;
                        }
                    }

                    @Override
                    public void onClosePress() {
                        // Closing the request also leaves hasLoad false, so the next resume
                        // requests again.
                        hasLoad = false;
                    }
                });
        // No extra parameters are sent, and the response is parsed as CircleColumnJson.
        doRequest.send(hu, "http://api.example/news/api/qianxinan/circle_column", null,
                CircleColumnJson.class);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before the first successful load there is no pager, so the result is handled only by the
        // superclass.
        if (pagerFragment != null) {
            pagerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
