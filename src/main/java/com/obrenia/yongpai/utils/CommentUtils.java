package com.obrenia.yongpai.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.obrenia.yongpai.bean.Comment;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Comments the user posted on a news item are kept in the local database (Comment) until the
 * server's comment list contains them, so they show at once. A Comment with an empty commentid is
 * a top-level comment; otherwise commentid is the id of the comment it answers.
 */
public class CommentUtils {

    private final Context context;
    private final DbUtils db;

    public CommentUtils(Context context, DbUtils db) {
        this.context = context;
        this.db = db;
    }

    public void saveOrUpdateLocalComment(Comment comment) throws DbException {
        db.saveOrUpdate(comment);
    }

    /**
     * The user's top-level comments on newsId kept locally, newest first.
     */
    public List<Comment> getLocalComment(String newsId) throws DbException {
        List<Comment> result = new ArrayList<>();
        for (Comment comment : findByNews(newsId)) {
            if (TextUtils.isEmpty(comment.getCommentid())) {
                result.add(comment);
            }
        }
        return result;
    }

    /**
     * The server's list with the local comments merged in: a local top-level comment the server
     * does not have yet goes first (newest first), a local reply goes first in its parent's
     * replies. Local copies the server already has are deleted. A database error leaves the
     * server list as it is.
     */
    public List<ParentComment> compareWithLocalComment(List<ParentComment> parentList, String newsId) {
        List<ParentComment> result = new ArrayList<>();
        List<Comment> local;
        try {
            local = findByNews(newsId);
        } catch (DbException e) {
            e.printStackTrace();
            if (parentList != null) {
                result.addAll(parentList);
            }
            return result;
        }
        List<ParentComment> server = parentList == null ? new ArrayList<ParentComment>() : parentList;
        for (Comment comment : local) {
            if (!TextUtils.isEmpty(comment.getCommentid())) {
                continue;
            }
            if (findParent(server, comment.getId()) != null) {
                delete(comment);
            } else {
                result.add(createParentByComment(comment));
            }
        }
        result.addAll(server);
        // Oldest first, so that each reply put at the head leaves the newest on top.
        List<Comment> replies = new ArrayList<>();
        for (Comment comment : local) {
            if (!TextUtils.isEmpty(comment.getCommentid())) {
                replies.add(comment);
            }
        }
        Collections.reverse(replies);
        for (Comment reply : replies) {
            ParentComment parent = findParent(result, reply.getCommentid());
            if (parent == null) {
                continue;
            }
            List<ChildComment> children = parent.getChildList();
            if (children == null) {
                children = new ArrayList<>();
                parent.setChildList(children);
            }
            if (containsChild(children, reply.getId())) {
                if (findParent(server, reply.getCommentid()) != null) {
                    delete(reply);
                }
            } else {
                children.add(0, createChildByComment(reply));
            }
        }
        return result;
    }

    /**
     * A ParentComment to show a locally kept comment, with no praise and no replies yet.
     */
    public static ParentComment createParentByComment(Comment comment) {
        ParentComment parent = new ParentComment();
        parent.setId(parseId(comment.getId()));
        parent.setComment(comment.getComment());
        parent.setNickname(comment.getNickname());
        parent.setIcon(comment.getIcon());
        parent.setType(comment.getType());
        parent.setTime(DateUtils.getRefreshTime(comment.getLocalTime()));
        parent.setPraiseNumeber("0");
        parent.setChildCount(0);
        parent.setChildList(new ArrayList<ChildComment>());
        return parent;
    }

    private static ChildComment createChildByComment(Comment comment) {
        ChildComment child = new ChildComment();
        child.setId(comment.getId());
        child.setComment(comment.getComment());
        child.setNickname(comment.getNickname());
        child.setIcon(comment.getIcon());
        child.setType(comment.getType());
        child.setTime(DateUtils.getRefreshTime(comment.getLocalTime()));
        return child;
    }

    private List<Comment> findByNews(String newsId) throws DbException {
        List<Comment> list = db.findAll(Selector.from(Comment.class).where("newsid", "=", newsId));
        List<Comment> result = list == null ? new ArrayList<Comment>() : new ArrayList<>(list);
        Collections.sort(result, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return Long.compare(b.getLocalTime(), a.getLocalTime());
            }
        });
        return result;
    }

    private void delete(Comment comment) {
        try {
            db.delete(comment);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private static ParentComment findParent(List<ParentComment> list, String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (ParentComment parent : list) {
            if (id.equals(String.valueOf(parent.getId()))) {
                return parent;
            }
        }
        return null;
    }

    private static boolean containsChild(List<ChildComment> children, String id) {
        for (Iterator<ChildComment> it = children.iterator(); it.hasNext(); ) {
            ChildComment child = it.next();
            if (child != null && id != null && id.equals(child.getId())) {
                return true;
            }
        }
        return false;
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
