/*
 * Wraps the portal's news endpoints: news details, praise and collect toggles, topic details and
 * lists, and child comment pages. Each method builds POST form parameters from its arguments plus
 * identity values from BaseApi and sends them asynchronously through the shared HttpUtils client.
 * It then parses the body with Gson and turns the numeric ret field into a listener callback.
 * Parse errors mostly become -1 with "系统异常", and transport errors become -1 "无法连接服务器" or 0 "网络异常",
 * while get_news_detail_v3 uses 500 for both. TopicIndex is state kept between calls: it holds the
 * next topic-list page and advances only on a successful reply.
 */
package com.obrenia.yongpai.zhukun.Apis;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.NewsDetailJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.zhukun.BeanJson.ChildCommentJson;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.NewsDetialJson;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.BeanJson.TopicNewsDetailJson;
import com.obrenia.yongpai.zhukun.BeanJson.TopicNewsListJson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ta.utdid2.android.utils.StringUtils;

public class NewsDetailApi extends BaseApi {

    public NewsDetailApi(Context context) {
        super(context);
    }

    //获取新闻信息
    public void getNewsInfo(String newsId, final ActionCallBackListener<NewsDetialJson> listener) {
        // Sends the news id with the stored user id and device id; the listener gets the parsed
        // NewsDetialJson only when ret is exactly 0.
        RequestParams params = new RequestParams();
        params.addBodyParameter("newsId", newsId);
        params.addBodyParameter("userId", getUserId());
        params.addBodyParameter("deviceId", getDeviceId());
        hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/news/api/portal/get_news_detail", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    NewsDetialJson json = gson.fromJson(responseInfo.result, NewsDetialJson.class);
                    int RetCode = Integer.parseInt(json.getRet());
                    // Only 0 has a case, so any other ret produces no callback at all.
                    switch (RetCode) {
                        case 0:
                            listener.onSuccess(json);
                            break;
                    }
                } catch (Exception e) {
                    // Malformed JSON, an empty body (Gson then returns null) or a non-numeric ret
                    // all arrive here.
                    listener.onFailure(-1, "系统异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(-1, "无法连接服务器");
            }
        });
    }

    //改变赞的状态
    public void sendChangePraiseState(final String newsId, final boolean isPraised, final ActionCallBackListener<Void> listener) {
        // isPraised is the current state: true posts to /delete_praise and false to /add_praise,
        // so each call flips the praise.
        final RequestParams params = new RequestParams();
        params.addBodyParameter("newsId", newsId);
        params.addBodyParameter("userId", getUserId());
        params.addBodyParameter("deviceId", getDeviceId());


        final String url = "http://news-api.example/news/api/portal".concat(isPraised ? "/delete_praise" : "/add_praise");
        hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    PraiseJson json = gson.fromJson(responseInfo.result, PraiseJson.class);
                    int RetCode = Integer.parseInt(json.getRet());
                    switch (RetCode) {
                        case 0:
                            // The listener is told first, then the server's msg is shown as a
                            // toast on mContext.
                            listener.onSuccess(null);
                            ToastUtils.showMessage(mContext, json.getMsg());
                            break;
                        default:
                            // A non-zero ret whose msg StringUtils.isEmpty reports as empty gets
                            // no callback.
                            if (!StringUtils.isEmpty(json.getMsg())) {
                                listener.onFailure(RetCode,
                                        json.getMsg());
                            }
                    }
                } catch (Exception e){
                    listener.onFailure(-1, "系统异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(-1, "无法连接服务器");
            }
        });


    }

    //收藏新闻
    public void sendChangeCollectState(String newsId, boolean isCollected, final ActionCallBackListener<Void> listener) {
        // Works like the praise toggle but sends the token instead of the device id; isCollected
        // true posts to /delete_collect and false to /add_collect.
        final String userId = getUserId();

        final RequestParams params = new RequestParams();
        params.addBodyParameter("newsId", newsId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", getToken());

        final String url = "http://news-api.example/news/api/portal".concat(isCollected ? "/delete_collect" : "/add_collect");
        hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    MyBaseJson json = gson.fromJson(responseInfo.result, MyBaseJson.class);
                    int RetCode = Integer.parseInt(json.getRet());
                    switch (RetCode) {
                        case 0:
                            listener.onSuccess(null);
                            break;
                        // Every non-zero ret fails with the server's msg, even an empty one.
                        default:
                            listener.onFailure(RetCode,
                                    json.getMsg());
                    }
                } catch (Exception e){
                    listener.onFailure(-1, "系统异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(-1, "无法连接服务器");
            }
        });
    }

    //对专题新闻详细进行数据请求
    public void sendRequestForTopicNews(int topicId, String newsId,
                                        final ActionCallBackListener<TopicNewsDetailJson> listener) {
        // topicId is sent as its decimal string, so 7 becomes "7", together with the news id and
        // the stored user and device ids.
        RequestParams params = new RequestParams();
        params.addBodyParameter("topicId", topicId + "");
        params.addBodyParameter("newsId", newsId);
        params.addBodyParameter("userId", getUserId());
        params.addBodyParameter("deviceId",getDeviceId());
        final String url =  "http://news-api.example/news/api/portal/get_project_detail";
        hu.send(HttpRequest.HttpMethod.POST , url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            TopicNewsDetailJson json =gson.fromJson(responseInfo.result, TopicNewsDetailJson.class);
                            int retCode = Integer.parseInt(json.getRet());
                            // Grouping by hundreds: ret 0 to 99 succeeds, and anything else, such
                            // as 101 (101 / 100 = 1), fails with that code and msg, so every
                            // parsed reply gets a callback.
                            switch (retCode / 100) {
                                case 0:
                                    listener.onSuccess(json);
                                    break;
                                default:
                                    listener.onFailure(retCode, json.getMsg());
                                    break;
                            }
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON and any other exception are both reported as -1
                            // "系统异常" after the stack trace is printed.
                            e.printStackTrace();
                            listener.onFailure(-1, "系统异常");
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(-1, "系统异常");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listener.onFailure(-1, "无法连接服务器");
                    }
                });
    }


    //请求更多专题新闻列表数据
    private int TopicIndex = 1;//默认分页是从第一页开始的
    /**
     * Sent as pageSize. TopicIndex, which is sent as pageNo, starts at 1 on each new NewsDetailApi
     * and is shared by all of its more-topics requests.
     */
    private int TopicSize = 20;//默认每页为20个数据

    /**
     * Fetches page TopicIndex of the topic list: after two successful replies, the next call sends
     * pageNo 3 with pageSize 20. TopicIndex advances only inside the reply callback, so a call
     * made before the previous reply arrives requests the same page again.
     */
    public void sendRequestForMoreTopicNews(int topicId, String newsId,
                                            final ActionCallBackListener<TopicNewsListJson> listener) {

        final String userId = getUserId();
        final  String deviceId = getDeviceId();


        RequestParams params = new RequestParams();
        params.addBodyParameter("pageNo", TopicIndex + "");
        params.addBodyParameter("pageSize", TopicSize + "");
        params.addBodyParameter("topicId", topicId + "");
        params.addBodyParameter("newsId", newsId);

        final String url ="http://news-api.example/news/api/portal/get_topic_list_v4";
        hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        TopicNewsListJson json;
                        try {
                            Gson gson = new Gson();
                            json = gson.fromJson(responseInfo.result,
                                    TopicNewsListJson.class);
                            final int RetCode = Integer.parseInt(json.getRet());
                            // On 0 the page counter advances before onSuccess; 101 reports the
                            // server msg and leaves the counter unchanged; any other ret gives no
                            // callback.
                            switch (RetCode) {
                                case 0:
                                    TopicIndex++;
                                    listener.onSuccess(json);
                                    break;
                                case 101:
                                    listener.onFailure(RetCode, json.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            listener.onFailure(-1, "系统异常");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listener.onFailure(-1, "无法连接服务器");
                    }
                });
    }

    //请求普通新闻详情的数据内容
    public void get_news_detail_v3(String newsid, final ActionCallBackListener<NewsDetailJson> listener) {

        // A null or empty id returns at once and the listener is never called.
        if (TextUtils.isEmpty(newsid)) {
            return;
        }

        // substring(6) drops "local" plus the one character after it, so "local_123" becomes
        // "123".
        if (newsid.startsWith("local")) {
            newsid = newsid.substring(6);//去掉local前缀及其后一位
        }
        //创建连接参数
        final RequestParams params = new RequestParams();
        params.addBodyParameter("newsId", newsid);
        // Token and user id are sent only while the stored isLogined flag is true; otherwise just
        // the news id and device id go out.
        if (sp.getBoolean("isLogined", false)) {
            params.addBodyParameter("token", getToken());
            params.addBodyParameter("userId", getUserId());
        }
        params.addBodyParameter("deviceId", getDeviceId());

        //定义获取到的URL地址
        final String url = "https://news-api.example/news/api/portal/get_news_detail_v3";
        hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                NewsDetailJson json;

                try {
                    Gson gson = new Gson();
                    // The reply is first parsed as BaseJson to read ret and msg, and it is parsed
                    // again as NewsDetailJson only for ret 0.
                    BaseJson baseInfo = gson.fromJson(responseInfo.result, BaseJson.class);
                    //获取错误信息代码
                    final int RetCode = Integer.parseInt(baseInfo.getRet());
                    switch (RetCode) {
                        // 102 is dropped silently: neither onSuccess nor onFailure is called.
                        case 102://不回调
                            break;
                        case 0://成功，有积分时进行提示
                            json = gson.fromJson(responseInfo.result, NewsDetailJson.class);
                            // A showAddScore above zero shows a toast before the listener runs, so
                            // 5 gives "阅读新闻 +5积分".
                            int ScoreAdd = json.getShowAddScore();
                            if (ScoreAdd > 0) {
                                ToastUtils.showMessage(mContext, "阅读新闻 +".concat(String.valueOf(ScoreAdd)).concat("积分"));
                            }
                            // Unlike the other methods, this one accepts a null listener, since
                            // every callback in it is guarded.
                            if (listener != null) {
                                listener.onSuccess(json);
                            }
                            break;
                        default:
                            if (listener != null) {
                                listener.onFailure(RetCode, baseInfo.getMsg());
                            }
                            break;
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        // Parse and ret errors, like the transport errors below, are reported as
                        // 500 with the exception's message.
                        listener.onFailure(500, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (listener != null) {
                    listener.onFailure(500, error.getMessage());
                }
            }
        });
    }

    //请求更多子评论
    public void requestMoreChildComment(int commentsId, int pageNo, ActionCallBackListener<ChildCommentJson> listener) {
        // Fetches pages of three child comments for commentsId. pageNo comes from the caller, not
        // from a counter, and the user id is read from the same stored key that getUserId uses.
        final RequestParams params = new RequestParams();
        params.addBodyParameter("commentsId", commentsId + "");
        params.addBodyParameter("pageSize", "3");
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("userId", sp.getString("user_id", ""));

        final String url = "http://news-api.example/news/api/portal/comments_again_list_v3";
        hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    ChildCommentJson json = gson.fromJson(responseInfo.result,ChildCommentJson.class);
                    final int RetCode = Integer.parseInt(json.getRet());
                    // 0 delivers the list; 101 becomes failure code 2, which callers can tell
                    // apart from the -1 errors; 200 becomes -1; other rets give no callback.
                    switch (RetCode) {
                        case 0:// 成功，出列表
                            listener.onSuccess(json);
                            break;
                        case 101:// 无更多数据
                            listener.onFailure(2, "无更多数据");
                            break;
                        case 200:// 系统异常
                            listener.onFailure(-1, "系统异常");
                            break;
                    }
                } catch (Exception e) {
                    listener.onFailure(-1, "系统异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures use code 0, distinct from the -1 parse errors and the 2
                // end-of-list code.
                listener.onFailure(0, "网络异常");
            }
        });
    }

    //按sid请求更多子评论
    public void requestMoreChildComment_v2(int commentsId, int pageNo,String sid,
                                        ActionCallBackListener<ChildCommentJson> listener) {
        // Same flow as requestMoreChildComment, but it asks for pages of 100 and sends a sid
        // parameter in place of the user id, to comments_again_list_v4.
        final RequestParams params = new RequestParams();
        params.addBodyParameter("commentsId", commentsId + "");
        params.addBodyParameter("pageSize", 100 + "");
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("sid", sid);
        final String url = "http://news-api.example/news/api/portal/comments_again_list_v4";
        hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String>responseInfo) {
                try {
                Gson gson =new Gson();
                ChildCommentJson json = gson.fromJson(responseInfo.result,ChildCommentJson.class);
                final int RetCode = Integer.parseInt(json.getRet());
                switch (RetCode) {
                    case 0:// 成功，出列表
                        listener.onSuccess(json);
                        break;
                    case 101:// 无更多数据
                        // As in requestMoreChildComment, 101 maps to 2 and 200 to -1, and any
                        // other ret gives no callback.
                        listener.onFailure(2, "无更多数据");
                        break;
                    case 200:// 系统异常
                        listener.onFailure(-1, "系统异常");
                        break;
                }
                } catch (Exception e) {
                    listener.onFailure(-1, "系统异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures report 0 "网络异常" here too.
                listener.onFailure(0, "网络异常");
            }
        });
    }
}
