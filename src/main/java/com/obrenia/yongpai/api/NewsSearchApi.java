/*
 * Wraps the news search endpoints: hot search terms, paged keyword search, keyword logging and
 * life-stage visit logging. Each public method puts its arguments in a parameter map and posts it
 * through the HttpUtils built in the constructor. The reply is parsed with Gson inside the
 * callback, and the ActionCallBackListener gets either the data or a code and message. Both
 * transport failures and JSON exceptions are reported with code -1. Two methods also store the
 * reply's lastModify value in SpUtils under their own keys.
 */
package com.obrenia.yongpai.api;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.bean.NewsHotSearchBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.NewsHotSearchInfoJson;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.cache.PageCache;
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

public class NewsSearchApi {

    private DbUtils db;
    private SpUtils sp;
    protected HttpUtils hu;
    /**
     * Successful search replies are collected here. The listener receives this same list object,
     * and the next successful search clears and refills it.
     */
    private List<News> newsList;
    private PageCache pageCache;
    public static final int TIME_OUT = 30000;
    public static final String GETLOGINTICKETS_SOAP_ACTION = "";


    public NewsSearchApi(Context context){
        this.db=DBHelper.getInstance(context);
        this.sp = SpUtils.getInstance(context);
        // 8*1000 gives the 8000 ms timeout passed to HttpUtils together with the app's user agent.
        this.hu = new HttpUtils(8*1000,YongpaiUtils.getUserAgent(context));
        pageCache = PageCache.getInstance(context,"news_search_lastModify");
        newsList = new ArrayList<>();
    }


    /**
     * Posts lastModify and hands the hot search terms to the listener. The integer division in the
     * ret check counts any ret from -99 to 99 as success: "0" and "42" pass, while "101" gives 1
     * and fails with code 101. A non-numeric ret, or a null reply object, throws and is caught as
     * the parse-failure case.
     */
    public void getNewsHotSearch(String lastModify, final ActionCallBackListener<List<NewsHotSearchBean>> listener){
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("lastModify",lastModify);
        String url = "http://qxnapi.plian.net/news/api/qianxinan/hot_search_now";
        hu.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(map), new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try{
                    Gson gson = new Gson();
                    NewsHotSearchInfoJson json = gson.fromJson(responseInfo.result, NewsHotSearchInfoJson.class);
                    String ret = json.getRet();
                    if((Integer.parseInt(ret)/100) != 0){
                        listener.onFailure(Integer.parseInt(ret),json.getMsg());
                    }else{
                        // The value is stored under "jq_lastmodify" only when the reply carries
                        // one. Otherwise the earlier stored value stays.
                        if(json.getLastModify()!=null){
                            sp.put("jq_lastmodify",json.getLastModify());
                        }
                        List<NewsHotSearchBean> data = json.getData();
                        listener.onSuccess(data);
                    }

                }catch(Exception e){
                    listener.onFailure(-1,"Json解析失败");
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport error uses the same code -1 as a parse error. Only the message tells
                // the two apart.
                listener.onFailure(-1,msg);

            }
        });
    }

    /**
     * Page size is fixed at 20 whatever the caller wants. Only a ret of exactly "0" succeeds. A
     * ret starting with "1" is forwarded with its own numeric code and message, and any other ret
     * gets -1 with a fixed server message. If a ret starts with "1" but is not a number, parseInt
     * throws and the catch reports a parse failure.
     */
    public void getNewsSearchList(String keyword,int pageNo,String lastModify,final ActionCallBackListener<List<News>> listener){
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("keyword",keyword);
        map.put("pageNo",pageNo);
        map.put("pageSize",20);
        map.put("lastModify",lastModify);
        String url = "http://qxnapi.plian.net/news/api/qianxinan/search_news_list";
        hu.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(map), new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try{
                    Gson gson = new Gson();
                    PageJson<List<News>> json = getListFromJson(responseInfo.result);
                    String ret = json.getRet();
                    if(ret.equals("0")){
                        List<News> list = json.getData();
                        // Clearing first means the list holds only this page. With a null or empty
                        // data list the listener still gets an empty list, and both the banner and
                        // lastModify are skipped.
                        newsList.clear();
                        if(list!=null && !list.isEmpty()){
                            newsList.addAll(list);

                            NewsAcross across = json.getAcross();
                            if(across!=null){
                                // With 20 results the banner goes in at index 4 and the list grows
                                // to 21. With 3 results, Math.min picks index 3, which is the end
                                // of the list.
                                News news = across2News(across);
                                // 横幅插在第5位，结果不足时放到末尾
                                newsList.add(Math.min(4, newsList.size()), news);
                            }
                            if(json.getLastModify()!=null){
                                // This key is written only when the page had results.
                                sp.put("news_search_lastmodify",json.getLastModify());
                            }
                        }

                        listener.onSuccess(newsList);

                    }else if(ret.startsWith("1")){
                        // The code is the server's own value, for example 101, rather than -1.
                        listener.onFailure(Integer.parseInt(ret),json.getMsg());

                        //服务器连接失败
                    }else{
                        listener.onFailure(-1,"服务器连接失败，请稍后再试！");
                    }
                }catch(Exception e){
                    listener.onFailure(-1,"Json解析失败");
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(-1,msg);

            }
        });
    }

    /**
     * Copies the banner fields onto a plain News item so it can sit in the same list as normal
     * results. The display mode is always fixed at 3 rather than taken from the banner.
     */
    private News across2News(NewsAcross across) {
        News news = new News();
        news.setNewsid(across.getNewsid());
        news.setTitle(across.getTitle());
        news.setTb1(across.getTb1());
        news.setTime(across.getTime());
        news.setDisplaymode(3);
        news.setLabel(across.getLabel());
        news.setLabelColor(across.getLabelColor());
        news.setAdid(across.getAdid());
        return news;
    }

    /**
     * json数据转化为List<News>
     * @param json 数据
     */
    @Nullable
    private PageJson<List<News>> getListFromJson(String json) {

        // The anonymous TypeToken keeps the full generic type PageJson<List<News>>, so Gson builds
        // News elements instead of generic maps. Gson returns null for empty input, and the
        // caller's getRet() then throws into its parse-failure catch.
        PageJson<List<News>> data = new Gson().fromJson(json, new TypeToken<PageJson<List<News>>>() {
        }.getType());
        return data;
    }



    /**
     * 保存搜索关键词
     * @param keyword
     * @param listener
     */
    public void saveKeyWord(String keyword,String userId,String deviceId,final ActionCallBackListener<String> listener){
        // Success is reported with a fixed text, not server data. Ret "101" and "200" forward the
        // server message with that code. Every other ret, including other numeric ones, becomes -1
        // with the fixed server message.
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("keyword",keyword);
        map.put("userId", userId);
        map.put("deviceId", deviceId);
        String url = "http://qxnapi.plian.net/news/api/qianxinan/save_keyword";
        hu.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(map), new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try{
                    Gson gson = new Gson();
                    BaseJson json = gson.fromJson(responseInfo.result, BaseJson.class);
                    String ret = json.getRet();
                    if(ret.equals("0")){
                        listener.onSuccess("请求成功");
                    }else if(ret.equals("101")){
                        listener.onFailure(Integer.parseInt(ret),json.getMsg());

                    }else if(ret.equals("200")){
                        listener.onFailure(Integer.parseInt(ret),json.getMsg());

                    }else{
                        listener.onFailure(-1,"服务器连接失败，请稍后再试！");
                    }
                }catch(Exception e){
                    listener.onFailure(-1,"Json解析失败");
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(-1,msg);

            }
        });
    }

    /**
     * 获取人生阶段进入新闻详情接口
     * @param deviceId
     * @param userId
     * @param lifeId
     * @param url
     * @param listener
     */
    public void saveLifeLog(String deviceId,String userId,String lifeId,String url,final ActionCallBackListener<String> listener){
        // Same flow as saveKeyWord, except that only ret "200" is forwarded with its message. A
        // ret of "101" falls into the generic -1 branch here.
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("deviceId",deviceId);
        map.put("userId", userId);
        map.put("lifeId", lifeId);
        map.put("url",url);
        // This is a separate variable because the url parameter is a posted value, not the request
        // target.
        String serverUrl = "http://qxnapi.plian.net/news/api/qianxinan/saveLifeLog";
        hu.send(HttpRequest.HttpMethod.POST, serverUrl, HttpHelper.generateParams(map), new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try{
                    Gson gson = new Gson();
                    BaseJson json = gson.fromJson(responseInfo.result, BaseJson.class);
                    String ret = json.getRet();
                    if(ret.equals("0")){
                        listener.onSuccess("请求成功");
                    }else if(ret.equals("200")){
                        listener.onFailure(Integer.parseInt(ret),json.getMsg());

                    }else{
                        listener.onFailure(-1,"服务器连接失败，请稍后再试！");
                    }
                }catch(Exception e){
                    listener.onFailure(-1,"Json解析失败");
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(-1,msg);

            }
        });
    }
}
