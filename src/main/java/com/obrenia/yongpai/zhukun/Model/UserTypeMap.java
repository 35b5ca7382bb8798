/*
 * Maps short account-type codes to their display labels.
 */
package com.obrenia.yongpai.zhukun.Model;

import java.util.HashMap;

public class UserTypeMap extends HashMap<String,String>{
    public UserTypeMap(){

    }
    /**
     * Builds a fresh, filled map on every call instead of returning a shared instance.
     */
    public static UserTypeMap getInstance(){
        UserTypeMap intance = new UserTypeMap();
        intance.put("qq","QQ用户");
        intance.put("wx","微信用户");
        intance.put("wb","微博用户");
        intance.put("local","北纬25°用户");
        return intance;
    }
}
