/*
 * Runs the eligibility query using the three values QyWdGWActivity saved in sp, showing a progress
 * dialog while the query is in progress. The request runs on a single-thread executor, and its
 * callback posts the outcome to mHandler as GET_DATE_SUC with a Msg or GET_DATE_FAIL with the
 * error text. getDataSuc and getDateFail dismiss the dialog and show the outcome.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.JsonBean.Msg;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QyWdGWResultActivity extends JobBaseActivity implements View.OnClickListener{
    private String dwName;//单位全称
    private String sbNum;//社会保险登记证号码
    private String cardNum;//营业执照

    @ViewInject(R.id.tv_qywd_zy_msg)
    TextView tv_qywd_zy_msg;
    @ViewInject(R.id.tv_sb_result)
    TextView tv_sb_result;
    @ViewInject(R.id.tv_shuoming_msg)
    TextView tv_shuoming_msg;
    @ViewInject(R.id.tv_qywd_tip)
    TextView tv_qywd_tip;
    
    ExecutorService threadService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qywd_result_layout);
        ViewUtils.inject(this);
        // Shut down in onDestroy.
        threadService = Executors.newSingleThreadExecutor();

        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        if (threadService != null) {
            // shutdown accepts no new tasks but lets an already submitted request run to its end.
            threadService.shutdown();
        }
        super.onDestroy();
    }

    private void initView(){
        // Makes links in tv_qywd_zy_msg clickable.
        tv_qywd_zy_msg.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initData(){
        // Each value defaults to "" when it has never been saved.
        dwName = sp.getString("qywd_dwqc", "");
        sbNum = sp.getString("qywd_sbcb_djzh","");
        cardNum = sp.getString("qywd_yyzzh","");
        
        pd.setDialogText("正在查询");
        // The dialog is shown before the request is queued; both result handlers dismiss it.
        pd.show();
        getWgResult();
    }

    @OnClick({})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit_find:

                break;
        }
    }

    @Override
    protected void getDateFail(Object obj) {
        if (pd!=null&&pd.isShowing()){
            pd.dismiss();
        }
        // obj is the message string passed to onFailure.
        ToastUtils.showMessage(this,obj.toString());
    }

    @Override
    protected void getDataSuc(Object obj) {
        if (pd!=null&&pd.isShowing()){
            pd.dismiss();
        }
        Msg msg = (Msg)obj;
        // When isBlMeet is true, the tip keeps its layout text and its links become clickable;
        // when false, the text is replaced with qywd_tip3.
        if (msg.isBlMeet()){
            tv_qywd_tip.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tv_qywd_tip.setText(getResources().getString(R.string.qywd_tip3));
        }
        // The message body is HTML, rendered through Html.fromHtml.
        tv_shuoming_msg.setText(Html.fromHtml(msg.getMsg()));
        
    }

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


    @Override
    protected String initTitleCenterString() {
        return "";
    }
}
