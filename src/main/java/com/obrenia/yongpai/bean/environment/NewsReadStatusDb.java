/*
 * Local read-marker row whose string key is built from type and newsid. Both setters rebuild it,
 * so the stored key and the equality rules agree.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 河长制新闻的本地阅读记录: 一条记录表示某个列表 (type 0 动态, 1 公告, 2 知识) 中的某条新闻已读。
 * 主键由 type 和 newsid 组成, 同一条新闻重复保存只会覆盖原记录。
 */
@Table(name = "newsreadstatusdb")
public class NewsReadStatusDb extends BaseBean {

	@Id
	@NoAutoIncrement
	@Column(column = "id")
	private String id;

	@Column(column = "newsid")
	private String newsid;

	@Column(column = "type")
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
		// Rebuilt on each set, e.g. type 1 with newsid "88" gives "1_88". If newsid is set first,
		// the key briefly uses type 0 until setType rebuilds it.
		this.id = type + "_" + newsid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		// Same rebuild from the other side; while newsid is still null the key reads like
		// "2_null".
		this.id = type + "_" + newsid;
	}

	/**
	 * Two records are equal when they mark the same news in the same list.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof NewsReadStatusDb)) return false;
		NewsReadStatusDb other = (NewsReadStatusDb) o;
		if (type != other.type) return false;
		return newsid == null ? other.newsid == null : newsid.equals(other.newsid);
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal records hash alike.
		return 31 * type + (newsid == null ? 0 : newsid.hashCode());
	}
}
