/*
 * Table row for a locally saved post, keyed by the server's post id rather than a generated
 * number, with author, content, counters and praise state alongside. Every field has a getter and
 * setter, so rows can be built field by field before saving.
 */
package com.obrenia.yongpai.bean.interact;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.obrenia.yongpai.bean.BaseBean;

/**
 * 本地保存的自己刚发的帖子，服务端列表还没有它时先显示。图片在CirclePostImageDb，按postingsId关联
 */
@Table(name = "circlepostdb")
public class CirclePostDb extends BaseBean {
	/**
	 * With NoAutoIncrement the database supplies no key, so postingsId must be set before saving.
	 * Two rows with the same postingsId share one key.
	 */
	@Id
	@NoAutoIncrement
	private String postingsId;//服务端返回的帖子id，主键
	private String userId;//发帖人
	private String nickname;
	private String icon;
	private String circleId;
	private String title;
	private String body;
	private int type;
	private int tag;//0普通，1热，2置顶
	/**
	 * A long millisecond value, unlike the string time in HotpostBean, so moving between the two
	 * needs formatting or parsing.
	 */
	private long time;//发帖时间（毫秒）
	/**
	 * The praise and pinglun fields are plain counters, and nothing here enforces a lower bound on
	 * them.
	 */
	private int praise;
	private int pinglun;
	private int is_praise;//0未赞，1已赞

	public String getPostingsId() {
		return postingsId;
	}

	public void setPostingsId(String postingsId) {
		this.postingsId = postingsId;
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

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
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

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}
}
