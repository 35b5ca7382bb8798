/*
 * Gson-mapped data payload holding one detail object and two lists of InvitationUser, filled from
 * JSON keys that match the field names; any field absent from the JSON stays null.
 */
package com.obrenia.yongpai.invitation.jsonBean;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.invitation.bean.InvitationDetail;
import com.obrenia.yongpai.invitation.bean.InvitationUser;

import java.util.List;

/**
 * @Description 谦辞详情Data
 * 
 */

public class InvitationDataJson extends BaseBean {
	
	/**
	 * lastInvitation and curInvitation share the same element type and differ only by the JSON key
	 * they are read from.
	 */
	private List<InvitationUser> lastInvitation;
	private List<InvitationUser> curInvitation;
	private InvitationDetail detail;

	public List<InvitationUser> getLastInvitation() {
		return lastInvitation;
	}

	public void setLastInvitation(List<InvitationUser> lastInvitation) {
		this.lastInvitation = lastInvitation;
	}

	public List<InvitationUser> getCurInvitation() {
		return curInvitation;
	}

	public void setCurInvitation(List<InvitationUser> curInvitation) {
		this.curInvitation = curInvitation;
	}

	public InvitationDetail getDetail() {
		return detail;
	}

	public void setDetail(InvitationDetail detail) {
		this.detail = detail;
	}

}
