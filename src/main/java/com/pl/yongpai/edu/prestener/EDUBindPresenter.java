/*
 * Loads the list of schools for a binding form and submits a student's binding details, passing
 * results to EDUBindView. Both methods post through the inherited http client and, on a zero error
 * code, parse the data string with Gson into a generic wrapper before handing its payload to the
 * view. A non-zero code or a transport failure goes to a toast or to the view's failure method
 * instead.
 */
package com.pl.yongpai.edu.prestener;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.BaseListJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.edu.bean.SchoolsJson;
import com.pl.yongpai.edu.view.EDUBindView;
import com.pl.yongpai.http.YPRequestCallback2;

import java.util.HashMap;
import java.util.Map;

public class EDUBindPresenter extends YPBasePresenter {
    /**
     * Set once in the constructor and called from inside the asynchronous callbacks of both
     * requests.
     */
    private EDUBindView view;

    public EDUBindPresenter(Context mContext, EDUBindView view) {
        super(mContext);
        this.view = view;
    }


    public void requestCollege() {
        // Posts with no parameters; the error code in the callback decides between a toast and a
        // refresh of the school list.
        http.post("http://api.example/yongpai-boot/api/classroom/v1/schools", null, new YPRequestCallback2() {
            @Override
            public void onSuccess(int error, String msg, String data) {
                // A non-zero server code only shows a toast here, while a transport failure
                // (onFailure) reaches the view through bindfail with code 0.
                if (error != 0) {
                    ToastUtils.showMessage(mContext, "院校列表刷新失败，请稍后再试！");
                } else {
                    Gson gson = new Gson();

                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // SchoolsJson elements rather than untyped maps.
                    BaseListJson<SchoolsJson> json = gson.fromJson(data, new TypeToken<BaseListJson<SchoolsJson>>() {
                    }.getType());

                    view.freshSchools(json.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                view.bindfail(0, "院校列表刷新失败，请稍后再试！");
            }
        });
    }


    /**
     * Sends the form fields together with the user id read from shared preferences, which defaults
     * to an empty string when none is stored.
     */
    public void commint(String schoolId, String collegeId, String name, String number) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", sp.getString("user_id", ""));
        params.put("name", name);
        params.put("cardNo", number);
        params.put("schoolId", schoolId);
        params.put("collegeId", collegeId);


        http.post("http://api.example/yongpai-boot/api/classroom/v1/regist", params, new YPRequestCallback2() {
            @Override
            public void onSuccess(int error, String msg, String data) {
                if (error != 0) {
                    // This branch only runs for a non-zero code, so a bindfail code of 0 from
                    // either request always means the request itself failed.
                    view.bindfail(error, msg);
                } else {
                    Gson gson = new Gson();

                    // The success payload is a plain string, forwarded unchanged to bindSuccess.
                    BaseJson<String> json = gson.fromJson(data, new TypeToken<BaseJson<String>>() {
                    }.getType());

                    view.bindSuccess(json.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                view.bindfail(0, msg);
            }
        });
    }

}
