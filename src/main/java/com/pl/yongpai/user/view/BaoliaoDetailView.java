/*
 * Callbacks a detail screen implements so a presenter can report results: loading the post detail,
 * pages of first-level and second-level comments, posting a comment, and praising a comment or the
 * main post. Each operation has a success method and an error method that takes a message. Both
 * comment lists also have a callback for when there is no more data.
 */
package com.pl.yongpai.user.view;

import android.view.View;

import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.user.bean.BaoliaoDetail;

import java.util.List;

public interface BaoliaoDetailView extends YPBaseView {

    //获取详情成功
    void freshDetailSuccess(BaoliaoDetail data);
    //获取详情失败
    void freshDetailError(String msg);
    //获取一级评论列表  成功
    void freshCommentListSuccess(int current, List<PostCommentBean> list);
    //获取一级评论列表   没有更多数据
    void freshCommentListNoData();
    //获取一级评论列表   错误
    void freshCommentListError(String msg);
    //获取二级评论列表    成功
    void freshCommentChildListSuccess(String id,int current, List<PostCommentChildBean> list);
    //获取二级评论列表  没有更多数据
    void freshCommentChildListNoData();
    //获取二级评论列表   错误
    void freshCommentChildListError(String msg);
    //评论成功
    void commentSuccess(String fatherId,String toMobile, String fatherName);
    //评论失败
    void commentError(String msg);
    //点赞成功
    void commentPariseSuccess(View v, int position, int commentId);
    //点赞失败
    void commentPariseError(String msg);
    //点赞主贴成功
    void pariseSuccess(View v, int praised);
    //点赞主贴失败
    void pariseError(String msg);
    /**
     * Has no arguments and is separate from the error callbacks, so the implementer decides on its
     * own how to handle an invalid token.
     */
    void tokenInvlidate();
}
