/*
 * Sends a user's video viewing records to the server and pages them back, reporting each outcome
 * through an ActionCallBackListener. Both calls post form parameters built by
 * HttpHelper.generateParams on this instance's HttpUtils and return at once, so the result arrives
 * later in the RequestCallBack. Reads are parsed by getListFromJson. A successful page is copied
 * into the videoLogList field, and the listener receives that field directly.
 */
package com.obrenia.yongpai.api;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.fansd.activity.Json.VideoPlayLog;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CadreLearnApi {

    private SpUtils sp;
    public static final String GETLOGINTICKETS_SOAP_ACTION = "";
    public static final int TIME_OUT = 30 * 1000;
    /**
     * Holds the last page returned by getVedioLog. It is cleared and refilled on each successful
     * read, so a list a listener received earlier changes when the next page arrives.
     */
    private List<VideoPlayLog> videoLogList;
    protected HttpUtils hu;
    private DbUtils db;

    public CadreLearnApi(Context context) {
        db = DBHelper.getInstance(context);
        sp = SpUtils.getInstance(context);
        // Each instance gets its own HttpUtils, built with 8000 as its timeout argument and the
        // app's user agent; TIME_OUT is not what is passed here.
        hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(context));
        this.videoLogList = new ArrayList<>();
    }

    public void saveVideoLog(String userId, String deviceId, String videoId,String videoName, String videoImg,
                             String playTime,String currentTime,String videoUrl,
                             final int currentIndex, final ActionCallBackListener<String> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("deviceId", deviceId);
        map.put("videoId", videoId);
        // Falls back to the device clock in milliseconds, as a string, when no server time has
        // been stored under server_time.
        map.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
        // The sign covers only the four entries put so far. The fields added after it, including
        // sign itself, are left out, so moving this line would change what the signature covers.
        String sign = YongpaiUtils.getSign(map);
        map.put("videoName", videoName);
        map.put("videoImg", videoImg);
        map.put("videoUrl", videoUrl);
        map.put("playTime", playTime);
        map.put("currentTime", currentTime);
        map.put("currentIndex",currentIndex);// 当前是添加第几条观看记录
        map.put("sign", sign);
        hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/news/api/qianxinan/save_video_log", HttpHelper.generateParams(map), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A null result, as Gson returns for an empty body, or a null ret throws
                    // inside the try and is reported as a parse failure with code -1.
                    BaseJson<String> pageJson = new Gson().fromJson(responseInfo.result, BaseJson.class);
                    String ret = pageJson.getRet();
                    // Only ret "0" counts as success, and the listener then gets a fixed message
                    // rather than server data. A ret of "200" passes the server's own code and
                    // msg, and any other ret becomes -1 with a generic connection message.
                    if (ret.equals("0")) {
                        listener.onSuccess("请求成功");
                    } else if (ret.equals("200")) {
                        listener.onFailure(Integer.parseInt(ret), pageJson.getMsg());
                    } else {
                        listener.onFailure(-1, "服务器连接失败，请稍后再试！");
                    }
                } catch (Exception e) {
                    listener.onFailure(-1, "Json解析失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(-1, msg);
            }
        });
    }

    public void getVedioLog(String userId,  String videoId,
                            int pageNo,int pageSize, final ActionCallBackListener<List<VideoPlayLog>> listener){
        Map<String,Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("videoId", videoId);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/news/api/qianxinan/get_video_log", HttpHelper.generateParams(map), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    PageJson<List<VideoPlayLog>> pageJson = getListFromJson(responseInfo.result);
                    String ret = pageJson.getRet();
                    if (ret.equals("0")) {
                        List<VideoPlayLog> lists = pageJson.getData();
                        // Clearing happens before the null check, so a null or empty data array
                        // still reports success, with an empty list.
                        videoLogList.clear();
                        if (lists != null && !lists.isEmpty()) {
                            videoLogList.addAll(lists);
                            pageJson.getAcross();
                        }
                        // The listener receives the videoLogList field itself, not a copy.
                        listener.onSuccess(videoLogList);
                    } else if (ret.startsWith("1")) {
                        listener.onFailure(Integer.parseInt(ret), pageJson.getMsg());
                    } else {
                        listener.onFailure(-1, "服务器连接失败，请稍后再试！");
                    }
                } catch (Exception e) {
                    listener.onFailure(-1, "Json解析失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(-1, msg);
            }
        });
    }

    /**
     * A TypeToken is needed because the generic element type would otherwise be erased, and Gson
     * would then build maps instead of VideoPlayLog objects. Returns null when the input is empty.
     */
    @Nullable
    private PageJson<List<VideoPlayLog>> getListFromJson(String jsonData) {
        Gson gson = new Gson();

        PageJson<List<VideoPlayLog>> recordsList = gson.fromJson(jsonData,
                new TypeToken<PageJson<List<VideoPlayLog>>>() {
                }.getType());
        return recordsList;
    }
}
