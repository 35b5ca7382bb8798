/*
 * Shows one political leader's profile, fetched by the id in the "leaderid" intent extra. initView
 * binds the views, attaches the resume adapter to the mitems list and sends the detail request,
 * showing the progress dialog pd. On success, loadData fills the header views, appends the resume
 * entries to that same list and tells the adapter to refresh. On failure, the server's message, if
 * there is one, is shown as a toast. After its first layout, the position text is shrunk once if
 * it wraps past three lines.
 */
package com.obrenia.yongpai.activity.politic;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.adapter.politic.PoliticLeaderResumeAdapter;
import com.obrenia.yongpai.bean.politic.PoliticalDetailBean;
import com.obrenia.yongpai.bean.politic.PoliticalResumeItemBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.politic.PoliticalDetailJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.http.protocol.HTTP;

import java.util.ArrayList;
import java.util.List;

public class PoliticLeaderResumeActivity extends CommonActivity {

    /**
     * Shared with the adapter, which is given this list in initView; loadData only appends to it,
     * so the adapter sees new rows once notified.
     */
    private List<PoliticalResumeItemBean> mitems = new ArrayList<PoliticalResumeItemBean>(); //代表人物履历列表
    private PoliticLeaderResumeAdapter adapter;

    private String leader_about;
    private String leaderid;

    @ViewInject(R.id.tv_leader_post)
    private TextView tv_leader_post;
    /**
     * Line count of tv_leader_post measured on its first pre-draw pass; it picks the reduced font
     * size.
     */
    private int maxLines_post;
    private boolean hasMesure_post = false; //是否测量过。避免重复测量


    @ViewInject(R.id.tv_leader_their_roots)
    private TextView tv_leader_their_roots;

    @ViewInject(R.id.iv_leader)
    private ImageView iv_leader;


    @ViewInject(R.id.tv_leader_resume_desc)
    private TextView tv_leader_resume_desc;  // 领袖简介

    @ViewInject(R.id.lv_leader_resume)
    private OtherListView lv_leader_resume; //履历列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inverseFlag = true;
        leaderid = getIntent().getStringExtra("leaderid");
        setContentView(R.layout.activity_politic_leader_resume);
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        setTitleText("");

        // The adapter must exist before doRequestDetail runs, because loadData calls
        // notifyDataSetChanged on it.
        adapter = new PoliticLeaderResumeAdapter(this, R.layout.politic_leader_resume_item, mitems);
        lv_leader_resume.setAdapter(adapter);
        lv_leader_resume.setDivider(null);
        lv_leader_resume.setDividerHeight(0);
        lv_leader_resume.setFocusable(false);

        doRequestDetail();

    }


    /**
     * 获取详情
     */
    private void doRequestDetail() {

        RequestParams params = new RequestParams(HTTP.UTF_8);

        params.addBodyParameter("leaderId", leaderid);


        new InvokeRequest<>(new InvokeRequestListener() {
            @Override
            public void onFinished(boolean success, BaseJson json) {
                // The cast happens before the success check, so on failure jsonBean may be null;
                // the else branch guards for that before reading the message.
                PoliticalDetailJson jsonBean = (PoliticalDetailJson) json;
                if (success) {
                    loadData(jsonBean.getData());
                } else {
                    if (jsonBean != null && jsonBean.getMsg() != null) {
                        ToastUtils.showMessage(PoliticLeaderResumeActivity.this, jsonBean.getMsg());
                    }
                }
            }

            @Override
            public void onClosePress() {
                // Hiding the dialog here is what clears the pd shown after send when the user
                // dismisses it.
                pd.hide();
            }

        }).send(hu, "http://api.example/news/api/qianxinan/get_political_detail", params, PoliticalDetailJson.class);
        // Shown after the request is queued; the response arrives later through onFinished.
        pd.show();
    }

    /**
     * 加载header
     */
    private void loadData(PoliticalDetailBean politicalDetailBean) {
        if (politicalDetailBean != null) {
            String title = politicalDetailBean.getName();
                // Replaces the empty title that initView set while the request was pending.
                setTitleText(title);

            if (!StringUtils.isEmpty(politicalDetailBean.getPosition())) {
                tv_leader_post.setText(politicalDetailBean.getPosition());

                final ViewTreeObserver vto = tv_leader_post.getViewTreeObserver();
                // getLineCount is only meaningful after layout, so the check waits for the first
                // pre-draw instead of running straight after setText.
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener is never removed and fires before every draw; this flag
                        // limits the measuring and resizing to the first pass.
                        if (!hasMesure_post) {
                            maxLines_post = tv_leader_post.getLineCount();
                            //绘制一次之后,可以获取其行数;
                            hasMesure_post = true;  //防止重复
                            // The number of lines beyond three picks a smaller dimension: 4 lines
                            // use job_detial_item_text_size, 5 use text_size_1, 6 use
                            // job_sex_text, 7 use text_size_2, and 8 or more use text_size_3.
                            if (maxLines_post > 3) { //超过3行的部分缩小字体
                                if (maxLines_post - 3 == 1) {
                                    tv_leader_post.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.job_detial_item_text_size));
                                } else if (maxLines_post - 3 == 2) {
                                    tv_leader_post.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_size_1));
                                } else if (maxLines_post - 3 == 3) {
                                    tv_leader_post.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.job_sex_text));
                                } else if (maxLines_post - 3 == 4) {
                                    tv_leader_post.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_size_2));
                                } else {
                                    tv_leader_post.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_size_3));
                                }
                                // Caps the view at the line count measured before shrinking, e.g.
                                // 5, so the smaller text cannot take more lines than it had.
                                tv_leader_post.setMaxLines(maxLines_post);
                            }
                        }
                        // Returning true lets the current draw go ahead.
                        return true;
                    }
                });
            }

            tv_leader_their_roots.setText(politicalDetailBean.getTheir_roots());

            if (!StringUtils.isEmpty(politicalDetailBean.getImgUrl())) {
                 bu.display(iv_leader,politicalDetailBean.getImgUrl());
            }

            if (!StringUtils.isEmpty(politicalDetailBean.getAbout())) {
                // Each paragraph gets an eight-space indent: "a\nb" becomes eight spaces, "a", a
                // newline, eight spaces, "b".
                leader_about = "        ";
                leader_about += politicalDetailBean.getAbout().replaceAll("\n", "\n        ");
                tv_leader_resume_desc.setText(leader_about);
            }

            mitems.addAll(politicalDetailBean.getResumeList());
            adapter.notifyDataSetChanged();

            // Resets the list's scroll position after the new rows are added.
            lv_leader_resume.scrollTo(0, 0);

        }
    }
}
