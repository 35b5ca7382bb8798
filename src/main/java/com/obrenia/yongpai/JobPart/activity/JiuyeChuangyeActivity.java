/*
 * Shows a two-column grid menu of three fixed entries and opens a separate activity for whichever
 * entry is tapped. onCreate fills m_items first. It then hands that same list to a GridAdapter on
 * the RecyclerView, and the click listener maps the tapped position to a target activity. The
 * order in which getlistData adds entries must match the position cases in the click switch,
 * because nothing else links a label to its screen.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrenia.yongpai.JobPart.adapter.GridAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiuyeChuangyeActivity extends JobBaseActivity implements
        View.OnClickListener {

    @ViewInject(R.id.rv_jiuye_menu)
    RecyclerView rv_jiuye_menu;
    private RecyclerView.LayoutManager mLayoutManager;
    private GridAdapter mGridAdapter;
    /**
     * Backing list shared with the adapter; it is filled once before the adapter is built and is
     * not changed afterwards.
     */
    private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>();
    /**
     * With three entries and two columns, the grid lays out one full row and a second row that
     * holds only the third entry.
     */
    private static final int NUM_COLUMNS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiuye_chuangye);
        // Must follow setContentView so the annotated RecyclerView can be found in the inflated
        // layout; rv_jiuye_menu stays null until this runs.
        ViewUtils.inject(this);
        getlistData();
        mLayoutManager = new GridLayoutManager(this, NUM_COLUMNS);
        rv_jiuye_menu.setLayoutManager(mLayoutManager);
        mGridAdapter = new GridAdapter(this, m_items);
        mGridAdapter.setOnItemClickListener(mOnItemClickListener);
        rv_jiuye_menu.setAdapter(mGridAdapter);
    }

    /**
     * Adds the entries in display order, each as a map with a "name" label and an "img" drawable
     * resource id; the first entry added is position 0 in the click switch below.
     */
    private void getlistData() {
        Map<String, Object> map0 = new HashMap<String, Object>();
        map0.put("name", "创业者社保补贴");
        map0.put("img", R.drawable.jiuye_butie);
        m_items.add(map0);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("name", "高校毕业生就业补贴");
        map1.put("img", R.drawable.sh_gxbt);
        m_items.add(map1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("name", "企业稳定岗位补贴资格查询");
        map2.put("img", R.drawable.life_qywd);
        m_items.add(map2);
    }

    private GridAdapter.OnItemClickListener mOnItemClickListener = new GridAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Positions follow the insertion order in getlistData, and any position other than 0
            // to 2 is ignored.
            switch (position) {
                case 0:
                    Intent intentSHXX = new Intent(JiuyeChuangyeActivity.this,
                            ShebaoRecordListActivity.class);
                    startActivity(intentSHXX);

                    break;
                case 1:
                    Intent intentSHGX = new Intent(JiuyeChuangyeActivity.this,
                            GxShebaoRecordListActivity.class);
                    startActivity(intentSHGX);

                    break;
                case 2:
                    Intent intentSHWD = new Intent(JiuyeChuangyeActivity.this,
                            QyWdGWActivity.class);
                    startActivity(intentSHWD);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {

    }

    @Override
    protected String initTitleCenterString() {
        return "就业创业";
    }

}
