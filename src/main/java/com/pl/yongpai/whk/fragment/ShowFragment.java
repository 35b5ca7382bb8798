/*
 * Lists the goods passed in through setChected, and on a row tap opens WhkBuyCountActivity with
 * that item, the whole shop detail and type 1. setChected stores its data in goodsList and
 * shopDetail, but copies it into the adapter's list only once onCreateView has created list.
 * onFragmentFirstVisible repeats the copy so that data given earlier is still shown.
 */
package com.pl.yongpai.whk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.yongpai.whk.activity.WhkBuyCountActivity;
import com.pl.yongpai.whk.adapter.ShowAdapter;
import com.pl.yongpai.whk.json.GoodsChildJson;
import com.pl.yongpai.whk.json.ShopDetailJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowFragment extends BaseFragment{
    /**
     * Holds the latest data from setChected. It starts empty so the copy in onFragmentFirstVisible
     * works even before any call.
     */
    private List<GoodsChildJson> goodsList=new ArrayList<>();
    /**
     * Backs adapter and stays null until onCreateView runs, which is how setChected and
     * onFragmentFirstVisible know whether a view exists.
     */
    private List<GoodsChildJson>list;
    private ListView lvShow;
    private ShowAdapter adapter;
    private ShopDetailJson shopDetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(null==mRootView){
           mRootView=inflater.inflate(R.layout.fragment_whk_show,null);
            lvShow = (ListView) mRootView.findViewById(R.id.lv_show);
            list=new ArrayList<>();
            adapter=new ShowAdapter(list,getContext());
            lvShow.setAdapter(adapter);
            lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent(getContext(), WhkBuyCountActivity.class);
                    // The cast to Serializable only succeeds if the element's class implements
                    // Serializable. Otherwise it throws at runtime.
                    intent.putExtra("goods_detail",(Serializable) list.get(position));
                    intent.putExtra("goods_all",shopDetail);
                    intent.putExtra("type",1);
                    getContext().startActivity(intent);
                }
            });
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onHttpInterruptNetworkError() {

    }

    /**
     * 刷新数据
     * @param childList
     */
    public void setChected(List<GoodsChildJson> childList,ShopDetailJson data){
        this.shopDetail=data;
        this.goodsList=childList;
        if(list!=null){
            list.clear();
            // The contents are copied, not the reference, so later changes the caller makes to
            // childList are not shown.
            list.addAll(goodsList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        if(list!=null){
            list.clear();
            list.addAll(goodsList);
            adapter.notifyDataSetChanged();
        }
    }
}
