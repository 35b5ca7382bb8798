package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.sport.response.SportDictResponse;

/**
 * assets/localconf.json: the sport dictionary bundled with the app, under "sport".
 */
public class LocalSportConfJson {

    private SportDictResponse sport;

    public SportDictResponse getSport() {
        return sport;
    }
}
