/*
 * Builds a screen section with two lists, wojian and woxie, each filled from its own POST request
 * and drawn as inflated item_gbxx_jiaoliu rows in a LinearLayout. initView rebinds all views and
 * fires both requests; it runs on every onStart, on either refresh broadcast, and from OnSuccess.
 * The woxie path takes two steps. The list request fills listWoxie and draws rows without counts,
 * then a second request keyed by the joined gids fetches praise and pinlun, merges them by id and
 * redraws with has_get_woxie_Info set. Rows and header views start list, detail or other
 * activities.
 */
package com.obrenia.yongpai.zhukun.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.fansd.activity.fragment.MyBaseFragment;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoYaoTuiJianActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoYaoXieActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWojianDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWojianListActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoxieDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoxieListActivity;
import com.obrenia.yongpai.zhukun.BeanJson.GbWoxieDetailJson;
import com.obrenia.yongpai.zhukun.BeanJson.NewBaseJson;
import com.obrenia.yongpai.zhukun.Model.GbRecommentList;
import com.obrenia.yongpai.zhukun.Model.GbWoxieList;
import com.obrenia.yongpai.zhukun.adapter.GbJiaoliuViewHolder;
import com.obrenia.yongpai.zhukun.widget.WriteRecommentDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 老干部特性block
 */
public class CadreEachBlockFragment extends MyBaseFragment implements View.OnClickListener, WriteRecommentDialog.OnCommitSucLinster {


    /**
     * These containers receive one inflated row per list entry; each is emptied before every
     * redraw so rows never pile up.
     */
    LinearLayout ll_wojian;
    LinearLayout ll_woxie;
    LinearLayout ll_more_wojian;//推荐更多
    LinearLayout ll_more_woxie;
    LinearLayout ll_red_wojian;//推荐按钮
    LinearLayout ll_red_woxie;
    RelativeLayout rl_wojian;//我荐
    RelativeLayout rl_woxie;//我写
    TextView tv_wojian;
    TextView tv_woxie;
    /**
     * Back the two containers; each is cleared and refilled on every successful list response.
     */
    private ArrayList<GbRecommentList> listWojian = new ArrayList<>();
    private ArrayList<GbWoxieList> listWoxie = new ArrayList<>();
    /**
     * False while listWoxie holds only list data; set true once praise and pinlun have been
     * merged, and setWoxieData writes the counts only when it is true.
     */
    private boolean has_get_woxie_Info = false;
    /**
     * Counts failed woxie list requests. It is only ever incremented, so the fragment retries that
     * request at most three times in its lifetime.
     */
    private int connect_time = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created.
        if (container == null) return null;
        // The root is inflated once and reused when the view is recreated, so the same widgets
        // carry over.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_eachlock, container, false);
        }
        // A reused root may still sit in its previous parent; detaching it first avoids the
        // IllegalStateException Android throws when a view that already has a parent is added
        // again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        // Subscribes to both refresh actions each time the view is created; the matching
        // unregister is in onDestroy.
        registerReceiver(actions);
        return mRootView;
    }

    /**
     * Set at construction along with the other field initializers, so it is ready before
     * onCreateView reads it, even though it is declared later.
     */
    private String[] actions = new String[]{"gbxxwj.refresh", "gbxxwx.refresh"};

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Either action leads to the same full reload of both lists.
        if ("gbxxwj.refresh".equals(intent.getAction())) {
            initView(mRootView);
        } else if ("gbxxwx.refresh".equals(intent.getAction())) {
            initView(mRootView);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Both lists are requested again every time the fragment becomes visible, not only the
        // first time it is shown.
        initView(mRootView);

    }


    private void initView(View v) {
        // Views are bound before the requests start, so the response handlers find their
        // containers ready.
        findWight(v);
        // The two requests run independently and either may finish first; each touches only its
        // own list and container.
        sendRequestForWojianList();
        sendRequestForWoxieList();
    }

    private void sendRequestForWoxieList() {
        RequestParams params = new RequestParams();
        // The section shows whatever this first page returns, because nothing here trims the
        // result to the requested three.
        params.addBodyParameter("id", "0030");
        params.addBodyParameter("pageSize", "3");
        params.addBodyParameter("pageNo", "1");
        hu.send(HttpRequest.HttpMethod.POST, "http://www.nbstudy.gov.cn/it2/news.jsp", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    // The TypeToken keeps the generic element type at runtime, so Gson builds
                    // GbWoxieList objects rather than generic maps; the raw NewBaseJson then needs
                    // the unchecked cast below.
                    NewBaseJson json = gson.fromJson(responseInfo.result, new TypeToken<NewBaseJson<List<GbWoxieList>>>() {
                    }.getType());
                    // Only a ret of 0 updates the list. A non-numeric ret, a null result or any
                    // parse error lands in the catch, which only prints, so the previous rows stay
                    // on screen.
                    if (Integer.parseInt(json.getRet()) == 0) {
                        saveWoxieData((List<GbWoxieList>) json.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Each failure re-sends the same request while connect_time is below 3; for
                // example, failures seen at counts 0, 1 and 2 retry, and the fourth failure does
                // not.
                if (connect_time < 3) {
                    sendRequestForWoxieList();
                    connect_time++;
                }
            }
        });
    }

    private void saveWoxieData(List<GbWoxieList> data) {
        // Replaces the rows wholesale. A null data makes addAll throw, which is caught back in
        // onSuccess.
        listWoxie.clear();
        listWoxie.addAll(data);
        // Reset before drawing, so rows from this fresh list show without counts until the second
        // request merges them.
        has_get_woxie_Info = false;
        renderWoxie();
        // The second request is built from the ids of exactly the rows just stored.
        sendRequestForWoxieInfo(getWoxieIds());
    }

    private String getWoxieIds() {
        // Joins the gids with commas in list order; for example, gids 11, 12 and 13 give 11,12,13.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < listWoxie.size(); i++) {
            GbWoxieList gbWoxieList = listWoxie.get(i);
            if (i == 0) builder.append(gbWoxieList.getGid());
            else builder.append("," + gbWoxieList.getGid());
        }
        return builder.toString();
    }

    private void renderWoxie() {
        // Clearing first lets renderWoxie run twice per load, once before and once after the
        // counts arrive, without duplicating rows.
        ll_woxie.removeAllViews();
        for (int i = 0; i < listWoxie.size(); i++) {
            GbWoxieList gbWoxieList = listWoxie.get(i);
            // Inflating with a null root drops the layout's own root layout params, so the row
            // takes the container's default params when it is added.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_gbxx_jiaoliu, null);
            GbJiaoliuViewHolder holder = new GbJiaoliuViewHolder(getActivity(), v, 1);
            setWoxieData(holder, gbWoxieList);
            ll_woxie.addView(v);
            // Each row gets its own listener, which captures that entry's url and gid at draw
            // time.
            v.setOnClickListener(new MyOnClickListener(gbWoxieList.getUrl(), gbWoxieList.getGid()));
        }
    }

    @Override
    public void OnSuccess() {
        // Called through WriteRecommentDialog.OnCommitSucLinster and runs the same full reload as
        // onStart.
        initView(mRootView);
    }

    private void sendRequestForWoxieInfo(String ids) {
        RequestParams params = new RequestParams();
        // Carries the comma-joined gids produced by getWoxieIds.
        params.addBodyParameter("writeids", ids);
        hu.send(HttpRequest.HttpMethod.POST, "http://api.news.example/news/api/qianxinan/get_write_prais_pinlun", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    // Parsed straight into the concrete GbWoxieDetailJson class, so no TypeToken
                    // is needed here.
                    GbWoxieDetailJson json = gson.fromJson(responseInfo.result, GbWoxieDetailJson.class);
                    if (Integer.parseInt(json.getRet()) == 0) {
                        saveWoxieDetailInfo(json.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failure here leaves the rows drawn without counts, since has_get_woxie_Info stays
            // false.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void saveWoxieDetailInfo(List<GbWoxieDetailJson.DetailInfo> data) {
        // For each returned entry, a linear scan finds the first row whose gid equals the entry's
        // writeid; with three rows and three entries that is at most nine equals calls.
        for (int i = 0; i < data.size(); i++) {
            int index = 0;
            while (index < listWoxie.size() && !data.get(i).getWriteid().equals(listWoxie.get(index).getGid())) {
                index++;
            }
            // Entries with no matching row are skipped. If two rows share a gid, only the first
            // gets the counts, and rows with no entry keep the values they had.
            if (index == listWoxie.size()) continue;
            listWoxie.get(index).setPinlun(data.get(i).getPinlun());
            listWoxie.get(index).setPraise(data.get(i).getPraise());
        }
        // Set even when nothing matched, so the redraw writes counts for every row from its
        // current fields.
        has_get_woxie_Info = true;
        renderWoxie();
    }

    private void setWoxieData(GbJiaoliuViewHolder holder, GbWoxieList gbWoxieList) {
        // Until counts are merged, the two count views keep whatever the inflated layout set.
        if (has_get_woxie_Info) {
            // Concatenating with an empty string passes text to setText; a bare int would pick the
            // resource-id overload instead.
            holder.getTv_comment_count().setText("" + gbWoxieList.getPinlun());
            holder.getTv_praise_count().setText("" + gbWoxieList.getPraise());
        }
        // A null title or time shows as the word null.
        holder.getTv_title().setText("" + gbWoxieList.getTitle());
        holder.getTv_time().setText("" + gbWoxieList.getArticletime());
    }

    /**
     * 请求我荐数据
     */
    private void sendRequestForWojianList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("order", "3");
        hu.send(HttpRequest.HttpMethod.POST, "http://api.news.example/news/api/qianxinan/interaction", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    NewBaseJson json = gson.fromJson(responseInfo.result, new TypeToken<NewBaseJson<List<GbRecommentList>>>() {
                    }.getType());
                    if (Integer.parseInt(json.getRet()) == 0) {
                        saveWojianData((List<GbRecommentList>) json.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // This request has no retry, so a failure leaves the current wojian rows in place.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Unlike the woxie path, the counts come in the list response itself, so rows are drawn once
     * and completely.
     */
    private void saveWojianData(List<GbRecommentList> data) {
        listWojian.clear();
        listWojian.addAll(data);
        ll_wojian.removeAllViews();
        for (int i = 0; i < listWojian.size(); i++) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_gbxx_jiaoliu, null);
            GbJiaoliuViewHolder holder = new GbJiaoliuViewHolder(getActivity(), v, 0);
            setWojianData(holder, listWojian.get(i));
            ll_wojian.addView(v);
            // The listener keeps this row's recommendid and passes it on as wojian_id.
            v.setOnClickListener(new MyWoJianOnClickListener(listWojian.get(i).getRecommendid()));
        }
    }

    private void setWojianData(GbJiaoliuViewHolder holder, GbRecommentList biean) {
        holder.getTv_recomment_name().setText("推荐人:" + biean.getNickname());
        holder.getTv_title().setText("" + biean.getTitle());
        holder.getTv_time().setText("" + biean.getAddtime());
        holder.getTv_comment_count().setText(biean.getPinlun() + "");
        holder.getTv_praise_count().setText(biean.getPraise() + "");

    }

    /**
     * Rebinds every field to the current root and attaches this fragment as the click handler;
     * because it runs on each initView, the same listeners are set again each time.
     */
    private void findWight(View v) {
        ll_wojian = (LinearLayout) v.findViewById(R.id.ll_wojian);
        ll_woxie = (LinearLayout) v.findViewById(R.id.ll_woxie);
        ll_more_wojian = (LinearLayout) v.findViewById(R.id.ll_recomment_more_wojian);
        ll_more_woxie = (LinearLayout) v.findViewById(R.id.ll_recomment_more_woxie);
        ll_red_wojian = (LinearLayout) v.findViewById(R.id.ll_recomment_wojian);
        ll_red_woxie = (LinearLayout) v.findViewById(R.id.ll_recomment_woxie);
        rl_wojian = (RelativeLayout) v.findViewById(R.id.rl_wojian);
        rl_woxie = (RelativeLayout) v.findViewById(R.id.rl_woxie);
        tv_wojian = (TextView) v.findViewById(R.id.tv_wojian);
        tv_woxie = (TextView) v.findViewById(R.id.tv_woxie);

        ll_more_wojian.setOnClickListener(this);
        ll_more_woxie.setOnClickListener(this);
        ll_red_wojian.setOnClickListener(this);
        ll_red_woxie.setOnClickListener(this);
        rl_woxie.setOnClickListener(this);
        rl_wojian.setOnClickListener(this);

        tv_wojian.setOnClickListener(this);
        tv_woxie.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Targets come in pairs: both buttons of a list open that list's activity, and the tv and
        // rl views of a section open GbxxWoYaoTuiJianActivity or GbxxWoYaoXieActivity.
        switch (v.getId()) {
            case R.id.ll_recomment_wojian:
                startActivity(new Intent(getActivity(), GbxxWojianListActivity.class));
                break;
            case R.id.ll_recomment_woxie:
                startActivity(new Intent(getActivity(), GbxxWoxieListActivity.class));
                break;
            case R.id.ll_recomment_more_wojian:
                startActivity(new Intent(getActivity(), GbxxWojianListActivity.class));
                break;
            case R.id.ll_recomment_more_woxie:
                startActivity(new Intent(getActivity(), GbxxWoxieListActivity.class));
                break;
            case R.id.tv_wojian:
                startActivity(new Intent(getActivity(), GbxxWoYaoTuiJianActivity.class));
                break;
            case R.id.tv_woxie:
                startActivity(new Intent(getActivity(), GbxxWoYaoXieActivity.class));
                break;
            case R.id.rl_wojian:
                startActivity(new Intent(getActivity(), GbxxWoYaoTuiJianActivity.class));
                break;
            case R.id.rl_woxie:
                startActivity(new Intent(getActivity(), GbxxWoYaoXieActivity.class));
                break;
        }
    }

    /**
     * 我要推荐对话框
     */
    private void showRecoomentDialog() {
        // Registers this fragment as the listener whose OnSuccess reloads both lists.
        WriteRecommentDialog dialog = new WriteRecommentDialog(getActivity());
        dialog.setLinster(this);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in onCreateView.
        unregisterReceiver();
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void refreshView() {

    }

    /**
     * As an inner class, it calls the fragment's getActivity() at click time rather than when the
     * row was built.
     */
    class MyWoJianOnClickListener implements View.OnClickListener {
        String id;

        public MyWoJianOnClickListener(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), GbxxWojianDetailActivity.class);
            intent.putExtra("wojian_id", id);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Holds the url and gid of one woxie row; both are sent as extras to GbxxWoxieDetailActivity.
     */
    class MyOnClickListener implements View.OnClickListener {
        String url;
        String id;

        public MyOnClickListener(String url, String id) {
            this.url = url;
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), GbxxWoxieDetailActivity.class);
            intent.putExtra("woxie_url", url);
            intent.putExtra("woxie_id", id);
            getActivity().startActivity(intent);
        }
    }
}
