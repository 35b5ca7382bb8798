/*
 * Receives the results of EDUVideoDetailPresenter: detail, hot comments, child replies, favorite
 * state, posted comments and errors.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;
import com.pl.yongpai.edu.bean.EDUVideoDetailJson;

import java.util.List;

public interface EDUVideoDetailView extends YPBaseView {
    void freshNewsDetail(EDUVideoDetailJson eduNewsDetailJson);

    void freshComment(List<EDUCommentJson> list);

    void requestError(int code, String msg);

    void freshCollection(boolean isCollectioned);

    /**
     * pageNo is the next page to request, since the presenter passes the loaded page plus one.
     */
    void freshChildComment(List<EDUChildCommentDetailJson> list, int pageNo);

    /**
     * For a reply, commitId is the parent comment id and commentId is the new id. For a top-level
     * comment, commitId is the new id and commentId is "".
     */
    void commentSucess(String commitId, String commentId, String commentStr, float score);

    void postStudySuccess();
}
