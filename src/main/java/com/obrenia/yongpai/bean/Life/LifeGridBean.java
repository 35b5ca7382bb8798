/*
 * Describes one service tile: id, display name, image, type, web url, and the category code that
 * picks a local page.
 */
package com.obrenia.yongpai.bean.Life;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 生活栏目里的一个服务 (get_lift_type 的 child): category 为本地页面代码 (jycx, jycy, hbapp, tynb), 为空时按 url 打开网页。
 */
public class LifeGridBean extends BaseBean {

    private String id;
    private String name;
    private String img;
    private String type;
    private String url;
    /**
     * category has only a getter, so it is filled by code that writes the field directly. Per the
     * class note, an empty value means the url is opened instead.
     */
    private String category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCategory() {
        return category;
    }
}
