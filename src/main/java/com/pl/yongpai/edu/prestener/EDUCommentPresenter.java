/*
 * Drives a comment screen: it fetches pages of top-level comments and pages of replies to one
 * comment, posts new comments or replies, and sizes a ListView to fit its rows. Each request posts
 * through the inherited http client, parses the data string with Gson on a zero error code, and
 * forwards the list or result to EDUCommentView. Non-zero codes and transport failures both go to
 * requestError, the latter with -1. Posting gathers the user id and token from shared preferences,
 * the student id from SpUtils and the device id from YongpaiUtils, then signs part of the
 * parameters.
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
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pl.base.utils.SpUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.edu.adapter.EDUCommentAdapter;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentChildJson;
import com.pl.yongpai.edu.bean.EDUCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;
import com.pl.yongpai.edu.bean.EDUCommentResultJson;
import com.pl.yongpai.edu.view.EDUCommentView;
import com.pl.yongpai.http.YPRequestCallback2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDUCommentPresenter extends YPBasePresenter {
    private EDUCommentView view;

    public EDUCommentPresenter(Context mContext, EDUCommentView view) {
        super(mContext);
        this.view = view;
    }

    /**
     * Requests a page of 20 comments for one news item; currentPage is passed back unchanged to
     * freshComment together with the list.
     */
    public void reuestList(String id, int currentPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("newsId", id);
        params.put("pageNo", currentPage);
        params.put("pageSize", 20);

        http.post("http://api.example/yongpai-boot/api/classroom/v1/comment/page", params, new YPRequestCallback2() {
            @Override
            public void onSuccess(int error, String msg, String data) {
                if (error != 0) {
                    view.requestError(error, msg);
                } else {
                    Gson gson = new Gson();

                    BaseJson<EDUCommentDetailJson> json = gson.fromJson(data, new TypeToken<BaseJson<EDUCommentDetailJson>>() {
                    }.getType());

                    List<EDUCommentJson> contents = json.getData().getList();

                    view.freshComment(contents, currentPage);
                }
            }

            @Override
            public void onFailure(String msg) {
                view.requestError(-1, msg);
            }
        });
    }

    /**
     * Requests one page of replies to the comment with the given id; on success the view receives
     * pageNum + 1, so after loading page 2 it gets 3.
     */
    public void requestChildComment(String newsId, String id, int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("pageNo", pageNum);

        http.post("http://api.example/yongpai-boot/api/classroom/v1/comment/childs", params, new YPRequestCallback2() {
            @Override
            public void onSuccess(int error, String msg, String data) {
                if (error != 0) {
                    view.requestError(error, msg);
                } else {
                    Gson gson = new Gson();

                    BaseJson<EDUCommentChildJson> json = gson.fromJson(data, new TypeToken<BaseJson<EDUCommentChildJson>>() {
                    }.getType());

                    List<EDUChildCommentDetailJson> contents = json.getData().getList();

                    view.freshChildComment(contents, pageNum + 1);
                }
            }

            @Override
            public void onFailure(String msg) {
                view.requestError(-1, msg);
            }
        });
    }

    /**
     * Sets the ListView's height to the sum of all row heights plus the dividers between them, so
     * every row is laid out at once; for example three rows of 100px with a 2px divider give 300 +
     * 2 × 2 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, EDUCommentAdapter listAdapter) {
        if (listView == null) return;

        int totalHeight = 0;
        // Each row is built through the adapter with no recycled view, so the cost grows with the
        // item count.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // rather than one constrained by the list's width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1; Math.max keeps an empty adapter at
        // height 0 instead of subtracting one divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Posts a new comment, or a reply when isChild is true, in which case commentId names the
     * parent comment.
     */
    public void sendRequestForCommit(String newsId, String comment, boolean isChild, String commentId) {
        String userId = getUserId();
        String deviceId = getDeviceId();
        String student = getStudentId();

        Map<String, Object> params = new HashMap<>();
        params.put("newsId", newsId);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("token", getToken());
        // The current time in milliseconds serves as the nonce, so each call gives a different
        // input to the signature.
        params.put("nonceStr", System.currentTimeMillis());
        // getSign_V2 sees only the five entries put above; comment, studentId and commentId are
        // added afterwards and are not part of its input, so moving a put across this line changes
        // the sign.
        params.put("sign", YongpaiUtils.getSign_V2(params));

        params.put("comment", comment);

        // studentId is sent only when a non-empty id has been cached under edu_student_id.
        if (!TextUtils.isEmpty(student)) {
            params.put("studentId", student);
        }
        if (isChild) {
            params.put("commentId", commentId);
        }

        http.post("http://api.example/yongpai-boot/api/classroom/v1/comment/save", params, new YPRequestCallback2() {
            @Override
            public void onSuccess(int error, String msg, String data) {
                if (error != 0) {
                    view.requestError(error, msg);
                } else {
                    Gson gson = new Gson();

                    BaseJson<EDUCommentResultJson> json = gson.fromJson(data, new TypeToken<BaseJson<EDUCommentResultJson>>() {
                    }.getType());
                    // For a reply the view gets the parent id first and the new id second; for a
                    // top-level comment the new id comes first, followed by an empty string.
                    if (isChild) {
                        view.commentSucess(commentId, json.getData().getId(), comment, json.getData().getScore());
                    } else {
                        view.commentSucess(json.getData().getId(), "", comment, json.getData().getScore());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                view.requestError(-1, msg);
            }
        });
    }

    /**
     * Session values from shared preferences default to empty strings when nothing is stored.
     */
    private String getToken() {
        return sp.getString("token", "");
    }

    /**
     * The student id is held by a different preferences helper than the user id and token, under
     * the key that EDUHomeActivityPrestener.bind writes.
     */
    private String getStudentId() {
        return SpUtils.get(mContext, "edu_student_id", "");
    }

    private String getDeviceId() {
        return YongpaiUtils.getDeviceId(mContext);
    }

    private String getUserId() {
        return sp.getString("user_id", "");
    }
}
