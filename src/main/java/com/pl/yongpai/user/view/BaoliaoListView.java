/*
 * Callbacks a list screen implements to receive a page of hot posts, the circle's info and the
 * result of praising a post, each paired with an error method that takes a message.
 */
package com.pl.yongpai.user.view;

import android.view.View;

import com.obrenia.yongpai.bean.interact.CircleBean;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.pl.base.mvp.IBaseView;

import java.util.List;

public interface BaoliaoListView extends IBaseView {

    //刷新大爆料列表
    void freshBaoliaoList(int current, List<HotpostBean> list);
    //刷新列表错误
    void freshError(String msg);
    //刷新圈子信息成功
    void freshCircleInfo(CircleBean data);
    //刷新圈子信息错误
    void freshCircleInfoError(String msg);
    //点赞成功
    void pariseSuccess(View v, HotpostBean data, int praised);
    //点赞失败
    void pariseError(String msg);

}
