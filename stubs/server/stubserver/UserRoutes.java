/*
 * Stand-in server: the endpoints of the user jobs (user centre, points shop, culture card, tip-offs), computed from the
 * records of the data files: password reset and change, profile and real-name info, file uploads, feedback and FAQ,
 * my collections and comments, points, daily sign-in and member level, the points shop and its orders and prizes,
 * delivery addresses, invite-a-friend rewards, the Alipay order string, shake prize draws, the QR user card, the
 * culture-card (whk) mall, card binding, coupons and merchant scans, tip-offs (baoliao) with their comments and
 * praise, and what is new for the user centre's dots (client_me). Login, register and verification codes are
 * StartRoutes'; collects, comments and replies on news and pushes are NewsRoutes' records, read here for "my" lists
 * and the dots.
 *
 * Records: users (score = points; whk flags), levels, signRule, signs, scoreLogs, scoreMenus, exchangeItems, jfOrders,
 * prizes, addresses, faqs, feedbacks, recommendActivities, recommendClaims, shakeActivities, whkGoods, whkShops,
 * whkCards, whkCardKinds, whkOrders, whkParties, whkAppeals, whkLinePays, tips, tipComments, tipLikes,
 * tipCommentLikes, qrPages, payments, shares. Times are China time, "yyyy-MM-dd HH:mm" (or epoch ms).
 * Writes check the user's token where the app sends one: ret 300 (110 for addresses, 101 for invite claims,
 * error 2002 for the culture card and shake) when it does not match, as each screen expects for "log in again".
 */
package stubserver;

import static stubserver.Routes.CHINA;
import static stubserver.Routes.arr;
import static stubserver.Routes.dbl;
import static stubserver.Routes.first;
import static stubserver.Routes.longParam;
import static stubserver.Routes.md5;
import static stubserver.Routes.millis;
import static stubserver.Routes.money;
import static stubserver.Routes.num;
import static stubserver.Routes.pick;
import static stubserver.Routes.stamp;
import static stubserver.Routes.str;

import com.google.gson.*;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

class UserRoutes {
    private static final String[] USER_FIELDS = {"userid", "username", "nickname", "truename", "icon", "sex", "type",
            "score", "integralMark", "recommendcode", "otherRecommendcode", "ic", "mobile", "token"};

    private final Routes routes;
    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private int serial;

    UserRoutes(Routes routes) {
        this.routes = routes;
        store = routes.store;
        // account and profile
        routes.byName.put("password_update", this::passwordUpdate);
        routes.byName.put("update_password", this::updatePassword);
        routes.byName.put("info_update", this::infoUpdate);
        routes.byName.put("info_update_safe", req -> realName(req, true));
        routes.byName.put("save_per_info", req -> realName(req, false));
        share("UploadFile", p -> true, this::upload);
        // feedback and help
        routes.byName.put("get_feedback", this::feedback);
        routes.byName.put("getFaq", this::faq);
        // my collections and comments
        routes.byName.put("get_my_collect_v3", this::myCollects);
        routes.byName.put("my_comment_v3", this::myComments);
        routes.byName.put("my_review_comment_v3", this::myReviewed);
        routes.byName.put("my_child_review_comment_v3", this::myReviewReplies);
        routes.byName.put("share_news", this::shareNews);
        routes.byName.put("client_me", this::clientMe);
        // a reply from "my comments" names only the comment it answers: its news is that comment's (NewsRoutes)
        Function<Request, Object> toComments = routes.byName.get("to_comments");
        if (toComments != null) {
            routes.byName.put("to_comments", req -> {
                JsonObject to = store.find("comments", "id", req.param("commentsId", ""));
                if (req.param("newsId", "").isEmpty() && to != null) req.params.put("newsId", str(to, "target"));
                return toComments.apply(req);
            });
        }
        // points, sign-in, level
        routes.byName.put("get_my_integral", this::integral);
        routes.byName.put("get_scoremenu_config", this::scoreMenu);
        routes.byName.put("signer", this::sign);
        routes.byName.put("my_level", this::level);
        // points shop, orders, prizes
        routes.byName.put("get_exchange_list", this::exchangeList);
        routes.byName.put("get_exchange_recent_log", this::exchangeRecentLog);
        routes.byName.put("get_exchange_detail", this::exchangeDetail);
        routes.byName.put("generate_jf_order", this::generateJfOrder);
        routes.byName.put("generate_jf_order_detail", this::jfOrderDetail);
        routes.byName.put("get_exchange_history", this::exchangeHistory);
        routes.byName.put("get_reward_history", req -> req.path.contains("/api/app/") ? shakeOrders(req) : prizeHistory(req));
        routes.byName.put("set_reward_address", this::setRewardAddress);
        share("alipay_rsa", p -> true, this::alipayOrder);
        // delivery addresses
        routes.byName.put("getAddress", this::addressList);
        routes.byName.put("getAddressById", this::addressById);
        routes.byName.put("saveAddress", req -> saveAddress(req, false));
        routes.byName.put("editAddress", req -> saveAddress(req, true));
        routes.byName.put("delAddress", this::deleteAddress);
        routes.byName.put("setDefaultAddress", this::setDefaultAddress);
        // invite friends
        routes.byName.put("get_recommend_polite", this::invitations);
        routes.byName.put("set_recommend_phone", req -> claimReward(req, false));
        routes.byName.put("set_recommend_post", req -> claimReward(req, true));
        // shake prize draw
        share("focus", p -> p.contains("/shake/"), this::shakeFocus);
        routes.byName.put("lottery", this::shakeLottery);
        routes.byName.put("reward_detail", this::shakeDetail);
        routes.byName.put("reward_options", this::shakeWinners);
        routes.byName.put("rewards", this::shakeActivities);
        share("list", p -> p.contains("/shake/order/"), this::shakeOrders);
        share("detail", p -> p.contains("/shake/order/"), this::shakeOrderDetail);
        // QR card of a user
        share("userinfo", p -> p.contains("/qrcode/"), this::qrUserInfo);
        // culture card (whk)
        share("page", p -> p.contains("/card/api/") && p.contains("/mall/"), this::whkMallPage);
        share("detail", p -> p.contains("/card/api/") && p.contains("/mall/"), this::whkGoodsDetail);
        share("info", p -> p.contains("/card/api/") && p.contains("/business/"), this::whkShopInfo);
        share("page", p -> p.contains("/card/api/") && p.contains("/business/"), this::whkShopGoods);
        share("order", p -> p.contains("/card/api/") && p.contains("/mall/"), this::whkOrder);
        share("binding", p -> p.contains("/card/api/"), this::whkBinding);
        share("choose", p -> p.contains("/card/api/"), this::whkChoose);
        share("check_whk", p -> true, this::whkCheck);
        share("uncheck", p -> p.contains("/card/api/"), this::whkUncheck);
        share("get_card_total_score", p -> true, this::whkScore);
        share("transformation", p -> p.contains("/card/api/"), this::whkTransform);
        share("page", p -> p.contains("/card/api/") && p.contains("/party/"), this::whkParties);
        share("pay", p -> p.contains("/card/api/") && p.contains("/record/"), this::whkPayRecords);
        share("order", p -> p.contains("/card/api/") && p.contains("/package/"), this::whkCoupons);
        share("detail", p -> p.contains("/card/api/") && p.contains("/package/order/"), this::whkCouponDetail);
        share("appeal", p -> p.contains("/card/api/"), this::whkAppeal);
        share("user", p -> p.contains("/qr/scanning/"), this::whkScanUser);
        share("pay", p -> p.contains("/mall/line/"), this::whkLinePay);
        share("ticket", p -> p.contains("/qr/scanning/"), this::whkTicket);
        share("clearance", p -> p.contains("/qr/scanning/"), this::whkClearance);
        share("whk", p -> p.contains("/pay/alibaba/"), this::whkPayNotice);
        // tip-offs (baoliao)
        routes.byName.put("record_source", this::recordTip);
        routes.byName.put("reported_material_list", this::myTips);
        routes.byName.put("reported_material_detail_v4", this::tipDetail);
        share("reported_material_detail", p -> true, this::tipBrowse);
        routes.byName.put("rebellion_page", this::tipFeed);
        share("likes", p -> p.contains("/qianxinan/"), this::tipLike);
        share("comment", p -> p.contains("/qianxinan/"), this::tipComment);
        share("comment_page", p -> p.contains("/qianxinan/"), this::tipComments);
        share("child_comment_page", p -> p.contains("/qianxinan/"), this::tipReplies);
        share("child_likes", p -> p.contains("/qianxinan/"), this::tipCommentLike);
    }

    /**
     * For a path name that other areas may serve too: this area's handler for the paths it knows, else the handler
     * the name had before (or "no such endpoint").
     */
    private void share(String name, Predicate<String> mine, Function<Request, Object> handler) {
        routes.share(name, mine, handler);
    }

    // ---- account and profile

    /** Forgotten password: phone (userName), the code sent to it and the new password. */
    private Object passwordUpdate(Request req) {
        String phone = req.param("userName", req.param("username", ""));
        String password = req.param("password", "");
        synchronized (store) {
            JsonObject user = localUser(phone);
            if (user == null) return Routes.envelope(1, "该手机号未注册", null);
            JsonObject sent = store.find("smsCodes", "username", phone);
            if (sent == null || !str(sent, "code").equals(req.param("code", ""))) return Routes.envelope(3, "验证码错误", null);
            if (password.length() < 6) return Routes.envelope(4, "密码长度不够", null);
            user.addProperty("password_md5", md5(password));
            store.remove("smsCodes", o -> phone.equals(str(o, "username")));
        }
        return Routes.envelope(0, "修改成功", null);
    }

    /** Change password: the old one must match. */
    private Object updatePassword(Request req) {
        synchronized (store) {
            JsonObject user = store.find("users", "userid", req.param("userId", ""));
            if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
            if (!md5(req.param("oldPassword", "")).equalsIgnoreCase(str(user, "password_md5"))) {
                return Routes.envelope(1, "原密码错误", null);
            }
            String password = req.param("newPassword", "");
            if (password.length() < 6) return Routes.envelope(4, "新密码长度不能少于6位", null);
            user.addProperty("password_md5", md5(password));
        }
        return Routes.envelope(0, "密码修改成功", null);
    }

    /** Profile: nickname, sex (1 man, 0 woman), icon and, once only, the code of the user who invited him. */
    private Object infoUpdate(Request req) {
        synchronized (store) {
            JsonObject user = localUser(req.param("userName", ""));
            if (user == null || req.param("token", "").isEmpty() || !req.param("token").equals(str(user, "token"))) {
                return Routes.envelope(300, "登录已失效，请重新登录", null);
            }
            String nickname = req.param("nickName", "").trim();
            if (nickname.isEmpty()) return Routes.envelope(101, "昵称不能为空", null);
            String code = req.param("otherRecommendcode", "").trim();
            String had = str(user, "otherRecommendcode");
            if (!code.isEmpty() && !code.equals(had)) {
                if (!had.isEmpty()) return Routes.envelope(102, "邀请码只能填一次", null);
                JsonObject referrer = store.find("users", "recommendcode", code);
                if (referrer == null || referrer == user) return Routes.envelope(103, "邀请码不存在", null);
                user.addProperty("otherRecommendcode", code);
            }
            user.addProperty("nickname", nickname);
            user.addProperty("truename", req.param("trueName", str(user, "truename")).trim());
            user.addProperty("sex", "0".equals(req.param("sex", "1")) ? "女" : "男");
            if (!req.param("icon", "").isEmpty()) user.addProperty("icon", req.param("icon"));
            return Routes.envelope(0, "修改成功", pick(user, USER_FIELDS));
        }
    }

    /**
     * Real-name info: true name, phone (checked with the code sent to it) and ID number. info_update_safe names the
     * user by userName and token, save_per_info by userId.
     */
    private Object realName(Request req, boolean byToken) {
        synchronized (store) {
            JsonObject user = byToken ? localUser(req.param("userName", "")) : store.find("users", "userid", req.param("userId", ""));
            if (user == null || byToken && !req.param("token", "").equals(str(user, "token"))) {
                return Routes.envelope(300, "登录已失效，请重新登录", null);
            }
            String name = req.param("trueName", "").trim();
            String phone = req.param("phone", "").trim();
            String ic = req.param("ic", "").trim();
            if (name.isEmpty()) return Routes.envelope(1, "请填写姓名", null);
            if (!phone.matches("1\\d{10}")) return Routes.envelope(2, "手机号有误", null);
            JsonObject sent = store.find("smsCodes", "username", phone);
            if (sent == null || !str(sent, "code").equals(req.param("code", ""))) return Routes.envelope(3, "验证码错误", null);
            if (!ic.isEmpty() && !ic.contains("*") && !ic.matches("\\d{15}|\\d{17}[\\dXx]")) {
                return Routes.envelope(4, "身份证号有误", null);
            }
            user.addProperty("truename", name);
            user.addProperty("mobile", phone);
            if (!ic.isEmpty() && !ic.contains("*")) user.addProperty("ic", ic);
            store.remove("smsCodes", o -> phone.equals(str(o, "username")));
            JsonElement cadre = user.has("cadre") ? user.get("cadre").deepCopy() : null;
            return Routes.envelope(0, "修改成功", cadre);
        }
    }

    /**
     * A file upload (multipart): stored and served back by URL. The answer names the URL in each form the app's
     * uploaders read: filelist[].dest, url[] and images[].source.
     */
    private Object upload(Request req) {
        if (req.files.isEmpty()) return Routes.envelope(1, "没有文件", null);
        Map.Entry<String, byte[]> file = req.files.entrySet().iterator().next();
        String name = req.fileNames.getOrDefault(file.getKey(), "file");
        String key = req.param("key", "");
        String url = store.upload(key.isEmpty() ? name : key.substring(key.lastIndexOf('/') + 1), file.getValue());
        JsonObject out = new JsonObject();
        out.addProperty("error", 0);
        out.addProperty("message", "ok");
        JsonObject dest = new JsonObject();
        dest.addProperty("dest", url);
        dest.addProperty("name", name);
        JsonArray list = new JsonArray();
        list.add(dest);
        out.add("filelist", list);
        JsonArray urls = new JsonArray();
        urls.add(url);
        out.add("url", urls);
        JsonObject image = new JsonObject();
        image.addProperty("fileType", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        image.addProperty("source", url);
        image.addProperty("sourceSize", file.getValue().length);
        image.addProperty("thumbnail", url);
        image.addProperty("thumbnailSize", file.getValue().length);
        JsonArray images = new JsonArray();
        images.add(image);
        out.add("images", images);
        return out;
    }

    // ---- feedback and FAQ

    private Object feedback(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        String content = req.param("content", "").trim();
        if (content.length() < 10) return Routes.envelope(1, "反馈内容最少10字", null);
        JsonObject f = new JsonObject();
        f.addProperty("userId", str(user, "userid"));
        f.addProperty("content", content);
        f.addProperty("email", req.param("email", ""));
        f.addProperty("mobile", req.param("mobile", ""));
        f.addProperty("time", now());
        store.add("feedbacks", "id", f);
        return Routes.envelope(0, "感谢您的反馈", null);
    }

    private Object faq(Request req) {
        JsonArray data = new JsonArray();
        for (JsonObject f : store.where("faqs", o -> true)) data.add(pick(f, "title", "path"));
        return Routes.envelope(0, "获取成功", data);
    }

    // ---- my collections and comments (the records of NewsRoutes)

    /** One page of the user's collected news, newest first; ret 101 when the page is empty. */
    private Object myCollects(Request req) {
        String userId = req.param("userId", "");
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> mine = store.where("collects", c -> userId.equals(str(c, "userId")) && store.find("news", "newsid", str(c, "newsId")) != null);
        mine.sort((a, b) -> Long.compare(millis(b.get("time")), millis(a.get("time"))));
        List<JsonObject> page = Store.page(mine, pageNo, pageSize);
        JsonObject out;
        if (page.isEmpty()) {
            out = Routes.envelope(101, "无个人收藏", null);
        } else {
            JsonArray data = new JsonArray();
            for (JsonObject c : page) {
                JsonObject news = store.find("news", "newsid", str(c, "newsId"));
                JsonObject o = new JsonObject();
                o.addProperty("newsid", str(news, "newsid"));
                o.addProperty("title", str(news, "title"));
                o.addProperty("type", num(news, "modeType"));
                o.addProperty("time", str(news, "time"));
                o.addProperty("tb1", first(str(news, "tb1"), str(news, "video_image")));
                data.add(o);
            }
            out = Routes.envelope(0, "获取成功", data);
        }
        out.addProperty("pageTotal", (mine.size() + pageSize - 1) / pageSize);
        return out;
    }

    /** The user's comments on news, newest first, each with its article and the comment it answers. */
    private Object myComments(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        String userId = str(user, "userid");
        List<JsonObject> mine = store.where("comments", c -> "news".equals(str(c, "kind")) && userId.equals(str(c, "userId")));
        mine.sort((a, b) -> Long.compare(millis(b.get("time")), millis(a.get("time"))));
        return pageOf(req, mine, c -> {
            JsonObject o = myComment(c);
            JsonArray child = new JsonArray();
            JsonObject parent = str(c, "parentId").isEmpty() ? null : store.find("comments", "id", str(c, "parentId"));
            if (parent != null) child.add(replyOf(parent));
            o.add("child", child);
            return o;
        });
    }

    /** The user's comments that others answered, newest answer first, each with its first three answers. */
    private Object myReviewed(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        String userId = str(user, "userid");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : store.where("comments", c -> "news".equals(str(c, "kind")) && userId.equals(str(c, "userId")))) {
            if (!replies(c, userId).isEmpty()) mine.add(c);
        }
        mine.sort((a, b) -> Long.compare(lastReply(b, userId), lastReply(a, userId)));
        return pageOf(req, mine, c -> {
            List<JsonObject> answers = replies(c, userId);
            JsonObject o = myComment(c);
            JsonArray child = new JsonArray();
            for (JsonObject r : Store.page(answers, 1, 3)) child.add(replyOf(r));
            o.add("child", child);
            o.addProperty("childCount", answers.size());
            o.addProperty("recTotal", answers.size());
            o.addProperty("flag", answers.size());
            o.addProperty("current_PageNo", 1);
            return o;
        });
    }

    /** A page of the answers to one of the user's comments, oldest first. */
    private Object myReviewReplies(Request req) {
        JsonObject parent = store.find("comments", "id", req.param("commentid", ""));
        if (parent == null) return Routes.envelope(101, "评论不存在", null);
        List<JsonObject> answers = replies(parent, str(parent, "userId"));
        return pageOf(req, answers, this::replyOf);
    }

    private JsonObject myComment(JsonObject c) {
        JsonObject news = store.find("news", "newsid", str(c, "target"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("newsid", str(c, "target"));
        o.addProperty("title", news == null ? "该新闻已删除" : str(news, "title"));
        o.addProperty("tb1", news == null ? "" : first(str(news, "tb1"), str(news, "video_image")));
        o.addProperty("modeType", news == null ? 0 : num(news, "modeType"));
        o.addProperty("comment", str(c, "comment"));
        o.addProperty("nickname", str(c, "nickname"));
        o.addProperty("icon", str(c, "icon"));
        o.addProperty("type", str(c, "type"));
        o.addProperty("c_type", str(c, "type"));
        o.addProperty("time", clock(c.get("time")));
        o.addProperty("updatetime", clock(c.get("time")));
        return o;
    }

    private JsonObject replyOf(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("comment", str(c, "comment"));
        o.addProperty("nickname", str(c, "nickname"));
        o.addProperty("icon", str(c, "icon"));
        o.addProperty("time", clock(c.get("time")));
        return o;
    }

    /** The answers by others to a comment, oldest first. */
    private List<JsonObject> replies(JsonObject c, String exceptUser) {
        String id = str(c, "id");
        List<JsonObject> list = store.where("comments", r -> id.equals(str(r, "parentId")) && !exceptUser.equals(str(r, "userId")));
        list.sort(Comparator.comparingLong(r -> millis(r.get("time"))));
        return list;
    }

    private long lastReply(JsonObject c, String userId) {
        long last = 0;
        for (JsonObject r : replies(c, userId)) last = Math.max(last, millis(r.get("time")));
        return last;
    }

    /**
     * What is new for the user (userId) since the app's lastModify: the others' replies to his news comments (huiping),
     * the replies to his tips (baoliao, their ids in bl) and the pushed articles (tuisong); lastModify the newest time.
     */
    private Object clientMe(Request req) {
        String userId = req.param("userId", "");
        long since = longParam(req, "lastModify");
        long mark = since;
        int huiping = 0;
        for (JsonObject c : store.where("comments", c -> "news".equals(str(c, "kind")) && userId.equals(str(c, "userId")))) {
            for (JsonObject r : replies(c, userId)) {
                if (millis(r.get("time")) > since) huiping++;
                mark = Math.max(mark, millis(r.get("time")));
            }
        }
        JsonArray bl = new JsonArray();
        for (JsonObject t : store.where("tips", t -> userId.equals(str(t, "userId")) && millis(t.get("replayDate")) > since)) {
            bl.add(pick(t, "id"));
            mark = Math.max(mark, millis(t.get("replayDate")));
        }
        List<JsonObject> pushes = store.where("pushes", p -> !str(p, "newsid").isEmpty() && millis(p.get("time")) > since);
        for (JsonObject p : pushes) mark = Math.max(mark, millis(p.get("time")));
        JsonObject out = Routes.envelope(0, "获取成功", null);
        out.addProperty("baoliao", bl.size());
        out.addProperty("huiping", huiping);
        out.addProperty("tuisong", pushes.size());
        out.addProperty("lastModify", mark);
        out.add("bl", bl);
        return out;
    }

    /** A shared news item: counted per news id. */
    private Object shareNews(Request req) {
        String newsId = req.param("newsId", req.param("newsid", ""));
        if (store.find("news", "newsid", newsId) == null) return Routes.envelope(101, "该新闻不存在或已删除", null);
        JsonObject s = new JsonObject();
        s.addProperty("newsId", newsId);
        s.addProperty("userId", req.param("userId", ""));
        s.addProperty("platform", req.param("type", req.param("platform", "")));
        s.addProperty("time", now());
        store.add("shares", null, s);
        return Routes.envelope(0, "分享成功", null);
    }

    // ---- points, sign-in and level

    /** The user's points: total, won today and won yesterday. */
    private Object integral(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        String userId = str(user, "userid");
        String today = day(System.currentTimeMillis());
        String yesterday = day(System.currentTimeMillis() - 24L * 3600 * 1000);
        int cur = 0, yes = 0;
        for (JsonObject log : store.where("scoreLogs", l -> userId.equals(str(l, "userId")) && num(l, "score") > 0)) {
            String d = day(millis(log.get("time")));
            if (d.equals(today)) cur += num(log, "score");
            if (d.equals(yesterday)) yes += num(log, "score");
        }
        JsonObject out = Routes.envelope(0, "获取成功", null);
        out.addProperty("totalScore", points(user));
        out.addProperty("curScore", cur);
        out.addProperty("yesScore", yes);
        return out;
    }

    /** The points centre menu by orderno; ret 100 when unchanged since lastModify. */
    private Object scoreMenu(Request req) {
        List<JsonObject> menus = store.where("scoreMenus", o -> true);
        long mark = 0;
        for (JsonObject m : menus) mark = Math.max(mark, millis(m.get("modified")));
        JsonObject out;
        long since = longParam(req, "lastModify");
        if (since > 0 && since >= mark) {
            out = Routes.envelope(100, "菜单未更新", null);
        } else {
            menus.sort(Comparator.comparingInt(m -> num(m, "orderno")));
            JsonArray data = new JsonArray();
            for (JsonObject m : menus) data.add(pick(m, "title", "subTitle", "image", "tag", "url"));
            out = Routes.envelope(0, "获取成功", data);
        }
        out.addProperty("lastModify", String.valueOf(mark));
        return out;
    }

    /** Daily sign-in: once a (China) day, worth signRule.score points. */
    private Object sign(Request req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
            String userId = str(user, "userid");
            String today = day(System.currentTimeMillis());
            if (!store.where("signs", s -> userId.equals(str(s, "userId")) && today.equals(str(s, "date"))).isEmpty()) {
                return Routes.envelope(1, "今天已经签到过了", null);
            }
            JsonObject s = new JsonObject();
            s.addProperty("userId", userId);
            s.addProperty("date", today);
            store.add("signs", null, s);
            JsonElement rule = store.value("signRule");
            int score = rule != null && rule.isJsonObject() ? num(rule.getAsJsonObject(), "score") : 5;
            addPoints(user, score, "签到");
            JsonObject out = Routes.envelope(0, "签到成功", null);
            out.addProperty("score", String.valueOf(score));
            return out;
        }
    }

    /** The member level of the user's points, and the points he needs for the next (none at the top). */
    private Object level(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        int score = points(user);
        List<JsonObject> levels = store.where("levels", o -> true);
        levels.sort(Comparator.comparingInt(l -> num(l, "score")));
        JsonObject cur = null, next = null;
        for (JsonObject l : levels) {
            if (num(l, "score") <= score) cur = l;
            else if (next == null) next = l;
        }
        JsonObject data = new JsonObject();
        data.addProperty("curLevel", cur == null ? "0" : String.valueOf(num(cur, "level")));
        data.addProperty("curTag", cur == null ? "" : str(cur, "tag"));
        data.addProperty("curScore", String.valueOf(score));
        if (next != null) data.addProperty("needScore", String.valueOf(num(next, "score") - score));
        return Routes.envelope(0, "获取成功", data);
    }

    // ---- points shop

    /** One page of the shop's items, of one pay mode (type; -1 all); ret 101 when the page is empty. */
    private Object exchangeList(Request req) {
        int type = req.intParam("type", -1);
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> items = store.where("exchangeItems", i -> type < 0 || num(i, "payMode") == type);
        items.sort(Comparator.comparing(i -> str(i, "id")));
        long mark = 0;
        for (JsonObject i : items) mark = Math.max(mark, millis(i.get("modified")));
        List<JsonObject> page = Store.page(items, pageNo, pageSize);
        JsonObject out;
        if (page.isEmpty()) {
            out = Routes.envelope(101, "没有更多商品了", null);
        } else {
            JsonArray data = new JsonArray();
            for (JsonObject i : page) data.add(pick(i, "id", "title", "image", "payMode", "score", "cash", "leftCount"));
            out = Routes.envelope(0, "获取成功", data);
        }
        out.addProperty("lastModify", String.valueOf(mark));
        out.addProperty("pageTotal", (items.size() + pageSize - 1) / pageSize);
        out.addProperty("recTotal", items.size());
        return out;
    }

    /** The newest exchanges, as the notice line shows them; ret 100 unchanged since lastModify, 101 none. */
    private Object exchangeRecentLog(Request req) {
        List<JsonObject> done = store.where("jfOrders", o -> num(o, "status") == 1);
        done.sort((a, b) -> Long.compare(millis(b.get("time")), millis(a.get("time"))));
        long mark = done.isEmpty() ? 0 : millis(done.get(0).get("time"));
        JsonObject out;
        if (done.isEmpty()) {
            out = Routes.envelope(101, "暂无兑换记录", null);
        } else if (longParam(req, "lastModify") >= mark) {
            out = Routes.envelope(100, "兑换记录未更新", null);
        } else {
            JsonArray data = new JsonArray();
            for (JsonObject o : Store.page(done, 1, 10)) {
                JsonObject user = store.find("users", "userid", str(o, "userId"));
                JsonObject item = store.find("exchangeItems", "id", str(o, "itemId"));
                JsonObject m = new JsonObject();
                m.addProperty("msg", masked(user) + (item != null && num(item, "payMode") == 1 ? " 购买了 " : " 兑换了 ")
                        + (item == null ? "" : str(item, "title")));
                data.add(m);
            }
            out = Routes.envelope(0, "获取成功", data);
        }
        out.addProperty("lastModify", String.valueOf(mark));
        return out;
    }

    private Object exchangeDetail(Request req) {
        JsonObject item = store.find("exchangeItems", "id", req.param("exchangeId", ""));
        if (item == null) return Routes.envelope(1, "商品不存在", null);
        JsonObject data = pick(item, "id", "title", "imageB", "type", "payMode", "score", "cash", "market_price", "leftCount",
                "description", "flow", "need_address", "need_phone", "shipping");
        data.addProperty("status", itemStatus(item));
        return Routes.envelope(0, "获取成功", data);
    }

    /**
     * An order for an item: points are taken at once (pay mode 0 and 2), the stock goes down; an order with cash
     * (pay mode 1 and 2) waits unpaid for its Alipay payment. ret 100 when the item cannot be had (the app shows the
     * order's failure page), other codes for what the user must mend first.
     */
    private Object generateJfOrder(Request req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
            JsonObject item = store.find("exchangeItems", "id", req.param("itemId", ""));
            if (item == null) return Routes.envelope(101, "商品不存在", null);
            int n = Math.max(1, req.intParam("numbers", 1));
            String status = itemStatus(item);
            if (!"进行中".equals(status)) return Routes.envelope(100, "该商品" + status, null);
            if (num(item, "leftCount") < n) return Routes.envelope(100, "商品已兑完", null);
            int score = num(item, "score") * n;
            if (points(user) < score) return Routes.envelope(100, "积分不足", null);
            String addressId = req.param("addressId", "");
            if (num(item, "need_address") == 1 && !mine("addresses", addressId, user)) return Routes.envelope(102, "请选择收货地址", null);
            if (num(item, "need_phone") == 1 && (req.param("addressName", "").isEmpty() || !req.param("addressPhone", "").matches("1\\d{10}"))) {
                return Routes.envelope(102, "请填写正确的联系人和手机号码", null);
            }
            double cash = dbl(item, "cash") * n;
            JsonObject order = new JsonObject();
            order.addProperty("oid", "JF" + stamp("yyyyMMddHHmmss") + String.format(Locale.ROOT, "%02d", ++serial % 100));
            order.addProperty("userId", str(user, "userid"));
            order.addProperty("itemId", str(item, "id"));
            order.addProperty("status", cash > 0 ? 0 : 1);
            order.addProperty("time", stamp("yyyy-MM-dd HH:mm:ss"));
            order.addProperty("numbers", n);
            order.addProperty("phoneName", req.param("addressName", ""));
            order.addProperty("phoneNumber", req.param("addressPhone", ""));
            order.addProperty("remark", req.param("remark", ""));
            order.addProperty("addressId", addressId);
            order.addProperty("score", score);
            order.addProperty("cash", cash);
            order.addProperty("freight", dbl(item, "freight"));
            order.addProperty("code", cash > 0 ? "" : redeemCode(item));
            store.add("jfOrders", null, order);
            item.addProperty("leftCount", num(item, "leftCount") - n);
            if (score > 0) addPoints(user, -score, "兑换" + str(item, "title"));
            JsonObject out = Routes.envelope(0, "下单成功", null);
            out.addProperty("oid", str(order, "oid"));
            out.addProperty("totalPrice", cash > 0 ? money(cash + dbl(item, "freight")) : "");
            out.addProperty("curTime", str(order, "time"));
            return out;
        }
    }

    /** An order (orderType 2) or a prize (orderType 1) of the user, as the order pages show it. */
    private Object jfOrderDetail(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        String oid = req.param("oid", "");
        String userId = str(user, "userid");
        JsonObject detail = new JsonObject();
        if ("1".equals(req.param("orderType", "2"))) {
            JsonObject prize = one("prizes", p -> oid.equals(str(p, "oid")) && userId.equals(str(p, "userId")));
            if (prize == null) return Routes.envelope(1, "订单不存在", null);
            detail.addProperty("title", str(prize, "title"));
            detail.addProperty("description", str(prize, "description"));
            detail.addProperty("flow", str(prize, "flow"));
            detail.addProperty("code", "");
            detail.addProperty("status", 1);
            detail.addProperty("pay_mode", 0);
            detail.addProperty("item_type", 1);
            detail.addProperty("shipping", num(prize, "needAddress") == 1 ? 1 : 0);
            detail.addProperty("needAddress", num(prize, "needAddress"));
            detail.addProperty("needPhone", 0);
            detail.addProperty("remark", "");
            detail.addProperty("price", "0");
            detail.addProperty("freight", 0);
            detail.addProperty("totalPrice", "");
            detail.add("address", orderAddress(str(prize, "addressId")));
        } else {
            JsonObject order = one("jfOrders", o -> oid.equals(str(o, "oid")) && userId.equals(str(o, "userId")));
            if (order == null) return Routes.envelope(1, "订单不存在", null);
            JsonObject item = store.find("exchangeItems", "id", str(order, "itemId"));
            if (item == null) item = new JsonObject();
            detail.addProperty("title", str(item, "title"));
            detail.addProperty("description", str(item, "description"));
            detail.addProperty("flow", str(item, "flow"));
            detail.addProperty("code", str(order, "code"));
            detail.addProperty("status", num(order, "status"));
            detail.addProperty("pay_mode", num(item, "payMode"));
            detail.addProperty("item_type", num(item, "type"));
            detail.addProperty("shipping", num(item, "shipping"));
            detail.addProperty("needAddress", num(item, "need_address"));
            detail.addProperty("needPhone", num(item, "need_phone"));
            detail.addProperty("phoneName", str(order, "phoneName"));
            detail.addProperty("phoneNumber", str(order, "phoneNumber"));
            detail.addProperty("remark", str(order, "remark"));
            detail.addProperty("price", money(dbl(order, "cash")));
            detail.addProperty("freight", dbl(order, "freight"));
            detail.addProperty("totalPrice", dbl(order, "cash") > 0 ? money(dbl(order, "cash") + dbl(order, "freight")) : "");
            detail.add("address", orderAddress(str(order, "addressId")));
        }
        JsonObject out = Routes.envelope(0, "获取成功", null);
        out.add("order", detail);
        return out;
    }

    /** The user's shop orders, newest first: "0" unpaid, "1" done, "3" unpaid for over 30 minutes. */
    private Object exchangeHistory(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        String userId = str(user, "userid");
        List<JsonObject> orders = store.where("jfOrders", o -> userId.equals(str(o, "userId")));
        orders.sort((a, b) -> Long.compare(millis(b.get("time")), millis(a.get("time"))));
        return historyPage(req, orders, o -> {
            JsonObject item = store.find("exchangeItems", "id", str(o, "itemId"));
            if (item == null) item = new JsonObject();
            boolean paid = num(o, "status") == 1;
            boolean late = !paid && System.currentTimeMillis() - millis(o.get("time")) > 30 * 60 * 1000L;
            JsonObject h = new JsonObject();
            h.addProperty("orderNo", str(o, "oid"));
            h.addProperty("orderTime", str(o, "time"));
            h.addProperty("orderStatus", paid ? "1" : late ? "3" : "0");
            h.addProperty("statusFild", paid ? (num(item, "payMode") == 1 ? "购买成功" : "兑换成功") : late ? "已超时" : "去支付");
            h.addProperty("title", str(item, "title"));
            h.addProperty("image", str(item, "image"));
            h.addProperty("score", num(o, "score"));
            h.addProperty("cash", dbl(o, "cash"));
            return h;
        });
    }

    /** The user's prizes (lottery and shake), newest first. */
    private Object prizeHistory(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        String userId = str(user, "userid");
        List<JsonObject> prizes = store.where("prizes", p -> userId.equals(str(p, "userId")));
        prizes.sort((a, b) -> Long.compare(millis(b.get("rewardTime")), millis(a.get("rewardTime"))));
        return historyPage(req, prizes, p -> {
            JsonObject h = pick(p, "id", "oid", "title", "image", "rewardTime", "rewardDate", "needAddress");
            h.addProperty("isExpried", expired(str(p, "expires")) ? 1 : 0);
            return h;
        });
    }

    private Object setRewardAddress(Request req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
            String userId = str(user, "userid");
            String rewardId = req.param("rewardId", "");
            JsonObject prize = one("prizes", p -> rewardId.equals(str(p, "id")) && userId.equals(str(p, "userId")));
            if (prize == null) return Routes.envelope(1, "奖品不存在", null);
            if (expired(str(prize, "expires"))) return Routes.envelope(2, "领奖时间已过", null);
            String addressId = req.param("addressId", "");
            if (!mine("addresses", addressId, user)) return Routes.envelope(3, "收货地址不存在", null);
            prize.addProperty("addressId", addressId);
            prize.addProperty("remark", req.param("remark", ""));
            return Routes.envelope(0, "提交成功", null);
        }
    }

    /**
     * The Alipay order string for an order of the app (points shop, invite freight, culture card, or another area's):
     * the order must be unpaid and the money its total. Nothing is paid here; the Alipay stand-in answers unpaid.
     */
    private Object alipayOrder(Request req) {
        String oid = req.param("oid", "");
        String money = req.param("money", "");
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (oid.isEmpty() || amount <= 0) return payAnswer("FAIL", "订单参数错误", null);
        JsonObject order = store.find("jfOrders", "oid", oid);
        double due = -1;
        if (order != null) {
            if (num(order, "status") == 1) return payAnswer("FAIL", "订单已支付", null);
            due = dbl(order, "cash") + dbl(order, "freight");
        } else if ((order = store.find("recommendClaims", "oid", oid)) != null) {
            if (num(order, "status") == 2) return payAnswer("FAIL", "订单已支付", null);
            JsonObject act = store.find("recommendActivities", "rewardId", str(order, "rewardId"));
            due = act == null ? -1 : dbl(act, "freight");
        } else if ((order = store.find("whkOrders", "oid", oid)) != null) {
            if (num(order, "status") != 0) return payAnswer("FAIL", "订单已支付", null);
            due = dbl(order, "total");
        }
        if (due >= 0 && Math.abs(due - amount) > 0.005) return payAnswer("FAIL", "订单金额不符", null);
        JsonObject pay = new JsonObject();
        pay.addProperty("oid", oid);
        pay.addProperty("type", req.param("type", ""));
        pay.addProperty("money", money(amount));
        pay.addProperty("title", req.param("title", ""));
        pay.addProperty("notify_url", req.param("url", ""));
        pay.addProperty("status", "WAIT_BUYER_PAY");
        pay.addProperty("time", now());
        store.add("payments", null, pay);
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", oid);
        biz.addProperty("total_amount", money(amount));
        biz.addProperty("subject", req.param("title", "北纬25°订单"));
        biz.addProperty("body", req.param("detail", req.param("body", "")));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String unsigned = "app_id=2021000000000000&biz_content=" + enc(biz.toString()) + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&notify_url=" + enc(req.param("url", "")) + "&sign_type=RSA2"
                + "&timestamp=" + enc(stamp("yyyy-MM-dd HH:mm:ss")) + "&version=1.0";
        // The sign here is Routes.md5 of the unsigned string. Alipay, for sign_type=RSA2, expects
        // a Base64 SHA256withRSA signature made with the merchant's private key, so Alipay itself
        // would reject this order string.
        return payAnswer("SUCCESS", "OK", unsigned + "&sign=" + md5(unsigned));
    }

    private static JsonObject payAnswer(String code, String msg, String payInfo) {
        JsonObject o = new JsonObject();
        o.addProperty("return_code", code);
        o.addProperty("return_msg", msg);
        if (payInfo != null) o.addProperty("payInfo", payInfo);
        return o;
    }

    // ---- delivery addresses

    private Object addressList(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(110, "登录已失效，请重新登录", null);
        String userId = str(user, "userid");
        List<JsonObject> list = store.where("addresses", a -> userId.equals(str(a, "userId")));
        list.sort((a, b) -> str(b, "is_default_address").compareTo(str(a, "is_default_address")));
        JsonArray data = new JsonArray();
        for (JsonObject a : list) data.add(address(a));
        return Routes.envelope(0, "获取成功", data);
    }

    private Object addressById(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(110, "登录已失效，请重新登录", null);
        String id = req.param("id", "");
        if (!mine("addresses", id, user)) return Routes.envelope(120, "地址不存在", null);
        JsonArray data = new JsonArray();
        data.add(address(store.find("addresses", "id", id)));
        return Routes.envelope(0, "获取成功", data);
    }

    /** A new address, or (edit) a change to one of the user's; the first address or one marked default is default. */
    private Object saveAddress(Request req, boolean edit) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return Routes.envelope(110, "登录已失效，请重新登录", null);
            String userId = str(user, "userid");
            JsonObject a;
            if (edit) {
                if (!mine("addresses", req.param("id", ""), user)) return Routes.envelope(200, "地址不存在", null);
                a = store.find("addresses", "id", req.param("id"));
            } else {
                a = new JsonObject();
                a.addProperty("userId", userId);
            }
            String name = req.param("consigneeName", "").trim();
            String phone = req.param("mobilePhone", "").trim();
            if (name.isEmpty()) return Routes.envelope(200, "请填写收货人", null);
            if (!phone.matches("1\\d{10}")) return Routes.envelope(200, "请填写正确的手机号码", null);
            if (req.param("province", "").isEmpty() || req.param("address", "").trim().isEmpty()) {
                return Routes.envelope(200, "请填写完整的收货地址", null);
            }
            a.addProperty("consignee_name", name);
            a.addProperty("mobile_phone", phone);
            for (String f : new String[]{"province", "city", "area", "street"}) a.addProperty(f, req.param(f, ""));
            a.addProperty("address", req.param("address", "").trim());
            a.addProperty("telephone", req.param("telephoneNumber", ""));
            a.addProperty("type", req.param("type", ""));
            boolean makeDefault = "1".equals(req.param("isDefaultAddress", "0"))
                    || store.where("addresses", o -> userId.equals(str(o, "userId")) && o != a).isEmpty();
            if (makeDefault) {
                for (JsonObject o : store.where("addresses", o -> userId.equals(str(o, "userId")))) o.addProperty("is_default_address", "0");
            }
            a.addProperty("is_default_address", makeDefault ? "1" : edit ? str(a, "is_default_address") : "0");
            if (!edit) store.add("addresses", "id", a);
            return Routes.envelope(0, "保存成功", null);
        }
    }

    private Object deleteAddress(Request req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return Routes.envelope(110, "登录已失效，请重新登录", null);
            String id = req.param("id", "");
            if (!mine("addresses", id, user)) return Routes.envelope(200, "地址不存在", null);
            boolean wasDefault = "1".equals(str(store.find("addresses", "id", id), "is_default_address"));
            store.remove("addresses", a -> id.equals(str(a, "id")));
            String userId = str(user, "userid");
            List<JsonObject> rest = store.where("addresses", a -> userId.equals(str(a, "userId")));
            if (wasDefault && !rest.isEmpty()) rest.get(0).addProperty("is_default_address", "1");
            return Routes.envelope(0, "删除成功", null);
        }
    }

    private Object setDefaultAddress(Request req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return Routes.envelope(110, "登录已失效，请重新登录", null);
            String id = req.param("id", "");
            if (!mine("addresses", id, user)) return Routes.envelope(200, "地址不存在", null);
            String userId = str(user, "userid");
            for (JsonObject a : store.where("addresses", a -> userId.equals(str(a, "userId")))) {
                a.addProperty("is_default_address", id.equals(str(a, "id")) ? "1" : "0");
            }
            return Routes.envelope(0, "设置成功", null);
        }
    }

    private JsonObject address(JsonObject a) {
        JsonObject o = pick(a, "id", "consignee_name", "mobile_phone", "province", "city", "area", "address", "type", "is_default_address");
        o.addProperty("detail_address", str(a, "province") + str(a, "city") + str(a, "area") + str(a, "street") + str(a, "address"));
        return o;
    }

    private JsonObject orderAddress(String addressId) {
        JsonObject a = addressId.isEmpty() ? null : store.find("addresses", "id", addressId);
        if (a == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("address_id", str(a, "id"));
        o.addProperty("address_name", str(a, "consignee_name"));
        o.addProperty("address_phone", str(a, "mobile_phone"));
        o.addProperty("address_type", str(a, "type"));
        o.addProperty("address_detail", str(a, "province") + str(a, "city") + str(a, "area") + str(a, "street") + str(a, "address"));
        return o;
    }

    // ---- invite friends

    /**
     * The running invite activity, the friends the user invited (those who registered with his code) with the reward
     * each one brings and its claim state (0 open, 1 contact given, 2 done); ret 300 when no activity runs.
     */
    private Object invitations(Request req) {
        String today = day(System.currentTimeMillis());
        JsonObject act = one("recommendActivities", a -> str(a, "start").compareTo(today) <= 0 && str(a, "end").compareTo(today) >= 0);
        if (act == null) return Routes.envelope(300, "暂无相关活动", null);
        JsonObject user = store.find("users", "userid", req.param("userId", ""));
        JsonObject data = new JsonObject();
        JsonObject detail = pick(act, "rewardId", "rewardoptionid", "title", "image", "description", "rule", "start_date",
                "end_date", "reward_start_date", "reward_end_date");
        detail.addProperty("status", 0);
        data.add("detail", detail);
        JsonArray cur = new JsonArray();
        int total = 0;
        if (user != null) {
            String code = str(user, "recommendcode");
            List<JsonObject> invited = store.where("users", u -> !code.isEmpty() && code.equals(str(u, "otherRecommendcode")));
            invited.sort(Comparator.comparing(u -> str(u, "userid")));
            total = invited.size();
            int pageNo = Math.max(1, req.intParam("pageNo", 1));
            int pageSize = Math.max(1, req.intParam("pageSize", 20));
            for (JsonObject friend : Store.page(invited, pageNo, pageSize)) cur.add(invitation(act, user, friend));
        }
        data.add("curInvitation", cur);
        data.add("lastInvitation", new JsonArray());
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("total", total);
        return out;
    }

    private JsonObject invitation(JsonObject act, JsonObject user, JsonObject friend) {
        JsonObject claim;
        synchronized (store) {
            String rewardId = str(act, "rewardId");
            claim = one("recommendClaims", c -> rewardId.equals(str(c, "rewardId")) && str(friend, "userid").equals(str(c, "invitedUserId")));
            if (claim == null) {
                claim = new JsonObject();
                claim.addProperty("oid", "RC" + rewardId + str(friend, "userid"));
                claim.addProperty("rewardId", rewardId);
                claim.addProperty("userId", str(user, "userid"));
                claim.addProperty("invitedUserId", str(friend, "userid"));
                claim.addProperty("status", 0);
                claim.addProperty("name", "");
                claim.addProperty("phone", "");
                claim.addProperty("addressId", "");
                store.add("recommendClaims", null, claim);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("oid", str(claim, "oid"));
        o.addProperty("nickname", str(friend, "nickname"));
        o.addProperty("icon", str(friend, "icon"));
        int status = num(claim, "status");
        o.addProperty("label", status == 2 ? "已领取" : status == 1 ? "待支付" : "可领取");
        o.addProperty("labelColor", status == 2 ? "#999999" : "#e8412c");
        o.addProperty("description", str(act, "optionDescription"));
        o.addProperty("need_phone", num(act, "need_phone"));
        o.addProperty("need_post", num(act, "need_post"));
        o.addProperty("need_pay", num(act, "need_pay"));
        o.addProperty("addressId", str(claim, "addressId"));
        o.addProperty("name", str(claim, "name"));
        o.addProperty("phone", str(claim, "phone"));
        o.addProperty("status", status);
        o.addProperty("date_status", expired(str(act, "rewardEnd")) ? 1 : 0);
        o.addProperty("rewardoptionid", str(act, "rewardoptionid"));
        o.addProperty("freight", dbl(act, "freight"));
        return o;
    }

    /** The contact (or the delivery address) for a reward; done at once, or waiting for its freight (status 1). */
    private Object claimReward(Request req, boolean post) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return Routes.envelope(101, "登录已失效，请重新登录", null);
            String oid = req.param("oid", "");
            JsonObject claim = one("recommendClaims", c -> oid.equals(str(c, "oid")) && str(user, "userid").equals(str(c, "userId")));
            if (claim == null) return Routes.envelope(1, "奖品不存在", null);
            if (num(claim, "status") == 2) return Routes.envelope(2, "奖品已领取", null);
            JsonObject act = store.find("recommendActivities", "rewardId", str(claim, "rewardId"));
            if (act == null || expired(str(act, "rewardEnd"))) return Routes.envelope(3, "领取时间已过", null);
            String name = req.param("name", "").trim();
            String phone = req.param("phone", "").trim();
            if (name.isEmpty() || phone.isEmpty()) return Routes.envelope(4, "不能为空", null);
            if (post) {
                if (!mine("addresses", req.param("addressId", ""), user)) return Routes.envelope(5, "收货地址不存在", null);
                claim.addProperty("addressId", req.param("addressId"));
            }
            claim.addProperty("name", name);
            claim.addProperty("phone", phone);
            claim.addProperty("status", num(act, "need_pay") > 0 ? 1 : 2);
            return Routes.envelope(0, "提交成功", null);
        }
    }

    // ---- shake prize draw (error/errormsg envelope)

    /** The activity to shake for: the one running, else the next, else the last; error 3000 when there is none. */
    private Object shakeFocus(Request req) {
        List<JsonObject> all = store.where("shakeActivities", o -> true);
        if (all.isEmpty()) return error(3000, "活动不存在", null);
        all.sort(Comparator.comparingInt(a -> shakeStatus(a) == 1 ? 0 : shakeStatus(a) == 0 ? 1 : 2));
        return error(0, "查询成功", shakeMsg(all.get(0)));
    }

    private Object shakeDetail(Request req) {
        JsonObject act = store.find("shakeActivities", "id", req.param("id", ""));
        return act == null ? error(3000, "活动不存在", null) : error(0, "查询成功", shakeMsg(act));
    }

    /**
     * One shake: the user must be logged in (2002) with a phone (2003); the activity must run (3001). A win (by the
     * activity's chance, while prizes are left and the user has not won his share) files a prize; else 3004.
     */
    private Object shakeLottery(Request req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return error(2002, "请先登录", null);
            if (str(user, "mobile").isEmpty()) return error(2003, "请先完善手机号码", null);
            JsonObject act = store.find("shakeActivities", "id", req.param("id", ""));
            if (act == null) return error(3000, "活动不存在", null);
            if (shakeStatus(act) != 1) return error(3001, shakeStatus(act) == 0 ? "活动未开始" : "活动已结束", null);
            String userId = str(user, "userid");
            String actId = str(act, "id");
            int won = store.where("prizes", p -> actId.equals(str(p, "shakeId")) && userId.equals(str(p, "userId"))).size();
            List<JsonObject> left = new ArrayList<>();
            for (JsonElement e : act.getAsJsonArray("options")) if (num(e.getAsJsonObject(), "count") > 0) left.add(e.getAsJsonObject());
            int max = act.has("maxWins") ? num(act, "maxWins") : 1;
            if (left.isEmpty() || won >= max || random.nextDouble() >= dbl(act, "chance")) return error(3004, "真遗憾，没有抽中", null);
            JsonObject option = left.get(random.nextInt(left.size()));
            option.addProperty("count", num(option, "count") - 1);
            JsonObject prize = new JsonObject();
            prize.addProperty("oid", "SK" + stamp("yyyyMMddHHmmss") + String.format(Locale.ROOT, "%02d", ++serial % 100));
            prize.addProperty("userId", userId);
            prize.addProperty("source", "shake");
            prize.addProperty("shakeId", actId);
            prize.addProperty("title", str(option, "title"));
            prize.addProperty("image", str(option, "image"));
            prize.addProperty("rewardTime", stamp("yyyy-MM-dd HH:mm"));
            prize.addProperty("rewardDate", stamp("yyyy-MM-dd"));
            prize.addProperty("expires", str(act, "rewardEnd").length() >= 10 ? str(act, "rewardEnd").substring(0, 10) : "");
            prize.addProperty("needAddress", 0);
            prize.addProperty("addressId", "");
            prize.addProperty("description", str(option, "description"));
            store.add("prizes", "id", prize);
            JsonObject data = new JsonObject();
            data.addProperty("title", str(option, "title"));
            return error(0, "恭喜您中奖了", data);
        }
    }

    /** The newest winners of an activity, for the scrolling line. */
    private Object shakeWinners(Request req) {
        String id = req.param("id", "");
        List<JsonObject> wins = store.where("prizes", p -> id.equals(str(p, "shakeId")));
        wins.sort((a, b) -> Long.compare(millis(b.get("rewardTime")), millis(a.get("rewardTime"))));
        JsonArray data = new JsonArray();
        for (JsonObject p : Store.page(wins, 1, 20)) {
            JsonObject o = new JsonObject();
            o.addProperty("nickname", masked(store.find("users", "userid", str(p, "userId"))));
            o.addProperty("title", str(p, "title"));
            data.add(o);
        }
        return error(0, "查询成功", data);
    }

    private Object shakeActivities(Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject a : store.where("shakeActivities", o -> true)) {
            JsonObject o = pick(a, "id", "title", "image", "start_time", "end_time");
            o.addProperty("id", str(a, "id"));
            o.addProperty("status", shakeStatus(a));
            list.add(o);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        return error(0, "查询成功", page);
    }

    /** The user's shake prizes, newest first, a page (pageNo, pageSize). */
    private Object shakeOrders(Request req) {
        JsonObject user = user(req);
        if (user == null) return error(2002, "请先登录", null);
        String userId = str(user, "userid");
        List<JsonObject> prizes = store.where("prizes", p -> "shake".equals(str(p, "source")) && userId.equals(str(p, "userId")));
        prizes.sort((a, b) -> Long.compare(millis(b.get("rewardTime")), millis(a.get("rewardTime"))));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> page = Store.page(prizes, Math.max(1, req.intParam("pageNo", 1)), pageSize);
        if (page.isEmpty() && req.intParam("pageNo", 1) > 1) return error(1, "没有更多了", null);
        JsonArray list = new JsonArray();
        for (JsonObject p : page) {
            JsonObject o = pick(p, "oid", "title", "image", "rewardDate");
            o.addProperty("type", 1);
            o.addProperty("time", str(p, "rewardTime"));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return error(0, "查询成功", out);
    }

    private Object shakeOrderDetail(Request req) {
        JsonObject prize = store.find("prizes", "oid", req.param("oid", ""));
        if (prize == null) return error(1, "订单不存在", null);
        JsonObject act = store.find("shakeActivities", "id", str(prize, "shakeId"));
        JsonObject o = new JsonObject();
        o.addProperty("reward_title", act == null ? str(prize, "title") : str(act, "title"));
        o.addProperty("start_time", act == null ? str(prize, "rewardTime") : str(act, "rewardStart"));
        o.addProperty("end_time", act == null ? str(prize, "expires") : str(act, "rewardEnd"));
        o.addProperty("description", str(prize, "description"));
        return error(0, "查询成功", o);
    }

    private JsonObject shakeMsg(JsonObject a) {
        JsonObject o = pick(a, "id", "title", "distance", "latitude", "longitude");
        o.addProperty("status", shakeStatus(a));
        return o;
    }

    /** 0 not started, 1 running, 2 ended, by its start_time and end_time. */
    private static int shakeStatus(JsonObject a) {
        long now = System.currentTimeMillis();
        if (now < millis(a.get("start_time"))) return 0;
        long end = millis(a.get("end_time"));
        return end > 0 && now > end ? 2 : 1;
    }

    // ---- QR card

    /** The card page of the user a scanned code names (to). */
    private Object qrUserInfo(Request req) {
        JsonObject target = store.find("users", "userid", req.param("to", ""));
        if (target == null) return Routes.envelope(1, "用户不存在", null);
        if (store.find("users", "userid", req.param("from", "")) == null) return Routes.envelope(300, "请先登录", null);
        JsonElement pages = store.value("qrPages");
        String base = pages != null && pages.isJsonObject() ? str(pages.getAsJsonObject(), "userinfo") : "";
        JsonObject data = new JsonObject();
        data.addProperty("event", "view");
        data.addProperty("action", base + str(target, "userid"));
        return Routes.envelope(0, "获取成功", data);
    }

    // ---- culture card (whk), error/errormsg envelope

    private Object whkMallPage(Request req) {
        List<JsonObject> goods = store.where("whkGoods", o -> true);
        goods.sort(Comparator.comparing(g -> str(g, "id")));
        return whkPage(req, goods, this::mallItem);
    }

    private Object whkShopGoods(Request req) {
        String shopId = req.param("shopId", "");
        List<JsonObject> goods = store.where("whkGoods", g -> shopId.equals(str(g, "shopId")));
        goods.sort(Comparator.comparing(g -> str(g, "id")));
        return whkPage(req, goods, this::mallItem);
    }

    private JsonObject mallItem(JsonObject g) {
        JsonObject o = pick(g, "id", "type", "title", "thumbnail", "low_price", "height_price", "paid_price", "discount_price",
                "begin_date", "end_date");
        o.addProperty("shop_address", str(g, "address"));
        return o;
    }

    private Object whkGoodsDetail(Request req) {
        JsonObject g = store.find("whkGoods", "id", req.param("id", ""));
        if (g == null) return error(1, "商品不存在", null);
        return error(0, "查询成功", pick(g, "id", "shopId", "type", "title", "thumbnail", "address", "low_price", "paid_price",
                "discount_price", "begin_date", "end_date", "goods", "skuAttrs"));
    }

    private Object whkShopInfo(Request req) {
        JsonObject shop = store.find("whkShops", "shopId", req.param("shopId", ""));
        if (shop == null) return error(1, "商家不存在", null);
        return error(0, "查询成功", pick(shop, "shopName", "address", "tel"));
    }

    /** An order of a culture-card item (a session and seat where it has them); it waits unpaid for Alipay. */
    private Object whkOrder(Request req) {
        synchronized (store) {
            JsonObject user = store.find("users", "userid", req.param("userId", ""));
            if (user == null) return error(2002, "请先登录", null);
            JsonObject g = store.find("whkGoods", "id", req.param("goodsId", ""));
            if (g == null) return error(1, "商品不存在", null);
            int n = req.intParam("numbers", 0);
            if (n < 1) return error(2, "请选择购买数量", null);
            double price = dbl(g, "paid_price");
            String cid = req.param("cid", "");
            String skuId = req.param("skuId", "");
            String session = "";
            if (!cid.isEmpty() || !skuId.isEmpty()) {
                JsonObject sku = null;
                for (JsonElement day : arr(g, "goods")) {
                    for (JsonElement child : arr(day.getAsJsonObject(), "childs")) {
                        JsonObject c = child.getAsJsonObject();
                        if (!cid.isEmpty() && !cid.equals(str(c, "cid"))) continue;
                        session = str(day.getAsJsonObject(), "date") + " " + str(c, "beginHm");
                        if (skuId.isEmpty()) price = dbl(c, "price");
                        for (JsonElement s : arr(c, "sku")) if (skuId.equals(str(s.getAsJsonObject(), "skuId"))) sku = s.getAsJsonObject();
                    }
                }
                if (!skuId.isEmpty()) {
                    if (sku == null) return error(3, "所选场次或座位不存在", null);
                    price = dbl(sku, "price");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("oid", "WHK" + stamp("yyyyMMddHHmmss") + String.format(Locale.ROOT, "%02d", ++serial % 100));
            o.addProperty("userId", str(user, "userid"));
            o.addProperty("goodsId", str(g, "id"));
            o.addProperty("numbers", n);
            o.addProperty("used", 0);
            o.addProperty("cid", cid);
            o.addProperty("skuId", skuId);
            o.addProperty("session", session);
            o.addProperty("price", price);
            o.addProperty("total", Double.parseDouble(money(price * n)));
            o.addProperty("status", 0);
            o.addProperty("time", stamp("yyyy-MM-dd HH:mm:ss"));
            store.add("whkOrders", null, o);
            return error(0, "下单成功", new JsonPrimitive(str(o, "oid")));
        }
    }

    /** Alipay's notice of a paid culture-card order; never sent here (the Alipay stand-in answers unpaid). */
    private Object whkPayNotice(Request req) {
        // Answers "fail" to any notice without reading it. Alipay takes any reply other than
        // "success" as a notice not handled and sends it again.
        return Response.text(200, "text/plain", "fail");
    }

    /** Binding a card needs a logged-in user (2002) with a real name (2003) and phone; 1047 when every card issued to the phone is held by another account. */
    private Object whkBinding(Request req) {
        JsonObject user = user(req);
        if (user == null) return error(2002, "请先登录", null);
        if (str(user, "truename").isEmpty()) return error(2003, "请先设置真实姓名", null);
        if (str(user, "mobile").isEmpty()) return error(2003, "请先完善手机号码", null);
        List<JsonObject> issued = store.where("whkCards", c -> str(user, "mobile").equals(str(c, "ownerMobile")));
        boolean free = false;
        for (JsonObject c : issued) free |= str(c, "userId").isEmpty() || str(c, "userId").equals(str(user, "userid"));
        if (!issued.isEmpty() && !free) return error(1047, "您手机号下的文化卡已被其他账号绑定，可提交申诉", null);
        return error(0, "请选择要绑定的文化卡", null);
    }

    /** The cards issued to the user's phone, and the kinds of card he may apply for. */
    private Object whkChoose(Request req) {
        JsonObject user = user(req);
        if (user == null) return error(2002, "请先登录", null);
        String mobile = str(user, "mobile");
        JsonArray applied = new JsonArray();
        for (JsonObject c : store.where("whkCards", c -> !mobile.isEmpty() && mobile.equals(str(c, "ownerMobile")))) {
            JsonObject o = pick(c, "cardName", "cardNo", "cardType", "icon");
            o.addProperty("status", str(c, "userId").isEmpty() ? 0 : 1);
            applied.add(o);
        }
        JsonArray kinds = new JsonArray();
        for (JsonObject k : store.where("whkCardKinds", o -> true)) kinds.add(pick(k, "cardName", "icon", "url"));
        JsonObject data = new JsonObject();
        data.add("applyCards", applied);
        data.add("unApplyCards", kinds);
        return error(0, "查询成功", data);
    }

    private Object whkCheck(Request req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return error(2002, "请先登录", null);
            JsonObject card = store.find("whkCards", "cardNo", req.param("cardNo", ""));
            if (card == null || !str(card, "ownerMobile").equals(str(user, "mobile"))) return error(1046, "该文化卡不属于您", null);
            String holder = str(card, "userId");
            if (!holder.isEmpty() && !holder.equals(str(user, "userid"))) return error(1047, "该文化卡已被其他账号绑定", null);
            for (JsonObject c : store.where("whkCards", c -> str(user, "userid").equals(str(c, "userId")))) c.addProperty("userId", "");
            card.addProperty("userId", str(user, "userid"));
            whkFlags(user).addProperty("is_whk", true);
            JsonObject data = new JsonObject();
            data.addProperty("cardNo", str(card, "cardNo"));
            return error(0, "绑定成功", data);
        }
    }

    private Object whkUncheck(Request req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return error(2002, "请先登录", null);
            JsonObject card = boundCard(user);
            if (card == null) return error(3003, "您还未绑定文化卡", null);
            card.addProperty("userId", "");
            whkFlags(user).addProperty("is_whk", false);
            return error(0, "解绑成功", null);
        }
    }

    private Object whkScore(Request req) {
        JsonObject user = user(req);
        if (user == null) return error(2002, "请先登录", null);
        JsonObject card = boundCard(user);
        if (card == null) return error(3003, "您还未绑定文化卡", null);
        JsonObject data = new JsonObject();
        data.addProperty("whkScore", num(card, "score"));
        return error(0, "查询成功", data);
    }

    /** The card's points become app points; answers the new total. */
    private Object whkTransform(Request req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) return error(2002, "请先登录", null);
            if (!whkFlags(user).has("is_score_conversion") || !whkFlags(user).get("is_score_conversion").getAsBoolean()) {
                return error(3003, "您的账号暂不支持积分转换", null);
            }
            JsonObject card = boundCard(user);
            if (card == null) return error(3003, "您还未绑定文化卡", null);
            int score = num(card, "score");
            if (score <= 0) return error(3003, "暂无可转换的积分", null);
            card.addProperty("score", 0);
            addPoints(user, score, "文化卡积分转换");
            JsonObject data = new JsonObject();
            data.addProperty("score", points(user));
            return error(0, "转换成功", data);
        }
    }

    private Object whkParties(Request req) {
        JsonObject user = user(req);
        if (user == null) return error(2002, "请先登录", null);
        JsonObject card = boundCard(user);
        String cardNo = card == null ? "" : str(card, "cardNo");
        List<JsonObject> list = store.where("whkParties", p -> !cardNo.isEmpty() && cardNo.equals(str(p, "cardNo")));
        list.sort((a, b) -> Long.compare(millis(b.get("start_time")), millis(a.get("start_time"))));
        return whkPage(req, list, p -> pick(p, "title", "imgurl", "start_time", "end_time", "is_whk", "status"));
    }

    /** The user's paid culture-card orders (the transaction record). */
    private Object whkPayRecords(Request req) {
        JsonObject user = user(req);
        if (user == null) return error(2002, "请先登录", null);
        String userId = str(user, "userid");
        List<JsonObject> paid = store.where("whkOrders", o -> userId.equals(str(o, "userId")) && num(o, "status") != 0);
        paid.sort((a, b) -> Long.compare(millis(b.get("paidTime")), millis(a.get("paidTime"))));
        return whkPage(req, paid, o -> {
            JsonObject g = store.find("whkGoods", "id", str(o, "goodsId"));
            JsonObject r = new JsonObject();
            r.addProperty("type", g == null ? 0 : num(g, "type"));
            r.addProperty("title", g == null ? "" : str(g, "title"));
            r.addProperty("thumbnail", g == null ? "" : str(g, "thumbnail"));
            r.addProperty("price", money(dbl(o, "total")));
            r.addProperty("gmt_pay", str(o, "paidTime"));
            return r;
        });
    }

    /** The user's coupons (paid orders): status 0 usable, 1 used up, 2 expired. */
    private Object whkCoupons(Request req) {
        JsonObject user = user(req);
        if (user == null) return error(2002, "请先登录", null);
        String userId = str(user, "userid");
        int status = req.intParam("status", 0);
        List<JsonObject> list = store.where("whkOrders", o -> userId.equals(str(o, "userId")) && num(o, "status") != 0
                && couponStatus(o) == status);
        list.sort((a, b) -> Long.compare(millis(b.get("paidTime")), millis(a.get("paidTime"))));
        return whkPage(req, list, this::coupon);
    }

    private Object whkCouponDetail(Request req) {
        String oid = req.param("orderId", "");
        JsonObject o = one("whkOrders", x -> oid.equals(str(x, "oid")) && req.param("userId", "").equals(str(x, "userId")));
        if (o == null || num(o, "status") == 0) return error(1, "订单不存在", null);
        return error(0, "查询成功", coupon(o));
    }

    private JsonObject coupon(JsonObject o) {
        JsonObject g = store.find("whkGoods", "id", str(o, "goodsId"));
        if (g == null) g = new JsonObject();
        JsonObject shop = store.find("whkShops", "shopId", str(g, "shopId"));
        JsonObject c = new JsonObject();
        c.addProperty("oid", str(o, "oid"));
        c.addProperty("type", num(g, "type"));
        c.addProperty("title", str(g, "title"));
        c.addProperty("price", dbl(o, "total"));
        c.addProperty("the_price", dbl(o, "price"));
        c.addProperty("discount", dbl(g, "discount_price"));
        c.addProperty("skus", (num(o, "numbers") - num(o, "used")) + "张:" + first(seatName(g, str(o, "skuId")), "通用"));
        c.addProperty("begin_date", str(g, "begin_date"));
        c.addProperty("end_date", str(g, "end_date"));
        c.addProperty("shop_name", shop == null ? "" : str(shop, "shopName"));
        c.addProperty("shop_address", shop == null ? str(g, "address") : str(shop, "address"));
        c.addProperty("qr_code", str(o, "oid"));
        return c;
    }

    /** The seat grade of a ticket's SKU, as its item's seat attribute names it; "" when it has none. */
    private static String seatName(JsonObject goods, String skuId) {
        String valId = "";
        for (JsonElement day : arr(goods, "goods")) {
            for (JsonElement child : arr(day.getAsJsonObject(), "childs")) {
                for (JsonElement sku : arr(child.getAsJsonObject(), "sku")) {
                    if (skuId.equals(str(sku.getAsJsonObject(), "skuId"))) valId = str(sku.getAsJsonObject(), "skuValId");
                }
            }
        }
        for (JsonElement attr : arr(goods, "skuAttrs")) {
            for (JsonElement val : arr(attr.getAsJsonObject(), "val")) {
                if (valId.equals(str(val.getAsJsonObject(), "sku_val_id"))) return str(val.getAsJsonObject(), "value");
            }
        }
        return "";
    }

    private int couponStatus(JsonObject o) {
        if (num(o, "used") >= num(o, "numbers")) return 1;
        JsonObject g = store.find("whkGoods", "id", str(o, "goodsId"));
        String end = g == null ? "" : str(g, "end_date").replace('.', '-');
        return !end.isEmpty() && expired(end) ? 2 : 0;
    }

    private Object whkAppeal(Request req) {
        JsonObject user = user(req);
        if (user == null) return error(2002, "请先登录", null);
        if (!req.param("phone", "").matches("1\\d{10}")) return error(1, "请填写正确的手机号码", null);
        if (req.param("descript", "").trim().isEmpty()) return error(2, "请填写申诉说明", null);
        if (req.param("positive", "").isEmpty() || req.param("back", "").isEmpty()) return error(3, "请上传身份证正反面照片", null);
        JsonObject a = new JsonObject();
        a.addProperty("userId", str(user, "userid"));
        for (String f : new String[]{"phone", "descript", "positive", "back"}) a.addProperty(f, req.param(f, ""));
        a.addProperty("time", now());
        store.add("whkAppeals", "id", a);
        return error(0, "申诉已提交，我们会尽快处理", null);
    }

    /** A merchant (targetUserId, with token) scans a customer's card code (userId). */
    private Object whkScanUser(Request req) {
        JsonObject merchant = store.find("users", "userid", req.param("targetUserId", ""));
        if (merchant == null || !req.param("token", "").equals(str(merchant, "token"))) return error(2002, "请先登录", null);
        if (!isShop(merchant)) return error(2001, "您还不是文化卡商户", null);
        JsonObject customer = store.find("users", "userid", req.param("userId", ""));
        if (customer == null || boundCard(customer) == null) return error(1, "该用户未绑定文化卡", null);
        JsonObject data = new JsonObject();
        data.addProperty("nickname", str(customer, "nickname"));
        return error(0, "查询成功", data);
    }

    /** An offline payment at a merchant (shopId = the merchant's user id) by a card holder. */
    private Object whkLinePay(Request req) {
        synchronized (store) {
            JsonObject merchant = store.find("users", "userid", req.param("shopId", ""));
            if (merchant == null || !isShop(merchant)) return error(2001, "您还不是文化卡商户", null);
            JsonObject customer = store.find("users", "userid", req.param("userId", ""));
            if (customer == null || boundCard(customer) == null) return error(1, "该用户未绑定文化卡", null);
            double total;
            try {
                total = Double.parseDouble(req.param("totalPrice", ""));
            } catch (NumberFormatException e) {
                total = 0;
            }
            if (total <= 0) return error(2, "请输入正确的金额", null);
            JsonObject p = new JsonObject();
            p.addProperty("merchantId", str(merchant, "userid"));
            p.addProperty("userId", str(customer, "userid"));
            p.addProperty("totalPrice", money(total));
            p.addProperty("discount", req.param("discount", "0"));
            p.addProperty("favorable", req.param("favorable", "0"));
            p.addProperty("price", req.param("price", money(total)));
            p.addProperty("time", now());
            store.add("whkLinePays", "id", p);
            return error(0, "收款成功", null);
        }
    }

    /** A merchant scans a coupon (qrCode = order id): it must be for one of his shops' items. */
    private Object whkTicket(Request req) {
        JsonObject o = merchantsTicket(req);
        if (o == null) return error(1, "无效的券码", null);
        if (num(o, "status") == 0) return error(2, "该订单未支付", null);
        JsonObject g = store.find("whkGoods", "id", str(o, "goodsId"));
        JsonObject c = coupon(o);
        JsonObject t = new JsonObject();
        t.addProperty("type", num(c, "type"));
        t.addProperty("title", str(c, "title"));
        t.addProperty("count", num(o, "numbers") - num(o, "used"));
        for (String f : new String[]{"price", "the_price", "discount"}) t.add(f, c.get(f));
        for (String f : new String[]{"skus", "begin_date", "end_date", "shop_name", "shop_address"}) t.add(f, c.get(f));
        if (g == null) return error(1, "无效的券码", null);
        return error(0, "查询成功", t);
    }

    private Object whkClearance(Request req) {
        synchronized (store) {
            JsonObject o = merchantsTicket(req);
            if (o == null) return error(1, "无效的券码", null);
            int left = num(o, "numbers") - num(o, "used");
            int n = req.intParam("number", 0);
            if (left <= 0) return error(3006, "该券已核销", null);
            if (n < 1 || n > left) return error(3005, "核销数量有误", null);
            if (couponStatus(o) == 2) return error(3007, "该券已过期", null);
            o.addProperty("used", num(o, "used") + n);
            return error(0, "核销成功", null);
        }
    }

    private JsonObject merchantsTicket(Request req) {
        JsonObject merchant = user(req);
        if (merchant == null || !isShop(merchant)) return null;
        String code = req.param("qrCode", "");
        JsonObject o = store.find("whkOrders", "oid", code);
        if (o == null) return null;
        JsonObject g = store.find("whkGoods", "id", str(o, "goodsId"));
        JsonObject shop = g == null ? null : store.find("whkShops", "shopId", str(g, "shopId"));
        return shop != null && str(merchant, "userid").equals(str(shop, "userId")) ? o : null;
    }

    private JsonObject boundCard(JsonObject user) {
        String userId = str(user, "userid");
        return one("whkCards", c -> userId.equals(str(c, "userId")));
    }

    private static JsonObject whkFlags(JsonObject user) {
        if (!user.has("whk") || !user.get("whk").isJsonObject()) user.add("whk", new JsonObject());
        return user.getAsJsonObject("whk");
    }

    private static boolean isShop(JsonObject user) {
        JsonObject f = whkFlags(user);
        return f.has("is_shop") && f.get("is_shop").getAsBoolean();
    }

    private Object whkPage(Request req, List<JsonObject> all, Function<JsonObject, JsonObject> row) {
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        JsonArray list = new JsonArray();
        for (JsonObject o : Store.page(all, pageNo, pageSize)) list.add(row.apply(o));
        JsonObject page = new JsonObject();
        page.addProperty("pageNumber", pageNo);
        page.add("list", list);
        return error(0, "查询成功", page);
    }

    // ---- tip-offs (baoliao)

    /** A new tip: text (≤300), the uploaded images (JSON array of URLs) and videos (JSON array of {image, url}). */
    private Object recordTip(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        String content = req.param("content", "").trim();
        if (content.isEmpty()) return Routes.envelope(1, "请输入报料内容", null);
        if (content.length() > 300) return Routes.envelope(2, "报料内容不能超过300字", null);
        JsonArray images, videos;
        try {
            images = jsonArray(req.param("imageList", "[]"));
            videos = jsonArray(req.param("vedios", "[]"));
        } catch (RuntimeException e) {
            return Routes.envelope(3, "附件格式错误", null);
        }
        if (images.size() > 9 || videos.size() > 2) return Routes.envelope(4, "附件数量超出限制", null);
        JsonObject tip = new JsonObject();
        tip.addProperty("userId", str(user, "userid"));
        tip.addProperty("content", content);
        tip.addProperty("phone", req.param("phone", ""));
        tip.addProperty("isOpen", "1".equals(req.param("isOpen", "0")) ? 1 : 0);
        tip.add("images", images);
        tip.add("videos", videos);
        tip.addProperty("time", stamp("yyyy-MM-dd HH:mm"));
        tip.addProperty("replay", "");
        tip.addProperty("replayDate", "");
        tip.addProperty("read", 0);
        tip.addProperty("praise", 0);
        store.add("tips", "id", tip);
        return Routes.envelope(0, "报料成功", null);
    }

    /** The user's own tips, newest first; ret 100 when he has none. */
    private Object myTips(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        String userId = str(user, "userid");
        List<JsonObject> tips = store.where("tips", t -> userId.equals(str(t, "userId")));
        if (tips.isEmpty()) return Routes.envelope(100, "您还没有报料", null);
        tips.sort((a, b) -> Long.compare(millis(b.get("time")), millis(a.get("time"))));
        JsonArray data = new JsonArray();
        for (JsonObject t : tips) data.add(myTip(t));
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("total", tips.size());
        return out;
    }

    /** One tip with its author, reply and praise; a tip not made public only for its author. */
    private Object tipDetail(Request req) {
        JsonObject tip = store.find("tips", "id", req.param("bid", ""));
        JsonObject viewer = user(req);
        if (tip == null || num(tip, "isOpen") != 1 && (viewer == null || !str(viewer, "userid").equals(str(tip, "userId")))) {
            return Routes.envelope(101, "该报料不存在或未公开", null);
        }
        if (viewer != null && str(viewer, "userid").equals(str(tip, "userId"))) tip.addProperty("read", 1);
        JsonObject author = store.find("users", "userid", str(tip, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("title", "");
        o.addProperty("data", str(tip, "content"));
        o.addProperty("time", str(tip, "time"));
        o.addProperty("replay", str(tip, "replay"));
        o.addProperty("replayDate", str(tip, "replayDate"));
        o.addProperty("praise", tipPraise(tip));
        o.addProperty("isPraise", liked("tipLikes", "tipId", str(tip, "id"), req) ? 1 : 0);
        o.add("user", author == null ? null : pick(author, "userid", "nickname", "icon", "type"));
        o.add("child", tipImages(tip));
        o.add("vedio", arr(tip, "videos").deepCopy());
        return Routes.envelope(0, "获取成功", o);
    }

    /** The tip page of "my tips" (bid), for its author: a list of that one tip, as "my tips" gives it. */
    private Object tipBrowse(Request req) {
        JsonObject tip = store.find("tips", "id", req.param("bid", req.param("id", "")));
        JsonObject viewer = user(req);
        if (viewer == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        if (tip == null || !str(viewer, "userid").equals(str(tip, "userId")) && num(tip, "isOpen") != 1) {
            return Routes.envelope(101, "该报料不存在", null);
        }
        if (str(viewer, "userid").equals(str(tip, "userId"))) tip.addProperty("read", 1);
        JsonArray data = new JsonArray();
        data.add(myTip(tip));
        JsonObject out = Routes.envelope(0, "获取成功", data);
        out.addProperty("total", 1);
        return out;
    }

    private JsonObject myTip(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(t, "id"));
        o.addProperty("data", str(t, "content"));
        o.addProperty("phone", str(t, "phone"));
        o.addProperty("replay", str(t, "replay"));
        o.addProperty("read", num(t, "read"));
        o.add("child", tipImages(t));
        o.add("vedio", arr(t, "videos").deepCopy());
        return o;
    }

    /** The public tips, newest first, as posts of the tip circle (the circle is_rebellion); ret 110 when the page is empty. */
    private Object tipFeed(Request req) {
        List<JsonObject> tips = store.where("tips", t -> num(t, "isOpen") == 1);
        tips.sort((a, b) -> Long.compare(millis(b.get("time")), millis(a.get("time"))));
        List<JsonObject> page = Store.page(tips, Math.max(1, req.intParam("pageNo", 1)), Math.max(1, req.intParam("pageSize", 20)));
        if (page.isEmpty()) return Routes.envelope(110, "暂无报料", null);
        JsonObject circle = one("circles", c -> num(c, "is_rebellion") == 1);
        JsonArray data = new JsonArray();
        for (JsonObject t : page) {
            JsonObject author = store.find("users", "userid", str(t, "userId"));
            JsonObject o = new JsonObject();
            o.addProperty("baoliaoId", str(t, "id"));
            o.addProperty("circleId", circle == null ? "" : str(circle, "id"));
            o.addProperty("circleName", circle == null ? "爆料" : str(circle, "name"));
            o.addProperty("icon", author == null ? "" : str(author, "icon"));
            o.addProperty("nickname", author == null ? "北纬25°网友" : str(author, "nickname"));
            o.addProperty("title", "");
            o.addProperty("body", str(t, "content"));
            o.addProperty("time", str(t, "time"));
            o.addProperty("tag", 0);
            o.addProperty("type", 0);
            o.addProperty("praise", tipPraise(t));
            o.addProperty("pinglun", store.where("tipComments", c -> str(t, "id").equals(str(c, "tipId"))).size());
            o.addProperty("is_praise", liked("tipLikes", "tipId", str(t, "id"), req) ? 1 : 0);
            JsonArray images = new JsonArray();
            for (JsonElement url : arr(t, "images")) {
                JsonObject i = new JsonObject();
                i.addProperty("image", url.getAsString());
                i.addProperty("s_image", url.getAsString());
                i.addProperty("img_w", "320");
                i.addProperty("img_h", "180");
                i.addProperty("s_img_w", "320");
                i.addProperty("s_img_h", "180");
                images.add(i);
            }
            o.add("images", images);
            o.add("vidios", arr(t, "videos").deepCopy());
            data.add(o);
        }
        return Routes.envelope(0, "获取成功", data);
    }

    /** Praise (status 1) or take back (0) of a tip, by user or device. */
    private Object tipLike(Request req) {
        String id = req.param("baoliaoId", "");
        if (store.find("tips", "id", id) == null) return Routes.envelope(101, "该报料不存在", null);
        return like("tipLikes", "tipId", id, req);
    }

    private Object tipCommentLike(Request req) {
        String id = req.param("cid", "");
        if (store.find("tipComments", "id", id) == null) return Routes.envelope(101, "该评论不存在", null);
        return like("tipCommentLikes", "commentId", id, req);
    }

    private Object like(String collection, String field, String id, Request req) {
        synchronized (store) {
            String who = liker(req);
            if (who.isEmpty()) return Routes.envelope(102, "缺少用户信息", null);
            Predicate<JsonObject> mine = l -> id.equals(str(l, field)) && who.equals(str(l, "who"));
            if ("1".equals(req.param("status", "1"))) {
                if (!store.where(collection, mine).isEmpty()) return Routes.envelope(105, "您已经点过赞了", null);
                JsonObject l = new JsonObject();
                l.addProperty(field, id);
                l.addProperty("who", who);
                store.add(collection, null, l);
                return Routes.envelope(0, "点赞成功", null);
            }
            store.remove(collection, mine);
            return Routes.envelope(0, "已取消点赞", null);
        }
    }

    /** A comment on a tip, or (parentId) a reply to one of its comments; needs the user's token. */
    private Object tipComment(Request req) {
        JsonObject user = user(req);
        if (user == null) return Routes.envelope(300, "登录已失效，请重新登录", null);
        String tipId = req.param("baoliaoId", "");
        JsonObject tip = store.find("tips", "id", tipId);
        if (tip == null || num(tip, "isOpen") != 1) return Routes.envelope(101, "该报料不存在", null);
        String text = req.param("comment", "").trim();
        if (text.isEmpty()) return Routes.envelope(102, "评论内容不能为空", null);
        String parent = req.param("parentId", "");
        if (!parent.isEmpty()) {
            JsonObject to = store.find("tipComments", "id", parent);
            if (to == null || !tipId.equals(str(to, "tipId"))) return Routes.envelope(103, "回复的评论不存在", null);
            if (!str(to, "parentId").isEmpty()) parent = str(to, "parentId");
        }
        JsonObject c = new JsonObject();
        c.addProperty("tipId", tipId);
        c.addProperty("parentId", parent);
        c.addProperty("userId", str(user, "userid"));
        c.addProperty("comment", text);
        c.addProperty("time", stamp("yyyy-MM-dd HH:mm"));
        store.add("tipComments", "id", c);
        JsonObject out = Routes.envelope(0, "评论成功", null);
        out.addProperty("id", str(c, "id"));
        out.addProperty("showAddScore", 0);
        return out;
    }

    /** A page of a tip's comments, newest first, each with its first three replies. */
    private Object tipComments(Request req) {
        String tipId = req.param("baoliaoId", "");
        List<JsonObject> top = store.where("tipComments", c -> tipId.equals(str(c, "tipId")) && str(c, "parentId").isEmpty());
        top.sort((a, b) -> Long.compare(millis(b.get("time")), millis(a.get("time"))));
        return pageOf(req, top, c -> {
            List<JsonObject> replies = tipReplyList(str(c, "id"));
            JsonObject author = store.find("users", "userid", str(c, "userId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", str(c, "id"));
            o.addProperty("userId", str(c, "userId"));
            o.addProperty("userType", author == null ? "local" : str(author, "type"));
            o.addProperty("icon", author == null ? "" : str(author, "icon"));
            o.addProperty("nickname", author == null ? "北纬25°网友" : str(author, "nickname"));
            o.addProperty("comment", str(c, "comment"));
            o.addProperty("time", clock(c.get("time")));
            o.addProperty("praise", store.where("tipCommentLikes", l -> str(c, "id").equals(str(l, "commentId"))).size());
            o.addProperty("isPraise", liked("tipCommentLikes", "commentId", str(c, "id"), req) ? 1 : 0);
            o.addProperty("pinglun", replies.size());
            o.addProperty("recTotal", replies.size());
            o.addProperty("pageTotal", (replies.size() + 2) / 3);
            o.addProperty("current_PageNo", 1);
            JsonArray child = new JsonArray();
            for (JsonObject r : Store.page(replies, 1, 3)) child.add(tipReply(r));
            o.add("child", child);
            return o;
        });
    }

    private Object tipReplies(Request req) {
        List<JsonObject> replies = tipReplyList(req.param("cid", ""));
        return pageOf(req, replies, this::tipReply);
    }

    private List<JsonObject> tipReplyList(String commentId) {
        List<JsonObject> list = store.where("tipComments", c -> commentId.equals(str(c, "parentId")));
        list.sort(Comparator.comparingLong(c -> millis(c.get("time"))));
        return list;
    }

    private JsonObject tipReply(JsonObject c) {
        JsonObject author = store.find("users", "userid", str(c, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("userId", str(c, "userId"));
        o.addProperty("nickname", author == null ? "北纬25°网友" : str(author, "nickname"));
        o.addProperty("comment", str(c, "comment"));
        return o;
    }

    private JsonArray tipImages(JsonObject tip) {
        JsonArray out = new JsonArray();
        int i = 1;
        for (JsonElement url : arr(tip, "images")) {
            JsonObject o = new JsonObject();
            o.addProperty("cid", str(tip, "id") + "_" + i++);
            o.addProperty("url", url.getAsString());
            out.add(o);
        }
        return out;
    }

    private int tipPraise(JsonObject tip) {
        return num(tip, "praise") + store.where("tipLikes", l -> str(tip, "id").equals(str(l, "tipId"))).size();
    }

    private boolean liked(String collection, String field, String id, Request req) {
        String who = liker(req);
        return !who.isEmpty() && !store.where(collection, l -> id.equals(str(l, field)) && who.equals(str(l, "who"))).isEmpty();
    }

    /** Who praises: the user, else the device. */
    private static String liker(Request req) {
        String userId = req.param("userId", "");
        return !userId.isEmpty() ? "u" + userId : req.param("deviceId", "").isEmpty() ? "" : "d" + req.param("deviceId");
    }

    // ---- helpers

    /** The user of the request: userId (or userid) with its current token; null when they do not match. */
    private JsonObject user(Request req) {
        return Routes.user(store, req);
    }

    private JsonObject localUser(String name) {
        if (name.isEmpty()) return null;
        for (JsonObject u : store.where("users", o -> "local".equals(str(o, "type")))) {
            if (name.equals(str(u, "username")) || name.equals(str(u, "mobile"))) return u;
        }
        return null;
    }

    private JsonObject one(String collection, Predicate<JsonObject> test) {
        List<JsonObject> found = store.where(collection, test);
        return found.isEmpty() ? null : found.get(0);
    }

    private boolean mine(String collection, String id, JsonObject user) {
        JsonObject o = id.isEmpty() ? null : store.find(collection, "id", id);
        return o != null && str(user, "userid").equals(str(o, "userId"));
    }

    private static int points(JsonObject user) {
        try {
            return Integer.parseInt(str(user, "score"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void addPoints(JsonObject user, int delta, String reason) {
        synchronized (store) {
            user.addProperty("score", String.valueOf(points(user) + delta));
            JsonObject log = new JsonObject();
            log.addProperty("userId", str(user, "userid"));
            log.addProperty("score", delta);
            log.addProperty("reason", reason);
            log.addProperty("time", System.currentTimeMillis());
            store.add("scoreLogs", null, log);
        }
    }

    private String itemStatus(JsonObject item) {
        String today = day(System.currentTimeMillis());
        if (!str(item, "start").isEmpty() && today.compareTo(str(item, "start")) < 0) return "未开始";
        if (!str(item, "end").isEmpty() && today.compareTo(str(item, "end")) > 0) return "已结束";
        return "进行中";
    }

    /** A redeem code for a virtual item (type 3): its prefix and eight digits. */
    private String redeemCode(JsonObject item) {
        if (num(item, "type") != 3) return "";
        return first(str(item, "codePrefix"), "QXN") + String.format(Locale.ROOT, "%08d", random.nextInt(100000000));
    }

    /** "兴义小李" as "兴***李" for the public lines. */
    private static String masked(JsonObject user) {
        String name = user == null ? "" : first(str(user, "nickname"), str(user, "username"));
        if (name.length() <= 1) return name.isEmpty() ? "北纬25°网友" : name + "**";
        return name.charAt(0) + "***" + name.charAt(name.length() - 1);
    }

    private JsonObject pageOf(Request req, List<JsonObject> all, Function<JsonObject, JsonObject> row) {
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        JsonArray data = new JsonArray();
        for (JsonObject o : Store.page(all, pageNo, pageSize)) data.add(row.apply(o));
        JsonObject out = Routes.envelope(0, data.size() == 0 ? "暂无数据" : "获取成功", data);
        out.addProperty("recTotal", all.size());
        out.addProperty("pageTotal", (all.size() + pageSize - 1) / pageSize);
        return out;
    }

    /** A page of a history list: ret 0 with data, lastModify and pageTotal; 101 when the page is empty. */
    private JsonObject historyPage(Request req, List<JsonObject> all, Function<JsonObject, JsonObject> row) {
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> page = Store.page(all, pageNo, pageSize);
        JsonObject out;
        if (page.isEmpty()) {
            out = Routes.envelope(101, "暂无记录", null);
        } else {
            JsonArray data = new JsonArray();
            for (JsonObject o : page) data.add(row.apply(o));
            out = Routes.envelope(0, "获取成功", data);
        }
        out.addProperty("lastModify", String.valueOf(System.currentTimeMillis()));
        out.addProperty("pageTotal", (all.size() + pageSize - 1) / pageSize);
        return out;
    }

    /** The error/errormsg envelope of the shake and culture-card endpoints. */
    private static JsonObject error(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        o.addProperty("errormsg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonArray jsonArray(String text) {
        JsonElement e = new JsonParser().parse(text.isEmpty() ? "[]" : text);
        if (!e.isJsonArray()) throw new IllegalArgumentException("not an array");
        return e.getAsJsonArray();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Unlike Routes.clock, "" for a time that is missing. */
    private static String clock(JsonElement t) {
        long ms = millis(t);
        return ms == 0 ? "" : format("yyyy-MM-dd HH:mm", ms);
    }

    private static String day(long ms) {
        return format("yyyy-MM-dd", ms);
    }

    private static boolean expired(String lastDay) {
        return !lastDay.isEmpty() && day(System.currentTimeMillis()).compareTo(lastDay.replace('.', '-')) > 0;
    }

    private static String now() {
        return stamp("yyyy-MM-dd HH:mm:ss");
    }

    private static String format(String pattern, long ms) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(CHINA);
        return f.format(new Date(ms));
    }
}
