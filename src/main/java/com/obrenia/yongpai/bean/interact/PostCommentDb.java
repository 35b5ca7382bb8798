/*
 * Keeps one comment or reply in the local table postcommentdb through the xUtils ORM, so it can be
 * shown before the server's list includes it. Each row is keyed by id and carries the author, the
 * target post, the text, the send time and three counters. With xUtils the column names follow the
 * field names, so renaming a field changes the table layout, and rows saved before the rename no
 * longer map onto it.
 */
package com.obrenia.yongpai.bean.interact;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.obrenia.yongpai.bean.BaseBean;

/**
 * 本地保存的自己刚发的评论/回复（parentId为空是评论，否则是对parentId的回复），服务端返回前先显示
 */
@Table(name = "postcommentdb")
public class PostCommentDb extends BaseBean {
	/**
	 * With NoAutoIncrement the database does not generate this key, so id must be set before the
	 * row is saved. Two records with the same id collide on the primary key.
	 */
	@Id
	@NoAutoIncrement
	private String id;//服务端返回的评论id，主键
	private String userId;
	private String nickname;
	private String icon;
	private String userType;
	private String postingsId;
	private String parentId;//被回复的评论id，评论为null
	private String comment;
	private long time;//发表时间（毫秒）
	/**
	 * isPraise, praise and pinglun are plain ints and start at 0 until they are set, so a freshly
	 * built row reads as zero on all three.
	 */
	private int isPraise;
	private int praise;
	private int pinglun;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getPostingsId() {
		return postingsId;
	}

	public void setPostingsId(String postingsId) {
		this.postingsId = postingsId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getPinglun() {
		return pinglun;
	}

	public void setPinglun(int pinglun) {
		this.pinglun = pinglun;
	}
}
