/*
 * Pairs a list of ParentComment in data with one DetailInfo in prais, which carries praise,
 * writeid and pinlun for a single entry. This DetailInfo is its own inner class, separate from the
 * same-shaped GbWoxieDetailJson.DetailInfo, so an instance of one cannot be passed where the other
 * is expected.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.zhukun.Model.ParentComment;

import java.util.List;

public class GbWoxieJson extends MyBaseJson {

    DetailInfo prais;
    List<ParentComment> data;

    public List<ParentComment> getData() {
        return data;
    }

    public void setData(List<ParentComment> data) {
        this.data = data;
    }

    public DetailInfo getPrais() {
        return prais;
    }

    public void setPrais(DetailInfo prais) {
        this.prais = prais;
    }

    /**
     * Non-static inner class, so creating it with new requires an enclosing GbWoxieJson instance.
     */
    public class DetailInfo extends BaseBean {
        int praise;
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
