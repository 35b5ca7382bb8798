/*
 * Receives comment-list results: pages of top-level comments, pages of child replies, the ids and
 * earned score of a posted comment, and request errors with their codes.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.YPBaseView;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;

import java.util.List;

public interface EDUCommentView extends YPBaseView {
    void freshComment(List<EDUCommentJson> list, int pageNo);

    void freshChildComment(List<EDUChildCommentDetailJson> list, int pageNo);

    void commentSucess(String commitId, String commentId, String comment, float score);

    void requestError(int code, String msg);
}
