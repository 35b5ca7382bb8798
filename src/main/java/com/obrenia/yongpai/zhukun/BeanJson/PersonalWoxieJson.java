/*
 * Holds one page of the user's own essays and pageTotal on top of the MyBaseJson envelope. Each
 * entry carries content, articletime, url and gid as strings.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import java.util.List;

/**
 * A page of the user's own essays (woxie).
 */
public class PersonalWoxieJson extends MyBaseJson {
    private List<PersonalWoxieList> data;
    private int pageTotal;

    public List<PersonalWoxieList> getData() {
        return data;
    }

    public void setData(List<PersonalWoxieList> data) {
        this.data = data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    /**
     * Static nested class, so a JSON reader can create entries without an outer PersonalWoxieJson
     * instance.
     */
    public static class PersonalWoxieList {
        private String content;
        /**
         * Kept as the server's text, not parsed into a date.
         */
        private String articletime;
        private String url;
        private String gid;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getArticletime() {
            return articletime;
        }

        public void setArticletime(String articletime) {
            this.articletime = articletime;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }
    }
}
