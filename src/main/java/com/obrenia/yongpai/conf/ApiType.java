/*
 * Lists API kinds, each pairing a json string with desc, which the field comments call the
 * return-code description. parse turns a constant name into its constant and falls back to Unkown.
 */
package com.obrenia.yongpai.conf;

public enum ApiType {
    RewardHistoryListJson("RewardHistoryListJson", "0,100,101"),//积分记录列表
    ExchangeHistoryListJson("ExchangeHistoryListJson", "0,100,101"),//兑换历史列表
    ExchangeListJson("ExchangeListJson", "0,101"),//兑换列表
    ExchangeDetailJson("ExchangeDetailJson", "0"),//兑换商品详情
    /**
     * Some json values are numeric strings such as "110" rather than the constant's name, and
     * several constants share "103".
     */
    AddressBeanJson("110", "0,120"),//获取收货地址列表
    GenerateJfOrderJson("GenerateJfOrderJson", "0,100,10086"),//兑换
    GenerateJfOrderDetailJson("300", "0"),//兑换详情
    ExchangeRecentLogJson("ExchangeRecentLogJson", "0,100,101"),//总共兑换人数
    ScoreMenuJson("ScoreMenuJson", "0,100,101"),//兑换菜单
    PoliticalDetailJson("PoliticalDetailJson", "0"),//政策详情
    HotpostListJson("HotpostListJson", "0,110"),//热门帖子
    ConcernListJson("103", "0,110"),//关注的人新发布的帖子
    CircleFriendListJson("103", "0,110"),//大家在玩
    CirclesListJson("CirclesListJson", "0,110"),//圈子大厅
    PostDetailJson("PostDetailJson", "0,110"),//帖子详情
    ConcernUserJson("103", "125,126,135,136"),//关注用户
    PostCommenttJson("103", "0"),//针对帖子评论
    PostChildCommentJson("PostChildCommentJson", "0,200"),//直接评论一级评论
    PostPointJson("PostPointJson", "105,106,115,116"),//帖子点赞
    PostCommentPraiseJson("PostCommentPraiseJson", "105,106,115,116"),//一级评论点赞
    /**
     * json can hold more than one comma-separated code, as "103,108" does here.
     */
    PostSendJson("103,108", "0,10086"),//发布帖子
    /**
     * Unkown is the fallback for parse, with an empty desc.
     */
    Unkown("unkown", "");

    public final String json;//请求json
    public final String desc;//返回码说明

    /**
     * valueOf matches exact, case-sensitive constant names, not json values.
     * parse("ConcernUserJson") returns ConcernUserJson, while parse("103") or parse(null) throws
     * inside valueOf and falls through to Unkown.
     */
    public static ApiType parse(String str) {
        ApiType apitype = null;
        try {
            apitype = valueOf(str);
        } catch (Exception e) {
            apitype = valueOf("Unkown");
        }
        return apitype;
    }

    public String getDesc() {
        return desc;
    }

    public String getJson() {
        return json;
    }

    ApiType(String json, String desc) {
        this.json = json;
        this.desc = desc;
    }

}
