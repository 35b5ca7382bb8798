/*
 * Data holder for one page of the user's comments: the comments themselves and the server's page
 * count, on top of what MyBaseJson supplies.
 */
package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import java.util.List;

/**
 * A page of the user's comments.
 */
public class PersonalCommentJson extends MyBaseJson {
    private List<PersonalComment> data;
    /**
     * With no pageTotal in the reply it stays 0, so a caller comparing its page number against it
     * sees no further pages.
     */
    private int pageTotal;

    public List<PersonalComment> getData() {
        return data;
    }

    public void setData(List<PersonalComment> data) {
        this.data = data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
}
