package com.obrenia.yongpai.sport.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

/**
 * One entry of the sport dictionary (Dict): Type 0 is an area, 1 a sport item. Areas carry their
 * sub-areas in Children; once flattened, a child keeps its parent's Id in ParentId. Rows are cached
 * in the local table keyed by Id.
 */
public class DictItem {

    @Id
    @NoAutoIncrement
    private String Id;
    private String Name;
    private int Type;
    private String ParentId;
    @Transient
    private List<DictItem> Children;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public List<DictItem> getChildren() {
        return Children;
    }
}
