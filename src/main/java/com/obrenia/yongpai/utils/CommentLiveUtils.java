package com.obrenia.yongpai.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.obrenia.yongpai.live.bean.LiveComment;
import com.obrenia.yongpai.live.jsonBean.LiveCommentParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Comments the user posted on a live event, kept in the local database (LiveComment) until the
 * server lists them. An empty commentid marks a top-level comment; otherwise it is the id of the
 * comment answered.
 */
public class CommentLiveUtils {

    private final Context context;
    private final DbUtils db;

    public CommentLiveUtils(Context context, DbUtils db) {
        this.context = context;
        this.db = db;
    }

    public void saveOrUpdateLocalComment(LiveComment comment) throws DbException {
        db.saveOrUpdate(comment);
    }

    public void deleteLocalComment(LiveComment comment) throws DbException {
        db.delete(comment);
    }

    public LiveComment findById(String id) throws DbException {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return db.findById(LiveComment.class, id);
    }

    /**
     * The user's top-level comments on the live event, newest first.
     */
    public List<LiveComment> getLocalComment(String liveId) throws DbException {
        List<LiveComment> result = new ArrayList<>();
        for (LiveComment comment : newestFirst(db.<LiveComment>findAll(
                Selector.from(LiveComment.class).where("liveid", "=", liveId)))) {
            if (TextUtils.isEmpty(comment.getCommentid())) {
                result.add(comment);
            }
        }
        return result;
    }

    /**
     * The user's replies to the comment parentId, newest first.
     */
    public List<LiveComment> getLocalChildComment(String parentId) throws DbException {
        if (TextUtils.isEmpty(parentId)) {
            return new ArrayList<>();
        }
        return newestFirst(db.<LiveComment>findAll(
                Selector.from(LiveComment.class).where("commentid", "=", parentId)));
    }

    /**
     * A LiveCommentParent to show a locally kept comment, with no praise and no replies yet.
     */
    public LiveCommentParent createParentByComment(LiveComment comment) {
        LiveCommentParent parent = new LiveCommentParent();
        parent.setId(comment.getId());
        parent.setComment(comment.getComment());
        parent.setNickname(comment.getNickname());
        parent.setIcon(comment.getIcon());
        parent.setType(comment.getType());
        parent.setTime(TextUtils.isEmpty(comment.getTime())
                ? DateUtils.getRefreshTime(comment.getLocalTime()) : comment.getTime());
        parent.setPraiseNumeber("0");
        parent.setChildCount(0);
        parent.setChild(new ArrayList<LiveComment>());
        return parent;
    }

    /**
     * Sorts newest first; a comment without a time shows when it was posted here.
     */
    private static List<LiveComment> newestFirst(List<LiveComment> list) {
        List<LiveComment> result = list == null ? new ArrayList<LiveComment>() : new ArrayList<>(list);
        for (LiveComment comment : result) {
            if (TextUtils.isEmpty(comment.getTime())) {
                comment.setTime(DateUtils.getRefreshTime(comment.getLocalTime()));
            }
        }
        Collections.sort(result, new Comparator<LiveComment>() {
            @Override
            public int compare(LiveComment a, LiveComment b) {
                return Long.compare(b.getLocalTime(), a.getLocalTime());
            }
        });
        return result;
    }
}
