/*
 * Loads the area menu and the paged list of repair venues for an ISportVenueRepairWayView.
 * freshMenu reads dictionary items from the database on the calling thread, falls back to
 * LocalConfHelper when that gives nothing, and hands the top-level areas to the view.
 * freshVenueRepairLst calls SportApi with a callback, then either forwards the result to the view
 * or shows the error message in a toast. The db and mContext fields are inherited from
 * BasePresenter.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.sport.api.SportApi;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.response.SportVenueRepairWayResponse;
import com.obrenia.yongpai.sport.view.ISportVenueRepairWayView;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.pl.yongpai.helper.LocalConfHelper;

import java.util.ArrayList;
import java.util.List;

public class SportVenueRepairWayPresenter extends BasePresenter {

    private ISportVenueRepairWayView sportVenueListView;
    private SportApi api;

    public SportVenueRepairWayPresenter(Context context, ISportVenueRepairWayView view) {
        super(context);
        this.sportVenueListView = view;
        api = new SportApi();
    }

    public void freshMenu() {

        List<DictItem> areas = new ArrayList<DictItem>();

        // Only the first list is filled below, so the view always receives an empty children list.
        List<List<DictItem>> areaChildren = new ArrayList<List<DictItem>>();

        List<DictItem> items = null;
        try {
            items = db.findAll(Selector.from(DictItem.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A DbException leaves items null, so the locally configured sport items are used instead
        // of an empty menu.
        if (items == null) {
            items = new LocalConfHelper(mContext).getSportItem();
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                DictItem item = items.get(i);
                // TextUtils.isEmpty treats null and "" alike, so an item with type 0 and no
                // parentId is kept, and one with type 1 or a non-empty parentId is dropped.
                if (item.getType() == 0 && TextUtils.isEmpty(item.getParentId())) {
                    areas.add(item);
                }
            }
        }
        sportVenueListView.freshMenuArea(areas, areaChildren);
    }

    /**
     * 获取修复场馆数据
     *
     * @param areaID   区ID
     * @param status   状态
     * @param pageNo   页数
     */
    public void freshVenueRepairLst(String areaID, int status, final int pageNo) {
        LogUtils.w("freshVenueRepairLst:statsu:" + status);
        // pageNo is final so the callback can send it back with the result, which tells the view
        // which page these items fill.
        api.getRepairVenue(areaID, status, pageNo, new ApiCallBack<SportVenueRepairWayResponse>() {
            @Override
            public void onApiSuccess(SportVenueRepairWayResponse response) {
                sportVenueListView.freshData(response.getTotalNumber(), pageNo, response.getItems());
            }

            @Override
            public void onApiFailure(int errorStatus, String errorMsg) {
                // On failure only a toast is shown and the view is not called, so the list it
                // already shows stays unchanged.
                ToastUtils.showMessage(mContext, errorMsg);
            }
        });
    }
}
