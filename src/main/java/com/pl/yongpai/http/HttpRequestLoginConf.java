/*
 * URL fragments that HttpProxy treats as needing login: a request whose URL contains any entry is
 * blocked until the stored login flag is set, and the login screen is opened instead.
 */
package com.pl.yongpai.http;

public class HttpRequestLoginConf {
	
	/**
	 * 永拍首页模块需要登录后进行网络请求地址配置
	 */
	public static String[] YONGPAI = new String[]{
		//发布评论、回复评论需要登录验证才能发表
				"http://api.example/news/api/qianxinan/add_comments",
				"http://api.example/news/api/qianxinan/to_comments",
				"http://api.example/news/api/qianxinan/record_source",//点击后台推送统计
				"http://api.example/news/api/qianxinan/get_feedback",//用户反馈
				"http://api.example/news/api/qianxinan/party_join",//报名参加活动
				"http://api.example/news/api/qianxinan/generate_child_orders",//生成子订单
				
				//积分交易
				"http://api.example/news/api/qianxinan/generate_jf_order",
				
				//获取中奖消息
				"http://api.example/news/api/qianxinan/get_winning_new",
				
				"http://api.example/news2/api/qianxinan/hdq_post_v3",   //用户可以对活动点赞
				"http://api.example/news2/api/qianxinan/hdq_comment"    //   评论   保存用户的评论和  获取评论
			};

}
