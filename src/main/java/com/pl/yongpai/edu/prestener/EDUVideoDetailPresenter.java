/*
 * Drives an education video detail screen. Each public request builds a parameter map, posts it
 * through the inherited http client to a classroom endpoint, parses the JSON envelope with Gson,
 * and hands the result to the EDUVideoDetailView given at construction. In requestDetail,
 * requestChildComment, sendRequestForCommit and collect, a non-zero code or a transport failure
 * goes to requestError, with -1 as the code for failures. Comment and study-time posts add a sign,
 * which is computed only over the fields already in the map at that point. User, token and student
 * values are read from stored preferences on every call, not cached.
 */
package com.pl.yongpai.edu.prestener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pl.base.utils.SpUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.edu.adapter.EDUCommentAdapter;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentChildJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;
import com.pl.yongpai.edu.bean.EDUCommentResultJson;
import com.pl.yongpai.edu.bean.EDUStudyJson;
import com.pl.yongpai.edu.bean.EDUVideoDetailJson;
import com.pl.yongpai.edu.view.EDUVideoDetailView;
import com.pl.yongpai.http.YPRequestCallback2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDUVideoDetailPresenter extends YPBasePresenter {

    /**
     * The single receiver of every result and error; it is set once in the constructor.
     */
    private EDUVideoDetailView view;

    public EDUVideoDetailPresenter(Context mContext, EDUVideoDetailView view) {
        super(mContext);
        this.view = view;
    }

    /**
     * Sends newsId, userId and studentId, where studentId may be an empty string. On code 0 the
     * view first receives the whole detail and then the hot comment list taken from that same
     * data.
     */
    public void requestDetail(String newsId) {
        Map<String, Object> params = new HashMap<>();
        params.put("newsId", newsId);
        params.put("userId", getUserId());
        params.put("studentId", getStudentId());

        YPRequestCallback2 callback = new YPRequestCallback2() {
            @Override
            public void onSuccess(int code, String msg, String content) {
                if (code != 0){
                    view.requestError(code, msg);
                } else {
                    BaseJson<EDUVideoDetailJson> responseData = new Gson().fromJson(content, new TypeToken<BaseJson<EDUVideoDetailJson>>() {
                    }.getType());
                    view.freshNewsDetail(responseData.getData());

                    List<EDUCommentJson> list = responseData.getData().getHot();

                    view.freshComment(list);
                }
            }

            @Override
            public void onFailure(String msg) {
                view.requestError(-1, msg);
            }
        };

        http.post("https://api.classroom.example/yongpai-boot/api/classroom/v1/app/detail", params, callback);
    }


    /**
     * Only the parent comment id and the page number are posted. On success the view gets the
     * child list together with pageNo+1, so a request for page 1 tells the view that the next page
     * to ask for is 2.
     */
    public void requestChildComment(String newsId, String id, int pageNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("pageNo", pageNo);

        YPRequestCallback2 callback = new YPRequestCallback2() {
            @Override
            public void onSuccess(int code, String msg, String content) {
                if (code != 0){
                    view.requestError(code, msg);
                } else {
                    BaseJson<EDUCommentChildJson> responseData = new Gson().fromJson(content,
                            new TypeToken<BaseJson<EDUCommentChildJson>>() {}.getType());
                    EDUCommentChildJson child = responseData.getData();

                    List<EDUChildCommentDetailJson> list = child.getList();

                    view.freshChildComment(list, pageNo+1);
                }
            }

            @Override
            public void onFailure(String msg) {
                view.requestError(-1, msg);
            }
        };

        http.post("https://api.classroom.example/yongpai-boot/api/classroom/v1/comment/childs", params, callback);
    }

    /**
     * ListView 动态计算高度
     * @param listView listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView, EDUCommentAdapter adapter) {
        // Gets the full height by inflating every adapter row, measuring it, summing the heights,
        // and then adding one divider between each pair of rows.
        if (listView == null) return;
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView);
            // 0 is an UNSPECIFIED MeasureSpec for both width and height, so each row reports its
            // natural size, unconstrained by the list width.
            listItem.measure(0, 0);
            // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();
            // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * When isReplyComment is true this is a reply to commentId. Otherwise it posts a new top-level
     * comment.
     */
    public void sendRequestForCommit(String newsId, String commentStr, boolean isReplyComment, String commentId) {
        // Reads the identity values once so that the signed fields and the request both use the
        // same values.
        String userId = getUserId();
        String deviceId = getDeviceId();
        String studentId = getStudentId();

        Map<String, Object> params = new HashMap<>();
        params.put("newsId", newsId);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        // Putting the current time in milliseconds into the map makes each signature differ
        // between requests.
        params.put("nonceStr", System.currentTimeMillis());
        params.put("token", getToken());
        // The sign covers only newsId, userId, deviceId, nonceStr and token. Fields put after this
        // line are sent but are not part of the signed input, so moving them above it would change
        // the sign.
        String sign = YongpaiUtils.getSign_V2(params);
        params.put("sign", sign);
        params.put("comment", commentStr);
        // studentId is sent only when one is stored.
        if (!TextUtils.isEmpty(studentId)) {
            params.put("studentId", studentId);
        }
        // commentId is added only for replies.
        if(isReplyComment){
            params.put("commentId", commentId);
        }

        YPRequestCallback2 callback = new YPRequestCallback2() {
            @Override
            public void onSuccess(int code, String msg, String content) {
                if (code != 0) {
                    view.requestError(code, msg);
                } else {
                    BaseJson<EDUCommentResultJson> resultJson = new Gson().fromJson(content, new TypeToken<BaseJson<EDUCommentResultJson>>() {
                    }.getType());

                    // A reply reports the parent commentId first and the new id second. A
                    // top-level comment reports the new id first and "" second, so the view can
                    // tell the two apart by the empty second argument.
                    if (isReplyComment) {
                        view.commentSucess(commentId, resultJson.getData().getId(), commentStr, resultJson.getData().getScore());
                    } else {
                        view.commentSucess(resultJson.getData().getId(),"", commentStr, resultJson.getData().getScore());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                view.requestError(-1, msg);
            }
        };

        http.post("https://api.classroom.example/yongpai-boot/api/classroom/v1/comment/save", params, callback);
    }

    /**
     * isCollectioned is the current state. When it is already collected, the request sends status
     * 0 to remove it; otherwise it sends status 1. On success the view receives the flipped state.
     */
    public void collect(String newsId, boolean isCollectioned) {

        Map<String, Object> params = new HashMap<>();
        params.put("newsId", newsId);
        params.put("userId", getUserId());
        params.put("deviceId", getDeviceId());
        params.put("token", getToken());
        //已收藏则取消收藏
        if (isCollectioned) {
            params.put("status", 0);
        } else {
            params.put("status", 1);
        }

        if (!TextUtils.isEmpty(getStudentId())) {
            params.put("studentId", getStudentId());
        }

        YPRequestCallback2 callback = new YPRequestCallback2() {
            @Override
            public void onSuccess(int code, String msg, String content) {
                if (code != 0) {
                    view.requestError(code, msg);
                } else {
                    view.freshCollection(!isCollectioned);
                }

            }

            @Override
            public void onFailure(String msg) {
                view.requestError(-1, msg);
            }
        };

        http.post("https://api.classroom.example/yongpai-boot/api/classroom/v1/collection/save", params, callback);
    }


    /**
     * Posts playback progress. The sign covers newsId, userId, playTime, totalTime, token and
     * nonceStr, and studentId is appended afterwards even when it is empty.
     */
    public void postPlayingTime(String newsId, int playTime, int totalTime) {

        long time = System.currentTimeMillis();

        Map<String, Object> params = new HashMap<>();
        params.put("newsId", newsId);
        params.put("userId", getUserId());
        params.put("playTime", playTime);
        params.put("totalTime", totalTime);
        params.put("token", getToken());
        params.put("nonceStr", time);

        String sign = YongpaiUtils.getSign_V2(params);
        params.put("sign", sign);

        params.put("studentId", getStudentId());

        YPRequestCallback2 callback = new YPRequestCallback2() {
            @Override
            public void onSuccess(int code, String msg, String content) {
                    // The response code is not checked here. The toast shows only when data is
                    // present and the score is above 0, and transport failures are ignored.
                    BaseJson<EDUStudyJson> studyJson = new Gson().fromJson(content, new TypeToken<BaseJson<EDUStudyJson>>() {}.getType());
                    if(studyJson.getData() != null && studyJson.getData().getScore() > 0)
                    ToastUtils.showMessage(mContext,"恭喜您，获得" + studyJson.getData().getScore() + "学时");
            }

            @Override
            public void onFailure(String msg) {

            }
        };

        http.post("https://api.classroom.example/yongpai-boot/api/classroom/v1/study", params, callback);
    }

    /**
     * Falls back to an empty string when no token is stored.
     */
    private String getToken() {
        return sp.getString("token", "");
    }

    /**
     * Reads the student id through the base SpUtils helper, defaulting to "".
     */
    private String getStudentId() {
        return com.pl.base.utils.SpUtils.get(mContext, "edu_student_id", "");
    }

    private String getDeviceId() {
        return YongpaiUtils.getDeviceId(mContext);
    }

    private String getUserId() {
        return sp.getString("user_id", "");
    }
}
