/*
 * Parsed by Gson in CadreEachBlockFragment, where the writeid of each DetailInfo is matched
 * against the gid of a listed GbWoxieList and its praise and pinlun values are copied onto that
 * item. DetailInfo is a non-static inner class, so creating one with new needs an enclosing
 * instance.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class GbWoxieDetailJson extends MyBaseJson {
    List<DetailInfo> data;

    public List<DetailInfo> getData() {
        return data;
    }

    public void setData(List<DetailInfo> data) {
        this.data = data;
    }

    public class DetailInfo extends BaseBean {
        int praise;
        /**
         * Compared with equals against a GbWoxieList gid, so the two strings must match exactly
         * for the counts to be merged.
         */
        String writeid;
        int pinlun;

        public String getWriteid() {
            return writeid;
        }

        public void setWriteid(String writeid) {
            this.writeid = writeid;
        }

        public int getPraise() {
            return praise;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }

        public int getPinlun() {
            return pinlun;
        }

        public void setPinlun(int pinlun) {
            this.pinlun = pinlun;
        }
    }
}
