/*
 * Groups three separately typed parts on one MyBaseJson: a GbxxUser in cadre, a UserBaceInfo in
 * data and a WhkLoginJson in whk from another package. Each is a plain field with accessors, and
 * nothing here links or checks them.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.GbxxUser;
import com.obrenia.yongpai.zhukun.Model.UserBaceInfo;
import com.pl.yongpai.whk.json.WhkLoginJson;

public class LoginJson extends MyBaseJson {
    private GbxxUser cadre;
    private UserBaceInfo data;
    private WhkLoginJson whk;

    public WhkLoginJson getWhk() {
        return whk;
    }

    public void setWhk(WhkLoginJson whk) {
        this.whk = whk;
    }

    public GbxxUser getCadre() {
        return cadre;
    }

    public void setCadre(GbxxUser cadre) {
        this.cadre = cadre;
    }

    public UserBaceInfo getData() {
        return data;
    }

    public void setData(UserBaceInfo data) {
        this.data = data;
    }
}
