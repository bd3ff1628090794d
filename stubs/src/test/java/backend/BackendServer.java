/*
 * Every request goes through handle(). A path under /oss/ gets the bytes of the matching file
 * under ossRoot(), or a 404. Any other path has its fields merged by params() and is answered by
 * answer() under the server's lock, the same lock the seeding methods take. After the open paths,
 * anything under api/user/, api/login/ or api/pay.vip.pay/ needs a user_id and token matching a
 * signed-in user who has not been deleted, or it fails with TOKEN_DUE. A null answer becomes a 404
 * with an empty body.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the app's backend: the hosts of Apis (JIEYA_BASE_URL, IMAGE_BASE_URL,
 * TENCENT_YZF_BASE_URL) and of AdApis. An HTTP server on 127.0.0.1 (a free port) keeping its state
 * in memory. A form call's field "code" is the AES/CBC/PKCS5, Base64 JSON of its parameters
 * (ZipApiRepository.signParams); answers have the JSON shape of the beans in core/bean.
 * Sign-in (api/login/login) knows only the users a test added; an order stays unpaid until a test
 * calls payOrders(); ads never fill (all rates 0, no rules unless a test sets the ad library's).
 * start() restores the default state a released app meets: review mode off, free counts, limits,
 * the rating and customer-service configs, the praise reward (3 VIP days), scan paths and the plans'
 * coupon fields.
 * api/handleimg/inchPhotoProcessAttr re-encodes the picture uploaded to the OSS stand-in (the app's
 * files dir, oss/<bucket>/<key>), and /oss/<key> serves those files (res_base_url).
 *
 * Tests: BackendServer server = BackendServer.start(); then seed with addUser, setVip, payOrders,
 * setSoftUpdate, setConfig, setCommon, setPraiseRewardDays, setScanPaths, addGoods, addHelp, replyFeedback,
 * addServiceMessage.
 */
public final class BackendServer {
    private static final String PROPERTY = "app.backend.url"; // ApiClient.BASE_URL_PROPERTY
    private static final int TOKEN_DUE = -10022; // BaseResponse.SERVER_STATUS_TOKEN_DUE
    private static final Gson GSON = new Gson();
    private static final String BUCKET = "local";
    /** Scan lists of each category, every one present, each entry from the storage root. */
    private static final String SCAN_PATHS = "{"
            + "\"img\":" + paths("\"/DCIM\",\"/Pictures\"", "\"/Tencent/QQ_Images\"", "\"/Pictures/WeiXin\"", "\"/DingTalk\"", "\"/Download\"", "\"/DCIM/Camera\"", "\"/DCIM\",\"/Pictures\"") + ","
            + "\"video\":" + paths("\"/DCIM\",\"/Movies\"", "\"/Tencent/QQfile_recv\"", "\"/Android/data/com.tencent.mm/MicroMsg/Download\"", "\"/DingTalk\"", "\"/Download\"", "\"/DCIM/Camera\"", "") + ","
            + "\"aduio\":" + paths("\"/Music\",\"/Recordings\"", "\"/Tencent/QQfile_recv\"", "\"/Android/data/com.tencent.mm/MicroMsg/Download\"", "\"/DingTalk\"", "\"/Download\"", "\"/Recordings\"", "") + ","
            + "\"document\":" + paths("\"/Documents\",\"/Download\"", "\"/Tencent/QQfile_recv\"", "\"/Android/data/com.tencent.mm/MicroMsg/Download\"", "\"/DingTalk\"", "\"/Download\"", "\"/Documents\"", "") + ","
            + "\"zip\":" + paths("\"/Download\",\"/Documents\"", "\"/Tencent/QQfile_recv\"", "\"/Android/data/com.tencent.mm/MicroMsg/Download\"", "\"/DingTalk\"", "\"/Download\"", "\"/Download\"", "") + ","
            + "\"wx_file\":" + paths("\"/Android/data/com.tencent.mm/MicroMsg/Download\",\"/Download/WeiXin\"", "", "", "", "", "", "") + ","
            + "\"qq_file\":" + paths("\"/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv\",\"/Download/QQ\"", "", "", "", "", "", "") + ","
            + "\"baidu_file\":" + paths("\"/BaiduNetdisk\"", "", "", "", "", "", "") + ","
            + "\"kuake_file\":" + paths("\"/Download/Quark\"", "", "", "", "", "", "") + "}";
    private static BackendServer server;

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Goods> goods = new ArrayList<>();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final Map<String, String> common = new LinkedHashMap<>();
    private final List<Map<String, String>> help = new ArrayList<>();
    private final Map<String, List<String>> serviceMessages = new HashMap<>();
    private final Map<String, Object> softUpdate = new LinkedHashMap<>();
    private String scanPaths;
    private int praiseRewardDays;
    private int seq;

    private static class User {
        String id, name, password, openid, token, yzfToken;
        long vipEndTime;
        boolean deleted, praised;
    }

    private static class Order {
        String sn, userId;
        Goods goods;
        long payTime;
    }

    private static String paths(String all, String qq, String wx, String dd, String other, String systemApp, String canExport) {
        return "{\"scan_all\":[" + all + "],\"scan_qq\":[" + qq + "],\"scan_wx\":[" + wx + "],\"scan_dd\":[" + dd
                + "],\"scan_other\":[" + other + "],\"scan_system_app\":[" + systemApp + "],\"scan_can_export\":[" + canExport + "]}";
    }

    private static class Goods {
        final String id, name, price;
        final int days; // 0: forever

        Goods(String id, String name, String price, int days) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.days = days;
        }
    }

    /**
     * Starts the server once (later calls reuse it), empties its state, and points the app at it.
     */
    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                server = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.reset();
        System.setProperty(PROPERTY, server.url());
        return server;
    }

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void reset() {
        users.clear();
        feedback.clear();
        orders.clear();
        config.clear();
        common.clear();
        help.clear();
        serviceMessages.clear();
        goods.clear();
        goods.add(new Goods("1", "月度会员", "15.00", 30));
        goods.add(new Goods("2", "永久会员", "98.00", 0));
        setSoftUpdate(1, "", "");
        scanPaths = SCAN_PATHS;
        praiseRewardDays = 3;
        adRule = "{}";
        // common list (SpConfigHelper.saveCommonConfigList): no review for any channel, sizes in MB
        setCommon("check_mode", "");
        setCommon("jieya_yasuo_maxsize", "50");
        setCommon("jieya_maxsize", "200");
        setCommon("free_yasuo_filenum", "20");
        setCommon("page_show_json", "[]"); // no channel with its own first page
        setCommon("fn_json", "{\"not_vip_free_compress_image\":{\"time\":86400,\"num\":5},"
                + "\"not_vip_free_compress_video\":{\"time\":86400,\"num\":1},"
                + "\"not_vip_free_compress_pdf\":{\"time\":86400,\"num\":1},"
                + "\"free_compress_num\":{\"value\":3},\"free_uncompress_num\":{\"value\":3}}");
        // PraiseCloseConfigBean: the rating prompt after 3 launches and 3 uses of a function
        setCommon("comment_config", "{\"app_praise_close\":0,\"vipPage_praise_close\":0,\"function_praise_close\":1,\"praise_close\":\"\","
                + "\"retention_user_time\":0,\"retention_user_time_max\":0,"
                + "\"induce_praise_config\":{\"title\":\"\",\"content\":\"\",\"tips\":\"\",\"duration\":0},"
                + "\"true_praise_config\":{\"title\":\"\",\"content\":\"\",\"tips\":\"\",\"duration\":0},"
                + "\"function_praise_config\":{\"launch_app_config\":{\"min_num\":3,\"name\":\"\"},\"location_config\":["
                + "{\"location_name\":\"\",\"onoff\":\"on\",\"popup_location\":1,\"touch_num_popup\":3},"
                + "{\"location_name\":\"\",\"onoff\":\"on\",\"popup_location\":2,\"touch_num_popup\":3},"
                + "{\"location_name\":\"\",\"onoff\":\"on\",\"popup_location\":3,\"touch_num_popup\":3},"
                + "{\"location_name\":\"\",\"onoff\":\"on\",\"popup_location\":4,\"touch_num_popup\":3}]}}");
        // CustomerServiceBean (HomePresenter.loadCustomerService keeps the field customer_service):
        // entry = where the service button shows, way = the contact rows (4: feedback)
        setConfig("customer_service", "{\"entry\":[{\"position\":2,\"is_show\":true},{\"position\":3,\"is_show\":true},"
                + "{\"position\":4,\"is_show\":true}],\"way\":[{\"position\":1,\"is_show\":false,\"text\":\"\",\"realize\":\"\"},"
                + "{\"position\":4,\"is_show\":true,\"text\":\"意见反馈\",\"realize\":\"\"}]}");
    }

    /**
     * A plan of the goods list (days 0: forever); an order of it makes its buyer VIP once paid.
     */
    public synchronized void addGoods(String id, String name, String price, int days) {
        goods.add(new Goods(id, name, price, days));
    }

    /**
     * Adds a user that can sign in with this name and password (api/sh.user/login), and through
     * api/login/login with the openid returned here.
     */
    public synchronized String addUser(String userName, String password) {
        User u = new User();
        u.id = String.valueOf(10000 + ++seq);
        u.name = userName;
        u.password = password;
        u.openid = "openid_" + userName;
        users.put(u.id, u);
        return u.openid;
    }

    /**
     * Makes the user VIP for the given days from now (negative: expired).
     */
    public synchronized void setVip(String userName, int days) {
        for (User u : users.values()) {
            if (u.name.equals(userName)) {
                u.vipEndTime = now() + days * 86400L;
            }
        }
    }

    /**
     * Marks every unpaid order paid and extends its buyer's VIP; returns how many.
     */
    public synchronized int payOrders() {
        int n = 0;
        for (Order o : orders.values()) {
            if (o.payTime == 0) {
                o.payTime = now();
                User u = users.get(o.userId);
                if (o.goods.days == 0) {
                    u.vipEndTime = 32503651200L;
                } else {
                    addVipDays(u, o.goods.days);
                }
                n++;
            }
        }
        return n;
    }

    /** Extends the user's VIP by days, from now or from its current end, whichever is later. */
    private static void addVipDays(User u, int days) {
        u.vipEndTime = Math.max(u.vipEndTime, now()) + days * 86400L;
    }

    /**
     * The software-update answer: status 1 none, 2 stored only, 3 optional, 4 forced, 5 in-app
     * download from downloadUrl.
     */
    public synchronized void setSoftUpdate(int status, String remark, String downloadUrl) {
        softUpdate.put("id", "1");
        softUpdate.put("status", status);
        softUpdate.put("remark", remark);
        softUpdate.put("download_url", downloadUrl);
        softUpdate.put("package_name", "cn.zenravio.zipfile.compress");
        softUpdate.put("platform", "android");
    }

    /**
     * A remote config value (api/config/getConfigDemandList, asked by config_key).
     */
    public synchronized void setConfig(String key, Object value) {
        config.put(key, value);
    }

    /**
     * A public config value (api/common/commonList: config_key, config_value).
     */
    public synchronized void setCommon(String key, String value) {
        common.put(key, value);
    }

    /**
     * The VIP days that a first praise claim (api/user/addUserAppNum, type 2) grants.
     */
    public synchronized void setPraiseRewardDays(int days) {
        praiseRewardDays = days;
    }

    /**
     * The scan and clean paths answer, as ScanFilePathBean JSON.
     */
    public synchronized void setScanPaths(String json) {
        scanPaths = json;
    }

    public synchronized void addHelp(String title, String content) {
        Map<String, String> h = new LinkedHashMap<>();
        h.put("title", title);
        h.put("content", content);
        help.add(h);
    }

    /**
     * Answers every feedback that has no reply yet (status 2, replied); the answers count as unread.
     */
    public synchronized void replyFeedback(String reply) {
        for (Map<String, Object> f : feedback) {
            if ("".equals(f.get("reply"))) {
                f.put("reply", reply);
                f.put("status", 2);
                f.put("user_is_read", 0);
                f.put("update_time", now());
            }
        }
    }

    /**
     * A text message from customer service to this user id, seen in the chat history.
     */
    public synchronized void addServiceMessage(String userId) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("From", "kefu");
        m.put("MsgId", "msg" + ++seq);
        m.put("MsgType", "text");
        serviceMessages.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, GSON.toJson(m));
    }

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/oss/")) {
            File file = new File(ossRoot(), ex.getRequestURI().getPath().substring("/oss/".length()));
            ex.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? file.length() : -1);
            try (OutputStream os = ex.getResponseBody()) {
                if (file.isFile()) {
                    java.nio.file.Files.copy(file.toPath(), os);
                }
            }
            return;
        }
        Map<String, String> p = params(ex);
        String json;
        synchronized (this) {
            Object answer = answer(ex.getRequestURI().getPath().substring(1), p);
            json = answer == null ? null : GSON.toJson(answer);
        }
        byte[] out = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(json == null ? 404 : 200, json == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> p) {
        User u = session(p);
        switch (path) {
            case "api/config/getConfigDemandList": {
                String key = p.get("config_key");
                return ok(key != null && config.containsKey(key) ? Collections.singletonMap(key, config.get(key)) : config);
            }
            case "api/common/commonList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, String> e : common.entrySet()) {
                    list.add(map("id", String.valueOf(list.size() + 1), "platform", "android", "package_name", p.get("package_name"),
                            "config_key", e.getKey(), "config_value", e.getValue(), "is_del", 0, "create_time", now(), "update_time", now()));
                }
                return ok(list);
            }
            case "api/common/getScanOrClearFilePath":
                return ok(JsonParser.parseString(scanPaths));
            case "api/ad/getAdTypeRate": {
                Map<String, Object> none = map("chuanshanjia_rate", 0, "tuia_rate", 0, "youlianghui_rate", 0);
                return ok(map("insert", none, "splash", none, "video", none));
            }
            case "api/ad/getAdBusinessRule":
            case "api/media/videoList":
                return ok(Collections.emptyList());
            case "api/ad/getAdDistributionRule":
                return ok(JsonParser.parseString(adRule));
            case "api/sh.user/login": {
                User a = byName(p.get("user_name"));
                if (a == null) {
                    return fail(-1, "账号不存在");
                }
                if (!a.password.equals(p.get("password"))) {
                    return fail(-1, "账号或密码错误");
                }
                return ok(map("id", Integer.parseInt(a.id), "openid", a.openid));
            }
            case "api/login/login": {
                User a = null;
                for (User x : users.values()) {
                    if (!x.deleted && x.openid.equals(p.get("openid"))) {
                        a = x;
                    }
                }
                if (a == null) {
                    return fail(-1, "登录失败，账号未授权");
                }
                a.token = UUID.randomUUID().toString();
                return ok(map("token", a.token, "user_id", a.id));
            }
            case "api/user/appInitLogged":
                return ok(null);
            case "api/common/softUpdate":
                return ok(softUpdate);
            case "api/common/getHelpListPage":
                return ok(help);
            case "api/common/feedBackAdd":
                feedback.add(map("id", String.valueOf(++seq), "user_id", u == null ? "" : u.id, "content", p.get("content"),
                        "contact", p.get("contact"), "reply", "", "status", 0, "user_is_read", 1, "channel", p.get("channel"),
                        "package_name", p.get("package_name"), "platform", "android", "version", p.get("version"),
                        "create_time", now(), "update_time", now()));
                return ok(null, "反馈成功");
            case "api/goods/goodsList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Goods g : goods) {
                    list.add(map("goods_id", g.id, "goods_name", g.name, "goods_type", 1, "goods_price", g.price,
                            "goods_true_price", g.price, "status", 1, "is_hot", list.isEmpty() ? 1 : 0, "goods_num", g.days));
                }
                return ok(map("goods_notice", "", "goods_price_array", list, "goods_notice_array", Collections.emptyList(),
                        "goods_notice_special_config", Collections.emptyList(),
                        "goods_describe_array", map("describe_title", "", "describe_array", Collections.emptyList()),
                        "goods_qa_array", map("title", "", "list", Collections.emptyList()), "prerogative", map("prerogative_title", "")));
            }
            case "api/goods/goodsDetailForever":
            case "api/goods/goodsDetailMarketing": {
                Goods g = goods.get(goods.size() - 1);
                for (Goods x : goods) {
                    if (x.id.equals(p.get("goods_type"))) {
                        g = x;
                    }
                }
                return ok(map("id", Integer.parseInt(g.id), "goods_name", g.name, "goods_price", g.price, "goods_true_price", g.price,
                        "goods_original_price", g.price, "goods_num", g.days, "is_forever_vip", g.days == 0 ? 1 : 0,
                        "marketing_text", "", "marketing_img_url", "", "coupon_type", 1, "coupon_goods_id", Integer.parseInt(g.id),
                        "coupon_expire_time", 86400, "day_coupon_eject_time", 3600, "day_coupon_eject_num", 1));
            }
            case "api/marketing/getPurchaser": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Order o : orders.values()) {
                    if (o.payTime != 0) {
                        list.add(map("avator", "", "nickname", users.get(o.userId).name, "date_text", "刚刚",
                                "purchase_text", "开通了" + o.goods.name));
                    }
                }
                return ok(list);
            }
            case "api/pay.vip.callback/getOrderDetail": {
                Order o = orders.get(p.get("order_sn"));
                if (o == null) {
                    return fail(-1, "订单不存在");
                }
                return ok(map("pay_status", o.payTime == 0 ? 1 : 2, "pay_time", o.payTime));
            }
            case "api/commonnotlogin/getStsAccount":
                return ok(map("status", 1, "accesskey", "local", "accesskeysecret", "local", "securitytoken", "local",
                        "bucketname", BUCKET, "endpoint", url() + "oss", "expiration", "2099-01-01T00:00:00Z",
                        "file_dir", "upload/" + p.get("fn_type") + "/", "res_base_url", url() + "oss/",
                        "cloud_size_surplus", 1L << 30, "voicetext_time_surplus", 0));
            case "api/handleimg/inchPhotoProcessAttr": {
                String name = "result/" + UUID.randomUUID() + ".jpg";
                try {
                    String key = p.get("remote_image_url").substring((url() + "oss/").length());
                    BufferedImage image = ImageIO.read(new File(ossRoot(), key));
                    byte[] jpeg = jpegUnder(image, Integer.parseInt(p.get("file_size_max")) * 1024);
                    File out = new File(ossRoot(), name);
                    out.getParentFile().mkdirs();
                    java.nio.file.Files.write(out.toPath(), jpeg);
                } catch (Exception e) {
                    return fail(-1, "图片处理失败");
                }
                return ok(map("url", url() + "oss/" + name));
            }
            case "web/user_manage/h5_channel/get_h5_channel_info_by_appid": {
                User a = users.get(p.get("userid"));
                if (a == null || p.get("sign") == null) {
                    return map("Code", -1, "Error", "invalid sign or user");
                }
                a.yzfToken = UUID.randomUUID().toString();
                return map("Code", 0, "Data", map("token", a.yzfToken));
            }
            case "anneim/logic/getH5UserHistoryMsg": {
                User a = users.get(p.get("userid"));
                boolean valid = a != null && p.get("token") != null && p.get("token").equals(a.yzfToken);
                List<String> msgs = valid ? serviceMessages.getOrDefault(a.id, Collections.emptyList()) : Collections.emptyList();
                return map("Code", 0, "Data", map("msgs", msgs));
            }
            default:
                break;
        }
        if (!path.startsWith("api/user/") && !path.startsWith("api/login/") && !path.startsWith("api/pay.vip.pay/")) {
            return null;
        }
        if (u == null) {
            return fail(TOKEN_DUE, "请先登录");
        }
        switch (path) {
            case "api/login/logout":
                u.token = null;
                return ok(null);
            case "api/user/userDetail":
                return ok(map("id", u.id, "nickname", u.name, "avator", "", "sex", "", "vip_end_time", u.vipEndTime,
                        "is_close_ad", 0, "user_id_authcode", u.id, "equipment_id", p.get("equipment_id"),
                        "package_name", p.get("package_name"), "platform", "android", "channel", p.get("channel"),
                        "version", p.get("version"), "create_time", now(), "update_time", now()));
            case "api/user/getMarketingResult":
                return ok(map("is_praise", u.praised ? 2 : 0));
            case "api/user/addUserAppNum":
                if ("2".equals(p.get("type"))) {
                    if (u.praised) {
                        return fail(-3, "已领取过好评奖励");
                    }
                    u.praised = true;
                    addVipDays(u, praiseRewardDays);
                }
                return ok(map("vip_end_time", u.vipEndTime), "领取成功");
            case "api/user/userFeedbackList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> f : feedback) {
                    if (u.id.equals(f.get("user_id"))) {
                        list.add(0, f);
                    }
                }
                return ok(list);
            }
            case "api/user/userUnreadFeedbackCount": {
                int n = 0;
                for (Map<String, Object> f : feedback) {
                    n += u.id.equals(f.get("user_id")) && Integer.valueOf(0).equals(f.get("user_is_read")) ? 1 : 0;
                }
                return ok(map("user_unread_feedback_count", n));
            }
            case "api/user/editUserAllUnreadFeedback":
                for (Map<String, Object> f : feedback) {
                    if (u.id.equals(f.get("user_id"))) {
                        f.put("user_is_read", 1);
                    }
                }
                return ok(null);
            case "api/user/userDel":
                u.deleted = true;
                u.token = null;
                return ok(null);
            case "api/pay.vip.pay/makeOrder": {
                Order o = new Order();
                for (Goods g : goods) {
                    if (g.id.equals(p.get("goods_id"))) {
                        o.goods = g;
                    }
                }
                if (o.goods == null) {
                    return fail(-1, "商品不存在");
                }
                o.sn = "SN" + (100000 + ++seq);
                o.userId = u.id;
                orders.put(o.sn, o);
                return ok(map("order_sn", o.sn, "appid", "", "form", "order_sn=" + o.sn, "pkg_name", p.get("package_name"),
                        "referer", url(), "token", u.token, "url", url() + "pay?order_sn=" + o.sn));
            }
            default:
                return null;
        }
    }

    /** The OSS stand-in's folder of this server's bucket (OSSClient: files dir, oss/<bucket>). */
    private static File ossRoot() {
        return new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss"), BUCKET);
    }

    /** The picture as a JPEG under maxBytes: quality lowered first, then the size halved. */
    private static byte[] jpegUnder(BufferedImage image, int maxBytes) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        while (true) {
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.createGraphics().drawImage(image, 0, 0, null);
            for (float quality = 0.9f; quality > 0.05f; quality -= 0.1f) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
                    ImageWriteParam param = writer.getDefaultWriteParam();
                    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    param.setCompressionQuality(quality);
                    writer.setOutput(out);
                    writer.write(null, new IIOImage(rgb, null, null), param);
                }
                if (bytes.size() < maxBytes || image.getWidth() < 2 || image.getHeight() < 2) {
                    return bytes.toByteArray();
                }
            }
            BufferedImage half = new BufferedImage(image.getWidth() / 2, image.getHeight() / 2, BufferedImage.TYPE_INT_RGB);
            half.createGraphics().drawImage(image, 0, 0, half.getWidth(), half.getHeight(), null);
            image = half;
        }
    }

    private User session(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        return u != null && !u.deleted && u.token != null && u.token.equals(p.get("token")) ? u : null;
    }

    private User byName(String name) {
        for (User u : users.values()) {
            if (!u.deleted && u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> ok(Object data) {
        return ok(data, "ok");
    }

    private static Map<String, Object> ok(Object data, String msg) {
        return map("status", 1, "msg", msg, "server_time", now(), "data", data);
    }

    private static Map<String, Object> fail(int status, String msg) {
        return map("status", status, "msg", msg, "server_time", now());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Query and form fields, a JSON body's fields, and the fields of the decrypted "code".
     */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        if (body.startsWith("{")) {
            putAll(p, JsonParser.parseString(body).getAsJsonObject());
        } else {
            body = query == null ? body : query + "&" + body;
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        if (p.containsKey("code")) {
            try {
                putAll(p, JsonParser.parseString(decrypt(p.get("code"))).getAsJsonObject());
            } catch (Exception e) {
                // not this app's signing (the ad library signs with its own key): no parameters
            }
        }
        return p;
    }

    private static void putAll(Map<String, String> p, JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : null);
        }
    }

    /**
     * The server side of ParamCipher with ZipApiRepository's key and iv.
     */
    private static String decrypt(String code) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(block("YOUR_SECRET_KEY"), "AES"), new IvParameterSpec(block("YOUR_SECRET_IV")));
        return new String(cipher.doFinal(Base64.getDecoder().decode(code)), StandardCharsets.UTF_8);
    }

    private static byte[] block(String s) {
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 16);
    }

    private String adRule;

    /**
     * The ad library's distribution rules (api/ad/getAdDistributionRule), as AdDistributionRuleBean
     * JSON.
     */
    public synchronized void setAdDistributionRule(String json) {
        adRule = json;
    }
}
