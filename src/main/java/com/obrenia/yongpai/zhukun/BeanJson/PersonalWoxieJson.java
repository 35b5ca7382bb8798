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

    public static class PersonalWoxieList {
        private String essayid;
        private String title;
        private String addtime;
        private int pinlun;
        private int praise;

        public String getEssayid() {
            return essayid;
        }

        public void setEssayid(String essayid) {
            this.essayid = essayid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public int getPinlun() {
            return pinlun;
        }

        public void setPinlun(int pinlun) {
            this.pinlun = pinlun;
        }

        public int getPraise() {
            return praise;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }
    }
}
