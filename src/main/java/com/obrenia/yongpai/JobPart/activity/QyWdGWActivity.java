/*
 * Collects the three values needed to check enterprise job-stabilisation subsidy eligibility: the
 * insured unit name, the social insurance registration number and the business licence number. The
 * fields are prefilled from sp and validated on submit, then written back to sp before
 * QyWdGWResultActivity opens. The keys "qywd_dwqc", "qywd_sbcb_djzh" and "qywd_yyzzh" are the only
 * hand-off between the two screens, so they must match on both sides. A notice text fetched
 * through ScrollLampApi is shown in a scrolling bar when it is non-empty and hidden otherwise.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.JsonBean.Msg;
import com.obrenia.yongpai.JobPart.widget.AutoScrollTextView;
import com.obrenia.yongpai.api.ScrollLampApi;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QyWdGWActivity extends JobBaseActivity implements View.OnClickListener{
    @ViewInject(R.id.et_qywd_dwqc)
    ClearEditText et_qywd_dwqc;
    @ViewInject(R.id.et_qywd_sbcbdjcode)
    ClearEditText et_qywd_sbcbdjcode;
    @ViewInject(R.id.et_qywd_yyzz)
    ClearEditText et_qywd_yyzz;
    @ViewInject(R.id.btn_commit_find)
    Button btn_commit_find;

    private TextView tv_center;
    private String dwName;//单位全称
    private String sbNum;//社会保险登记证号码
    private String cardNum;//营业执照

    /**
     * Single-thread executor used by getWgResult to run its request off the main thread.
     */
    ExecutorService threadService;

    @ViewInject(R.id.ll_notic)
    LinearLayout ll_notic;
    @ViewInject(R.id.TextViewNotic)
    AutoScrollTextView noticeTextView;
    private ScrollLampApi scrollLampApi;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qywd_layout);
        ViewUtils.inject(this);
        // Created before anything could queue work on it.
        threadService = Executors.newSingleThreadExecutor();
        
        // Scrolling starts with the layout's text; getWgConfig later replaces that text and
        // repeats these calls.
        noticeTextView.init(getWindowManager());
        noticeTextView.startScroll();
        noticeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        scrollLampApi = new ScrollLampApi(this);

        initView();
        initData();

    }

    private void initView(){
        et_qywd_dwqc.setClearIcon(R.drawable.icon_serachbar_entry_cancel);//加载clearIcon
        et_qywd_dwqc.setClearIconDisplay(true);//设置clearIcon显示

        et_qywd_sbcbdjcode.setClearIcon(R.drawable.icon_serachbar_entry_cancel);//加载clearIcon
        et_qywd_sbcbdjcode.setClearIconDisplay(true);//设置clearIcon显示

        et_qywd_yyzz.setClearIcon(R.drawable.icon_serachbar_entry_cancel);//加载clearIcon
        et_qywd_yyzz.setClearIconDisplay(true);//设置clearIcon显示

    }

    /**
     * Builds a centred white title from initTitleCenterString; setTextSize uses COMPLEX_UNIT_PX
     * because the dimension is read as a pixel offset.
     */
    protected TextView initTitleText(){
        tv_center = new TextView(this);
        tv_center.setText(initTitleCenterString());
        tv_center.setTextColor(getResources().getColor(android.R.color.white));
        tv_center.setGravity(Gravity.CENTER);
        tv_center.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.job_detial_item_text_size));
        return tv_center;
    }

    private void initData(){
        // Only non-empty saved values are set, so a field with nothing stored keeps its layout
        // default.
        if (!sp.getString("qywd_dwqc","").equals("")){
            et_qywd_dwqc.setText(sp.getString("qywd_dwqc",""));
        }
        if (!sp.getString("qywd_sbcb_djzh","").equals("")){
            et_qywd_sbcbdjcode.setText(sp.getString("qywd_sbcb_djzh",""));
        }
        if (!sp.getString("qywd_yyzzh","").equals("")){
            et_qywd_yyzz.setText(sp.getString("qywd_yyzzh",""));
        }
        
        getWgConfig();
    }
    
    @OnClick({R.id.btn_commit_find})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit_find:
                // Nothing is passed in the Intent; the result screen reads the three trimmed
                // values back from sp.
                if (has_all_write()){
                    dwName = et_qywd_dwqc.getText().toString().trim();
                    sbNum = et_qywd_sbcbdjcode.getText().toString().trim();
                    cardNum = et_qywd_yyzz.getText().toString().trim();

                    sp.put("qywd_dwqc", dwName);
                    sp.put("qywd_sbcb_djzh", sbNum);
                    sp.put("qywd_yyzzh", cardNum);
                    startActivity(new Intent(this,QyWdGWResultActivity.class));
                }
                break;
        }
    }

    /**
     * Checks the fields in order and stops at the first empty one, so only one toast appears per
     * tap; trimming makes a whitespace-only entry count as empty.
     */
    private boolean has_all_write(){
        if (et_qywd_dwqc.getText().toString().trim().equals("")){
            ToastUtils.showMessage(this,"社保参保单位名称不能为空");
            return false;
        } else if (et_qywd_sbcbdjcode.getText().toString().trim().equals("")){
            ToastUtils.showMessage(this,"社会保险参保登记证号不能为空");
            return false;
        } else if (et_qywd_yyzz.getText().toString().trim().equals("")){
            ToastUtils.showMessage(this,"营业执照号不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void getDataSuc(Object obj) {

    }

    @Override
    protected void getDateFail(Object obj) {

    }

    /**
     * Posts the Msg on success as GET_DATE_SUC, or the error text on failure as GET_DATE_FAIL, to
     * mHandler from the calling thread.
     */
    private void getWgResult(){
        threadService.execute(new Runnable() {
            @Override
            public void run() {
                apis.getWgResult(dwName, sbNum, cardNum, new ActionCallBackListener<Msg>() {
                    @Override
                    public void onSuccess(Msg success) {
                        Message msg = new Message();
                        msg.what = GET_DATE_SUC;
                        msg.obj = success;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        Message msg = new Message();
                        msg.what = GET_DATE_FAIL;
                        msg.obj = message;
                        mHandler.sendMessage(msg);
                    }
                });
            }
        });
    }
    
    private void getWgConfig(){
    	scrollLampApi.get_wg_config(new com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener<String>() {
			
			@Override
			public void onSuccess(String success) {
				// A null or empty notice hides the bar. Otherwise the new text is set and the
				// init, startScroll and movement method calls from onCreate are repeated for it.
				if (!TextUtils.isEmpty(success)) {
					ll_notic.setVisibility(LinearLayout.VISIBLE);
					noticeTextView.setText(success);
					noticeTextView.init(getWindowManager());
					noticeTextView.startScroll();
					noticeTextView.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					ll_notic.setVisibility(LinearLayout.GONE);
				}
			}
			
			@Override
			public void onFailure(int errorEvent, String message) {
				// On failure the notice bar is simply hidden.
				ll_notic.setVisibility(LinearLayout.GONE);
			}
		});
    }

    @Override
    protected String initTitleCenterString() {
        return "申报企业稳定岗位补贴资格查询";
    }
}
