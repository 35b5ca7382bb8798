/*
 * Holds one invited friend and the reward owed, as plain fields without logic. The three need_*
 * flags, addressId, date_status, rewardoptionid and freight have getters only, so they get values
 * through reflection or not at all. The remaining fields can also be changed through setters.
 */
package com.obrenia.yongpai.invitation.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * A friend invited and the reward for him: need_* are 1 when the reward needs a phone, a delivery address or a freight payment.
 */
public class InvitationUser extends BaseBean {

	private String oid;
	private String nickname;
	private String icon;
	private String label;
	private String labelColor;
	private String description;
	/**
	 * These are ints rather than booleans, so callers test them against 1, and the default 0 reads
	 * as not needed.
	 */
	private int need_phone;
	private int need_post;
	private int need_pay;
	private String addressId;
	private String name;
	private String phone;
	/**
	 * status and date_status are separate ints with no range check here, and date_status cannot be
	 * changed through this class.
	 */
	private int status;
	private int date_status;
	private String rewardoptionid;
	/**
	 * freight is a float, so amounts with cents are stored inexactly and a sum of several can
	 * drift; round when formatting it.
	 */
	private float freight;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelColor() {
		return labelColor;
	}

	public void setLabelColor(String labelColor) {
		this.labelColor = labelColor;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getNeed_phone() {
		return need_phone;
	}

	public int getNeed_post() {
		return need_post;
	}

	public int getNeed_pay() {
		return need_pay;
	}

	public String getAddressId() {
		return addressId;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDate_status() {
		return date_status;
	}

	public String getRewardoptionid() {
		return rewardoptionid;
	}

	public float getFreight() {
		return freight;
	}
}
