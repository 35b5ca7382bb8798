/*
 * ILocalCommentCallBack for ParentComment and ChildComment. It builds beans for locally saved
 * comments, with icon and nickname from stored preferences, and converts the parent's numeric id
 * to and from text for CommentHelper2's matching.
 */
package com.pl.yongpai.comment;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;

import java.util.List;

public class LocalCommentCallBackNewsImp implements
        ILocalCommentCallBack<ParentComment, ChildComment> {

    @Override
    public ParentComment generateParentComment(String parentId,
                                               String childId, String content) {
        SpUtils sp = SpUtils.getInstance(AppApplication.getContext());
        ParentComment c = new ParentComment();
        // Integer.valueOf throws NumberFormatException for a non-numeric parentId, so parent ids
        // saved for news must be numeric; for example, "42" becomes 42.
        c.setId(Integer.valueOf(parentId));
        c.setComment(content);
        c.setIcon(sp.getString("user_image_url", null));
        c.setNickname(sp.getString("user_nickname", null));
        return c;
    }

    @Override
    public ChildComment generateChildComment(String parentId,
                                             String childId, String content) {
        SpUtils sp = SpUtils.getInstance(AppApplication.getContext());
        // Unlike the parent, the child keeps its id as text, so no conversion happens.
        ChildComment c = new ChildComment();
        c.setId(childId);
        c.setIcon(sp.getString("user_image_url", null));
        c.setNickname(sp.getString("user_nickname", null));
        c.setComment(content);
        return c;
    }

    @Override
    public String getParentId(ParentComment bean) {
        // Converts the id back to text so CommentHelper2 can compare it with LocalComment parent
        // ids; for example, 42 becomes "42".
        return String.valueOf(bean.getId());
    }

    @Override
    public String getChildId(ChildComment bean) {
        return bean.getId();
    }

    @Override
    public List<ChildComment> getChildCommentList(ParentComment bean) {
        return bean.getChildList();
    }

    @Override
    public void setChildCommentList(ParentComment bean,
                                    List<ChildComment> list) {
        bean.setChildList(list);
    }
}
