/*
 * Backs the venue detail screen. It loads a venue's info, then adds, removes and checks the user's
 * collection of that venue through YP_SportApi, and also keeps a local CollectionVenue record
 * keyed by venue id. Every collection callback ends in freshCollection with the state the view
 * should show. On failure, collection shows false, cancel_collection shows true, and
 * init_collection shows false.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.sport.api.SportApi;
import com.obrenia.yongpai.sport.api.YP_SportApi;
import com.obrenia.yongpai.sport.bean.CollectionVenue;
import com.obrenia.yongpai.sport.response.SportVenueInfoResponse;
import com.obrenia.yongpai.sport.view.ISportVenueDetailView;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.Map;

public class SportVenueDetailPresenter extends BasePresenter {

    private SportApi api;
    private ISportVenueDetailView sportVenueDetailView;
    private YP_SportApi yp_api;

    public SportVenueDetailPresenter(Context context, ISportVenueDetailView sportVenueDetailView) {
        super(context);
        this.api = new SportApi();
        this.sportVenueDetailView = sportVenueDetailView;
        this.yp_api = new YP_SportApi();
    }

    /**
     * The view is refreshed only when the response and its info are both non-null. A server
     * failure shows a toast instead.
     */
    public void freshData(String venueId) {
        api.getVenueInfo(venueId, new ApiCallBack<SportVenueInfoResponse>() {
            @Override
            public void onApiSuccess(SportVenueInfoResponse response) {
                if (response != null && response.getInfo() != null) {
                    sportVenueDetailView.freshData(response.getInfo());
                }
            }

            @Override
            public void onApiFailure(int code, String msg) {
                ToastUtils.showMessage(mContext, msg);
            }
        });
    }

    /**
     * The values go to the server as a string map. Note that the image key is the lowercase
     * "imgurl", unlike "scoreImgUrl".
     */
    public void collection(String address, String name, String userId, String scoreImgUrl, String score, String account, String venueId, String imgUrl) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("address", address);
        map.put("name", name);
        map.put("userId", userId);
        map.put("scoreImgUrl", scoreImgUrl);
        map.put("score", score);
        map.put("account", account);
        map.put("venueId", venueId);
        map.put("imgurl", imgUrl);
        yp_api.generate_sport_collection(map, new ApiCallBack<BaseJson>() {
            @Override
            public void onApiSuccess(BaseJson response) {
                sportVenueDetailView.freshCollection(true);
            }

            @Override
            public void onApiFailure(int code, String msg) {
                // On failure the view shows the venue as not collected.
                sportVenueDetailView.freshCollection(false);
            }
        });


    }

    public void cancel_collection(String userId, String venueId) {
        yp_api.cancel_sport_collection(userId, venueId, new ApiCallBack<BaseJson>() {
            @Override
            public void onApiSuccess(BaseJson response) {
                sportVenueDetailView.freshCollection(false);
            }

            @Override
            public void onApiFailure(int code, String msg) {
                // A failed cancel leaves the view showing the venue as collected.
                sportVenueDetailView.freshCollection(true);
            }
        });


    }

    /**
     * Asks the server whether the venue is collected. 1 means collected and 0 means not.
     */
    public void init_collection(String userId, String venueId) {
        yp_api.is_sport_collection(userId, venueId, new ApiCallBack<Integer>() {
            @Override
            public void onApiSuccess(Integer response) {
                // Any value other than 0 or 1 leaves the view unchanged. A request failure shows
                // the venue as not collected.
                if (0 == response) {
                    sportVenueDetailView.freshCollection(false);
                } else if (1 == response) {
                    sportVenueDetailView.freshCollection(true);
                }
            }

            @Override
            public void onApiFailure(int code, String msg) {
                sportVenueDetailView.freshCollection(false);
            }
        });


    }


    /**
     * This upsert and findCollection use the venue id as the key, so a second save for the same
     * venue replaces the first.
     */
    public void saveCollection(String venueId, boolean isFavorite) {
        CollectionVenue venue = new CollectionVenue(venueId, isFavorite);
        try {
            db.saveOrUpdate(venue);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no row exists and when the query throws.
     */
    public CollectionVenue findCollection(String venueId) {
        try {
            return db.findById(CollectionVenue.class, venueId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

}
