/*
 * Keeps the local DictItem table in step with the server's dictionary, with a fallback to bundled
 * config. On success, the item tree is flattened into one list, with each child pointing at its
 * parent's id, and the table is replaced. On failure, items from LocalConfHelper are written
 * instead, but only when the localconf.json asset is present. auth simply forwards to the API.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.sport.api.SportApi;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.response.SportDictResponse;
import com.lidroid.xutils.exception.DbException;
import com.pl.yongpai.helper.LocalConfHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class SportPresenter extends BasePresenter {
    private SportApi api;

    public SportPresenter(Context context) {
        super(context);
        this.api = new SportApi();
    }

    public void auth() {
        api.auth();
    }

    /**
     * Neither path calls any view. Results reach the UI only through the database, which is read
     * later by code such as SportVenueListPresenter.freshMenu.
     */
    public void dict() {
        api.dict(new ApiCallBack<SportDictResponse>() {
            @Override
            public void onApiSuccess(SportDictResponse response) {
                List<DictItem> items = response.getItems();
                if (items != null) {
                    // items.size() is re-read on every pass, so appended children are visited too
                    // and their own children are flattened as well. For example,
                    // [A{children:[A1]}] becomes [A, A1].
                    for (int i = 0; i < items.size(); i++) {
                        DictItem item = items.get(i);
                        List<DictItem> children = item.getChildren();
                        if (children != null) {
                            for (int m = 0; m < children.size(); m++) {
                                // parentId is what lets freshMenu group a sub-area under its area.
                                children.get(m).setParentId(item.getId());
                            }
                            items.addAll(children);
                        }
                    }
                    try {
                        // The table is dropped before the save, so rows missing from the new list
                        // do not survive. If either step throws, the exception is only printed.
                        db.dropTable(DictItem.class);
                        db.saveAll(items);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onApiFailure(int code, String msg) {
                // On failure, the bundled localconf items are written instead, but only if this
                // asset exists.
                if (hasAsset("localconf.json")) {
                    LocalConfHelper localConfHelper = new LocalConfHelper(mContext);
                    List<DictItem> items = localConfHelper.getSportItem();
                    if (items != null) {
                        try {
                            db.dropTable(DictItem.class);
                            db.saveAll(items);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }


                }
            }
        });
    }

    /**
     * Only the root of the assets folder is listed, so a file in a subfolder is not found. An
     * IOException counts as absent.
     */
    private boolean hasAsset(String name) {
        try {
            String[] names = mContext.getAssets().list("");
            return names != null && Arrays.asList(names).contains(name);
        } catch (IOException e) {
            return false;
        }
    }

}
