/*
 * Keeps comments the user posted on one item as LocalComment rows and merges them into a
 * server-loaded list of parents T with children K. saveParent and saveChild write rows keyed by
 * relativeId and the numeric type. freshListWithLocal reads those rows back and, through
 * ILocalCommentCallBack, inserts any whose ids the list lacks. The caller's parentList is changed
 * in place, so the list on screen must be the object passed to the constructor.
 */
package com.pl.yongpai.comment;

import android.content.Context;
import android.text.TextUtils;

import com.obrenia.yongpai.utils.DBHelper;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pl.base.exception.NullArgumentException;
import com.pl.yongpai.bean.LocalComment;

import java.util.ArrayList;
import java.util.List;

public class CommentHelper2<T, K> {

    public static final String TAG = "CommentHelper";

    public enum Type {
        NEWS, CIRCLE, BAOLIAO, GBXX
    }

    private Context context;
    /**
     * Numeric code from getType, stored in each row and used in every query, so rows saved under
     * one type are invisible to another.
     */
    private int type;
    private String relativeId;
    private List<T> parentList;
    private List<LocalComment> local_parentList;
    private List<LocalComment> local_childList;
    private ILocalCommentCallBack<T, K> callBack;

    /**
     * NEWS maps to 0, CIRCLE to 1 and BAOLIAO to 2. GBXX has no case, so it also yields 0 and
     * shares rows with NEWS.
     */
    private int getType(Type type) {
        int type2 = 0;
        switch (type) {
            case NEWS:
                break;
            case CIRCLE:
                type2 = 1;
                break;
            case BAOLIAO:
                type2 = 2;
                break;
        }
        return type2;
    }

    public CommentHelper2(Context context, Type type, String relativeId,
            List<T> parentList, ILocalCommentCallBack<T, K> callBack) {
        // All five arguments are required; a null or empty one throws NullArgumentException before
        // any field is set.
        if (context == null || type == null
                || TextUtils.isEmpty(relativeId)
                || parentList == null || callBack == null) {
            throw new NullArgumentException();
        }
        this.context = context;
        this.type = getType(type);
        this.relativeId = relativeId;
        this.parentList = parentList;
        this.callBack = callBack;
    }

    public void saveParent(String parentId, String content) {
        if (TextUtils.isEmpty(parentId)
                || TextUtils.isEmpty(content))
            throw new NullArgumentException();
        // A null childId marks a parent row; the two queries below tell parent rows from child
        // rows by this null test.
        LocalComment comment = new LocalComment(relativeId, parentId, null,
                content, type);
        try {
            // A DbException is only printed, so a failed save is silent and the comment will not
            // appear on the next refresh.
            DBHelper.getInstance(context).save(comment);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveChild(String parentId, String childId, String content) {
        if (TextUtils.isEmpty(parentId)
                || TextUtils.isEmpty(childId)
                || TextUtils.isEmpty(content))
            throw new NullArgumentException();
        LocalComment comment = new LocalComment(relativeId, parentId, childId,
                content, type);
        try {
            DBHelper.getInstance(context).save(comment);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private List<LocalComment> getParentListLocal() {
        List<LocalComment> list = null;
        try {
            list = DBHelper.getInstance(context)
                    .findAll(Selector.from(LocalComment.class)
                            .where("relativeId", "=", relativeId).and("childId", "is", null)
                            .and("type", "=", type)
                    );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    private List<LocalComment> getChildListLocal() {
        List<LocalComment> list = null;
        try {
            list = DBHelper.getInstance(context)
                    .findAll(Selector.from(LocalComment.class)
                            .where("relativeId", "=", relativeId).and("childId", "is not", null)
                            .and("type", "=", type)
                    );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Pass isNewParent true to merge local parents first; children are merged on every call. Both
     * merges skip entries whose id is already present, so repeated calls add nothing twice.
     */
    public void freshListWithLocal(boolean isNewParent) {
        if (isNewParent) {
            local_parentList = getParentListLocal();
            if (local_parentList != null) {
                for (int i = 0; i < local_parentList.size(); i++) {
                    LocalComment local = local_parentList.get(i);
                    boolean found = false;
                    for (int j = 0; j < parentList.size(); j++) {
                        T bean = parentList.get(j);
                        // Each local parent is compared with the whole current list, including
                        // parents inserted by earlier iterations, so two rows with the same
                        // parentId add one entry.
                        if (local.getParentId().equals(
                                callBack.getParentId(bean))) {
                            found = true;
                            break;
                        }
                    }
                    // Missing parents go to index 0 one at a time, which reverses their order:
                    // local rows A then B, both missing, leave the list starting B, A.
                    if (found)
                        continue;
                    // if not found, add to parentList
                    parentList.add(
                            0,
                            callBack.generateParentComment(local.getParentId(), local.getChildId(), local
                                    .getContent()));
                }
            }
        }

        local_childList = getChildListLocal();
        if (local_childList != null) {
            // Children attach only to parents already in the list, so with isNewParent false a
            // local child whose parent is absent is skipped on this call.
            for (int j = 0; j < parentList.size(); j++) {
                T bean = parentList.get(j);
                for (int i = 0; i < local_childList.size(); i++) {
                    LocalComment local = local_childList.get(i);
                    if (!local.getParentId()
                            .equals(callBack.getParentId(bean)))
                        continue;
                    List<K> childs = callBack.getChildCommentList(bean);
                    // An empty list is replaced as well as a null one, and the new list is handed
                    // to the bean before the add below, so the child lands in the list the shown
                    // callbacks store.
                    if (childs == null || childs.size() == 0) {
                        childs = new ArrayList<>();
                        callBack.setChildCommentList(bean, childs);
                    } else {
                        boolean found = false;
                        for (int k = 0; k < childs.size(); k++) {
                            K child = childs.get(k);
                            if (local.getChildId().equals(
                                    callBack.getChildId(child))) {
                                found = true;
                                break;
                            }
                        }
                        if (found)
                            continue;
                    }
                    // New children also go to index 0, so when one parent has several missing
                    // children the last local row ends up first.
                    childs.add(
                            0,
                            callBack.generateChildComment(local.getParentId(), local.getChildId(), local.getContent()));
                }
            }
        }
    }

    public void setType(Type type) {
        this.type = getType(type);
    }

}
