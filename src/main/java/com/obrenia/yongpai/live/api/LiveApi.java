/*
 * Wraps the live-news endpoints: each network method fills a parameter map, posts it, parses the
 * JSON reply with Gson in a RequestCallBack and reports to an ActionCallBackListener. The reply's
 * ret string decides the outcome: codes accepted as success go to onSuccess, any other parsed code
 * goes to onFailure with the server message, a parse error gives -1 and a transport error gives -2
 * with a connection-error string resource. The methods ending in Test build pages in memory from
 * the shared imgUrl and time fields and getStatus, and call the listener before returning. Signed
 * requests use the inherited getUserId, getDeviceId and getToken.
 */
package com.obrenia.yongpai.live.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.api.BaseApi;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.ClientMeJson;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.beanJson.ResponseCommentComit;
import com.obrenia.yongpai.live.bean.Live;
import com.obrenia.yongpai.live.bean.LiveMessage;
import com.obrenia.yongpai.live.bean.LiveMessageImage;
import com.obrenia.yongpai.live.jsonBean.LiveListJson;
import com.obrenia.yongpai.live.jsonBean.LiveMessageJson;
import com.obrenia.yongpai.live.jsonBean.LiveMessageListJson;
import com.obrenia.yongpai.live.jsonBean.LivePageJson;
import com.obrenia.yongpai.live.jsonBean.LiveRefreshV3Json;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveApi extends BaseApi {

    public LiveApi(Context mContext) {
        super(mContext);
    }

    /**
     * Shared image address used for every cover, icon and image in the in-memory test data.
     */
    String imgUrl = "http://img.example/image/201607/14293185960708640.jpg";
    /**
     * Formatted once per instance with the default-locale short date and time pattern of
     * SimpleDateFormat.getInstance(), so every test message carries the same timestamp.
     */
    String time = SimpleDateFormat.getInstance().format(new Date());

    /**
     * Builds one page without a network call: four fixed guide entries plus pageSize generated
     * entries, with totals fixed at 200 records and 10 pages whatever the arguments, then logs the
     * page as JSON and passes it to listener.onSuccess on the caller's thread.
     */
    public void getLiveListTest(int pageNo, int pageSize, String channelId,
                                final ActionCallBackListener<PageJson<LiveListJson>> listener) {
        PageJson<LiveListJson> pageJson = new PageJson<>();
        pageJson.setRecTotal(200);
        pageJson.setPageTotal(10);
        pageJson.setLastModify(System.currentTimeMillis() + "");
        pageJson.setRet("0");
        pageJson.setMsg("OK");
        LiveListJson liveListJson = new LiveListJson();
        List<Live> guide_list = new ArrayList<>();
        // The four guide entries step the status argument through 0 to 3; entry 0 gets null label
        // and color, the others carry fixed label text and color.
        Live live1 = new Live(new Date().toString(), "Ue112", "直播导读0", "副标题", imgUrl, "玩家等级啊多久放假啊阿娇是否了解啊；受到激发大多发生的",
                new Date().toString(), new Date().toString(), 1, imgUrl, imgUrl, imgUrl, 0, new Date().toString(),
                0, 5, imgUrl, null, 0, 0, null, null, 0);
        Live live2 = new Live(new Date().toString(), "Ue113", "直播导读1", "副标题", imgUrl, "玩家等级啊多久放假啊阿娇是否了解啊；受到激发大多发生的",
                new Date().toString(), new Date().toString(), 1, imgUrl, imgUrl, imgUrl, 0, new Date().toString(),
                0, 5, imgUrl, null, 0, 1, "正在直播", "#f9a90a", 1);
        Live live3 = new Live(new Date().toString(), "Ue114", "直播导读2", "副标题", imgUrl, "玩家等级啊多久放假啊阿娇是否了解啊；受到激发大多发生的",
                new Date().toString(), new Date().toString(), 1, imgUrl, imgUrl, imgUrl, 0, new Date().toString(),
                0, 5, imgUrl, null, 0, 2, "直播预告", "#01acf1", 2);
        Live live4 = new Live(new Date().toString(), "Ue115", "直播导读3", "副标题", imgUrl, "玩家等级啊多久放假啊阿娇是否了解啊；受到激发大多发生的",
                new Date().toString(), new Date().toString(), 1, imgUrl, imgUrl, imgUrl, 0, new Date().toString(),
                0, 5, imgUrl, null, 0, 3, "直播结束", "#CD3333", 1);
        guide_list.add(live1);
        guide_list.add(live2);
        guide_list.add(live3);
        guide_list.add(live4);
        List<Live> live_list = new ArrayList<>();
        // Ids and titles join pageNo and i as text, so pageNo 2 and i 13 give id Ue12213; status
        // follows i % 4 and the last argument alternates with i % 2.
        for (int i = 0; i < pageSize; i++) {
            // getStatus applies the same i % 4 as the status argument, so each label and color
            // matches its entry's status value.
            Status status = getStatus(i);
            Live live = new Live(new Date().toString(), "Ue12" + pageNo + i, "直播" + pageNo + i, "副标题", imgUrl, "玩家等级啊多久放假啊阿娇是否了解啊；受到激发大多发生的",
                    new Date().toString(), new Date().toString(), 0, imgUrl, imgUrl, imgUrl, 0, new Date().toString(),
                    0, 5, imgUrl, null, 0, i % 4, status.StatusString, status.StatusColor, i % 2);
            live_list.add(live);
        }
        liveListJson.setGuide_list(guide_list);
        liveListJson.setLive_list(live_list);
        pageJson.setData(liveListJson);
        LogUtils.w(new Gson().toJson(pageJson));
        listener.onSuccess(pageJson);
    }

    /**
     * Builds a detail page in memory: one fixed live entry plus pageSize messages. The PageJson
     * wrapper is only used for the log line; the listener receives the inner LiveMessageListJson.
     */
    public void getLiveDetailTest(int pageNo, int pageSize, long spaceId,
                                  final ActionCallBackListener<LiveMessageListJson> listener) {
        PageJson<LiveMessageListJson> pageJson = new PageJson<>();
        pageJson.setRecTotal(200);
        pageJson.setPageTotal(10);
        pageJson.setLastModify(System.currentTimeMillis() + "");
        pageJson.setRet("0");
        pageJson.setMsg("OK");
        LiveMessageListJson liveMessageListJson = new LiveMessageListJson();
        Live live2 = new Live(new Date().toString(), "Ue113", "直播导读1", "副标题", imgUrl, "玩家等级啊多久放假啊阿娇是否了解啊；受到激发大多发生的",
                new Date().toString(), new Date().toString(), 1, imgUrl, imgUrl, imgUrl, 0, new Date().toString(),
                0, 5, imgUrl, null, 0, 1, "正在直播", "#f9a90a", 1);
        liveMessageListJson.setLive(live2);
        List<LiveMessageJson> live_messge_list = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            LiveMessageJson liveMessageJson = new LiveMessageJson();
            LiveMessage liveMessage = new LiveMessage();
            liveMessage.setContent("的解放军的叫法决定了放假啊；劳动节放假啊大家发垃圾锻炼腹肌啊了解到大家打架啊基督教啊就");
            liveMessage.setCreate_time(time);
            liveMessage.setIcon(imgUrl);
            liveMessage.setLive_id("ue112");
            liveMessage.setLive_message_id("m112");
            // Mode cycles 0, 1, 2 while type and is_top alternate with i, so even messages are
            // top-flagged with one type and odd ones are not.
            liveMessage.setMode(i % 3);
            liveMessage.setNickname("于谦" + pageNo + i);
            liveMessage.setIcon(imgUrl);
            // Role ids shift with both index and page, e.g. pageNo 1 and i 2 give 122.
            liveMessage.setRole_live_id(i + 119 + pageNo);
            liveMessage.setType(i % 2 == 0 ? "记者" : "直播员");
            liveMessage.setCreate_time(time);
            liveMessage.setModify_time(time);
            liveMessage.setIs_top(i % 2);
            liveMessage.setLabel("置顶");
            liveMessage.setLabelColor("#f9a90a");
            liveMessageJson.setLive_message(liveMessage);
            List<LiveMessageImage> live_message_images_list = new ArrayList<>();
            // Message i gets exactly i images, so the first message has none; image ids are i * 10
            // + j, e.g. i = 3 gives 30, 31 and 32.
            for (int j = 0; j < i; j++) {
                LiveMessageImage liveMessageImage = new LiveMessageImage(i * 10 + j, imgUrl, "50", "50", "123456",
                        "jpg", imgUrl, "50", "50", "123456", "jpg");
                live_message_images_list.add(liveMessageImage);
            }
            liveMessageJson.setLive_message_images_list(live_message_images_list);
            live_messge_list.add(liveMessageJson);
        }
        liveMessageListJson.setLive_messge_list(live_messge_list);
        pageJson.setData(liveMessageListJson);
        LogUtils.w(new Gson().toJson(pageJson));
        listener.onSuccess(liveMessageListJson);
    }

    /**
     * Label text and color for one test status; both stay null when getStatus sets neither.
     */
    class Status {
        public String StatusString;
        public String StatusColor;
    }

    /**
     * Picks a label and color from status % 4, e.g. 6 gives remainder 2 and the third label with
     * #01ACF1.
     */
    private Status getStatus(int status) {
        Status bean = new Status();
        switch (status % 4) {
            // Remainder 0, or a negative input whose remainder matches no case, returns a bean
            // with both fields null.
            case 0:
                break;
            case 1:
                bean.StatusString = "正在直播";
                bean.StatusColor = "#F9A90A";
                break;
            case 2:
                bean.StatusString = "直播预告";
                bean.StatusColor = "#01ACF1";
                break;
            case 3:
                bean.StatusString = "直播结束";
                bean.StatusColor = "#CD3333";
                break;
        }
        return bean;
    }

    public void getLiveStatus(long spaceId,
                              final ActionCallBackListener<ClientMeJson> listener) {

    }

    /**
     * Fetches one page of the live list for a channel; lastModify is forwarded unchanged and only
     * ret 0 counts as success.
     */
    public void getLiveList(String channelId, int pageNo, int pageSize, String lastModify,
                            final ActionCallBackListener<LivePageJson<LiveListJson>> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("channelId", channelId);
        params.put("lastModify", lastModify);
        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news2/api/live_list",
                HttpHelper.generateParams(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        LogUtils.w(info.result);
                        try {
                            // The anonymous TypeToken keeps the generic argument LiveListJson,
                            // which a plain class literal would lose to erasure.
                            Type type = new TypeToken<LivePageJson<LiveListJson>>() {
                            }.getType();
                            LivePageJson<LiveListJson> pageJson = new Gson()
                                    .fromJson(info.result, type);
                            // A null parse result or a non-numeric ret throws inside the try and
                            // is reported as -1; because listener.onSuccess also runs inside the
                            // try, an exception it throws reaches the same catch and produces a -1
                            // failure call.
                            int callCode = Integer.parseInt(pageJson.getRet());
                            if (callCode == 0) {
                                listener.onSuccess(pageJson);
                            } else {
                                listener.onFailure(Integer.parseInt(pageJson.getRet()), pageJson.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(-1, "Json解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Exception and message from the transport are dropped; the listener
                        // always receives -2 with the localized connection-error text from
                        // mContext.
                        listener.onFailure(-2, mContext.getResources().getString(
                                R.string.toast_error_connect));
                    }
                });
    }

    /**
     * Fetches one page of messages for a live entry; the server keys here are lowercase liveid and
     * deviceid, unlike liveId and deviceId in comment_live and live_collection.
     */
    public void getLiveDetail(String liveid, String deviceId, String userId, int pageNo, int pageSize,
                              String lastModify,
                              final ActionCallBackListener<PageJson<LiveMessageListJson>> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveid", liveid);
        params.put("deviceid", deviceId);
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("lastModify", lastModify);
        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news2/api/live_detail",
                HttpHelper.generateParams(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        LogUtils.w(info.result);
                        try {
                            Type type = new TypeToken<PageJson<LiveMessageListJson>>() {
                            }.getType();
                            PageJson<LiveMessageListJson> pageJson = new Gson()
                                    .fromJson(info.result, type);
                            int callCode = Integer.parseInt(pageJson.getRet());
                            // 110 is also delivered as a success
                            if (callCode == 0 || callCode == 110) {
                                listener.onSuccess(pageJson);
                                // The score toast is shown only after the listener has run; null
                                // data counts as 0 and shows nothing, while a score of 3 shows the
                                // message with +3 appended.
                                int showAddScore = pageJson.getData() == null ? 0 : pageJson.getData().getShowAddScore();
                                if (showAddScore > 0) {
                                    ToastUtils.showMessage(mContext, "阅读新闻 +" + showAddScore + "积分");
                                }
                            } else {
                                listener.onFailure(Integer.parseInt(pageJson.getRet()), pageJson.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(-1, "Json解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        listener.onFailure(-2, mContext.getResources().getString(
                                R.string.toast_error_connect));
                    }
                });
    }

    /**
     * Posts a user comment on a live entry, signed with the current user's id and token; only ret
     * 0 counts as success.
     */
    public void comment_live(String liveId, String parentId, String comment,
                             final ActionCallBackListener<ResponseCommentComit> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("userId", getUserId());
        params.put("token", getToken());
        // the sign covers only liveId, userId and token
        String sign = YongpaiUtils.getSign(params);
        // Everything put from here on is sent with the request but stays outside the sign computed
        // above.
        params.put("deviceId", getDeviceId());
        // A null parentId is sent as an empty string; comment is sent as given.
        params.put("parentId", parentId == null ? "" : parentId);
        // The sign goes in after it is computed, so it never becomes part of its own input.
        params.put("sign", sign);
        params.put("comment", comment);
        hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news2/api/comment_live",
                HttpHelper.generateParams(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            // The reply is parsed straight into ResponseCommentComit, so no
                            // TypeToken is needed here.
                            ResponseCommentComit obj = new Gson().fromJson(info.result,
                                    ResponseCommentComit.class);
                            int callCode = Integer.parseInt(obj.getRet());
                            if (callCode == 0) {
                                listener.onSuccess(obj);
                            } else {
                                listener.onFailure(Integer.parseInt(obj.getRet()), obj.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(-1, "Json解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        listener.onFailure(-2, mContext.getResources().getString(
                                R.string.toast_error_connect));
                    }
                });
    }

    /**
     * Polls for changes to one live entry since lastModify; the request is unsigned and carries no
     * user or device data.
     */
    public void live_refresh_v3(String liveId, String lastModify,
                                final ActionCallBackListener<LiveRefreshV3Json> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveid", liveId);
        params.put("lastModify", lastModify);

        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news2/api/live_refresh_v3",
                HttpHelper.generateParams(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            // Parsed straight into LiveRefreshV3Json; only ret 0 counts as
                            // success.
                            LiveRefreshV3Json liveRefreshV3Json = new Gson().fromJson(info.result,
                                    LiveRefreshV3Json.class);
                            int callCode = Integer.parseInt(liveRefreshV3Json.getRet());
                            if (callCode == 0) {
                                listener.onSuccess(liveRefreshV3Json);
                            } else {
                                listener.onFailure(
                                        Integer.parseInt(liveRefreshV3Json.getRet()),
                                        liveRefreshV3Json.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(-1, "Json解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        listener.onFailure(-2, mContext.getResources().getString(
                                R.string.toast_error_connect));
                    }
                });
    }

    /**
     * Sends a collection request for a live entry, signed over all four identifying parameters.
     */
    public void live_collection(String liveid, final ActionCallBackListener<BaseJson> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveid);
        params.put("userId", getUserId());
        params.put("deviceId", getDeviceId());
        params.put("token", getToken());
        // Computed after all four puts, so liveId, userId, deviceId and token all feed the sign,
        // unlike comment_live.
        String sign = YongpaiUtils.getSign(params);
        params.put("sign", sign);

        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news2/api/live_collection",
                HttpHelper.generateParams(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            BaseJson obj = new Gson().fromJson(info.result, BaseJson.class);
                            int callCode = Integer.parseInt(obj.getRet());
                            // Both 0 and 1 go to onSuccess with the parsed BaseJson, so the
                            // listener reads its ret to tell the two apart.
                            switch (callCode) {
                                case 0:
                                case 1:
                                    listener.onSuccess(obj);
                                    break;
                                default:
                                    // Every other code, negative ones included, goes to onFailure
                                    // with the server message.
                                    listener.onFailure(Integer.parseInt(obj.getRet()), obj.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(-1, "Json解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        listener.onFailure(-2, mContext.getResources().getString(
                                R.string.toast_error_connect));
                    }
                });
    }
}
