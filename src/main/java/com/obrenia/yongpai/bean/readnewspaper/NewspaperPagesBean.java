package com.obrenia.yongpai.bean.readnewspaper;

import com.obrenia.yongpai.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * A page (layout) of a newspaper issue: title, page picture (mapinfo) and the articles on it.
 */
public class NewspaperPagesBean extends BaseBean implements Serializable {
    private String title;
    private String mapinfo;
    private List<NewspaperPageinfoBean> pageInfos;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMapinfo() {
        return mapinfo;
    }

    public List<NewspaperPageinfoBean> getPageInfos() {
        return pageInfos;
    }
}
