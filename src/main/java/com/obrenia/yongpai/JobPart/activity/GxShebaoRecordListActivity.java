/*
 * Shows the user's submitted subsidy records as a list of rows, and lets the user start a new
 * application or open one record. Loading runs in two steps on a single-thread executor. User info
 * is fetched first, and that result is passed to the record request, whose reply is posted to
 * mHandler. getDataSuc stores the records it is given and initView rebuilds the rows; a failure
 * hides the loading dialog and shows the empty-state layout. Coming back from a record screen with
 * RESULT_OK reloads the list.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.bean.GxShebaoDetailBean;
import com.obrenia.yongpai.JobPart.bean.UserInfoBean;
import com.obrenia.yongpai.base.MyActivityManager;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GxShebaoRecordListActivity extends JobBaseActivity implements View.OnClickListener
{
    /**
     * Holds one inflated row per record and is emptied before each rebuild.
     */
    @ViewInject(R.id.ll_shebao_record_list)
    LinearLayout ll_shebao_list;

    @ViewInject(R.id.btn_shenqing)
    Button btn_shenqing;

    @ViewInject(R.id.tv_sbjl)
    TextView tv_sbjl;

    ExecutorService threadService;
    /**
     * Loading dialog shown by initUserInfo until a success or failure result is handled.
     */
    protected LoadingDialog pd;
    @ViewInject(R.id.ll_no_record)
    LinearLayout ll_no_record;

    /**
     * Records currently shown; cleared at each reload and filled in getDataSuc.
     */
    List<GxShebaoDetailBean> stateList = new ArrayList<GxShebaoDetailBean>();
    /**
     * Maps a status code to its label, filled in initData; a code not in it gives a null label.
     */
    Map<Integer,String> stateMap = new HashMap<>();
    /**
     * User info from the first request, passed as it is to the record request.
     */
    List<UserInfoBean> userInfos = new ArrayList<UserInfoBean>();

    /**
     * What code for a successful record reply posted to mHandler.
     */
    public static final int GET_DATE_SUC = 101;

    @Override
    protected void getDateFail(Object result)
    {
        // Dismisses only if the dialog is showing, then shows the no-record layout; rows already
        // in the list are not removed.
        if (pd.isShowing()) pd.dismiss();
        ll_no_record.setVisibility(View.VISIBLE);
        return;
    }

    @Override
    protected void getDataSuc(Object result)
    {
        if (pd.isShowing()) pd.dismiss();
        // The cast relies on initData posting a List<GxShebaoDetailBean> as obj.
        stateList.addAll((List<GxShebaoDetailBean>)result);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gxshebao_record);
        MyActivityManager.getInstance().pushOneActivity(this);
        ViewUtils.inject(this);
        pd = new LoadingDialog(this);
        // A single worker thread, so the user-info task finishes before the record task it queues.
        threadService = Executors.newSingleThreadExecutor();
        initUserInfo();
    }

    @Override
    protected void onDestroy()
    {
        // shutdown lets queued tasks finish but accepts no new ones.
        threadService.shutdown();
        super.onDestroy();
    }

    /**
     * First load step: shows the dialog, fetches user info on the executor, and on success goes on
     * to initData. A failure goes straight to getDateFail with the message.
     */
    private void initUserInfo()
    {
        pd.setDialogText("正在加载...");
        pd.show();
        threadService.execute(new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                apis.getGxUserInfo(new ActionCallBackListener<List<UserInfoBean>>()
                {
                    @Override
                    public void onSuccess(List<UserInfoBean> result)
                    {
                        userInfos.addAll(result);
                        // Calling execute on a shut-down executor throws
                        // RejectedExecutionException, so the chain stops once the activity is
                        // destroyed.
                        if (!threadService.isShutdown()) initData();
                    }

                    @Override
                    public void onFailure(int errorEvent, String message)
                    {
                        getDateFail(message);
                    }
                });
            }
        }));
    }

    /**
     * 审核状态说明：
     * 1－预审
     * 2－预审不过
     * 3－预审补件
     * 21－受理
     * 31－审核通过
     * 50－办结
     */

    private void initData()
    {
        // Cleared before the request, so the addAll in getDataSuc replaces the old records instead
        // of appending to them.
        stateList.clear();
        // On each reload, putting the same codes again just overwrites identical entries.
        stateMap.put(1,"预审");
        stateMap.put(2,"预审不过");
        stateMap.put(3,"预审补件");
        stateMap.put(21,"受理");
        stateMap.put(31,"审核通过");
        stateMap.put(50,"办结");


        threadService.execute(new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Records are requested for the fetched userInfos. Both outcomes go to mHandler:
                // success as GET_DATE_SUC with the list, failure as GET_DATE_FAIL with the
                // message.
                apis.getGxShebaoList(userInfos,new ActionCallBackListener<List<GxShebaoDetailBean>>()
                {
                    @Override
                    public void onSuccess(List<GxShebaoDetailBean> obj)
                    {
                        Message m = new Message();
                        m.what = GET_DATE_SUC;
                        m.obj = obj;
                        mHandler.sendMessage(m);
                    }

                    @Override
                    public void onFailure(int errorEvent, String message)
                    {
                        Message m = new Message();
                        m.what = GET_DATE_FAIL;
                        m.obj = message;
                        mHandler.sendMessage(m);
                    }
                });
            }

        }));
    }

    /**
     * Replaces all rows with one inflated row per entry in stateList. Each row shows the date, the
     * name, the status label and colour, and the status detail, and opens its record when clicked.
     */
    private void initView()
    {
        ll_shebao_list.removeAllViews();
        for(int i=0;i<stateList.size();i++)
        {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_shebao_record, null);

            TextView tv_time = (TextView) ll.findViewById(R.id.tv_shebao_item_time);
            TextView tv_name = (TextView) ll.findViewById(R.id.tv_shebao_item_name);
            TextView tv_state = (TextView) ll.findViewById(R.id.tv_shebao_item_state);
            TextView tv_detail = (TextView) ll.findViewById(R.id.tv_shebao_item_detail);

            GxShebaoDetailBean state = stateList.get(i);

            // The value is read as at least eight digits, split into year, month and day: 12345678
            // becomes 1234年56月78日. An empty value leaves the time blank; getShrq must not be null.
            if(!(state.getShrq().equals("")))
            {
                StringBuilder dttime = new StringBuilder(state.getShrq().substring(0, 4)).append("年")
                        .append(state.getShrq().substring(4, 6)).append("月").append(state.getShrq().substring(6, 8)).append("日");

                tv_time.setText(dttime.toString());
            }

            tv_name.setText(state.getShr());
            // Codes 1, 21 and any unknown code share one colour; 2, 3, 31 and 50 each have their
            // own.
            switch (state.getShzt())
            {
                case 1:
                    tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
                    break;
                case 2:
                    tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yushengbuguo));
                    break;
                case 3:
                    tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yushengbujian));
                    break;
                case 21:
                    tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
                    break;
                case 31:
                    tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_tongguo));
                    break;
                case 50:
                    tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_banjie));
                    break;
                default:
                    tv_state.setBackgroundColor(getResources().getColor(R.color.shebao_record_item_text_yusheng));
                    break;
            }

            // An unknown code has no entry in stateMap, so its label is null.
            tv_state.setText(stateMap.get(state.getShzt()));
            tv_detail.setText(state.getShsm());
            // Each listener keeps its own record, so a click opens the matching one.
            ll.setOnClickListener(new myOnclickListener(stateList.get(i)));

            ll_shebao_list.addView(ll);
            // The heading becomes visible once at least one row is added.
            tv_sbjl.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({ R.id.btn_shenqing})
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Starts a new application at the place-selection screen. It is not started for a
            // result, so coming back from it does not reload.
            case R.id.btn_shenqing:
                Intent intent = new Intent(this, GxShebaoAddressActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any request code with RESULT_OK reloads; record screens are started with 101.
        if(resultCode==RESULT_OK)
        {
            initData();
        }
    }

    @Override
    protected String initTitleCenterString()
    {
        return "高校毕业生就业补贴";
    }


    /**
     * Opens GxShebaoShengbaoActivity for one record, passing the bean under data and from set to
     * 1. It uses request code 101, so onActivityResult can reload on return.
     */
    class myOnclickListener implements View.OnClickListener
    {
        GxShebaoDetailBean shenbao;

        public myOnclickListener(GxShebaoDetailBean state)
        {
            this.shenbao = state;
        }

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(GxShebaoRecordListActivity.this,GxShebaoShengbaoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data",shenbao);
            bundle.putString("from","1");
            intent.putExtras(bundle);
            startActivityForResult(intent,101);

        }
    }

}
