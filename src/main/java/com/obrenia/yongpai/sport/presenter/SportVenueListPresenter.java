/*
 * Builds the venue list screen's filter menus from dictionary data and loads pages of venues.
 * freshMenu reads DictItem rows from the local database, or from LocalConfHelper when that read
 * yields nothing. It splits them into top-level areas, sub-areas grouped under their area, and
 * sport types. freshVenueLst fetches a page and passes the total, the page index and the items to
 * the view.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.sport.api.SportApi;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.response.SportVenuListResponse;
import com.obrenia.yongpai.sport.view.ISportVenueListView;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pl.yongpai.helper.LocalConfHelper;

import java.util.ArrayList;
import java.util.List;

public class SportVenueListPresenter extends BasePresenter {
    private ISportVenueListView sportVenueListView;
    private SportApi api;

    public SportVenueListPresenter(Context context, ISportVenueListView sportVenueListView) {
        super(context);
        this.sportVenueListView = sportVenueListView;
        this.api = new SportApi();
    }

    /**
     * The view is always called, even with empty lists when no data is found. This lets the menus
     * render without the dictionary.
     */
    public void freshMenu() {
        List<DictItem> areas = new ArrayList<>();
        List<List<DictItem>> lstArea = new ArrayList();
        List<DictItem> sportTypes = new ArrayList<DictItem>();
        List<DictItem> items = null;
        try {
            items = db.findAll(Selector.from(DictItem.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // null covers both a thrown DbException and a query that returned nothing, and in both
        // cases the bundled config is used.
        if (items == null) {
            LocalConfHelper localConfHelper = new LocalConfHelper(mContext);
            items = localConfHelper.getSportItem();
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                DictItem item = items.get(i);
                // Type 0 is an area, which is kept only when it has no parent. Type 1 is a sport
                // type, taken whether or not it has a parent. Other types are skipped.
                if (item.getType() == 0) {
                    if (TextUtils.isEmpty(item.getParentId())) {
                        areas.add(item);
                    }
                } else if (item.getType() == 1) {
                    sportTypes.add(item);
                }
            }

            // lstArea runs parallel to areas: index t holds the sub-areas of areas.get(t), so both
            // lists must keep the same order.
            for (int m = 0; m < areas.size(); m++) {
                lstArea.add(new ArrayList<DictItem>());
            }
            for (int n = 0; n < items.size(); n++) {
                DictItem item = items.get(n);
                if (!TextUtils.isEmpty(item.getParentId())) {
                    for (int t = 0; t < areas.size(); t++) {
                        // Any item with a parentId is matched by id, whatever its type. For
                        // example, with areas [A(id "1"), B(id "2")], an item with parentId "2"
                        // goes into lstArea[1]. An item whose parent is not a top-level area is
                        // dropped.
                        if (item.getParentId().equals(areas.get(t).getId())) {
                            lstArea.get(t).add(item);
                        }
                    }
                }
            }

        }
        sportVenueListView.freshMenuArea(areas, lstArea);
        sportVenueListView.freshMenuSportType(sportTypes);
    }

    /**
     * pageIndex is final so the callback can hand it back to freshData, which lets the view tell
     * which page the items belong to.
     */
    public void freshVenueLst(int pageSize, String distance, String areaId, String sportTypeId, double latitude, double longitude, final int pageIndex) {

        // Coordinates are sent only when pageSize is 1. Any other value sends "0.0" for both
        // latitude and longitude.
        if (pageSize != 1){
            latitude = 0;
            longitude = 0;
        }
        api.getVenueLst(pageSize, distance, areaId, sportTypeId, String.valueOf(latitude), String.valueOf(longitude), pageIndex, new ApiCallBack<SportVenuListResponse>() {
            @Override
            public void onApiSuccess(SportVenuListResponse response) {
                sportVenueListView.freshData(response.getTotalNumber(), pageIndex, response.getItems());
            }

            @Override
            public void onApiFailure(int code, String msg) {
                ToastUtils.showMessage(mContext, msg);
            }
        });
    }

}
