/*
 * Fragment for the cadre-study home page: it builds its view once and wires the fixed entry rows.
 * Then, on each onCreateView, it posts the saved card number to the study server and fills the
 * name, card info, two news rows and a link list from the JSON reply. A reply whose ret is not 0
 * sends the user to CadreLearnBindingActivity. Views, the link list and the adapter are shared
 * across calls, and initView must run before getData because the reply handler fills the adapter
 * built there. The shared helpers sp, hu, pd and bu come from MyBaseFragment.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.personal.PersonalCommentActivity;
import com.obrenia.yongpai.adapter.cadrestudy.CadreStudentFragmentAdapter;
import com.obrenia.yongpai.bean.cadrestudy.StudentLinks;
import com.obrenia.yongpai.fansd.activity.CadreLearnBindingActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.StudentData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.StudentJson;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.StudentNews;
import com.obrenia.yongpai.videoCache.VideoCacheActivity;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxPersonalWojianActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxPersonalWoxieActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 干部详情-干部学习-首页
 */
public class CadreStudentBlockFragment extends MyBaseFragment implements View.OnClickListener {

    @ViewInject(R.id.bt_logout)
    Button bt_logout;
    /**
     * Not injected; assigned in initView by findViewById.
     */
    RelativeLayout ll_wojian;
    RelativeLayout ll_woxie;
    @ViewInject(R.id.lv_link)
    OtherListView lv_link;

    /**
     * Backing list handed to the adapter. initListData replaces its contents in place, so the
     * adapter keeps the same reference.
     */
    private List<StudentLinks> items = new ArrayList<>();
    private CadreStudentFragmentAdapter adapter;

    @ViewInject(R.id.personal_img_login)
    CircleImageView userimage;

    private String imageUrl;

    @ViewInject(R.id.student_name)
    TextView student_name;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created.
        if (container == null) {
            return null;
        }
        // The root view is kept across view recreations, so inflation, injection and listener
        // wiring happen only the first time.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_studentlock, container, false);
            ViewUtils.inject(this, mRootView);
            initView(mRootView);
            setButtonClict(mRootView);
        }

        // A cached root may still sit in its old parent, and a view cannot be added to a second
        // parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        // Reloads on every view creation. With no saved card number, the empty string is sent.
        getData(sp.getString("gbxx_card_no",""));
        return mRootView;
    }

    public void getData(String id) {
        if (mRootView == null) {
            return;
        }
        // The dialog is dismissed in the success branch, and in the rebind and failure branches
        // while the activity is alive.
        pd.setDialogText("正在加载...");
        pd.show();
        RequestParams params = new RequestParams();
        // The card number is appended to the query string as is, and the request body has no
        // parameters.
        hu.send(HttpRequest.HttpMethod.POST, "http://www.nbstudy.gov.cn/it2/sinfo.jsp?cardid=" + id, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final StudentJson result = new Gson().fromJson(responseInfo.result, StudentJson.class);
                // Only ret 0 fills the page. Any other value, while the activity is alive, shows a
                // toast and opens the binding screen.
                if(result.getRet()==0){
                    // Parallel title and value lists, one pair per data entry, passed to
                    // StudentInfoActivity. The "" + prefix turns a null title or value into the
                    // text "null".
                    final ArrayList arr_title =new ArrayList<String>();
                    final ArrayList arr_value =new ArrayList<String>();
                    // The loop copies every data entry. The code after it reads data index 0 and
                    // news indices 0 and 1, so the reply must hold at least one data entry and two
                    // news entries or get throws.
                    for(int i=0;i<result.getData().size();i++){
                        arr_title.add(""+result.getData().get(i).getTitle());
                        arr_value.add(""+result.getData().get(i).getValue());
                    }
                    // The listener is replaced on every successful load, so it always uses the
                    // latest result.
                    LinearLayout student_block_info_enter =(LinearLayout)mRootView.findViewById(R.id.student_block_info_enter);
                    student_block_info_enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), StudentInfoActivity.class);
                            intent.putStringArrayListExtra("arr_title",arr_title);
                            intent.putStringArrayListExtra("arr_value", arr_value);
                            intent.putExtra("name",result.getUserName());
                            intent.putExtra("phone", sp.getString("gbxx_user_phone", ""));
                            intent.putExtra("cardId", result.getCardNo());
                            startActivity(intent);
                        }
                    });
                    ((TextView)mRootView.findViewById(R.id.student_name)).setText(""+result.getUserName());
                    ((TextView)mRootView.findViewById(R.id.student_card_title)).setText(""+result.getData().get(0).getTitle());
                    ((TextView)mRootView.findViewById(R.id.student_card_value)).setText(""+result.getData().get(0).getValue());

                    ((TextView)mRootView.findViewById(R.id.stt1)).setText(""+result.getNews().get(0).getTitle());
                    ((TextView)mRootView.findViewById(R.id.stt2)).setText(""+result.getNews().get(1).getTitle());
                    ((RelativeLayout)mRootView.findViewById(R.id.student_block_xxtz)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both news rows open the same list screen, each passing its own title
                            // and its gid as id.
                            Intent intent = new Intent(getActivity(), ShowSimpleXListActivity.class);
                            intent.putExtra("title",""+result.getNews().get(0).getTitle());
                            intent.putExtra("id",""+result.getNews().get(0).getGid());
                            startActivity(intent);
                        }
                    });
                    ((RelativeLayout)mRootView.findViewById(R.id.student_block_wydt)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ShowSimpleXListActivity.class);
                            intent.putExtra("title",""+result.getNews().get(1).getTitle());
                            intent.putExtra("id",""+result.getNews().get(1).getGid());
                            startActivity(intent);
                        }
                    });
                    // Links may be null or empty, in which case initListData just clears the list.
                    initListData(result.getLinks());
                    if (pd.isShowing()) pd.dismiss();
                }else if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(
                            getActivity(),
                            "请重新绑定",
                            Toast.LENGTH_SHORT).show();
                    if (pd.isShowing()) pd.dismiss();
                    // Starts the binding screen without finishing this one.
                    Intent intent = new Intent(getActivity(),CadreLearnBindingActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network or timeout failure it shows a toast and closes the dialog, but only
                // while the activity is alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(
                            getActivity(),
                            "连接超时",
                            Toast.LENGTH_SHORT).show();
                    if (pd.isShowing()) pd.dismiss();
                }
            }
        });
    }

    /**
     * Clears first so old links never linger. notifyDataSetChanged is called even when the new
     * list is empty, so the list view empties too.
     */
    private void initListData(List<StudentLinks> list) {
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs once per cached root, before the first getData call, so the adapter exists when replies
     * arrive.
     */
    private void initView(View view) {
        ((RelativeLayout)mRootView.findViewById(R.id.student_block_wdpl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), PersonalCommentActivity.class);
                startActivity(mIntent);
            }
        });
        ((RelativeLayout)mRootView.findViewById(R.id.student_block_wdxxjl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), VideoLogActivity.class);
                startActivity(mIntent);
            }
        });

        ll_wojian = view.findViewById(R.id.ll_gbxx_my_wojian);
        ll_wojian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GbxxPersonalWojianActivity.class);
                startActivity(intent);
            }
        });

        ll_woxie = view.findViewById(R.id.ll_gbxx_my_woxie);
        ll_woxie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GbxxPersonalWoxieActivity.class);
                startActivity(intent);
            }
        });

        // The avatar is loaded only when a URL is saved. The failure image is set before display,
        // so a failed load shows R.drawable.user.
        imageUrl = sp.getString("user_image_url","");
        if (!StringUtils.isEmpty(imageUrl)) {
            bu.configDefaultLoadFailedImage(R.drawable.user);
            try {
                bu.display(userimage, imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Shows the saved nickname until a successful reply overwrites it with the server user
        // name.
        student_name.setText(sp.getString("user_nickname",""));
        // The logout button is visible only while is_save_cadre is true, and logging out in
        // onClick sets it back to false.
        boolean isCadreLogin = sp.getBoolean("is_save_cadre",false);
        if (!isCadreLogin) {
            bt_logout.setVisibility(View.GONE);
        } else {
            bt_logout.setVisibility(View.VISIBLE);
        }

        lv_link.setDivider(null);
        lv_link.setDividerHeight(0);

        // The adapter wraps items itself, which initListData updates in place.
        adapter = new CadreStudentFragmentAdapter(getContext(), R.layout.cadre_studentfragment_item, items);
        lv_link.setAdapter(adapter);
        lv_link.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doJumpWebView(position);
            }
        });
    }

    /**
     * Opens the tapped link in CommonWebViewActivity with an empty type. The guard only checks
     * that items is not empty, so i must be a valid position.
     */
    private void doJumpWebView(int i) {
        if (items != null && items.size() > 0) {
            Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", items.get(i).getUrl());
            bundle.putString("title", items.get(i).getTitle());
            bundle.putString("type", "");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the class simple name from MyBaseFragment and ends in onPause.
        StatService.onPageStart(activity, fragmentName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads with the saved card number when a result for request code 130 comes back. Other
        // codes are ignored, and super is not called.
        if(requestCode==130)
            getData(sp.getString("gbxx_card_no",""));
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity, fragmentName);
    }

    /**
     * Left empty, so showing the fragment again after hiding it does not refetch; reloading goes
     * through onCreateView or onActivityResult.
     */
    @Override
    public void refreshData() {

    }

    @Override
    @OnClick({R.id.bt_logout, R.id.rl_gbxx_cache})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_logout: //退出登陆
                // Clears the saved cadre login flag, then closes the host activity.
                sp.put("is_save_cadre", false);
                getActivity().finish();
                break;
            case R.id.rl_gbxx_cache: //离线缓存
                startActivity(new Intent(getActivity(), VideoCacheActivity.class));
                break;
        }
    }

    @Override
    public void refreshView() {

    }

    private void setButtonClict(View view) {

    }
}
