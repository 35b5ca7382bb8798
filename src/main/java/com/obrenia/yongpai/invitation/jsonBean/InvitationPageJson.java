package com.obrenia.yongpai.invitation.jsonBean;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * Reply of get_recommend_polite: one page of invited friends and the total count.
 */
public class InvitationPageJson extends BaseJson {

	private int total;
	private InvitationDataJson data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public InvitationDataJson getData() {
		return data;
	}

	public void setData(InvitationDataJson data) {
		this.data = data;
	}
}
