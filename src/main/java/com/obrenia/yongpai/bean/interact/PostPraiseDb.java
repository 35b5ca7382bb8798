/*
 * Does for a whole post what PostCommentPraiseDb does for a comment: one row of postpraisedb per
 * post, holding the praise flag and the praise count.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="postpraisedb")
public class PostPraiseDb extends BaseBean {

	@Id
	@NoAutoIncrement
	private String postingsId;
	
	@Column(column="is_praise",defaultValue="0")
	private int is_praise = 0;//朋友圈赞状态，0代表未赞，1代表已赞
	
	@Column(column="praise",defaultValue="0")
	private int praise = 0;

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public String getPostingsId() {
		return postingsId;
	}

	public void setPostingsId(String postingsId) {
		this.postingsId = postingsId;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}
	
	
}
