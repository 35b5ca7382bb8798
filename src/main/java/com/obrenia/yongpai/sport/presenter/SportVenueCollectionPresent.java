/*
 * Serves the venue collection screen: it loads one page of the user's collected venues from the
 * server, deletes a set of collections, and records a venue's favourite flag in the local
 * database. The server calls report back through the collection view, or show a toast on failure.
 * The local save needs no view and does not call one.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.sport.api.SportApi;
import com.obrenia.yongpai.sport.bean.CollectionVenue;
import com.obrenia.yongpai.sport.bean.LocalCollectionInfo;
import com.obrenia.yongpai.sport.view.ISportVenueCollectionView;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SportVenueCollectionPresent extends BasePresenter {
    private ISportVenueCollectionView sportVenueCollectionView;
    private SportApi api;

    public SportVenueCollectionPresent(Context context, ISportVenueCollectionView sportVenueCollectionView) {
        super(context);
        this.sportVenueCollectionView = sportVenueCollectionView;
        this.api = new SportApi();
    }

    /**
     * Only a start offset is sent and no page size. The response data, null included, is passed to
     * the view as is.
     */
    public void getCollectionInfo(String userId, int start) {
        api.venueCollection(userId, start, new ApiCallBack<ResultJson<List<LocalCollectionInfo>>>() {
            @Override
            public void onApiSuccess(ResultJson<List<LocalCollectionInfo>> response) {
                List<LocalCollectionInfo> localCollectionInfo = response.getData();
                sportVenueCollectionView.freshCollectionList(localCollectionInfo);


            }

            @Override
            public void onApiFailure(int code, String msg) {
                ToastUtils.showMessage(mContext, msg);
            }
        });


    }

    /**
     * The server's raw response string is passed to deleteSuccess. Local CollectionVenue rows are
     * not touched here.
     */
    public void deleteCollection(List<String> ids, String userId) {
        api.venueDeleteCollection(ids, userId, new ApiCallBack<String>() {
            @Override
            public void onApiSuccess(String response) {
                sportVenueCollectionView.deleteSuccess(response);

            }

            @Override
            public void onApiFailure(int code, String msg) {
                ToastUtils.showMessage(mContext, msg);
            }
        });


    }

    /**
     * This is a local upsert keyed by venue id (SportVenueDetailPresenter reads it back with
     * findById on venueId). A DbException is only printed, so the caller cannot tell that the save
     * failed.
     */
    public void saveCollection(String venueId, boolean isFavorite) {
        CollectionVenue venue = new CollectionVenue(venueId, isFavorite);
        try {
            db.saveOrUpdate(venue);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


}
