/*
 * Lists the user's saved items page by page and deletes the ones marked as selected, reporting
 * results to EDUFavoriteActivityView. Fetched items are wrapped in StatusBean objects so each
 * carries a status next to the item. deleteFavorite later picks those with status 1, sends their
 * ids as one comma-separated string, and on success removes them from the same list the caller
 * passed in. Both requests parse the whole response with Gson and read the error code from the
 * parsed object rather than the callback's error argument.
 */
package com.pl.yongpai.edu.prestener;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.utils.SpUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.edu.bean.EDUFavorite;
import com.pl.yongpai.edu.bean.StatusBean;
import com.pl.yongpai.edu.view.EDUFavoriteActivityView;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.json.BaseJson2;
import com.pl.yongpai.json.ResultJson2;
import com.pl.yongpai.whk.json.PageJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDUFavoriteActivityPrestener extends YPBasePresenter {
    private EDUFavoriteActivityView view;

    public EDUFavoriteActivityPrestener(Context mContext, EDUFavoriteActivityView view) {
        super(mContext);
        this.view = view;
    }


    public void getFavoriteList(int pageNum, int pageSize) {
        Map<String, Object> map = new HashMap<>(3);
        // Defaults to null rather than an empty string when no user id is stored.
        String userId = SpUtils.getInstance(mContext).getString("user_id", null);
        map.put("userId", userId);
        map.put("pageNo", pageNum);
        map.put("pageSize", pageSize);
        http.post("http://api.example/yongpai-boot/api/classroom/v1/collection/my", map, new YPRequestCallback2() {
            @Override
            public void onSuccess(int error, String msg, String data) {
                // Gson returns null for null data, and in that case neither view method is called.
                ResultJson2<PageJson<EDUFavorite>> result = new Gson().fromJson(data, new TypeToken<ResultJson2<PageJson<EDUFavorite>>>() {
                }.getType());
                if (result != null) {
                    if (result.getError() != 0) {
                        view.freshFavoriteListError(msg);
                    } else {
                        // A success with no page object or no list is reported through the error
                        // method with the server message.
                        if (result.getData() != null && result.getData().getList() != null) {
                            //转换成状态对象
                            List<StatusBean<EDUFavorite>> favoriteList = getStatusList(result.getData().getList());
                            // The page number comes from the server's page object, not from the
                            // pageNum argument.
                            view.freshFavoriteListSucess(favoriteList, result.getData().getPageNumber());
                        } else {
                            view.freshFavoriteListError(msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                view.freshFavoriteListError(msg);
            }
        });
    }

    public void clearFavorite() {

    }

    /**
     * Deletes only entries whose status is 1; a null list or a selection with no such entries is
     * reported through deleteFavoriteError without sending a request.
     */
    public void deleteFavorite(List<StatusBean<EDUFavorite>> favoriteList) {
        if (favoriteList == null) {
            view.deleteFavoriteError("删除数据为空");
            return;
        }
        List<StatusBean<EDUFavorite>> delList = new ArrayList<>();
        for (int i = 0; i < favoriteList.size(); i++) {
            StatusBean<EDUFavorite> favorite = favoriteList.get(i);
            if (favorite.getStatus() == 1) {
                delList.add(favorite);
            }
        }

        // Joins ids with commas and no trailing separator, so ids 12, 15 and 20 give "12,15,20".
        StringBuilder idSB = new StringBuilder();
        for (int i = 0; i < delList.size(); i++) {
            StatusBean<EDUFavorite> favorite = delList.get(i);
            if (favorite.getStatus() == 1) {
                if (idSB.length() > 0) {
                    idSB.append(",");
                }
                idSB.append(favorite.getBean().getId());
            }
        }
        // An empty string here means no entry had status 1, so the method stops before any
        // request.
        if (TextUtils.isEmpty(idSB.toString())) {
            view.deleteFavoriteError("未选择数据！");
            return;
        }
        Map<String, Object> params = new HashMap<>(1);
        params.put("ids", idSB.toString());
        http.post("http://api.example/yongpai-boot/api/classroom/v1/collection/del", params, new YPRequestCallback2() {
            @Override
            public void onSuccess(int error, String msg, String data) {
                BaseJson2 result = new Gson().fromJson(data, BaseJson2.class);
                if (result != null) {
                    if (result.getError() != 0) {
                        view.deleteFavoriteError(msg);
                    } else {
                        // Mutates the caller's list in place, removing the entries collected in
                        // delList, before telling the view that the delete succeeded.
                        favoriteList.removeAll(delList);
                        view.deleteFavoriteSucess();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                view.deleteFavoriteError(msg);
            }
        });
    }

    /**
     * Wraps each item in a new StatusBean; a null list gives an empty result.
     */
    private List<StatusBean<EDUFavorite>> getStatusList(List<EDUFavorite> list) {
        List<StatusBean<EDUFavorite>> statusBeanList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                statusBeanList.add(new StatusBean<EDUFavorite>(list.get(i)));
            }
        }
        return statusBeanList;
    }
}
