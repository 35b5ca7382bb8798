/*
 * Backs the learning home screen: it fetches the bound student's score and checks whether the
 * current user already has a student record. getUserScore posts the student id cached under
 * edu_student_id. bind looks the user up by user id and, when the server reports a record, writes
 * that student id into the same cache before calling exit, so later score, profile and comment
 * requests have an id to send. Results go to EDUHomeActivityView.
 */
package com.pl.yongpai.edu.prestener;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.pl.base.utils.SpUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.edu.bean.EDUUser;
import com.pl.yongpai.edu.view.EDUHomeActivityView;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.json.ResultJson2;

import java.util.HashMap;
import java.util.Map;

public class EDUHomeActivityPrestener extends YPBasePresenter {
    private EDUHomeActivityView view;

    public EDUHomeActivityPrestener(Context mContext, EDUHomeActivityView view) {
        super(mContext);
        this.view = view;
    }

    public void getUserScore() {
        Map<String, Object> map = new HashMap<>(1);
        // Null when no student id has been cached yet; the request is still sent.
        String studentId = SpUtils.get(mContext, "edu_student_id", null);
        map.put("studentId", studentId);
        http.post("http://api.example/yongpai-boot/api/classroom/v1/me", map, new YPRequestCallback2() {
            @Override
            public void onSuccess(int error, String msg, String data) {
                // The error code is read from the parsed envelope, and a success without data is
                // reported as an error.
                ResultJson2<EDUUser> result = new Gson().fromJson(data, new TypeToken<ResultJson2<EDUUser>>() {
                }.getType());
                if (result != null) {
                    if (result.getError() != 0) {
                        view.freshUserScoreError(msg);
                    } else {
                        if (result.getData() != null) {
                            view.freshUserScore(result.getData().getScore());
                        } else {
                            view.freshUserScoreError(msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                view.freshUserScoreError(msg);
            }
        });
    }

    /**
     * 绑定前检查是否已绑定
     */
    public void bind() {
        //检查 如果已绑定直接退出
        String userId = sp.getString("user_id", "");

        Map<String, Object> paras = new HashMap<>();
        paras.put("userId", userId);
        // A zero error code means a student record exists for this user; any other code is passed
        // to notBind with the server's code and message.
        http.post("http://api.example/yongpai-boot/api/classroom/v1/student/exists", paras, new YPRequestCallback2() {
            @Override
            public void onSuccess(int error, String msg, String data) {
                if (error == 0) {
                    BaseJson<EDUUser> result = new Gson().fromJson(data, new TypeToken<BaseJson<EDUUser>>() {
                    }.getType());

                    //如果成功，将student_id放入缓存
                    if (result != null) {
                        // Caching the id here is what lets getUserScore and the other presenters
                        // send studentId afterwards.
                        SpUtils.put(mContext, "edu_student_id", result.getData().getStudentId());
                    }

                    //关闭
                    view.exit();
                } else {
                    view.notBind(error, msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Transport failures reuse notBind with code 0, which the success path never sends
                // because it only calls notBind for non-zero codes.
                view.notBind(0, msg);
            }
        });
    }

    public void turnToBind() {


    }
}
