/*
 * Loads the bound student's profile and unbinds the student from the current user, reporting to
 * EDUUserFragmentView. Both requests read ids from preferences: the student id cached under
 * edu_student_id and, for unbind, also the user id from a second preferences helper. Responses are
 * parsed with Gson, and the parsed envelope's own error field decides between the success and
 * error view calls.
 */
package com.pl.yongpai.edu.prestener;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pl.base.utils.SpUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.edu.bean.EDUUser;
import com.pl.yongpai.edu.view.EDUUserFragmentView;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.json.BaseJson2;
import com.pl.yongpai.json.ResultJson2;

import java.util.HashMap;
import java.util.Map;

public class EDUUserFragmentPrestener extends YPBasePresenter {
    private EDUUserFragmentView view;

    public EDUUserFragmentPrestener(Context mContext, EDUUserFragmentView userFragment) {
        super(mContext);
        view = userFragment;
    }


    public void getUserInfo() {
        Map<String, Object> map = new HashMap<>(1);
        // Null when no student id is cached; the request is still sent with that value.
        String studentId = SpUtils.get(mContext, "edu_student_id", null);
        map.put("studentId", studentId);
        http.post("http://api.example/yongpai-boot/api/classroom/v1/me", map, new YPRequestCallback2() {
            @Override
            public void onSuccess(int error, String msg, String data) {
                // A success with no data object is reported through freshUserInfoError.
                ResultJson2<EDUUser> result = new Gson().fromJson(data, new TypeToken<ResultJson2<EDUUser>>() {
                }.getType());
                if (result != null) {
                    if (result.getError() != 0) {
                        view.freshUserInfoError(msg);
                    } else {
                        if (result.getData() != null) {
                            view.freshUserInfo(result.getData());
                        } else {
                            view.freshUserInfoError(msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                view.freshUserInfoError(msg);
            }
        });
    }

    public void  unbind(){
        Map<String, Object> map = new HashMap<>(2);
        // The user id comes from the other SpUtils class, named in full because the imported
        // SpUtils is the one used for the student id.
        String userId = com.obrenia.yongpai.utils.SpUtils.getInstance(mContext).getString("user_id", null);
        String studentId = SpUtils.get(mContext, "edu_student_id", null);
        map.put("userId", userId);
        map.put("studentId", studentId);
        http.post("http://api.example/yongpai-boot/api/classroom/v1/unband", map, new YPRequestCallback2() {
            @Override
            public void onSuccess(int error, String msg, String data) {
                BaseJson2 result = new Gson().fromJson(data, BaseJson2.class);
                // Gson returns null for null data, and then neither view method is called.
                if (result != null) {
                    if (result.getError() != 0) {
                        // Server errors pass the envelope's code, while transport failures in
                        // onFailure use -1.
                        view.unbindError(result.getError(), msg);
                    } else {
                        view.unbindSccess();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                view.unbindError(-1,msg);
            }
        });
    }
}
