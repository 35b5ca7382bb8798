/*
 * Holder for one joined circle with its id, name, icon, member count and new-post flag; every
 * field except newtag can be set.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 我加入的圈子：newtag为1表示有新帖
 */
public class CircleFriendBean extends BaseBean {
	private String id;
	private String name;
	private String icon;
	private int join_people;//加入人数
	/**
	 * Getter only and defaults to 0, so an entry without the flag reads as having no new posts.
	 */
	private int newtag;//1有新帖

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getJoin_people() {
		return join_people;
	}

	public void setJoin_people(int join_people) {
		this.join_people = join_people;
	}

	public int getNewtag() {
		return newtag;
	}
}
