/*
 * View that receives the list of saved collection entries and is told which collection row was
 * deleted.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.LocalCollectionInfo;

import java.util.List;

public interface ISportVenueCollectionView extends IBaseView {

    void freshCollectionList(List<LocalCollectionInfo> collectionInfos);

    void deleteSuccess(String collectionRowID);
}
