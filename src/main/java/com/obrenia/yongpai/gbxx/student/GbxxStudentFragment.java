/*
 * Shows a student profile screen. On first view creation it inflates the layout once, binds the
 * injected views, wires the navigation clicks, and then asks the server for the record tied to the
 * card number stored under gbxx_card_no. A successful response, parsed with Gson, fills in the
 * name, the score label, two news entries and the link list. The link list's adapter shares the
 * items list with initListData and doJumpWebView. A non-zero ret sends the user to the binding
 * screen instead. Returning from the play log screen (request 130) reloads the record, and onStart
 * reapplies the margins stored by setViewPagerMargin to the info block.
 */
package com.obrenia.yongpai.gbxx.student;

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
import com.obrenia.yongpai.fansd.activity.fragment.MyBaseFragment;
import com.obrenia.yongpai.fansd.activity.fragment.ShowSimpleXListActivity;
import com.obrenia.yongpai.fansd.activity.fragment.StudentInfoActivity;
import com.obrenia.yongpai.fansd.activity.fragment.VideoLogActivity;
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
 * mRootView is cached, so the setup in initView runs once per fragment instance, while getData
 * runs on every onCreateView call.
 */
public class GbxxStudentFragment extends MyBaseFragment implements View.OnClickListener {

    /**
     * Avatar URL read from sp in initView; an empty value skips image loading entirely.
     */
    private String imageUrl;
    /**
     * Created in initView over items. initListData calls notifyDataSetChanged on it, and because
     * onCreateView runs initView before getData, it exists before any response arrives.
     */
    private CadreStudentFragmentAdapter adapter;
    @ViewInject(R.id.rl_titlebar)
    RelativeLayout rl_titlebar;
    @ViewInject(R.id.personal_img_login)
    CircleImageView userimage;
    @ViewInject(R.id.student_name)
    TextView student_name;

    @ViewInject(R.id.student_block_info_enter)
    RelativeLayout student_block_info_enter;
    /**
     * Not injected; assigned by findViewById in initView.
     */
    LinearLayout ll_wojian;
    LinearLayout ll_woxie;
    @ViewInject(R.id.lv_link)
    OtherListView lv_link;

    @ViewInject(R.id.bt_logout)
    Button bt_logout;
    /**
     * Margins for student_block_info_enter, kept so setViewPagerMargin() can reapply them in
     * onStart once the view exists; each starts at 0.
     */
    private int container_margin_left;
    private int container_margin_top;
    private int container_margin_right;
    private int container_margin_bottom;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * always sees the same list instance.
     */
    private List<StudentLinks> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is produced.
        if (container == null) {
            return null;
        }
        // Inflate and inject only on the first call; later calls reuse the same view tree and
        // listeners.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_gbxx_student, container, false);
            ViewUtils.inject(this, mRootView);
            initView(mRootView);
            setButtonClict(mRootView);
        }
        // A reused root can still be attached to its previous parent; detaching it avoids
        // Android's error when adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        // Reload the record every time the view is created, using an empty card id when none is
        // stored.
        getData(sp.getString("gbxx_card_no", ""));
        return mRootView;
    }

    @Override
    public void refreshView() {

    }

    /**
     * The card id travels in the query string and params stays empty. Returns early before the
     * view exists because the callback writes into mRootView.
     */
    public void getData(String cardId) {
        if (mRootView == null) {
            return;
        }
        pd.setDialogText("正在加载...");
        pd.show();
        RequestParams params = new RequestParams();
        hu.send(HttpRequest.HttpMethod.POST, "https://www.nbstudy.gov.cn/it2/sinfo.jsp?cardid=" + cardId, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        final StudentJson result = gson.fromJson(responseInfo.result, StudentJson.class);
                        // ret 0 means success; any other value is treated as an invalid binding.
                        if (result.getRet() == 0) {
                            final ArrayList<String> arr_title = new ArrayList<>();
                            final ArrayList<String> arr_value = new ArrayList<>();
                            // Titles and values go into parallel lists at the same index, so data
                            // item 2's title and value both land at index 2. The "" + prefix turns
                            // a null into the text "null".
                            for (int i = 0; i < result.getData().size(); i++) {
                                arr_title.add("" + result.getData().get(i).getTitle());
                                arr_value.add("" + result.getData().get(i).getValue());
                            }
                            //查看个人信息
                            mRootView.findViewById(R.id.student_block_info_enter).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), StudentInfoActivity.class);
                                    intent.putStringArrayListExtra("arr_title", arr_title);
                                    intent.putStringArrayListExtra("arr_value", arr_value);
                                    intent.putExtra("name", result.getUserName());
                                    intent.putExtra("phone", sp.getString("gbxx_user_phone", ""));
                                    intent.putExtra("cardId", result.getCardNo());
                                    startActivity(intent);
                                }
                            });
                            ((TextView) mRootView.findViewById(R.id.student_name)).setText("" + result.getUserName());
                            TextView value = (TextView) mRootView.findViewById(R.id.student_card_value);
                            // The first data entry is read as the score. A value equal to 0 hides
                            // the label, e.g. "12.5" shows 12.5 followed by 分, while "0" or "0.0"
                            // hides it.
                            double val = Double.valueOf(result.getData().get(0).getValue());
                            if (val == 0) {
                                value.setVisibility(View.GONE);
                            } else {
                                value.setVisibility(View.VISIBLE);
                                value.setText(result.getData().get(0).getValue() + "分");
                            }
                            ((TextView) mRootView.findViewById(R.id.stt1)).setText("" + result.getNews().get(0).getTitle());
                            ((TextView) mRootView.findViewById(R.id.stt2)).setText("" + result.getNews().get(1).getTitle());
                            mRootView.findViewById(R.id.student_block_xxtz).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), ShowSimpleXListActivity.class);
                                    intent.putExtra("title", "" + result.getNews().get(0).getTitle());
                                    intent.putExtra("id", "" + result.getNews().get(0).getGid());
                                    startActivity(intent);
                                }
                            });
                            ((RelativeLayout) mRootView.findViewById(R.id.student_block_wydt)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), ShowSimpleXListActivity.class);
                                    intent.putExtra("title", "" + result.getNews().get(1).getTitle());
                                    intent.putExtra("id", "" + result.getNews().get(1).getGid());
                                    startActivity(intent);

                                }
                            });
                            // Replaces the link rows; the dialog is dismissed only after every
                            // view has been filled.
                            initListData(result.getLinks());
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } else if (getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), "请重新绑定", Toast.LENGTH_SHORT).show();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            Intent intent = new Intent(getActivity(), CadreLearnBindingActivity.class);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    }
                });
    }

    @Override
    public void refreshData() {
    }

    /**
     * Clears first, so a null or empty list empties the displayed links instead of keeping the old
     * ones; the adapter is then told to redraw.
     */
    private void initListData(List<com.obrenia.yongpai.bean.cadrestudy.StudentLinks> datas) {
        items.clear();
        if (datas != null && datas.size() > 0) {
            items.addAll(datas);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs once, right after injection, so injected fields such as userimage, student_name and
     * bt_logout are already bound here.
     */
    private void initView(View view) {

        ((LinearLayout) mRootView.findViewById(R.id.student_block_wdpl))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PersonalCommentActivity.class);
                        startActivity(intent);
                    }
                });

        ((LinearLayout) mRootView.findViewById(R.id.student_block_wdxxjl))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        //播放日志
                        Intent intent = new Intent(getActivity(), VideoLogActivity.class);
                        // Request code 130 is matched in onActivityResult to reload the record
                        // when the log screen returns.
                        startActivityForResult(intent, 130);
                    }
                });

        ll_wojian = (LinearLayout)view.findViewById(R.id.ll_gbxx_my_wojian);
        ll_wojian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),GbxxPersonalWojianActivity.class);
                startActivity(intent);
            }
        });
        ll_woxie = (LinearLayout)view.findViewById(R.id.ll_gbxx_my_woxie);
        ll_woxie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),GbxxPersonalWoxieActivity.class);
                startActivity(intent);
            }
        });

        // Failed loads fall back to R.drawable.user, and exceptions from display are caught and
        // printed so a bad URL does not stop the rest of setup.
        imageUrl = sp.getString("user_image_url", "");
        if (!StringUtils.isEmpty(imageUrl)) {
            bu.configDefaultLoadFailedImage(R.drawable.user);
            try {
                bu.display(userimage, imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Shows the stored nickname until a successful getData replaces it with the server's user
        // name.
        student_name.setText(sp.getString("user_nickname", ""));
        // The logout button appears only when is_save_cadre is true; pressing it clears that flag
        // in onClick.
        if (!sp.getBoolean("is_save_cadre", false)) {
            bt_logout.setVisibility(View.GONE);
        } else {
            bt_logout.setVisibility(View.VISIBLE);
        }
        // A null divider plus zero height removes the separators between link rows.
        lv_link.setDivider(null);
        lv_link.setDividerHeight(0);
        adapter = new CadreStudentFragmentAdapter(getContext(), R.layout.item_gbxx_student, items);
        lv_link.setAdapter(adapter);
        lv_link.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doJumpWebView(position);
            }
        });
    }

    /**
     * Builds a web view intent from the tapped link's url and title, with type passed as an empty
     * string; the size check ignores taps while no links are loaded.
     */
    private void doJumpWebView(int position) {
        if (items != null && items.size() > 0) {
            Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", items.get(position).getUrl());
            bundle.putString("title", items.get(position).getTitle());
            bundle.putString("type", "");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so StatService times this page under fragmentName.
        StatService.onPageStart(activity, fragmentName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the play log screen's request code triggers a reload; resultCode and data are
        // ignored.
        if (requestCode == 130) {
            getData(sp.getString("gbxx_card_no", ""));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity, fragmentName);
    }

    /**
     * xUtils binds these three ids to this handler during ViewUtils.inject.
     */
    @OnClick({R.id.iv_titlebar_left, R.id.rl_gbxx_cache, R.id.bt_logout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titlebar_left:
                getActivity().finish();
                break;
            case R.id.bt_logout:
                // Clears the saved flag, so the logout button stays hidden the next time initView
                // runs, then closes the host activity.
                sp.put("is_save_cadre", false);

                getActivity().finish();
                break;
            case R.id.rl_gbxx_cache:
                startActivity(new Intent(getActivity(), VideoCacheActivity.class));
                break;
        }
    }

    private void setButtonClict(View v) {

    }

    /**
     * Exposes the info block whose margins setViewPagerMargin controls.
     */
    public RelativeLayout getContainerView() {
        return student_block_info_enter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the stored margins, so values passed before the view existed take effect here.
        setViewPagerMargin();
    }

    /**
     * Stores the values, then applies them; if the block is not yet injected, the private overload
     * returns early and the values wait for onStart.
     */
    public void setViewPagerMargin(int left, int top, int right, int bottom) {
        container_margin_left = left;
        container_margin_top = top;
        container_margin_right = right;
        container_margin_bottom = bottom;
        setViewPagerMargin();
    }

    private void setViewPagerMargin() {
        if (student_block_info_enter == null) {
            return;
        }
        // The cast expects the block's parent to be a LinearLayout; requestLayout makes the new
        // margins take effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) student_block_info_enter.getLayoutParams();
        params.setMargins(container_margin_left, container_margin_top, container_margin_right, container_margin_bottom);
        student_block_info_enter.requestLayout();
    }
}
