/*
 * Stand-in server: the endpoints of the news jobs, computed from the records of the data files: ad visit log, article
 * detail (JSON and HTML body), praise, collect, comments and replies (news, cadre video and live), live events and
 * their messages, topic lists, search and hot words, the government-affairs (leader) channel, pushed lists and the
 * push history, and the segments of offline study videos.
 *
 * Records (besides news, users and the rest of data.json): articles (detail of a news id: source, body, topicid,
 * praise, isPlay, forwardUrl), topics, detailAds, comments (kind news/video/live, target = news or live id,
 * parentId "" for a top comment), praises, commentPraises, collects, adLogs, lives, liveMessages, liveCollects,
 * hotSearch, searchKeywords, leaders, pushes, videoSegments. A news item's leaderId files it under a leader.
 * Writes check the user's token: when it does not match they answer 300 (101 on the live APIs), the codes on which
 * the app asks the reader to log in again.
 */
package stubserver;

import static stubserver.Routes.clock;
import static stubserver.Routes.esc;
import static stubserver.Routes.first;
import static stubserver.Routes.list;
import static stubserver.Routes.millis;
import static stubserver.Routes.num;
import static stubserver.Routes.str;

import com.google.gson.*;
import java.util.*;
import java.util.function.Predicate;

class NewsRoutes {
    private static final String[] LIVE_FIELDS = {"create_time", "liveid", "title", "subtitle", "tb1", "body", "startTime",
            "endTime", "is_guide", "vedio_image", "vedio_url", "live_vedio_url", "modify_time", "is_refresh", "refresh",
            "forwardUrl", "address", "praise", "status", "tag", "tagColor", "mode"};
    private static final String[] MESSAGE_FIELDS = {"live_message_id", "live_id", "role_live_id", "nickname", "icon",
            "type", "content", "mode", "is_top", "label", "labelColor", "create_time", "modify_time"};

    private final Store store;

    NewsRoutes(Routes routes) {
        store = routes.store;
        routes.byName.put("saveAdLog", this::adLog);
        // article detail, praise, collect, comments
        routes.byName.put("get_news_detail_v3", this::detail);
        routes.byName.put("get_news_detail_html", this::bodyHtml);
        routes.byName.put("get_news_body", this::bodyHtml);
        routes.byName.put("add_praise", req -> praise(req, true));
        routes.byName.put("delete_praise", req -> praise(req, false));
        routes.byName.put("add_collect", req -> collect(req, true));
        routes.byName.put("delete_collect", req -> collect(req, false));
        routes.byName.put("add_comments", req -> addComment(req, "news", req.param("newsId", ""), false));
        routes.byName.put("to_comments", req -> addComment(req, "news", req.param("newsId", ""), true));
        routes.byName.put("comments_list", req -> commentList(req, "news"));
        routes.byName.put("comments_again_list_v3", req -> childComments(req, false));
        routes.byName.put("comments_again_list_v4", req -> childComments(req, true));
        // cadre study video comments
        routes.byName.put("add_video_comments", req -> addComment(req, "video", req.param("newsId", ""), false));
        routes.byName.put("look_comments_list", req -> commentList(req, "video"));
        // live events
        routes.byName.put("live_detail", this::liveDetail);
        routes.byName.put("live_refresh_v3", this::liveRefresh);
        routes.byName.put("live_comments_page", this::liveComments);
        routes.byName.put("live_comments_child_page", this::liveChildComments);
        routes.byName.put("comment_live", this::commentLive);
        routes.byName.put("live_collection", this::liveCollect);
        routes.byName.put("live_comment_praise", this::liveCommentPraise);
        // topics, search, government affairs
        routes.byName.put("get_topic_list_v4", this::topicNews);
        routes.byName.put("topic_list", this::topicDetail);
        routes.byName.put("hot_search_now", this::hotSearch);
        routes.byName.put("search_news_list", this::search);
        routes.byName.put("save_keyword", this::saveKeyword);
        routes.byName.put("get_political_list", this::politicalList);
        routes.byName.put("get_leader_newslist", this::leaderNews);
        // pushes
        routes.byName.put("push_news_list", this::pushList);
        routes.byName.put("get_push_news_log", this::pushLog);
        // segments of the study videos kept for offline viewing
        routes.bySuffix.put(".ts", this::videoSegment);
    }

    // ---- ads

    /** An ad was seen or tapped: kept in adLogs (ad id, where, user, device, time). */
    private Object adLog(Request req) {
        String adid = req.param("adid", "");
        if (adid.isEmpty()) return Routes.envelope(1, "缺少广告编号", null);
        JsonObject log = new JsonObject();
        log.addProperty("adid", adid);
        log.addProperty("type", req.param("type", ""));
        log.addProperty("userId", req.param("userId", ""));
        log.addProperty("deviceId", req.param("deviceId", ""));
        log.addProperty("time", System.currentTimeMillis());
        store.add("adLogs", null, log);
        return Routes.envelope(0, "记录成功", null);
    }

    // ---- article detail

    /**
     * The counts and blocks under an article: praise (others' praises, the app adds the reader's own), comments,
     * the reader's collect state, topic block, newest comments with their first replies, detail ads, video facts.
     */
    private Object detail(Request req) {
        String id = req.param("newsId", "");
        JsonObject news = store.find("news", "newsid", id);
        if (news == null) return Routes.envelope(101, "该新闻不存在或已删除", null);
        JsonObject article = article(id);
        JsonObject user = user(req);
        String device = req.param("deviceId", "");
        String userId = user == null ? "" : str(user, "userid");
        JsonObject out = Routes.envelope(0, "获取成功", null);
        out.addProperty("newsId", id);
        out.addProperty("title", str(news, "title"));
        out.addProperty("subtitle", str(news, "subtitle"));
        out.addProperty("image", first(str(news, "tb1"), str(news, "video_image")));
        out.addProperty("praiseNumber", num(article, "praise") + store.where("praises", p -> id.equals(str(p, "newsId"))
                && !(device.equals(str(p, "deviceId")) || !userId.isEmpty() && userId.equals(str(p, "userId")))).size());
        out.addProperty("commentsNumber", store.where("comments", c -> "news".equals(str(c, "kind")) && id.equals(str(c, "target"))).size());
        out.addProperty("isCollection", user != null && !store.where("collects", c -> id.equals(str(c, "newsId"))
                && userId.equals(str(c, "userId"))).isEmpty() ? 1 : 0);
        out.addProperty("readonly", num(article, "readonly"));
        out.addProperty("isVote", 0);
        out.addProperty("showAddScore", 0);
        String body = str(article, "body");
        out.addProperty("isPlay", num(article, "isPlay") == 1 && !body.isEmpty() ? 1 : 0);
        if (num(article, "isPlay") == 1) out.addProperty("playBody", str(news, "title") + "。" + plain(body));
        String topicId = topicOf(news);
        JsonObject topic = topicId.isEmpty() ? null : store.find("topics", "id", topicId);
        out.addProperty("isTopic", topic != null ? 1 : 0);
        if (topic != null) {
            out.addProperty("topicid", topicId);
            out.addProperty("ztImg", str(topic, "image"));
            out.addProperty("ztContent", str(topic, "name"));
            JsonArray zt = new JsonArray();
            for (JsonObject n : Store.page(newest(topicNewsOf(topicId, o -> !id.equals(str(o, "newsid")))), 1, 3)) {
                JsonObject t = new JsonObject();
                for (String f : new String[]{"newsid", "title", "tb1", "time", "modeType", "url", "enablebodyurl"}) copy(n, t, f);
                zt.add(t);
            }
            out.add("zt", zt);
        }
        out.add("newPinglun", newest("news", id));
        out.add("ads", list(store.where("detailAds", o -> true)));
        JsonObject vr = news.has("vr") && news.get("vr").isJsonObject() ? news.getAsJsonObject("vr") : null;
        out.addProperty("video_url", vr != null ? first(str(vr, "video_url"), str(vr, "image")) : str(news, "video_url"));
        out.addProperty("video_image", vr != null ? str(vr, "video_image") : str(news, "video_image"));
        out.addProperty("video_news_forward_url", first(str(article, "forwardUrl"), "http://h5.example/qxn/news/" + id + ".html"));
        return out;
    }

    /** The article page the detail screens show in their WebView: title, time, source and body as HTML. */
    private Object bodyHtml(Request req) {
        String id = req.param("newsId", "");
        if (id.startsWith("local")) id = id.substring(6);
        JsonObject news = store.find("news", "newsid", id);
        if (news == null) return Response.text(404, "text/html; charset=utf-8", "<html><body><p>该新闻不存在或已删除</p></body></html>");
        JsonObject article = article(id);
        boolean images = !"0".equals(req.param("isImgShow", "1"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(str(news, "title"))).append("</title>");
        JsonElement conf = store.value("appConfig");
        String css = conf != null ? conf.toString().replaceAll(".*\"newsCss\":\"([^\"]*)\".*", "$1") : "";
        if (css.startsWith("http")) html.append("<link rel=\"stylesheet\" href=\"").append(css).append("\">");
        html.append("</head><body><div class=\"article\"><h1>").append(esc(str(news, "title"))).append("</h1><p class=\"info\">")
                .append(esc(str(news, "time"))).append(' ').append(esc(first(str(article, "source"), "北纬25°"))).append("</p>");
        if (images && !str(news, "tb1").isEmpty()) html.append("<img src=\"").append(str(news, "tb1")).append("\">");
        String body = str(article, "body");
        html.append(body.isEmpty() ? "<p>" + esc(str(news, "subtitle")) + "</p>" : images ? body : body.replaceAll("<img[^>]*>", ""));
        html.append("</div></body></html>");
        return Response.text(200, "text/html; charset=utf-8", html.toString());
    }

    /**
     * Praise of an article (newsId, by user and device) or of a comment (commentsId, by device). Adding twice answers
     * 100 (article) / 101 (comment), "already praised"; removing one not there answers the same codes.
     */
    private Object praise(Request req, boolean add) {
        String device = req.param("deviceId", "");
        String commentId = req.param("commentsId", "");
        synchronized (store) {
            if (!commentId.isEmpty()) {
                if (store.find("comments", "id", commentId) == null) return Routes.envelope(102, "评论不存在", null);
                Predicate<JsonObject> mine = p -> commentId.equals(str(p, "commentId")) && device.equals(str(p, "deviceId"));
                if (add) {
                    if (!store.where("commentPraises", mine).isEmpty()) return Routes.envelope(101, "您已经赞过了", null);
                    JsonObject p = new JsonObject();
                    p.addProperty("commentId", commentId);
                    p.addProperty("deviceId", device);
                    store.add("commentPraises", null, p);
                    return praised("点赞成功", commentPraises(commentId));
                }
                if (!store.remove("commentPraises", mine)) return Routes.envelope(101, "您还没有赞过", null);
                return praised("取消点赞成功", commentPraises(commentId));
            }
            String newsId = req.param("newsId", "");
            if (store.find("news", "newsid", newsId) == null) return Routes.envelope(102, "该新闻不存在或已删除", null);
            String userId = req.param("userId", "");
            Predicate<JsonObject> mine = p -> newsId.equals(str(p, "newsId"))
                    && (device.equals(str(p, "deviceId")) || !userId.isEmpty() && userId.equals(str(p, "userId")));
            if (add) {
                if (!store.where("praises", mine).isEmpty()) return Routes.envelope(100, "您已经点过赞了", null);
                JsonObject p = new JsonObject();
                p.addProperty("newsId", newsId);
                p.addProperty("userId", userId);
                p.addProperty("deviceId", device);
                store.add("praises", null, p);
                return praised("点赞成功", newsPraises(newsId));
            }
            if (!store.remove("praises", mine)) return Routes.envelope(100, "您还没有点过赞", null);
            return praised("取消点赞成功", newsPraises(newsId));
        }
    }

    private static JsonObject praised(String msg, int count) {
        JsonObject out = Routes.envelope(0, msg, null);
        out.addProperty("praise", count);
        return out;
    }

    /** Collect or un-collect an article for the logged-in user. */
    private Object collect(Request req, boolean add) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        String newsId = req.param("newsId", "");
        String userId = str(user, "userid");
        synchronized (store) {
            if (store.find("news", "newsid", newsId) == null) return Routes.envelope(102, "该新闻不存在或已删除", null);
            Predicate<JsonObject> mine = c -> newsId.equals(str(c, "newsId")) && userId.equals(str(c, "userId"));
            if (add) {
                if (!store.where("collects", mine).isEmpty()) return Routes.envelope(101, "您已收藏过该新闻", null);
                JsonObject c = new JsonObject();
                c.addProperty("newsId", newsId);
                c.addProperty("userId", userId);
                c.addProperty("time", System.currentTimeMillis());
                store.add("collects", null, c);
                return Routes.envelope(0, "收藏成功", null);
            }
            if (!store.remove("collects", mine)) return Routes.envelope(101, "您还没有收藏该新闻", null);
            return Routes.envelope(0, "取消收藏成功", null);
        }
    }

    // ---- comments

    /**
     * A comment on an article or a cadre video (kind), or a reply (commentsId) to one of its comments. Needs the
     * user's token; the text comes as content (or comment). Answers the new comment's id.
     */
    private Object addComment(Request req, String kind, String target, boolean reply) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        String text = req.param("content", req.param("comment", "")).trim();
        if (text.isEmpty()) return Routes.envelope(102, "评论内容不能为空", null);
        if (target.startsWith("local")) target = target.substring(6);
        String parent = "";
        synchronized (store) {
            if ("news".equals(kind) && store.find("news", "newsid", target) == null) {
                return Routes.envelope(201, "该新闻不存在或已删除", null);
            }
            if (reply) {
                JsonObject to = store.find("comments", "id", req.param("commentsId", ""));
                if (to == null || !kind.equals(str(to, "kind"))) return Routes.envelope(201, "回复的评论不存在", null);
                target = str(to, "target");
                parent = str(to, "parentId").isEmpty() ? str(to, "id") : str(to, "parentId");
            }
            JsonObject c = comment(kind, target, parent, user, text);
            if (req.params.containsKey("title")) c.addProperty("title", req.param("title"));
            JsonObject out = Routes.envelope(0, "评论成功", null);
            out.addProperty("id", str(c, "id"));
            out.addProperty("showAddScore", 0);
            return out;
        }
    }

    /** Stores a comment of the user (kind news, video, live, or a cadre item's read/recommend/write). */
    JsonObject comment(String kind, String target, String parent, JsonObject user, String text) {
        JsonObject c = new JsonObject();
        c.addProperty("kind", kind);
        c.addProperty("target", target);
        c.addProperty("parentId", parent);
        c.addProperty("userId", str(user, "userid"));
        c.addProperty("nickname", first(str(user, "nickname"), str(user, "username")));
        c.addProperty("icon", str(user, "icon"));
        c.addProperty("type", first(str(user, "type"), "local"));
        c.addProperty("comment", text);
        c.addProperty("time", System.currentTimeMillis());
        return store.add("comments", "id", c);
    }

    /** One page of an article's (or video's) comments, newest first, each with its first three replies. */
    private Object commentList(Request req, String kind) {
        String target = req.param("newsId", "");
        if (target.startsWith("local")) target = target.substring(6);
        return commentPage(req, kind, target);
    }

    /** One page (pageNo, pageSize) of the comments of a kind on a target, newest first, each with its first replies. */
    Object commentPage(Request req, String kind, String target) {
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> all = newestFirst(comments(kind, target, ""));
        JsonArray data = new JsonArray();
        for (JsonObject c : Store.page(all, pageNo, pageSize)) data.add(parentComment(c, false));
        JsonObject out = Routes.envelope(0, data.size() == 0 ? "暂无评论" : "获取成功", data);
        out.add("hot", new JsonArray());
        out.addProperty("recTotal", all.size());
        out.addProperty("pageTotal", (all.size() + pageSize - 1) / pageSize);
        return out;
    }

    /** Replies to a comment, oldest first: a page (v3), or the ones not in sid, the ids the app shows already (v4). */
    private Object childComments(Request req, boolean exceptShown) {
        JsonObject parent = store.find("comments", "id", req.param("commentsId", ""));
        if (parent == null) return Routes.envelope(101, "无更多数据", null);
        List<JsonObject> children = comments(str(parent, "kind"), str(parent, "target"), str(parent, "id"));
        int pageSize = Math.max(1, req.intParam("pageSize", 3));
        List<JsonObject> page;
        if (exceptShown) {
            Set<String> shown = new HashSet<>(Arrays.asList(req.param("sid", "").split(",")));
            children.removeIf(c -> shown.contains(str(c, "id")));
            page = Store.page(children, 1, pageSize);
        } else {
            page = Store.page(children, Math.max(1, req.intParam("pageNo", 1)), pageSize);
        }
        if (page.isEmpty()) return Routes.envelope(101, "无更多数据", null);
        JsonArray data = new JsonArray();
        for (JsonObject c : page) data.add(childComment(c));
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("recTotal", children.size());
        out.addProperty("pageTotal", (children.size() + pageSize - 1) / pageSize);
        return out;
    }

    /** The three newest comments of a kind on a target, as the detail pages show them. */
    JsonArray newest(String kind, String target) {
        JsonArray a = new JsonArray();
        for (JsonObject c : Store.page(newestFirst(comments(kind, target, "")), 1, 3)) a.add(parentComment(c, false));
        return a;
    }

    private JsonObject parentComment(JsonObject c, boolean live) {
        List<JsonObject> children = comments(str(c, "kind"), str(c, "target"), str(c, "id"));
        JsonObject o = new JsonObject();
        o.add("id", live ? new JsonPrimitive(str(c, "id")) : new JsonPrimitive(Long.parseLong(str(c, "id"))));
        o.addProperty("comment", str(c, "comment"));
        o.addProperty("nickname", str(c, "nickname"));
        o.addProperty("icon", str(c, "icon"));
        o.addProperty("time", clock(c.get("time")));
        o.addProperty("type", str(c, "type"));
        o.addProperty("praiseNumeber", String.valueOf(num(c, "praise") + commentPraises(str(c, "id"))));
        o.addProperty("pinglun", String.valueOf(children.size()));
        o.addProperty("flag", children.size());
        o.addProperty("childCount", children.size());
        JsonArray first = new JsonArray();
        for (JsonObject child : Store.page(children, 1, 3)) first.add(live ? liveChild(child) : childComment(child));
        o.add(live ? "child" : "childList", first);
        return o;
    }

    private JsonObject childComment(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("comment", str(c, "comment"));
        o.addProperty("nickname", str(c, "nickname"));
        o.addProperty("icon", str(c, "icon"));
        o.addProperty("time", clock(c.get("time")));
        o.addProperty("type", str(c, "type"));
        return o;
    }

    /** Comments of a kind on a target with that parent ("" for top comments), oldest first. */
    List<JsonObject> comments(String kind, String target, String parent) {
        List<JsonObject> list = store.where("comments", c -> kind.equals(str(c, "kind")) && target.equals(str(c, "target"))
                && parent.equals(str(c, "parentId")));
        list.sort(Comparator.comparingLong(c -> millis(c.get("time"))));
        return list;
    }

    private int commentPraises(String commentId) {
        return store.where("commentPraises", p -> commentId.equals(str(p, "commentId"))).size();
    }

    private int newsPraises(String newsId) {
        return num(article(newsId), "praise") + store.where("praises", p -> newsId.equals(str(p, "newsId"))).size();
    }

    // ---- live events

    /**
     * A live event and one page of its messages (pinned first, then newest first), with the reader's collect state;
     * lastModify is the newest message change, which the app polls with live_refresh_v3.
     */
    private Object liveDetail(Request req) {
        String id = req.param("liveid", req.param("liveId", ""));
        JsonObject live = store.find("lives", "liveid", id);
        if (live == null) return Routes.envelope(101, "该直播不存在", null);
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        String userId = req.param("userId", "");
        List<JsonObject> messages = store.where("liveMessages", m -> id.equals(str(m, "live_id")));
        messages.sort((a, b) -> {
            int top = Integer.compare(num(b, "is_top"), num(a, "is_top"));
            return top != 0 ? top : str(b, "create_time").compareTo(str(a, "create_time"));
        });
        JsonObject info = pick(live, LIVE_FIELDS);
        info.addProperty("isCollection", !userId.isEmpty() && !store.where("liveCollects",
                c -> id.equals(str(c, "liveId")) && userId.equals(str(c, "userId"))).isEmpty() ? 1 : 0);
        JsonArray list = new JsonArray();
        for (JsonObject m : Store.page(messages, pageNo, pageSize)) {
            JsonObject item = new JsonObject();
            item.add("live_message", pick(m, MESSAGE_FIELDS));
            item.add("live_message_images_list", m.has("images") ? m.get("images").deepCopy() : new JsonArray());
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("live", info);
        data.add("live_messge_list", list);
        data.addProperty("showAddScore", 0);
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("lastModify", liveMark(id));
        out.addProperty("recTotal", messages.size());
        out.addProperty("pageTotal", (messages.size() + pageSize - 1) / pageSize);
        return out;
    }

    /** The live poll: 0 when a message is newer than the client's lastModify, 101 otherwise. */
    private Object liveRefresh(Request req) {
        String id = req.param("liveid", "");
        if (store.find("lives", "liveid", id) == null) return Routes.envelope(102, "该直播不存在", null);
        return liveMark(id).compareTo(req.param("lastModify", "")) > 0
                ? Routes.envelope(0, "有新的直播消息", null) : Routes.envelope(101, "暂无新消息", null);
    }

    private String liveMark(String liveId) {
        String mark = "0";
        for (JsonObject m : store.where("liveMessages", o -> liveId.equals(str(o, "live_id")))) {
            String t = first(str(m, "modify_time"), str(m, "create_time"));
            if (t.compareTo(mark) > 0) mark = t;
        }
        return mark;
    }

    /** One page of a live event's comments, newest first; 110 when the page is past the end. */
    private Object liveComments(Request req) {
        String id = req.param("liveId", "");
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> all = newestFirst(comments("live", id, ""));
        List<JsonObject> page = Store.page(all, pageNo, pageSize);
        JsonArray data = new JsonArray();
        for (JsonObject c : page) data.add(parentComment(c, true));
        JsonObject out = Routes.envelope(page.isEmpty() ? 110 : 0, page.isEmpty() ? "没有更多评论了" : "获取成功", data);
        out.add("hot", new JsonArray());
        out.addProperty("recTotal", all.size());
        out.addProperty("pageTotal", (all.size() + pageSize - 1) / pageSize);
        return out;
    }

    /** A page of the replies to a live comment (cid); 101 when there are no more. */
    private Object liveChildComments(Request req) {
        JsonObject parent = store.find("comments", "id", req.param("cid", ""));
        if (parent == null || !"live".equals(str(parent, "kind"))) return Routes.envelope(101, "没有更多回复了", null);
        List<JsonObject> children = comments("live", str(parent, "target"), str(parent, "id"));
        int pageSize = Math.max(1, req.intParam("pageSize", 3));
        List<JsonObject> page = Store.page(children, Math.max(1, req.intParam("pageNo", 1)), pageSize);
        if (page.isEmpty()) return Routes.envelope(101, "没有更多回复了", null);
        JsonArray data = new JsonArray();
        for (JsonObject c : page) data.add(liveChild(c));
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("pageTotal", (children.size() + pageSize - 1) / pageSize);
        return out;
    }

    private JsonObject liveChild(JsonObject c) {
        JsonObject o = childComment(c);
        o.addProperty("liveid", str(c, "target"));
        o.addProperty("commentid", str(c, "parentId"));
        return o;
    }

    /** A comment on a live event, or a reply when parentId names one of its comments. Needs the user's token. */
    private Object commentLive(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(101, "登录已失效，请重新登录", null);
        String id = req.param("liveId", "");
        String text = req.param("comment", "").trim();
        if (text.isEmpty()) return Routes.envelope(102, "评论内容不能为空", null);
        synchronized (store) {
            if (store.find("lives", "liveid", id) == null) return Routes.envelope(201, "该直播不存在", null);
            String parent = req.param("parentId", "");
            if (!parent.isEmpty()) {
                JsonObject to = store.find("comments", "id", parent);
                if (to == null || !"live".equals(str(to, "kind"))) return Routes.envelope(201, "回复的评论不存在", null);
                if (!str(to, "parentId").isEmpty()) parent = str(to, "parentId");
            }
            JsonObject c = comment("live", id, parent, user, text);
            JsonObject out = Routes.envelope(0, "评论成功", null);
            out.addProperty("id", str(c, "id"));
            return out;
        }
    }

    /** Collect toggle of a live event: 0 collected now, 1 no longer collected. Needs the user's token. */
    private Object liveCollect(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(101, "登录已失效，请重新登录", null);
        String id = req.param("liveId", "");
        String userId = str(user, "userid");
        synchronized (store) {
            if (store.find("lives", "liveid", id) == null) return Routes.envelope(102, "该直播不存在", null);
            if (store.remove("liveCollects", c -> id.equals(str(c, "liveId")) && userId.equals(str(c, "userId")))) {
                return Routes.envelope(1, "已取消收藏", null);
            }
            JsonObject c = new JsonObject();
            c.addProperty("liveId", id);
            c.addProperty("userId", userId);
            store.add("liveCollects", null, c);
            return Routes.envelope(0, "收藏成功", null);
        }
    }

    /** Praise of a live comment (cid), once per device: 107 when this device praised it already. */
    private Object liveCommentPraise(Request req) {
        String cid = req.param("cid", "");
        String device = req.param("deviceId", "");
        synchronized (store) {
            JsonObject c = store.find("comments", "id", cid);
            if (c == null || !"live".equals(str(c, "kind"))) return Routes.envelope(117, "评论不存在", null);
            if (!store.where("commentPraises", p -> cid.equals(str(p, "commentId")) && device.equals(str(p, "deviceId"))).isEmpty()) {
                return Routes.envelope(107, "您已经赞过了", null);
            }
            JsonObject p = new JsonObject();
            p.addProperty("commentId", cid);
            p.addProperty("deviceId", device);
            p.addProperty("userId", req.param("userId", ""));
            store.add("commentPraises", null, p);
            return praised("点赞成功", commentPraises(cid));
        }
    }

    // ---- topics

    /** One page of a topic's news, newest first, with the topic's picture; 100 when the page is past the end. */
    private Object topicNews(Request req) {
        String topicId = req.param("topicId", "");
        JsonObject topic = store.find("topics", "id", topicId);
        if (topic == null) return Routes.envelope(101, "该专题不存在", null);
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> page = Store.page(newest(topicNewsOf(topicId, o -> true)), pageNo, pageSize);
        if (page.isEmpty()) return Routes.envelope(100, "没有更多新闻了", null);
        JsonObject out = Routes.envelope(0, "获取成功", newsList(page));
        out.addProperty("img", str(topic, "image"));
        return out;
    }

    /** A topic's name, picture and share page. */
    private Object topicDetail(Request req) {
        JsonObject topic = store.find("topics", "id", req.param("topicId", ""));
        if (topic == null) return Routes.envelope(101, "该专题不存在", null);
        return Routes.envelope(0, "获取成功", pick(topic, "id", "name", "image", "forwardUrl"));
    }

    private List<JsonObject> topicNewsOf(String topicId, Predicate<JsonObject> also) {
        return store.where("news", o -> topicId.equals(topicOf(o)) && also.test(o));
    }

    private String topicOf(JsonObject news) {
        String t = str(news, "topicid");
        if (t.isEmpty() || "0".equals(t)) t = str(article(str(news, "newsid")), "topicid");
        return "0".equals(t) ? "" : t;
    }

    // ---- search

    /** Hot words: the configured ones by weight, each raised by how often readers searched it, and frequent searches. */
    private Object hotSearch(Request req) {
        Map<String, Integer> score = new LinkedHashMap<>();
        for (JsonObject h : store.where("hotSearch", o -> true)) score.merge(str(h, "title"), num(h, "weight"), Integer::sum);
        long mark = 0;
        Map<String, Integer> searched = new HashMap<>();
        for (JsonObject k : store.where("searchKeywords", o -> true)) {
            searched.merge(str(k, "keyword"), 1, Integer::sum);
            mark = Math.max(mark, millis(k.get("time")));
        }
        for (Map.Entry<String, Integer> e : searched.entrySet()) {
            if (score.containsKey(e.getKey()) || e.getValue() >= 2) score.merge(e.getKey(), e.getValue(), Integer::sum);
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(score.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Integer> e : ranked.subList(0, Math.min(10, ranked.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("title", e.getKey());
            data.add(o);
        }
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("lastModify", String.valueOf(mark));
        return out;
    }

    /** News whose title or subtitle holds the keyword, newest first, paged; 101 when nothing (more) matches. */
    private Object search(Request req) {
        String keyword = req.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) return Routes.envelope(102, "请输入搜索关键字", null);
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> found = newest(store.where("news", o -> str(o, "title").toLowerCase(Locale.ROOT).contains(keyword)
                || str(o, "subtitle").toLowerCase(Locale.ROOT).contains(keyword)));
        List<JsonObject> page = Store.page(found, pageNo, pageSize);
        if (page.isEmpty()) return Routes.envelope(101, pageNo == 1 ? "没有找到相关新闻" : "没有更多了", null);
        JsonObject out = Routes.envelope(0, "获取成功", newsList(page));
        out.addProperty("recTotal", found.size());
        out.addProperty("pageTotal", (found.size() + pageSize - 1) / pageSize);
        out.addProperty("lastModify", String.valueOf(System.currentTimeMillis()));
        return out;
    }

    /** A reader's search word, kept for the hot words. */
    private Object saveKeyword(Request req) {
        String keyword = req.param("keyword", "").trim();
        if (keyword.isEmpty()) return Routes.envelope(101, "关键字为空", null);
        JsonObject k = new JsonObject();
        k.addProperty("keyword", keyword);
        k.addProperty("userId", req.param("userId", ""));
        k.addProperty("deviceId", req.param("deviceId", ""));
        k.addProperty("time", System.currentTimeMillis());
        store.add("searchKeywords", null, k);
        return Routes.envelope(0, "保存成功", null);
    }

    // ---- government affairs

    /** The leaders (by orderno) and one page of the first leader's news. */
    private Object politicalList(Request req) {
        List<JsonObject> leaders = store.where("leaders", o -> true);
        leaders.sort(Comparator.comparingInt(o -> num(o, "orderno")));
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> news = leaders.isEmpty() ? new ArrayList<>() : leaderNewsOf(str(leaders.get(0), "id"));
        JsonObject out = Routes.envelope(0, "获取成功", newsList(Store.page(news, pageNo, pageSize)));
        JsonArray list = new JsonArray();
        for (JsonObject l : leaders) list.add(pick(l, "id", "name", "position", "imgUrl"));
        out.add("leaderList", list);
        out.addProperty("recTotal", news.size());
        out.addProperty("pageTotal", (news.size() + pageSize - 1) / pageSize);
        long mark = 0;
        for (JsonObject l : leaders) mark = Math.max(mark, millis(l.get("modified")));
        out.addProperty("lastModify", String.valueOf(mark));
        return out;
    }

    /** One page of a leader's news, newest first (an empty page past the end). */
    private Object leaderNews(Request req) {
        String id = req.param("leaderId", "");
        if (store.find("leaders", "id", id) == null) return Routes.envelope(101, "该领导不存在", null);
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> news = leaderNewsOf(id);
        JsonObject out = Routes.envelope(0, "获取成功", newsList(Store.page(news, pageNo, pageSize)));
        out.addProperty("recTotal", news.size());
        out.addProperty("pageTotal", (news.size() + pageSize - 1) / pageSize);
        return out;
    }

    private List<JsonObject> leaderNewsOf(String leaderId) {
        return newest(store.where("news", o -> leaderId.equals(str(o, "leaderId"))));
    }

    // ---- pushes

    /** The news of a pushed list (pushId), in the error/errormsg envelope of the newer APIs. */
    private Object pushList(Request req) {
        JsonObject push = store.find("pushes", "id", req.param("pushId", ""));
        JsonObject out = new JsonObject();
        if (push == null || !push.has("newsids")) {
            out.addProperty("error", 1);
            out.addProperty("errormsg", "该推送已失效");
            return out;
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : push.getAsJsonArray("newsids")) {
            JsonObject n = store.find("news", "newsid", e.getAsString());
            if (n == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("newsId", str(n, "newsid"));
            for (String f : new String[]{"title", "tb1", "tb2", "tb3", "displaymode", "modeType", "enablebodyurl", "label",
                    "labelColor", "video_image", "video_url", "duration"}) copy(n, o, f);
            o.addProperty("newsComments", newsComments(str(n, "newsid")));
            o.addProperty("updatetime", first(str(push, "time"), str(n, "time")));
            data.add(o);
        }
        out.addProperty("error", 0);
        out.addProperty("errormsg", "获取成功");
        out.add("data", data);
        return out;
    }

    /** The pushed single articles, newest push first, paged; 101 when the page is past the end. */
    private Object pushLog(Request req) {
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> pushes = store.where("pushes", p -> !str(p, "newsid").isEmpty());
        pushes.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        List<JsonObject> page = Store.page(pushes, pageNo, pageSize);
        if (page.isEmpty()) return Routes.envelope(101, pageNo == 1 ? "暂无推送消息" : "没有更多推送了", null);
        JsonArray data = new JsonArray();
        for (JsonObject p : page) {
            JsonObject n = store.find("news", "newsid", str(p, "newsid"));
            JsonObject o = new JsonObject();
            o.addProperty("newsid", str(p, "newsid"));
            o.addProperty("title", first(str(p, "title"), n == null ? "" : str(n, "title")));
            o.addProperty("time", str(p, "time"));
            o.addProperty("modeType", n != null ? num(n, "modeType") : num(p, "modeType"));
            o.addProperty("newsComments", newsComments(str(p, "newsid")));
            if (n != null) {
                for (String f : new String[]{"label", "tag", "enablebodyurl", "tb1", "video_image", "video_url"}) copy(n, o, f);
                copy(n, o, "labelColor", "lableColor");
                copy(n, o, "url", "bodyurl");
            }
            data.add(o);
        }
        return Routes.envelope(0, "获取成功", data);
    }

    private int newsComments(String newsId) {
        return store.where("comments", c -> "news".equals(str(c, "kind")) && newsId.equals(str(c, "target"))).size();
    }

    // ---- offline video segments

    /**
     * A segment of a study video: its bytes are generated from the path (the size from videoSegments, else 64 KB);
     * a Range starting at or past the end answers 416, as a finished segment does.
     */
    private Object videoSegment(Request req) {
        JsonObject seg = store.find("videoSegments", "path", req.path);
        int size = seg != null ? num(seg, "size") : 65536;
        String range = req.headers.getOrDefault("range", "");
        if (range.startsWith("bytes=")) {
            try {
                if (Long.parseLong(range.substring(6, range.indexOf('-')).trim()) >= size) {
                    return Response.text(416, "text/plain", "range not satisfiable");
                }
            } catch (RuntimeException ignored) {
                // a range of another form: the whole segment
            }
        }
        byte[] bytes = new byte[size];
        Random r = new Random(req.path.hashCode());
        r.nextBytes(bytes);
        bytes[0] = 0x47; // MPEG-TS sync byte
        return new Response(200, "video/mp2t", bytes);
    }

    // ---- helpers

    /** The user that userId names when the token matches that user's current token; else null. */
    private JsonObject user(Request req) {
        return Routes.user(store, req);
    }

    private JsonObject article(String newsId) {
        JsonObject a = store.find("articles", "newsid", newsId);
        return a == null ? new JsonObject() : a;
    }

    /** News rows as the lists show them (the server's own fields left out). */
    private JsonArray newsList(List<JsonObject> news) {
        JsonArray a = new JsonArray();
        for (JsonObject n : news) {
            JsonObject copy = n.deepCopy();
            copy.remove("channelid");
            copy.remove("leaderId");
            if (!copy.has("newsComments")) copy.addProperty("newsComments", newsComments(str(n, "newsid")));
            a.add(copy);
        }
        return a;
    }

    private static List<JsonObject> newest(List<JsonObject> news) {
        news.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        return news;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> comments) {
        comments.sort((a, b) -> Long.compare(millis(b.get("time")), millis(a.get("time"))));
        return comments;
    }

    /** Unlike Routes.pick, leaves out the fields that are null. */
    private static JsonObject pick(JsonObject record, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) copy(record, out, f);
        return out;
    }

    private static void copy(JsonObject from, JsonObject to, String field) {
        copy(from, to, field, field);
    }

    private static void copy(JsonObject from, JsonObject to, String field, String as) {
        if (from.has(field) && !from.get(field).isJsonNull()) to.add(as, from.get(field).deepCopy());
    }

    private static String plain(String html) {
        return html.replaceAll("<[^>]+>", "").replace("&nbsp;", " ").trim();
    }
}
