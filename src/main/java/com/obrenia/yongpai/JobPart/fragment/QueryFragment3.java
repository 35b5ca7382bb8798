/*
 * Shows the available areas as a grid of selectable buttons and opens an area query list for the
 * chosen one. onCreateView inflates the layout and calls initData, which resets state and fetches
 * areas on a background thread. The result is posted to mHandler, whose saveData stores the list
 * and builds the grid. Buttons and areaList share indexes, so selectPosition, set by taps, picks
 * the area whose code the query button sends to JobAreaQueryListActivity as "area_code".
 */
package com.obrenia.yongpai.JobPart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.activity.JobAreaQueryListActivity;
import com.obrenia.yongpai.JobPart.bean.AreaBean;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.zhukun.widget.CustomButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class QueryFragment3 extends JobBaseFragment implements View.OnClickListener{
    public static final int GET_AREA_SUC = 101;
    public static final int GET_FAIL = 102;
    /**
     * Every button initView builds, in creation order and including invisible placeholders, so a
     * button's index equals its area position.
     */
    ArrayList<CustomButton> buttons = new ArrayList<CustomButton>();
    @ViewInject(R.id.ll_job_diqu)
    private LinearLayout ll_job_diqu;
    List<AreaBean> areaList = new ArrayList<AreaBean>();
    /**
     * Index into buttons and areaList of the chosen area; it starts at 0 to match the first
     * button, which initView marks selected.
     */
    private int selectPosition = 0;
    /**
     * Built with the no-argument Handler, so messages run on the looper of the thread that
     * constructs the fragment; the worker-thread callbacks post here instead of touching views
     * themselves.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GET_AREA_SUC:
                    List<AreaBean> areas = (List<AreaBean>)msg.obj;
                    saveData(areas);
                    break;
                case GET_FAIL:
                    ToastUtils.showMessage(activity, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Keeps the received list by reference, without copying it, then builds the grid from it.
     */
    private void saveData(List<AreaBean> areas) {
        areaList = areas;
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a parent container no view is created and no area request is made.
        if (container == null){
            return null;
        }
        LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.fragment_job_diqu, container, false);
        ViewUtils.inject(this, ll);
        initData();
        return ll;
    }

    /**
     * Drops buttons and areas from any earlier load before requesting, so indexes restart at 0.
     */
    private void initData() {
        buttons.clear();
        areaList.clear();
        selectPosition = 0;
        sendRequestForAreaData();
    }

    private void sendRequestForAreaData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                apis.getAreaData(new ActionCallBackListener<List<AreaBean>>() {
                    @Override
                    public void onSuccess(List<AreaBean> data) {
                        Message msg = new Message();
                        msg.what = GET_AREA_SUC;
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        Message msg = new Message();
                        msg.what = GET_FAIL;
                        msg.obj = message;
                        mHandler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Lays areas out three per row, rounding the row count up: 7 areas give 7 / 3 = 2 rows plus
     * one for the remainder, so 3 rows and 9 buttons, where positions 7 and 8 become invisible
     * placeholders.
     */
    private void initView() {
        int sizePerTime = 3;
        int time = areaList.size() / sizePerTime;
        if (areaList.size() % sizePerTime != 0){
            time ++;
        }
        for (int i = 0; i < time; i++){
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llLayoutParams.setMargins(0,0,0,20);
            for (int j = 0; j < sizePerTime; j++){
                CustomButton btn = new CustomButton(getActivity());
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectedButton(v);
                    }
                });
                // Width 0 with weight 1 splits each row into three equal columns, whatever the
                // lengths of the area names.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.setMargins(40, 0, 40, 0);
                ll.addView(btn, params);
                int position = i * sizePerTime + j;
                // Slots past the last area are INVISIBLE rather than GONE, so they still take
                // space and a short last row keeps the same column widths.
                if (position >= areaList.size()){
                    btn.setVisibility(View.INVISIBLE);
                }else{
                    btn.setText(areaList.get(position).getName());
                }
                buttons.add(btn);
                if (i == 0 && j == 0){
                    btn.setSelect(true);
                }
            }
            ll_job_diqu.addView(ll, llLayoutParams);
        }
    }

    /**
     * Matches the tapped view against each button with equals, marks only that one selected and
     * records its index.
     */
    private void setSelectedButton(View v) {
        for (int i = 0; i < buttons.size(); i++){
            if (v.equals(buttons.get(i))){
                buttons.get(i).setSelect(true);
                selectPosition = i;
            }else{
                buttons.get(i).setSelect(false);
            }
        }
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    @OnClick({ R.id.btn_query})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_query:
                // With no areas loaded, or an empty result, index 0 is not valid, so the tap does
                // nothing.
                if (selectPosition >= areaList.size()){
                    break;
                }
                Intent intent = new Intent(activity, JobAreaQueryListActivity.class);
                intent.putExtra("area_code", areaList.get(selectPosition).getCode());
                startActivity(intent);
                break;
        }
    }

}
