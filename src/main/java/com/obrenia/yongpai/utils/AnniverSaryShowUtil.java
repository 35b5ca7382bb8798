package com.obrenia.yongpai.utils;

import com.obrenia.yongpai.api.UserApi;

/**
 * Fetches whether the "today in history" entry is shown, and its url, into the settings
 * (anniversaryshow, anniversaryurl).
 */
public class AnniverSaryShowUtil {

    private final UserApi userApi;

    public AnniverSaryShowUtil(UserApi userApi) {
        this.userApi = userApi;
    }

    public void execute() {
        userApi.anniverSaryShow();
    }
}
