/*
 * Sport response wrapping a single VenueInfo object, along with the inherited return code and
 * message.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.VenueInfo;

public class SportVenueInfoResponse extends BaseSportResponse {

    protected VenueInfo Info;

    public VenueInfo getInfo() {
        return Info;
    }

    public void setInfo(VenueInfo info) {
        Info = info;
    }
}
