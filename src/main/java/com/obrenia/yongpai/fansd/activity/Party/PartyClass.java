package com.obrenia.yongpai.fansd.activity.Party;

/** 活动部分 */
public class PartyClass {
	/**
	 * These are keys for the party fields. They are not final, so reassigning one changes the
	 * lookup for every user.
	 */
	public static  String PARTYTITLE= "title";//标题
	public static  String PARTYID = "id";//活动ID
	public static  String PARTYIMGURL = "imgurl";//活动图片url
	public static  String PARTYMONEY = "money";//参团费用
	public static  String PARTYBAGINTIME = "begintime";//开始时间
	public static  String ADDRESS  = "address";//活动地址
	public static  String PERSONCOUNT = "personCount";//已参加人数
	public static  String PARTYENDTIME = "endtime";//结束日期
	public static  String OID  = "oid";//供应商id
	public static  String BMID = "bmId";//活动报名ID
	public static  String REMARK = "remark";//要求
	public static  String PHONE = "phone";//电话
	public static  String NAME = "name";//联系人名称
	public static  String BAOMINGSTATUS = "baomingStatus";   //报名状态
	public static  String DETAILURL = "detailUrl"; //活动详情网页route
}
