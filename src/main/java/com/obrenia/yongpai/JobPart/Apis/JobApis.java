/*
 * Wraps one SOAP operation of a job service and a few HTTP endpoints behind callback-style
 * methods. Each SOAP method builds an XML message of TZM/TZH/TZB elements, escaping caller values
 * through xmlText, and hands it to SendRequest. SendRequest blocks until the reply arrives, or
 * returns the literal "error". A pull parser then cuts out the text from "<TZM>" to the last ";"
 * and maps element names to bean setters. Lookup lists for categories, organizations and positions
 * are written to the DbUtils database, and only getAreaData reads that cache before going to the
 * network. The HTTP methods post form parameters through xUtils HttpUtils, take the user id from
 * SpUtils and answer from xUtils callbacks.
 */
package com.obrenia.yongpai.JobPart.Apis;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obrenia.yongpai.JobPart.JsonBean.Msg;
import com.obrenia.yongpai.JobPart.JsonBean.UserInfoJson;
import com.obrenia.yongpai.JobPart.JsonBean.WgResultJson;
import com.obrenia.yongpai.JobPart.bean.AreaBean;
import com.obrenia.yongpai.JobPart.bean.CylxBean;
import com.obrenia.yongpai.JobPart.bean.GanweiDetailBean;
import com.obrenia.yongpai.JobPart.bean.GongZhongBean;
import com.obrenia.yongpai.JobPart.bean.GxJigouBean;
import com.obrenia.yongpai.JobPart.bean.GxRylbBean;
import com.obrenia.yongpai.JobPart.bean.GxShebaoDetailBean;
import com.obrenia.yongpai.JobPart.bean.JigouBean;
import com.obrenia.yongpai.JobPart.bean.RylbBean;
import com.obrenia.yongpai.JobPart.bean.ShebaoDetailBean;
import com.obrenia.yongpai.JobPart.bean.UserInfoBean;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps no per-call state beyond its three helpers. The SOAP methods run on the calling thread,
 * and Android by default throws NetworkOnMainThreadException for network work on the main thread,
 * so callers must invoke them from a background thread.
 */
public class JobApis {
	/**
	 * Database handle used by the find and save helpers to cache lookup lists.
	 */
	private DbUtils db;
	/**
	 * Preferences wrapper, read for user_id and server_time.
	 */
	private SpUtils sp;
	/**
	 * Asynchronous xUtils client used by the HTTP endpoint methods; SendRequest uses its own SOAP
	 * transport instead.
	 */
	protected HttpUtils hu;
	/**
	 * Endpoint that SendRequest posts every SOAP envelope to.
	 */
	public static final String SERVICE_URL = "https://soa.example/lemis/wservice/WssJy";
	/**
	 * Namespace of the SOAP request object; joined with METHOD_NAME it also forms the SOAP action
	 * passed to the transport call.
	 */
	public static final String SERVICE_NAMESPACE = "http://server.ws.example/";
	
	/**
	 * Name of the single remote operation; which query or submission runs is chosen by the FWM
	 * element inside the XML payload, not by this name.
	 */
	public static final String METHOD_NAME = "tzc_sys_api";
	public static final String GETLOGINTICKETS_SOAP_ACTION = "";
	public static final int TIME_OUT = 30 * 1000; // 超时时间

	/**
	 * Search modes for getGanweiList; each becomes the LX text of the request, with GW and GR both
	 * sent as GR.
	 */
	public static enum QUERY_TYPE {
		GW, GR, GR3, DQ, ZZ, GW2;
	}

	/**
	 * Takes the database and preference helpers from their getInstance factories and builds the
	 * HTTP client with a user agent from YongpaiUtils.
	 */
	public JobApis(Context context) {
		this.db = DBHelper.getInstance(context);
		this.sp = SpUtils.getInstance(context);
		// 8000 is passed as the connection timeout xUtils applies to the HTTP endpoint calls; the
		// SOAP calls do not go through this client.
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(context));
	}

	/**
	 * Fetches the list for dictionary R00046 from the service, caches it and reports it; an empty
	 * or unparsable reply becomes onFailure with code 0.
	 */
	public void getCylx(ActionCallBackListener<List<CylxBean>> callback) {
		List<CylxBean> list = new ArrayList<CylxBean>();
		// The list was just created, so this test is true every time and the request is sent on
		// each call; the database is written here but not read.
		if (list.size() == 0) {
			// A DM_CX query names its dictionary in DML; SID is * on every request this class
			// sends.
			String response= SendRequest("<TZM><TZH><FWM>DM_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH>"
					+"<TZB><DML>R00046</DML></TZB></TZM>");
			// A null result means the reply had no <TZM> or could not be parsed; saveCylxToDb
			// skips null and empty lists.
			list = parseCylxWithXml(response);
			saveCylxToDb(list);
		}
		// The null check matters because the parser returns null on any parse exception.
		if (list != null && list.size() > 0) {
			callback.onSuccess(list);
		} else {
			callback.onFailure(0, "解析失败");
		}
	}

	/**
	 * Same flow as getCylx for dictionary R0004B: request, parse, save, then report success only
	 * for a non-empty list.
	 */
	public void getRylb(ActionCallBackListener<List<RylbBean>> callback) {
		List<RylbBean> list = new ArrayList<RylbBean>();
		if (list.size() == 0) {
			String response= SendRequest("<TZM><TZH><FWM>DM_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH>"
					+"<TZB><DML>R0004B</DML></TZB></TZM>");
			list = parseRylbWithXml(response);
			saveRylbToDb(list);
		}
		if (list != null && list.size() > 0) {
			callback.onSuccess(list);
		} else {
			callback.onFailure(0, "解析失败");
		}
	}

	/**
	 * Queries GX_JYBT_RYLB0 with both arguments joined by ※ in one HM element, e.g. lxr A and zzjg
	 * B give <HM>A※B</HM>; both are escaped first, so a null argument is sent as the text null.
	 */
	public void getGxRylb(String lxr,String zzjg,ActionCallBackListener<List<GxRylbBean>> callback) {
		List<GxRylbBean> list = new ArrayList<GxRylbBean>();
		if (list.size() == 0) {
			String response= SendRequest("<TZM><TZH><FWM>GX_JYBT_RYLB0</FWM><BBH>1.0</BBH><SID>*</SID></TZH>"
					+"<TZB><HM>"+xmlText(lxr)+"※"+xmlText(zzjg)+"</HM></TZB></TZM>");
			list = parseGxRylbWithXml(response);
			saveGxRylbToDb(list);
		}
		if (list != null && list.size() > 0) {
			callback.onSuccess(list);
		} else {
			callback.onFailure(0, "解析失败");
		}
	}

	/**
	 * Loads the child organizations of parent, or the top level when parent is null, reports them
	 * and stores them under the parent code.
	 */
	public void getJigou(JigouBean parent,ActionCallBackListener<List<JigouBean>> callback) {
		// Stays empty for a null parent, which selects the top-level request below.
		String parentCode = "";
		if (parent != null) {
			parentCode = parent.getCode();
		}
		List<JigouBean> list = new ArrayList<JigouBean>();
		if (list.size() == 0) {
			String response = "";
			// A non-empty code is sent escaped and followed by ※3※1; the top-level request sends
			// only ※2 in HM.
			if (!parentCode.isEmpty()) {
				response= SendRequest(
						"<TZM><TZH><FWM>DM_JG_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH><TZB><LX>JB</LX><HM>"
								+ xmlText(parentCode) + "※3※1</HM></TZB></TZM>");
			} else {
				response= SendRequest(
						"<TZM><TZH><FWM>DM_JG_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH><TZB><LX>JB</LX><HM>※2</HM></TZB></TZM>");
			}
			// The parser gives -1 when the reply has no usable <TZM> span, as with the transport's
			// "error" string; other codes come from the reply's FHM element.
			ApiResponse<List<JigouBean>> apiResponse = parseJigouXMLWithPull(response);
			// A -1 reply leaves list empty and writes nothing, so the call ends in onFailure.
			if (apiResponse.getCode() != -1){
				// Codes of zero or more take the parsed list, which may itself be empty.
				if (apiResponse.getCode() >= 0) {
					list = apiResponse.getData();
				} else if (parent != null) {
					list = new ArrayList<JigouBean>();
					JigouBean item = new JigouBean();
					item.setCode(parent.getCode()); // 空数据
					item.setName(parent.getName());
					list.add(item);
				}
				// Passing "" for the top level tags root entries with an empty parent code;
				// saveJigouDataToDb skips null and empty lists.
				saveJigouDataToDb(parentCode, list);
			}
		}
		if (list != null && list.size() > 0) {
			callback.onSuccess(list);
		} else {
			callback.onFailure(0, "区域数据为空或解析出错");
		}
	}

	/**
	 * Same flow as getJigou against LX GX_JYBT_01, with the parent code sent as the whole HM text
	 * and an empty HM for the top level.
	 */
	public void getGxJigou(GxJigouBean parent,ActionCallBackListener<List<GxJigouBean>> callback) {
		String parentCode = "";
		if (parent != null) {
			parentCode = parent.getCode();
		}
		List<GxJigouBean> list = new ArrayList<GxJigouBean>();
		if (list.size() == 0) {
			String response = "";
			if (!parentCode.isEmpty()) {
				response= SendRequest(
						"<TZM><TZH><FWM>DM_JG_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH><TZB><LX>GX_JYBT_01</LX><HM>"
								+ xmlText(parentCode) + "</HM></TZB></TZM>");
			} else {
				response= SendRequest(
						"<TZM><TZH><FWM>DM_JG_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH><TZB><LX>GX_JYBT_01</LX><HM></HM></TZB></TZM>");
			}
			ApiResponse<List<GxJigouBean>> apiResponse = parseGxJigouXMLWithPull(response);
			// As in getJigou, -1 skips both the list and the save, and codes below -1 with a
			// parent give a one-item list copying the parent.
			if (apiResponse.getCode() != -1){
				if (apiResponse.getCode() >= 0) {
					list = apiResponse.getData();
				} else if (parent != null) {
					list = new ArrayList<GxJigouBean>();
					GxJigouBean item = new GxJigouBean();
					item.setCode(parent.getCode()); // 空数据
					item.setName(parent.getName());
					list.add(item);
				}
				saveGxJigouDataToDb(parentCode, list);
			}
		}
		if (list != null && list.size() > 0) {
			callback.onSuccess(list);
		} else {
			callback.onFailure(0, "区域数据为空或解析出错");
		}
	}

	// 获取第一级岗位数据
	public void getGanweiParent(final ActionCallBackListener<List<GongZhongBean>> callback) {
		// Loads the first level of positions with FY 1※20 and saves them without a parent code;
		// unlike its siblings it checks for the transport error string itself and returns early.
		List<GongZhongBean> list = new ArrayList<GongZhongBean>();
		if (list.size() == 0) {
			String response = SendRequest(
					"<TZM><TZH><FWM>DM_GW_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH><TZB><LX>JB</LX><HM></HM><FY>1※20</FY></TZB></TZM>");
			// SendRequest returns "error" for any SOAP fault or exception; checking here gives a
			// message distinct from a parse failure.
			if (response.equals("error")) {
				callback.onFailure(0, "网络请求出错");
				return;
			}
			// Null on a parse exception, including an empty or non-numeric XJS count.
			list = parseGwXMLWithPull(response); 
			 // Saved without setParentcode, unlike saveChildDataToDb, so these rows keep the
			 // bean's default parent code.
			 saveDataToDb(list);
		}
		if (list != null && list.size() > 0) {
			callback.onSuccess(list);
		} else {
			callback.onFailure(0, "数据为空或解析出错");
		}
	}

	// 获取下级岗位数据
	public void getGanweiChild(String keyCode, ActionCallBackListener<List<GongZhongBean>> callback) {
		// Loads positions under keyCode with FY 1※100 and stores each with keyCode as its parent
		// code, so findDataFromDb(keyCode) can match them.
		List<GongZhongBean> list = new ArrayList<GongZhongBean>();
		if (list.size() == 0) {
			String response = SendRequest(
					"<TZM><TZH><FWM>DM_GW_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH><TZB><LX>JB</LX><HM>" + xmlText(keyCode)
							+ "</HM><FY>1※100</FY></TZB></TZM>");
			// There is no "error" check here; that string has no <TZM>, so the parser's substring
			// throws, it returns null, and the call ends in onFailure.
			list = parseGwXMLWithPull(response);
			saveChildDataToDb(keyCode, list);
		}

		if (list != null && list.size() > 0) {
			callback.onSuccess(list);
		} else {
			callback.onFailure(0, "数据为空或解析出错");
		}
	}

	// 获取岗位列表数据
	public void getGanweiList(QUERY_TYPE type, String key, int page, ActionCallBackListener<List<GanweiDetailBean>> callback) {
		// A null type makes the switch below throw NullPointerException; every enum value sets c.
		String c = "";
		switch (type) {
		case GW:
		case GR:
			c = "GR";
			break;
		case GR3:
			c = "GR3";
			break;
		case DQ:
			c = "DQ";
			break;
		case ZZ:
			c = "ZZ";
			break;
		case GW2:
			c = "GW2";
			break;
		}
		// The page goes before ※20 in FY, e.g. page 3 sends <FY>3※20</FY>; a null key is sent as
		// an empty HM rather than the text null.
		String response = SendRequest(
				"<TZM><TZH><FWM>ZYJS_WTZP_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH>" + "<TZB><LX>" + c + "</LX><HM>"
						+ (key == null ? "" : xmlText(key)) + "</HM><FY>" + page + "※20</FY></TZB></TZM>");
		// The parser always returns an ApiResponse object, so the code checks below need no null
		// guard.
		ApiResponse<List<GanweiDetailBean>> apiResponse = parseGwDetailXMLWithPull(response);

		// Zero or positive codes succeed even with an empty list; otherwise the parser's code and
		// message pass straight through, e.g. -1 with its fixed message when the reply had no
		// <TZM>.
		if (apiResponse.getCode() >= 0) {
			callback.onSuccess(apiResponse.getData());
		} else {
			callback.onFailure(apiResponse.getCode(), apiResponse.getMsg());
		}
	}

	// 获取区域数据
	public void getAreaData(ActionCallBackListener<List<AreaBean>> callback) {
		// The only getter that reads the cache first; the NACB217 request runs only when the
		// stored area table comes back null or empty.
		List<AreaBean> list = findAreaDataFromDb();
		// 为空则请求
		if (list == null || list.size() == 0) {
			// 返回xml数据
			String xmlString = SendRequest(
					"<TZM><TZH><FWM>DM_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH><TZB><DML>NACB217</DML></TZB></TZM>");
			// Null if the reply cannot be trimmed or parsed; nothing is saved then and the
			// callback gets code -1.
			list = parseAreaDataWithXml(xmlString);
			// 更新返回的数据到数据库
			saveAreaDataToDb(list);
		}
		if (list != null && list.size() > 0) {
			callback.onSuccess(list);
		} else {
			callback.onFailure(-1, "请求地区数据失败");
		}
	}

	// 依次查询每个人的申报数据，合并返回
	public void getShebaoList(List<UserInfoBean> usrInfo, final ActionCallBackListener<List<ShebaoDetailBean>> callback) {
		// Queries CY_SBBT_CX once per person and merges every returned record into one list.
		List<ShebaoDetailBean> ganweiList = new ArrayList<ShebaoDetailBean>();
		String msg = "";
		int code = 0;
		if (usrInfo != null && usrInfo.size() > 0) {
			for (int i = 0; i < usrInfo.size(); i++) {
				final String xm = usrInfo.get(i).getName();
				// Each person is identified by card number and name joined with ※, e.g. ic 123 and
				// name X give <HM>123※X</HM> after escaping.
				final String nm = usrInfo.get(i).getIc() + "※" + xm;
				String response = SendRequest(
						"<TZM><TZH><FWM>CY_SBBT_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH><TZB><LX>SFZ</LX><HM>" + xmlText(nm)
								+ "</HM><FY>1※20</FY></TZB></TZM>");
				ApiResponse<List<ShebaoDetailBean>> apiResponse = parseShebaoXMLWithPull(response);
				// A person with no records only overwrites msg and code, so the failure details
				// reported are those of the last such person.
				if (apiResponse.getData() != null && apiResponse.getData().size() != 0) {
					ganweiList.addAll(apiResponse.getData());
				} else {
					msg = apiResponse.getMsg();
					code = apiResponse.getCode();
				}
			}
		}

		// Any record from any person wins: with two people where the first returns two records and
		// the second none, onSuccess gets two records and the second person's message is dropped.
		// A null or empty usrInfo ends in onFailure(0, "").
		if (ganweiList.size() != 0) {
			callback.onSuccess(ganweiList);
		} else {
			callback.onFailure(code, msg);
		}

	}

	// 获取稳岗用工企业申报数据
	public void getGxShebaoList(List<UserInfoBean> usrInfo, final ActionCallBackListener<List<GxShebaoDetailBean>> callback) {
		// Same per-person loop as getShebaoList against GX_JYBT_CX, parsed into GxShebaoDetailBean
		// records.
		List<GxShebaoDetailBean> ganweiList = new ArrayList<GxShebaoDetailBean>();
		String msg = "";
		int code = 0;
		if (usrInfo != null && usrInfo.size() > 0) {
			for (int i = 0; i < usrInfo.size(); i++) {
				final String xm = usrInfo.get(i).getName();
				final String nm = usrInfo.get(i).getIc() + "※" + xm;
				String response = SendRequest(
						"<TZM><TZH><FWM>GX_JYBT_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH><TZB><LX>SFZ</LX><HM>" + xmlText(nm)
								+ "</HM><FY>1※20</FY></TZB></TZM>");
				ApiResponse<List<GxShebaoDetailBean>> apiResponse = parseGxShebaoXMLWithPull(response);
				if (apiResponse.getData() != null && apiResponse.getData().size() != 0) {
					ganweiList.addAll(apiResponse.getData());
				} else {
					msg = apiResponse.getMsg();
					code = apiResponse.getCode();
				}
			}
		}

		if (ganweiList.size() != 0) {
			callback.onSuccess(ganweiList);
		} else {
			callback.onFailure(code, msg);
		}

	}

	// 按内码查询稳岗用工申报的 WXTS 信息
	public void getGxWXTS(String nm,final ActionCallBackListener<String> callback) {
		// Looks up the R0005S text for one internal number and succeeds only when that text is
		// non-empty.
		String msg = "";
		int code = 0;
		String response = SendRequest(
				"<TZM><TZH><FWM>GX_JYBT_WXTS_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH><TZB><LX>NM</LX><HM>" + xmlText(nm)
				+ "</HM></TZB></TZM>");
		ApiResponse<String> apiResponse = parseGxWXTSXMLWithPull(response);
		// This first check only logs the value or keeps the failure code and message; the second
		// check below drives the callback.
		if (apiResponse.getData() != null && !apiResponse.getData().equals("")) {
			LogUtils.e(apiResponse.getData());
		} else {
			msg = apiResponse.getMsg();
			code = apiResponse.getCode();
		}
		if (apiResponse.getData() != null && !apiResponse.getData().equals("")) {
			callback.onSuccess(apiResponse.getData());
		} else {
			callback.onFailure(code, msg);
		}

	}


	//查询已经提交的图片
	public void getPhotoCailiao(String nmsb,final ActionCallBackListener<String> callback){
		// Requests the materials for one submission number and returns the NR text from the reply.
		String response = SendRequest(
				"<TZM><TZH><FWM>PUB_CL_CX</FWM><BBH>1.0</BBH><SID>*</SID></TZH><TZB><LX>NMSB</LX><HM>" + xmlText(nmsb) + "</HM><FY>1※20</FY></TZB></TZM>");
		// Logs the full raw reply under tag TAg before parsing.
		Log.d("TAg",response);
		ApiResponse<String> frd= parsePhotoCailiao(response);
		// Success needs FHM to equal 0 exactly, whereas the push methods need a positive code.
		if(frd.getCode()==0)
			callback.onSuccess(frd.getData());
		else
			callback.onFailure(frd.getCode(),frd.getMsg());

	}

	/**
	 * Submits one CY_SBBT_SB record built from the bean's fields; each value is escaped by
	 * xmlText, so a null getter is sent as the text null.
	 */
	public void pushTextCailiao(ShebaoDetailBean data,final ActionCallBackListener<String> callback) {
		StringBuffer sb = new StringBuffer();
		sb.append("<TZM>");
		sb.append("<TZH>");
		sb.append("<FWM>").append("CY_SBBT_SB").append("</FWM>");
		sb.append("<BBH>").append("1.0").append("</BBH>");
		sb.append("<SID>").append("*").append("</SID>");
		sb.append("</TZH>");
		sb.append("<TZB>");
		sb.append("<SJ>");
		// The element names match those parseShebaoXMLWithPull reads, so a bean filled by that
		// parser supplies every field written here.
		sb.append("<BBC017>").append(xmlText(data.getNm())).append("</BBC017>");
		sb.append("<AAE004>").append(xmlText(data.getDwqc())).append("</AAE004>");
		sb.append("<AAB003>").append(xmlText(data.getJgdm())).append("</AAB003>");
		sb.append("<R00046>").append(xmlText(data.getCylx())).append("</R00046>");
		sb.append("<AAE006>").append(xmlText(data.getJyzs())).append("</AAE006>");
		sb.append("<R00048>").append(xmlText(data.getClsj())).append("</R00048>");
		sb.append("<AAC002>").append(xmlText(data.getSfz())).append("</AAC002>");
		sb.append("<AAC003>").append(xmlText(data.getXm())).append("</AAC003>");
		sb.append("<R0004B>").append(xmlText(data.getRylb())).append("</R0004B>");
		sb.append("<R0004H>").append(xmlText(data.getSbyq())).append("</R0004H>");
		sb.append("<R0004J>").append(xmlText(data.getSbyz())).append("</R0004J>");
		sb.append("<R0004D>").append(xmlText(data.getLxfs())).append("</R0004D>");
		sb.append("<R0005P>").append(xmlText(data.getIscbm())).append("</R0005P>");
		sb.append("<R0005Q>").append(xmlText(data.getIsyj())).append("</R0005Q>");
		sb.append("<R0005R>").append(xmlText(data.getIsshus())).append("</R0005R>");
		sb.append("</SJ>");
		sb.append("</TZB>");
		sb.append("</TZM>");
		// The parser fills data from NM or BBC017 in the reply, whichever appears last.
		String response = SendRequest(sb.toString());
		ApiResponse<String> apiResponse = parseShebaoResultXMLWithPull(response);

		// Only a positive FHM counts as success; 0 and negative codes, including -1 for a reply
		// without <TZM>, go to onFailure.
		if (apiResponse.getCode() > 0) {
			callback.onSuccess(apiResponse.getData());
		} else {
			callback.onFailure(apiResponse.getCode(), apiResponse.getMsg());
		}
	}

	// 稳岗推送用工企业申报数据
	public void pushGxTextCailiao(GxShebaoDetailBean data,final ActionCallBackListener<String> callback) {
		// Builds the GX_JYBT_SB record the same way as pushTextCailiao, from the fields of
		// GxShebaoDetailBean, and applies the same positive-code rule.
		StringBuffer sb = new StringBuffer();
		sb.append("<TZM>");
		sb.append("<TZH>");
		sb.append("<FWM>").append("GX_JYBT_SB").append("</FWM>");
		sb.append("<BBH>").append("1.0").append("</BBH>");
		sb.append("<SID>").append("*").append("</SID>");
		sb.append("</TZH>");
		sb.append("<TZB>");
		sb.append("<SJ>");
		// These element names are all read back by parseGxShebaoXMLWithPull, so a bean from
		// getGxShebaoList supplies every field.
		sb.append("<BBC017>").append(xmlText(data.getNm())).append("</BBC017>");
		sb.append("<AAE017>").append(xmlText(data.getSbarea())).append("</AAE017>");
		sb.append("<AAE004>").append(xmlText(data.getDwqc())).append("</AAE004>");
		sb.append("<AAB003>").append(xmlText(data.getJgdm())).append("</AAB003>");
		sb.append("<AAB007>").append(xmlText(data.getYyzz())).append("</AAB007>");
		sb.append("<AAC002>").append(xmlText(data.getSfz())).append("</AAC002>");
		sb.append("<AAC003>").append(xmlText(data.getXm())).append("</AAC003>");
		sb.append("<BBC018>").append(xmlText(data.getByxx())).append("</BBC018>");
		sb.append("<BBC023>").append(xmlText(data.getXl())).append("</BBC023>");
		sb.append("<BBC019>").append(xmlText(data.getByrq())).append("</BBC019>");
		sb.append("<BBC022>").append(xmlText(data.getRylb())).append("</BBC022>");
		sb.append("<R0005R>").append(xmlText(data.getIsshus())).append("</R0005R>");
		sb.append("</SJ>");
		sb.append("</TZB>");
		sb.append("</TZM>");
		String response = SendRequest(sb.toString());
		ApiResponse<String> apiResponse = parseShebaoResultXMLWithPull(response);

		if (apiResponse.getCode() > 0) {
			callback.onSuccess(apiResponse.getData());
		} else {
			callback.onFailure(apiResponse.getCode(), apiResponse.getMsg());
		}
	}

	/**
	 * Uploads one file's content for a submission: NM is always empty, LX is fixed at A00000015,
	 * lx goes into WJM and nr into NR, all escaped.
	 */
	public void pushPhotoCailiao(String nmsb,String lx,String nr,final ActionCallBackListener<String> callback){
		String response = SendRequest("<TZM><TZH><FWM>PUB_CL_SB</FWM><BBH>1.0</BBH><SID>*</SID></TZH><TZB>"
				+ "<NM></NM><NMSB>"+xmlText(nmsb)+"</NMSB><LX>A00000015</LX><WJM>"+xmlText(lx)+"</WJM><NR>"+ xmlText(nr)+"</NR>"+"</TZB></TZM>");
		ApiResponse<String> parse = parseShebaoResultXMLWithPull(response);
		// Positive codes succeed with the NM or BBC017 text the parser picked up.
		if(parse.getCode()>0){
			callback.onSuccess(parse.getData());
		}else {
			callback.onFailure(parse.getCode(),parse.getMsg());
		}
	}

	// 按信息编号提交 ZYJS_WTZP_DJL 请求
	public void pushQyZpDJL(String id,final ActionCallBackListener<String> callback) {
		// Sends one information number as R0007 under ZYJS_WTZP_DJL and returns the R0007 value
		// found in the reply.
		StringBuffer sb = new StringBuffer();
		sb.append("<TZM>");
		sb.append("<TZH>");
		sb.append("<FWM>").append("ZYJS_WTZP_DJL").append("</FWM>");
		sb.append("<BBH>").append("1.0").append("</BBH>");
		sb.append("<SID>").append("*").append("</SID>");
		sb.append("</TZH>");
		sb.append("<TZB>");
		sb.append("<SJ>");
		sb.append("<R0007>").append(xmlText(id)).append("</R0007>");
		sb.append("</SJ>");
		sb.append("</TZB>");
		sb.append("</TZM>");
		String response = SendRequest(sb.toString());
		ApiResponse<String> apiResponse = parseQyZpDjlXMLWithPull(response);

		// Positive codes succeed; on a parse exception the parser replaces only the message, so
		// the code is whatever FHM had set before.
		if (apiResponse.getCode() > 0) {
			callback.onSuccess(apiResponse.getData());
		} else {
			callback.onFailure(apiResponse.getCode(), apiResponse.getMsg());
		}
	}

	//小助手上报数据
	public void sendToYongpaiServer(final ShebaoDetailBean data) {
		// Posts one record to saveSubsidy and ignores the outcome; neither callback acts on the
		// response.
		HashMap<String, Object> params = new HashMap<>();
		params.put("userid", getUserId());
		// Values that StringUtils.isEmpty reports empty are sent as "".
		params.put("ic", StringUtils.isEmpty(data.getSfz()) ? "" : data.getSfz());
		// Falls back to the current time in milliseconds when no server_time is stored.
		params.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
		// The sign is computed from the map as it stands here, holding only userid, ic and
		// globalDateitem; the fields put afterwards are not part of it, so moving this line
		// changes the signature.
		params.put("sign", YongpaiUtils.getSign(params));
		params.put("name", StringUtils.isEmpty(data.getXm()) ? "" : data.getXm());
		params.put("unitName", StringUtils.isEmpty(data.getDwqc()) ? "" : data.getDwqc());
		params.put("organizationCode", StringUtils.isEmpty(data.getJgdm()) ? "" : data.getJgdm());
		params.put("enterpriseType", StringUtils.isEmpty(data.getCylx()) ? "" : data.getCylx());
		params.put("address", StringUtils.isEmpty(data.getJyzs()) ? "" : data.getJyzs());
		params.put("establishmentDate", StringUtils.isEmpty(data.getClsj()) ? "" : data.getClsj());
		params.put("personnelCategory", StringUtils.isEmpty(data.getRylb()) ? "" : data.getRylb());
		params.put("reportingStart", StringUtils.isEmpty(data.getSbyq()) ? "" : data.getSbyq());
		params.put("reportingEnd", StringUtils.isEmpty(data.getSbyz()) ? "" : data.getSbyz());
		// Posted through hu, so the call returns at once and the result arrives on xUtils'
		// callback.
		String url = "https://api.example/news/api/qianxinan/saveSubsidy";
		hu.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
					}

					@Override
					public void onFailure(HttpException e, String s) {
					}
				});
	}

	//稳岗小助手上报数据
	public void sendToYongpaiServerForGx(final GxShebaoDetailBean data) {
		// Same post-and-ignore pattern as sendToYongpaiServer, to saveSubsidyEmployment, with bean
		// values put exactly as returned.
		HashMap<String, Object> params = new HashMap<>();
		params.put("userid", getUserId());
		params.put("ic", data.getSfz());
		params.put("organizationCode", data.getJgdm());
		params.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis()+""));
		// Here the signed map holds userid, ic, organizationCode and globalDateitem; the later
		// fields are added after signing.
		params.put("sign", YongpaiUtils.getSign(params));
		params.put("name", data.getXm());
		params.put("unitName", data.getDwqc());
		params.put("businessLicenseNumber", data.getYyzz());
		params.put("education", data.getXl());
		params.put("graduationTime", data.getByrq());
		params.put("personnelType", data.getRylb());
		String url = "https://api.example/news/api/qianxinan/saveSubsidyEmployment";
		hu.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
					}

					@Override
					public void onFailure(HttpException e, String s) {
					}
				});
	}

	// 从小助手获取数据
	public void getUserInfo(final ActionCallBackListener<List<UserInfoBean>> callback) {
		// Fetches the records kept for the current user from getSubsidys and decodes the JSON
		// reply with Gson.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", getUserId());
		String url = "https://api.example/news/api/qianxinan/getSubsidys";
		hu.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							// A reply that Gson maps to null makes re.getRet() throw, which lands
							// in the catch below.
							UserInfoJson re = new Gson().fromJson(result,
									UserInfoJson.class);
							// A ret whose integer division by 100 is non-zero fails: 0 to 99
							// succeed, while 100, 200 or -150 fail with that ret as the code.
							if (Integer.parseInt(re.getRet()) / 100 != 0) {
								callback.onFailure(
										Integer.parseInt(re.getRet()),
										re.getMsg());
							} else {
								callback.onSuccess(re.getData());
							}
						} catch (Exception e) {
							// A null or non-numeric ret, malformed JSON, or an exception thrown
							// inside the listener's onSuccess all end here as code -1.
							callback.onFailure(-1, "Json解析失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// Transport failures pass the library's message with code -1.
						callback.onFailure(-1, s);
					}
				});
	}

	// 从稳岗小助手获取确认结果
	public void getGxUserInfo(final ActionCallBackListener<List<UserInfoBean>> callback) {
		// Same as getUserInfo against getSubsidyEmployment, with the same ret/100 rule.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", getUserId());
		String url = "https://api.example/news/api/qianxinan/getSubsidyEmployment";
		hu.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							UserInfoJson re = new Gson().fromJson(result,
									UserInfoJson.class);
							if (Integer.parseInt(re.getRet()) / 100 != 0) {
								callback.onFailure(
										Integer.parseInt(re.getRet()),
										re.getMsg());
							} else {
								callback.onSuccess(re.getData());
							}
						} catch (Exception e) {
							callback.onFailure(-1, "Json解析失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						callback.onFailure(-1, s);
					}
				});
	}

	// 从稳岗小助手获取返回结果
	public void getWgResult(String dwName,String sbNum,String cardNum,final ActionCallBackListener<Msg> callback) {
		// Posts the three lookup values without a user id or sign and decodes a WgResultJson
		// reply.
		Map<String, Object> params = new HashMap<>();
		params.put("dwName", dwName);
		params.put("sbNum", sbNum);
		params.put("cardNum", cardNum);
		String url = "http://api.example/yp2/jyj/get_wg_result";
		// Plain xUtils POST; transport failures arrive in onFailure with code -1 and the library's
		// message.
		hu.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							WgResultJson re = new Gson().fromJson(result,
									WgResultJson.class);
							// Same hundreds rule as getUserInfo but on the integer error field,
							// e.g. error 0 succeeds and 101 fails.
							if (re.getError() / 100 != 0) {
								callback.onFailure(
										re.getError(),
										re.getErrormsg());
							} else {
								callback.onSuccess(re.getData());
							}
						} catch (Exception e) {
							callback.onFailure(-1, "Json解析失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						callback.onFailure(-1, s);
					}
				});
	}

	/**
	 * Empty string when no user_id is stored; the HTTP calls send it as is.
	 */
	private String getUserId() {
		return sp.getString("user_id", "");
	}

	// 转义XML文本内容中的特殊字符
	private static String xmlText(Object value) {
		// Escapes <, >, & and quotes via TextUtils.htmlEncode so caller text cannot break the
		// hand-built XML; String.valueOf turns null into the text null.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Performs one blocking SOAP call and returns the reply body as trimmed text, or the literal
	 * "error" on any fault or exception, so callers never receive a transport exception.
	 */
	private String SendRequest(String xmlData) {
		try {
			// 设置namespace,method
			SoapObject soapRequest = new SoapObject(SERVICE_NAMESPACE, METHOD_NAME);
			// 添加参数
			soapRequest.addProperty("id", "XML※YOUR_APP_ID※YOUR_APP_SECRET");
			// The whole XML message travels as the string property cs.
			soapRequest.addProperty("cs", xmlData);

			// create soap envelope putting the soap request as the body
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
			// bodyOut and setOutputSoapObject both point the envelope at the same request object.
			envelope.bodyOut = soapRequest;
			envelope.dotNet = true; // .net服务此参数要设定为true
			envelope.setOutputSoapObject(soapRequest);


			AndroidHttpTransport ht = new AndroidHttpTransport(SERVICE_URL);
			// Debug mode keeps the raw request and response dumps on the transport object.
			ht.debug = true; // 使用调试功能

			// Blocks until the service replies; the SOAP action is namespace plus method name.
			ht.call(SERVICE_NAMESPACE+METHOD_NAME, envelope);

			Object response = envelope.bodyIn;// 获取返回数据

			// bodyIn is turned into text with toString; the parsers expect that text to hold the
			// <TZM> message followed later by a ;. A null bodyIn throws here and becomes "error".
			return response.toString().trim();
		} catch (SoapFault e) {
			e.printStackTrace();
			return "error";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}

	}

	// 解析区域数据xml
	private List<AreaBean> parseAreaDataWithXml(String xmlData) {
		// Trims the reply to the span from <TZM> up to, not including, the last ;, then reads each
		// SJ element as one AreaBean from its AAA102 and AAA103 values.
		try {
			// 去除不必要部分
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			// Without <TZM>, indexOf gives -1 and substring throws, so the method returns null;
			// the transport's "error" string ends this way.
			xmlData = xmlData.substring(s, i);
			List<AreaBean> areaList = new ArrayList<AreaBean>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			// code and name carry over between records, so a record missing one of the tags
			// repeats the previous record's value.
			String code = "";
			String name = "";
			// Standard pull loop: each pass handles the current event, then next() advances until
			// END_DOCUMENT.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {

				// 开始解析某个结点
				case XmlPullParser.START_TAG:
					if ("AAA102".equals(nodeName)) {
						code = xmlPullParser.nextText();
					} else if ("AAA103".equals(nodeName)) {
						name = xmlPullParser.nextText();
					}
					break;
				// 完成解析某个结点
				case XmlPullParser.END_TAG:
					// The bean is built at the closing SJ tag, after its child values have been
					// read.
					if ("SJ".equals(nodeName)) {
						AreaBean area = new AreaBean();
						area.setCode(code);
						area.setName(name);
						areaList.add(area);
					}
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}

			return areaList;
		} catch (Exception e) {
			e.printStackTrace();
		}
			return null;
	}

	// 解析岗位数据xml
	private List<GongZhongBean> parseGwXMLWithPull(String xmlData) {
		// Same trimming and SJ-per-record reading as parseAreaDataWithXml, plus the XJS count.
		try {
			// 去除不必要部分
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			xmlData = xmlData.substring(s, i);

			List<GongZhongBean> list = new ArrayList<GongZhongBean>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			String code = "";
			String name = "";
			String count = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {

				// 开始解析某个结点
				case XmlPullParser.START_TAG:
					if ("AAA102".equals(nodeName)) {
						code = xmlPullParser.nextText();
					} else if ("AAA103".equals(nodeName)) {
						name = xmlPullParser.nextText();
					} else if ("XJS".equals(nodeName)) {
						count = xmlPullParser.nextText();
					}
					break;
				// 完成解析某个结点
				case XmlPullParser.END_TAG:
					if ("SJ".equals(nodeName)) {
						GongZhongBean data = new GongZhongBean();
						data.setCode(code);
						data.setTitle(name);
						// parseInt runs at every closing SJ, so an empty or non-numeric XJS throws
						// and the whole list is discarded as null.
						data.setCount(Integer.parseInt(count));
						list.add(data);
					}
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}

			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns an ApiResponse rather than null: FHM sets the code, FHSM the message and NR the
	 * data, with the last NR winning if several appear.
	 */
	private ApiResponse<String> parsePhotoCailiao(String xmlData) {
		ApiResponse<String>result=new ApiResponse<>();
		try {
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			// The i > s test turns replies without the span, such as "error" where both indexes
			// are -1, into code -1; a ; with no <TZM> makes substring throw and the catch also
			// gives -1.
			if(i>s){
				xmlData = xmlData.substring(s, i);
			}else{
				result.setMsg("网络异常");
				result.setCode(-1);
				return result;
			}
			XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser=factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			while (eventType!=XmlPullParser.END_DOCUMENT){
				String nodeName = xmlPullParser.getName();
				switch (eventType){
					case XmlPullParser.START_TAG:
						switch (nodeName){
							case "FHM":
								String s1 = xmlPullParser.nextText();
								// An empty FHM leaves the code unchanged instead of failing
								// parseInt.
								if(!s1.isEmpty())
									result.setCode(Integer.parseInt(s1));
								break;
							case "FHSM":
								result.setMsg(xmlPullParser.nextText());
								break;
							case "NR":
								result.setData(xmlPullParser.nextText());
								break;
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType=xmlPullParser.next();
			}
			return result;

		} catch (Exception e) {
			e.printStackTrace();
			// A parse exception, including a non-numeric FHM, becomes code -1 with the exception
			// text as message.
			result.setCode(-1);
			result.setMsg(e.toString());
		}
		return result;
	}

	/**
	 * Reads each SJ element into a GanweiDetailBean, together with the reply-level FHM code and
	 * FHSM message.
	 */
	private ApiResponse<List<GanweiDetailBean>> parseGwDetailXMLWithPull(String xmlData) {
		ApiResponse<List<GanweiDetailBean>> result = new ApiResponse<>();

		try {
			// 去除不必要部分
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			// Replies lacking the trimmed span return early with code -1 and no data list set.
			if (i > s) {
				xmlData = xmlData.substring(s, i);
			} else {
				result.setMsg("网络异常");
				result.setCode(-1);
				return result;
			}

			List<GanweiDetailBean> list = new ArrayList<GanweiDetailBean>();
			GanweiDetailBean data = null;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				// 开始解析某个结点
				case XmlPullParser.START_TAG: {
					switch (nodeName) {
					case "FHM":
						String s1 = xmlPullParser.nextText();
						if (!s1.isEmpty())
							result.setCode(Integer.parseInt(s1));
						break;
					case "FHSM":
						result.setMsg(xmlPullParser.nextText());
						break;
					// R0007 opens a new bean, so it must come before the record's other fields; a
					// field tag seen with no open bean hits a null data, and the caught
					// NullPointerException turns the whole result into code -1.
					case "R0007":
						data = new GanweiDetailBean();
						data.setXxbh(xmlPullParser.nextText());
						break;
					case "ACA111X0":
						data.setZpgw(xmlPullParser.nextText());
						break;
					case "ACB216":
						data.setGwms(xmlPullParser.nextText());
						break;
					case "ACB217X0":
						data.setZydq(xmlPullParser.nextText());
						break;
					case "AAB020X0":
						data.setJjlx(xmlPullParser.nextText());
						break;
					case "CCB008X0":
						data.setGzbc(xmlPullParser.nextText());
						break;
					case "AAC048X0":
						data.setYgxs(xmlPullParser.nextText());
						break;
					case "AAB022X0":
						data.setHyfl(xmlPullParser.nextText());
						break;
					case "BAC299X0":
						data.setRylb(xmlPullParser.nextText());
						break;
					case "ACB21F":
						data.setZprs(xmlPullParser.nextText());
						break;
					case "ACB21D":
						data.setZprsm(xmlPullParser.nextText());
						break;
					case "ACB21E":
						data.setZprsw(xmlPullParser.nextText());
						break;
					case "AAC011X0":
						data.setYqxl(xmlPullParser.nextText());
						break;
					case "AAC034":
						data.setSg(xmlPullParser.nextText());
						break;
					case "AAC036":
						data.setSlz(xmlPullParser.nextText());
						break;
					case "CAC001":
						data.setSly(xmlPullParser.nextText());
						break;
					case "ACB222":
						data.setNlxx(xmlPullParser.nextText());
						break;
					case "ACB221":
						data.setNlsx(xmlPullParser.nextText());
						break;
					case "ACB21I":
						data.setDyms(xmlPullParser.nextText());
						break;
					case "AAE017X0":
						data.setFbjg(xmlPullParser.nextText());
						break;
					case "CCB010":
						data.setXxqk(xmlPullParser.nextText());
						break;
					case "ACB228X0":
						data.setSsqk(xmlPullParser.nextText());
						break;
					case "ACB21K":
						data.setBz(xmlPullParser.nextText());
						break;
					case "AAE036":
						data.setCjsj(xmlPullParser.nextText());
						break;
					case "AAE031":
						data.setJzrq(xmlPullParser.nextText());
						break;
					case "AAE136":
						data.setGxsj(xmlPullParser.nextText());
						break;
					case "AAE004":
						data.setLxr(xmlPullParser.nextText());
						break;
					case "AAE005":
						data.setLxdh(xmlPullParser.nextText());
						break;
					case "ACB20C":
						data.setMsdd(xmlPullParser.nextText());
						break;
					case "ACB205":
						data.setFjjt(xmlPullParser.nextText());
						break;
					case "ACB218":
						data.setTjrs(xmlPullParser.nextText());
						break;
					case "ACB21A":
						data.setYrqrsn(xmlPullParser.nextText());
						break;
					case "ACB21B":
						data.setYrqrsv(xmlPullParser.nextText());
						break;
					case "AAB004":
						data.setDwmc(xmlPullParser.nextText());
						break;
					case "ACB204":
						data.setGzdq(xmlPullParser.nextText());
						break;
					case "ACB204X0":
						data.setGzdqcode(xmlPullParser.nextText());
						break;
					}
					break;

				}
				// 完成解析某个结点
				case XmlPullParser.END_TAG: {
					// The bean is added when its SJ closes and then cleared, so each record needs
					// its own R0007.
					if ("SJ".equals(nodeName)) {
						if (data != null)
							list.add(data);
						data = null;
					}
				}
				// The END_TAG block has no break of its own and falls into default, which only
				// breaks.
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
			// Data is set only after a full pass; after an exception the result carries code -1
			// and no list.
			result.setData(list);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result.setCode(-1);
			result.setMsg(e.toString());
		}
		return result;
	}

	// 稳岗用工申报信息
	private ApiResponse<List<GxShebaoDetailBean>> parseGxShebaoXMLWithPull(String xmlData) {
		// Same structure as parseGwDetailXMLWithPull, with BBC017 opening each GxShebaoDetailBean;
		// a field before BBC017 in a record gives code -1.
		ApiResponse<List<GxShebaoDetailBean>> result = new ApiResponse<>();

		try {
			// 去除不必要部分
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			if (i > s) {
				xmlData = xmlData.substring(s, i);
			} else {
				result.setMsg("网络异常");
				result.setCode(-1);
				return result;
			}
			List<GxShebaoDetailBean> list = new ArrayList<GxShebaoDetailBean>();
			GxShebaoDetailBean data = null;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				// 开始解析某个结点
				case XmlPullParser.START_TAG: {
					switch (nodeName) {
						case "FHM":
							String s1 = xmlPullParser.nextText();
							if (!s1.isEmpty())
								result.setCode(Integer.parseInt(s1));
							break;
						case "FHSM":
							result.setMsg(xmlPullParser.nextText());
							break;
						case "BBC017":
							data = new GxShebaoDetailBean();
							data.setNm(xmlPullParser.nextText());
							break;
						case "AAE017":
							data.setSbarea(xmlPullParser.nextText());
							break;
						case "AAE004":
							data.setDwqc(xmlPullParser.nextText());
							break;
						case "AAB003":
							data.setJgdm(xmlPullParser.nextText());
							break;
						case "AAB007":
							data.setYyzz(xmlPullParser.nextText());
							break;
						case "AAC002":
							data.setSfz(xmlPullParser.nextText());
							break;
						case "AAC003":
							data.setXm(xmlPullParser.nextText());
							break;
						case "BBC018":
							data.setByxx(xmlPullParser.nextText());
							break;
						case "BBC023":
							data.setXl(xmlPullParser.nextText());
							break;
						case "BBC019":
							data.setByrq(xmlPullParser.nextText());
							break;
						case "BBC022":
							data.setRylb(xmlPullParser.nextText());
							break;
						case "R0005R":
							data.setIsshus(xmlPullParser.nextText());
							break;
						case "SHZT":
							// SHZT must be numeric; anything else throws and the whole reply
							// becomes code -1.
							data.setShzt(Integer.parseInt(xmlPullParser.nextText()));
							break;
						case "SHSM":
							data.setShsm(xmlPullParser.nextText());
							break;
						case "SHRQ":
							data.setShrq(xmlPullParser.nextText());
							break;
						case "SHR":
							data.setShr(xmlPullParser.nextText());
							break;
					}
					break;

				}
				// 完成解析某个结点
				case XmlPullParser.END_TAG: {
					if ("SJ".equals(nodeName)) {
						if (data != null)
							list.add(data);
						data = null;
					}
				}
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
			result.setData(list);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result.setCode(-1);
			result.setMsg(e.toString());
		}
		return result;
	}
	//稳岗用工申报wxts信息
	private ApiResponse<String> parseGxWXTSXMLWithPull(String xmlData) {
		// Collects only FHM, FHSM and the R0005S text; BBC017 is read and discarded, and no SJ
		// boundaries are tracked.
		ApiResponse<String> result = new ApiResponse<>();
		try {
			// 去除不必要部分
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			if (i > s) {
				xmlData = xmlData.substring(s, i);
			} else {
				result.setMsg("网络异常");
				result.setCode(-1);
				return result;
			}
			// Starts empty, so a reply without R0005S gives empty data, which getGxWXTS treats as
			// failure.
			String data = "";
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				// 开始解析某个结点
					case XmlPullParser.START_TAG: {
						switch (nodeName) {
							case "FHM":
								String s1 = xmlPullParser.nextText();
								if (!s1.isEmpty())
									result.setCode(Integer.parseInt(s1));
								break;
							case "FHSM":
								result.setMsg(xmlPullParser.nextText());
								break;
							case "BBC017":
								xmlPullParser.nextText();
								break;
							case "R0005S":
								data= xmlPullParser.nextText();
								break;
						}
						break;
					}
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
			result.setData(data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result.setCode(-1);
			result.setMsg(e.toString());
		}
		return result;
	}


	// 解析申报返回的内容
	private ApiResponse<List<ShebaoDetailBean>> parseShebaoXMLWithPull(String xmlData) {
		// Reads each SJ element into a ShebaoDetailBean opened by BBC017, plus the reply's FHM and
		// FHSM.
		ApiResponse<List<ShebaoDetailBean>> result = new ApiResponse<>();

		try {
			// 去除不必要部分
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			if (i > s) {
				xmlData = xmlData.substring(s, i);
			} else {
				result.setMsg("网络异常");
				result.setCode(-1);
				return result;
			}
			List<ShebaoDetailBean> list = new ArrayList<ShebaoDetailBean>();
			ShebaoDetailBean data = null;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				// 开始解析某个结点
				case XmlPullParser.START_TAG:
					switch (nodeName) {
					case "FHM":
						String s1 = xmlPullParser.nextText();
						if (!s1.isEmpty())
							result.setCode(Integer.parseInt(s1));
						break;
					case "FHSM":
						result.setMsg(xmlPullParser.nextText());
						break;
					case "BBC017":
						data = new ShebaoDetailBean();
						data.setNm(xmlPullParser.nextText());
						break;
					case "AAE004":
						data.setDwqc(xmlPullParser.nextText());
						break;
					case "AAB003":
						data.setJgdm(xmlPullParser.nextText());
						break;
					case "R00046":
						data.setCylx(xmlPullParser.nextText());
						break;
					case "AAE006":
						data.setJyzs(xmlPullParser.nextText());
						break;
					case "R00048":
						data.setClsj(xmlPullParser.nextText());
						break;
					case "AAC002":
						data.setSfz(xmlPullParser.nextText());
						break;
					case "AAC003":
						data.setXm(xmlPullParser.nextText());
						break;
					case "R0004B":
						data.setRylb(xmlPullParser.nextText());
						break;
					case "R0004H":
						data.setSbyq(xmlPullParser.nextText());
						break;
					case "R0004J":
						data.setSbyz(xmlPullParser.nextText());
						break;
					case "R0004D":
						data.setLxfs(xmlPullParser.nextText());
						break;
					case "SHZT":
						// A non-numeric SHZT throws; the catch below turns that into code -1 for
						// the whole list.
						data.setShzt(Integer.parseInt(xmlPullParser.nextText()));
						break;
					case "SHSM":
						data.setShsm(xmlPullParser.nextText());
						break;
					case "SHRQ":
						data.setShrq(xmlPullParser.nextText());
						break;
					case "SHR":
						data.setShr(xmlPullParser.nextText());
						break;
					case "R0005P":
						data.setIscbm(xmlPullParser.nextText());
						break;
					case "R0005Q":
						data.setIsyj(xmlPullParser.nextText());
						break;
					case "R0005R":
						data.setIsshus(xmlPullParser.nextText());
						break;
					}
					break;
				// 完成解析某个结点
				case XmlPullParser.END_TAG:
					// Unlike the braced parsers, this END_TAG case ends with its own break.
					if ("SJ".equals(nodeName)) {
						if (data != null)
							list.add(data);
						data = null;
					}
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
			result.setData(list);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result.setCode(-1);
			result.setMsg(e.toString());
		}
		return result;
	}

	// 解析 ZYJS_WTZP_DJL 请求的返回结果
	private ApiResponse<String> parseQyZpDjlXMLWithPull(String xmlData) {
		// Keeps only FHM, FHSM and the last R0007 value; no records are built.
		ApiResponse<String> result = new ApiResponse<>();

		try {
			// 去除不必要部分
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			if (i > s) {
				xmlData = xmlData.substring(s, i);
			} else {
				result.setMsg("网络异常");
				result.setCode(-1);
				return result;
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				// 开始解析某个结点
				case XmlPullParser.START_TAG:
					switch (nodeName) {
					case "FHM":
						String s1 = xmlPullParser.nextText();
						if (!s1.isEmpty())
							result.setCode(Integer.parseInt(s1));
						break;
					case "FHSM":
						result.setMsg(xmlPullParser.nextText());
						break;
					case "R0007":
						result.setData(xmlPullParser.nextText());
						break;
					}
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception only the message is replaced; the code stays as FHM left it, or at
			// the ApiResponse default if none was read.
			result.setMsg(e.toString());
		}
		return result;
	}


	// 解析申报返回的结果
	private ApiResponse<String> parseShebaoResultXMLWithPull(String xmlData) {
		// Shared by all three push methods: takes FHM, FHSM, and an id from NM or BBC017, the
		// later tag overwriting the earlier.
		ApiResponse<String> result = new ApiResponse<>();

		try {
			// 去除不必要部分
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			if (i > s) {
				xmlData = xmlData.substring(s, i);
			} else {
				result.setMsg("网络异常");
				result.setCode(-1);
				return result;
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				// 开始解析某个结点
				case XmlPullParser.START_TAG:
					switch (nodeName) {
					case "FHM":
						String s1 = xmlPullParser.nextText();
						if (!s1.isEmpty())
							result.setCode(Integer.parseInt(s1));
						break;
					case "FHSM":
						result.setMsg(xmlPullParser.nextText());
						break;
					case "NM":
						result.setData(xmlPullParser.nextText());
						break;
					case "BBC017":
						result.setData(xmlPullParser.nextText());
						break;
					}
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result.setMsg(e.toString());
		}
		return result;
	}

	// 解析稳岗用工申报机构
	private ApiResponse<List<GxJigouBean>> parseGxJigouXMLWithPull(String xmlData) {
		// Reads organizations for getGxJigou: BSC001 opens a bean with its code, AAB300 fills the
		// name, and each closing SJ adds it.
		ApiResponse<List<GxJigouBean>> result = new ApiResponse<>();

		try {
			// 去除不必要部分
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			if (i > s) {
				xmlData = xmlData.substring(s, i);
			} else {
				result.setMsg("网络异常");
				result.setCode(-1);
				return result;
			}
			List<GxJigouBean> list = new ArrayList<GxJigouBean>();
			GxJigouBean data = null;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				// 开始解析某个结点
				case XmlPullParser.START_TAG: {
					switch (nodeName) {
						case "FHM":
							String s1 = xmlPullParser.nextText();
							if (!s1.isEmpty())
								result.setCode(Integer.parseInt(s1));
							break;
						case "FHSM":
							result.setMsg(xmlPullParser.nextText());
							break;
						case "BSC001"://服务机构碼
							data = new GxJigouBean();
							data.setCode(xmlPullParser.nextText());
							break;
						case "AAB300"://服务机构名稱
							data.setName(xmlPullParser.nextText());
							break;
					}
					break;
				}
				// 完成解析某个结点
				case XmlPullParser.END_TAG: {
					if ("SJ".equals(nodeName)) {
						if (data != null )
							list.add(data);
						data = null;
					}
				}
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
			result.setData(list);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Only the message is set here, so getGxJigou sees the code FHM had set, not -1.
			result.setMsg(e.toString());
		}
		return result;
	}

	// 解析服务机构
	private ApiResponse<List<JigouBean>> parseJigouXMLWithPull(String xmlData) {
		// Same as parseGxJigouXMLWithPull but producing JigouBean; an AAB300 before any BSC001 in
		// a record throws and leaves only the exception message set.
		ApiResponse<List<JigouBean>> result = new ApiResponse<>();

		try {
			// 去除不必要部分
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			if (i > s) {
				xmlData = xmlData.substring(s, i);
			} else {
				result.setMsg("网络异常");
				result.setCode(-1);
				return result;
			}
			List<JigouBean> list = new ArrayList<JigouBean>();
			JigouBean data = null;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {
				// 开始解析某个结点
				case XmlPullParser.START_TAG: {
					switch (nodeName) {
					case "FHM":
						String s1 = xmlPullParser.nextText();
						if (!s1.isEmpty())
							result.setCode(Integer.parseInt(s1));
						break;
					case "FHSM":
						result.setMsg(xmlPullParser.nextText());
						break;
					case "BSC001"://服务机构碼
						data = new JigouBean();
						data.setCode(xmlPullParser.nextText());
						break;
					case "AAB300"://服务机构名稱
						data.setName(xmlPullParser.nextText());
						break;
					}
					break;
				}
				// 完成解析某个结点
				case XmlPullParser.END_TAG: {
					if ("SJ".equals(nodeName)) {
						if (data != null )
							list.add(data);
						data = null;
					}
				}
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
			result.setData(list);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result.setMsg(e.toString());
		}
		return result;
	}

	// 解析登记类型
	private List<CylxBean> parseCylxWithXml(String xmlData) {
		// Same AAA102/AAA103 reading as parseAreaDataWithXml, producing CylxBean; null on any
		// exception.
		try {
			// 去除不必要部分
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			xmlData = xmlData.substring(s, i);
			List<CylxBean> areaList = new ArrayList<CylxBean>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			String code = "";
			String name = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {

				// 开始解析某个结点
				case XmlPullParser.START_TAG:
					if ("AAA102".equals(nodeName)) {
						code = xmlPullParser.nextText();
					} else if ("AAA103".equals(nodeName)) {
						name = xmlPullParser.nextText();
					}
					break;
				// 完成解析某个结点
				case XmlPullParser.END_TAG:
					if ("SJ".equals(nodeName)) {
						CylxBean area = new CylxBean();
						area.setCode(code);
						area.setName(name);
						areaList.add(area);
					}
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}

			return areaList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析人员类别
	private List<RylbBean> parseRylbWithXml(String xmlData) {
		// Same as parseCylxWithXml, producing RylbBean.
		try {
			// 去除不必要部分
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			xmlData = xmlData.substring(s, i);
			List<RylbBean> areaList = new ArrayList<RylbBean>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			String code = "";
			String name = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {

				// 开始解析某个结点
				case XmlPullParser.START_TAG:
					if ("AAA102".equals(nodeName)) {
						code = xmlPullParser.nextText();
					} else if ("AAA103".equals(nodeName)) {
						name = xmlPullParser.nextText();
					}
					break;
				// 完成解析某个结点
				case XmlPullParser.END_TAG:
					if ("SJ".equals(nodeName)) {
						RylbBean area = new RylbBean();
						area.setCode(code);
						area.setName(name);
						areaList.add(area);
					}
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}

			return areaList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析稳岗人员类别
	private List<GxRylbBean> parseGxRylbWithXml(String xmlData) {
		// Same as parseCylxWithXml, producing GxRylbBean for getGxRylb.
		try {
			// 去除不必要部分
			int s = xmlData.indexOf("<TZM>");
			int i = xmlData.lastIndexOf(";");
			xmlData = xmlData.substring(s, i);
			List<GxRylbBean> areaList = new ArrayList<GxRylbBean>();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xmlData));
			int eventType = xmlPullParser.getEventType();
			String code = "";
			String name = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();
				switch (eventType) {

					// 开始解析某个结点
					case XmlPullParser.START_TAG:
						if ("AAA102".equals(nodeName)) {
							code = xmlPullParser.nextText();
						} else if ("AAA103".equals(nodeName)) {
							name = xmlPullParser.nextText();
						}
						break;
					// 完成解析某个结点
					case XmlPullParser.END_TAG:
						if ("SJ".equals(nodeName)) {
							GxRylbBean area = new GxRylbBean();
							area.setCode(code);
							area.setName(name);
							areaList.add(area);
						}
						break;
					default:
						break;
				}
				eventType = xmlPullParser.next();
			}

			return areaList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns cached organizations whose parentcode column equals code; a DbException returns the
	 * empty list created above.
	 */
	private List<JigouBean> findJigouDataFromDb(String code) {
		List<JigouBean> list = new ArrayList<JigouBean>();
		try {
			list = db.findAll(Selector.from(JigouBean.class).where("parentcode", "=", code));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same query against the GxJigouBean table.
	 */
	private List<GxJigouBean> findGxJigouDataFromDb(String code) {
		List<GxJigouBean> list = new ArrayList<GxJigouBean>();
		try {
			list = db.findAll(Selector.from(GxJigouBean.class).where("parentcode", "=", code));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * Read by getAreaData; an empty table or a DbException yields an empty list, which triggers
	 * the network request.
	 */
	private List<AreaBean> findAreaDataFromDb() {
		List<AreaBean> list = new ArrayList<AreaBean>();
		try {
			list = db.findAll(Selector.from(AreaBean.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 查找已存在的登记类型
	private List<CylxBean> findCylxFromDb() {
		// All cached CylxBean rows, or the empty list when the query throws.
		List<CylxBean> list = new ArrayList<CylxBean>();
		try {
			list = db.findAll(Selector.from(CylxBean.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 查找已存在的人员类别
	private List<RylbBean> findRylbFromDb() {
		// All cached RylbBean rows, or the empty list when the query throws.
		List<RylbBean> list = new ArrayList<RylbBean>();
		try {
			list = db.findAll(Selector.from(RylbBean.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 查找已存在的稳岗人员类别
	private List<GxRylbBean> findGxRylbFromDb() {
		// All cached GxRylbBean rows, or the empty list when the query throws.
		List<GxRylbBean> list = new ArrayList<>();
		try {
			list = db.findAll(Selector.from(GxRylbBean.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 查找已存在的岗位数据
	private List<GongZhongBean> findDataFromDb(String parent) {
		// Positions stored under one parent code by saveChildDataToDb.
		List<GongZhongBean> list = new ArrayList<GongZhongBean>();
		try {
			list = db.findAll(Selector.from(GongZhongBean.class).where("parentcode", "=", parent));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Stamps each bean with the parent before saving, so the parentcode column matches what
	 * findDataFromDb queries; beans are saved one by one, so one failing save does not stop the
	 * rest.
	 */
	private void saveChildDataToDb(String parent, List<GongZhongBean> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setParentcode(parent);
				try {
					db.save(list.get(i));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Saves first-level positions one by one without touching parentcode.
	 */
	private void saveDataToDb(List<GongZhongBean> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				try {
					db.save(list.get(i));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Saves the whole area list in one saveAll call; null and empty lists are skipped.
	 */
	private void saveAreaDataToDb(List<AreaBean> list) {
		if (list != null && list.size() > 0) {
			try {
				db.saveAll(list);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	// 保存登记类型
	private void saveCylxToDb(List<CylxBean> list) {
		// Same single saveAll for CylxBean lists.
		if (list != null && list.size() > 0) {
			try {
				db.saveAll(list);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	// 保存人员类别
	private void saveRylbToDb(List<RylbBean> list) {
		// Same single saveAll for RylbBean lists.
		if (list != null && list.size() > 0) {
			try {
				db.saveAll(list);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	// 保存稳岗人员类别
	private void saveGxRylbToDb(List<GxRylbBean> list) {
		// Same single saveAll for GxRylbBean lists.
		if (list != null && list.size() > 0) {
			try {
				db.saveAll(list);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stamps each organization with parent unless parent is null, then saves them one at a time;
	 * getJigou passes "" for the top level, so those rows carry an empty parent code.
	 */
	private void saveJigouDataToDb(String parent, List<JigouBean> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (parent != null) {
					list.get(i).setParentCode(parent);
				}
				try {
					db.save(list.get(i));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same as saveJigouDataToDb for GxJigouBean rows.
	 */
	private void saveGxJigouDataToDb(String parent, List<GxJigouBean> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (parent != null) {
					list.get(i).setParentCode(parent);
				}
				try {
					db.save(list.get(i));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
