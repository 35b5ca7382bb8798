/*
 * Groups life services under one name. child holds the group's LifeGridBean tiles and stays null
 * until it is set.
 */
package com.obrenia.yongpai.bean.Life;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 生活栏目的一个分组: 分组名和组内的服务。
 */
public class LifeListBean extends BaseBean {

    private String name;
    private List<LifeGridBean> child;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LifeGridBean> getChild() {
        return child;
    }

    public void setChild(List<LifeGridBean> child) {
        this.child = child;
    }
}
