/*
 * Wraps two HTTP backends for venue booking, collections and repair orders. Gateway calls build a
 * parameter map and pass it through addHeader, which adds an agent id, an optional stored token, a
 * timestamp, a version and a SportUtils.sign signature. They then POST to a V1 path built by
 * generateUrl, with RequestCallBack_V2_Sport as the callback. The other calls send unsigned GET
 * query parameters to the news-api base through generateUrl_V2. The token that auth saves under
 * sport_token in sp is read back by addHeader, so auth must succeed before any token-bearing
 * gateway call.
 */
package com.obrenia.yongpai.sport.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.callback.RequestCallBack_V2;
import com.obrenia.yongpai.sport.SportUtils;
import com.obrenia.yongpai.sport.bean.DeviceItem;
import com.obrenia.yongpai.sport.bean.LocalCollectionInfo;
import com.obrenia.yongpai.sport.bean.LocalOrderInfo;
import com.obrenia.yongpai.sport.bean.LocalRepairOrder;
import com.obrenia.yongpai.sport.bean.PutOrderInfo;
import com.obrenia.yongpai.sport.response.SportDictResponse;
import com.obrenia.yongpai.sport.response.SportOrderResponse;
import com.obrenia.yongpai.sport.response.SportPayOrderResponse;
import com.obrenia.yongpai.sport.response.SportPutRepairResponse;
import com.obrenia.yongpai.sport.response.SportRepairResponse;
import com.obrenia.yongpai.sport.response.SportVenuListResponse;
import com.obrenia.yongpai.sport.response.SportVenueInfoResponse;
import com.obrenia.yongpai.sport.response.SportVenueRepairWayResponse;
import com.obrenia.yongpai.sport.response.SportVenueScheduleResponse;
import com.obrenia.yongpai.utils.CipherUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场馆服务接口
 */
public class SportApi extends BaseApi_V2{


    /**
     * 认证
     */
    public void auth() {
        Map<String, Object> param = new HashMap<>();
        param.put("Password", CipherUtil.MD5("YOUR_SPORT_PASSWORD"));
        // Passes false so no Token entry is added, since auth is the call that obtains the token.
        addHeader(param, "V1", false);

        hu.send(HttpRequest.HttpMethod.POST, generateUrl("V1", "Auth"), HttpHelper_V2.generateParams(param), new RequestCallBack_V2_Sport() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    // The result is read as a flat map of strings, and only its Token entry is
                    // used.
                    Map<String, String> tokenMap = new Gson().fromJson(result, new TypeToken<Map<String, String>>() {
                    }.getType());
                    String token = tokenMap.get("Token");
                    // An empty or missing token leaves any sport_token already in sp unchanged, so
                    // later calls keep signing with the old one.
                    if (!TextUtils.isEmpty(token)) {
                        sp.put("sport_token", token);
                    }
                } else {
                    // Failure is only logged. auth takes no callback, so the stored token is the
                    // only visible effect of a successful call.
                    LogUtils.w(code + ":" + msg);
                }
            }
        });
    }


    /**
     * 第三方关联字典
     *
     * @param callBack
     */
    public void dict(final ApiCallBack<SportDictResponse> callBack) {
        HashMap<String, Object> param = new HashMap<>();
        // Sent without a token, like auth, so this call does not depend on auth having run first.
        addHeader(param, "V1", false);

        hu.send(HttpRequest.HttpMethod.POST, generateUrl("V1", "Dict"), HttpHelper_V2.generateParams(param), new RequestCallBack_V2_Sport() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    SportDictResponse rs = new Gson().fromJson(result, new TypeToken<SportDictResponse>() { }.getType());
                    callBack.onApiSuccess(rs);
                } else {
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 获取场馆列表
     *
     * @param request_type
     * @param areaId
     * @param sportItemId
     * @param keyWord
     * @param longitude
     * @param latitude
     * @param pageIndex
     * @param callBack
     */
    public void getVenueLst(int request_type, String areaId, String sportItemId, String keyWord, String longitude, String latitude, int pageIndex, final ApiCallBack<SportVenuListResponse> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("RequestType", request_type);
        param.put("AreaId", areaId);
        param.put("SportItemId", sportItemId);
        param.put("KeyWord", keyWord);
        param.put("Longitude", longitude);
        param.put("Latitude", latitude);
        param.put("PageIndex", pageIndex);
        // PageSize is fixed at 20 and sent as a string, while pageIndex is an int that picks which
        // page of 20 is returned.
        param.put("PageSize", "20");
        addHeader(param, "V1");
        hu.send(HttpRequest.HttpMethod.POST, generateUrl("V1", "GetVenueLst"), HttpHelper_V2.generateParams(param), new RequestCallBack_V2_Sport() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                // Codes 14 and 110 are parsed into a response object just like 0, so the caller's
                // onApiSuccess also runs for them; every other code goes to onApiFailure.
                if (code == 0 || 14 == code || 110 == code) {
                    SportVenuListResponse response = new Gson().fromJson(result, new TypeToken<SportVenuListResponse>() { }.getType());
                    callBack.onApiSuccess(response);
                } else {
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 获取场馆信息
     *
     * @param venueId
     * @param callBack
     */
    public void getVenueInfo(String venueId, final ApiCallBack<SportVenueInfoResponse> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("VenueId", venueId);
        addHeader(param, "V1");
        hu.send(HttpRequest.HttpMethod.POST, generateUrl("V1", "GetVenueInfo"), HttpHelper_V2.generateParams(param), new RequestCallBack_V2_Sport() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                // Accepts 0 and 14 but not 110, which getVenueLst also treats as success.
                if (code == 0 || 14 == code) {
                    SportVenueInfoResponse response = new Gson().fromJson(result, new TypeToken<SportVenueInfoResponse>() { }.getType());
                    callBack.onApiSuccess(response);
                } else {
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * @param venueId
     * @param scheduleDate
     * @param callBack
     */
    public void getVenueSchedule(String venueId, String scheduleDate, final ApiCallBack<SportVenueScheduleResponse> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("VenueId", venueId);
        param.put("ScheduleDate", scheduleDate);
        addHeader(param, "V1");
        hu.send(HttpRequest.HttpMethod.POST, generateUrl("V1", "GetVenueSchedule"), HttpHelper_V2.generateParams(param), new RequestCallBack_V2_Sport() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                // Only code 0 leads to parsing here; any other code reaches onApiFailure.
                if (code == 0 || code == 0) {
                    SportVenueScheduleResponse response = new Gson().fromJson(result, new TypeToken<SportVenueScheduleResponse>() { }.getType());
                    callBack.onApiSuccess(response);
                } else {
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 获取用户预定单
     *
     * @param userId
     * @param callBack
     */
    public void getOrderLst(String userId, final ApiCallBack<ResultJson<List<LocalOrderInfo>>> callBack) {
        Map<String, Object> param = new HashMap<>();
        // Keys here are lower camel case and no addHeader is applied, so this backend receives no
        // AgentId, Token, Timestamp or Sign.
        param.put("userId", userId);
        // Always asks for the first page of 20, because the method takes no page argument.
        param.put("pageNo", 1);
        param.put("pageSize", "20");
        // GET with query parameters against the news-api base, using plain RequestCallBack_V2
        // rather than the Sport variant.
        hu.send(HttpRequest.HttpMethod.GET, generateUrl_V2("http://news-api.example/news2/api/qianxinan", "/get_my_sport_order"), HttpHelper_V2.generateQueryParams(param), new RequestCallBack_V2() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                // The whole body, including its wrapper, is parsed into ResultJson holding a list
                // of LocalOrderInfo for codes 0, 14 and 110.
                if (code == 0 || 14 == code || 110 == code) {
                    ResultJson<List<LocalOrderInfo>> orderInfoList = new Gson().fromJson(result, new TypeToken<ResultJson<List<LocalOrderInfo>>>() { }.getType());
                    callBack.onApiSuccess(orderInfoList);
                } else {
                    LogUtils.w(code + ":" + msg);
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 获取报修场馆列表
     *
     * @param callBack
     */
    public void repairVenue(final ApiCallBack<SportRepairResponse> callBack) {
        HashMap<String, Object> param = new HashMap<>();
        // Sent without a token, so it works before auth has stored one.
        addHeader(param, "V1",false);
        hu.send(HttpRequest.HttpMethod.POST, generateUrl("V1", "GetRepairVenueInfo"), HttpHelper_V2.generateParams(param), new RequestCallBack_V2_Sport() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    SportRepairResponse response = new Gson().fromJson(result, new TypeToken<SportRepairResponse>() { }.getType());
                    callBack.onApiSuccess(response);
                } else {
                    LogUtils.w(code + ":" + msg);
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 获取收藏场馆列表
     *
     * @param userId
     * @param pageNo
     * @param callBack
     */
    public void venueCollection(String userId, int pageNo, final ApiCallBack<ResultJson<List<LocalCollectionInfo>>> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        param.put("pageNo", pageNo);
        param.put("pageSize", "20");
        hu.send(HttpRequest.HttpMethod.GET, generateUrl_V2("http://news-api.example/news2/api/qianxinan", "/get_my_sport_collection"), HttpHelper_V2.generateQueryParams(param), new RequestCallBack_V2() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                // Accepts 0 and 110 but not 14, unlike getOrderLst.
                if (code == 0 || 110 == code) {
                    ResultJson<List<LocalCollectionInfo>> rs = new Gson().fromJson(result, new TypeToken<ResultJson<List<LocalCollectionInfo>>>() { }.getType());
                    callBack.onApiSuccess(rs);
                } else {
                    LogUtils.w(code + ":" + msg);
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 取消收藏场馆
     *
     * @param venueIds
     * @param userId
     * @param callBack
     */
    public void venueDeleteCollection(List<String> venueIds, String userId, final ApiCallBack<String> callBack) {
        Map<String, Object> param = new HashMap<>();

        // Joins the ids into one comma-separated value, so ids a, b, c become a,b,c. The loop
        // stops one short and the last id is appended without a comma, so venueIds must hold at
        // least one element.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < venueIds.size() - 1; i++) {
            s.append(venueIds.get(i)).append(",");
        }
        s.append(venueIds.get(venueIds.size() - 1));
        param.put("venueId", s.toString());
        param.put("userId", userId);

        hu.send(HttpRequest.HttpMethod.GET, generateUrl_V2("http://news-api.example/news2/api/qianxinan", "/cancel_sport_collection"), HttpHelper_V2.generateQueryParams(param), new RequestCallBack_V2() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    // Passes msg rather than the result body to onApiSuccess.
                    callBack.onApiSuccess(msg);
                } else {
                    LogUtils.w(code + ":" + msg);
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 获取可以维修的场馆
     *
     * @param areaId 区域
     * @param pageIndex
     * @param callBack
     */
    public void getRepairVenue(String areaId, int status, int pageIndex, final ApiCallBack<SportVenueRepairWayResponse> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("AreaId", areaId);
        // Status is passed through as an int alongside the fixed page size of 20 sent as a string.
        param.put("Status", status);
        param.put("PageIndex", pageIndex);
        param.put("PageSize", "20");
        addHeader(param, "V1");
        hu.send(HttpRequest.HttpMethod.POST, generateUrl("V1", "GetRepairVenue"), HttpHelper_V2.generateParams(param), new RequestCallBack_V2_Sport() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                // Same accepted codes as getVenueLst: 0, 14 and 110.
                if (code == 0 || 14 == code || 110 == code) {
                    SportVenueRepairWayResponse rs = new Gson().fromJson(result, new TypeToken<SportVenueRepairWayResponse>() { }.getType());
                    callBack.onApiSuccess(rs);
                } else {
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 创建预定单
     *
     * @param venueId      场馆
     * @param venueSpaceId 场地
     * @param workTimeId   时间字典ID
     * @param linker       联系人
     * @param mobile       电话
     * @param callBack
     */
    public void createOrder(String venueId, String venueSpaceId, String workTimeId, String linker, String mobile, final ApiCallBack<SportOrderResponse> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("VenueId", venueId);
        param.put("VenueSpaceId", venueSpaceId);
        param.put("WorkTimeId", workTimeId);
        param.put("Linker", linker);
        param.put("Mobile", mobile);
        // Token-bearing, so a token stored by auth is needed; the SportOrderResponse is parsed
        // only on code 0.
        addHeader(param, "V1");
        hu.send(HttpRequest.HttpMethod.POST, generateUrl("V1", "CreateOrder"), HttpHelper_V2.generateParams(param), new RequestCallBack_V2_Sport() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    SportOrderResponse orderResponse = new Gson().fromJson(result, new TypeToken<SportOrderResponse>() { }.getType());
                    callBack.onApiSuccess(orderResponse);
                } else {
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 创建预定单
     *
     * @param info
     * @param callBack
     */
    public void putOrder(PutOrderInfo info, final ApiCallBack<String> callBack) {
        Map<String, Object> param = new HashMap<>();
        // All fields go into one JSONObject sent as the single params query value. If a
        // JSONException is thrown, it is printed and the request still goes out with only the
        // fields put before the failure.
        JSONObject object = new JSONObject();
        try {
            object.put("payAmount", info.getPayAmount());
            object.put("linker", info.getLinker());
            object.put("img", info.getImg());
            object.put("amount", info.getAmount());
            object.put("bookTime", info.getBookTime());
            // remark is a fixed literal, not a value taken from info.
            object.put("remark", "sdslj");
            object.put("bookDate", info.getBookDate());
            object.put("spaceName", info.getSpaceName());
            object.put("name", info.getName());
            object.put("userId", info.getUserId());
            object.put("orderNumber", info.getOrderNumber());
            object.put("mobile", info.getMobile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("params", object);
        hu.send(HttpRequest.HttpMethod.GET, generateUrl_V2("http://news-api.example/news2/api/qianxinan", "/generate_sport_order"), HttpHelper_V2.generateQueryParams(param), new RequestCallBack_V2() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    callBack.onApiSuccess(msg);
                } else {
                    LogUtils.w(code + ":" + msg);
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 用户发起预定
     *
     * @param orderNumber
     * @param payMode
     * @param linker
     * @param mobile
     * @param callBack
     */
    public void payOrder(String orderNumber, String payMode, String linker, String mobile, final ApiCallBack<SportPayOrderResponse> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("OrderNumber", orderNumber);
        param.put("PayMode", payMode);
        param.put("Linker", linker);
        param.put("Mobile", mobile);
        // The order is identified by the OrderNumber the gateway returned from createOrder, and a
        // token is required.
        addHeader(param, "V1");
        hu.send(HttpRequest.HttpMethod.POST, generateUrl("V1", "PayOrder"), HttpHelper_V2.generateParams(param), new RequestCallBack_V2_Sport() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    SportPayOrderResponse response = new Gson().fromJson(result, new TypeToken<SportPayOrderResponse>() { }.getType());
                    callBack.onApiSuccess(response);
                } else {
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }

    /**
     * 软件支付预定单
     *
     * @param orderNumber
     * @param payMode
     * @param callBack
     */
    public void pay_sport_order(String orderNumber, String payMode, final ApiCallBack<String> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("orderNumber", orderNumber);
        param.put("payMode", payMode);
        // Software-side payment record on the news-api backend, keyed by lower camel case
        // orderNumber and payMode.
        hu.send(HttpRequest.HttpMethod.GET, generateUrl_V2("http://news-api.example/news2/api/qianxinan", "/pay_sport_order"), HttpHelper_V2.generateQueryParams(param), new RequestCallBack_V2() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    callBack.onApiSuccess(msg);
                } else {
                    LogUtils.w(code + ":" + msg);
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 取消预定
     *
     * @param orderNumber
     * @param callBack
     */
    public void UnPayOrder(String orderNumber, final ApiCallBack<String> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("OrderNumber", orderNumber);
        addHeader(param, "V1");
        hu.send(HttpRequest.HttpMethod.POST, generateUrl("V1", "UnPayOrder"), HttpHelper_V2.generateParams(param), new RequestCallBack_V2_Sport() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    // Unlike the news-api calls, which hand msg to the callback, this passes the
                    // raw result string to onApiSuccess.
                    callBack.onApiSuccess(result);
                } else {
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 软件退款
     *
     * @param orderNumber
     * @param callBack
     */
    public void refund_sport_order(String orderNumber, final ApiCallBack<String> callBack) {
        Map<String, Object> param = new HashMap<>();
        // Only the order number is sent; the callback gets msg on code 0.
        param.put("orderNumber", orderNumber);
        hu.send(HttpRequest.HttpMethod.GET, generateUrl_V2("http://news-api.example/news2/api/qianxinan", "/refund_sport_order"), HttpHelper_V2.generateQueryParams(param), new RequestCallBack_V2() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    callBack.onApiSuccess(msg);
                } else {
                    LogUtils.w(code + ":" + msg);
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 创建报修单
     *
     * @param venueId
     * @param linker
     * @param mobile
     * @param deviceList
     * @param callBack
     */
    public void createRepairOrder(String venueId, String linker, String mobile, List<DeviceItem> deviceList, final ApiCallBack<SportPutRepairResponse> callBack) {
        Map<String, Object> param = new HashMap<>();

        StringBuilder s = new StringBuilder();
        param.put("VenueId", venueId);
        param.put("Linker", linker);
        param.put("Mobile", mobile);
        // Device ids are joined with commas as in venueDeleteCollection. A null or empty
        // deviceList leaves the builder empty instead of failing, so an empty DeviceList is still
        // sent.
        if (deviceList != null && !deviceList.isEmpty()) {
            for (int i = 0; i < deviceList.size() - 1; i++) {
                s.append(deviceList.get(i).getDeviceId()).append(",");
            }
            s.append(deviceList.get(deviceList.size() - 1).getDeviceId());
        }
        // The StringBuilder itself is put rather than its toString(), so generateParams and
        // SportUtils.sign receive a CharSequence value.
        param.put("DeviceList", s);
        addHeader(param, "V1");

        hu.send(HttpRequest.HttpMethod.POST, generateUrl("V1", "CreateRepairOrder"), HttpHelper_V2.generateParams(param), new RequestCallBack_V2_Sport() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    SportPutRepairResponse response = new Gson().fromJson(result, new TypeToken<SportPutRepairResponse>() { }.getType());
                    callBack.onApiSuccess(response);
                } else {
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 软件创建报修单
     *
     * @param linker
     * @param name
     * @param address 场馆
     * @param userId
     * @param mobile
     * @param callBack
     */
    public void generate_sport_repair_order(String linker, String name, String address, String userId, String orderNumber, String mobile, final ApiCallBack<String> callBack) {
        Map<String, Object> param = new HashMap<>();
        // Packs the repair fields into one JSONObject sent as params, with the same exception
        // handling as putOrder.
        JSONObject object = new JSONObject();
        try {
            object.put("linker", linker);
            object.put("address", address);
            object.put("name", name);
            object.put("userId", userId);
            object.put("orderNumber", orderNumber);
            object.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("params", object);
        hu.send(HttpRequest.HttpMethod.GET, generateUrl_V2("http://news-api.example/news2/api/qianxinan", "/generate_sport_repair_order"), HttpHelper_V2.generateQueryParams(param), new RequestCallBack_V2() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                if (code == 0) {
                    callBack.onApiSuccess(msg);
                } else {
                    LogUtils.w(code + ":" + msg);
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }


    /**
     * 报修列表
     *
     * @param userId
     * @param pageNo
     * @param pageSize
     * @param callBack
     */
    public void get_my_sport_repair_order(String userId, int pageNo, int pageSize, final ApiCallBack<ResultJson<List<LocalRepairOrder>>> callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        param.put("pageNo", pageNo);
        // pageSize comes from the caller as an int, unlike the fixed string 20 used by the other
        // list calls.
        param.put("pageSize", pageSize);
        hu.send(HttpRequest.HttpMethod.GET, generateUrl_V2("http://news-api.example/news2/api/qianxinan", "/get_my_sport_repair_order"), HttpHelper_V2.generateQueryParams(param), new RequestCallBack_V2() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                // Accepts 0 and 110, as venueCollection does.
                if (code == 0 || 110 == code) {
                    ResultJson<List<LocalRepairOrder>> rs = new Gson().fromJson(result, new TypeToken<ResultJson<List<LocalRepairOrder>>>() { }.getType());
                    callBack.onApiSuccess(rs);
                } else {
                    LogUtils.w(code + ":" + msg);
                    callBack.onApiFailure(code, msg);
                }
            }
        });
    }

    /**
     * 添加参数
     *
     * @param param
     * @param version
     */
    private void addHeader(Map<String, Object> param, String version) {
        // The default overload always includes the stored token.
        addHeader(param, version, true);
    }

    /**
     * 添加参数
     *
     * @param param
     * @param version
     * @param hasToken
     */
    private void addHeader(Map<String, Object> param, String version, boolean hasToken) {
        param.put("AgentId", "YOUR_AGENT_ID");
        if (hasToken) {
            // A token that was never stored reads as an empty string, so a call made before auth
            // still sends a Token key, with an empty value.
            param.put("Token", sp.getString("sport_token", ""));
        }
        // Epoch milliseconds taken when the header is built, so every request signs a fresh value.
        param.put("Timestamp", System.currentTimeMillis());
        param.put("Version", version);
        // The signature is computed last, over the map as filled so far. Any parameter put after
        // addHeader returns would not be in the map passed to sign, which is why callers fill
        // their own keys first.
        param.put("Sign", SportUtils.sign(param));
    }

    /**
     * 拼接url
     *
     * @param version
     * @param url
     * @return
     */
    private String generateUrl(String version, String url) {
        // Joins the parts with File.separator, which is a forward slash on Android; for example,
        // V1 and Auth give the base followed by /V1/Auth.
        return "http://gateway.example" + File.separator + version + File.separator + url;
    }

    /**
     * 拼接url
     *
     * @param url
     * @return
     */
    private String generateUrl_V2(String BASE_URL_V2, String url) {
        // Plain concatenation, so url must carry its own leading slash; for example, the base plus
        // /pay_sport_order.
        return BASE_URL_V2 + url;
    }

}
