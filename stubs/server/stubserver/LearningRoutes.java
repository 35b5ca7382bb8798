/*
 * Stand-in server: the endpoints of the learning jobs, computed from the records of the data files: cadre study
 * (card binding, notice bar, study videos with their logs and study minutes, leadership articles, recommendations and
 * reflections with praise and comments, the student zone and its notices, study points), the points detail and
 * rules, the points lottery, event sign-up, the circles (columns, post lists, post detail, comments, praise, follow,
 * posting, joining) with the image and file servers they upload to, and the edu classroom (students, schools,
 * courses, study hours, comments, favourites).
 *
 * Records (besides users, comments, scoreLogs and prizes that other areas keep too): cadreCards, cadreTips,
 * studyDirectories, studyVideos, studyRecords, cadreVideoLogs, cadreReads, cadreTopics, cadrePraises,
 * cadreScoreRules, cadreScoreLogs, recommends, studyNews, studentLinks, scoreRules, lotteries, parties, partyJoins,
 * circles, circleMembers, posts, postComments, postPraises, postCommentPraises, concerns, eduSchools, eduStudents,
 * eduNews, eduRules, eduComments, eduCollections, eduStudies. Comments on cadre articles, recommendations and
 * reflections are "comments" of kind read, recommend and write (NewsRoutes keeps kind video for study videos).
 * Times are China time, "yyyy-MM-dd HH:mm" (or epoch ms). Writes check the user's token where the app sends one,
 * answering the code each screen takes for "log in again".
 */
package stubserver;

import static stubserver.Routes.CHINA;
import static stubserver.Routes.clock;
import static stubserver.Routes.dbl;
import static stubserver.Routes.esc;
import static stubserver.Routes.first;
import static stubserver.Routes.millis;
import static stubserver.Routes.num;
import static stubserver.Routes.pick;
import static stubserver.Routes.stamp;

import com.google.gson.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

/**
 * Each handler below turns one request into an answer. Most answers are Routes.envelope objects,
 * the edu classroom answers come from edu, and pages come from html. The state lives only in the
 * shared Store: handlers find, filter and add records there, and counts such as praise or comments
 * are worked out again from the records on every call. Handlers that check something and then
 * write under the same condition hold the store's lock, so those two steps happen together with
 * respect to other handlers that lock store.
 */
class LearningRoutes {
    /**
     * The column id that saveWrite files new reflections under and that myWrites filters by.
     * studyNews with id 0030 lists the same records to everyone.
     */
    private static final String WRITE_COLUMN = "0030";

    private final Routes routes;
    private final Store store;
    /**
     * Used by draw, both for the weighted pick among prizes and for the eight-digit redeem code.
     */
    private final SecureRandom random = new SecureRandom();

    /**
     * The registrations only store handlers. routes.news is read inside the lambdas each time a
     * request comes in, so NewsRoutes is looked up when a request is served, not when this
     * constructor runs. A name put here replaces any handler put earlier under the same name,
     * while the share calls keep the earlier one for paths their predicate rejects.
     */
    LearningRoutes(Routes routes) {
        this.routes = routes;
        store = routes.store;
        // cadre study: card, notice bar, points
        routes.byName.put("gb_save_cadre2", this::bindCard);
        routes.byName.put("get_tips", this::tips);
        routes.byName.put("req_add_score2", this::addCadreScore);
        routes.byName.put("sinfo.jsp", this::studentInfo);
        // study videos (我看)
        routes.byName.put("GET_DIRECTORY.jsp", this::directories);
        routes.byName.put("Json.jsp", this::studyJson);
        routes.byName.put("GET_DIRECTORY_LIST.jsp", this::directoryVideos);
        routes.byName.put("GET_VEDIO.jsp", this::oneVideo);
        routes.byName.put("IN_STUDY.jsp", this::studyMinutes);
        routes.byName.put("get_video_log", this::videoLog);
        routes.byName.put("save_video_log", this::saveVideoLog);
        // Study videos have their own detail endpoint but reuse cadreDetail with kind video. The
        // newsId parameter carries the videoId here.
        routes.byName.put("get_vedio_news_detail", req -> cadreDetail(req, "video", req.param("newsId", "")));
        routes.byName.put("cadre_add_praise", req -> cadrePraise(req, true));
        routes.byName.put("cadre_delete_praise", req -> cadrePraise(req, false));
        // leadership articles (我读)
        routes.byName.put("get_read_news_list", this::readList);
        routes.byName.put("get_gb_news_detail_html", this::readHtml);
        routes.byName.put("get_red_news_detail", req -> cadreDetail(req, "read", req.param("newsId", "")));
        // The last argument is the code answered for a bad token: 300 for article comments here,
        // 101 for recommendation and reflection comments below.
        routes.byName.put("add_read_comments", req -> addCadreComment(req, "read", "newsId", "content", 300));
        // Comment pages come from NewsRoutes under kind read, so these comments sit in the shared
        // comments collection next to those of other areas and are kept apart only by kind.
        routes.byName.put("read_comments_list", req -> routes.news.commentPage(req, "read", req.param("newsId", "")));
        routes.byName.put("get_gb_topic_list", this::topicReads);
        // recommendations (我荐)
        routes.byName.put("get_recommend_list", req -> recommendList(req, false));
        routes.byName.put("get_my_recommend_list", req -> recommendList(req, true));
        routes.byName.put("get_recommend_detail", this::recommendDetail);
        // Recommendation praise and withdrawal go through kindPraise with kind recommend.
        // Reflection praise below uses kind write, and both are keyed by device.
        routes.byName.put("praise_recommend", req -> kindPraise(req, "recommend", true));
        routes.byName.put("praise_recommend_none", req -> kindPraise(req, "recommend", false));
        routes.byName.put("save_recommend_comment", req -> addCadreComment(req, "recommend", "id", "comment", 101));
        routes.byName.put("get_recommend_comment_list", req -> routes.news.commentPage(req, "recommend", req.param("id", "")));
        routes.byName.put("save_recommend", this::saveRecommend);
        // reflections (我思) and the study site's notices
        routes.byName.put("news.jsp", this::studyNews);
        routes.byName.put("show.jsp", this::studyPage);
        routes.byName.put("IN_WS.jsp", this::saveWrite);
        routes.byName.put("GET_DSJP.jsp", this::myWrites);
        routes.byName.put("get_write_prais_pinlun", this::writeCounts);
        routes.byName.put("get_write_detail", this::writeDetail);
        routes.byName.put("praise_write", req -> kindPraise(req, "write", true));
        routes.byName.put("praise_write_none", req -> kindPraise(req, "write", false));
        routes.byName.put("save_write_comment", req -> addCadreComment(req, "write", "id", "comment", 101));
        routes.byName.put("get_write_comment_list", req -> routes.news.commentPage(req, "write", req.param("id", "")));
        // points detail and rules, lottery
        routes.byName.put("score_detail", this::scoreDetail);
        routes.byName.put("score_rule", this::scoreRule);
        routes.byName.put("reward_list", this::lotteryList);
        // get_lucky_winning shows a lottery, and get_winning_new runs a draw that costs points.
        routes.byName.put("get_lucky_winning", this::lottery);
        routes.byName.put("get_winning_new", this::draw);
        routes.byName.put("get_more_winning", this::lotteryPrizes);
        routes.byName.put("get_rewardoption_detail", this::prizeDetail);
        routes.byName.put("get_rewardoption_detail_html", this::prizeHtml);
        routes.byName.put("reward_rule_html", this::lotteryRuleHtml);
        routes.byName.put("get_winning_record", this::myWins);
        // event sign-up
        routes.byName.put("party_list", this::partyList);
        routes.byName.put("party_detail", this::partyDetail);
        routes.byName.put("party_detail_html", this::partyHtml);
        routes.byName.put("party_join", this::partyJoin);
        // circles
        routes.byName.put("circle_column", this::circleColumns);
        routes.byName.put("circle_home", this::circlePosts);
        routes.byName.put("get_postings_detail", this::postDetail);
        routes.byName.put("get_postings_child_comment", this::postReplies);
        routes.byName.put("hdq_comment", this::postComment);
        routes.byName.put("post_point_like", this::postPraise);
        routes.byName.put("posings_comment_praise", this::postCommentPraise);
        routes.byName.put("concern_user", this::concern);
        routes.byName.put("hdq_post_v3", this::newPost);
        routes.byName.put("join_circle", this::joinCircles);
        routes.byName.put("get_send_ring", this::myCircles);
        routes.byName.put("get_hot_postings", this::hotPosts);
        routes.byName.put("get_concern_postings", this::concernPosts);
        // Only paths that contain ImageServer reach uploadFile. Other UploadFile paths keep the
        // handler registered before this one.
        routes.share("UploadFile", p -> p.contains("ImageServer"), this::uploadFile); // the other servers: UserRoutes
        // edu classroom (paths under /classroom/; the names are shared with other areas)
        share("exists", this::eduExists);
        share("me", this::eduMe);
        share("schools", this::eduSchools);
        share("regist", this::eduRegister);
        share("unband", this::eduUnbind);
        share("index", this::eduIndex);
        share("detail", this::eduDetail);
        share("content", this::eduContent);
        share("study", this::eduStudy);
        // The classroom uses one "save" name for two writes. A path with /collection/ stores a
        // favourite, and any other classroom save is a comment.
        share("save", req -> req.path.contains("/collection/") ? eduCollect(req) : eduComment(req));
        share("page", this::eduComments);
        share("childs", this::eduReplies);
        share("my", this::eduFavorites);
        share("del", this::eduUncollect);
    }

    /** A classroom path name that other areas may serve too: this handler for /classroom/ paths, else the one before. */
    private void share(String name, Function<Request, Object> handler) {
        // Delegates to routes.share with a predicate on the request path, so the same last path
        // part can mean different things inside and outside /classroom/.
        routes.share(name, p -> p.contains("/classroom/"), handler);
    }

    // ---- cadre study: card, notices, points

    /** Binds a study card (number and password) to the logged-in user; the login then answers it as the user's cadre. */
    private Object bindCard(Request req) {
        // Holding the lock makes the card lookup, the check of its owner and the rebinding one
        // step. Two users binding the same free card cannot both pass the owner check.
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
            String cardId = req.param("cardid", "").trim();
            JsonObject card = store.find("cadreCards", "cardid", cardId);
            // An unknown card number and a wrong password both answer 101, so the answer does not
            // say which one failed.
            if (card == null || !str(card, "password").equals(req.param("password", ""))) {
                return Routes.envelope(101, "学习卡号或密码错误", null);
            }
            String userId = str(user, "userid");
            // A card that is already bound to this same user passes the check, so binding it again
            // just rebuilds the user's cadre object.
            if (!str(card, "userId").isEmpty() && !str(card, "userId").equals(userId)) {
                return Routes.envelope(102, "该学习卡已被其他用户绑定", null);
            }
            // Clears every other card this user held before the new one is marked. Through this
            // method a user therefore holds at most one card: binding card B after card A leaves A
            // with an empty userId.
            for (JsonObject other : store.where("cadreCards", c -> userId.equals(str(c, "userId")))) other.addProperty("userId", "");
            card.addProperty("userId", userId);
            JsonObject cadre = new JsonObject();
            cadre.addProperty("cardNo", cardId);
            cadre.addProperty("userName", str(card, "name"));
            // The card's phone is used, and first falls back to the user's mobile when the card
            // has none.
            cadre.addProperty("phone", first(str(card, "phone"), str(user, "mobile")));
            cadre.addProperty("department", str(card, "department"));
            cadre.addProperty("position", str(card, "position"));
            // Replaces any earlier cadre object on the user record. The record is changed in place
            // in the store, so the next login sees it.
            user.add("cadre", cadre);
            return Routes.envelope(0, "绑定成功", null);
        }
    }

    /** The notice bar of the cadre study home: the current tips in order. */
    private Object tips(Request req) {
        // All tips are listed. orderno decides the order, so equal orderno values keep whatever
        // order the store returned.
        List<JsonObject> tips = store.where("cadreTips", t -> true);
        tips.sort(Comparator.comparingInt(t -> num(t, "orderno")));
        JsonArray data = new JsonArray();
        // pick keeps only title and tag_color of each tip for the answer.
        for (JsonObject t : tips) data.add(pick(t, "title", "tag_color"));
        return Routes.envelope(0, "获取成功", data);
    }

    /** Points for reading an item (reqType 0 article, 1 recommendation, 2 reflection), once per card and item. */
    private Object addCadreScore(Request req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
            // The card must exist and be bound to the caller. A card bound to someone else answers
            // the same 101 as an unbound one.
            JsonObject card = store.find("cadreCards", "cardid", req.param("cardid", ""));
            if (card == null || !str(card, "userId").equals(str(user, "userid"))) return Routes.envelope(101, "请先绑定学习卡", null);
            String type = req.param("reqType", "");
            String item = req.param("reqId", "");
            JsonObject rule = store.find("cadreScoreRules", "reqType", type);
            // A reqType with no rule in cadreScoreRules, or an empty reqId, is refused before
            // anything is logged.
            if (rule == null || item.isEmpty()) return Routes.envelope(102, "参数错误", null);
            JsonObject out;
            // Points are given once per card, reqType and reqId. A repeat answers ret 1 with score
            // 0 and writes no new log.
            if (!store.where("cadreScoreLogs", l -> str(l, "cardid").equals(str(card, "cardid"))
                    && type.equals(str(l, "reqType")) && item.equals(str(l, "reqId"))).isEmpty()) {
                out = Routes.envelope(1, "已获得过该项学分", null);
                out.addProperty("score", 0);
                return out;
            }
            // The message uses fmt while the score field is rounded to an int. A rule worth 2
            // gives "学分+2" with score 2, and a rule worth 0.5 gives "学分+0.5" with score 1.
            double score = dbl(rule, "score");
            cadreScore(str(card, "cardid"), type, item, str(rule, "title"), score);
            out = Routes.envelope(0, "学分+" + fmt(score), null);
            out.addProperty("score", (int) Math.round(score));
            return out;
        }
    }

    /**
     * Adds one points log. cardScore sums these logs, and addCadreScore uses them to detect
     * repeats. The time is in the minute format of now.
     */
    private void cadreScore(String cardId, String type, String item, String title, double score) {
        JsonObject log = new JsonObject();
        log.addProperty("cardid", cardId);
        log.addProperty("reqType", type);
        log.addProperty("reqId", item);
        log.addProperty("title", title);
        log.addProperty("score", score);
        log.addProperty("time", now());
        store.add("cadreScoreLogs", null, log);
    }

    /** A card's study points: its points before this app plus the points earned here. */
    private double cardScore(JsonObject card) {
        // The card's own score field holds the points from before. Example: score 10 and logs of 2
        // and 0.5 give 12.5, which studentInfo shows as "12.5".
        double score = dbl(card, "score");
        for (JsonObject l : store.where("cadreScoreLogs", l -> str(card, "cardid").equals(str(l, "cardid")))) score += dbl(l, "score");
        return score;
    }

    /** The student zone of a card: name, points first among the facts, the two notice columns and the links. */
    private Object studentInfo(Request req) {
        // This endpoint has no token check and answers ret and msg directly rather than through
        // Routes.envelope. A missing card and an unbound one both answer ret 1.
        JsonObject card = store.find("cadreCards", "cardid", req.param("cardid", ""));
        JsonObject out = new JsonObject();
        if (card == null || str(card, "userId").isEmpty()) {
            out.addProperty("ret", 1);
            out.addProperty("msg", "学习卡未绑定");
            return out;
        }
        out.addProperty("ret", 0);
        out.addProperty("msg", "获取成功");
        out.addProperty("userName", str(card, "name"));
        out.addProperty("cardNo", str(card, "cardid"));
        JsonArray data = new JsonArray();
        // Points are the first fact, as the student zone shows them first. The value is built with
        // fmt, so whole numbers show no decimals.
        data.add(fact("学分", fmt(cardScore(card))));
        data.add(fact("姓名", str(card, "name")));
        data.add(fact("单位", str(card, "department")));
        data.add(fact("职务", str(card, "position")));
        int minutes = 0;
        // Sums the studytime of every record that studyMinutes filed for this card, across all
        // videos. Example: records of 15 and 20 give "35分钟".
        for (JsonObject r : store.where("studyRecords", r -> str(card, "cardid").equals(str(r, "cardid")))) minutes += num(r, "studytime");
        data.add(fact("视频学习", minutes + "分钟"));
        out.add("data", data);
        JsonArray news = new JsonArray();
        // Only the study columns flagged student 1 are offered as notice columns, each given by
        // title and gid.
        for (JsonObject c : store.where("studyColumns", c -> num(c, "student") == 1)) news.add(pick(c, "title", "gid"));
        out.add("news", news);
        JsonArray links = new JsonArray();
        for (JsonObject l : store.where("studentLinks", l -> true)) links.add(pick(l, "title", "url"));
        out.add("links", links);
        return out;
    }

    /**
     * One title and value pair of the student zone's facts list.
     */
    private static JsonObject fact(String title, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("value", value);
        return o;
    }

    // ---- study videos

    private Object directories(Request req) {
        // Directories are ordered by their "Order" field, with a capital O, unlike the orderno
        // used elsewhere.
        List<JsonObject> dirs = store.where("studyDirectories", d -> true);
        dirs.sort(Comparator.comparingInt(d -> num(d, "Order")));
        JsonArray data = new JsonArray();
        // deepCopy sends a copy of each directory, so changes to the answer cannot reach the
        // stored record.
        for (JsonObject d : dirs) data.add(d.deepCopy());
        return Routes.envelope(0, "获取成功", data);
    }

    /** The study site's JSON front: answers the inner page that its url parameter names, with that page's query. */
    private Object studyJson(Request req) {
        // The url parameter names the inner page and its query. Example: "a/b/news.jsp?id=0030" is
        // served by studyNews with id 0030.
        String inner = req.param("url", "");
        URI uri;
        try {
            // URI.create throws IllegalArgumentException on text that is not a valid URI, and that
            // becomes 100 here.
            uri = URI.create(inner);
        } catch (IllegalArgumentException e) {
            return Routes.envelope(100, "参数错误", null);
        }
        // The inner request is a bare POST with no headers or body, so the inner handler gets
        // nothing but what the URI itself carries.
        Request innerReq = new Request("POST", uri, new HashMap<>(), new byte[0]);
        // An opaque URI has no path, so the name is empty and the lookup finds no route.
        String name = uri.getPath() == null ? "" : uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
        Function<Request, Object> route = routes.byName.get(name);
        // Refusing Json.jsp as the inner name keeps the front from calling itself over and over.
        if (route == null || "Json.jsp".equals(name)) return Routes.envelope(100, "参数错误", null);
        return route.apply(innerReq);
    }

    /** One page of a directory's videos, in order, each with its segments. */
    private Object directoryVideos(Request req) {
        String column = req.param("columnId", "");
        // Page numbers and sizes below 1, including 0 and negative values, are raised to 1 before
        // paging.
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        List<JsonObject> videos = store.where("studyVideos", v -> column.equals(str(v, "columnId")));
        videos.sort(Comparator.comparingInt(v -> num(v, "orderno")));
        JsonArray data = new JsonArray();
        // recTotal counts every video of the column, not only those on this page, so the app can
        // tell whether more pages remain.
        for (JsonObject v : Store.page(videos, pageNo, pageSize)) data.add(videoData(v));
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("recTotal", videos.size());
        return out;
    }

    /**
     * Answers one video in the same array shape as a directory page, with recTotal fixed at 1.
     */
    private Object oneVideo(Request req) {
        JsonObject v = store.find("studyVideos", "videoId", req.param("videoId", ""));
        if (v == null) return Routes.envelope(101, "视频不存在", null);
        JsonArray data = new JsonArray();
        data.add(videoData(v));
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("recTotal", 1);
        return out;
    }

    /**
     * thumbNum is the stored praise plus the device praises in cadrePraises, and commentNum counts
     * the kind video comments kept by NewsRoutes.
     */
    private JsonObject videoData(JsonObject v) {
        String id = str(v, "videoId");
        JsonObject o = pick(v, "videoId", "name", "master", "masterIntro", "videoImg", "videoTime");
        o.addProperty("sid", id);
        o.addProperty("thumbNum", num(v, "praise") + cadrePraises("video", id));
        o.addProperty("commentNum", routes.news.comments("video", id, "").size());
        JsonObject url = new JsonObject();
        url.addProperty("title", str(v, "name"));
        url.addProperty("baseUrl", str(v, "baseUrl"));
        JsonArray segments = new JsonArray();
        double slen = 0;
        int order = 0;
        // Segments are numbered from 1 in the order they are stored, and their durations add up to
        // slen. Example: durations "120.5" and "60" give ids 1 and 2 and slen 180.5.
        for (JsonElement e : v.getAsJsonArray("segments")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject seg = new JsonObject();
            seg.addProperty("id", ++order);
            seg.addProperty("url", str(s, "url"));
            seg.addProperty("duration", str(s, "duration"));
            seg.addProperty("size", str(s, "size"));
            seg.addProperty("videoId", id);
            seg.addProperty("videoOrder", order);
            slen += dbl(s, "duration");
            segments.add(seg);
        }
        url.addProperty("slen", slen);
        url.add("url", segments);
        JsonArray urls = new JsonArray();
        urls.add(url);
        o.add("videoUrl", urls);
        return o;
    }

    /** Minutes of study of a card on a video; each minute earns the points of the "video" rule. */
    private Object studyMinutes(Request req) {
        synchronized (store) {
            JsonObject card = store.find("cadreCards", "cardid", req.param("cardid", ""));
            if (card == null) return Routes.envelope(101, "学习卡无效", null);
            int minutes = req.intParam("studytime", 0);
            // Fewer than one minute, or a course that is not a known videoId, files nothing and
            // answers 100.
            if (minutes < 1 || store.find("studyVideos", "videoId", req.param("course", "")) == null) {
                return Routes.envelope(100, "参数错误", null);
            }
            JsonObject r = new JsonObject();
            // The four fields are copied as sent. Missing ones are stored as empty text.
            for (String f : new String[]{"cardid", "course", "starttime", "endtime"}) r.addProperty(f, req.param(f, ""));
            r.addProperty("studytime", minutes);
            store.add("studyRecords", null, r);
            JsonObject rule = store.find("cadreScoreRules", "reqType", "video");
            // Without a video rule the minutes are still filed, but no points are logged.
            if (rule != null) cadreScore(str(card, "cardid"), "video", req.param("course", ""), str(rule, "title"), dbl(rule, "score") * minutes);
            return Routes.envelope(0, "记录成功", null);
        }
    }

    /** A user's video logs (of one video when videoId is given), newest first, a page at a time. */
    private Object videoLog(Request req) {
        // The user is taken from the userId parameter with no token check. An empty userId answers
        // 101.
        String userId = req.param("userId", "");
        String videoId = req.param("videoId", "");
        if (userId.isEmpty()) return Routes.envelope(101, "请先登录", null);
        List<JsonObject> logs = store.where("cadreVideoLogs", l -> userId.equals(str(l, "userId"))
                && (videoId.isEmpty() || videoId.equals(str(l, "videoId"))));
        // Newest place first, by the epoch milliseconds that saveVideoLog writes into modified.
        logs.sort((a, b) -> Long.compare(millis(b.get("modified")), millis(a.get("modified"))));
        JsonArray data = new JsonArray();
        for (JsonObject l : Store.page(logs, Math.max(1, req.intParam("pageNo", 1)), Math.max(1, req.intParam("pageSize", 20)))) {
            data.add(pick(l, "videoId", "videoName", "videoImg", "videoUrl", "playTime", "currentTime", "currentIndex"));
        }
        // An empty page is still ret 0, and only the message changes to "没有更多".
        return Routes.envelope(0, data.size() == 0 ? "没有更多" : "获取成功", data);
    }

    /** Keeps the user's newest place in a video (one log per user and video). */
    private Object saveVideoLog(Request req) {
        // Both userId and videoId are needed, because together they key the single log that is
        // kept.
        String userId = req.param("userId", "");
        String videoId = req.param("videoId", "");
        if (userId.isEmpty() || videoId.isEmpty()) return Routes.envelope(200, "参数错误", null);
        JsonObject log = new JsonObject();
        for (String f : new String[]{"userId", "videoId", "videoName", "videoImg", "videoUrl", "playTime", "currentTime"}) {
            log.addProperty(f, req.param(f, ""));
        }
        log.addProperty("currentIndex", req.intParam("currentIndex", 0));
        // The save time in epoch milliseconds is what videoLog sorts by.
        log.addProperty("modified", System.currentTimeMillis());
        // Removing the old log and adding the new one under one lock keeps exactly one log per
        // user and video, even when two saves arrive at once.
        synchronized (store) {
            store.remove("cadreVideoLogs", l -> userId.equals(str(l, "userId")) && videoId.equals(str(l, "videoId")));
            store.add("cadreVideoLogs", null, log);
        }
        return Routes.envelope(0, "保存成功", null);
    }

    // ---- cadre articles, recommendations, reflections: counts, praise, comments

    /** Praise and comment counts of a study video or article and its newest comments (articles: their topic too). */
    private Object cadreDetail(Request req, String kind, String id) {
        // kind video looks the item up in studyVideos by videoId. Any other kind looks in
        // cadreReads by newsid.
        JsonObject item = "video".equals(kind) ? store.find("studyVideos", "videoId", id) : store.find("cadreReads", "newsid", id);
        if (item == null) return Routes.envelope(101, "内容不存在或已删除", null);
        JsonObject out = Routes.envelope(0, "获取成功", null);
        out.addProperty("newsId", id);
        // Videos carry a name instead of a title, so first falls back to it.
        out.addProperty("title", first(str(item, "title"), str(item, "name")));
        out.addProperty("praiseNumber", num(item, "praise") + cadrePraises(kind, id));
        out.addProperty("commentsNumber", routes.news.comments(kind, id, "").size());
        out.add("newPinglun", routes.news.newest(kind, id));
        // Both flags are always answered as 0.
        out.addProperty("isCollection", 0);
        out.addProperty("isVote", 0);
        // Only articles that have a non-zero topicid get a topic block. The block lists at most
        // the three newest other articles of that topic, never this one.
        if ("read".equals(kind) && num(item, "topicid") != 0) {
            JsonObject topic = store.find("cadreTopics", "topicid", str(item, "topicid"));
            out.addProperty("topicid", str(item, "topicid"));
            // When the topic record is missing, the image and title are empty but the topic's
            // articles are still listed.
            out.addProperty("ztImg", topic == null ? "" : str(topic, "image"));
            out.addProperty("ztContent", topic == null ? "" : str(topic, "title"));
            JsonArray zt = new JsonArray();
            for (JsonObject r : Store.page(topicReadsOf(str(item, "topicid"), id), 1, 3)) zt.add(topicNews(r));
            out.add("zt", zt);
        }
        return out;
    }

    /** Praise of a study video (vedioId), article (newsId) by device: adding twice or removing none answers 1xx. */
    private Object cadrePraise(Request req, boolean add) {
        // The presence of the vedioId parameter chooses the kind: with it the praise is on a
        // video, without it on an article named by newsId.
        String video = req.param("vedioId", "");
        String kind = video.isEmpty() ? "read" : "video";
        String id = video.isEmpty() ? req.param("newsId", "") : video;
        JsonObject item = "video".equals(kind) ? store.find("studyVideos", "videoId", id) : store.find("cadreReads", "newsid", id);
        if (item == null) return Routes.envelope(201, "内容不存在或已删除", null);
        return praiseOf(req, kind, id, num(item, "praise"), add);
    }

    /**
     * kind recommend looks in recommends by recommendid. Any other kind, which is write here,
     * looks in studyNews by gid.
     */
    private Object kindPraise(Request req, String kind, boolean add) {
        String id = req.param("id", "");
        JsonObject item = "recommend".equals(kind) ? store.find("recommends", "recommendid", id)
                : store.find("studyNews", "gid", id);
        if (item == null) return Routes.envelope(201, "内容不存在或已删除", null);
        return praiseOf(req, kind, id, num(item, "praise"), add);
    }

    /**
     * Praise is keyed by device, kind and target. The userId is stored with it but takes no part
     * in the match, so the same user on two devices can praise twice.
     */
    private Object praiseOf(Request req, String kind, String id, int base, boolean add) {
        String device = req.param("deviceId", "");
        // Without a deviceId nothing can be matched, so 200 is answered before any change is made.
        if (device.isEmpty()) return Routes.envelope(200, "缺少设备号", null);
        Predicate<JsonObject> mine = p -> kind.equals(str(p, "kind")) && id.equals(str(p, "target")) && device.equals(str(p, "deviceId"));
        // The lock keeps the check for an existing praise and the add or remove together, so one
        // device cannot end up with two praise records.
        synchronized (store) {
            boolean praised = !store.where("cadrePraises", mine).isEmpty();
            if (add && praised) return Routes.envelope(101, "您已经赞过了", null);
            if (!add && !praised) return Routes.envelope(102, "您还没有赞过", null);
            if (add) {
                JsonObject p = new JsonObject();
                p.addProperty("kind", kind);
                p.addProperty("target", id);
                p.addProperty("deviceId", device);
                p.addProperty("userId", req.param("userId", ""));
                store.add("cadrePraises", null, p);
            } else {
                store.remove("cadrePraises", mine);
            }
            JsonObject out = Routes.envelope(0, add ? "点赞成功" : "已取消点赞", null);
            // The answer gives the new total. Example: a base of 5 and two devices' praise records
            // give 7.
            out.addProperty("praise", base + cadrePraises(kind, id));
            return out;
        }
    }

    /**
     * Counts every device's praise of one item of one kind.
     */
    private int cadrePraises(String kind, String id) {
        return store.where("cadrePraises", p -> kind.equals(str(p, "kind")) && id.equals(str(p, "target"))).size();
    }

    /** A comment on a cadre item; a bad token answers loginCode. */
    private Object addCadreComment(Request req, String kind, String idParam, String textParam, int loginCode) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(loginCode, "登录已失效，请重新登录", null);
        String id = req.param(idParam, "");
        String text = req.param(textParam, "").trim();
        if (text.isEmpty()) return Routes.envelope(201, "评论内容不能为空", null);
        // kind read checks cadreReads and kind recommend checks recommends. Anything else, which
        // is write here, checks studyNews.
        boolean exists = "read".equals(kind) ? store.find("cadreReads", "newsid", id) != null
                : "recommend".equals(kind) ? store.find("recommends", "recommendid", id) != null
                : store.find("studyNews", "gid", id) != null;
        if (!exists) return Routes.envelope(202, "内容不存在或已删除", null);
        // The comment is stored through NewsRoutes with an empty parent, so it is a top-level
        // comment of that kind and item.
        JsonObject c = routes.news.comment(kind, id, "", user, text);
        JsonObject out = Routes.envelope(0, "评论成功", null);
        out.addProperty("id", str(c, "id"));
        // showAddScore is always 0: comments here never earn points.
        out.addProperty("showAddScore", 0);
        return out;
    }

    // ---- leadership articles

    private Object readList(Request req) {
        // No token is needed to read this list. It is ordered newest updatetime first.
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> reads = store.where("cadreReads", r -> true);
        reads.sort((a, b) -> Long.compare(millis(b.get("updatetime")), millis(a.get("updatetime"))));
        List<JsonObject> page = Store.page(reads, pageNo, pageSize);
        // An empty page answers 101, and so does page 1 when there are no articles at all.
        if (page.isEmpty()) return Routes.envelope(101, "没有更多数据了", null);
        JsonArray data = new JsonArray();
        for (JsonObject r : page) {
            JsonObject o = pick(r, "newsid", "title", "tb1", "tag", "tagColor", "updatetime");
            o.addProperty("topicid", num(r, "topicid"));
            o.addProperty("praise", num(r, "praise") + cadrePraises("read", str(r, "newsid")));
            o.addProperty("pinlun", routes.news.comments("read", str(r, "newsid"), "").size());
            data.add(o);
        }
        JsonObject out = Routes.envelope(0, "获取成功", data);
        // Ceiling division over every article. Example: 45 articles and pageSize 20 give (45 + 19)
        // / 20 = 3 pages.
        out.addProperty("pageTotal", (reads.size() + pageSize - 1) / pageSize);
        return out;
    }

    /** The page of a leadership article; its pictures carry xSrc, which the detail screen opens in the viewer. */
    private Object readHtml(Request req) {
        JsonObject r = store.find("cadreReads", "newsid", req.param("newsId", ""));
        if (r == null) return html(404, "内容不存在", "<p>该文章不存在或已删除</p>");
        // Only isImgShow "0" hides the pictures. A missing or any other value keeps them.
        boolean images = !"0".equals(req.param("isImgShow", "1"));
        String body = str(r, "body");
        // The regex drops every img tag, including its attributes, from the stored HTML body.
        if (!images) body = body.replaceAll("<img[^>]*>", "");
        // The title, time and source are escaped, while the stored body is added as HTML as it is.
        return html(200, str(r, "title"), "<h1>" + esc(str(r, "title")) + "</h1><p class=\"info\">" + esc(str(r, "updatetime"))
                + " " + esc(first(str(r, "source"), "干部学习")) + "</p>" + body);
    }

    /** The other articles of a topic, newest first. */
    private Object topicReads(Request req) {
        // Passing "" as the article to leave out lists the whole topic.
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> page = Store.page(topicReadsOf(req.param("topicId", ""), ""), pageNo, pageSize);
        if (page.isEmpty()) return Routes.envelope(101, "没有更多数据了", null);
        JsonArray data = new JsonArray();
        for (JsonObject r : page) data.add(topicNews(r));
        JsonObject out = Routes.envelope(0, "获取成功", data);
        // The topic's list is read a second time only to count it for pageTotal.
        out.addProperty("pageTotal", (topicReadsOf(req.param("topicId", ""), "").size() + pageSize - 1) / pageSize);
        return out;
    }

    /**
     * Lists a topic's articles newest first and leaves out the one whose newsid equals except.
     */
    private List<JsonObject> topicReadsOf(String topicId, String except) {
        List<JsonObject> list = store.where("cadreReads", r -> topicId.equals(str(r, "topicid")) && !except.equals(str(r, "newsid")));
        list.sort((a, b) -> Long.compare(millis(b.get("updatetime")), millis(a.get("updatetime"))));
        return list;
    }

    /**
     * modeType is always 0, and pinglun counts the kind read comments of the article.
     */
    private JsonObject topicNews(JsonObject r) {
        JsonObject o = pick(r, "newsid", "title", "tb1");
        o.addProperty("time", str(r, "updatetime"));
        o.addProperty("modeType", 0);
        o.addProperty("pinglun", routes.news.comments("read", str(r, "newsid"), "").size());
        return o;
    }

    // ---- recommendations

    private Object recommendList(Request req, boolean mine) {
        // The public list needs no login. The "my" list needs a valid token and filters by that
        // user's id.
        String userId = "";
        if (mine) {
            JsonObject user = user(req);
            if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
            userId = str(user, "userid");
        }
        // userId is assigned twice and so is not effectively final. The lambda below needs this
        // final copy.
        String owner = userId;
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> all = store.where("recommends", r -> !mine || owner.equals(str(r, "userId")));
        all.sort((a, b) -> Long.compare(millis(b.get("addtime")), millis(a.get("addtime"))));
        List<JsonObject> page = Store.page(all, pageNo, pageSize);
        // An empty page answers 100, and so does page 1 of an empty list.
        if (page.isEmpty()) return Routes.envelope(100, "暂无推荐", null);
        JsonArray data = new JsonArray();
        for (JsonObject r : page) data.add(recommend(r, false));
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("pageTotal", (all.size() + pageSize - 1) / pageSize);
        return out;
    }

    /**
     * The body is sent only by the detail endpoint (body true). Lists leave it out.
     */
    private JsonObject recommend(JsonObject r, boolean body) {
        String id = str(r, "recommendid");
        JsonObject o = body ? pick(r, "recommendid", "title", "body", "nickname") : pick(r, "recommendid", "title", "nickname");
        // addtime is sent through clock for display.
        o.addProperty("addtime", clock(r.get("addtime")));
        o.addProperty("pinlun", routes.news.comments("recommend", id, "").size());
        o.addProperty("praise", num(r, "praise") + cadrePraises("recommend", id));
        return o;
    }

    /**
     * data holds the newest comments as NewsRoutes builds them. The recommendation itself goes
     * under detail.
     */
    private Object recommendDetail(Request req) {
        JsonObject r = store.find("recommends", "recommendid", req.param("id", ""));
        if (r == null) return Routes.envelope(101, "该推荐不存在或已删除", null);
        JsonObject out = Routes.envelope(0, "获取成功", routes.news.newest("recommend", str(r, "recommendid")));
        out.add("detail", recommend(r, true));
        return out;
    }

    /** A new recommendation: a title and a body of 30 or more characters; it lists at once. */
    private Object saveRecommend(Request req) {
        // A bad token answers 101 here, unlike most cadre writes, which answer 300.
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(101, "登录已失效，请重新登录", null);
        String title = req.param("title", "").trim();
        String body = req.param("body", "").trim();
        // Lengths are counted in code points, so each Chinese character counts once. A body of 29
        // characters is refused with 201.
        if (title.isEmpty() || body.codePointCount(0, body.length()) < 30) return Routes.envelope(201, "必须填写标题，且正文不能少于30个字", null);
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        r.addProperty("body", body);
        r.addProperty("userId", str(user, "userid"));
        r.addProperty("nickname", first(str(user, "nickname"), str(user, "username")));
        r.addProperty("addtime", now());
        r.addProperty("praise", 0);
        // store.add fills in recommendid, which is read back for the answer. The new record lists
        // at once as the newest.
        store.add("recommends", "recommendid", r);
        JsonObject out = Routes.envelope(0, "发表成功", null);
        out.addProperty("id", str(r, "recommendid"));
        return out;
    }

    // ---- reflections and notices of the study site

    /** A column of the study site (notices; 0030 the reflections), newest first. ret stays 0: other codes mean log in. */
    private Object studyNews(Request req) {
        // The same handler serves the notice columns and the reflections, which are column 0030.
        // Nothing is checked against a user.
        String column = req.param("id", "");
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        List<JsonObject> all = columnNews(column, null);
        JsonArray data = new JsonArray();
        for (JsonObject n : Store.page(all, pageNo, pageSize)) data.add(newsRow(n, "title"));
        JsonObject out = Routes.envelope(0, "获取成功", data);
        // recTotal and pageTotal both count the whole column, not the page.
        out.addProperty("recTotal", all.size());
        out.addProperty("pageTotal", (all.size() + pageSize - 1) / pageSize);
        return out;
    }

    /**
     * A null cardId means any author. myWrites passes a card to keep only that card's reflections.
     */
    private List<JsonObject> columnNews(String column, String cardId) {
        List<JsonObject> all = store.where("studyNews", n -> column.equals(str(n, "column"))
                && (cardId == null || cardId.equals(str(n, "cardid"))));
        all.sort((a, b) -> Long.compare(millis(b.get("articletime")), millis(a.get("articletime"))));
        return all;
    }

    /**
     * titleField names the key that receives the record's title: "title" for column lists, and
     * "content" for my reflections.
     */
    private JsonObject newsRow(JsonObject n, String titleField) {
        JsonObject o = new JsonObject();
        o.addProperty("gid", str(n, "gid"));
        o.addProperty(titleField, str(n, "title"));
        // An empty articletime stays empty. Any other value is shown again with seconds in China
        // time.
        o.addProperty("articletime", str(n, "articletime").isEmpty() ? "" : clockSeconds(n.get("articletime")));
        // The link is built from the gid, and show.jsp (studyPage) serves that page.
        o.addProperty("url", "http://www.nbstudy.gov.cn/it2/show.jsp?gid=" + str(n, "gid"));
        return o;
    }

    /** The page of a notice, reflection or student link of the study site. */
    private Object studyPage(Request req) {
        // The author line is added only when an author is stored. The text goes through
        // paragraphs, which escapes it.
        JsonObject n = store.find("studyNews", "gid", req.param("gid", ""));
        if (n == null) return html(404, "页面不存在", "<p>页面不存在</p>");
        String author = str(n, "author").isEmpty() ? "" : "<p class=\"info\">" + esc(str(n, "author")) + "</p>";
        return html(200, str(n, "title"), "<h1>" + esc(str(n, "title")) + "</h1>" + author + "<p class=\"info\">"
                + esc(str(n, "articletime")) + "</p>" + paragraphs(str(n, "content")));
    }

    /** A new reflection of a bound card: a title and a body of 30 or more characters; it lists in column 0030 at once. */
    private Object saveWrite(Request req) {
        // Only a card that exists and is bound may post. The card is not compared with any token.
        JsonObject card = store.find("cadreCards", "cardid", req.param("cardid", ""));
        if (card == null || str(card, "userId").isEmpty()) return Routes.envelope(101, "学习卡无效，请重新绑定", null);
        String title = req.param("title", "").trim();
        String content = req.param("content", "").trim();
        // Same rule as saveRecommend: a title is needed and at least 30 code points of body, else
        // 201.
        if (title.isEmpty() || content.codePointCount(0, content.length()) < 30) return Routes.envelope(201, "必须填写标题，且正文不能少于30个字", null);
        JsonObject n = new JsonObject();
        n.addProperty("column", WRITE_COLUMN);
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("cardid", str(card, "cardid"));
        // Example: the name 张三 with a department gives 张三（department） as the author line.
        n.addProperty("author", str(card, "name") + "（" + str(card, "department") + "）");
        // Stored with seconds, unlike most records, which are kept in minutes.
        n.addProperty("articletime", nowSeconds());
        n.addProperty("praise", 0);
        // store.add fills in gid, which is the id praise, comments and show.jsp use to find the
        // reflection.
        store.add("studyNews", "gid", n);
        return Routes.envelope(0, "发表成功", null);
    }

    /** The reflections of a card (my reflections). */
    private Object myWrites(Request req) {
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        // Only the reflections filed with this card, newest first. An empty cardid matches only
        // records whose cardid is empty.
        List<JsonObject> all = columnNews(WRITE_COLUMN, req.param("cardid", ""));
        JsonArray data = new JsonArray();
        for (JsonObject n : Store.page(all, pageNo, pageSize)) data.add(newsRow(n, "content"));
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("pageTotal", (all.size() + pageSize - 1) / pageSize);
        return out;
    }

    private Object writeCounts(Request req) {
        JsonArray data = new JsonArray();
        // writeids is a comma list. Blank and unknown ids are skipped, so "3,,x,5" answers entries
        // for 3 and 5 when those exist.
        for (String id : req.param("writeids", "").split(",")) {
            if (id.trim().isEmpty() || store.find("studyNews", "gid", id.trim()) == null) continue;
            data.add(writeInfo(store.find("studyNews", "gid", id.trim())));
        }
        return Routes.envelope(0, "获取成功", data);
    }

    /**
     * Praise is the stored praise plus device praises of kind write, and pinlun counts kind write
     * comments.
     */
    private JsonObject writeInfo(JsonObject n) {
        String id = str(n, "gid");
        JsonObject o = new JsonObject();
        o.addProperty("writeid", id);
        o.addProperty("praise", num(n, "praise") + cadrePraises("write", id));
        o.addProperty("pinlun", routes.news.comments("write", id, "").size());
        return o;
    }

    private Object writeDetail(Request req) {
        JsonObject n = store.find("studyNews", "gid", req.param("id", ""));
        if (n == null) return Routes.envelope(101, "该文章不存在或已删除", null);
        // data holds the newest comments, and prais holds the counts from writeInfo.
        JsonObject out = Routes.envelope(0, "获取成功", routes.news.newest("write", str(n, "gid")));
        out.add("prais", writeInfo(n));
        return out;
    }

    // ---- points detail and rules

    /** The user's points, newest first, within [startDate, endDate] and of a kind (收入 earned, 支出 spent); 20 a page. */
    private Object scoreDetail(Request req) {
        // A valid token is needed. Logs are filtered by that user's id.
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        String userId = str(user, "userid");
        String type = req.param("type", "");
        // The range starts at startDate's midnight. A missing or unreadable date gives 0, which
        // means from the beginning.
        long from = day(req.param("startDate", ""), 0);
        // Adding one day makes endDate itself part of the range, because the end test below is
        // exclusive. With no endDate the fallback is Long.MAX_VALUE less a day, so adding the day
        // reaches Long.MAX_VALUE and does not overflow.
        long to = day(req.param("endDate", ""), Long.MAX_VALUE - 86400000L) + 86400000L;
        List<JsonObject> logs = store.where("scoreLogs", l -> userId.equals(str(l, "userId"))
                && millis(l.get("time")) >= from && millis(l.get("time")) < to
                && (type.isEmpty() || "收入".equals(type) == (dbl(l, "score") > 0)));
        logs.sort((a, b) -> Long.compare(millis(b.get("time")), millis(a.get("time"))));
        // The page size is fixed at 20, whatever the app sends.
        List<JsonObject> page = Store.page(logs, Math.max(1, req.intParam("pageNo", 1)), 20);
        JsonObject out = Routes.envelope(0, "获取成功", null);
        // An empty page answers ret 0 with no data field at all.
        if (page.isEmpty()) return out;
        JsonArray data = new JsonArray();
        for (JsonObject l : page) {
            JsonObject o = new JsonObject();
            o.addProperty("type", str(l, "reason"));
            double s = dbl(l, "score");
            // Positives get a "+" and negatives carry their own "-". Examples: 2.5 gives "+2.5"
            // and -30 gives "-30".
            o.addProperty("score", (s > 0 ? "+" : "") + fmt(s));
            o.addProperty("time", clock(l.get("time")));
            data.add(o);
        }
        out.add("data", data);
        return out;
    }

    private Object scoreRule(Request req) {
        JsonArray data = new JsonArray();
        // Every rule is sent with its type, score and dayscore.
        for (JsonObject r : store.where("scoreRules", r -> true)) data.add(pick(r, "type", "score", "dayscore"));
        return Routes.envelope(0, "获取成功", data);
    }

    // ---- lottery

    /** The open lotteries: 0 with them when changed since lastModify, 102 unchanged (the app keeps the last list). */
    private Object lotteryList(Request req) {
        // A lottery is open while its end lies in the future.
        List<JsonObject> open = store.where("lotteries", l -> millis(l.get("end")) > System.currentTimeMillis());
        long mark = 0;
        // mark is the newest modified time among the open lotteries. It is answered as lastModify
        // so the app can send it back next time.
        for (JsonObject l : open) mark = Math.max(mark, millis(l.get("modified")));
        long since;
        try {
            // A lastModify that cannot be read counts as 0, and 0 always gets the full list.
            since = Long.parseLong(req.param("lastModify", "0"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        // With no open lottery the answer is 103, whatever lastModify was sent.
        if (open.isEmpty()) return Routes.envelope(103, "暂无抽奖活动", null);
        JsonObject out;
        // Example: with mark 1000, a lastModify of 1000 answers 102 and a lastModify of 999
        // answers the list.
        if (since > 0 && since >= mark) {
            out = Routes.envelope(102, "活动未更新", null);
        } else {
            JsonArray data = new JsonArray();
            for (JsonObject l : open) {
                JsonObject o = new JsonObject();
                o.addProperty("id", num(l, "id"));
                o.addProperty("title", str(l, "title"));
                data.add(o);
            }
            out = Routes.envelope(0, "获取成功", data);
        }
        out.addProperty("lastModify", mark);
        return out;
    }

    /** A lottery: the user's points, its cost, prizes, notes, rule page and its recent winners. */
    private Object lottery(Request req) {
        JsonObject l = store.find("lotteries", "id", req.param("id", ""));
        if (l == null) return Routes.envelope(101, "该活动不存在", null);
        JsonObject user = user(req);
        JsonObject out = Routes.envelope(0, "获取成功", null);
        // Without a valid token the points show as 0. Points are truncated, so 12.7 shows as 12.
        out.addProperty("totalScore", user == null ? 0 : (int) dbl(user, "score"));
        out.addProperty("useScore", num(l, "useScore"));
        out.addProperty("rule", "http://service.example/news/reward_rule_html?id=" + str(l, "id"));
        out.addProperty("itemInfo", str(l, "itemInfo"));
        JsonArray options = new JsonArray();
        for (JsonElement e : l.getAsJsonArray("options")) options.add(pick(e.getAsJsonObject(), "id", "title", "image"));
        out.add("options", options);
        // Winners are prizes of source choujiang filed for this lottery, newest first, at most
        // ten.
        List<JsonObject> wins = store.where("prizes", p -> "choujiang".equals(str(p, "source")) && str(l, "id").equals(str(p, "lotteryId")));
        wins.sort((a, b) -> Long.compare(millis(b.get("rewardTime")), millis(a.get("rewardTime"))));
        JsonArray winners = new JsonArray();
        for (JsonObject w : Store.page(wins, 1, 10)) {
            JsonObject o = new JsonObject();
            JsonObject winner = store.find("users", "userid", str(w, "userId"));
            // A winner whose user record is gone shows an empty name. Others show through masked.
            o.addProperty("nickname", winner == null ? "" : masked(first(str(winner, "nickname"), str(winner, "username"))));
            o.addProperty("title", str(w, "title"));
            winners.add(o);
        }
        out.add("winners", winners);
        return out;
    }

    /**
     * A draw: costs the lottery's points (kept in scoreLogs), picks one of the prizes left at random by their counts,
     * and files it among the user's prizes (with its redeem code; needAddress asks for a delivery address).
     */
    private Object draw(Request req) {
        // The lock covers the points check, the pick, the count change and the filing, so two
        // draws cannot take the last prize or spend the same points twice.
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
            JsonObject l = store.find("lotteries", "id", req.param("id", ""));
            // A lottery that has ended answers the same 101 as an unknown one.
            if (l == null || millis(l.get("end")) <= System.currentTimeMillis()) return Routes.envelope(101, "该活动已结束", null);
            int cost = num(l, "useScore");
            double score = dbl(user, "score");
            // Points are compared with the cost before any prize is looked at.
            if (score < cost) return Routes.envelope(201, "积分不足，快去赚积分吧", null);
            int left = 0;
            // The sum of the prizes still left. When it is 0 the lottery has nothing left to give,
            // which answers 202.
            for (JsonElement e : l.getAsJsonArray("options")) left += num(e.getAsJsonObject(), "count");
            if (left <= 0) return Routes.envelope(202, "奖品已抽完", null);
            // n is uniform over the prizes left, so each option wins in proportion to its count.
            // Example: counts 3 and 1 give left 4, where n of 0 to 2 picks the first option and n
            // of 3 picks the second.
            int n = random.nextInt(left);
            JsonObject won = null;
            for (JsonElement e : l.getAsJsonArray("options")) {
                n -= num(e.getAsJsonObject(), "count");
                if (n < 0) {
                    won = e.getAsJsonObject();
                    break;
                }
            }
            // The option object belongs to the stored lottery, since Gson's getAsJsonArray returns
            // the member itself. The lower count is therefore seen by later draws.
            won.addProperty("count", num(won, "count") - 1);
            // The new balance is stored through fmt as text. Example: 100 less 30 stores "70".
            user.addProperty("score", fmt(score - cost));
            JsonObject log = new JsonObject();
            log.addProperty("userId", str(user, "userid"));
            // The cost is logged as a negative score, so scoreDetail lists it under 支出.
            log.addProperty("score", -cost);
            log.addProperty("reason", "积分抽奖");
            log.addProperty("time", now());
            store.add("scoreLogs", null, log);
            JsonObject prize = new JsonObject();
            prize.addProperty("userId", str(user, "userid"));
            prize.addProperty("source", "choujiang");
            prize.addProperty("lotteryId", str(l, "id"));
            prize.addProperty("optionId", str(won, "id"));
            prize.addProperty("title", str(won, "title"));
            prize.addProperty("image", str(won, "image"));
            prize.addProperty("rewardTime", now());
            // rewardDate is the date part of now. expires takes the first ten characters of the
            // lottery's end, so end must be text of at least ten characters.
            prize.addProperty("rewardDate", now().substring(0, 10));
            prize.addProperty("expires", str(l, "end").substring(0, 10));
            prize.addProperty("needAddress", num(won, "needAddress"));
            prize.addProperty("addressId", "");
            prize.addProperty("description", str(won, "description"));
            prize.addProperty("flow", str(won, "flow"));
            // A prize that needs an address gets no code. Any other gets CJ and eight digits, so
            // 42 gives CJ00000042.
            String code = num(won, "needAddress") == 1 ? "" : String.format(Locale.ROOT, "CJ%08d", random.nextInt(100000000));
            prize.addProperty("code", code);
            // store.add fills in the prize id, and the order id is CJ followed by it. The id is
            // then read back with parseInt, so it must be numeric.
            store.add("prizes", "id", prize);
            prize.addProperty("oid", "CJ" + str(prize, "id"));
            JsonObject data = new JsonObject();
            data.addProperty("id", Integer.parseInt(str(prize, "id")));
            data.addProperty("image", str(won, "image"));
            data.addProperty("title", str(won, "title"));
            // The balance in the answer is truncated to an int, while the stored balance keeps one
            // decimal.
            data.addProperty("myScore", (int) (score - cost));
            data.addProperty("type", num(won, "type"));
            data.addProperty("needAddress", num(won, "needAddress"));
            data.addProperty("code", code);
            return Routes.envelope(0, "中奖啦", data);
        }
    }

    /**
     * Lists the options of one lottery, with that lottery's own modified time as lastModify.
     */
    private Object lotteryPrizes(Request req) {
        JsonObject l = store.find("lotteries", "id", req.param("id", ""));
        if (l == null) return Routes.envelope(101, "该活动不存在", null);
        JsonArray data = new JsonArray();
        for (JsonElement e : l.getAsJsonArray("options")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(e.getAsJsonObject(), "id"));
            o.addProperty("title", str(e.getAsJsonObject(), "title"));
            data.add(o);
        }
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("lastModify", millis(l.get("modified")));
        return out;
    }

    /**
     * Searches the options of every lottery and returns the first whose id matches. The object
     * returned is the stored option itself.
     */
    private JsonObject option(String id) {
        for (JsonObject l : store.where("lotteries", l -> true)) {
            for (JsonElement e : l.getAsJsonArray("options")) if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private Object prizeDetail(Request req) {
        JsonObject o = option(req.param("id", ""));
        if (o == null) return Routes.envelope(101, "奖品不存在", null);
        JsonArray data = new JsonArray();
        data.add(pick(o, "id", "title", "image", "description"));
        return Routes.envelope(0, "获取成功", data);
    }

    private Object prizeHtml(Request req) {
        JsonObject o = option(req.param("id", ""));
        if (o == null) return html(404, "奖品不存在", "<p>奖品不存在</p>");
        // The description and flow are stored HTML and are added as they are. Only the title is
        // escaped.
        return html(200, str(o, "title"), "<h1>" + esc(str(o, "title")) + "</h1><img src=\"" + str(o, "image") + "\">"
                + str(o, "description") + str(o, "flow"));
    }

    private Object lotteryRuleHtml(Request req) {
        JsonObject l = store.find("lotteries", "id", req.param("id", ""));
        if (l == null) return html(404, "活动不存在", "<p>活动不存在</p>");
        // The cost and end come from the lottery record, followed by its ruleText as HTML.
        return html(200, str(l, "title") + "规则", "<h1>" + esc(str(l, "title")) + "</h1><p>每次抽奖消耗" + num(l, "useScore")
                + "积分，活动截止到" + esc(str(l, "end")) + "。</p>" + str(l, "ruleText"));
    }

    /**
     * Every win of the user is listed, with no paging, newest first. time is the raw rewardTime
     * text.
     */
    private Object myWins(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        List<JsonObject> wins = store.where("prizes", p -> "choujiang".equals(str(p, "source")) && str(user, "userid").equals(str(p, "userId")));
        wins.sort((a, b) -> Long.compare(millis(b.get("rewardTime")), millis(a.get("rewardTime"))));
        JsonArray data = new JsonArray();
        for (JsonObject w : wins) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(str(w, "id")));
            o.addProperty("title", str(w, "title"));
            o.addProperty("time", str(w, "rewardTime"));
            data.add(o);
        }
        return Routes.envelope(0, "获取成功", data);
    }

    // ---- events

    /** The events, soonest first, each with the user's sign-up (status: -1 not yet, 0 open, 1 over, 2 done, 4 full, 5 unpaid). */
    private Object partyList(Request req) {
        // Ordered by begintime with the latest start first. Each event's status is worked out for
        // the token's user.
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "帐号异常，请重新登录", null);
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        List<JsonObject> parties = store.where("parties", p -> true);
        parties.sort((a, b) -> Long.compare(millis(b.get("begintime")), millis(a.get("begintime"))));
        List<JsonObject> page = Store.page(parties, pageNo, pageSize);
        // An empty page answers 103, and so does page 1 when there are no events.
        if (page.isEmpty()) return Routes.envelope(103, "暂无新活动", null);
        JsonArray data = new JsonArray();
        for (JsonObject p : page) data.add(party(p, str(user, "userid")));
        return Routes.envelope(0, "请求成功", data);
    }

    /**
     * The userId parameter is used as sent, with no token check. An empty one gives the status of
     * someone not signed up.
     */
    private Object partyDetail(Request req) {
        JsonObject p = store.find("parties", "id", req.param("id", ""));
        if (p == null) return Routes.envelope(103, "活动不存在", null);
        return Routes.envelope(0, "请求成功", party(p, req.param("userId", "")));
    }

    /**
     * A sign-up decides first: 2 when paid or when the event is free, else 5. Without one the time
     * decides: -1 before begintime, 1 after endtime, then 4 when full, else 0.
     */
    private JsonObject party(JsonObject p, String userId) {
        String id = str(p, "id");
        JsonObject join = userId.isEmpty() ? null : joinOf(id, userId);
        // joined counts every sign-up, paid or not, so unpaid sign-ups still take places.
        int joined = store.where("partyJoins", j -> id.equals(str(j, "partyid"))).size();
        long now = System.currentTimeMillis();
        int status;
        if (join != null) status = num(join, "paid") == 1 || dbl(p, "money") == 0 ? 2 : 5;
        else if (millis(p.get("begintime")) > now) status = -1;
        else if (millis(p.get("endtime")) < now) status = 1;
        else if (num(p, "maxCount") > 0 && joined >= num(p, "maxCount")) status = 4;
        else status = 0;
        JsonObject o = new JsonObject();
        // Event and sign-up ids are read back with parseInt, so they must be numeric text.
        o.addProperty("id", Integer.parseInt(id));
        for (String f : new String[]{"title", "imgurl", "begintime", "endtime"}) o.addProperty(f, str(p, f));
        o.addProperty("money", dbl(p, "money"));
        o.addProperty("personCount", joined);
        o.addProperty("baomingStatus", status);
        o.addProperty("detailUrl", "http://api.example/news/party_detail_html?id=" + id);
        o.addProperty("bmId", join == null ? 0 : Integer.parseInt(str(join, "bmId")));
        o.addProperty("oid", join == null ? "" : str(join, "oid"));
        o.addProperty("name", join == null ? "" : str(join, "realName"));
        o.addProperty("phone", join == null ? "" : str(join, "phone"));
        o.addProperty("address", str(p, "address"));
        // A sign-up's own remark replaces the event's remark.
        o.addProperty("remark", join == null ? str(p, "remark") : str(join, "remark"));
        return o;
    }

    /**
     * Answers the first sign-up of that user for that event, or null when there is none.
     */
    private JsonObject joinOf(String partyId, String userId) {
        for (JsonObject j : store.where("partyJoins", j -> partyId.equals(str(j, "partyid")) && userId.equals(str(j, "userId")))) return j;
        return null;
    }

    private Object partyHtml(Request req) {
        JsonObject p = store.find("parties", "id", req.param("id", ""));
        if (p == null) return html(404, "活动不存在", "<p>活动不存在</p>");
        return html(200, str(p, "title"), "<h1>" + esc(str(p, "title")) + "</h1><img src=\"" + str(p, "imgurl") + "\"><p class=\"info\">"
                + esc(str(p, "begintime")) + " 至 " + esc(str(p, "endtime")) + "　" + esc(str(p, "address")) + "</p>"
                + paragraphs(str(p, "content")) + "<p>费用：" + (dbl(p, "money") == 0 ? "免费" : fmt(dbl(p, "money")) + "元") + "</p>");
    }

    /** Signs the user up (name and a mobile number); an event with a fee gets an order id, paid later by Alipay. */
    private Object partyJoin(Request req) {
        // The lock keeps the status check, which counts sign-ups, and the new sign-up together, so
        // two users cannot both take the last place.
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return Routes.envelope(300, "帐号异常，请重新登录", null);
            String partyId = req.param("partyid", "");
            JsonObject p = store.find("parties", "id", partyId);
            if (p == null) return Routes.envelope(103, "活动不存在", null);
            JsonObject info = party(p, str(user, "userid"));
            int status = num(info, "baomingStatus");
            if (status == -1) return Routes.envelope(100, "报名还未开始", null);
            if (status == 1) return Routes.envelope(100, "报名已结束", null);
            if (status == 4) return Routes.envelope(100, "报名人数已满", null);
            // Status 5 (signed up, not paid) is not refused, so signing up again updates the same
            // sign-up and keeps its bmId and oid.
            if (status == 2) return Routes.envelope(100, "您已报名", null);
            String name = req.param("realName", "").trim();
            String phone = req.param("phone", "").trim();
            // The phone must be 1 followed by ten digits, eleven digits in all.
            if (name.isEmpty() || !phone.matches("1\\d{10}")) return Routes.envelope(100, "参数错误", null);
            JsonObject join = joinOf(partyId, str(user, "userid"));
            if (join == null) {
                join = new JsonObject();
                join.addProperty("partyid", partyId);
                join.addProperty("userId", str(user, "userid"));
                join.addProperty("paid", 0);
                // store.add fills in bmId. The order id is built after that because it ends with
                // bmId: BM, today's yyyyMMdd stamp, then bmId. A free event gets no order id.
                store.add("partyJoins", "bmId", join);
                join.addProperty("oid", dbl(p, "money") == 0 ? "" : "BM" + stamp("yyyyMMdd") + str(join, "bmId"));
            }
            join.addProperty("realName", name);
            join.addProperty("phone", phone);
            join.addProperty("postAddress", req.param("postAddress", ""));
            join.addProperty("remark", req.param("remark", ""));
            join.addProperty("time", now());
            JsonObject out = Routes.envelope(0, "报名成功", null);
            // The answer gives the sign-up id and the order id that payment uses.
            out.addProperty("id", Integer.parseInt(str(join, "bmId")));
            out.addProperty("oid", str(join, "oid"));
            return out;
        }
    }

    // ---- circles

    /** The circles, in order, with their members' count and whether the user joined (userId). */
    private Object circleColumns(Request req) {
        // isJoin is worked out for the userId parameter, with no token check. Without one every
        // circle shows 0.
        String userId = req.param("userId", "");
        List<JsonObject> circles = store.where("circles", c -> true);
        circles.sort(Comparator.comparingInt(c -> num(c, "orderno")));
        JsonArray data = new JsonArray();
        for (JsonObject c : circles) {
            JsonObject o = circle(c);
            o.addProperty("join_people", members(str(c, "id")));
            o.addProperty("isJoin", joined(str(c, "id"), userId) ? 1 : 0);
            data.add(o);
        }
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("pageTotal", 1);
        out.addProperty("recTotal", circles.size());
        return out;
    }

    /**
     * The id and is_rebellion are answered as numbers, and the other fields are picked as stored.
     */
    private JsonObject circle(JsonObject c) {
        JsonObject o = pick(c, "name", "icon", "introduce", "background_image", "notices");
        o.addProperty("id", num(c, "id"));
        o.addProperty("is_rebellion", num(c, "is_rebellion"));
        return o;
    }

    /**
     * Counts the member records of one circle.
     */
    private int members(String circleId) {
        return store.where("circleMembers", m -> circleId.equals(str(m, "circleId"))).size();
    }

    /**
     * An empty userId never counts as joined.
     */
    private boolean joined(String circleId, String userId) {
        return !userId.isEmpty() && !store.where("circleMembers", m -> circleId.equals(str(m, "circleId")) && userId.equals(str(m, "userId"))).isEmpty();
    }

    /** One page of a circle's posts, pinned (tag 2) first, then newest first; page 1 has the circle itself. */
    private Object circlePosts(Request req) {
        // The circle is named by id, or by circleId when id is missing.
        String circleId = req.param("id", req.param("circleId", ""));
        JsonObject c = store.find("circles", "id", circleId);
        if (c == null) return Routes.envelope(101, "该圈子不存在", null);
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        List<JsonObject> posts = store.where("posts", p -> circleId.equals(str(p, "circleId")));
        // When exactly one of the two posts is pinned, that post sorts first. Otherwise the newer
        // time comes first.
        posts.sort((a, b) -> num(a, "tag") == 2 != (num(b, "tag") == 2) ? (num(a, "tag") == 2 ? -1 : 1)
                : Long.compare(millis(b.get("time")), millis(a.get("time"))));
        return postPage(req, posts, pageNo, pageSize, c);
    }

    /**
     * Shared by the circle, hot and followed lists. praise flags are worked out for the userId or
     * deviceId parameters.
     */
    private Object postPage(Request req, List<JsonObject> posts, int pageNo, int pageSize, JsonObject circle) {
        String userId = req.param("userId", "");
        String device = req.param("deviceId", "");
        JsonArray data = new JsonArray();
        for (JsonObject p : Store.page(posts, pageNo, pageSize)) data.add(hotpost(p, userId, device));
        JsonObject out = Routes.envelope(0, "获取成功", data);
        long mark = 0;
        // lastModify is the newest post time among all posts of the list, not only this page, sent
        // as text.
        for (JsonObject p : posts) mark = Math.max(mark, millis(p.get("time")));
        out.addProperty("lastModify", String.valueOf(mark));
        out.addProperty("pageTotal", (posts.size() + pageSize - 1) / pageSize);
        out.addProperty("recTotal", posts.size());
        // Only circle pages answer isJoin. Only their first page also carries the circle itself.
        if (circle != null) {
            out.addProperty("isJoin", joined(str(circle, "id"), userId) ? 1 : 0);
            if (pageNo == 1) out.add("circle", circle(circle));
        }
        return out;
    }

    /**
     * The author's current nickname and icon are preferred. The nickname stored on the post is
     * used only when the author record is gone.
     */
    private JsonObject hotpost(JsonObject p, String userId, String device) {
        String id = str(p, "postingsId");
        JsonObject author = store.find("users", "userid", str(p, "userId"));
        JsonObject circle = store.find("circles", "id", str(p, "circleId"));
        JsonObject o = pick(p, "postingsId", "circleId", "title", "body", "images", "vidios");
        o.addProperty("circleName", circle == null ? "" : str(circle, "name"));
        o.addProperty("icon", author == null ? "" : str(author, "icon"));
        o.addProperty("nickname", author == null ? str(p, "nickname") : first(str(author, "nickname"), str(author, "username")));
        o.addProperty("time", clock(p.get("time")));
        o.addProperty("tag", num(p, "tag"));
        o.addProperty("type", num(p, "type"));
        // Praise is the stored praise plus praise records. pinglun counts every comment of the
        // post, replies included.
        o.addProperty("praise", num(p, "praise") + store.where("postPraises", x -> id.equals(str(x, "postingsId"))).size());
        o.addProperty("pinglun", store.where("postComments", x -> id.equals(str(x, "postingsId"))).size());
        o.addProperty("is_praise", praisedPost(id, userId, device) ? 1 : 0);
        // Posts without images or videos still answer empty arrays under those keys.
        if (!o.has("images")) o.add("images", new JsonArray());
        if (!o.has("vidios")) o.add("vidios", new JsonArray());
        return o;
    }

    /**
     * A praise record matches by user or by device. Empty parameters never match.
     */
    private boolean praisedPost(String postId, String userId, String device) {
        return !store.where("postPraises", x -> postId.equals(str(x, "postingsId"))
                && (!userId.isEmpty() && userId.equals(str(x, "userId")) || !device.isEmpty() && device.equals(str(x, "deviceId")))).isEmpty();
    }

    /** A post with one page of its comments, newest first (110 when the page is past the last). */
    private Object postDetail(Request req) {
        // No token is needed to read a post. praise and follow flags use the userId and deviceId
        // parameters.
        String id = req.param("id", "");
        JsonObject p = store.find("posts", "postingsId", id);
        if (p == null) return Routes.envelope(101, "帖子不存在或已删除", null);
        String userId = req.param("userId", "");
        String device = req.param("deviceId", "");
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        JsonObject hot = hotpost(p, userId, device);
        JsonObject posting = pick(hot, "postingsId", "circleId", "circleName", "icon", "nickname", "title", "body", "time", "praise",
                "images", "vidios");
        posting.addProperty("userId", str(p, "userId"));
        posting.addProperty("pinglun", num(hot, "pinglun"));
        posting.addProperty("isPraise", num(hot, "is_praise"));
        // guanzhu is 1 when the viewer follows the post's author.
        posting.addProperty("guanzhu", !userId.isEmpty() && !store.where("concerns", x -> userId.equals(str(x, "fansId"))
                && str(p, "userId").equals(str(x, "userId"))).isEmpty() ? 1 : 0);
        // Only top-level comments are paged, newest first. The list comes oldest first and is
        // reversed.
        List<JsonObject> top = postComments(id, "");
        Collections.reverse(top);
        List<JsonObject> page = Store.page(top, pageNo, pageSize);
        JsonArray data = new JsonArray();
        for (JsonObject c : page) data.add(postCommentBean(c, userId, device));
        // 110 is answered only for an empty page after the first. An empty page 1 is still 0.
        JsonObject out = Routes.envelope(page.isEmpty() && pageNo > 1 ? 110 : 0, page.isEmpty() && pageNo > 1 ? "没有更多评论" : "获取成功", data);
        out.add("posting", posting);
        // pageTotal and recTotal count top-level comments only, while posting.pinglun counts
        // replies too.
        out.addProperty("pageTotal", (top.size() + pageSize - 1) / pageSize);
        out.addProperty("recTotal", top.size());
        return out;
    }

    /**
     * The comments of one post under one parent, oldest first. An empty parent gives the top
     * level.
     */
    private List<JsonObject> postComments(String postId, String parent) {
        List<JsonObject> list = store.where("postComments", c -> postId.equals(str(c, "postingsId")) && parent.equals(str(c, "parentId")));
        list.sort(Comparator.comparingLong(c -> millis(c.get("time"))));
        return list;
    }

    /**
     * Each comment carries its reply count and its first three replies, as if it were page 1 of
     * three.
     */
    private JsonObject postCommentBean(JsonObject c, String userId, String device) {
        String id = str(c, "id");
        List<JsonObject> replies = postComments(str(c, "postingsId"), id);
        JsonObject author = store.find("users", "userid", str(c, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("userId", str(c, "userId"));
        o.addProperty("userType", author == null ? "local" : first(str(author, "type"), "local"));
        o.addProperty("icon", author == null ? "" : str(author, "icon"));
        o.addProperty("nickname", author == null ? "" : first(str(author, "nickname"), str(author, "username")));
        o.addProperty("comment", str(c, "comment"));
        o.addProperty("time", clock(c.get("time")));
        List<JsonObject> praises = store.where("postCommentPraises", x -> id.equals(str(x, "commentId")));
        o.addProperty("praise", praises.size());
        boolean mine = false;
        for (JsonObject x : praises) {
            // isPraise is 1 when any praise of the comment matches the viewer's userId or
            // deviceId.
            mine |= !userId.isEmpty() && userId.equals(str(x, "userId")) || !device.isEmpty() && device.equals(str(x, "deviceId"));
        }
        o.addProperty("isPraise", mine ? 1 : 0);
        o.addProperty("pinglun", replies.size());
        o.addProperty("recTotal", replies.size());
        // Ceiling division by three, the reply page size. Example: 7 replies give (7 + 2) / 3 = 3
        // pages.
        o.addProperty("pageTotal", (replies.size() + 2) / 3);
        o.addProperty("current_PageNo", 1);
        JsonArray child = new JsonArray();
        for (JsonObject r : Store.page(replies, 1, 3)) child.add(replyBean(r));
        o.add("child", child);
        return o;
    }

    /**
     * The nickname is looked up again from the author record, and is empty when the record is
     * gone.
     */
    private JsonObject replyBean(JsonObject r) {
        JsonObject author = store.find("users", "userid", str(r, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(r, "id"));
        o.addProperty("userId", str(r, "userId"));
        o.addProperty("nickname", author == null ? "" : first(str(author, "nickname"), str(author, "username")));
        o.addProperty("comment", str(r, "comment"));
        return o;
    }

    /** A page of the replies to a comment (cid), oldest first; 200 when there are no more. */
    private Object postReplies(Request req) {
        // An unknown parent and a page past the last both answer 200.
        JsonObject parent = store.find("postComments", "id", req.param("cid", ""));
        if (parent == null) return Routes.envelope(200, "没有更多回复", null);
        // The default page size of 3 matches the three replies that postCommentBean sends with
        // each comment.
        int pageSize = Math.max(1, req.intParam("pageSize", 3));
        List<JsonObject> replies = postComments(str(parent, "postingsId"), str(parent, "id"));
        List<JsonObject> page = Store.page(replies, Math.max(1, req.intParam("pageNo", 1)), pageSize);
        if (page.isEmpty()) return Routes.envelope(200, "没有更多回复", null);
        JsonArray data = new JsonArray();
        for (JsonObject r : page) data.add(replyBean(r));
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("pageTotal", (replies.size() + pageSize - 1) / pageSize);
        out.addProperty("recTotal", replies.size());
        return out;
    }

    /** A comment on a post, or a reply when parentId names one of its comments; 103 asks to log in again. */
    private Object postComment(Request req) {
        // Checks in order: token (103), post (101), text (102), then the comment being replied to
        // (104).
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(103, "登录已失效，请重新登录", null);
        String postId = req.param("postingsId", "");
        if (store.find("posts", "postingsId", postId) == null) return Routes.envelope(101, "帖子不存在或已删除", null);
        String text = req.param("comment", "").trim();
        if (text.isEmpty()) return Routes.envelope(102, "评论内容不能为空", null);
        String parent = req.param("parentId", "");
        if (!parent.isEmpty()) {
            JsonObject to = store.find("postComments", "id", parent);
            // The comment being replied to must belong to the same post.
            if (to == null || !postId.equals(str(to, "postingsId"))) return Routes.envelope(104, "回复的评论不存在", null);
            // A reply to a reply is filed under that reply's top-level comment, so threads stay
            // two levels deep. Example: answering reply r of comment c stores parentId c.
            if (!str(to, "parentId").isEmpty()) parent = str(to, "parentId");
        }
        JsonObject c = new JsonObject();
        c.addProperty("postingsId", postId);
        c.addProperty("parentId", parent);
        c.addProperty("userId", str(user, "userid"));
        c.addProperty("comment", text);
        // Times are epoch milliseconds here, which postComments sorts by and clock shows.
        c.addProperty("time", System.currentTimeMillis());
        // store.add fills in the id that replies and praise use.
        store.add("postComments", "id", c);
        JsonObject out = Routes.envelope(0, "评论成功", null);
        out.addProperty("id", str(c, "id"));
        return out;
    }

    /** Praise of a post (status 1) or its withdrawal (0), by the user or the device; answers the post's praise count. */
    private Object postPraise(Request req) {
        // Unlike most writes, praise needs no token. Either a userId or a deviceId identifies the
        // praiser.
        String id = req.param("id", "");
        JsonObject p = store.find("posts", "postingsId", id);
        if (p == null) return Routes.envelope(101, "帖子不存在或已删除", null);
        // With both empty no praise could ever match, so each call would add another praise
        // record. The request is refused with 100 instead.
        if (req.param("userId", "").isEmpty() && req.param("deviceId", "").isEmpty()) return Routes.envelope(100, "参数错误", null);
        synchronized (store) {
            // togglePraise runs under the lock taken here. The answer adds the post's praise
            // total.
            JsonObject out = togglePraise(req, "postPraises", "postingsId", id);
            out.addProperty("praise", num(p, "praise") + store.where("postPraises", x -> id.equals(str(x, "postingsId"))).size());
            return out;
        }
    }

    /** Praise of a post's comment (cid), with the same codes as a post's. */
    private Object postCommentPraise(Request req) {
        // Comment praise uses the same togglePraise codes. Its count is the praise records alone,
        // with no stored base.
        String cid = req.param("cid", "");
        if (store.find("postComments", "id", cid) == null) return Routes.envelope(101, "评论不存在", null);
        synchronized (store) {
            JsonObject out = togglePraise(req, "postCommentPraises", "commentId", cid);
            out.addProperty("praise", store.where("postCommentPraises", x -> cid.equals(str(x, "commentId"))).size());
            return out;
        }
    }

    /**
     * Praise (status 1) of the record whose field is id, by userId or deviceId, kept in collection, or its withdrawal
     * (0): 106 praised, 105 already; 116 withdrawn, 115 none to withdraw.
     */
    private JsonObject togglePraise(Request req, String collection, String field, String id) {
        // The caller must hold the store's lock, so the check and the write happen together.
        String userId = req.param("userId", "");
        String device = req.param("deviceId", "");
        Predicate<JsonObject> mine = x -> id.equals(str(x, field))
                && (!userId.isEmpty() && userId.equals(str(x, "userId")) || !device.isEmpty() && device.equals(str(x, "deviceId")));
        boolean praised = !store.where(collection, mine).isEmpty();
        // A missing status means praise. Any value other than "1" means withdraw.
        if ("1".equals(req.param("status", "1"))) {
            if (praised) return Routes.envelope(105, "您已经赞过了", null);
            JsonObject x = new JsonObject();
            x.addProperty(field, id);
            x.addProperty("userId", userId);
            x.addProperty("deviceId", device);
            store.add(collection, null, x);
            return Routes.envelope(106, "点赞成功", null);
        }
        if (!praised) return Routes.envelope(115, "您还没有赞过", null);
        // Withdrawal removes every record that matches, by user or by device.
        store.remove(collection, mine);
        return Routes.envelope(116, "已取消点赞", null);
    }

    /** Follow (status 1) or unfollow (0) a poster: 125 followed, 126 already; 135 unfollowed, 136 not followed. */
    private Object concern(Request req) {
        // The token is compared directly with the fansId user's record. An empty stored token is
        // refused even when the request sends none.
        String fans = req.param("fansId", "");
        JsonObject user = store.find("users", "userid", fans);
        if (user == null || !req.param("token", "").equals(str(user, "token")) || str(user, "token").isEmpty()) {
            return Routes.envelope(103, "登录已失效，请重新登录", null);
        }
        String target = req.param("userId", "");
        // An unknown poster and following oneself both answer 101.
        if (store.find("users", "userid", target) == null || target.equals(fans)) return Routes.envelope(101, "用户不存在", null);
        Predicate<JsonObject> mine = x -> fans.equals(str(x, "fansId")) && target.equals(str(x, "userId"));
        synchronized (store) {
            boolean following = !store.where("concerns", mine).isEmpty();
            JsonObject out;
            // Following twice adds nothing and answers 126. Unfollowing removes every match and
            // answers 136 when there was none.
            if ("1".equals(req.param("status", "1"))) {
                if (!following) {
                    JsonObject x = new JsonObject();
                    x.addProperty("fansId", fans);
                    x.addProperty("userId", target);
                    store.add("concerns", null, x);
                }
                out = Routes.envelope(following ? 126 : 125, following ? "您已关注" : "关注成功", null);
            } else {
                store.remove("concerns", mine);
                out = Routes.envelope(following ? 135 : 136, following ? "已取消关注" : "您还未关注", null);
            }
            // guanzhu echoes the status that was asked for, not what was there before.
            out.addProperty("guanzhu", "1".equals(req.param("status", "1")) ? 1 : 0);
            return out;
        }
    }

    /**
     * A new post (JSON body, or form fields): title and a body of 2 or more characters in a circle that takes posts,
     * the images and videos as the upload servers answered them (JSON text), an optional place; 103 asks to log in.
     */
    private Object newPost(Request req) {
        JsonObject in;
        // A body whose content type holds "json" is read as one JSON object. Any other request
        // falls back to its form fields.
        try {
            in = req.headers.getOrDefault("content-type", "").contains("json") ? new JsonParser().parse(req.text()).getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return Routes.envelope(100, "参数错误", null);
        }
        if (in == null) {
            in = new JsonObject();
            // Form fields become string properties, so both kinds of request are read the same way
            // below.
            for (Map.Entry<String, String> e : req.params.entrySet()) in.addProperty(e.getKey(), e.getValue());
        }
        synchronized (store) {
            // userId and token come from the body or form, not from a header.
            JsonObject user = store.find("users", "userid", str(in, "userId"));
            if (user == null || str(user, "token").isEmpty() || !str(user, "token").equals(str(in, "token"))) {
                return Routes.envelope(103, "登录已失效，请重新登录", null);
            }
            JsonObject circle = store.find("circles", "id", str(in, "circleId"));
            // A missing circle and a circle with is_rebellion 1 both refuse posts. myCircles also
            // hides those circles.
            if (circle == null || num(circle, "is_rebellion") == 1) return Routes.envelope(101, "该圈子不能发帖", null);
            String title = str(in, "title").trim();
            String body = str(in, "body").trim();
            if (title.isEmpty()) return Routes.envelope(102, "请填写标题", null);
            // At least two code points of body are needed after trimming.
            if (body.codePointCount(0, body.length()) < 2) return Routes.envelope(102, "内容不能少于2个字", null);
            JsonObject p = new JsonObject();
            p.addProperty("circleId", str(circle, "id"));
            p.addProperty("userId", str(user, "userid"));
            p.addProperty("title", title);
            p.addProperty("body", body);
            p.addProperty("time", System.currentTimeMillis());
            p.addProperty("tag", 0);
            p.addProperty("type", num(in, "type"));
            p.addProperty("praise", 0);
            JsonArray images = new JsonArray();
            // Each image is an entry as uploadFile answers it. A missing thumbnail, or missing
            // thumbnail sizes, fall back to the source.
            for (JsonElement e : jsonText(in, "imgs")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject img = new JsonObject();
                img.addProperty("image", str(f, "source"));
                img.addProperty("img_w", str(f, "sourceWidth"));
                img.addProperty("img_h", str(f, "sourceHeight"));
                img.addProperty("s_image", first(str(f, "thumbnail"), str(f, "source")));
                img.addProperty("s_img_w", first(str(f, "thumbnailWidth"), str(f, "sourceWidth")));
                img.addProperty("s_img_h", first(str(f, "thumbnailHeight"), str(f, "sourceHeight")));
                images.add(img);
            }
            p.add("images", images);
            JsonArray videos = new JsonArray();
            // The input key is vedios, while the stored and answered key is vidios.
            for (JsonElement e : jsonText(in, "vedios")) videos.add(pick(e.getAsJsonObject(), "image", "url"));
            p.add("vidios", videos);
            p.addProperty("position", str(in, "position"));
            p.addProperty("x", str(in, "x"));
            p.addProperty("y", str(in, "y"));
            // store.add fills in postingsId, which the answer gives under both id and postingsId.
            store.add("posts", "postingsId", p);
            JsonObject member = new JsonObject();
            // Posting in a circle makes the poster a member if they were not one already.
            if (!joined(str(circle, "id"), str(user, "userid"))) {
                member.addProperty("circleId", str(circle, "id"));
                member.addProperty("userId", str(user, "userid"));
                store.add("circleMembers", null, member);
            }
            JsonObject out = Routes.envelope(0, "发帖成功", null);
            out.addProperty("id", str(p, "postingsId"));
            out.addProperty("postingsId", str(p, "postingsId"));
            return out;
        }
    }

    /**
     * imgs and vedios may arrive as an array or as JSON text. A missing field, text that does not
     * parse, or a non-array all give an empty array.
     */
    private static JsonArray jsonText(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        // An object value also ends empty, because its getAsString throws a RuntimeException that
        // is caught here.
        try {
            JsonElement parsed = new JsonParser().parse(e.getAsString());
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException ex) {
            return new JsonArray();
        }
    }

    /** Joins the user to the circles named by ids (comma list). */
    private Object joinCircles(Request req) {
        // A bad token answers 110 here.
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(110, "登录已失效，请重新登录", null);
        int added = 0;
        synchronized (store) {
            for (String id : req.param("ids", "").split(",")) {
                String circleId = id.trim();
                // Blank, unknown and already-joined ids are skipped without an error.
                if (circleId.isEmpty() || store.find("circles", "id", circleId) == null || joined(circleId, str(user, "userid"))) continue;
                JsonObject m = new JsonObject();
                m.addProperty("circleId", circleId);
                m.addProperty("userId", str(user, "userid"));
                store.add("circleMembers", null, m);
                added++;
            }
        }
        // When nothing was added, which includes when every id was already joined, the answer is
        // 101 rather than 0.
        return added == 0 ? Routes.envelope(101, "已加入圈子", null) : Routes.envelope(0, "加入成功", null);
    }

    /** The circles the user joined (data, a page) and, on page 1, some others to join (recommend, is_more when there are more). */
    private Object myCircles(Request req) {
        // Without a valid token userId is empty, so no circle counts as joined and all of them
        // become suggestions.
        JsonObject user = user(req);
        String userId = user == null ? "" : str(user, "userid");
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        // Circles with is_rebellion 1 are left out of both the joined list and the suggestions.
        List<JsonObject> circles = store.where("circles", c -> num(c, "is_rebellion") != 1);
        circles.sort(Comparator.comparingInt(c -> num(c, "orderno")));
        List<JsonObject> mine = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject c : circles) (joined(str(c, "id"), userId) ? mine : others).add(c);
        JsonArray data = new JsonArray();
        for (JsonObject c : Store.page(mine, pageNo, pageSize)) {
            JsonObject o = pick(c, "id", "name", "icon");
            o.addProperty("join_people", members(str(c, "id")));
            o.addProperty("newtag", 0);
            data.add(o);
        }
        JsonObject out = Routes.envelope(0, "获取成功", data);
        if (pageNo == 1) {
            JsonArray recommend = new JsonArray();
            // At most three suggestions, in orderno order. is_more is 1 when there are more than
            // three.
            for (JsonObject c : Store.page(others, 1, 3)) {
                JsonObject o = pick(c, "id", "name", "icon");
                o.addProperty("join_people", members(str(c, "id")));
                o.addProperty("isJoin", 0);
                recommend.add(o);
            }
            out.add("recommend", recommend);
            out.addProperty("is_more", others.size() > 3 ? 1 : 0);
        }
        out.addProperty("pageTotal", (mine.size() + pageSize - 1) / pageSize);
        out.addProperty("recTotal", mine.size());
        // lastModify is the current time, so it differs on every call.
        out.addProperty("lastModify", String.valueOf(System.currentTimeMillis()));
        return out;
    }

    /** Posts of all circles by their praise and comments. */
    private Object hotPosts(Request req) {
        // Posts of every circle, hottest first. The ties keep the order the store returned.
        List<JsonObject> posts = store.where("posts", p -> true);
        posts.sort((a, b) -> Integer.compare(heat(b), heat(a)));
        return postPage(req, posts, Math.max(1, req.intParam("pageNo", 1)), Math.max(1, req.intParam("pageSize", 10)), null);
    }

    /**
     * Heat is the stored praise plus praise records plus all comments. Example: 2 + 3 + 4 = 9.
     */
    private int heat(JsonObject p) {
        String id = str(p, "postingsId");
        return num(p, "praise") + store.where("postPraises", x -> id.equals(str(x, "postingsId"))).size()
                + store.where("postComments", x -> id.equals(str(x, "postingsId"))).size();
    }

    /** Posts of the people the user follows, newest first. */
    private Object concernPosts(Request req) {
        // A valid token is needed. The list is every post whose author the user follows.
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(103, "登录已失效，请重新登录", null);
        Set<String> followed = new HashSet<>();
        for (JsonObject x : store.where("concerns", x -> str(user, "userid").equals(str(x, "fansId")))) followed.add(str(x, "userId"));
        List<JsonObject> posts = store.where("posts", p -> followed.contains(str(p, "userId")));
        posts.sort((a, b) -> Long.compare(millis(b.get("time")), millis(a.get("time"))));
        return postPage(req, posts, Math.max(1, req.intParam("pageNo", 1)), Math.max(1, req.intParam("pageSize", 10)), null);
    }

    /**
     * The image server (multipart "images", type=1) answers {"message":"ok","images":[...]} with each picture's
     * size. Files are kept and served back by URL.
     */
    private Object uploadFile(Request req) {
        // The picture comes from the multipart part named images. A missing or empty part answers
        // message "no file" with no images.
        byte[] content = req.files.get("images");
        JsonObject out = new JsonObject();
        if (content == null || content.length == 0) {
            out.addProperty("message", "no file");
            return out;
        }
        // store.upload keeps the bytes and gives the URL they are served from. A part with no file
        // name is stored as image.jpg.
        String url = store.upload(req.fileNames.getOrDefault("images", "image.jpg"), content);
        int w = 0;
        int h = 0;
        try {
            // ImageIO.read returns null for formats it has no reader for. That, like an
            // IOException, leaves the sizes at 0.
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(content));
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
            }
        } catch (java.io.IOException ignored) {
            // not a picture the reader knows: sizes 0
        }
        // The picture itself also serves as its thumbnail. These field names are the ones newPost
        // reads from imgs.
        JsonObject f = new JsonObject();
        f.addProperty("fileType", "image");
        f.addProperty("source", url);
        f.addProperty("sourceSize", content.length);
        f.addProperty("sourceWidth", w);
        f.addProperty("sourceHeight", h);
        f.addProperty("thumbnail", url);
        f.addProperty("thumbnailSize", content.length);
        f.addProperty("thumbnailWidth", w);
        f.addProperty("thumbnailHeight", h);
        JsonArray images = new JsonArray();
        images.add(f);
        out.addProperty("message", "ok");
        out.add("images", images);
        return out;
    }

    // ---- edu classroom

    private JsonObject eduStudent(String studentId) {
        // A null or empty id finds no student.
        return studentId == null || studentId.isEmpty() ? null : store.find("eduStudents", "studentId", studentId);
    }

    /**
     * Answers the first student record bound to that user. An empty userId finds none.
     */
    private JsonObject eduStudentOf(String userId) {
        for (JsonObject s : store.where("eduStudents", s -> !userId.isEmpty() && userId.equals(str(s, "userId")))) return s;
        return null;
    }

    /**
     * The classroom's answers use error and errormsg rather than Routes.envelope. data is left out
     * when it is null.
     */
    private static JsonObject edu(int error, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("errormsg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    /**
     * 4001 means the user has no student bound. The userId parameter is used as sent.
     */
    private Object eduExists(Request req) {
        JsonObject s = eduStudentOf(req.param("userId", ""));
        if (s == null) return edu(4001, "您还未绑定学生信息", null);
        return edu(0, "已绑定", eduUser(s));
    }

    private Object eduMe(Request req) {
        JsonObject s = eduStudent(req.param("studentId", ""));
        if (s == null) return edu(1, "学生信息不存在，请先绑定", null);
        return edu(0, "获取成功", eduUser(s));
    }

    /**
     * The college name comes from the school's child list. The score is the student's base plus
     * every eduStudies record, course hours and comment hours alike.
     */
    private JsonObject eduUser(JsonObject s) {
        JsonObject o = pick(s, "studentId", "name", "cardNo");
        JsonObject school = store.find("eduSchools", "id", str(s, "schoolId"));
        o.addProperty("schoolName", school == null ? "" : str(school, "name"));
        String college = "";
        if (school != null) {
            for (JsonElement e : school.getAsJsonArray("child")) {
                if (str(s, "collegeId").equals(str(e.getAsJsonObject(), "id"))) college = str(e.getAsJsonObject(), "name");
            }
        }
        o.addProperty("collegeName", college);
        double score = dbl(s, "score");
        // Example: a base of 1 plus course hours of 2 and comment hours of 0.5 gives 3.5.
        for (JsonObject x : store.where("eduStudies", x -> str(s, "studentId").equals(str(x, "studentId")))) score += dbl(x, "score");
        o.addProperty("score", score);
        return o;
    }

    private Object eduSchools(Request req) {
        JsonArray data = new JsonArray();
        for (JsonObject s : store.where("eduSchools", s -> true)) data.add(pick(s, "id", "name", "child"));
        return edu(0, "获取成功", data);
    }

    /** Binds the user to a student of a school and college (name and student number); answers the student id. */
    private Object eduRegister(Request req) {
        // The user only has to exist, with no token check, and may bind one student.
        synchronized (store) {
            String userId = req.param("userId", "");
            if (store.find("users", "userid", userId) == null) return edu(300, "请先登录", null);
            if (eduStudentOf(userId) != null) return edu(2, "您已绑定学生信息", null);
            String name = req.param("name", "").trim();
            String cardNo = req.param("cardNo", "").trim();
            if (name.isEmpty() || cardNo.isEmpty()) return edu(1, "请填写姓名和学号", null);
            JsonObject school = store.find("eduSchools", "id", req.param("schoolId", ""));
            boolean college = false;
            if (school != null) {
                // The college must be one of the school's children. An unknown school also fails
                // here with the same message.
                for (JsonElement e : school.getAsJsonArray("child")) college |= req.param("collegeId", "").equals(str(e.getAsJsonObject(), "id"));
            }
            if (!college) return edu(1, "请选择学校和学院", null);
            // A student number is unique within a school among bound students. A record unbound by
            // unband no longer blocks it.
            if (!store.where("eduStudents", s -> str(school, "id").equals(str(s, "schoolId")) && cardNo.equals(str(s, "cardNo"))
                    && !str(s, "userId").isEmpty()).isEmpty()) {
                return edu(3, "该学号已被绑定", null);
            }
            JsonObject s = new JsonObject();
            s.addProperty("userId", userId);
            s.addProperty("name", name);
            s.addProperty("cardNo", cardNo);
            s.addProperty("schoolId", str(school, "id"));
            s.addProperty("collegeId", req.param("collegeId", ""));
            s.addProperty("score", 0);
            store.add("eduStudents", "studentId", s);
            // data is the new studentId as a plain string, which store.add filled in.
            return edu(0, "绑定成功", new JsonPrimitive(str(s, "studentId")));
        }
    }

    private Object eduUnbind(Request req) {
        synchronized (store) {
            JsonObject s = eduStudent(req.param("studentId", ""));
            // Only the bound user may unbind. The record is kept with an empty userId, hours and
            // all.
            if (s == null || !str(s, "userId").equals(req.param("userId", ""))) return edu(1, "学生信息不存在", null);
            s.addProperty("userId", "");
            return edu(0, "解绑成功", null);
        }
    }

    /** The classroom home: the focus pictures (page 1) and a page of courses and articles, newest first. */
    private Object eduIndex(Request req) {
        // The page size is fixed at 10, newest first.
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = 10;
        List<JsonObject> all = store.where("eduNews", n -> true);
        all.sort((a, b) -> Long.compare(millis(b.get("time")), millis(a.get("time"))));
        JsonObject data = new JsonObject();
        JsonArray guides = new JsonArray();
        // Every item flagged guide 1 becomes a focus picture, on whichever page is asked for.
        for (JsonObject n : all) {
            if (num(n, "guide") != 1) continue;
            JsonObject g = pick(n, "newsId", "title", "guideImage");
            g.addProperty("type", num(n, "type"));
            guides.add(g);
        }
        data.add("guides", guides);
        JsonObject videos = new JsonObject();
        videos.addProperty("pageNumber", pageNo);
        // Ceiling division. Example: 21 items give 3 pages.
        videos.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
        JsonArray list = new JsonArray();
        for (JsonObject n : Store.page(all, pageNo, pageSize)) {
            JsonObject o = pick(n, "newsId", "title", "image");
            o.addProperty("type", num(n, "type"));
            list.add(o);
        }
        videos.add("list", list);
        data.add("videos", videos);
        return edu(0, "获取成功", data);
    }

    /** A course or article: its video, page, counts, the student's place in the video, the favourite state and hot comments. */
    private Object eduDetail(Request req) {
        String newsId = req.param("newsId", "");
        JsonObject n = store.find("eduNews", "newsId", newsId);
        if (n == null) return edu(1, "内容不存在或已下线", null);
        String userId = req.param("userId", "");
        String studentId = req.param("studentId", "");
        JsonObject o = pick(n, "newsId", "title", "subtitle", "videoUrl");
        o.addProperty("videoImage", str(n, "image"));
        // Both links are built from newsId. innerUrl points at the content page that eduContent
        // serves.
        o.addProperty("innerUrl", "http://api.example/yongpai-boot/api/classroom/v1/app/content?newsId=" + newsId);
        o.addProperty("forwardUrl", "http://h5.example/qxn/classroom/" + newsId + ".html");
        o.addProperty("pinlun", eduCommentsOf(newsId, "").size());
        // collection is answered as a boolean, not 0 or 1.
        o.addProperty("collection", !userId.isEmpty() && !store.where("eduCollections",
                c -> newsId.equals(str(c, "newsId")) && userId.equals(str(c, "userId"))).isEmpty());
        JsonObject play = new JsonObject();
        JsonObject study = null;
        // The study record of this student and item, where the last match wins. Without one the
        // play time is 0.
        for (JsonObject x : store.where("eduStudies", x -> !studentId.isEmpty() && studentId.equals(str(x, "studentId"))
                && newsId.equals(str(x, "newsId")))) study = x;
        play.addProperty("playTime", study == null ? 0 : num(study, "playTime"));
        play.addProperty("duration", num(n, "duration"));
        o.add("play", play);
        // hot holds the three newest top-level comments.
        List<JsonObject> top = eduCommentsOf(newsId, "");
        Collections.reverse(top);
        JsonArray hot = new JsonArray();
        for (JsonObject c : Store.page(top, 1, 3)) hot.add(eduCommentBean(c));
        o.add("hot", hot);
        return edu(0, "获取成功", o);
    }

    private Object eduContent(Request req) {
        JsonObject n = store.find("eduNews", "newsId", req.param("newsId", ""));
        if (n == null) return html(404, "内容不存在", "<p>内容不存在或已下线</p>");
        // Times are escaped as stored, and the body goes through paragraphs.
        return html(200, str(n, "title"), "<h1>" + esc(str(n, "title")) + "</h1><p class=\"info\">" + esc(str(n, "time")) + "</p>"
                + paragraphs(str(n, "body")));
    }

    /**
     * A student's time on a course: kept as the place to resume; the first time the student has watched the rule's
     * share of it (eduRules.studyShare) it earns the course's hours (answered as score, else 0).
     */
    private Object eduStudy(Request req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return edu(300, "登录已失效，请重新登录", null);
            JsonObject s = eduStudent(req.param("studentId", ""));
            // The student must be bound to the token's user.
            if (s == null || !str(s, "userId").equals(str(user, "userid"))) return edu(1, "请先绑定学生信息", null);
            String newsId = req.param("newsId", "");
            JsonObject n = store.find("eduNews", "newsId", newsId);
            if (n == null) return edu(1, "内容不存在或已下线", null);
            int playTime = Math.max(0, req.intParam("playTime", 0));
            // The total comes from totalTime, else the item's duration, and is never below 1, so
            // the share test below always has a positive total.
            int total = Math.max(1, req.intParam("totalTime", num(n, "duration")));
            JsonObject study = null;
            for (JsonObject x : store.where("eduStudies", x -> str(s, "studentId").equals(str(x, "studentId")) && newsId.equals(str(x, "newsId")))) study = x;
            if (study == null) {
                study = new JsonObject();
                study.addProperty("studentId", str(s, "studentId"));
                study.addProperty("newsId", newsId);
                study.addProperty("score", 0);
                store.add("eduStudies", null, study);
            }
            // A play time at or past the end is stored as 0, so the next visit starts over.
            study.addProperty("playTime", playTime >= total ? 0 : playTime);
            double earned = 0;
            JsonElement rules = store.value("eduRules");
            // 0.8 applies only when no eduRules object is stored.
            double share = rules != null && rules.isJsonObject() ? dbl(rules.getAsJsonObject(), "studyShare") : 0.8;
            // Hours are earned once: after that the record's score is no longer 0. Example: total
            // 600 and share 0.8 need 480 seconds, so a playTime of 500 earns the item's hours.
            if (dbl(study, "score") == 0 && playTime >= total * share) {
                earned = dbl(n, "hours");
                study.addProperty("score", earned);
            }
            JsonObject data = new JsonObject();
            data.addProperty("score", earned);
            return edu(0, earned > 0 ? "获得学时" : "记录成功", data);
        }
    }

    private Object eduCollect(Request req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return edu(300, "登录已失效，请重新登录", null);
            String newsId = req.param("newsId", "");
            if (store.find("eduNews", "newsId", newsId) == null) return edu(1, "内容不存在或已下线", null);
            String userId = str(user, "userid");
            Predicate<JsonObject> mine = c -> newsId.equals(str(c, "newsId")) && userId.equals(str(c, "userId"));
            // A missing status means add. Adding twice keeps one record, and removing something
            // absent still answers 0.
            if ("1".equals(req.param("status", "1"))) {
                if (store.where("eduCollections", mine).isEmpty()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("newsId", newsId);
                    c.addProperty("userId", userId);
                    c.addProperty("time", System.currentTimeMillis());
                    // store.add fills in the favourite's own id, which my lists and del removes
                    // by.
                    store.add("eduCollections", "id", c);
                }
                return edu(0, "收藏成功", null);
            }
            store.remove("eduCollections", mine);
            return edu(0, "已取消收藏", null);
        }
    }

    private Object eduFavorites(Request req) {
        String userId = req.param("userId", "");
        // The user only has to exist, with no token check.
        if (store.find("users", "userid", userId) == null) return edu(300, "请先登录", null);
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        List<JsonObject> mine = store.where("eduCollections", c -> userId.equals(str(c, "userId")));
        mine.sort((a, b) -> Long.compare(millis(b.get("time")), millis(a.get("time"))));
        JsonArray list = new JsonArray();
        for (JsonObject c : Store.page(mine, pageNo, pageSize)) {
            JsonObject n = store.find("eduNews", "newsId", str(c, "newsId"));
            // A favourite whose item is gone is skipped, so a page may hold fewer than pageSize
            // entries.
            if (n == null) continue;
            JsonObject o = pick(n, "newsId", "title", "image");
            o.addProperty("id", str(c, "id"));
            o.addProperty("type", num(n, "type"));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNumber", pageNo);
        data.add("list", list);
        return edu(0, "获取成功", data);
    }

    private Object eduUncollect(Request req) {
        // ids is a comma list of favourite record ids, with the empty piece dropped. Any favourite
        // with a listed id is removed.
        Set<String> ids = new HashSet<>(Arrays.asList(req.param("ids", "").split(",")));
        ids.remove("");
        if (ids.isEmpty()) return edu(1, "未选择数据", null);
        store.remove("eduCollections", c -> ids.contains(str(c, "id")));
        return edu(0, "删除成功", null);
    }

    /**
     * The comments of one item under one parent, oldest first. An empty parent gives the top
     * level.
     */
    private List<JsonObject> eduCommentsOf(String newsId, String parent) {
        List<JsonObject> list = store.where("eduComments", c -> newsId.equals(str(c, "newsId")) && parent.equals(str(c, "parentId")));
        list.sort(Comparator.comparingLong(c -> millis(c.get("time"))));
        return list;
    }

    private JsonObject eduCommentBean(JsonObject c) {
        List<JsonObject> replies = eduCommentsOf(str(c, "newsId"), str(c, "id"));
        // Nickname, icon and user type are copied onto the comment when it is written, unlike
        // posts, which look up the author each time.
        JsonObject o = pick(c, "id", "nickname", "icon", "userType", "comment");
        o.addProperty("time", clock(c.get("time")));
        o.addProperty("pinlun", replies.size());
        o.addProperty("current_PageNo", 1);
        JsonObject child = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject r : Store.page(replies, 1, 3)) list.add(pick(r, "id", "nickname", "comment"));
        child.add("list", list);
        o.add("child", child);
        return o;
    }

    private Object eduComments(Request req) {
        String newsId = req.param("newsId", "");
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> top = eduCommentsOf(newsId, "");
        // Newest top-level comments first.
        Collections.reverse(top);
        JsonArray list = new JsonArray();
        for (JsonObject c : Store.page(top, pageNo, pageSize)) list.add(eduCommentBean(c));
        JsonObject data = new JsonObject();
        data.addProperty("pageNumber", pageNo);
        data.addProperty("totalPage", (top.size() + pageSize - 1) / pageSize);
        data.add("list", list);
        return edu(0, "获取成功", data);
    }

    private Object eduReplies(Request req) {
        JsonObject parent = store.find("eduComments", "id", req.param("id", ""));
        if (parent == null) return edu(1, "评论不存在", null);
        JsonArray list = new JsonArray();
        // Replies are paged three at a time, oldest first.
        for (JsonObject r : Store.page(eduCommentsOf(str(parent, "newsId"), str(parent, "id")), Math.max(1, req.intParam("pageNo", 1)), 3)) {
            list.add(pick(r, "id", "nickname", "comment"));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return edu(0, "获取成功", data);
    }

    /** A comment (or a reply to commentId); a student's first comment on an item earns eduRules.commentHours. */
    private Object eduComment(Request req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return edu(300, "登录已失效，请重新登录", null);
            String newsId = req.param("newsId", "");
            if (store.find("eduNews", "newsId", newsId) == null) return edu(1, "内容不存在或已下线", null);
            String text = req.param("comment", "").trim();
            if (text.isEmpty()) return edu(2, "评论内容不能为空", null);
            // A reply to a reply is filed under that reply's top-level comment, as postComment
            // does for posts.
            String parent = req.param("commentId", "");
            if (!parent.isEmpty()) {
                JsonObject to = store.find("eduComments", "id", parent);
                if (to == null) return edu(1, "评论不存在", null);
                if (!str(to, "parentId").isEmpty()) parent = str(to, "parentId");
            }
            String studentId = req.param("studentId", "");
            JsonObject s = eduStudent(studentId);
            double earned = 0;
            // The check runs before the new comment is stored, so the first comment earns the
            // hours. A reply counts as a comment too.
            if (s != null && str(s, "userId").equals(str(user, "userid")) && store.where("eduComments",
                    c -> newsId.equals(str(c, "newsId")) && studentId.equals(str(c, "studentId"))).isEmpty()) {
                JsonElement rules = store.value("eduRules");
                earned = rules != null && rules.isJsonObject() ? dbl(rules.getAsJsonObject(), "commentHours") : 0;
                if (earned > 0) {
                    JsonObject study = new JsonObject();
                    study.addProperty("studentId", studentId);
                    // The "comment:" prefix keeps these hours apart from the course record
                    // eduDetail reads, while eduUser still sums them.
                    study.addProperty("newsId", "comment:" + newsId);
                    study.addProperty("score", earned);
                    store.add("eduStudies", null, study);
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("newsId", newsId);
            c.addProperty("parentId", parent);
            c.addProperty("userId", str(user, "userid"));
            // The studentId is stored only when that student exists.
            c.addProperty("studentId", s == null ? "" : studentId);
            c.addProperty("nickname", first(str(user, "nickname"), str(user, "username")));
            c.addProperty("icon", str(user, "icon"));
            c.addProperty("userType", first(str(user, "type"), "local"));
            c.addProperty("comment", text);
            c.addProperty("time", System.currentTimeMillis());
            store.add("eduComments", "id", c);
            JsonObject data = new JsonObject();
            data.addProperty("id", str(c, "id"));
            data.addProperty("score", earned);
            return edu(0, "评论成功", data);
        }
    }

    // ---- helpers

    /** The user that userId (or userid) names when the token matches that user's current token; else null. */
    private JsonObject user(Request req) {
        // All token-checked handlers here go through this helper.
        return Routes.user(store, req);
    }

    /**
     * Only the title is escaped here. Callers escape their own parts of the body.
     */
    private static Response html(int status, String title, String body) {
        return Response.text(status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><div class=\"article\">" + body + "</div></body></html>");
    }

    /**
     * Example: "a\n\n b " gives <p>a</p><p>b</p>. Blank lines are dropped and each line is
     * escaped.
     */
    private static String paragraphs(String text) {
        StringBuilder sb = new StringBuilder();
        for (String p : text.split("\n")) if (!p.trim().isEmpty()) sb.append("<p>").append(esc(p.trim())).append("</p>");
        return sb.toString();
    }

    /**
     * Example: a three-character name keeps its first character followed by "**". A one-character
     * name gains a "*", and "" gives "*".
     */
    private static String masked(String name) {
        return name.length() <= 1 ? name + "*" : name.charAt(0) + "**";
    }

    /** Unlike Routes.str, "" for a field that holds an object or array (a post's JSON body may send one). */
    private static String str(JsonObject o, String field) {
        // Numbers come back as their text, so 12 gives "12". A missing field or a null gives "".
        return o != null && o.has(field) && !o.get(field).isJsonNull() && !o.get(field).isJsonObject() && !o.get(field).isJsonArray()
                ? o.get(field).getAsString() : "";
    }

    private static String fmt(double d) {
        // Whole values print with no decimals, so 3.0 gives "3". Others are rounded to one
        // decimal, so 2.46 gives "2.5".
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 10) / 10.0);
    }

    private static String now() {
        // Records written through now keep minutes only. nowSeconds keeps seconds.
        return stamp("yyyy-MM-dd HH:mm");
    }

    private static String nowSeconds() {
        return stamp("yyyy-MM-dd HH:mm:ss");
    }

    private static long day(String date, long otherwise) {
        // A result of 0 counts as no date and gives otherwise.
        long t = millis(new JsonPrimitive(date));
        return t == 0 ? otherwise : t;
    }

    private static String clockSeconds(JsonElement t) {
        // A new formatter is made on each call, because a SimpleDateFormat keeps state and cannot
        // be shared across threads.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(CHINA);
        return f.format(new Date(millis(t)));
    }
}
