/*
 * Unlike its siblings, it does not extend MyBaseJson. It implements Serializable directly and
 * holds an int error with a list of UploadFile in filelist, through plain accessors.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.UploadFile;

import java.io.Serializable;
import java.util.List;

public class UploadJson implements Serializable {

    private int error;
    private List<UploadFile> filelist;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public List<UploadFile> getFilelist() {
        return filelist;
    }

    public void setFilelist(List<UploadFile> filelist) {
        this.filelist = filelist;
    }

}
