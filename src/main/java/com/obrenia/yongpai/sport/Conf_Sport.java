/*
 * Holds the constants the sport service requests are built from: a gateway host, signing and agent
 * settings, a version tag, endpoint path segments, a page size and a password. Nothing here is
 * computed; every member is a public static final String.
 */
package com.obrenia.yongpai.sport;

/**
 * 体育宁波接口配置类
 */
public class Conf_Sport {
    public final static String HOST = "http://gateway.sport.example";
    public final static String KP = "YOUR_SIGN_KEY";
    public final static String VERSION_V1 = "V1";
    public final static String AGENTID = "YOUR_AGENT_ID";
    public final static String URL_AUTH = "Auth";
    public final static String URL_DICT = "Dict";
    public final static String URL_GETVENUELST = "GetVenueLst";
    /**
     * Unlike the neighbouring endpoint names, this one starts with a slash, as do the collection
     * and order paths below. That is the form callers receive, so code joining them to HOST must
     * allow for both forms.
     */
    public final static String URL_GETVENUEINFO = "/GetVenueInfo";
    public final static String URL_GETVENUESCHEDULE = "GetVenueSchedule";
    public final static String URL_CREATEORDER = "CreateOrder";
    public final static String URL_GETORDERLIST = "GetOrderLst";
    public final static String URL_GREATEREPAIRORDER = "CreateRepairOrder";
    public final static String URL_GETREPAIRVENUE = "GetRepairVenue";
    public final static String URL_GETREPAIRVENUEINFO = "GetRepairVenueInfo";
    public final static String URL_PAYORDER = "PayOrder";
    public final static String URL_UNPAYORDER = "UnPayOrder";

    /**
     * Kept as text like every other constant here, so it can be used directly as a string
     * parameter without conversion.
     */
    public final static String PAGESIZE = "20"; //每页条数

    /**
     * 是否收藏
     */
    public final static String URL_IS_SPORT_COLLECTION = "/is_sport_collection";
    /**
     * 取消场馆收藏
     */
    public final static String URL_CANCEL_SPORT_COLLECTION = "/cancel_sport_collection";
    /**
     * 新增场馆收藏
     */
    public final static String URL_GENERATE_SPORT_COLLECTION = "/generate_sport_collection";

    /**
     * 取消场地预定订单
     */
    public final static String URL_CANCEL_SPORT_ORDER = "/generate_sport_order";
    /**
     * 退款
     */
    public final static String URL_REFUND_SPORT_ORDER = "/refund_sport_order";
    /**
     * 用户订单列表
     */
    public final static String URL_GET_MY_SPORT_ORDER = "/get_my_sport_order";
    /**
     * 支付场地订单
     */
    public final static String URL_PAY_SPORT_ORDER = "/pay_sport_order";

    /**
     * 创建维修订单
     */
    public final static String URL_GENERATE_SPORT_REPAIR_ORDER = "/generate_sport_repair_order";

    /**
     * 用户维修订单列表
     */
    public final static String URL_GET_MY_SPORT_REPAIR_ORDER = "/get_my_sport_repair_order";


    public final static String URL_VENUE_COLLECTION = "/get_my_sport_collection";

    public final static String PASSWORD = "YOUR_PASSWORD";
}
