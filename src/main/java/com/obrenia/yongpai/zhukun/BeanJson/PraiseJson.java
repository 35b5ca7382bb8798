/*
 * Adds one int, praise, to the MyBaseJson envelope; it stays 0 when the response omits it.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

/**
 * Answer to a praise request.
 */
public class PraiseJson extends MyBaseJson {
    private int praise;

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }
}
