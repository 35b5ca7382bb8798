/*
 * View that receives a venue's VenueInfo details and whether the venue is collected.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.VenueInfo;

public interface ISportVenueDetailView extends IBaseView {

    void freshData(VenueInfo info);
    void freshCollection(boolean isCollection);
}
