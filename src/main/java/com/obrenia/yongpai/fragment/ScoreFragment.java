/*
 * Shows the user's points balance and a grid of points-related menu entries. On each resume it
 * checks the stored login flag. If it is set, it posts the user id and token to the points
 * endpoint and fills the balance and today's-points views; otherwise it shows a login prompt. It
 * also requests the menu config, sending the last-modification marker the server returned, and
 * replaces the grid's backing list with the result. Grid taps go by tag to a native screen, or
 * open the item's URL in a web view when there is no tag; a points response code of 300 clears the
 * login flag and starts login for a result.
 */
package com.obrenia.yongpai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.score.orders.OrdersMainActivity;
import com.obrenia.yongpai.activity.score.shopzone.ShopzoneMainActivity;
import com.obrenia.yongpai.activity.shouhuoaddress.AddressManagerActivity;
import com.obrenia.yongpai.adapter.score.ScoreAdapter;
import com.obrenia.yongpai.bean.score.ScoreMenuBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.readnewspaper.TatolScoreJson;
import com.obrenia.yongpai.beanJson.score.ScoreMenuJson;
import com.obrenia.yongpai.fansd.activity.ChouJiangListActivity;
import com.obrenia.yongpai.fansd.activity.JiFenDetailActivity;
import com.obrenia.yongpai.fansd.activity.JiFenGuiZheActivity;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.invitation.YQActivity;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.whk.activity.WhkShopMallActivity;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ScoreFragment extends BaseFragment {

    @ViewInject(R.id.score_listview)
    private GridView gridView;
    @ViewInject(R.id.score_totalscore)
    private FrameLayout score_totalscore;
    @ViewInject(R.id.score_total_score)
    private TextView total_score;
    @ViewInject(R.id.score_jiri_score)
    private TextView score_jiri_score;
    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    @ViewInject(R.id.tv_score_guize)
    private TextView tv_score_guize;
    @ViewInject(R.id.jf_hongbao)
    private FrameLayout jf_hongbao;
    @ViewInject(R.id.tv_shouhuo_address)
    private TextView tv_shouhuo_address;
    private ScoreAdapter adapter;
    private String lastModify;
    private int[] arr_img = {R.drawable.jf_choujiang, R.drawable.jf_shangcheng};
    private String[] arr_str = {"积分抽奖", "积分商城"};
    private String[] arr_sm = {"豪华大礼抽不停", "惊喜优惠收好礼"};
    /**
     * This is the one list the adapter reads; loadData changes it in place, so the adapter sees
     * new items without being rebuilt.
     */
    private List<ScoreMenuBean> mitems = new ArrayList<ScoreMenuBean>();

    @Override
    public void refreshView() {

    }

    @Override
    public void refreshData() {
        // Login state comes from the shared preferences under "isLogined"; the user id and token
        // default to empty strings when absent.
        if (sp.getBoolean("isLogined", false)) {
            freshScore(sp.getString("user_id", ""), sp.getString("token", ""));
        } else {
            // Size 24 suits the prompt text; freshScore switches to 34 when it shows the numeric
            // balance.
            total_score.setTextSize(24);
            total_score.setText("立即登录");
            score_jiri_score.setText("亲，还没有登录哦");
            tv_score.setVisibility(View.GONE);

        }
        // Listeners are set again on every refresh; each view keeps only the latest click
        // listener, so the handlers do not stack.
        setListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode, not requestCode, so any returning activity that reports
        // LOGIN_SUC triggers initView, which rebuilds the adapter and requests the menu again.
        switch (resultCode) {
            case MyUserLoginActivity.LOGIN_SUC:
                initView(mRootView);
                break;
            default:
                break;
        }
    }

    /**
     * 创建布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container there is nowhere to attach the layout, so no view is created.
        if (container == null) {
            return null;
        }
        pd = new LoadingDialog(getActivity());
        // The layout is inflated and injected only once; later calls reuse the same root view and
        // its injected fields.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_shop, container,
                    false);
            ViewUtils.inject(this, mRootView);
            initView(mRootView);
        }
        // A view can have only one parent, and the container attaches the returned view again, so
        // any earlier parent must release it first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void setListener() {
        // Logged out, the balance view opens login; logged in, it opens the points detail screen.
        total_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sp.getBoolean("isLogined", false)) {
                    Intent intent = new Intent(getActivity(), MyUserLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), JiFenDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Unlike the balance and address views, this path also shows a "log in first" toast before
        // opening login.
        tv_score_guize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (sp.getBoolean("isLogined", false)) {
                    intent = new Intent(getActivity(), JiFenGuiZheActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyUserLoginActivity.class);
                    ToastUtils.showMessage(activity, "请您先登录");

                }
                startActivity(intent);
            }
        });

        tv_shouhuo_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (sp.getBoolean("isLogined", false)) {
                    intent = new Intent(getActivity(), AddressManagerActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyUserLoginActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Passes the URL, title, type and a flag to hide the title bar to the web view screen through
     * one bundle.
     */
    private void jumpActivity(String inPutUrl, String title, String type) {
        Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("url", inPutUrl);
        mBundle.putString("title", title);
        mBundle.putString("type", type);
        mBundle.putBoolean("ishidetitlebar", true);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /*
     *初始Listview
     */
    private void initView(View view) {
        // The adapter wraps the shared mitems list, and its arrow-click callback hands the tapped
        // position to doDetailClick.
        adapter = new ScoreAdapter(getActivity(), R.layout.score_listview_item, mitems, new ScoreAdapter.OnItemArrowClickListener() {
            @Override
            public void doDetail(int position) {
                doDetailClick(position);
            }
        });
        gridView.setAdapter(adapter);
        tv_score.setVisibility(View.GONE);

        // Fills the grid from the server; until it answers, the grid shows whatever mitems already
        // holds.
        doRequestScoreMenu();

        tv_shouhuo_address.setFocusable(true);
    }

    /**
     * The size check skips positions that no longer exist after loadData replaced the list. An
     * item with an empty tag and an empty URL shows the upgrade message; an empty tag with a URL
     * opens the web view.
     */
    private void doDetailClick(int position) {
        if (mitems != null && mitems.size() > position) {
            if (StringUtils.isEmpty(mitems.get(position).getTag())) {
                String url = mitems.get(position).getUrl();
                if (StringUtils.isEmpty(url)) {
                    ToastUtils.showMessage(getActivity(), "本版本不支持，请升级最新版本");
                } else {
                    jumpActivity(url, "", "");
                }
            } else {
                doClickByTag(mitems.get(position).getTag(), position);
            }
        }
    }

    /**
     * Known tags map to fixed screens, and only "ddjl" (the orders screen) checks login first.
     */
    private void doClickByTag(String tag, int position) {
        if ("ddjl".equals(tag)) {
            if (sp.getBoolean("isLogined", false)) {
                startActivity(new Intent(getActivity(), OrdersMainActivity.class));
            } else {
                startActivity(new Intent(getActivity(), MyUserLoginActivity.class));
            }
        } else if ("jfcj".equals(tag)) {
            startActivity(new Intent(getActivity(), ChouJiangListActivity.class));
        } else if ("jfsc".equals(tag)) {
            startActivity(new Intent(getActivity(), ShopzoneMainActivity.class));
        } else if ("tjyl".equals(tag)) {
            startActivity(new Intent(getActivity(), YQActivity.class));
        } else if ("whk".equals(tag)) {
            startActivity(new Intent(getActivity(), WhkShopMallActivity.class));
        } else {
            // Unknown tag: fall back to the item's URL
            mitems.get(position).setTag("");
            // The tag was cleared just above, so this call takes the URL branch instead of coming
            // back here; the cleared tag stays on the item until the next loadData.
            doDetailClick(position);
        }
    }

    private void freshScore(final String user_id, final String token) {
        // The dialog is shown before the request and dismissed in both callbacks; errors from
        // dismiss are only printed, so the response is still handled.
        pd.setDialogText("正在获取数据...");
        pd.show();
        final RequestParams params = new RequestParams();
        params.addBodyParameter("userId", user_id);
        params.addBodyParameter("token", token);
        hu.send(HttpRequest.HttpMethod.POST,
                "http://api.example/news/api/qianxinan/get_my_integral", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // checkJson gates parsing; when it fails, the toast appears only if the
                        // fragment is still attached to an activity.
                        if (YongpaiUtils.checkJson(arg0.result)) {
                            Gson gson = new Gson();
                            TatolScoreJson tatolJson = gson.fromJson(arg0.result,
                                    TatolScoreJson.class);
                            // ret is parsed as an int. With "0", the balance is shown and cached
                            // under "total_score", and today's points become visible. With "300",
                            // the login flag is cleared and login starts. Any other code leaves
                            // the views as they were.
                            int tatol = Integer.parseInt(tatolJson.getRet());
                            Log.i("listener", "tatol:" + tatol);
                            if (tatol == 0) {
                                total_score.setTextSize(34);
                                total_score.setText(tatolJson.getTotalScore() + "");
                                sp.put("total_score", tatolJson.getTotalScore());
                                score_jiri_score.setText("今日获得积分:");
                                tv_score.setVisibility(View.VISIBLE);
                                tv_score.setText(tatolJson.getCurScore() + "");


                            } else {
                                tatolJson.getMsg();
                                if (tatol == 300) {
                                    sp.put("isLogined", false);
                                    TurnToLoginActivity();
                                }


                            }

                        } else if (getActivity() != null) {
                            Toast.makeText(getActivity(), "无法解析返回数据",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // The activity check avoids building a toast after the fragment has been
                        // detached.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "连接超时",
                                    Toast.LENGTH_SHORT).show();
                        }
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page-time tracking for this fragment's name; onPause ends it, so the two calls
        // stay paired.
        StatService.onPageStart(activity, fragmentName);
        // Each resume reloads both the balance (or login prompt) and the menu, so both reflect
        // logins made on other screens.
        refreshData();
        doRequestScoreMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity, fragmentName);
    }

    // 跳转到登录页面
    private void TurnToLoginActivity() {
        Intent intent = new Intent(getActivity(), MyUserLoginActivity.class);
        // 告诉登陆界面, 我是通过startActivityForResult的方式启动的
        intent.putExtra("invoke_by_other_activity", true);
        // Uses the LOGIN request code, but onActivityResult acts on the result code alone.
        startActivityForResult(intent, MyUserLoginActivity.LOGIN);
    }

    private void doRequestScoreMenu() {

        RequestParams params = new RequestParams("UTF-8");
        // With no stored marker, "0" is sent. After a reply that carries a marker, that marker is
        // sent on the next request.
        if (StringUtils.isEmpty(lastModify)) {
            params.addBodyParameter("lastModify", String.valueOf(0));
        } else {
            params.addBodyParameter("lastModify", lastModify);
        }

        InvokeRequest<ScoreMenuJson> invokeScoreMenuRequest = new InvokeRequest<>(new InvokeRequestListener() {

            @Override
            public void onFinished(boolean isSuccess, BaseJson response) {

                // The cast relies on send receiving ScoreMenuJson.class below, so the response is
                // parsed into that type.
                ScoreMenuJson scoreMenuJson = (ScoreMenuJson) response;

                if (isSuccess) {
                    // The marker is kept even when ret is not accepted, as long as the request
                    // succeeded.
                    if (scoreMenuJson.getLastModify() != null) {
                        lastModify = scoreMenuJson.getLastModify();
                    }
                    // Both "0" and "101" replace the grid items; any other code leaves the current
                    // items in place.
                    if (scoreMenuJson.getRet().equals("0") || scoreMenuJson.getRet().equals("101")) {
                        loadData(scoreMenuJson.getData());
                    }
                }
            }

            @Override
            public void onClosePress() {
            }
        });

        invokeScoreMenuRequest.send(hu, "http://api.example/news/api/qianxinan/get_scoremenu_config", params, ScoreMenuJson.class);
    }

    private void loadData(List<ScoreMenuBean> data) {
        // The list is cleared and the adapter notified before the null check, so a null or empty
        // data list leaves the grid empty rather than stale.
        mitems.clear();
        adapter.notifyDataSetChanged();
        if (data != null && data.size() > 0) {
            mitems.addAll(data);
            adapter.notifyDataSetChanged();
        }
        // Reloading ends with the grid set as not focusable, alongside the address view that
        // initView made focusable.
        gridView.setFocusable(false);
    }

}
