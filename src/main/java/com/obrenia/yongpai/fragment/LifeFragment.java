/*
 * Shows a grouped list of life-service entries fetched from the server and opens the matching
 * screen when an entry is chosen. onCreateView inflates and injects the layout once. After that it
 * refetches if no response has been parsed yet, or if more than five minutes have passed since the
 * stored fetch time. A successful response is split into listGroup, one name map per group, and
 * listSubItem, one list of item maps per group in the same order. Both lists go to LifeListAdapter
 * together with the handler. The handler routes JUMPACTIVITY_FLAG messages to a native screen or a
 * web view and logs each tap on a single background thread.
 */
package com.obrenia.yongpai.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.activity.JiuyeChuangyeActivity;
import com.obrenia.yongpai.JobPart.activity.JobQueryActivity;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.environment.RiverWayHomeActivity;
import com.obrenia.yongpai.adapter.LifeListAdapter;
import com.obrenia.yongpai.api.NewsSearchApi;
import com.obrenia.yongpai.bean.Life.LifeGridBean;
import com.obrenia.yongpai.bean.Life.LifeListBean;
import com.obrenia.yongpai.beanJson.Life.LifeListJson;
import com.obrenia.yongpai.sport.activity.SportActivity;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//生活栏目
public class LifeFragment extends BaseFragment {

    @ViewInject(R.id.itemListView)
    private OtherListView lv;

    private final int REQUESTDATA_FLAG = 1;
    private final int RETURNDATA_FLAG = 2;
    /**
     * Message code given to LifeListAdapter and matched in the handler to trigger navigation and
     * logging.
     */
    private final int JUMPACTIVITY_FLAG = 3;
    private NewsSearchApi apis;
    /**
     * A single-thread executor, created once in onCreateView, so saveLifeLog tasks run one at a
     * time in submission order.
     */
    ExecutorService threadService;
    /**
     * 定时器5分钟
     */
    public static final long TIME_OVER = 5 * 60 * 1000;
    private boolean isWeatherFlag = false;
    /**
     * Becomes true once a response with ret 0 is parsed. While it stays false, each onCreateView
     * call refetches.
     */
    private boolean isLifeFlag = false;

    /**
     * 获取第一次进来的时间
     */
    private String first_time = null;
    /**
     * Set when the view is first inflated and reset on each timed refetch. For example, returning
     * 6 minutes later gives 360000 ms, which is more than TIME_OVER's 300000 ms, so the data is
     * fetched again.
     */
    private long time_millisecond = 0;

    // 刷新栏目数据
    @Override
    public void refreshData() {
        // Redraws the list after the backing lists change, for example at the end of
        // getDataFromJson.
        lvAdapter.notifyDataSetChanged();
        lv.postInvalidate();
    }

    private LifeListAdapter lvAdapter = null;
    private List<Map<String, Object>> listGroup = new ArrayList<>();
    private List<List<Map<String, Object>>> listSubItem = new ArrayList<>();

    @Override
    public void refreshView() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created.
        if(container == null){
            return null;
        }
        if (threadService == null) {
            threadService = Executors.newSingleThreadExecutor();
        }
        // Rebuilt on every onCreateView with the current activity, before any handler message can
        // use it.
        apis = new NewsSearchApi(activity);
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_life, container, false);
            ViewUtils.inject(this, mRootView);
            Date date = new Date();
            first_time = DateUtils.parseDate2String(date, "yyyy-MM-dd");
            time_millisecond = System.currentTimeMillis();
            initView();
        }else if(isLifeFlag == false){
            sendRequest();
        }else{
            // Math.abs makes a clock set backwards by more than five minutes also count as
            // expired.
            if (Math.abs(System.currentTimeMillis() - time_millisecond) > TIME_OVER) {
                isLifeFlag = false;
                time_millisecond = System.currentTimeMillis();
                sendRequest();
            }
        }
        // The cached root view is reused across view recreations, and a view can have only one
        // parent, so it is detached from its old parent first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }


    private void initView() {
        lvAdapter = new LifeListAdapter(getActivity(), listGroup, listSubItem,
                handler, JUMPACTIVITY_FLAG);
        lv.setAdapter(lvAdapter);
        sendRequest();
    }


    //向服务器发送请求，获取生活栏目所有数据


    private void sendRequest() {
        pd.show();
        RequestParams params = new RequestParams("UTF-8");
        params.setHeader("Content-Type", "Content-Type:text/html;charset=utf-8");
        params.setHeader("Accept", "application/json");
        //缓存20秒
        hu.configCurrentHttpCacheExpiry(20*1000);
        hu.send(HttpRequest.HttpMethod.GET, "http://news.example/news/api/app/get_lift_type", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        try {
                            // Errors from dismissing the progress dialog are printed and don't
                            // stop the callback.
                            pd.dismiss();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            pd.dismiss();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        Gson gson = new Gson();
                        LifeListJson listJson;
                        try {
                            // 将需要解析的JSON字符串填入到fromJson中
                            listJson = gson.fromJson(arg0.result, LifeListJson.class);
                            // ret 0 loads the data, and 101 and 102 show different no-data toasts.
                            // Other codes do nothing. Parse errors and null fields throw inside
                            // the try, so they are only printed.
                            int ret = Integer.parseInt(listJson.getRet());
                            switch (ret) {
                                case 0:
                                    getDataFromJson(listJson);
                                    break;
                                case 101:
                                    ToastUtils.showMessage(getActivity(),"当前生活栏目无数据");
                                    break;
                                case 102:
                                    ToastUtils.showMessage(getActivity(),"无数据");
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    // 从JSON 中获取数据

    private void getDataFromJson(LifeListJson listJson) {
        // Marked as loaded before parsing, so a later onCreateView skips the refetch unless the
        // five-minute timer expires.
        isLifeFlag = true;
        doCleanData();

        if (listJson != null) {
            listJson.setTotal(listJson.getData().size());
        }

        // Each group adds its child list to listSubItem before its name map goes into listGroup.
        // Index i in both lists therefore describes the same group.
        for(LifeListBean bean: listJson.getData()){
            Map<String, Object> map;
            map = new HashMap<>();
            map.put("name", bean.getName());
            getlistSub(bean.getChild());
            listGroup.add(map);
        }
        refreshData();
    }


    private void getlistSub(List<LifeGridBean> list) {
        // Each child becomes a map keyed name, img, type, url, category and id, which are the keys
        // the adapter and the handler read back.
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (LifeGridBean bean : list) {
            Map<String, Object> map;
            map = new HashMap<String, Object>();
            map.put("name", bean.getName());
            map.put("img", bean.getImg());
            map.put("type", bean.getType());
            map.put("url", bean.getUrl());
            map.put("category", bean.getCategory());
            map.put("id",bean.getId());
            listItems.add(map);
        }
        listSubItem.add(listItems);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A null category goes straight to the web view with the entry's url and name; any
                // other value goes through jumpToLocalActivity. In both cases the tap is logged
                // afterwards with the id and url.
                case JUMPACTIVITY_FLAG:
                    String category = msg.getData().getString("category");
                    if (category == null) {
                        String url = msg.getData().getString("url");
                        String name = msg.getData().getString("name");
                        jumpActivity(url, name);
                    }else{
                        String url = msg.getData().getString("url");
                        String name = msg.getData().getString("name");
                        jumpToLocalActivity(category,url,name);
                    }
                    String id = msg.getData().getString("id");
                    String commonUrl = msg.getData().getString("url");
                    saveLifeLog(id, commonUrl);
                    break;
            }
        }

    };



    private void saveLifeLog(String id,String url){
        // The device id and user id are read here on the calling thread. The task only captures
        // them.
        String device = YongpaiUtils.getDeviceId(activity);
        String userId = sp.getString("user_id","");
        // The Thread object is used only as a Runnable on the single executor. Both callbacks
        // ignore the result, so a failed log is not reported.
        threadService.execute(new Thread(new Runnable() {
            public void run() {
                apis.saveLifeLog(device, userId, id, url, new ActionCallBackListener<String>() {

                    public void onSuccess(String data) {
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {

                    }
                });
            }
        }));
    }

    private void jumpToLocalActivity(String category,String url,String name){

        // Known category codes open native screens, and "jycy" also requires a login. Any other
        // category falls back to the web view with the entry's url.
        switch (category){
            case "jycx":
                startActivity(new Intent(activity,JobQueryActivity.class));
                break;
            case "jycy":
                if(sp.getBoolean("isLogined",false)){
                    startActivity(new Intent(activity,JiuyeChuangyeActivity.class));
                }else{
                    // When not logged in, the user sees a toast and is sent to login instead of
                    // the requested screen.
                    ToastUtils.showMessage(activity,"请先登录后使用");
                    TurnToLoginActivity();
                }

                break;
            case "hbapp":
                startActivity(new Intent(getActivity(), RiverWayHomeActivity.class));
                break;
            case "tynb":
                startActivity(new Intent(getActivity(), SportActivity.class));
                break;
            default:
                jumpActivity(url, name);
                break;
        }
    }

    private void doCleanData() {
        // Clears the adapter's groups and sub-items and redraws the list before new data is added.
        // This depends on lvAdapter from initView, which always runs before any request.
        lvAdapter.clearItems();
        lvAdapter.clearSubItems();
        lvAdapter.notifyDataSetChanged();
        lv.postInvalidate();
    }

    private void jumpActivity(String url, String title) {
        Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
        Bundle bundle = new Bundle();
        // 跳转页面
        bundle.putString("url", url);
        // 跳转intent 页面名字即设置页面的title
        bundle.putString("title", title);
        // 类型说明
        bundle.putString("type", "");
        // The extras carry the target url, the page title and an empty type string.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Statistics page tracking starts and ends under fragmentName, paired with onPause.
        StatService.onPageStart(activity,fragmentName);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity,fragmentName);
    }

    private  void TurnToLoginActivity(){
        Intent intent = new Intent(activity, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        // Started for a result with MyUserLoginActivity.LOGIN as the request code, and marked as
        // launched from another screen.
        startActivityForResult(intent,MyUserLoginActivity.LOGIN);
    }

}
