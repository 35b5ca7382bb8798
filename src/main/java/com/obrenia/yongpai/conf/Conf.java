/*
 * Collects the app's server addresses, request paths, storage folders, cache times and font-size
 * steps as constants in one interface, so every field is implicitly public, static and final. Full
 * addresses are built by joining strings onto a few base hosts. Many other entries are bare path
 * fragments that start with a slash and carry no host, so a caller must join each one to the right
 * base before sending a request. Each field is a compile-time constant, which Java copies into
 * every class that reads it, so any class that reads a changed value must be recompiled as well.
 */
package com.obrenia.yongpai.conf;

/**
 * Because this is an interface, a class can implement it to use these names without qualifying
 * them; there are no methods and no mutable state.
 */
public interface Conf {

    String BASE_STUDY = "http://study.example";//甬学习
    /**
     * BASE_URL_STUDY is BASE_STUDY plus "/it2". The study addresses below are built as BASE_STUDY
     * + "/it2/...", not from BASE_URL_STUDY, so changing the "/it2" part here does not move them,
     * while changing BASE_STUDY does.
     */
    String BASE_URL_STUDY = "http://study.example/it2";//甬学习
    String XUNFEI_APPID = "YOUR_XUNFEI_APPID";

    String MASTERPASSWORD = "YOUR_MASTER_PASSWORD";

    /**
     * Every address below that is built from BASE follows a change here. Addresses written with
     * their own host, such as BASE_STUDY, SERVICEBASE, BASE_RIVER or URL_NEWS_DETAIL_BASE, do not.
     */
    String BASE= "http://newsapi.example";
    /**
     * The value ends in "#", so anything appended after it becomes the URL fragment. A fragment is
     * not sent in the HTTP request, so the loaded page itself has to interpret it.
     */
    String H5_PATh = BASE + "/qxn_news_vue/webView/index.html#";
    String BASE_H5_URL = "http://h5.example/newsh5/";

    String BASE_URL = BASE + "/news/api/qianxinan";
    String BASE_URL2 = BASE + "/news2/api/qianxinan";
    /**
     * BASE_URL_V2 is built on BASE_URL rather than BASE, so it resolves to BASE +
     * "/news/api/qianxinan/shake" and moves whenever BASE_URL changes.
     */
    String BASE_URL_V2 = BASE_URL + "/shake";
    String BASE_PAYURL=BASE + "/paicent-pay/api";
    String BASE_NEW_URL = BASE+"/yp2";
    /**
     * BASE_COMMISSION_URL repeats the "/yp2" text instead of building on BASE_NEW_URL, so editing
     * BASE_NEW_URL alone leaves this prefix where it was.
     */
    String BASE_COMMISSION_URL = BASE+"/yp2/jw";
    String BASE_URL_EDU = BASE+"/yongpai-boot/api/classroom/v1";
    String BASE_URL_WHK = BASE+"/card/api/v1";
    /**
     * BASE_URL_WHK_MAll is derived from BASE_URL_WHK, but BASE_URL_WHK_ORDER writes out
     * "/card/api/v1" again by hand. Altering BASE_URL_WHK therefore moves the mall prefix but not
     * the order prefix.
     */
    String BASE_URL_WHK_MAll = BASE_URL_WHK+ "/mall";
    String BASE_URL_WHK_ORDER = BASE+ "/card/api/v1/package";
    String SERVICEBASE = "http://203.0.113.10:8080";
    String BASE_RIVER = "http://203.0.113.20:8080";
    /**
     * BASE_URL_RIVER follows BASE_RIVER. The RIVER_ fragments further down, which end in
     * "!publical", are separate and carry no host of their own.
     */
    String BASE_URL_RIVER = BASE_RIVER + "/shjTest";
    /**
     * URL_PERSONAL_COMMENT_VIDEO_INFO is already a complete address. The fragments that follow it,
     * such as GETVIDEOMN, start with "/" and need a base joined in front, so the two kinds cannot
     * be used the same way.
     */
    String URL_PERSONAL_COMMENT_VIDEO_INFO = BASE_STUDY + "/it2/Json.jsp";//个人信息
    String GETVIDEOMN = "/get_vedio_number";//视频学习分数
    String URL_PERSONAL_COLLET = "/get_my_collect";//个人中心收藏
    String URL_PERSONAL_COLLET_V3 = "/get_my_collect_v3";//个人中心收藏
    String URL_LIVE_REFRESH_V3 = "/live_refresh_v3";//个人中心消息
    String URL_READ_NEWSPAPERS_LIST_V3 = "/read_newspapers_list_v3";//版面
    String URL_ORDERPAPER_DELETE = "/del_orders";
    String URL_GET_PUSH_NEWS_LOG = "/get_push_news_log";//获取推送记录
    String URL_WRITE_COMMENT = "/add_comments";//写评论
    String URL_GET_VIDEO_LOG = "/get_video_log";//获取视频学习日志信息
    String URL_GET_DIRECTORY = BASE_STUDY + "/it2/GET_DIRECTORY.jsp";//获取视频栏目列表
    String URL_CHECK = BASE_STUDY + "/it2/check.jsp";//视频权限
    String URL_VIDEO_INFO = BASE_STUDY + "/it2/GET_VEDIO.jsp";//获取视频信息
    String URL_SAVE_VIDEO_LOG = "/save_video_log";//视频学习日志保存
    String URL_VIDEO_IN_STUDY = BASE_STUDY + "/it2/IN_STUDY.jsp";//视频学习日志保存,在视频观看界面每20秒调用一次
    String URL_SAVE_TEST_LOG = "/save_test_log";//保存答题成绩
    /**
     * The inner study address is placed unencoded as the value of the url query parameter, giving
     * Json.jsp?url=<BASE_STUDY>/it2/GET_LEARNING.jsp. A pair appended later, such as "&page=1",
     * belongs to the outer Json.jsp query, not to the inner address.
     */
    String URL_VIDEO_GET_LEARNING = BASE_STUDY + "/it2/Json.jsp?url=" + BASE_STUDY + "/it2/GET_LEARNING.jsp";//一级栏目
    String URL_VIDEO_GET_DIRECTORY_LIST = BASE_STUDY + "/it2/Json.jsp?url=" + BASE_STUDY + "/it2/GET_DIRECTORY_LIST.jsp";//视频二级列表
    String URL_STUDY_SINFO = BASE_STUDY + "/it2/sinfo.jsp";//用户信息
    /**
     * GB 全section部分
     */
    String URL_GB_TOPIC_LIST = "/get_gb_topic_list";//全section部分专题列表
    String URL_GB_MY_COMMENT_LIST = "/get_my_gb_comments";//我的留言/评论列表
    /**
     * URL_STUDY_NEWS and URL_GBXX_HOME_WOXIE hold identical values. Changing one without the other
     * would send requests that now reach the same address to two different places.
     */
    String URL_STUDY_NEWS = BASE_STUDY + "/it2/news.jsp";//获取读书写写评论
    String URL_GBXX_HOME_WOXIE = BASE_STUDY + "/it2/news.jsp";//获取读书写写新闻列表
    /**
     * This fragment already ends in "?", so a caller appends query pairs directly; for example
     * "id=5" gives "/get_write_detail?id=5". A second "?" would be read as part of a parameter
     * value.
     */
    String URL_GBXX_WOXIE_DETAIL = "/get_write_detail?";//获取写字详情
    String URL_GBXX_PERSONAL_WOXIE = BASE_STUDY + "/it2/GET_DSJP.jsp";//获取个人写字列表
    String URL_GBXX_WOXIE_INFO = "/get_write_prais_pinlun";//写字赞和评论结果
    String URL_GBXX_WS_COMMENT = BASE_STUDY + "/it2/IN_WS.jsp";//写字赞和评论结果V2
    String URL_GBXX_WOXIE_COMMENT_LIST = "/get_write_comment_list";//写字评论列表
    String URL_GBXX_WRITE_RECOMMENT = "/save_recommend";//推荐给朋友
    String URL_GBXX_WOXIE_PRAISE = "/praise_write";//写字点赞
    String URL_GBXX_WOXIE_DEL_PRAISE = "/praise_write_none";//写字取消点赞
    String URL_GBXX_WOXIE_WRITE_COMMENT = "/save_write_comment";//写字写评论

    // 读书写字新增
    String URL_GBXX_HOME_WOJIAN = "/interaction";//互动列表
    String URL_GBXX_MORE_WOJIAN = "/get_recommend_list";//更多列表
    String URL_GBXX_WOJIAN_DETAIL = "/get_recommend_detail";//该接口也用来写评论赞 添加点赞和评论成功后刷新页面使用
    String URL_GBXX_WOJIAN_PRAISE = "/praise_recommend";//写检查写评论赞 点赞
    String URL_GBXX_WOJIAN_DEL_PRAISE = "/praise_recommend_none";//写检查写评论赞 取消点赞(无返回数据)
    String URL_GBXX_WOJIAN_COMMENT_LIST = "/get_recommend_comment_list";//写检查评论列表（无废品）
    String URL_GBXX_WOJIAN_WRITE_COMMENT = "/save_recommend_comment";//写检查写评论(无返回数据)
    String URL_MY_WOJIAN_LIST = "/get_my_recommend_list";//个人的写检查列表（无废品）

    String URL_GBXX_IREAD_LIST = "/get_read_news_list";//读后感列表
    String URL_GBXX_READ_COMMENT_LIST = "/read_comments_list";//读后感写评论列表
    String URL_GBREAD_WRITE_COMMENT = "/add_read_comments";//读后感写评论
    String URL_GBVIDEO_WRITE_COMMENT = "/add_video_comments";//看后感写评论
    String URL_GBXX_VIDEO_COMMENT_LIST = "/look_comments_list";//看后感写评论列表
    String URL_GBXX_VIDIEO_DETAIL = "/get_vedio_news_detail";
    String URL_GBXX_ADD_PRAISE = "/cadre_add_praise";//干部学习点赞
    String URL_GBXX_DEL_PRAISE = "/cadre_delete_praise";//干部学习取消点赞
    /**
     * URL_GBNEWS_DETAIL is a full address under BASE + "/news", outside the "/news/api/qianxinan"
     * prefix that BASE_URL adds.
     */
    String URL_GBNEWS_DETAIL= BASE + "/news/get_gb_news_detail_html";//领导参阅详情



    /**
     * 公共接口
     */
    String GET_EXCHANGE_LIST = "/get_exchange_list";//兑换中心列表
    String GET_EXCHANGE_DETAIL = "/get_exchange_detail";
    String GET_EXCHANGE_HISTORY = "/get_exchange_history";
    String GET_HOT_POSTINGS = "/get_hot_postings";//热门坝坝列表
    String GET_CONCERN_POSTINGS = "/get_concern_postings";//关注坝坝列表
    String CONCERN_USER = "/concern_user";
    String GET_EXCHANGE_RECENT_LOG = "/get_exchange_recent_log";//获取用户兑换中心最近的日志
    String GET_REWARD_HISTORY = "/get_reward_history";//最近获奖用户信息
    String POSINGS_COMMENT_PRAISE = "/posings_comment_praise";//点赞
    String GET_POSTINGS_DETAIL = "/get_postings_detail";//坝坝详情
    String GET_POSTINGS_CHILD_COMMENT = "/get_postings_child_comment";//二级评论列表
    String GET_POLITICAL_DETAIL = "/get_political_detail";//百姓勤务数据详情
    String URL_GET_POLITICAL_LIST = "/get_political_list";//百姓勤务数据列表
    String URL_GET_RECOMMEND_POLITE = "/get_recommend_polite";//推荐分享
    String GET_SERVER_TIME = "/getCurTime";//获取服务器时间
    String GET_SCOREMENU_CONFIG = "/get_scoremenu_config";//获取积分规则说明
    String GET_SEND_RING = "/get_send_ring";
    String GET_SEND_RING_PAGE = "/get_send_ring_page";
    String GET_E = "http://mobile.example";
    /**
     * URL_EDIANTONG is assigned from GET_E, so the two names always hold the same string.
     */
    String URL_EDIANTONG = GET_E;
    String MY_INTEGRAL = "/get_my_integral";//我的积分
    String MY_DETAIL = "/get_integral_detail";
    String MY_MOREWINNING = "/get_more_winning";//更多兑奖
    String MY_LUCKWINNING = "/get_lucky_winning";//幸运排行
    String WINNING_RECORD = "/get_winning_record";//获奖记录列表
    String MY_WINNING = "/get_winning";//获奖详情
    String MY_WINNING_NEW = "/get_winning_new";//获奖详情
    String MY_REWARDLIST = "/reward_list";//商品列表
    String REWARDS = "/rewards";
    String LOTTERY = "/lottery";

    String SAVE_PER_INFO = "/save_per_info";//个人中心编辑资料保存
    String GET_WEATHER = "/get_weather";//天气请求
    /**
     * The value ends in "page=", so the page name is appended straight after it; for example
     * "home" gives ".../pad/index_public.html?page=home".
     */
    String RIVER_MAP_URL = "/pad/index_public.html?page=";
    String RIVER_WATER_NEWS_URL = "/pad/public/news.html";
    String RIVER_WATER_QUALITY_URL = "/pad/public/szsm.html";
    String HDQ_POST = "/hdq_post_v3";//发表话题
    String HDQ_COMMENT = "/hdq_comment";//发表话题回复
    /**
     * TOPICDETAIL is already joined to BASE_URL, unlike the HDQ_ fragments beside it, so no
     * further base should be put in front of it.
     */
    String TOPICDETAIL = BASE_URL + "/topic_list";//话题详情
    String VALIDATE_URL = "";
    /**
     * GETVALIDATE_URL, ACCOUNT_VALIDATE_URL and SET_PASS_URL are all assigned from VALIDATE_URL,
     * so one edit to VALIDATE_URL changes all four.
     */
    String GETVALIDATE_URL = VALIDATE_URL;
    String ALIPAY_RECOMMEND_URL = "/alipay_recommend_url";//支付宝推荐
    String ALIPAY_PARTY_URL = "/alipay_party_url";//支付宝 党员状态
    String ALIPAY_SCORE_URL = "/alipay_score_url";//支付宝 砝码数
    String USERLOGIN_URL = "/user_login";//登录密码 或者 验证码登陆
    String REGIST_URL = "/user_register";//注册
    String SCORE_RULE = "/score_rule";//启动页面弹出
    String APPCONFIG = "/app_config";//应用配置
    String CIRCLE_HOME = "/circle_home";//圈子首页
    String ANNIVERSARYSHOW = "/news/daily/anniversary_show";//历史上的今天
    String ACCOUNT_VALIDATE_URL = VALIDATE_URL;
    String SET_PASS_URL = VALIDATE_URL;
    /**
     * BASEFILE_URL and BASEFILE_NEW_URL use the same host and port as SERVICEBASE but spell them
     * out literally. Changing SERVICEBASE therefore leaves both upload addresses unchanged.
     */
    String BASEFILE_URL = "http://203.0.113.10:8080/FileServer/servlet/UploadFile";
    String BASEFILE_NEW_URL = "http://203.0.113.10:8080/ImageServer1/servlet/UploadFile";
    String URL_DAODU = "/get_news_ads";
    /**
     * The city name is appended directly after "cityname=". Nothing here percent-encodes it, so a
     * name with non-ASCII characters must be encoded before it is appended.
     */
    String URL_WEATHER = "http://apistore.baidu.com/microservice/weather?cityname=";
    String URL_CHANNEL = "/get_column";
    String DB_NAME = "qianxinan_Db_";
    int DB_VERSION = 20170710;
    String CHANNEL_LAST_MODIFY = "channel_last_modify";

    long CACHE_TIME_NEWSLIST_USER = 3000;   // 缓存时间
    /**
     * 10 * 60 * 1000 is computed in int and then widened to long, which is fine at 600,000. A
     * product past about 2.1 billion would overflow before widening, so add an L suffix if the
     * multipliers grow.
     */
    long CACHE_TIME_NEWSLIST = 10 * 60 * 1000;   // 缓存时间
    int PAGESIZE_DEFAULT = 20;
    String URL_NEWSLIST = "/get_news_list";//新闻列表
    String URL_SEARCHNEWSLIST = "/search_news_list";//新闻的搜索列表
    String URL_NEWS_DETAIL_FOR_DATA = "/get_news_detail";//新闻详情
    String URL_NEWS_DETAIL_V3 = "/get_news_detail_v3";//新闻详情
    String URL_FAQ = "/getFaq";
    String URL_FEEDBACK = "/get_feedback";
    String URL_VERSION_UPDATA = "/get_update";//版本信息
    String URL_H5 = "/qxn_newsh5";

    String URL_ORDERPAPER_LIST = "/get_newspapers_list";//版面列表
    String URL_ORDERPAPER_PERSON = "/save_book_user";//保存订报人信息
    String URL_ORDERPAPER_GET_PERSON = "/get_book_user";//获取订报人信息
    String URL_ORDERPAPER_QUERY = "/get_orders";//获取用户已订单报纸列表
    String URL_ORDERPAPER_SUCCESS = "/book_paper";//用订单号来获取已订报纸列表
    String URL_ORDERPAPER_SUBMIT = "/generate_child_orders";//提交订单
    String URL_READPAPER_PAGES = "/readpaper_pages";//在线阅读报纸
    /**
     * MY_PAYINFO and MY_PAYINFO_V3 carry their own "/qianxinan" segment, which MY_PAYINFO_WX
     * lacks. Joined to BASE_PAYURL they work, but joined to BASE_URL, which already ends in
     * "/qianxinan", the segment would appear twice.
     */
    String MY_PAYINFO = "/qianxinan/generate_orders_ali";//获取报纸阿里支付参数
    String MY_PAYINFO_WX = "/generate_orders_vxin";//报纸微信支付
    String MY_PAYINFO_V3 = "/qianxinan/alipay_rsa";//阿里报纸支付2.0

    String URL_COMMENT_LIST = "/comments_list";//评论列表
    String URL_CHILD_COMMENT_LIST = "/comments_again_list";//二级评论列表
    String URL_CHILD_COMMENT_LIST_V3 = "/comments_again_list_v3";//二级评论列表
    String URL_CHILD_COMMENT_LIST_V4 = "/comments_again_list_v4";//二级评论列表
    String URL_MY_COMMENT_LIST = "/get_my_comments";
    String URL_MY_COMMENT_V3 = "/my_comment_v3";
    String URL_MY_REVIEW_COMMENT_V3 = "/my_review_comment_v3";
    String URL_MY_CHILD_REVIEW_COMMENT_V3 = "/my_child_review_comment_v3";
    String URL_GET_LEADER_NEWSLIST = "/get_leader_newslist";
    String URL_SHARE_NEWS = "/share_news";
    String URL_SAVEADDRESS = "/saveAddress";
    String URL_EDITADDRESS = "/editAddress";
    String URL_GETADDRESSLIST = "/getAddress";
    String URL_GETADDRESSBYID = "/getAddressById";
    String URL_DELADDRESS = "/delAddress";
    String URL_SETREWARDADDRESS = "/set_reward_address";
    String URL_SETDEFAULTADDRESS = "/setDefaultAddress";
    String URL_GETANSWERTESTSUBJECT = "/get_answer_test_subject_ex";
    String URL_GETANSWERCONFIG = "/get_answer_config";
    String URL_GETANSWERTRAININGSUBJECT = "/get_answer_training_subject";
    String URL_SAVEANSWERRESULT = "/save_answer_result";
    String URL_GETANSWERRESULTHTML = "/get_answer_resulthtml";
    String URL_GETANSWERCASEHTML = "/get_answer_casehtml";
    String URL_COMMENT_AGAIN = "/to_comments";
    String URL_POST_SIGN = "/signer";
    String URL_CLIENT_ME = "/client_me";
    String URL_LIVE_LIST = "/live_list";
    String URL_LIVE_SHARE_H5 = "/live_share_h5";
    String URL_LIVE_COLLECTION = "/live_collection";
    String URL_LIVE_COMMENTS_PAGE = "/live_comments_page";
    String URL_LIVE_COMMENTS_CHILD_PAGE = "/live_comments_child_page";
    String URL_LIVE_COMMENT_PRAISE = "/live_comment_praise";
    String URL_REQ_ADD_SCORE = "/req_add_score2";
    String URL_SCORE_DETAIL = "/score_detail";
    String URL_GETHOTSEARCHNOW = "/hot_search_now";
    String URL_SAVEKEYWORD = "/save_keyword";
    String URL_SAVELIFELOG = "/saveLifeLog";
    String URL_SAVE_ADLOG = "/saveAdLog";
    String URL_SAVE_EXCEPTIONLOG = "/saveExceptionLog";
    String URL_TOPIC_LIST = "/get_topic_list_v4";
    String URL_TOPIC_NEWS_DETAIL = "/get_project_detail";
    String URL_LIVE_DETAIL= "/live_detail";
    String SHAKE_FOCUS= "/focus";
    String URL_COMMENT_LIVE= "/comment_live";
    String URL_MY_LEVEL= "/my_level";
    String URL_SAVE_CADRE= "/gb_save_cadre2";
    String URL_SCAN_USER_INFO= "/qrcode/userinfo";
    String URL_STUFF_LIST= "/reported_material_list";
    String URL_STUFF_DETAIL= "/reported_material_detail";
    String URL_BAOLIAO_LIST= "/rebellion_page";
    String URL_BAOLIAO_DETAIL= "/reported_material_detail_v4";
    String URL_BAOLIAO_COMMENT= "/comment";
    String URL_BAOLIAO_COMMENT_PAGE= "/comment_page";
    String URL_BAOLIAO_COMMENT_CHILD_PAGE= "/child_comment_page";
    String URL_BAOLIAO_COMMENT_PARISE= "/child_likes";
    /**
     * URL_BAOLIAO_COMMENT_PARISE and URL_BAOLIAO_COMMENT_DIANZAN hold the same path, so both names
     * reach one endpoint under a given base.
     */
    String URL_BAOLIAO_COMMENT_DIANZAN= "/child_likes";

    String URL_BAOLIAO_PARISE= "/likes";
    String URL_UPLOADIMG= "/uploadImg";
    String URL_INFO_UPDATE="/info_update";
    String URL_SAFE_INFO_UPDATE="/info_update_safe";
    String URL_ADD_COLLET= "/add_collect";
    String URL_ADD_PRAISE= "/add_praise";
    String URL_DEL_COLLET= "/delete_collect";
    String URL_DEL_PRAISE= "/delete_praise";
    String URL_RED_NEWS_DETAIL_FOR_DATA = "/get_red_news_detail";
    String URL_RECORD_SOURCE = "/record_source";
    String URL_RESET_PASS = "/password_update";
    String URL_UPDATE_PASSWORD = "/update_password";
    String URL_SAVE_GETUI="/save_getui";
    String URL_SEND_VOTE="/send_vote";
    String URL_SET_RECOMMEND_PHONE="/set_recommend_phone";
    String URL_SET_RECOMMEND_POST="/set_recommend_post";

    String GET_NEWS_ADS= "/get_ad_list";
    String GET_START_ADS= "/get_start_ads";
    String JOIN_CIRCLE= "/join_circle";
    String MY_PARTYLIST= "/party_list";//我的党建列表
    String MY_PARTYJOIN= "/party_join";//我的党建参与
    String PARTY_DETAIL= "/party_detail";//信息详情
    String SHAKE_ORDER_LIST = "/order/list";//甬派摇中心列表
    /**
     * SHAKE_ORDER_DETAIL and WHK_ORDER_DETAIL are both "/order/detail", and WHK_ORDER equals
     * WHK_ADD_ORDER. Only the base prefix joined in front of these fragments tells their endpoints
     * apart.
     */
    String SHAKE_ORDER_DETAIL = "/order/detail";//甬派摇详情
    String GENERATE_JF_ORDER = "/generate_jf_order";//提交订单
    String GENERATE_JF_ORDER_DETAIL = "/generate_jf_order_detail";//用于生成订单后获取订单详情以获得备注
    String MY_SENDAPPLY= "/send_apply";
    String MY_REWORDDETAIL= "/get_rewardoption_detail";
    String REWARD_DETAIL= "/reward_detail";
    String REWARD_OPTIONS= "/reward_options";
    String POST_POINT_LIKE= "/post_point_like";

    String EDU_INDEX="/index";
    String EDU_EXIT="/student/exists";
    String EDU_REGIST="/regist";
    String EDU_UNBAND="/unband";
    String EDU_SCHOOLS="/schools";
    String EDU_STUDY="/study";
    String EDU_SHARE="/share";
    String EDU_COLLECTION="/collection/save";//课程收藏
    String EDU_COLLECTION_DEL="/collection/del";//课程取消收藏-
    String EDU_COLLECTION_LIST="/collection/my";//我的收藏
    String EDU_COMMENT_LIST="/comment/page";//评论列表
    String EDU_CHILD_COMMENT="/comment/childs";//评论列表
    String EDU_PUT_COMMENT="/comment/save";//发表评论/子评论
    String EDU_ME="/me";
    String EDU_VIDEO_DETAIl="/app/detail";

    String WHK_USER="/qr/scanning/user";
    String WHK_QR_TICEKET="/qr/scanning/ticket";
    String WHK_QR_CANCLE="/qr/scanning/ticket/clearance";
    String WHK_MALL="/page";
    String WHK_MALL_DETAIL="/detail";
    String WHK_ORDER="/order";
    String WHK_ORDER_DETAIL = "/order/detail";
    String WHK_BINDINGUSER="/binding";
    String WHK_APPEAL = "/appeal";
    String WHK_CHECK_WHK= "/check_whk";
    String WHK_PAYRECORD= "/record/pay";
    String WHK_SCORE_CHANGE= "/score/transformation";
    String WHK_SCORE= "/score/get_card_total_score";
    String WHK_UNBIND= "/uncheck";
    String WHK_PARTY_RECORDER= "/party/page";
    String WHK_BUSINESS= "/business/info";
    String WHK_BUSINESS_PAGE= "/business/page";
    String WHK_PAY= "/pay/alibaba/whk";
    String WHK_ADD_ORDER= "/order";
    String WHK_CHOOSE= "/choose";
    /**
     * WHK_LINE_PAY spells out the same text as BASE_URL_WHK_MAll followed by "/line/pay" instead
     * of deriving from it, so it will not follow edits to the mall prefix.
     */
    String WHK_LINE_PAY= BASE+"/card/api/v1/mall/line/pay";

    String URL_GET_SUBSIDY = "/getSubsidys";
    String URL_GET_SUBSIDYEMPLOYMENT = "/getSubsidyEmployment";
    String URL_SAVE_SUBSIDY = "/saveSubsidy";
    String URL_SAVE_SUBSIDYEMPLOYMENT = "/saveSubsidyEmployment";
    String RIVER_FILE_UPLOAD_URL = "/picUploadServlet?path=complain";
    String RIVER_GET_VERIFY_PHONE = "/VerifyPhoneCode!publical";//验证手机号码
    String RIVER_ADD_COMPLAIN = "/addComplain!publical";//新增投诉
    String RIVER_GET_HOMEINFO = "/getRiverHomeInfo!publical";//获取首页信息
    String RIVER_GET_NEWSINFO = "/getNewsList!publical";//获取河长新闻列表
    String RIVER_GET_SZINFO = "/getSzLevelInfo!publical";//获取三站指数
    String RIVER_GET_RIVER_QUALITY_TYPE = "/getWaterQualityByType!publical";//根据断面类型获取三站指数
    String RIVER_GET_RIVER_QUALITY_ID = "/getWaterQualityByID!publical";//根据断面id获取三站指数
    String RIVER_GET_RIVER_CHECKLIST = "/getRiverCheckList!publical";//获取举报可选的三站信息
    String RIVER_GET_RIVER_LIST = "/getRiverOfGZ!publical";//获取市级所有河道 信息
    String RIVER_GET_QUERY_RIVER_LIST = "/getRiverList!publical";
    String RIVER_GET_RIVER_COMPLAIN_RIVERID = "/getRiverComplainByRiverID!publical";//根据河道id获取投诉
    String RIVER_GET_COMPLAIN_LIST = "/getComplainList!publical";//根据手机号码获取投诉列表
    String RIVER_GET_COMPLAININFO_ID = "/getComplainInfoByID!publical";//获取投诉详情
    String RIVER_GET_PHONE_VERIFY = "/PhoneVerify!publical";//获取验证码

    String GET_LIFT_TYPE = "/get_lift_type";
    String URL_PAPER_DETAIL = BASE+"/news/get_paper_detail_html";
    String URL_H5_NEWS_DETAIL = BASE+"/news/get_news_detail_html";
    String URL_LAMP_GWBT =BASE+ "/yp2/jyj/get_wg_config";
    /**
     * This fragment starts with "/jyj". Joined to BASE_NEW_URL, it lands under the same BASE +
     * "/yp2/jyj" prefix that URL_LAMP_GWBT writes out in full.
     */
    String URL_GET_WG_RESULT = "/jyj/get_wg_result";
    /**
     * URL_NEWS_DETAIL_BASE names its own host and is not derived from BASE, so moving BASE does
     * not move it.
     */
    String URL_NEWS_DETAIL_BASE ="http://192.168.17.99:8080";
    String URL_GET_IDENTIFY_CODE="/get_identifying_code";
    String URL_POST_DETAIL=BASE+"/yongpai_api2/html/get_postings_detail";
    String GET_REWARD_FOCUS="/get_reward_history";
    String URL_VR_DETAIL="/news/get_news_body";
    /**
     * These VR paths begin with "/newsh5/". BASE_H5_URL already ends in "/newsh5/", so joining the
     * two would repeat that segment; the paths fit a base that ends at the host.
     */
    String URL_VR_H5_IMAGE_DETAIL="/newsh5/newsvr/getVrImg";
    String URL_VR_H5_VIDEO_DETAIL="/newsh5/krpano/krpano.html?xml=examples/videopano/videopano.xml";

    String URL_EDIT_DEVICE_INFO= "/edit_device_info";

    /**
     * 常用参数
     */
    String FILE_ROOT = "/qianxinan";
    /**
     * FILE_APKS, FILE_IMAGES, FILE_TEMP and FILE_STUFF are each FILE_ROOT plus one folder, so
     * renaming FILE_ROOT moves all four. Each begins with "/", which matters when joining them
     * onto another directory.
     */
    String FILE_APKS = FILE_ROOT + "/apks";// 下载的安装包
    String FILE_IMAGES = FILE_ROOT + "/images";//下拉图片保存
    String FILE_TEMP = FILE_ROOT + "/temp";// 缓存目录
    String FILE_STUFF = FILE_ROOT + "/stuff";//保存的文件位置

    int PERMISSIONDENIEDCODE = 10086;
    /**
     * The int and String forms are separate literals with the same digits, so changing one without
     * the other makes code that compares against each form disagree.
     */
    String PERMISSIONDENIEDCODE_STRING = "10086";
    //字号大小设置
    int FONT_VERY_LARGE = 125;
    int FONT_LARGE = 110;
    int FONT_NOMAL = 100;
    int FONT_SMALL = 85;
}
