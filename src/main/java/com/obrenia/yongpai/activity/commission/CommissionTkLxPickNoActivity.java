/*
 * Lets the user choose where to start in the practice question bank. initData reads
 * jwdt_answer_config through sp, parses it as a CommissionBean and, when the total is positive,
 * builds one grid entry for each block of ten questions. It also finds the highest question index
 * recorded in RightCountList to offer a resume button, and wipes the recorded answers once that
 * index reaches the total. The grid and the resume button both go through jumpTkLxActivity, which
 * passes the starting index to CommissionTkLxActivity and closes this picker.
 */
package com.obrenia.yongpai.activity.commission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.CommissionTkLxPcikNoGridAdapter;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.utils.JSonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 学习题库的选题页面
 *
 */

public class CommissionTkLxPickNoActivity extends BaseActivity {

    private CommissionTkLxPcikNoGridAdapter adapter;
    /**
     * Each entry holds "name", the label such as "11-20题", and "value", the first question index
     * of that block stored as an Integer.
     */
    private List<Map<String, Object>> mitems = new ArrayList<>();
    @ViewInject(R.id.gv_no)
    private GridView gv_no;
    @ViewInject(R.id.tv_tklx_next)
    private TextView tv_tklx_next;

    /**
     * Highest recorded question index, where 0 means there is nothing to resume. The resume click
     * reads this field at click time, so it must be settled before the user can tap.
     */
    int maxNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_tklx_pickno);
        ViewUtils.inject(CommissionTkLxPickNoActivity.this);

        initData();
    }

    private void initData() {
        //生成列表项
        String jwdt_answer_config = sp.getString("jwdt_answer_config", "");
        // A missing, empty or unparseable config leaves mitems empty and maxNum at 0, so the grid
        // is blank and the resume button is hidden.
        if (!StringUtils.isEmpty(jwdt_answer_config)) {
            CommissionBean commissionBean = JSonUtil.json2Any(jwdt_answer_config, CommissionBean.class);
            if (commissionBean != null) {
                int totalCount = commissionBean.getTotalCount();
                if (totalCount > 0) {
                    generateData(totalCount);
                    maxNum = getSpMaxNum();
                    // Example: with a total of 25 and answers recorded up to 25, the bank is done,
                    // so maxNum becomes 0 and the stored answers are cleared. With answers
                    // recorded up to 7, maxNum stays 7.
                    if (maxNum > 0 && maxNum >= totalCount) {
                        //题都已完成,清空本地,maxNum置0
                        maxNum = 0;
                        clearRightCount();
                    }
                }
            }
        }
        //初始化继续答题
        if (maxNum > 0) {
            //显示继续答题
            tv_tklx_next.setText("继续答题(第" + maxNum + "题)");
            tv_tklx_next.setVisibility(View.VISIBLE);
        } else {
            tv_tklx_next.setVisibility(View.GONE);
        }

        tv_tklx_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes at the question after the highest recorded one, e.g. maxNum 7 starts at
                // question 8.
                jumpTkLxActivity(maxNum + 1);
            }
        });

        adapter = new CommissionTkLxPcikNoGridAdapter(CommissionTkLxPickNoActivity.this, mitems);
        gv_no.setAdapter(adapter);

        gv_no.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on generateData storing "value" as an Integer.
                int iniCurSubJectIndex = (Integer) mitems.get(position).get("value");
                jumpTkLxActivity(iniCurSubJectIndex);
            }
        });
    }

    /**
     * 全清
     */
    private void clearRightCount() {
        // Empties both the recorded answer list and the RightCount value.
        sp.put("RightCountList","");
        sp.put("RightCount", 0);
    }

    /***
     * 生成列表项(名称和值),显示名称：由于名称是X-X题，值是首题题号
     */
    private void generateData(int totalCount) {
        //题库每十项分组【1题-10题,11-20】
        for (int a = 1; a <= totalCount; a = a + 10) {
            if (totalCount < (a + 10)) {//最后一项，以总题数为结束编号
                Map<String, Object> map = new HashMap<>();
                map.put("value",a);
                map.put("name",String.valueOf(a) + "-" + String.valueOf(totalCount) + "题");
                mitems.add(map);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("value",a);
                map.put("name",String.valueOf(a) + "-" + String.valueOf(a + 9) + "题");
                mitems.add(map);
            }
        }
    }

    private void jumpTkLxActivity(int iniCurSubJectIndex) {
        Intent intent = new Intent(CommissionTkLxPickNoActivity.this, CommissionTkLxActivity.class);
        intent.putExtra("iniCurSubJectIndex", iniCurSubJectIndex);//当前题号传给显示题具体内容的页面
        startActivity(intent);
        // Finishing here keeps the picker off the back stack behind the question screen.
        finish();
    }

    private int getSpMaxNum() {
        // Stored entries look like "index:flag", and only the part before the colon is compared,
        // so a non-numeric index makes Integer.parseInt throw. An absent or empty list returns 0;
        // for example, ["3:1","7:0"] returns 7.
        List<String> DataRep = new Gson().fromJson(sp.getString("RightCountList", ""), new TypeToken<List<String>>() {
        }.getType());
        int curNum = 0;
        if (DataRep != null && DataRep.size() > 0) {
            for (String str : DataRep) {
                String subJectIndex = str.split(":")[0];
                if (Integer.parseInt(subJectIndex) > curNum) {
                    curNum = Integer.parseInt(subJectIndex);
                }
            }
        }
        return curNum;
    }


    /**
     * 设置头部标题
     */
    @Override
    protected String initTitleCenterString() {
        return "学习题库";
    }

    /**
     * 设置头部右部按钮
     */
    @Override
    protected View initTitleRightButton() {
        return null;
    }
}
