/*
 * Holds an upload response as read by field name: an int error, a message and a list of url
 * strings. Unlike most responses here, it stands alone instead of extending MyBaseJson.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import java.util.List;

/**
 * Answer of a file upload: the urls of the stored files.
 */
public class FileUploadJson {
    private int error;
    private String msg;
    private List<String> url;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }
}
