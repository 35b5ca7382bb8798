/*
 * Adapts the education comment beans to ILocalCommentCallBack, so shared local-comment code can
 * read ids, fetch and replace a parent's replies, and build placeholder comments. The child holder
 * on a parent is created on demand. New comments take the nickname, and for parents also the
 * avatar, from stored preferences.
 */
package com.pl.yongpai.edu.utils;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.SpUtils;
import com.pl.yongpai.comment.ILocalCommentCallBack;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentChildJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;

import java.util.ArrayList;
import java.util.List;

public class LocalCommentCallBackEDUImp implements ILocalCommentCallBack<EDUCommentJson, EDUChildCommentDetailJson>{
    @Override
    public String getParentId(EDUCommentJson parentComment) {
        return parentComment.getId();
    }

    @Override
    public String getChildId(EDUChildCommentDetailJson childComment) {
        return childComment.getId();
    }

    @Override
    public List<EDUChildCommentDetailJson> getChildCommentList(EDUCommentJson parentComment) {
        // When there is no holder, one with an empty list is attached first, so the returned list
        // is the one stored on the parent and adding to it changes the parent.
        EDUCommentChildJson child = parentComment.getChild();

        //以防空指针
        if (child == null) {
            child = new EDUCommentChildJson();
            ArrayList<EDUChildCommentDetailJson> chidrendList = new ArrayList<>();
            child.setList(chidrendList);
            parentComment.setChild(child);
        }

        return parentComment.getChild().getList();
    }

    @Override
    public void setChildCommentList(EDUCommentJson parentComment, List<EDUChildCommentDetailJson> allChildren) {
        // Each call raises pinlun by exactly one, no matter how many children are passed, starting
        // at 1 when there is no holder. For example, 4 becomes 5, so callers should call this once
        // per added reply.
        EDUCommentChildJson child = parentComment.getChild();

        //以防空指针
        if (child == null) {
            child = new EDUCommentChildJson();
            parentComment.setPinlun(1);
            child.setList(allChildren);
            parentComment.setChild(child);
        } else {
            int pinlunTemp = parentComment.getPinlun();
            parentComment.setPinlun(pinlunTemp+1);

            child.setList(allChildren);
        }

    }

    @Override
    public EDUCommentJson generateParentComment(String replyId, String newsId, String comment) {
        // The parent takes replyId as its id; newsId is not stored. The icon and nickname are null
        // when the preferences lack them.
        SpUtils sp = SpUtils.getInstance(AppApplication.getContext());

        EDUCommentJson newLoCalParent = new EDUCommentJson();
        newLoCalParent.setId(replyId);
        newLoCalParent.setComment(comment);
        newLoCalParent.setIcon(sp.getString("user_image_url", null));
        newLoCalParent.setNickname(sp.getString("user_nickname", null));

        return newLoCalParent;
    }

    @Override
    public EDUChildCommentDetailJson generateChildComment(String parentId, String replyId, String comment) {
        // The child stores only its id, text and nickname; parentId is not kept on it.
        SpUtils sp = SpUtils.getInstance(AppApplication.getContext());

        EDUChildCommentDetailJson newLoCal = new EDUChildCommentDetailJson();
        newLoCal.setId(replyId);
        newLoCal.setComment(comment);
        newLoCal.setNickname(sp.getString("user_nickname", null));

        return newLoCal;
    }

}
