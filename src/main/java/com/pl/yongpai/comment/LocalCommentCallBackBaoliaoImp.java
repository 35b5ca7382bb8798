/*
 * ILocalCommentCallBack for PostCommentBean parents and PostCommentChildBean children. It builds
 * beans for locally saved comments, filling author fields from stored preferences, and maps ids
 * and child lists straight to the beans' own getters and setters.
 */
package com.pl.yongpai.comment;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.utils.SpUtils;

import java.util.List;

public class LocalCommentCallBackBaoliaoImp implements
		ILocalCommentCallBack<PostCommentBean, PostCommentChildBean> {

	@Override
	public PostCommentBean generateParentComment(String parentId,
			String childId, String content) {
        // Icon and nickname come from the "user_image_url" and "user_nickname" preferences and are
        // null when unset; childId is unused for a parent.
        SpUtils sp = SpUtils.getInstance(AppApplication.getContext());
		PostCommentBean c = new PostCommentBean();
        c.setId(parentId);
        c.setComment(content);
        c.setIcon(sp.getString("user_image_url", null));
        c.setNickname(sp.getString("user_nickname", null));
		return c;
	}

	@Override
	public PostCommentChildBean generateChildComment(String parentId,
			String childId, String content) {
        SpUtils sp = SpUtils.getInstance(AppApplication.getContext());
		// A child gets its child id and the nickname but no icon; parentId is not stored.
		PostCommentChildBean c = new PostCommentChildBean();
        c.setId(childId);
        c.setComment(content);
        c.setNickname(sp.getString("user_nickname", null));
		return c;
	}

	@Override
	public String getParentId(PostCommentBean bean) {
		return bean.getId();
	}

	@Override
	public String getChildId(PostCommentChildBean bean) {
		return bean.getId();
	}

	@Override
	public List<PostCommentChildBean> getChildCommentList(PostCommentBean bean) {
		return bean.getChild();
	}

	@Override
	public void setChildCommentList(PostCommentBean bean,
			List<PostCommentChildBean> list) {
		bean.setChild(list);
	}

}
