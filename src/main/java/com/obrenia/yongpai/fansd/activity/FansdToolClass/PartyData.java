/*
 * Data holder for one sign-up activity: its details, the fee, the head count, the caller's sign-up
 * state and the contact data. Fields from begintime to bmId, and remark, have getters only, so
 * they are filled by something other than a setter.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 报名活动。报名状态：-1未开始 0可报名 1报名结束 2已报名 4已满员 5待支付
 */
public class PartyData extends BaseBean {
	private int id;//活动ID
	private String title;//标题
	private String imgurl;//活动图片url
	private String begintime;//开始时间
	private String endtime;//结束日期
	/**
	 * money is a double, so a fee such as 0.1 may not be held exactly; format it before showing
	 * it.
	 */
	private double money;//参团费用
	private int personCount;//已参加人数
	/**
	 * Branch on this value using the codes in the class comment; 3 is not among them.
	 */
	private int baomingStatus;//报名状态
	private String detailUrl;//活动详情网页
	private int bmId;//活动报名ID
	private String oid;//供应商id
	private String name;//联系人名称
	private String phone;//电话
	private String address;//活动地址
	private String remark;//要求

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * From here to getBmId there are only getters, no setters.
	 */
	public String getBegintime() {
		return begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public double getMoney() {
		return money;
	}

	public int getPersonCount() {
		return personCount;
	}

	public int getBaomingStatus() {
		return baomingStatus;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public int getBmId() {
		return bmId;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}
}
