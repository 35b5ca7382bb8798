/*
 * Stand-in server: the endpoints of the life-services jobs, computed from the records of the data files: the life
 * grid and its visit log; the employment service's SOAP endpoint (job categories and vacancies, dictionaries,
 * service agencies, social-insurance and graduate subsidy applications and their photo materials) and the app
 * server's side of it (the persons a user applied for, the job-stabilisation check); the sport venue gateway (auth,
 * dictionary, venues, schedules, orders, pay and cancel, repairs) and the app server's venue collections, orders and
 * repairs; the river-chief portal (home, water-quality levels, news, rivers, quality, inspections, complaints,
 * phone binding, picture upload and its pages); the anti-corruption Q&A (config, practice and exam subjects,
 * results, study-card login); newspaper subscription (papers, orders, subscriber, Alipay order, payment confirm);
 * the e-paper (papers, pages, articles); a leader's résumé.
 *
 * Records: lifeTypes, lifeLogs; jobCategories, jobs, jobClicks, socialDicts, agencies, subsidyApplications,
 * gxApplications, subsidyMaterials, subsidyPersons, wgConfig, wgCompanies; sportDict, sportAgents, sportTokens,
 * venues, sportGatewayOrders, sportOrders, sportCollections, sportGatewayRepairs, sportRepairOrders; riverCounties,
 * szLevels, rivers, riverNews, riverQuality, riverChecks, riverComplaints, riverPics, riverSmsCodes, riverPhones;
 * answerConfigs, answerSubjects, answerResults, answerTestLogs, cadreCards (the study cards, shared with the learning
 * part); newspapers, paperOrders, paperBookUsers, paperPayments, readPapers, paperPages, paperArticles;
 * leaderResumes (beside the news part's leaders). Times are China time.
 * The SOAP service answers its <TZM> reply as the text of <return>: FHM 0 for a query that found rows, a positive
 * FHM for an accepted submission, a negative one (below -1) for an error with FHSM the reason.
 * Writes that carry the user's token check it (ret 300 when it does not match).
 */
package stubserver;

import static stubserver.Routes.CHINA;
import static stubserver.Routes.arr;
import static stubserver.Routes.dbl;
import static stubserver.Routes.esc;
import static stubserver.Routes.md5;
import static stubserver.Routes.money;
import static stubserver.Routes.num;
import static stubserver.Routes.pick;
import static stubserver.Routes.stamp;
import static stubserver.Routes.str;

import com.google.gson.*;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class LifeRoutes {
    private static final String[] JOB_TAGS = {"R0007", "xxbh", "ACA111X0", "zpgw", "ACB216", "gwms", "ACB217X0", "zydq",
            "AAB020X0", "jjlx", "CCB008X0", "gzbc", "AAC048X0", "ygxs", "AAB022X0", "hyfl", "BAC299X0", "rylb",
            "ACB21F", "zprs", "ACB21D", "zprsm", "ACB21E", "zprsw", "AAC011X0", "yqxl", "AAC034", "sg", "AAC036", "slz",
            "CAC001", "sly", "ACB222", "nlxx", "ACB221", "nlsx", "ACB21I", "dyms", "AAE017X0", "fbjg", "CCB010", "xxqk",
            "ACB228X0", "ssqk", "ACB21K", "bz", "AAE036", "cjsj", "AAE031", "jzrq", "AAE136", "gxsj", "AAE004", "lxr",
            "AAE005", "lxdh", "ACB20C", "msdd", "ACB205", "fjjt", "ACB218", "tjrs", "ACB21A", "yrqrsn", "ACB21B",
            "yrqrsv", "AAB004", "dwmc", "ACB204", "gzdq", "ACB204X0", "gzdqcode"};
    private static final String[] CY_TAGS = {"BBC017", "nm", "AAE004", "dwqc", "AAB003", "jgdm", "R00046", "cylx",
            "AAE006", "jyzs", "R00048", "clsj", "AAC002", "sfz", "AAC003", "xm", "R0004B", "rylb", "R0004H", "sbyq",
            "R0004J", "sbyz", "R0004D", "lxfs", "SHZT", "shzt", "SHSM", "shsm", "SHRQ", "shrq", "SHR", "shr",
            "R0005P", "iscbm", "R0005Q", "isyj", "R0005R", "isshus"};
    private static final String[] GX_TAGS = {"BBC017", "nm", "AAE017", "sbarea", "AAE004", "dwqc", "AAB003", "jgdm",
            "AAB007", "yyzz", "AAC002", "sfz", "AAC003", "xm", "BBC018", "byxx", "BBC023", "xl", "BBC019", "byrq",
            "BBC022", "rylb", "R0005R", "isshus", "SHZT", "shzt", "SHSM", "shsm", "SHRQ", "shrq", "SHR", "shr"};
    private static final String[] WATER_PARAMS = {"gmsy", "ad", "zl", "zhwr", "ph", "tmd"};

    private final Routes routes;
    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private int serial;

    LifeRoutes(Routes routes) {
        this.routes = routes;
        store = routes.store;
        // life grid
        routes.byName.put("get_lift_type", this::lifeTypes);
        routes.byName.put("saveLifeLog", this::lifeLog);
        // employment service (SOAP) and its app-server side
        routes.byName.put("WssJy", this::soap);
        routes.byName.put("getSubsidys", req -> persons(req, "cy"));
        routes.byName.put("getSubsidyEmployment", req -> persons(req, "gx"));
        routes.byName.put("saveSubsidy", req -> savePerson(req, "cy"));
        routes.byName.put("saveSubsidyEmployment", req -> savePerson(req, "gx"));
        routes.byName.put("get_wg_config", this::wgConfig);
        routes.byName.put("get_wg_result", this::wgResult);
        // sport venue gateway
        routes.byName.put("Auth", this::sportAuth);
        routes.byName.put("Dict", this::sportDict);
        routes.byName.put("GetVenueLst", this::venueList);
        routes.byName.put("GetVenueInfo", this::venueInfo);
        routes.byName.put("GetVenueSchedule", this::venueSchedule);
        routes.byName.put("CreateOrder", this::createOrder);
        routes.byName.put("PayOrder", this::payOrder);
        routes.byName.put("UnPayOrder", this::unPayOrder);
        routes.byName.put("GetRepairVenue", this::repairVenues);
        routes.byName.put("GetRepairVenueInfo", this::repairVenueInfo);
        routes.byName.put("CreateRepairOrder", this::createRepair);
        // the app server's venue collections, orders and repairs
        routes.byName.put("generate_sport_collection", this::addCollection);
        routes.byName.put("cancel_sport_collection", this::cancelCollection);
        routes.byName.put("is_sport_collection", this::isCollection);
        routes.byName.put("get_my_sport_collection", this::myCollections);
        routes.byName.put("generate_sport_order", this::saveSportOrder);
        routes.byName.put("get_my_sport_order", this::mySportOrders);
        routes.byName.put("pay_sport_order", this::paySportOrder);
        routes.byName.put("refund_sport_order", this::refundSportOrder);
        routes.byName.put("generate_sport_repair_order", this::saveRepairOrder);
        routes.byName.put("get_my_sport_repair_order", this::myRepairOrders);
        // river-chief portal
        routes.byName.put("getRiverHomeInfo!publical", this::riverHome);
        routes.byName.put("getSzLevelInfo!publical", this::szLevels);
        routes.byName.put("getNewsList!publical", this::riverNews);
        routes.byName.put("getComplainList!publical", this::complaintList);
        routes.byName.put("getRiverComplainByRiverID!publical", this::riverComplaints);
        routes.byName.put("getComplainInfoByID!publical", this::complaintInfo);
        routes.byName.put("getRiverOfGZ!publical", this::riversOfGz);
        routes.byName.put("getRiverList!publical", this::riverQuery);
        routes.byName.put("getWaterQualityByID!publical", this::qualityById);
        routes.byName.put("getWaterQualityByType!publical", this::qualityByType);
        routes.byName.put("getRiverCheckList!publical", this::riverChecks);
        routes.byName.put("PhoneVerify!publical", this::riverSmsCode);
        routes.byName.put("VerifyPhoneCode!publical", this::riverVerifyPhone);
        routes.byName.put("addComplain!publical", this::addComplaint);
        routes.byName.put("picUploadServlet", this::riverPicUpload);
        share("news.html", p -> p.contains("/shjTest/pad/"), this::riverNewsPage);
        share("szsm.html", p -> p.contains("/shjTest/pad/"), this::szsmPage);
        share("index_public.html", p -> p.contains("/shjTest/pad/"), this::riverMapPage);
        // anti-corruption Q&A
        routes.byName.put("get_answer_config", this::answerConfig);
        routes.byName.put("get_answer_training_subject", this::trainingSubjects);
        routes.byName.put("get_answer_test_subject_ex", this::testSubjects);
        routes.byName.put("save_answer_result", this::saveAnswerResult);
        routes.byName.put("get_answer_casehtml", this::caseHtml);
        routes.byName.put("get_answer_resulthtml", this::resultHtml);
        routes.byName.put("check.jsp", this::studyCardLogin);
        routes.byName.put("save_test_log", this::testLog);
        // newspaper subscription
        routes.byName.put("get_newspapers_list", this::newspapers);
        routes.byName.put("get_orders", this::paperOrders);
        routes.byName.put("del_orders", this::deletePaperOrder);
        routes.byName.put("get_book_user", this::bookUser);
        routes.byName.put("save_book_user", this::saveBookUser);
        routes.byName.put("generate_child_orders", this::generatePaperOrder);
        routes.byName.put("generate_orders_ali", this::paperAlipayOrder);
        routes.byName.put("book_paper", this::bookPaper);
        // e-paper
        routes.byName.put("read_newspapers_list_v3", this::readPapers);
        routes.byName.put("readpaper_pages", this::paperPages);
        routes.byName.put("get_paper_detail_html", this::paperArticle);
        // leader résumé
        routes.byName.put("get_political_detail", this::politicalDetail);
    }

    /** Registers a handler for paths that the test accepts, handing the others to whoever had the name before. */
    private void share(String name, Predicate<String> mine, Function<Request, Object> handler) {
        routes.share(name, mine, handler);
    }

    // ---- life grid

    /** The life grid: its groups in order, each with its services (a category names a screen of the app). */
    private Object lifeTypes(Request req) {
        List<JsonObject> groups = store.where("lifeTypes", o -> true);
        if (groups.isEmpty()) return Routes.envelope(101, "当前生活栏目无数据", null);
        groups.sort(Comparator.comparingInt(o -> num(o, "orderno")));
        JsonArray data = new JsonArray();
        for (JsonObject g : groups) {
            JsonObject o = pick(g, "id", "name");
            o.add("child", arr(g, "child").deepCopy());
            data.add(o);
        }
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("total", data.size());
        return out;
    }

    /** A tap on a life service: kept in lifeLogs (service, url, user, device, time). */
    private Object lifeLog(Request req) {
        String lifeId = req.param("lifeId", "");
        if (lifeId.isEmpty()) return Routes.envelope(200, "缺少栏目编号", null);
        JsonObject log = new JsonObject();
        log.addProperty("lifeId", lifeId);
        log.addProperty("url", req.param("url", ""));
        log.addProperty("userId", req.param("userId", ""));
        log.addProperty("deviceId", req.param("deviceId", ""));
        log.addProperty("time", stamp("yyyy-MM-dd HH:mm:ss"));
        store.add("lifeLogs", null, log);
        return Routes.envelope(0, "记录成功", null);
    }

    // ---- employment service: SOAP

    /** The service's one method: the <cs> text is a <TZM> request; FWM names the service asked for. */
    private Object soap(Request req) {
        String tzm;
        Element request;
        try {
            Document envelope = parseXml(req.text());
            NodeList cs = envelope.getElementsByTagNameNS("*", "cs");
            if (cs.getLength() == 0) cs = envelope.getElementsByTagName("cs");
            if (cs.getLength() == 0) return soapFault("缺少参数 cs");
            request = parseXml(cs.item(0).getTextContent()).getDocumentElement();
        } catch (Exception e) {
            return soapFault("请求格式错误: " + e.getMessage());
        }
        String service = text(request, "FWM");
        Element body = child(request, "TZB");
        synchronized (store) {
            switch (service) {
                case "DM_CX": tzm = dictionary(service, text(body, "DML")); break;
                case "DM_JG_CX": tzm = agencies(service, text(body, "LX"), text(body, "HM")); break;
                case "DM_GW_CX": tzm = jobCategories(service, text(body, "HM")); break;
                case "ZYJS_WTZP_CX": tzm = jobList(service, text(body, "LX"), text(body, "HM"), text(body, "FY")); break;
                case "ZYJS_WTZP_DJL": tzm = jobClick(service, text(child(body, "SJ"), "R0007")); break;
                case "CY_SBBT_CX": tzm = applications(service, "subsidyApplications", CY_TAGS, text(body, "HM")); break;
                case "GX_JYBT_CX": tzm = applications(service, "gxApplications", GX_TAGS, text(body, "HM")); break;
                case "CY_SBBT_SB": tzm = submit(service, "subsidyApplications", CY_TAGS, child(body, "SJ"), "SB"); break;
                case "GX_JYBT_SB": tzm = submit(service, "gxApplications", GX_TAGS, child(body, "SJ"), "GX"); break;
                case "GX_JYBT_RYLB0": tzm = dictionary(service, "GX_RYLB"); break;
                case "GX_JYBT_WXTS_CX": tzm = gxTips(service, text(body, "HM")); break;
                case "PUB_CL_SB": tzm = saveMaterial(service, body); break;
                case "PUB_CL_CX": tzm = material(service, text(body, "HM")); break;
                default: tzm = reply(service, -9, "未知的服务编码 " + service, "");
            }
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns2:tzc_sys_apiResponse xmlns:ns2=\"http://server.ws.example/\"><return>" + esc(tzm)
                + "</return></ns2:tzc_sys_apiResponse></soap:Body></soap:Envelope>";
        return Response.text(200, "text/xml; charset=utf-8", xml);
    }

    private static Response soapFault(String reason) {
        return Response.text(500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Client</faultcode><faultstring>" + esc(reason) + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>");
    }

    /** One <TZM> reply: head (service, code, reason) and the rows of the body. */
    private static String reply(String service, int code, String reason, String rows) {
        return "<TZM><TZH><FWM>" + service + "</FWM><FHM>" + code + "</FHM><FHSM>" + esc(reason) + "</FHSM></TZH>"
                + "<TZB>" + rows + "</TZB></TZM>";
    }

    /** A row (<SJ>) of the record's fields under their tags: tags[i] is the tag of field tags[i + 1]. */
    private static String row(JsonObject record, String[] tags) {
        StringBuilder sb = new StringBuilder("<SJ>");
        for (int i = 0; i < tags.length; i += 2) {
            sb.append('<').append(tags[i]).append('>').append(esc(str(record, tags[i + 1])))
                    .append("</").append(tags[i]).append('>');
        }
        return sb.append("</SJ>").toString();
    }

    private static String codeRow(String code, String name, String... more) {
        StringBuilder sb = new StringBuilder("<SJ><AAA102>").append(esc(code)).append("</AAA102><AAA103>")
                .append(esc(name)).append("</AAA103>");
        for (int i = 0; i + 1 < more.length; i += 2) {
            sb.append('<').append(more[i]).append('>').append(esc(more[i + 1])).append("</").append(more[i]).append('>');
        }
        return sb.append("</SJ>").toString();
    }

    /** A code list (DML): its codes and names. */
    private String dictionary(String service, String dml) {
        StringBuilder rows = new StringBuilder();
        for (JsonObject d : store.where("socialDicts", o -> dml.equals(str(o, "dml")))) {
            rows.append(codeRow(str(d, "code"), str(d, "name")));
        }
        return rows.length() == 0 ? reply(service, -2, "代码类别 " + dml + " 不存在", "") : reply(service, 0, "成功", rows.toString());
    }

    /**
     * Service agencies of a kind (LX): HM "※2" or empty for the top level, "code※3※1" (or just the code) for the
     * agencies under that one; -2 when there are none.
     */
    private String agencies(String service, String kind, String hm) {
        String parent = hm.startsWith("※") ? "" : hm.split("※")[0];
        StringBuilder rows = new StringBuilder();
        for (JsonObject a : store.where("agencies", o -> kind.equals(str(o, "lx")) && parent.equals(str(o, "parent")))) {
            rows.append("<SJ><BSC001>").append(esc(str(a, "code"))).append("</BSC001><AAB300>")
                    .append(esc(str(a, "name"))).append("</AAB300></SJ>");
        }
        return rows.length() == 0 ? reply(service, -2, "无下级机构", "") : reply(service, 0, "成功", rows.toString());
    }

    /** Job categories: the top ones (HM empty) or those under a code, each with its number of sub-categories. */
    private String jobCategories(String service, String parent) {
        StringBuilder rows = new StringBuilder();
        for (JsonObject c : store.where("jobCategories", o -> parent.equals(str(o, "parent")))) {
            String code = str(c, "code");
            int children = store.where("jobCategories", o -> code.equals(str(o, "parent"))).size();
            rows.append(codeRow(code, str(c, "name"), "XJS", String.valueOf(children)));
        }
        return rows.length() == 0 ? reply(service, -2, "无下级岗位", "") : reply(service, 0, "成功", rows.toString());
    }

    /**
     * Vacancies, newest first, one page (FY "page※size"). LX GW2: HM is a category code (and its sub-categories);
     * GR3: HM is "sex※keyword※education※area" (sex 1 man, 2 woman; education a level code, a lower code is a
     * higher level; area A1 any); GR/GW/ZZ: HM a keyword; DQ: HM an area code.
     */
    private String jobList(String service, String kind, String hm, String fy) {
        String[] page = fy.split("※");
        int pageNo = page.length > 0 ? toInt(page[0], 1) : 1;
        int pageSize = page.length > 1 ? toInt(page[1], 20) : 20;
        Predicate<JsonObject> test;
        switch (kind) {
            case "GW2":
                test = j -> str(j, "category").startsWith(hm);
                break;
            case "GR3": {
                String[] q = (hm + "※※※※").split("※", -1);
                String sex = q[0], keyword = q[1], level = q[2], area = q[3];
                test = j -> ("1".equals(sex) ? num(j, "zprs") + num(j, "zprsm") > 0
                        : !"2".equals(sex) || num(j, "zprs") + num(j, "zprsw") > 0)
                        && (keyword.isEmpty() || matches(j, keyword))
                        && (level.isEmpty() || str(j, "xlLevel").isEmpty() || str(j, "xlLevel").compareTo(level) >= 0)
                        && (area.isEmpty() || "A1".equals(area) || area.equals(str(j, "areaCode")));
                break;
            }
            case "DQ":
                test = j -> hm.isEmpty() || hm.equals(str(j, "areaCode"));
                break;
            default:
                test = j -> hm.isEmpty() || matches(j, hm);
        }
        List<JsonObject> jobs = store.where("jobs", test);
        jobs.sort((a, b) -> str(b, "cjsj").compareTo(str(a, "cjsj")));
        StringBuilder rows = new StringBuilder();
        for (JsonObject j : Store.page(jobs, pageNo, pageSize)) rows.append(row(j, JOB_TAGS));
        return reply(service, 0, "共" + jobs.size() + "条", rows.toString());
    }

    private static boolean matches(JsonObject job, String keyword) {
        return str(job, "zpgw").contains(keyword) || str(job, "gwms").contains(keyword) || str(job, "dwmc").contains(keyword);
    }

    /** A vacancy was opened: its click count goes up. */
    private String jobClick(String service, String id) {
        JsonObject job = null;
        for (JsonObject j : store.where("jobs", o -> id.equals(str(o, "xxbh")))) job = j;
        if (job == null) return reply(service, -2, "岗位信息不存在", "");
        JsonObject click = new JsonObject();
        click.addProperty("xxbh", id);
        click.addProperty("time", stamp("yyyy-MM-dd HH:mm:ss"));
        store.add("jobClicks", null, click);
        job.addProperty("clicks", num(job, "clicks") + 1);
        return reply(service, 1, "成功", "<R0007>" + esc(id) + "</R0007>");
    }

    /** A person's applications (HM "identity card※name"). */
    private String applications(String service, String collection, String[] tags, String hm) {
        String[] who = (hm + "※").split("※", -1);
        String ic = who[0], name = who[1];
        List<JsonObject> found = store.where(collection, o -> ic.equals(str(o, "sfz")) && name.equals(str(o, "xm")));
        if (found.isEmpty()) return reply(service, -2, "未查询到申报记录", "");
        StringBuilder rows = new StringBuilder();
        for (JsonObject a : found) rows.append(row(a, tags));
        return reply(service, 0, "成功", rows.toString());
    }

    /**
     * An application submitted (BBC017 empty for a new one, else the one to update): identity card of 18 characters,
     * name and person type needed, and the applicant's pledge (R0005R 1). A new one waits for pre-review (state 1).
     */
    private String submit(String service, String collection, String[] tags, Element sj, String prefix) {
        if (sj == null) return reply(service, -3, "缺少申报数据", "");
        JsonObject data = new JsonObject();
        for (int i = 0; i < tags.length; i += 2) {
            if (!tags[i].startsWith("SH")) data.addProperty(tags[i + 1], text(sj, tags[i]).trim());
        }
        if (str(data, "sfz").length() != 18) return reply(service, -3, "身份证号码应为18位", "");
        if (str(data, "xm").isEmpty()) return reply(service, -3, "姓名不能为空", "");
        if (str(data, "rylb").isEmpty()) return reply(service, -3, "请选择人员类别", "");
        if (!"1".equals(str(data, "isshus"))) return reply(service, -3, "请先承诺所填信息真实无误", "");
        String nm = str(data, "nm");
        JsonObject record = null;
        if (!nm.isEmpty()) {
            for (JsonObject a : store.where(collection, o -> nm.equals(str(o, "nm")))) record = a;
            if (record == null) return reply(service, -2, "申报记录不存在", "");
        } else {
            record = new JsonObject();
            record.addProperty("nm", prefix + stamp("yyyyMMdd") + String.format(Locale.ROOT, "%04d", ++serial));
            store.add(collection, null, record);
        }
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (!"nm".equals(e.getKey())) record.add(e.getKey(), e.getValue());
        }
        String area = str(record, "jyzs").isEmpty() ? str(record, "sbarea") : str(record, "jyzs");
        JsonObject agency = null;
        for (JsonObject a : store.where("agencies", o -> area.equals(str(o, "code")))) agency = a;
        record.addProperty("shzt", 1);
        record.addProperty("shsm", "已提交，等待预审");
        record.addProperty("shrq", stamp("yyyyMMdd"));
        record.addProperty("shr", agency == null ? "" : str(agency, "name"));
        return reply(service, 1, "申报成功", "<NM>" + esc(str(record, "nm")) + "</NM>");
    }

    /** The reminder shown for a graduate application: the agency it goes to and its state. */
    private String gxTips(String service, String nm) {
        JsonObject a = null;
        for (JsonObject o : store.where("gxApplications", o -> nm.equals(str(o, "nm")))) a = o;
        if (a == null) return reply(service, -2, "申报记录不存在", "");
        String tip = "您的申报已提交至" + (str(a, "shr").isEmpty() ? "经办机构" : str(a, "shr")) + "，请留意审核结果。";
        return reply(service, 0, "成功", "<SJ><BBC017>" + esc(nm) + "</BBC017><R0005S>" + esc(tip) + "</R0005S></SJ>");
    }

    /** A photo of the materials of an application (NMSB): kept, the newest one is the one read back. */
    private String saveMaterial(String service, Element body) {
        String nmsb = text(body, "NMSB");
        String content = text(body, "NR");
        boolean known = !store.where("subsidyApplications", o -> nmsb.equals(str(o, "nm"))).isEmpty()
                || !store.where("gxApplications", o -> nmsb.equals(str(o, "nm"))).isEmpty();
        if (!known) return reply(service, -2, "申报记录不存在", "");
        if (content.isEmpty()) return reply(service, -3, "材料内容为空", "");
        try {
            Base64.getMimeDecoder().decode(content);
        } catch (IllegalArgumentException e) {
            return reply(service, -3, "材料内容不是有效的图片", "");
        }
        JsonObject m = new JsonObject();
        m.addProperty("nmsb", nmsb);
        m.addProperty("lx", text(body, "LX"));
        m.addProperty("wjm", text(body, "WJM"));
        m.addProperty("nr", content);
        m.addProperty("time", stamp("yyyy-MM-dd HH:mm:ss"));
        store.add("subsidyMaterials", "id", m);
        return reply(service, 1, "上传成功", "<NM>" + esc(str(m, "id")) + "</NM>");
    }

    private String material(String service, String nmsb) {
        List<JsonObject> found = store.where("subsidyMaterials", o -> nmsb.equals(str(o, "nmsb")));
        if (found.isEmpty()) return reply(service, -2, "暂无材料", "");
        JsonObject m = found.get(found.size() - 1);
        return reply(service, 0, "成功", "<SJ><WJM>" + esc(str(m, "wjm")) + "</WJM><NR>" + str(m, "nr") + "</NR></SJ>");
    }

    // ---- employment: the app server's side

    /** The persons a user applied for (kind cy: social-insurance subsidy, gx: graduate subsidy), once each. */
    private Object persons(Request req, String kind) {
        String userId = req.param("userId", "");
        if (userId.isEmpty()) return Routes.envelope(300, "请先登录", null);
        JsonArray data = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject p : store.where("subsidyPersons", o -> kind.equals(str(o, "kind")) && userId.equals(str(o, "userId")))) {
            if (seen.add(str(p, "ic"))) data.add(pick(p, "name", "ic"));
        }
        if (data.size() == 0) return Routes.envelope(101, "暂无申报记录", null);
        return Routes.envelope(0, "获取成功", data);
    }

    /** After a submission the app reports the person (and the form's texts) to its own server. */
    private Object savePerson(Request req, String kind) {
        String userId = req.param("userid", "");
        String ic = req.param("ic", "");
        if (userId.isEmpty()) return Routes.envelope(300, "请先登录", null);
        if (ic.isEmpty() || req.param("name", "").isEmpty()) return Routes.envelope(1, "姓名和身份证号不能为空", null);
        JsonObject p = new JsonObject();
        p.addProperty("kind", kind);
        p.addProperty("userId", userId);
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!"userid".equals(e.getKey()) && !"sign".equals(e.getKey())) p.addProperty(e.getKey(), e.getValue());
        }
        p.addProperty("time", stamp("yyyy-MM-dd HH:mm:ss"));
        store.add("subsidyPersons", null, p);
        return Routes.envelope(0, "保存成功", null);
    }

    private Object wgConfig(Request req) {
        JsonElement conf = store.value("wgConfig");
        JsonObject out = new JsonObject();
        out.addProperty("error", conf == null ? 1 : 0);
        out.addProperty("errormsg", conf == null ? "暂无提示" : "");
        if (conf != null) out.add("data", conf.deepCopy());
        return out;
    }

    /**
     * Job-stabilisation subsidy check of a company (name, social-insurance number, licence number): it qualifies
     * with 12 or more months of unemployment insurance, no arrears and a lay-off rate not above 5.5%.
     */
    private Object wgResult(Request req) {
        String name = req.param("dwName", "").trim(), sb = req.param("sbNum", "").trim(), card = req.param("cardNum", "").trim();
        JsonObject out = new JsonObject();
        if (name.isEmpty() || sb.isEmpty() || card.isEmpty()) {
            out.addProperty("error", 101);
            out.addProperty("errormsg", "单位名称、参保登记证号和营业执照号不能为空");
            return out;
        }
        JsonObject c = null;
        for (JsonObject o : store.where("wgCompanies", o -> name.equals(str(o, "dwName")) && sb.equals(str(o, "sbNum"))
                && card.equals(str(o, "cardNum")))) c = o;
        if (c == null) {
            out.addProperty("error", 102);
            out.addProperty("errormsg", "未查询到该单位的参保信息，请核对后重新查询");
            return out;
        }
        int months = num(c, "insuredMonths");
        boolean arrears = c.has("arrears") && c.get("arrears").getAsBoolean();
        double rate = dbl(c, "layoffRate");
        StringBuilder msg = new StringBuilder("<b>").append(esc(name)).append("</b><br/>");
        msg.append("连续缴纳失业保险费：").append(months).append("个月").append(months >= 12 ? "（符合）" : "（不足12个月）").append("<br/>");
        msg.append("欠缴情况：").append(arrears ? "存在欠费（不符合）" : "无欠费（符合）").append("<br/>");
        msg.append("上年度裁员率：").append(rate).append("%").append(rate <= 5.5 ? "（符合）" : "（高于5.5%）");
        JsonObject data = new JsonObject();
        data.addProperty("blMeet", months >= 12 && !arrears && rate <= 5.5);
        data.addProperty("msg", msg.toString());
        out.addProperty("error", 0);
        out.addProperty("errormsg", "");
        out.add("data", data);
        return out;
    }

    // ---- sport venue gateway

    private static JsonObject sportAnswer(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("RetCode", code);
        o.addProperty("RetMsg", msg);
        return o;
    }

    /** The gateway checks the agent and, on calls that need one, the token that Auth gave. */
    private JsonObject sportCheck(Request req, boolean needToken) {
        String agent = req.param("AgentId", "");
        if (store.where("sportAgents", o -> agent.equals(str(o, "AgentId"))).isEmpty()) return sportAnswer("2", "接入方不存在");
        if (needToken) {
            String token = req.param("Token", "");
            if (token.isEmpty() || store.where("sportTokens", o -> token.equals(str(o, "Token"))).isEmpty()) {
                return sportAnswer("3", "令牌无效，请重新进入");
            }
        }
        return null;
    }

    /** Auth: the agent and the MD5 of its password; answers a new token. */
    private Object sportAuth(Request req) {
        String agent = req.param("AgentId", "");
        JsonObject a = null;
        for (JsonObject o : store.where("sportAgents", o -> agent.equals(str(o, "AgentId")))) a = o;
        if (a == null) return sportAnswer("2", "接入方不存在");
        if (!md5(str(a, "Password")).equalsIgnoreCase(req.param("Password", ""))) return sportAnswer("4", "密码错误");
        JsonObject t = new JsonObject();
        t.addProperty("AgentId", agent);
        t.addProperty("Token", hex(16));
        t.addProperty("time", System.currentTimeMillis());
        store.add("sportTokens", null, t);
        JsonObject out = sportAnswer("0", "认证成功");
        out.addProperty("Token", str(t, "Token"));
        return out;
    }

    private Object sportDict(Request req) {
        JsonObject fail = sportCheck(req, false);
        if (fail != null) return fail;
        JsonObject out = sportAnswer("0", "成功");
        out.add("Items", Routes.array(copies(store.where("sportDict", o -> true))));
        return out;
    }

    /**
     * Venues of an area (or one of its streets), a sport and a keyword; RequestType 1 (nearby) sorts them by the
     * distance from the given point. One page; 110 when none.
     */
    private Object venueList(Request req) {
        JsonObject fail = sportCheck(req, true);
        if (fail != null) return fail;
        String area = req.param("AreaId", ""), sport = req.param("SportItemId", ""), key = req.param("KeyWord", "").trim();
        double lon = toDouble(req.param("Longitude", "0")), lat = toDouble(req.param("Latitude", "0"));
        boolean nearby = req.intParam("RequestType", 0) == 1 && (lon != 0 || lat != 0);
        List<JsonObject> venues = store.where("venues", v -> (area.isEmpty() || area.equals(str(v, "areaId"))
                || area.equals(str(v, "subAreaId")))
                && (sport.isEmpty() || contains(arr(v, "sports"), sport))
                && (key.isEmpty() || str(v, "Name").contains(key) || str(v, "Address").contains(key)));
        if (nearby) venues.sort(Comparator.comparingDouble(v -> km(lat, lon, dbl(v, "Latitude"), dbl(v, "Longitude"))));
        int pageSize = Math.max(1, req.intParam("PageSize", 20));
        List<JsonObject> page = Store.page(venues, Math.max(1, req.intParam("PageIndex", 1)), pageSize);
        JsonArray items = new JsonArray();
        for (JsonObject v : page) {
            JsonObject o = pick(v, "VenueId", "Name", "ImgUrl", "Score", "Address", "Items");
            o.addProperty("Distance", lon == 0 && lat == 0 ? ""
                    : String.format(Locale.ROOT, "%.1fkm", km(lat, lon, dbl(v, "Latitude"), dbl(v, "Longitude"))));
            items.add(o);
        }
        JsonObject out = venues.isEmpty() ? sportAnswer("110", "暂无符合条件的场馆") : sportAnswer("0", "成功");
        out.addProperty("TotalNumber", venues.size());
        out.add("Items", items);
        return out;
    }

    private Object venueInfo(Request req) {
        JsonObject fail = sportCheck(req, true);
        if (fail != null) return fail;
        JsonObject v = venue(req.param("VenueId", ""));
        if (v == null) return sportAnswer("14", "场馆不存在");
        JsonObject out = sportAnswer("0", "成功");
        out.add("Info", pick(v, "VenueId", "Name", "ImgUrl", "ScoreImgUrl", "Score", "Content", "Address", "TelePhone",
                "Status", "Items"));
        return out;
    }

    /**
     * A venue's spaces on a day: each time slot with the places left (its number less the bookings of that day
     * that are paid or unpaid for under ten minutes), and BookNumber the places left on the space.
     */
    private Object venueSchedule(Request req) {
        JsonObject fail = sportCheck(req, true);
        if (fail != null) return fail;
        JsonObject v = venue(req.param("VenueId", ""));
        if (v == null) return sportAnswer("14", "场馆不存在");
        String day = req.param("ScheduleDate", "");
        JsonArray items = new JsonArray();
        for (JsonElement e : arr(v, "Spaces")) {
            JsonObject space = e.getAsJsonObject().deepCopy();
            int left = 0;
            for (JsonElement t : arr(space, "TimeItems")) {
                JsonObject slot = t.getAsJsonObject();
                int n = Math.max(0, num(slot, "Number") - booked(str(v, "VenueId"), str(space, "VenueSpaceId"),
                        str(slot, "WorkTimeId"), day));
                slot.addProperty("Number", String.valueOf(Math.max(0, v.get("Status").getAsInt() == 0 ? n : 0)));
                left += num(slot, "Number");
            }
            space.addProperty("BookNumber", String.valueOf(left));
            items.add(space);
        }
        JsonObject out = sportAnswer("0", "成功");
        out.addProperty("TotalNumber", items.size());
        out.add("Items", items);
        return out;
    }

    private int booked(String venueId, String spaceId, String workTimeId, String day) {
        int n = 0;
        for (JsonObject o : store.where("sportGatewayOrders", o -> venueId.equals(str(o, "VenueId"))
                && spaceId.equals(str(o, "VenueSpaceId")) && workTimeId.equals(str(o, "WorkTimeId")))) {
            JsonObject yp = sportOrder(str(o, "OrderNumber"));
            if (yp == null || !day.equals(bookDay(str(yp, "book_date")))) continue;
            if ("paid".equals(str(o, "Status")) || "unpaid".equals(str(o, "Status"))
                    && System.currentTimeMillis() - millis(str(yp, "create_time")) < 10 * 60 * 1000) n++;
        }
        return n;
    }

    /** A booking of a slot: the venue must be open and the slot exist; answers the new order number (unpaid). */
    private Object createOrder(Request req) {
        JsonObject fail = sportCheck(req, true);
        if (fail != null) return fail;
        JsonObject v = venue(req.param("VenueId", ""));
        if (v == null) return sportAnswer("14", "场馆不存在");
        if (v.get("Status").getAsInt() != 0) return sportAnswer("15", "场馆暂停预订");
        JsonObject slot = slot(v, req.param("VenueSpaceId", ""), req.param("WorkTimeId", ""));
        if (slot == null) return sportAnswer("16", "场次不存在");
        if (req.param("Mobile", "").isEmpty()) return sportAnswer("17", "请填写联系电话");
        JsonObject o = new JsonObject();
        o.addProperty("OrderNumber", "SO" + stamp("yyyyMMddHHmmss") + String.format(Locale.ROOT, "%02d", ++serial % 100));
        for (String f : new String[]{"VenueId", "VenueSpaceId", "WorkTimeId", "Linker", "Mobile"}) o.addProperty(f, req.param(f, ""));
        o.addProperty("Amount", str(slot, "Price"));
        o.addProperty("Status", "unpaid");
        store.add("sportGatewayOrders", null, o);
        JsonObject out = sportAnswer("0", "下单成功");
        JsonArray items = new JsonArray();
        items.add(pick(o, "OrderNumber"));
        out.add("Items", items);
        return out;
    }

    /** Payment of an unpaid order: answers the Alipay order string of its amount (the payment itself is Alipay's). */
    private Object payOrder(Request req) {
        JsonObject fail = sportCheck(req, true);
        if (fail != null) return fail;
        JsonObject o = gatewayOrder(req.param("OrderNumber", ""));
        if (o == null) return sportAnswer("20", "订单不存在");
        if (!"unpaid".equals(str(o, "Status"))) return sportAnswer("21", "订单状态不能支付");
        JsonObject v = venue(str(o, "VenueId"));
        o.addProperty("PayMode", req.param("PayMode", "0"));
        JsonObject out = sportAnswer("0", "成功");
        JsonObject info = new JsonObject();
        info.addProperty("PaySecurityUrl", alipayString(str(o, "OrderNumber"), v == null ? "场地预订" : str(v, "Name") + "场地预订",
                str(o, "Amount")));
        out.add("Info", info);
        return out;
    }

    /** Cancelling a booking: an unpaid one is cancelled, a paid one refunded (before its day). */
    private Object unPayOrder(Request req) {
        JsonObject fail = sportCheck(req, true);
        if (fail != null) return fail;
        JsonObject o = gatewayOrder(req.param("OrderNumber", ""));
        if (o == null) return sportAnswer("20", "订单不存在");
        String status = str(o, "Status");
        if ("unpaid".equals(status)) {
            o.addProperty("Status", "cancelled");
        } else if ("paid".equals(status)) {
            JsonObject yp = sportOrder(str(o, "OrderNumber"));
            String day = yp == null ? "" : bookDay(str(yp, "book_date"));
            if (!day.isEmpty() && day.compareTo(stamp("yyyy-MM-dd")) <= 0) return sportAnswer("22", "已到预订日期，不能退款");
            o.addProperty("Status", "refunded");
        } else {
            return sportAnswer("21", "订单已取消或已退款");
        }
        return sportAnswer("0", "取消成功");
    }

    /** Venues of an area for repair reports: Status 0 (正常) those without an open report, 1 (报修) all, to report on. */
    private Object repairVenues(Request req) {
        JsonObject fail = sportCheck(req, true);
        if (fail != null) return fail;
        String area = req.param("AreaId", "");
        int status = req.intParam("Status", 0);
        List<JsonObject> venues = store.where("venues", v -> (area.isEmpty() || area.equals(str(v, "areaId"))
                || area.equals(str(v, "subAreaId"))) && (status == 1 || !hasRepair(str(v, "VenueId"))));
        int pageSize = Math.max(1, req.intParam("PageSize", 20));
        JsonArray items = new JsonArray();
        for (JsonObject v : Store.page(venues, Math.max(1, req.intParam("PageIndex", 1)), pageSize)) items.add(repairVenue(v));
        JsonObject out = venues.isEmpty() ? sportAnswer("110", "暂无场馆") : sportAnswer("0", "成功");
        out.addProperty("TotalNumber", venues.size());
        out.add("Items", items);
        return out;
    }

    private Object repairVenueInfo(Request req) {
        JsonObject fail = sportCheck(req, false);
        if (fail != null) return fail;
        JsonArray items = new JsonArray();
        for (JsonObject v : store.where("venues", v -> true)) items.add(repairVenue(v));
        JsonObject out = sportAnswer("0", "成功");
        out.add("items", items);
        return out;
    }

    private JsonObject repairVenue(JsonObject v) {
        JsonObject o = pick(v, "VenueId", "Name", "Address");
        String area = str(v, "areaId");
        JsonObject dict = null;
        for (JsonObject d : store.where("sportDict", d -> area.equals(str(d, "Id")))) dict = d;
        o.addProperty("AreaName", dict == null ? "" : str(dict, "Name"));
        o.add("Items", arr(v, "Devices").deepCopy());
        return o;
    }

    private boolean hasRepair(String venueId) {
        return !store.where("sportGatewayRepairs", r -> venueId.equals(str(r, "VenueId")) && !"done".equals(str(r, "Status"))).isEmpty();
    }

    /** A repair report of a venue's devices (DeviceList ids, may be empty): answers its order number. */
    private Object createRepair(Request req) {
        JsonObject fail = sportCheck(req, true);
        if (fail != null) return fail;
        JsonObject v = venue(req.param("VenueId", ""));
        if (v == null) return sportAnswer("14", "场馆不存在");
        JsonArray devices = new JsonArray();
        for (String id : req.param("DeviceList", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            boolean known = false;
            for (JsonElement d : arr(v, "Devices")) known |= id.trim().equals(str(d.getAsJsonObject(), "DeviceId"));
            if (!known) return sportAnswer("18", "器材不存在");
            devices.add(id.trim());
        }
        JsonObject r = new JsonObject();
        r.addProperty("OrderNumber", "RO" + stamp("yyyyMMddHHmmss") + String.format(Locale.ROOT, "%02d", ++serial % 100));
        r.addProperty("VenueId", str(v, "VenueId"));
        r.addProperty("Linker", req.param("Linker", ""));
        r.addProperty("Mobile", req.param("Mobile", ""));
        r.add("DeviceList", devices);
        r.addProperty("Status", "open");
        store.add("sportGatewayRepairs", null, r);
        JsonObject out = sportAnswer("0", "报修成功");
        out.addProperty("OrderNumber", str(r, "OrderNumber"));
        return out;
    }

    // ---- the app server's sport records

    /** params: the venue (venueId, name, address, score, imgurl, ...) a user collects. */
    private Object addCollection(Request req) {
        JsonObject p = jsonParam(req);
        String userId = str(p, "userId"), venueId = str(p, "venueId");
        if (userId.isEmpty()) return Routes.envelope(300, "请先登录", null);
        if (venueId.isEmpty()) return Routes.envelope(1, "缺少场馆编号", null);
        synchronized (store) {
            store.remove("sportCollections", o -> userId.equals(str(o, "userId")) && venueId.equals(str(o, "venueId")));
            p.addProperty("time", stamp("yyyy-MM-dd HH:mm:ss"));
            store.add("sportCollections", null, p);
        }
        return Routes.envelope(0, "收藏成功", null);
    }

    /** venueId: one id or several joined by commas. */
    private Object cancelCollection(Request req) {
        String userId = req.param("userId", "");
        Set<String> ids = new HashSet<>(Arrays.asList(req.param("venueId", "").split(",")));
        if (userId.isEmpty()) return Routes.envelope(300, "请先登录", null);
        boolean removed = store.remove("sportCollections", o -> userId.equals(str(o, "userId")) && ids.contains(str(o, "venueId")));
        return removed ? Routes.envelope(0, "取消成功", null) : Routes.envelope(1, "未收藏该场馆", null);
    }

    /** ret 1 when the user collected the venue, 0 when not. */
    private Object isCollection(Request req) {
        String userId = req.param("userId", ""), venueId = req.param("venueId", "");
        boolean yes = !store.where("sportCollections", o -> userId.equals(str(o, "userId")) && venueId.equals(str(o, "venueId"))).isEmpty();
        return Routes.envelope(yes ? 1 : 0, yes ? "已收藏" : "未收藏", null);
    }

    private Object myCollections(Request req) {
        String userId = req.param("userId", "");
        List<JsonObject> mine = store.where("sportCollections", o -> userId.equals(str(o, "userId")));
        Collections.reverse(mine);
        List<JsonObject> page = Store.page(mine, Math.max(1, req.intParam("pageNo", 1)), Math.max(1, req.intParam("pageSize", 20)));
        if (page.isEmpty()) return Routes.envelope(110, "暂无收藏", new JsonArray());
        JsonArray data = new JsonArray();
        for (JsonObject c : page) {
            JsonObject o = new JsonObject();
            o.addProperty("venue_id", str(c, "venueId"));
            o.addProperty("name", str(c, "name"));
            o.addProperty("address", str(c, "address"));
            o.addProperty("score", str(c, "score"));
            o.addProperty("img_url", str(c, "imgurl"));
            data.add(o);
        }
        return Routes.envelope(0, "获取成功", data);
    }

    /** params: a booking the gateway made (orderNumber), kept as the user's order, unpaid; its date as yyyy.MM.dd. */
    private Object saveSportOrder(Request req) {
        JsonObject p = jsonParam(req);
        String number = str(p, "orderNumber"), userId = str(p, "userId");
        if (userId.isEmpty()) return Routes.envelope(300, "请先登录", null);
        JsonObject gw = gatewayOrder(number);
        if (gw == null) return Routes.envelope(1, "订单不存在", null);
        synchronized (store) {
            if (sportOrder(number) != null) return Routes.envelope(2, "订单已存在", null);
            JsonObject o = new JsonObject();
            o.addProperty("order_number", number);
            o.addProperty("userId", userId);
            o.addProperty("name", str(p, "name"));
            o.addProperty("img", str(p, "img"));
            o.addProperty("spaceName", str(p, "spaceName"));
            o.addProperty("book_date", normalDate(str(p, "bookDate")));
            o.addProperty("book_time", str(p, "bookTime"));
            o.addProperty("create_time", stamp("yyyy-MM-dd HH:mm:ss"));
            o.addProperty("amount", str(p, "amount"));
            o.addProperty("pay_amount", str(gw, "Amount"));
            o.addProperty("pay_mode", "0");
            o.addProperty("pay_status", "0");
            o.addProperty("linker", str(p, "linker"));
            o.addProperty("mobile", str(gw, "Mobile"));
            store.add("sportOrders", null, o);
        }
        return Routes.envelope(0, "下单成功", null);
    }

    private Object mySportOrders(Request req) {
        String userId = req.param("userId", "");
        List<JsonObject> mine = store.where("sportOrders", o -> userId.equals(str(o, "userId")));
        mine.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
        List<JsonObject> page = Store.page(mine, Math.max(1, req.intParam("pageNo", 1)), Math.max(1, req.intParam("pageSize", 20)));
        if (page.isEmpty()) return Routes.envelope(110, "暂无订单", new JsonArray());
        return Routes.envelope(0, "获取成功", Routes.array(copies(page)));
    }

    /** After Alipay: the order counts as paid only when the gateway has it paid. */
    private Object paySportOrder(Request req) {
        JsonObject o = sportOrder(req.param("orderNumber", ""));
        if (o == null) return Routes.envelope(1, "订单不存在", null);
        JsonObject gw = gatewayOrder(str(o, "order_number"));
        if (gw == null || !"paid".equals(str(gw, "Status"))) return Routes.envelope(2, "订单尚未支付", null);
        o.addProperty("pay_status", "1");
        o.addProperty("pay_mode", req.param("payMode", "0"));
        return Routes.envelope(0, "支付成功", null);
    }

    /** After the gateway refunded the booking, the order shows refunded. */
    private Object refundSportOrder(Request req) {
        JsonObject o = sportOrder(req.param("orderNumber", ""));
        if (o == null) return Routes.envelope(1, "订单不存在", null);
        JsonObject gw = gatewayOrder(str(o, "order_number"));
        if (gw == null || !"refunded".equals(str(gw, "Status"))) return Routes.envelope(2, "订单未退款", null);
        o.addProperty("pay_status", "2");
        return Routes.envelope(0, "退款成功", null);
    }

    private Object saveRepairOrder(Request req) {
        JsonObject p = jsonParam(req);
        if (str(p, "userId").isEmpty()) return Routes.envelope(300, "请先登录", null);
        if (store.where("sportGatewayRepairs", r -> str(p, "orderNumber").equals(str(r, "OrderNumber"))).isEmpty()) {
            return Routes.envelope(1, "报修单不存在", null);
        }
        p.addProperty("create_time", stamp("yyyy-MM-dd HH:mm:ss"));
        store.add("sportRepairOrders", null, p);
        return Routes.envelope(0, "报修成功", null);
    }

    private Object myRepairOrders(Request req) {
        String userId = req.param("userId", "");
        List<JsonObject> mine = store.where("sportRepairOrders", o -> userId.equals(str(o, "userId")));
        mine.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
        List<JsonObject> page = Store.page(mine, Math.max(1, req.intParam("pageNo", 1)), Math.max(1, req.intParam("pageSize", 20)));
        if (page.isEmpty()) return Routes.envelope(110, "暂无报修记录", new JsonArray());
        JsonArray data = new JsonArray();
        for (JsonObject r : page) data.add(pick(r, "name", "address", "orderNumber", "create_time"));
        return Routes.envelope(0, "获取成功", data);
    }

    private JsonObject venue(String id) {
        for (JsonObject v : store.where("venues", o -> id.equals(str(o, "VenueId")))) return v;
        return null;
    }

    private static JsonObject slot(JsonObject venue, String spaceId, String workTimeId) {
        for (JsonElement s : arr(venue, "Spaces")) {
            if (!spaceId.equals(str(s.getAsJsonObject(), "VenueSpaceId"))) continue;
            for (JsonElement t : arr(s.getAsJsonObject(), "TimeItems")) {
                if (workTimeId.equals(str(t.getAsJsonObject(), "WorkTimeId"))) return t.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject gatewayOrder(String number) {
        for (JsonObject o : store.where("sportGatewayOrders", o -> number.equals(str(o, "OrderNumber")))) return o;
        return null;
    }

    private JsonObject sportOrder(String number) {
        for (JsonObject o : store.where("sportOrders", o -> number.equals(str(o, "order_number")))) return o;
        return null;
    }

    /** "2025.6.5,周四" (as the app writes a booking day) to "2025.06.05,周四". */
    private static String normalDate(String date) {
        String[] parts = date.split(",", 2);
        String[] ymd = parts[0].split("\\.");
        if (ymd.length != 3) return date;
        String day = String.format(Locale.ROOT, "%s.%02d.%02d", ymd[0], toInt(ymd[1], 0), toInt(ymd[2], 0));
        return parts.length > 1 ? day + "," + parts[1] : day;
    }

    /** The yyyy-MM-dd of a booking day as kept ("2025.06.05,周四"). */
    private static String bookDay(String bookDate) {
        String d = normalDate(bookDate);
        return d.length() >= 10 ? d.substring(0, 10).replace('.', '-') : "";
    }

    // ---- river-chief portal

    private static JsonObject riverAnswer(String msg) {
        return Routes.envelope(0, msg, null);
    }

    /** Home: the guide pictures (news marked guide), the water level of the rivers under the river chiefs, public complaints. */
    private Object riverHome(Request req) {
        JsonObject out = riverAnswer("获取成功");
        JsonArray pics = new JsonArray();
        for (JsonObject n : sortedNews(o -> o.has("guide") && o.get("guide").getAsBoolean())) {
            pics.add(pick(n, "newsid", "title", "guideimage"));
        }
        out.add("picList", pics);
        JsonArray sz = new JsonArray();
        for (JsonObject r : store.where("rivers", o -> o.has("hzz") && o.get("hzz").getAsBoolean())) {
            JsonObject o = new JsonObject();
            o.addProperty("riverID", str(r, "ID"));
            o.addProperty("RiverName", str(r, "RiverName"));
            o.addProperty("Level", str(r, "Level"));
            o.addProperty("szLevel", str(r, "szLevel"));
            sz.add(o);
        }
        out.add("szList", sz);
        JsonArray ts = new JsonArray();
        for (JsonObject c : Store.page(sortedComplaints(o -> o.has("public") && o.get("public").getAsBoolean()), 1, 3)) {
            ts.add(tsInfo(c));
        }
        out.add("tsList", ts);
        return out;
    }

    private Object szLevels(Request req) {
        JsonObject out = riverAnswer("获取成功");
        out.add("list", Routes.array(copies(store.where("szLevels", o -> true))));
        out.add("county", Routes.array(copies(store.where("riverCounties", o -> true))));
        return out;
    }

    private Object riverNews(Request req) {
        String type = req.param("type", "");
        List<JsonObject> news = sortedNews(o -> type.isEmpty() || type.equals(str(o, "type")));
        int size = Math.max(1, req.intParam("pageNumber", 10));
        JsonObject out = riverAnswer("获取成功");
        JsonArray list = new JsonArray();
        for (JsonObject n : Store.page(news, Math.max(1, req.intParam("page", 1)), size)) {
            list.add(pick(n, "newsid", "title", "tb", "addtime", "County"));
        }
        out.add("newslist", list);
        out.addProperty("pagesum", (news.size() + size - 1) / size);
        return out;
    }

    /** Complaints: those of a phone (the user's own) when phone is given, else the public ones. */
    private Object complaintList(Request req) {
        String phone = req.param("phone", "");
        return complaintPage(req, sortedComplaints(o -> phone.isEmpty() ? o.has("public") && o.get("public").getAsBoolean()
                : phone.equals(str(o, "ComplainPhone"))));
    }

    private Object riverComplaints(Request req) {
        String river = req.param("riverID", "");
        return complaintPage(req, sortedComplaints(o -> river.equals(str(o, "riverID"))
                && o.has("public") && o.get("public").getAsBoolean()));
    }

    private Object complaintPage(Request req, List<JsonObject> list) {
        int size = Math.max(1, req.intParam("pageNumber", 10));
        JsonArray ts = new JsonArray();
        for (JsonObject c : Store.page(list, Math.max(1, req.intParam("page", 1)), size)) ts.add(tsInfo(c));
        JsonObject out = riverAnswer("获取成功");
        out.addProperty("pagesum", (list.size() + size - 1) / size);
        out.add("tsList", ts);
        return out;
    }

    private Object complaintInfo(Request req) {
        String id = req.param("id", "");
        JsonObject c = null;
        for (JsonObject o : store.where("riverComplaints", o -> id.equals(str(o, "ID")))) c = o;
        if (c == null) return Routes.envelope(1, "投诉不存在", null);
        JsonObject out = riverAnswer("获取成功");
        for (String f : new String[]{"complainName", "color", "topic", "complainTime", "location", "RiverName", "contents",
                "Phone", "ComplainPhone", "IsAnonymous", "HandelPerson", "HandleContent", "HandleState", "HandleTime",
                "IsLocation", "picList"}) {
            if (c.has(f)) out.add(f, c.get(f).deepCopy());
        }
        if (c.get("IsAnonymous") != null && c.get("IsAnonymous").getAsBoolean()) {
            out.addProperty("complainName", "匿名");
        }
        return out;
    }

    private static JsonObject tsInfo(JsonObject c) {
        JsonObject o = pick(c, "ID", "RiverName", "topic", "contents", "complainTime", "HandleState", "type", "color", "tb", "picList");
        if (!o.has("picList")) o.add("picList", new JsonArray());
        return o;
    }

    /** Rivers by id ("1,2,5", the ones the user follows); with none given, the rivers the city follows. */
    private Object riversOfGz(Request req) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : req.param("riverID", "").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        List<JsonObject> rivers = store.where("rivers", o -> ids.isEmpty() ? o.has("gzCity") && o.get("gzCity").getAsBoolean()
                : ids.contains(str(o, "ID")));
        JsonObject out = riverAnswer("获取成功");
        JsonArray list = new JsonArray();
        for (JsonObject r : rivers) {
            JsonObject o = r.deepCopy();
            for (String hidden : new String[]{"szLevel", "hzz", "gzCity"}) o.remove(hidden);
            list.add(o);
        }
        out.add("riverList", list);
        return out;
    }

    /** Rivers of a county whose name has the text (like); type 河长制河道 keeps those under river chiefs. */
    private Object riverQuery(Request req) {
        String county = req.param("County", ""), like = req.param("like", "").trim(), type = req.param("type", "");
        List<JsonObject> rivers = store.where("rivers", o -> (county.isEmpty() || county.equals(str(o, "County")))
                && (like.isEmpty() || str(o, "RiverName").contains(like))
                && (type.isEmpty() || o.has("hzz") && o.get("hzz").getAsBoolean()));
        int size = Math.max(1, req.intParam("pageNumber", 10));
        JsonArray list = new JsonArray();
        for (JsonObject r : Store.page(rivers, Math.max(1, req.intParam("page", 1)), size)) {
            list.add(pick(r, "County", "ID", "Level", "RiverName", "Town"));
        }
        JsonObject out = riverAnswer(rivers.isEmpty() ? "没有找到符合条件的河道" : "获取成功");
        out.addProperty("pagesum", (rivers.size() + size - 1) / size);
        out.add("riverlist", list);
        return out;
    }

    /** The latest month of each section of a river, each value with its water class (I..V). */
    private Object qualityById(Request req) {
        String river = req.param("riverID", "");
        Map<String, JsonObject> latest = new TreeMap<>();
        for (JsonObject q : store.where("riverQuality", o -> river.equals(str(o, "riverID")))) {
            JsonObject before = latest.get(str(q, "dmOrder"));
            if (before == null || str(q, "month").compareTo(str(before, "month")) > 0) latest.put(str(q, "dmOrder"), q);
        }
        JsonArray list = new JsonArray();
        for (JsonObject q : latest.values()) {
            JsonObject o = pick(q, "dmOrder", "dmName");
            for (String p : WATER_PARAMS) {
                o.addProperty(p, str(q, p));
                o.addProperty(p + "_color", waterClass(p, dbl(q, p)));
            }
            list.add(o);
        }
        JsonObject r = null;
        for (JsonObject o : store.where("rivers", o -> river.equals(str(o, "ID")))) r = o;
        JsonObject out = riverAnswer(list.size() == 0 ? "暂无水质数据" : "获取成功");
        out.add("list", list);
        out.addProperty("szLevel", r == null ? "" : str(r, "szLevel"));
        return out;
    }

    /** One value (type) of a section of a river month by month. */
    private Object qualityByType(Request req) {
        String river = req.param("riverID", ""), type = req.param("type", ""), dm = req.param("dmOrder", "");
        if (!Arrays.asList(WATER_PARAMS).contains(type)) return Routes.envelope(1, "未知的水质指标", null);
        List<JsonObject> months = store.where("riverQuality", o -> river.equals(str(o, "riverID"))
                && (dm.isEmpty() || dm.equals(str(o, "dmOrder"))));
        months.sort(Comparator.comparing(o -> str(o, "month")));
        JsonArray list = new JsonArray();
        for (JsonObject q : months) {
            JsonObject o = new JsonObject();
            o.addProperty("updateTM", str(q, "month"));
            o.addProperty("value", str(q, type));
            list.add(o);
        }
        JsonObject out = riverAnswer("获取成功");
        out.add("list", list);
        return out;
    }

    /** Surface-water classes (GB 3838) of permanganate, ammonia, phosphorus; the others by their own bands. */
    private static String waterClass(String param, double v) {
        double[] bands;
        switch (param) {
            case "gmsy": bands = new double[]{2, 4, 6, 10}; break;
            case "ad": bands = new double[]{0.15, 0.5, 1.0, 1.5}; break;
            case "zl": bands = new double[]{0.02, 0.1, 0.2, 0.3}; break;
            case "zhwr": bands = new double[]{0.2, 0.4, 0.7, 1.0}; break;
            case "tmd": return v >= 60 ? "I" : v >= 45 ? "II" : v >= 30 ? "III" : v >= 20 ? "IV" : "V";
            default: return v >= 6 && v <= 9 ? "I" : "V";
        }
        String[] names = {"I", "II", "III", "IV"};
        for (int i = 0; i < bands.length; i++) if (v <= bands[i]) return names[i];
        return "V";
    }

    private Object riverChecks(Request req) {
        String river = req.param("riverID", "");
        String month = String.format(Locale.ROOT, "%s-%02d", req.param("Year", ""), toInt(req.param("Month", "0"), 0));
        List<JsonObject> checks = store.where("riverChecks", o -> river.equals(str(o, "riverID"))
                && str(o, "submitDate").startsWith(month));
        checks.sort((a, b) -> str(b, "submitDate").compareTo(str(a, "submitDate")));
        JsonObject out = riverAnswer(checks.isEmpty() ? "本月暂无巡河记录" : "获取成功");
        JsonArray list = new JsonArray();
        for (JsonObject c : checks) list.add(pick(c, "handle", "ID", "RiverName", "submitDate", "other", "submitter"));
        out.add("list", list);
        return out;
    }

    /** A verification code texted to a phone (kept for VerifyPhoneCode). */
    private Object riverSmsCode(Request req) {
        String phone = req.param("phone", "");
        if (!phone.matches("1\\d{10}")) return Routes.envelope(1, "手机号码格式不正确", null);
        JsonObject rec = new JsonObject();
        rec.addProperty("phone", phone);
        // No text message is sent in this stub. The six-digit code is only stored, replacing any
        // earlier code for that phone, so that VerifyPhoneCode can compare against it.
        rec.addProperty("code", String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        rec.addProperty("time", System.currentTimeMillis());
        synchronized (store) {
            store.remove("riverSmsCodes", o -> phone.equals(str(o, "phone")));
            store.add("riverSmsCodes", null, rec);
        }
        return riverAnswer("验证码已发送");
    }

    private Object riverVerifyPhone(Request req) {
        String phone = req.param("phone", ""), code = req.param("code", "");
        synchronized (store) {
            List<JsonObject> sent = store.where("riverSmsCodes", o -> phone.equals(str(o, "phone")));
            if (sent.isEmpty() || !code.equals(str(sent.get(0), "code"))) return Routes.envelope(1, "验证码错误", null);
            store.remove("riverSmsCodes", o -> phone.equals(str(o, "phone")));
            if (store.where("riverPhones", o -> phone.equals(str(o, "phone"))).isEmpty()) {
                JsonObject p = new JsonObject();
                p.addProperty("phone", phone);
                store.add("riverPhones", null, p);
            }
        }
        return riverAnswer("验证成功");
    }

    /**
     * A complaint or suggestion about a river (or a section of one, filed under its river), from the phone the user
     * bound, with the pictures uploaded before.
     */
    private Object addComplaint(Request req) {
        String phone = req.param("ComplainPhone", "");
        String riverId = req.param("RiverID", "");
        if (!phone.matches("1\\d{10}")) return Routes.envelope(2, "请先绑定手机号码", null);
        JsonObject river = null;
        for (JsonObject o : store.where("rivers", o -> riverId.equals(str(o, "ID")) || hasSection(o, riverId))) river = o;
        if (river == null) return Routes.envelope(3, "河道不存在", null);
        if (req.param("topic", "").trim().isEmpty() || req.param("contents", "").trim().isEmpty()) {
            return Routes.envelope(4, "主题和内容不能为空", null);
        }
        JsonArray pics = new JsonArray();
        for (String id : req.param("picList", "").split(",")) {
            for (JsonObject p : store.where("riverPics", o -> id.trim().equals(str(o, "ID")))) pics.add(pick(p, "ID", "picName"));
        }
        boolean anonymous = Boolean.parseBoolean(req.param("IsAnonymous", "false"));
        JsonObject c = new JsonObject();
        c.addProperty("riverID", str(river, "ID"));
        c.addProperty("RiverName", req.param("RiverName", str(river, "RiverName")));
        c.addProperty("type", req.param("type", "投诉"));
        c.addProperty("topic", req.param("topic", "").trim());
        c.addProperty("contents", req.param("contents", "").trim());
        c.addProperty("complainTime", stamp("yyyy-MM-dd HH:mm"));
        c.addProperty("complainName", anonymous ? "匿名" : req.param("complainName", ""));
        c.addProperty("ComplainPhone", phone);
        c.addProperty("Phone", "");
        c.addProperty("IsAnonymous", anonymous);
        c.addProperty("location", str(river, "RiverName"));
        c.addProperty("IsLocation", false);
        c.addProperty("HandleState", "待处理");
        c.addProperty("HandelPerson", "");
        c.addProperty("HandleContent", "");
        c.addProperty("HandleTime", "");
        c.addProperty("public", false);
        c.addProperty("color", "#E53935");
        c.addProperty("tb", pics.size() > 0 ? str(pics.get(0).getAsJsonObject(), "picName") : "");
        c.add("picList", pics);
        store.add("riverComplaints", "ID", c);
        return riverAnswer("提交成功");
    }

    private static boolean hasSection(JsonObject river, String id) {
        for (JsonElement e : arr(river, "sublist")) if (id.equals(str(e.getAsJsonObject(), "ID"))) return true;
        return false;
    }

    /** A picture of a complaint (multipart): kept and served back by its URL. */
    private Object riverPicUpload(Request req) {
        if (req.files.isEmpty()) return Routes.envelope(1, "没有收到图片", null);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
            String name = req.fileNames.getOrDefault(f.getKey(), "pic.jpg");
            JsonObject p = new JsonObject();
            p.addProperty("picName", store.upload(name, f.getValue()));
            store.add("riverPics", "ID", p);
            list.add(p.deepCopy());
        }
        JsonObject out = riverAnswer("上传成功");
        out.add("piclist", list);
        return out;
    }

    private Object riverNewsPage(Request req) {
        String id = req.param("newid", "");
        List<JsonObject> found = store.where("riverNews", o -> id.equals(str(o, "newsid")));
        if (found.isEmpty()) return Response.text(404, "text/html; charset=utf-8", "<html><body>新闻不存在</body></html>");
        JsonObject n = found.get(0);
        return html(str(n, "title"), "<p class=\"time\">" + esc(str(n, "addtime")) + " " + esc(str(n, "County")) + "</p>"
                + (str(n, "tb").isEmpty() ? "" : "<img src=\"" + esc(str(n, "tb")) + "\"/>"));
    }

    private Object szsmPage(Request req) {
        StringBuilder body = new StringBuilder("<table>");
        for (JsonObject l : store.where("szLevels", o -> true)) {
            body.append("<tr><td style=\"background:").append(esc(str(l, "color"))).append("\">")
                    .append(esc(str(l, "name"))).append("类</td></tr>");
        }
        return html("水质标准说明", body.append("</table>").toString());
    }

    private Object riverMapPage(Request req) {
        String id = req.param("page", "");
        List<JsonObject> found = store.where("rivers", o -> id.equals(str(o, "ID")));
        if (found.isEmpty()) return Response.text(404, "text/html; charset=utf-8", "<html><body>河道不存在</body></html>");
        JsonObject r = found.get(0);
        return html(str(r, "RiverName"), "<div id=\"map\" data-lat=\"" + esc(str(r, "LATD")) + "\" data-lng=\""
                + esc(str(r, "LGTD")) + "\">" + esc(str(r, "StartPoint")) + " 至 " + esc(str(r, "EndPoint")) + "</div>");
    }

    private List<JsonObject> sortedNews(Predicate<JsonObject> test) {
        List<JsonObject> news = store.where("riverNews", test);
        news.sort((a, b) -> str(b, "addtime").compareTo(str(a, "addtime")));
        return news;
    }

    private List<JsonObject> sortedComplaints(Predicate<JsonObject> test) {
        List<JsonObject> list = store.where("riverComplaints", test);
        list.sort((a, b) -> str(b, "complainTime").compareTo(str(a, "complainTime")));
        return list;
    }

    // ---- anti-corruption Q&A

    private static JsonObject errorAnswer(int error, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("errormsg", msg);
        return o;
    }

    private JsonObject config(int id) {
        List<JsonObject> all = store.where("answerConfigs", o -> id <= 0 || num(o, "id") == id);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The current Q&A: its bank, rules page, description, picture, counts and whether the exam needs a study card. */
    private Object answerConfig(Request req) {
        JsonObject c = config(0);
        if (c == null) return errorAnswer(101, "暂无答题活动");
        JsonObject data = pick(c, "id", "title", "subTitle", "description", "imgUrl", "testCount", "testDuration");
        data.addProperty("totalCount", subjects(num(c, "id")).size());
        data.addProperty("blNotLogin", c.has("isBlNotLogin") && c.get("isBlNotLogin").getAsBoolean());
        JsonObject out = errorAnswer(0, "");
        out.addProperty("lastModify", str(c, "lastModify"));
        out.add("data", data);
        return out;
    }

    private List<JsonObject> subjects(int configId) {
        List<JsonObject> list = store.where("answerSubjects", o -> num(o, "configId") == configId);
        list.sort(Comparator.comparingInt(o -> num(o, "id")));
        return list;
    }

    private static JsonObject subject(JsonObject s) {
        JsonObject o = pick(s, "id", "title", "type");
        o.add("answerList", arr(s, "answerList").deepCopy());
        return o;
    }

    private Object trainingSubjects(Request req) {
        int configId = req.intParam("configId", 0);
        if (config(configId) == null) return errorAnswer(101, "题库不存在");
        JsonArray data = new JsonArray();
        for (JsonObject s : Store.page(subjects(configId), Math.max(1, req.intParam("pageNo", 1)), Math.max(1, req.intParam("pageSize", 10)))) {
            data.add(subject(s));
        }
        JsonObject out = errorAnswer(0, "");
        out.add("data", data);
        return out;
    }

    /** The exam of a study card: testCount subjects; once only (a card with a saved result gets 101). */
    private Object testSubjects(Request req) {
        int configId = req.intParam("configId", 0);
        String card = req.param("cardNo", "");
        JsonObject c = config(configId);
        if (c == null) return errorAnswer(101, "题库不存在");
        boolean needCard = !(c.has("isBlNotLogin") && c.get("isBlNotLogin").getAsBoolean());
        if (needCard && store.where("cadreCards", o -> card.equals(str(o, "cardid"))).isEmpty()) return errorAnswer(102, "请先登录学习卡");
        if (!card.isEmpty() && !store.where("answerResults", o -> card.equals(str(o, "cardNo")) && num(o, "configId") == configId).isEmpty()) {
            return errorAnswer(103, "您已参加过本次考试");
        }
        JsonArray data = new JsonArray();
        for (JsonObject s : Store.page(subjects(configId), 1, Math.max(1, num(c, "testCount")))) data.add(subject(s));
        JsonObject out = errorAnswer(0, "");
        out.add("data", data);
        return out;
    }

    /** An exam result: kept once per card; answers the score and the rank among the results. */
    private Object saveAnswerResult(Request req) {
        int configId = req.intParam("configId", 0);
        String card = req.param("cardNo", "");
        if (config(configId) == null) return errorAnswer(101, "题库不存在");
        if (card.isEmpty()) return errorAnswer(102, "请先登录学习卡");
        double score = toDouble(req.param("score", "0"));
        int rank;
        synchronized (store) {
            if (!store.where("answerResults", o -> card.equals(str(o, "cardNo")) && num(o, "configId") == configId).isEmpty()) {
                return errorAnswer(103, "成绩已提交，不能重复提交");
            }
            JsonObject r = new JsonObject();
            r.addProperty("configId", configId);
            r.addProperty("cardNo", card);
            r.addProperty("score", score);
            r.addProperty("username", req.param("username", ""));
            r.addProperty("department", req.param("department", ""));
            r.addProperty("position", req.param("position", ""));
            r.addProperty("time", stamp("yyyy-MM-dd HH:mm:ss"));
            store.add("answerResults", null, r);
            rank = 1 + store.where("answerResults", o -> num(o, "configId") == configId && dbl(o, "score") > score).size();
        }
        JsonObject data = new JsonObject();
        data.addProperty("score", String.valueOf(score));
        data.addProperty("rank", String.valueOf(rank));
        data.addProperty("msg", "，成绩" + new java.text.DecimalFormat("0.#").format(score) + "分，排名第" + rank + "名");
        JsonObject out = errorAnswer(0, "");
        out.add("data", data);
        return out;
    }

    private Object caseHtml(Request req) {
        JsonObject s = subjectById(req.intParam("subjectId", 0));
        if (s == null) return html("题目不存在", "");
        StringBuilder body = new StringBuilder("<p>").append(esc(str(s, "title"))).append("</p><ol type=\"A\">");
        for (JsonElement a : arr(s, "answerList")) body.append("<li>").append(esc(str(a.getAsJsonObject(), "title"))).append("</li>");
        return html("题目", body.append("</ol>").toString());
    }

    private Object resultHtml(Request req) {
        JsonObject s = subjectById(req.intParam("subjectId", 0));
        if (s == null) return html("题目不存在", "");
        boolean right = Boolean.parseBoolean(req.param("blRight", "false"));
        StringBuilder answer = new StringBuilder();
        for (JsonElement a : arr(s, "answerList")) {
            if (a.getAsJsonObject().get("answer").getAsBoolean()) answer.append(answer.length() > 0 ? "、" : "").append(str(a.getAsJsonObject(), "title"));
        }
        return html(right ? "回答正确" : "回答错误", "<p>正确答案：" + esc(answer.toString()) + "</p><p>解析："
                + esc(str(s, "case")) + "</p>");
    }

    private JsonObject subjectById(int id) {
        for (JsonObject s : store.where("answerSubjects", o -> num(o, "id") == id)) return s;
        return null;
    }

    /** Study-card login: card number and password; answers the card holder. */
    private Object studyCardLogin(Request req) {
        String card = req.param("cardid", "").trim();
        JsonObject c = null;
        for (JsonObject o : store.where("cadreCards", o -> card.equals(str(o, "cardid")))) c = o;
        if (c == null || !str(c, "password").equals(req.param("password", ""))) return Routes.envelope(1, "学习卡号或密码错误", null);
        JsonObject out = Routes.envelope(0, "登录成功", null);
        out.addProperty("cardNo", str(c, "cardid"));
        out.addProperty("userName", str(c, "name"));
        out.addProperty("department", str(c, "department"));
        out.addProperty("position", str(c, "position"));
        return out;
    }

    private Object testLog(Request req) {
        String card = req.param("cardNo", "");
        if (store.where("cadreCards", o -> card.equals(str(o, "cardid"))).isEmpty()) return Routes.envelope(1, "学习卡不存在", null);
        JsonObject log = new JsonObject();
        for (String f : new String[]{"cardNo", "userName", "department", "position"}) log.addProperty(f, req.param(f, ""));
        log.addProperty("time", stamp("yyyy-MM-dd HH:mm:ss"));
        store.add("answerTestLogs", null, log);
        return Routes.envelope(0, "保存成功", null);
    }

    // ---- newspaper subscription

    private JsonObject tokenUser(Request req) {
        String userId = req.param("userId", req.param("userid", ""));
        String token = req.param("token", "");
        if (userId.isEmpty() || token.isEmpty()) return null;
        for (JsonObject u : store.where("users", o -> userId.equals(str(o, "userid")))) {
            if (token.equals(str(u, "token"))) return u;
        }
        return null;
    }

    private static JsonObject relogin() {
        return Routes.envelope(300, "登录已失效，请重新登录", null);
    }

    private Object newspapers(Request req) {
        if (tokenUser(req) == null) return relogin();
        List<JsonObject> papers = store.where("newspapers", o -> true);
        JsonObject out = Routes.envelope(0, "获取成功", Routes.array(copies(papers)));
        out.addProperty("total", papers.size());
        return out;
    }

    /** The user's orders: type 0 unpaid, 1 paid; 103 when there are none. */
    private Object paperOrders(Request req) {
        JsonObject u = tokenUser(req);
        if (u == null) return relogin();
        String status = req.param("type", "0");
        List<JsonObject> orders = store.where("paperOrders", o -> str(u, "userid").equals(str(o, "userId")) && status.equals(str(o, "status")));
        orders.sort((a, b) -> str(b, "addtime").compareTo(str(a, "addtime")));
        if (orders.isEmpty()) return Routes.envelope(103, "暂无订单", null);
        JsonArray data = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject copy = pick(o, "orderid", "addtime", "name", "mobile", "phone", "city", "address", "totalPrice");
            copy.add("child", arr(o, "child").deepCopy());
            data.add(copy);
        }
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("total", data.size());
        return out;
    }

    private Object deletePaperOrder(Request req) {
        JsonObject u = tokenUser(req);
        if (u == null) return relogin();
        String id = req.param("orderId", "");
        boolean removed = store.remove("paperOrders", o -> id.equals(str(o, "orderid")) && str(u, "userid").equals(str(o, "userId"))
                && "0".equals(str(o, "status")));
        return removed ? Routes.envelope(0, "删除成功", null) : Routes.envelope(1, "订单不存在或已支付", null);
    }

    private Object bookUser(Request req) {
        JsonObject u = tokenUser(req);
        if (u == null) return relogin();
        List<JsonObject> found = store.where("paperBookUsers", o -> str(u, "userid").equals(str(o, "userId")));
        if (found.isEmpty()) return Routes.envelope(103, "未填写订阅人信息", null);
        JsonObject out = Routes.envelope(0, "获取成功", pick(found.get(0), "name", "mobile", "phone", "city", "address"));
        out.addProperty("total", 1);
        out.addProperty("lastModify", System.currentTimeMillis());
        return out;
    }

    /** The subscriber (name, mobile, phone, city, address) that orders are delivered to. */
    private Object saveBookUser(Request req) {
        JsonObject u = tokenUser(req);
        if (u == null) return relogin();
        String name = req.param("name", "").trim(), mobile = req.param("mobile", "").trim();
        if (name.isEmpty()) return Routes.envelope(1, "请填写订阅人姓名", null);
        if (!mobile.matches("1\\d{10}")) return Routes.envelope(2, "手机号码格式不正确", null);
        if (req.param("address", "").trim().isEmpty()) return Routes.envelope(3, "请填写投递地址", null);
        JsonObject p = new JsonObject();
        p.addProperty("userId", str(u, "userid"));
        p.addProperty("name", name);
        p.addProperty("mobile", mobile);
        p.addProperty("phone", req.param("phone", ""));
        p.addProperty("city", req.param("city", ""));
        p.addProperty("address", req.param("address", "").trim());
        synchronized (store) {
            store.remove("paperBookUsers", o -> str(u, "userid").equals(str(o, "userId")));
            store.add("paperBookUsers", null, p);
        }
        return Routes.envelope(0, "保存成功", null);
    }

    /**
     * An order of papers (bookChildOrderJson: paperid, papercount, month, price, starttime, endtime each), to the
     * saved subscriber; each line keeps the paper's monthly price, the total is monthly price times months times
     * copies over the lines. Unpaid.
     */
    private Object generatePaperOrder(Request req) {
        JsonObject u = tokenUser(req);
        if (u == null) return relogin();
        List<JsonObject> subscriber = store.where("paperBookUsers", o -> str(u, "userid").equals(str(o, "userId")));
        if (subscriber.isEmpty()) return Routes.envelope(1, "请先填写订阅人信息", null);
        JsonArray lines;
        try {
            lines = new JsonParser().parse(req.param("bookChildOrderJson", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Routes.envelope(2, "订单内容有误", null);
        }
        if (lines.size() == 0) return Routes.envelope(2, "请选择要订阅的报纸", null);
        JsonArray child = new JsonArray();
        double total = 0;
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            JsonObject paper = null;
            for (JsonObject p : store.where("newspapers", p -> str(l, "paperid").equals(str(p, "id")))) paper = p;
            int months = num(l, "month"), copies = num(l, "papercount");
            if (paper == null || months <= 0 || copies <= 0) return Routes.envelope(2, "订单内容有误", null);
            double price = dbl(paper, "mprice") * months * copies;
            total += price;
            JsonObject line = new JsonObject();
            line.addProperty("id", String.valueOf(child.size() + 1));
            line.addProperty("paperid", str(paper, "id"));
            line.addProperty("papername", str(paper, "papername"));
            line.addProperty("imageurl", str(paper, "imageurl"));
            line.addProperty("papercount", String.valueOf(copies));
            line.addProperty("price", str(paper, "mprice"));
            line.addProperty("month", String.valueOf(months));
            line.addProperty("starttime", str(l, "starttime"));
            line.addProperty("endtime", str(l, "endtime"));
            child.add(line);
        }
        JsonObject s = subscriber.get(0);
        JsonObject order = new JsonObject();
        order.addProperty("orderid", "BP" + stamp("yyyyMMddHHmmss") + String.format(Locale.ROOT, "%02d", ++serial % 100));
        order.addProperty("userId", str(u, "userid"));
        order.addProperty("addtime", stamp("yyyy-MM-dd HH:mm:ss"));
        for (String f : new String[]{"name", "mobile", "phone", "city", "address"}) order.addProperty(f, str(s, f));
        order.addProperty("totalPrice", money(total));
        order.addProperty("status", "0");
        order.add("child", child);
        store.add("paperOrders", null, order);
        return Routes.envelope(0, "下单成功", null);
    }

    /** The Alipay order string of a payment of the user's (money, what for); kept as waiting for the buyer. */
    private Object paperAlipayOrder(Request req) {
        JsonObject out = new JsonObject();
        JsonObject u = tokenUser(req);
        double amount = toDouble(req.param("money", "0"));
        if (u == null || amount <= 0) {
            out.addProperty("return_code", "FAIL");
            out.addProperty("return_msg", u == null ? "登录已失效，请重新登录" : "支付金额有误");
            return out;
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("tradeNo", "QXN" + stamp("yyyyMMddHHmmss") + String.format(Locale.ROOT, "%03d", ++serial % 1000));
        pay.addProperty("userId", str(u, "userid"));
        pay.addProperty("type", req.param("type", ""));
        pay.addProperty("money", money(amount));
        pay.addProperty("detail", req.param("productDetail", ""));
        pay.addProperty("status", "WAIT_BUYER_PAY");
        store.add("paperPayments", null, pay);
        out.addProperty("return_code", "SUCCESS");
        out.addProperty("return_msg", "OK");
        out.addProperty("payInfo", alipayString(str(pay, "tradeNo"), req.param("productName", "订报"), money(amount)));
        return out;
    }

    /** Confirming a paid order: Alipay's answer (rawdata) must say the trade succeeded, for that order's amount. */
    private Object bookPaper(Request req) {
        JsonObject u = tokenUser(req);
        if (u == null) return relogin();
        String id = req.param("orderid", "");
        JsonObject order = null;
        for (JsonObject o : store.where("paperOrders", o -> id.equals(str(o, "orderid")) && str(u, "userid").equals(str(o, "userId")))) order = o;
        if (order == null) return Routes.envelope(1, "订单不存在", null);
        if (!"0".equals(str(order, "status"))) return Routes.envelope(2, "订单已支付", null);
        if (Math.abs(toDouble(req.param("price", "0")) - dbl(order, "totalPrice")) > 0.005) return Routes.envelope(3, "支付金额与订单不符", null);
        String raw = req.param("rawdata", "");
        if (!raw.contains("9000") && !raw.contains("TRADE_SUCCESS")) return Routes.envelope(4, "未收到支付成功的通知", null);
        order.addProperty("status", "1");
        order.addProperty("payType", req.param("type", ""));
        order.addProperty("paytime", stamp("yyyy-MM-dd HH:mm:ss"));
        return Routes.envelope(0, "订阅成功", null);
    }

    // ---- e-paper

    private Object readPapers(Request req) {
        List<JsonObject> papers = store.where("readPapers", o -> true);
        papers.sort(Comparator.comparingInt(o -> num(o, "orderno")));
        JsonArray data = new JsonArray();
        for (JsonObject p : papers) data.add(pick(p, "id", "papername", "icon", "url"));
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("lastModify", String.valueOf(System.currentTimeMillis()));
        return out;
    }

    /** The pages of a paper on a day (paperDate yyyyMMdd; without one its newest day): ret 100 with them, 101 none. */
    private Object paperPages(Request req) {
        String name = req.param("paperName", "");
        for (int i = 0; i < 2 && name.contains("%"); i++) {
            try {
                name = URLDecoder.decode(name, "UTF-8");
            } catch (Exception e) {
                break;
            }
        }
        final String paper = name;
        List<JsonObject> all = store.where("paperPages", o -> paper.equals(str(o, "paperName")));
        String day = req.param("paperDate", "").replace("-", "");
        if (day.isEmpty()) {
            for (JsonObject p : all) if (str(p, "paperDate").replace("-", "").compareTo(day) > 0) day = str(p, "paperDate").replace("-", "");
        }
        final String date = day;
        List<JsonObject> pages = store.where("paperPages", o -> paper.equals(str(o, "paperName"))
                && date.equals(str(o, "paperDate").replace("-", "")));
        if (pages.isEmpty()) return Routes.envelope(101, "该日期没有报纸", null);
        JsonArray data = new JsonArray();
        for (JsonObject p : pages) {
            JsonObject o = pick(p, "title", "mapinfo");
            o.add("pageInfos", arr(p, "pageInfos").deepCopy());
            data.add(o);
        }
        JsonObject out = Routes.envelope(100, "获取成功", data);
        out.addProperty("total", data.size());
        out.addProperty("paperdate", date);
        return out;
    }

    private Object paperArticle(Request req) {
        String id = req.param("paperid", "");
        for (JsonObject a : store.where("paperArticles", o -> id.equals(str(o, "paperid")))) {
            return html(str(a, "title"), str(a, "body"));
        }
        return Response.text(404, "text/html; charset=utf-8", "<html><body>文章不存在</body></html>");
    }

    // ---- leader résumé

    /** A leader (the news part's leaders) with the résumé kept for them. */
    private Object politicalDetail(Request req) {
        String id = req.param("leaderid", req.param("leaderId", req.param("id", "")));
        JsonObject leader = null;
        for (JsonObject o : store.where("leaders", o -> id.equals(str(o, "id")))) leader = o;
        if (leader == null) return Routes.envelope(101, "该领导不存在", null);
        JsonObject data = pick(leader, "name", "position", "imgUrl");
        for (JsonObject r : store.where("leaderResumes", o -> id.equals(str(o, "leaderId")))) {
            data.addProperty("their_roots", str(r, "their_roots"));
            data.addProperty("about", str(r, "about"));
            data.add("resumeList", arr(r, "resumeList").deepCopy());
        }
        return Routes.envelope(0, "获取成功", data);
    }

    // ---- helpers

    private static Response html(String title, String body) {
        return Response.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }

    private static String alipayString(String tradeNo, String subject, String amount) {
        // A real Alipay mobile.securitypay.pay order string ends with a sign and sign_type pair.
        // This one carries no signature.
        return "partner=\"2088000000000000\"&seller_id=\"pay@qxnews.example\"&out_trade_no=\"" + tradeNo
                + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + amount
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
    }

    private static JsonObject jsonParam(Request req) {
        try {
            JsonElement e = new JsonParser().parse(req.param("params", "{}"));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Document parseXml(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static Element child(Element parent, String name) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) return (Element) n;
        }
        NodeList deep = parent.getElementsByTagName(name);
        return deep.getLength() > 0 ? (Element) deep.item(0) : null;
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent();
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }

    private static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) if (value.equals(e.getAsString())) return true;
        return false;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static long millis(String time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(CHINA);
        try {
            return f.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Routes.hex(b);
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int toInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
