package com.pl.yongpai.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * A comment or reply the user posted, kept locally until the server lists it. childId is null for a
 * top-level comment; relativeId is the article (or post) it belongs to and type the kind of list.
 */
public class LocalComment {
    @Id
    private int id;
    private String relativeId;
    private String parentId;
    private String childId;
    private String content;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getChildId() {
        return childId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LocalComment() {
    }

    public LocalComment(String relativeId, String parentId, String childId, String content, int type) {
        this.relativeId = relativeId;
        this.parentId = parentId;
        this.childId = childId;
        this.content = content;
        this.type = type;
    }
}
