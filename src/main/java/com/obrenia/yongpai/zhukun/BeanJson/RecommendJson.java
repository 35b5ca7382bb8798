/*
 * Holds a GbRecomment and a list of comments on top of the MyBaseJson envelope.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.GbRecomment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import java.util.List;

/**
 * A recommendation (detail) with its hot comments (data).
 */
public class RecommendJson extends MyBaseJson {
    /**
     * This field has no setter, so only JSON reading fills it, and it is null when the key is
     * absent.
     */
    private GbRecomment detail;
    private List<ParentComment> data;

    public GbRecomment getDetail() {
        return detail;
    }

    public List<ParentComment> getData() {
        return data;
    }

    public void setData(List<ParentComment> data) {
        this.data = data;
    }
}
