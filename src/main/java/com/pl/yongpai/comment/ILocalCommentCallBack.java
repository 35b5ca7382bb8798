/*
 * Adapter that lets CommentHelper2 build, identify and attach parent and child comments without
 * knowing their classes.
 */
package com.pl.yongpai.comment;

import java.util.List;

public interface ILocalCommentCallBack<T, K> {

    T generateParentComment(String parentId, String childId, String content);

    K generateChildComment(String parentId, String childId, String content);

    String getParentId(T bean);
    String getChildId(K bean);

    List<K> getChildCommentList(T bean);
    void setChildCommentList(T bean, List<K> list);

}
