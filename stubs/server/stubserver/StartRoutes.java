/*
 * Stand-in server: the endpoints that the program's start needs, computed from the records of the data file:
 * start-up ads, app config, update check, device info, channel columns, a channel's news list and banner ads,
 * login, verification code and register. Also the files the records link to: any *.png/*.jpg/*.gif path gets a
 * generated solid-colour PNG, *.js/*.css paths the texts of "staticFiles", .../article/content/<classId>/<id>.html
 * (the terms) the page of that record of "contentPages".
 *
 * Records: startAds, appConfig, versions, devices, channels, news, newsAcross, bannerAds, users, smsCodes,
 * contentPages.
 * A "modified" field (epoch ms) on start ads, channels and banner ads, and a news item's "time"
 * (yyyy-MM-dd HH:mm, China time), give the lastModify marks the app sends back; "channelid" files a news item
 * under its channel. These and a user's password_md5 stay on the server.
 */
package stubserver;

import static stubserver.Routes.hex;
import static stubserver.Routes.list;
import static stubserver.Routes.longParam;
import static stubserver.Routes.md5;
import static stubserver.Routes.num;
import static stubserver.Routes.pick;
import static stubserver.Routes.str;

import com.google.gson.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

class StartRoutes {
    private static final String[] USER_FIELDS = {"userid", "username", "nickname", "truename", "icon", "sex", "type",
            "score", "integralMark", "recommendcode", "otherRecommendcode", "ic", "mobile", "token"};
    private static final String[] VERSION_FIELDS = {"id", "versionCode", "versionName", "url", "detail", "type"};

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> images = new HashMap<>();

    StartRoutes(Routes routes) {
        store = routes.store;
        routes.byName.put("get_start_ads", this::startAds);
        routes.byName.put("app_config", this::appConfig);
        routes.byName.put("get_update", this::update);
        routes.byName.put("edit_device_info", this::deviceInfo);
        routes.byName.put("get_column", this::columns);
        routes.byName.put("get_news_list", this::newsList);
        routes.byName.put("get_news_ads", this::bannerAds);
        routes.byName.put("user_login", this::login);
        routes.byName.put("get_identifying_code", this::identifyingCode);
        routes.byName.put("user_register", this::register);
        for (String s : new String[]{".png", ".jpg", ".jpeg", ".gif"}) routes.bySuffix.put(s, this::image);
        routes.bySuffix.put(".js", this::staticFile);
        routes.bySuffix.put(".css", this::staticFile);
        routes.bySuffix.put(".html", this::contentPage);
    }

    /** Start-up ads: 101 with the ads when newer than the client's lastModify, 100 unchanged, 102 none to show. */
    private Object startAds(Request req) {
        List<JsonObject> ads = store.where("startAds", o -> true);
        long mark = newest(ads);
        JsonObject out;
        if (ads.isEmpty()) {
            out = Routes.envelope(102, "暂无启动广告", null);
        } else if (longParam(req, "lastModify") >= mark) {
            out = Routes.envelope(100, "广告未更新", null);
        } else {
            out = Routes.envelope(101, "广告有新数据", list(ads, "modified"));
        }
        out.addProperty("lastModify", mark);
        return out;
    }

    /** App configuration: build number app_json and the configuration as JSON text; the app compares the builds. */
    private Object appConfig(Request req) {
        JsonObject conf = store.value("appConfig").getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("app_json", conf.get("app_json").getAsInt());
        JsonElement content = conf.get("content");
        data.addProperty("content", content.isJsonPrimitive() ? content.getAsString() : content.toString());
        return Routes.envelope(1, "获取配置成功", data);
    }

    /** Update check: the newest version of the platform (type) above the client's version, ret 0; else 101. */
    private Object update(Request req) {
        int current = req.intParam("version", 0);
        String platform = req.param("type", "1");
        JsonObject best = null;
        for (JsonObject v : store.where("versions", o -> !o.has("platform") || o.get("platform").getAsString().equals(platform))) {
            int code = Integer.parseInt(v.get("versionCode").getAsString());
            if (code > current && (best == null || code > Integer.parseInt(best.get("versionCode").getAsString()))) best = v;
        }
        if (best == null) return Routes.envelope(101, "已是最新版本", null);
        return Routes.envelope(0, "发现新版本", pick(best, VERSION_FIELDS));
    }

    /** Device facts, kept per device id (a new report replaces the old). */
    private Object deviceInfo(Request req) {
        String id = req.param("deviceid", "");
        if (id.isEmpty()) return Routes.envelope(1, "缺少设备号", null);
        JsonObject device = new JsonObject();
        for (Map.Entry<String, String> e : req.params.entrySet()) device.addProperty(e.getKey(), e.getValue());
        device.addProperty("modified", System.currentTimeMillis());
        synchronized (store) {
            store.remove("devices", o -> id.equals(str(o, "deviceid")));
            store.add("devices", null, device);
        }
        return Routes.envelope(0, "保存成功", null);
    }

    /** Channel columns: 101 with all channels by orderno when changed since lastModify, else 100. */
    private Object columns(Request req) {
        List<JsonObject> channels = store.where("channels", o -> true);
        long mark = newest(channels);
        JsonObject out;
        if (longParam(req, "lastModify") >= mark) {
            out = Routes.envelope(100, "栏目未更新", null);
        } else {
            channels.sort(Comparator.comparingInt(o -> num(o, "orderno")));
            out = Routes.envelope(101, "栏目有更新", list(channels, "modified"));
        }
        out.addProperty("lastModify", mark);
        return out;
    }

    /**
     * One page of a channel's news, newest first: ret 0 with data, the page totals, the channel's lastModify and
     * (on page 1) the cross ads; 100 when page 1 is unchanged since the client's lastModify; 101 when the page is empty.
     */
    private Object newsList(Request req) {
        String channel = req.param("channelid", req.param("channelId", ""));
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        List<JsonObject> news = store.where("news", o -> channel.equals(str(o, "channelid")));
        news.sort((a, b) -> {
            int byTime = Long.compare(time(b), time(a));
            return byTime != 0 ? byTime : str(b, "newsid").compareTo(str(a, "newsid"));
        });
        long mark = 0;
        for (JsonObject o : news) mark = Math.max(mark, time(o));
        if (pageNo == 1 && mark > 0 && longParam(req, "lastModify") == mark) {
            return Routes.envelope(100, "数据未更新", null);
        }
        List<JsonObject> page = Store.page(news, pageNo, pageSize);
        if (page.isEmpty()) return Routes.envelope(101, "没有更多数据了", null);
        JsonObject out = Routes.envelope(0, "获取成功", list(page, "channelid"));
        out.addProperty("lastModify", String.valueOf(mark));
        out.addProperty("recTotal", news.size());
        out.addProperty("pageTotal", (news.size() + pageSize - 1) / pageSize);
        if (pageNo == 1) {
            out.add("ads", list(store.where("newsAcross", o -> channel.equals(str(o, "channelid"))), "channelid"));
        }
        return out;
    }

    /** A channel's banner (guide) ads: 101 with them and total, 100 unchanged since lastModify, 102 none. */
    private Object bannerAds(Request req) {
        String channel = req.param("channelId", req.param("channelid", ""));
        List<JsonObject> ads = store.where("bannerAds", o -> channel.equals(str(o, "channelId")));
        long mark = newest(ads);
        long since = longParam(req, "lastModify");
        JsonObject out;
        if (ads.isEmpty()) {
            out = Routes.envelope(102, "本栏目暂无导读", null);
        } else if (since > 0 && since >= mark) {
            out = Routes.envelope(100, "导读未更新", null);
        } else {
            out = Routes.envelope(101, "导读有新数据", list(ads, "modified"));
            out.addProperty("total", ads.size());
        }
        out.addProperty("lastModify", mark);
        return out;
    }

    /**
     * Login. type local: username (phone) and password as the app sends it (plain), checked against the stored MD5.
     * type wx/qq/wb: the account of that openId, made on its first login. Answers the user, a new token, cadre, whk.
     */
    private Object login(Request req) {
        String type = req.param("type", "local");
        JsonObject user;
        synchronized (store) {
            if ("local".equals(type)) {
                String name = req.param("username", "");
                String md5 = md5(req.param("password", ""));
                user = null;
                for (JsonObject u : store.where("users", o -> "local".equals(str(o, "type"))
                        && (name.equals(str(o, "username")) || name.equals(str(o, "mobile"))))) {
                    if (md5.equalsIgnoreCase(str(u, "password_md5"))) user = u;
                }
                if (user == null) return Routes.envelope(1, "用户名或密码错误", null);
            } else {
                String openId = req.param("openId", "");
                if (openId.isEmpty()) return Routes.envelope(1, "第三方登录信息不完整", null);
                List<JsonObject> found = store.where("users", o -> type.equals(str(o, "type")) && openId.equals(str(o, "openId")));
                if (found.isEmpty()) {
                    user = new JsonObject();
                    user.addProperty("type", type);
                    user.addProperty("openId", openId);
                    user.addProperty("nickname", req.param("nickname", ""));
                    user.addProperty("icon", req.param("icon", ""));
                    for (String f : new String[]{"truename", "sex", "ic", "mobile", "otherRecommendcode"}) user.addProperty(f, "");
                    user.addProperty("score", "0");
                    user.addProperty("integralMark", "0");
                    store.add("users", "userid", user);
                    user.addProperty("username", type + "_" + str(user, "userid"));
                    user.addProperty("recommendcode", "QXN" + str(user, "userid"));
                } else {
                    user = found.get(0);
                }
            }
            user.addProperty("token", token());
            user.addProperty("deviceId", req.param("deviceId", ""));
        }
        JsonObject out = Routes.envelope(0, "登录成功", pick(user, USER_FIELDS));
        if (user.has("cadre") && user.get("cadre").isJsonObject()) out.add("cadre", user.get("cadre"));
        JsonObject whk = new JsonObject();
        for (String f : new String[]{"is_shop", "is_whk", "is_score_conversion"}) {
            JsonObject own = user.has("whk") && user.get("whk").isJsonObject() ? user.getAsJsonObject("whk") : null;
            whk.addProperty(f, own != null && own.has(f) && own.get(f).getAsBoolean());
        }
        out.add("whk", whk);
        return out;
    }

    /** Verification code for a phone: a new 6-digit code, kept for register (and password reset) to check. */
    private Object identifyingCode(Request req) {
        String phone = req.param("username", req.param("mobile", ""));
        if (!phone.matches("1\\d{10}")) return Routes.envelope(1, "手机号有误", null);
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        JsonObject rec = new JsonObject();
        rec.addProperty("username", phone);
        rec.addProperty("code", code);
        rec.addProperty("modified", System.currentTimeMillis());
        synchronized (store) {
            store.remove("smsCodes", o -> phone.equals(str(o, "username")));
            store.add("smsCodes", null, rec);
        }
        JsonObject out = Routes.envelope(0, "发送成功", null);
        out.addProperty("code", code);
        return out;
    }

    /**
     * Register a local user: phone as username, the code from get_identifying_code (the app sends it as inviteCode),
     * a password of 6 or more; recommendcode, when given, must be another user's code.
     */
    private Object register(Request req) {
        String phone = req.param("username", "");
        String password = req.param("password", "");
        String code = req.param("code", req.param("inviteCode", ""));
        String referrer = req.param("recommendcode", "");
        synchronized (store) {
            if (!phone.matches("1\\d{10}")) return Routes.envelope(1, "用户名必须是手机号", null);
            if (!store.where("users", o -> "local".equals(str(o, "type"))
                    && (phone.equals(str(o, "username")) || phone.equals(str(o, "mobile")))).isEmpty()) {
                return Routes.envelope(2, "该手机号已注册", null);
            }
            JsonObject sent = store.find("smsCodes", "username", phone);
            if (sent == null || !str(sent, "code").equals(code)) return Routes.envelope(3, "验证码错误", null);
            if (password.length() < 6) return Routes.envelope(4, "密码长度必须大于等于6位", null);
            if (!referrer.isEmpty() && store.find("users", "recommendcode", referrer) == null) {
                return Routes.envelope(5, "邀请码不存在", null);
            }
            JsonObject user = new JsonObject();
            user.addProperty("username", phone);
            user.addProperty("mobile", phone);
            user.addProperty("password_md5", md5(password));
            user.addProperty("nickname", req.param("nickname", phone));
            user.addProperty("type", "local");
            user.addProperty("sex", "");
            user.addProperty("truename", "");
            user.addProperty("ic", "");
            user.addProperty("icon", "");
            user.addProperty("score", "0");
            user.addProperty("integralMark", "0");
            user.addProperty("otherRecommendcode", referrer);
            user.addProperty("deviceId", req.param("deviceId", ""));
            user.addProperty("channel", req.param("channel", ""));
            store.add("users", "userid", user);
            user.addProperty("recommendcode", "QXN" + str(user, "userid"));
            store.remove("smsCodes", o -> phone.equals(str(o, "username")));
            JsonObject out = Routes.envelope(0, "注册成功", null);
            out.addProperty("userid", str(user, "userid"));
            return out;
        }
    }

    /** Any image path: a solid-colour PNG, its colour taken from the path, so each picture looks different. */
    private Object image(Request req) {
        synchronized (images) {
            byte[] png = images.get(req.path);
            if (png == null) {
                int hash = req.path.hashCode();
                Color color = Color.getHSBColor((hash & 0xffff) / 65536f, 0.45f, 0.85f);
                BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < img.getHeight(); y++) {
                    for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, color.getRGB());
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try {
                    ImageIO.write(img, "png", buf);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                png = buf.toByteArray();
                images.put(req.path, png);
            }
            return new Response(200, "image/png", png);
        }
    }

    /** Script and style files named by the app config, from the data file's "staticFiles" (path to text). */
    private Object staticFile(Request req) {
        JsonElement files = store.value("staticFiles");
        JsonElement text = files != null && files.isJsonObject() ? files.getAsJsonObject().get(req.path) : null;
        if (text == null) return Response.text(404, "text/plain", "no such file: " + req.path);
        String type = req.path.endsWith(".css") ? "text/css; charset=utf-8" : "application/javascript; charset=utf-8";
        return Response.text(200, type, text.getAsString());
    }

    /** An article page by the ids of its path, .../article/content/<classId>/<id>.html: its title and content. */
    private Object contentPage(Request req) {
        Matcher m = Pattern.compile("/article/content/(\\d+)/(\\d+)\\.html$").matcher(req.path);
        JsonObject page = null;
        if (m.find()) {
            for (JsonObject o : store.where("contentPages", o -> m.group(1).equals(str(o, "classId")) && m.group(2).equals(str(o, "id")))) page = o;
        }
        if (page == null) return Response.text(404, "text/html; charset=utf-8", "<html><body>文章不存在</body></html>");
        return Response.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + Routes.esc(str(page, "title")) + "</title></head><body><h3>" + Routes.esc(str(page, "title")) + "</h3>"
                + str(page, "content") + "</body></html>");
    }

    // ---- helpers

    private static long newest(List<JsonObject> records) {
        long mark = 0;
        for (JsonObject o : records) if (o.has("modified")) mark = Math.max(mark, o.get("modified").getAsLong());
        return mark;
    }

    /** A news item's time (yyyy-MM-dd HH:mm, China time) in ms; 0 when absent or in another form. */
    private static long time(JsonObject news) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            return f.parse(str(news, "time")).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }
}
