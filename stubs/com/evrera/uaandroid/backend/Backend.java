// Stand-in for the app's own backend server, which cannot be had: a small HTTP server on loopback
// (the JDK's HttpServer) answering every path the app calls, in the envelope of the brief's HTTP.md.
// State is kept in memory and seeded from seed.json beside this file; SMS codes are logged, not sent.
package com.evrera.uaandroid.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend replacement. {@link #start(int)} runs it in this JVM, {@link #lastSmsCode(String)}
 * plays the phone that receives the codes, and {@link #main(String[])} runs it standalone.
 */
public class Backend {
    public static final int DEFAULT_PORT = 18080;
    private static final long MINUTE = 60000L, DAY = 24 * 60 * MINUTE;
    private static final int RADIUS_METRES = 5000;
    private static final List<String> PARK_TYPES = Arrays.asList("", "路内车场", "地上车场", "地下车场", "小区车场");
    private static final List<String> PLATE_CODES = Arrays.asList("01", "02", "06", "23");
    private static final String[] PLATE_NAMES = {"黄色车牌", "蓝色车牌", "黑色车牌", "白色车牌"};
    private static final int[] GIFT_DAYS = {7, 14, 21, 28};
    private static Backend running;

    /** Starts the backend on the port, or returns the one already running there in this JVM. */
    public static synchronized Backend start(int port) throws IOException {
        if (running != null && running.server.getAddress().getPort() == port) return running;
        stop();
        running = new Backend(port);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) running.server.stop(0);
        running = null;
    }

    /** The last SMS code issued to the number (of any type), or null. */
    public static synchronized String lastSmsCode(String mobile) {
        if (running == null) return null;
        synchronized (running) {
            return running.lastCode.get(mobile);
        }
    }

    /** Publishes a new version of the app: get_appverison offers it, and GET apk/<fileName> serves the file. */
    public static synchronized void publish(int versionCode, String fileName, String updateLog, byte[] file) {
        synchronized (running) {
            running.seed.put("appVersion", obj("versionCode", versionCode, "fileName", fileName, "updateLog", updateLog));
            running.apk = file;
        }
    }

    /** The push client id last saved for the number's user (user/save_user_clientid), or null. */
    public static synchronized String clientId(String mobile) {
        if (running == null) return null;
        synchronized (running) {
            JSONObject u = byKey(running.users, "mobileNum", mobile);
            return u == null ? null : u.getString("clientId");
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Backend listening on http://127.0.0.1:" + port + "/");
    }

    private interface Action {
        Object run(Call c) throws Fail;
    }

    /** A failure answer: status 0 (any), 2 (not logged in) or 31 (incomplete), with its message. */
    private static final class Fail extends Exception {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One request: its JSON body (or query), its session and the user of that session. */
    private final class Call {
        final JSONObject in = new JSONObject();
        String session;
        boolean newSession;

        String s(String key) {
            String v = in.getString(key);
            return v == null ? "" : v.trim();
        }

        JSONObject userOrNull() {
            return session == null ? null : byKey(users, "userId", sessions.get(session));
        }

        JSONObject user() throws Fail {
            JSONObject u = userOrNull();
            if (u == null) throw new Fail(2, "登录已失效，请重新登录");
            return u;
        }

        JSONObject login(JSONObject u) {
            session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, u.getString("userId"));
            newSession = true;
            return userOut(u);
        }

        /** The page asked for by pageNo and pageSize (10 when not given). */
        List<JSONObject> page(List<JSONObject> all) {
            int size = in.getIntValue("pageSize") > 0 ? in.getIntValue("pageSize") : 10;
            int from = Math.min((Math.max(in.getIntValue("pageNo"), 1) - 1) * size, all.size());
            return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
        }
    }

    private final HttpServer server;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>(), lastCode = new HashMap<>();
    private final Random random = new Random();
    private final JSONObject seed;
    private final List<JSONObject> cities, lots, brands, users, orders, comments, feedback, payOrders;
    private int nextId = 1000;
    private byte[] apk;

    private Backend(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        cities = list(seed, "cities");
        lots = list(seed, "lots");
        brands = list(seed, "brands");
        users = list(seed, "users");
        orders = list(seed, "parkingOrders");
        comments = list(seed, "comments");
        feedback = list(seed, "feedback");
        payOrders = list(seed, "payOrders");
        seedUsers();
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Gives the seeded users, cars and comments their ids, and turns the seed's relative times into instants. */
    private void seedUsers() {
        long now = System.currentTimeMillis();
        for (JSONObject u : users) {
            u.put("userId", id("U"));
            for (JSONObject car : list(u, "cars")) newCar(car);
            for (JSONObject c : list(u, "coupons")) coupon(c, c.getIntValue("validDays"));
            for (JSONObject r : list(u, "payRecords")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(now - r.getIntValue("daysAgo") * DAY);
                if (r.containsKey("at")) {
                    // That day's clock time "HH:mm".
                    cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(r.getString("at").substring(0, 2)));
                    cal.set(Calendar.MINUTE, Integer.parseInt(r.getString("at").substring(3)));
                    cal.set(Calendar.SECOND, 0);
                }
                r.fluentPut("id", id("R")).put("payTime", cal.getTimeInMillis());
            }
            for (JSONObject r : list(u, "rentals")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(now - r.getIntValue("startDaysAgo") * DAY);
                r.put("start", cal.getTimeInMillis());
                cal.add(Calendar.MONTH, r.getIntValue("months"));
                r.put("end", cal.getTimeInMillis());
            }
        }
        for (JSONObject o : orders) {
            o.put("intoDateTime", now - o.getIntValue("minutesAgoIn") * MINUTE);
            if (o.containsKey("minutesAgoOut")) o.put("exitDateTime", now - o.getIntValue("minutesAgoOut") * MINUTE);
        }
        for (JSONObject m : comments) {
            m.fluentPut("witCommentId", id("W")).fluentPut("userId", byKey(users, "mobileNum", m.getString("mobileNum")).get("userId"))
                    .fluentPut("createTime", now - m.getIntValue("daysAgo") * DAY).fluentPut("praisers", new JSONArray())
                    .put("attachmentsson", new JSONArray());
        }
    }

    /** The table of paths; the longer actions are methods below, grouped as here. */
    private void routes() {
        actions.put("common/sendmsg", this::sendMsg);
        actions.put("register/regist_by_mobile", this::register);
        actions.put("login/login", this::login);
        actions.put("login/fastlogin", c -> c.login(userByCode(c.s("mobileno"), 1, c.s("code"), true)));
        actions.put("login/third_login", this::thirdLogin);
        actions.put("login/autologin", c -> {
            JSONObject u = c.user();
            c.newSession = true;
            return userOut(u);
        });
        actions.put("login/logout", c -> {
            sessions.remove(c.session);
            return null;
        });
        actions.put("user/check_password", c -> {
            if (!c.s("oldPassword").equals(c.user().getString("password"))) throw new Fail(0, "原密码错误");
            return null;
        });
        actions.put("user/change_password", c -> password(c.user(), c.s("password")));
        actions.put("user/forget_password", c ->
                password(userByCode(c.s("mobileno"), 4, c.s("code"), false), c.s("password")));
        actions.put("user/update_mobile", this::updateMobile);
        actions.put("user/find_user_bind", c -> new ArrayList<>(thirds(c.user()).values()));
        actions.put("user/user_third_bind", this::thirdBind);
        actions.put("user/user_third_unbind", c -> {
            if (thirds(c.user()).remove(c.s("appKey")) == null) throw new Fail(0, "该账号未绑定");
            return null;
        });
        actions.put("user/get_user_property", c -> pick(c.user(), "trueName", "sex", "email", "certificateType",
                "certificateNumber", "mapStreet", "mapAddress", "regionId"));
        actions.put("user/finish_user_property", this::finishProperty);
        actions.put("user/complaints_Feedback", c -> {
            if (c.s("content").length() < 4) throw new Fail(0, "请输入完整内容");
            JSONObject u = c.userOrNull();
            JSONObject entry = pick(c.in, "content", "contact", "picture");
            feedback.add(entry.fluentPut("userId", u == null ? null : u.get("userId")));
            return null;
        });
        actions.put("user/save_user_clientid", c -> {
            c.user().put("clientId", c.s("userClientId"));
            return null;
        });
        actions.put("baseService/get_appverison", c -> {
            JSONObject v = seed.getJSONObject("appVersion");
            if (c.in.getIntValue("clientVersion") >= v.getIntValue("versionCode")) throw new Fail(0, "已是最新版本");
            return pick(v, "versionCode", "updateLog").fluentPut("attachment", pick(v, "fileName"));
        });
        actions.put("user/sign_in", this::signIn);
        actions.put("user/find_user_checkin_status", c -> signStatus(c.user(), false));
        actions.put("user/search_coupon", c -> obj("list", c.page(list(c.user(), "coupons"))));

        actions.put("user/record_my_reconsideration", this::favourites);
        actions.put("user/delete_mycollection", c -> {
            List<JSONObject> favourites = list(c.user(), "favourites");
            if (!favourites.remove(byKey(favourites, "id", c.s("id")))) throw new Fail(0, "该收藏不存在");
            return null;
        });

        actions.put("vehicle/add_vehicle_touser", this::addCar);
        actions.put("vehicle/find_vehicleinfo", c -> map(list(c.user(), "cars"), this::carOut));
        actions.put("vehicle/unbund_vehicle_from_user", c -> {
            list(c.user(), "cars").remove(car(c));
            return null;
        });
        actions.put("vehicle/finish_vehicle_info", this::finishCar);
        actions.put("vehicle/vehicle_identification", c -> {
            JSONObject car = car(c);
            if (c.s("drivingLicencePhoto").isEmpty()) throw new Fail(0, "请上传行驶证照片");
            car.putAll(pick(c.in, "drivingLicencePhoto", "carPhoto").fluentPut("isAuth", 1));
            return null;
        });
        actions.put("vehicle/get_vehiclebrands", c -> map(brands, b -> pick(b, "id", "name")));
        actions.put("vehicle/get_vehiclemodel", c ->
                map(list(found(byKey(brands, "id", c.s("brandId")), "该品牌不存在"), "models"), m -> pick(m, "id", "name")));

        actions.put("parkingLot/find_region", c -> map(cities, x -> pick(x, "id", "name", "latitude", "longitude")));
        actions.put("parkingLot/find_parkinglot", c -> map(filter(lots, "regionId", c.s("regionId")), this::lotOut));
        actions.put("parkingLot/find_parkinglot_bycoordinate", this::lotsNear);
        actions.put("parkingLot/get_parkinglot_by_id", c -> {
            JSONObject lot = lot(c.s("parkingLotId"));
            return lotOut(lot).fluentPut("witComments", map(c.page(commentsOf(lot)), this::commentOut));
        });
        actions.put("parkingLot/search_parkinglot_witcomment", c ->
                map(c.page(commentsOf(lot(c.s("parkingLotId")))), this::commentOut));
        actions.put("parkingLot/comment_park_taste", this::comment);
        actions.put("parkingLot/create_attitude", this::praise);
        actions.put("parkingLot/search_my_witcommit", c -> {
            JSONObject u = c.user();
            return map(c.page(filter(comments, "userId", u.getString("userId"))), m -> parkComment(m, u));
        });
        // RentParkDetailActivity sends the lease id ("L" + lot id) as parkingLotId.
        actions.put("parkingLot/find_canrent_witcomment", c -> {
            String id = c.s("parkingLotId");
            JSONObject lot = lot(id.startsWith("L") ? id.substring(1) : id), u = c.userOrNull();
            return map(c.page(commentsOf(lot)), m -> parkComment(m, u));
        });
        actions.put("parkingLot/get_parking_order_detail", c -> {
            JSONObject lot = lot(c.s("parkingLotId"));
            return obj("id", lot.get("id"), "score", score(lot));
        });
        actions.put("parkingLot/find_mycar", this::findMyCar);
        actions.put("parkingLot/search_parking_order", this::parkingRecords);

        actions.put("parkingLot/search_cantent_arport", this::searchLeases);
        actions.put("parkingLot/find_recommend_longrent", this::recommendLeases);
        actions.put("parkingLot/find_myrent_space", c -> map(list(c.user(), "rentals"), this::rentalOut));
        actions.put("parkingLot/affirm_amount", c -> amounts(lease(c.s("parkingLeaseInfoId"))));

        actions.put("witpay/digital_signed_ali", c -> obj("returnObject", payOrder(c, "ali").get("orderString")));
        actions.put("witpay/pay_weixin", this::payWeixin);
        actions.put("witpay/search_payrecharge_record", c -> {
            JSONObject u = c.user();
            List<JSONObject> all = new ArrayList<>(list(u, "payRecords"));
            all.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("payTime")).reversed());
            return obj("listData", map(c.page(all), r -> payRecordOut(u, r)));
        });
        actions.put("witpay/get_payrecharge_record", c -> {
            JSONObject u = c.user(), r = found(byKey(list(u, "payRecords"), "id", c.s("payRechargeId")), "该记录不存在");
            return obj("returnObject", payRecordOut(u, r).fluentPut("toUserName", name(u))
                    .fluentPut("addr", cityOfPlate(r.getString("plateNumber"))));
        });
        actions.put("witpay/search_pay_trade_objectId", c -> {
            JSONObject car = found(byKey(list(c.user(), "cars"), "paySubAccountId", c.s("paySubAccountId")), "该账户不存在");
            List<JSONObject> all = trades(car.getString("plateNumber"));
            Collections.reverse(all);
            return obj("returnObject", map(c.page(all), t -> pick(t, "cashFlowType", "digest", "createTime",
                    "endOfPeriod", "occurOfPeriod").fluentPut("numplate", car.get("plateNumber"))));
        });
    }

    // ---- account ----

    /** Issues a 6-digit code per number and type: 1 quick login, 2 register, 3 bind phone, 4 reset. */
    private Object sendMsg(Call c) throws Fail {
        String mobile = c.s("mobileno");
        int type = c.in.getIntValue("msgType");
        if (!mobile.matches("1\\d{10}")) throw new Fail(0, "请输入正确的手机号");
        JSONObject u = byKey(users, "mobileNum", mobile);
        if (u != null && (type == 2 || type == 3)) throw new Fail(0, "该手机号已注册");
        if (u == null && type == 4) throw new Fail(0, "该手机号未注册");
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(mobile + "/" + type, code);
        lastCode.put(mobile, code);
        System.out.println("Backend: SMS code " + code + " (type " + type + ") to " + mobile);
        return null;
    }

    /** Checks the code of that type sent to the number, and uses it up. */
    private void useCode(String mobile, int type, String code) throws Fail {
        if (code.isEmpty() || !code.equals(codes.get(mobile + "/" + type))) throw new Fail(0, "验证码错误");
        codes.remove(mobile + "/" + type);
    }

    private JSONObject userByCode(String mobile, int type, String code, boolean create) throws Fail {
        useCode(mobile, type, code);
        JSONObject u = byKey(users, "mobileNum", mobile);
        if (u == null && !create) throw new Fail(0, "该手机号未注册");
        return u != null ? u : newUser(obj("mobileNum", mobile));
    }

    private JSONObject newUser(JSONObject u) {
        users.add(u.fluentPut("userId", id("U")).fluentPut("userPoint", "0"));
        return u;
    }

    private Object register(Call c) throws Fail {
        String mobile = c.s("mobileno");
        if (byKey(users, "mobileNum", mobile) != null) throw new Fail(0, "该手机号已注册");
        checkPassword(c.s("password"));
        useCode(mobile, 2, c.s("code"));
        return c.login(newUser(obj("mobileNum", mobile, "password", c.s("password"))));
    }

    private Object login(Call c) throws Fail {
        JSONObject u = byKey(users, "mobileNum", c.s("mobileno"));
        if (u == null) throw new Fail(0, "该手机号未注册");
        if (!c.s("password").equals(u.getString("password"))) throw new Fail(0, "密码错误");
        return c.login(u);
    }

    private static void checkPassword(String password) throws Fail {
        if (password.length() < 6 || password.length() > 20) throw new Fail(0, "密码长度应为6到20位");
    }

    private Object password(JSONObject u, String password) throws Fail {
        checkPassword(password);
        u.put("password", password);
        return null;
    }

    private Object updateMobile(Call c) throws Fail {
        JSONObject u = c.user();
        String mobile = c.s("mobileno");
        if (byKey(users, "mobileNum", mobile) != null) throw new Fail(0, "该手机号已被绑定");
        useCode(mobile, 3, c.s("code"));
        u.put("mobileNum", mobile);
        return null;
    }

    /** The user's third-party accounts by appKey (qqKey, weixinKey, weiboKey). */
    private static JSONObject thirds(JSONObject u) {
        if (u.getJSONObject("thirds") == null) u.put("thirds", new JSONObject());
        return u.getJSONObject("thirds");
    }

    private JSONObject thirdOwner(String appKey, String identification) {
        for (JSONObject u : users) {
            JSONObject t = thirds(u).getJSONObject(appKey);
            if (t != null && identification.equals(t.getString("identification"))) return u;
        }
        return null;
    }

    /** Logs in the user the account is bound to, or makes a user from the account's profile. */
    private Object thirdLogin(Call c) throws Fail {
        String key = c.s("accountTypeId"), identification = c.s("identification");
        if (key.isEmpty() || identification.isEmpty()) throw new Fail(0, "第三方账号信息不完整");
        JSONObject u = thirdOwner(key, identification);
        if (u == null) {
            u = newUser(obj("trueName", c.s("displayName"), "avatar", c.s("avator"), "sex", c.in.getIntValue("sex")));
            thirds(u).put(key, pick(c.in, "identification", "displayName", "avator").fluentPut("appKey", key));
        }
        return c.login(u);
    }

    private Object thirdBind(Call c) throws Fail {
        JSONObject u = c.user();
        if (c.s("appKey").isEmpty() || c.s("identification").isEmpty()) throw new Fail(0, "第三方账号信息不完整");
        JSONObject owner = thirdOwner(c.s("appKey"), c.s("identification"));
        if (owner != null) throw new Fail(0, owner == u ? "该账号已绑定" : "该账号已被其他用户绑定");
        thirds(u).put(c.s("appKey"), pick(c.in, "appKey", "identification", "displayName", "avator"));
        return null;
    }

    private Object finishProperty(Call c) throws Fail {
        JSONObject u = c.user();
        if (c.s("trueName").isEmpty()) throw new Fail(31, "请完善个人信息");
        for (String k : new String[]{"trueName", "email", "certificateType", "certificateNumber", "mapStreet",
                "mapAddress", "regionId"}) u.put(k, c.s(k));
        u.put("sex", c.in.getIntValue("sex"));
        return null;
    }

    // ---- sign-in and coupons ----

    /** Days signed in a row, up to today (or up to yesterday while today is not signed yet). */
    private static int streak(List<String> days) {
        LocalDate d = LocalDate.now();
        if (!days.contains(d.toString())) d = d.minusDays(1);
        int n = 0;
        for (; days.contains(d.toString()); d = d.minusDays(1)) n++;
        return n;
    }

    private JSONObject signStatus(JSONObject u, boolean gotCoupon) {
        List<String> days = array(u, "signDays").toJavaList(String.class);
        int streak = streak(days);
        JSONArray gifts = new JSONArray();
        for (int n : GIFT_DAYS) gifts.add(obj("couponType", "连续签到" + n + "天", "isGet", streak >= n ? "1" : "0"));
        return obj("isSign", days.contains(LocalDate.now().toString()) ? "1" : "0", "returnCount", streak,
                "userPoint", u.get("userPoint"), "signGetCoupon", gotCoupon ? "1" : "0", "coupon", gifts,
                "dateJsonArray", days);
    }

    /** Signs today once: 10 points, and a coupon when the streak reaches 7, 14, 21 or 28 days. */
    private Object signIn(Call c) throws Fail {
        JSONObject u = c.user();
        String today = LocalDate.now().toString();
        if (array(u, "signDays").contains(today)) throw new Fail(0, "今天已经签到过了");
        array(u, "signDays").add(today);
        u.put("userPoint", String.valueOf(Integer.parseInt(u.getString("userPoint")) + 10));
        int streak = streak(array(u, "signDays").toJavaList(String.class));
        boolean gift = false;
        for (int n : GIFT_DAYS) {
            if (streak == n) {
                list(u, "coupons").add(coupon(obj("faceAmount", String.valueOf(n / 7 * 5), "objectName", "全市停车场",
                        "couponTypeName", "签到礼券"), 30));
                gift = true;
            }
        }
        return signStatus(u, gift);
    }

    private static JSONObject coupon(JSONObject c, int validDays) {
        long from = System.currentTimeMillis();
        return c.fluentPut("couponStatus", c.getIntValue("couponStatus")).fluentPut("beginValidityPeriod", from)
                .fluentPut("endValidityPeriod", from + validDays * DAY);
    }

    // ---- favourites ----

    /** With an objectId the lot is collected; without one, a page of the favourites is listed. */
    private Object favourites(Call c) throws Fail {
        List<JSONObject> favourites = list(c.user(), "favourites");
        if (!c.s("objectId").isEmpty()) {
            JSONObject lot = lot(c.s("objectId"));
            if (byKey(favourites, "objectId", lot.getString("id")) != null) throw new Fail(0, "您已收藏过该停车场");
            favourites.add(0, obj("id", id("F"), "objectId", lot.get("id"), "enshrineType", c.s("enshrineType")));
            return null;
        }
        if (favourites.isEmpty()) throw new Fail(0, "该用户无收藏");
        return map(c.page(favourites), f -> {
            JSONObject lot = byKey(lots, "id", f.getString("objectId"));
            return obj("id", f.get("id"), "objectId", lot.get("id"), "name", lot.get("name"),
                    "address", lot.get("parkAddress"), "regionName", cityName(lot.getString("regionId")),
                    "parkingTitleChart", lot.get("parkingTitleChart"));
        });
    }

    // ---- cars ----

    private JSONObject newCar(JSONObject car) {
        String id = id("C");
        return car.fluentPut("autoId", id).fluentPut("paySubAccountId", "S" + id).fluentPut("isAuth", 0)
                .fluentPut("autoInfoJsonObject", obj("autoId", id));
    }

    private JSONObject car(Call c) throws Fail {
        return found(byKey(list(c.user(), "cars"), "autoId", c.s("autoId")), "该车辆不存在");
    }

    private Object addCar(Call c) throws Fail {
        JSONObject u = c.user();
        String plate = c.s("plateNumber").toUpperCase(Locale.ROOT);
        if (plate.length() < 7) throw new Fail(0, "请输入正确车牌号");
        if (byKey(list(u, "cars"), "plateNumber", plate) != null) throw new Fail(0, "该车辆已绑定");
        JSONObject car = newCar(obj("plateNumber", plate, "autoType", c.s("autoType")));
        list(u, "cars").add(car);
        return carOut(car);
    }

    private Object finishCar(Call c) throws Fail {
        JSONObject car = car(c);
        JSONObject brand = found(byKey(brands, "id", c.s("autoBrandId")), "该品牌不存在");
        found(byKey(list(brand, "models"), "id", c.s("autoModelId")), "该型号不存在");
        if (c.s("autoIdentificationCode").length() != 4) throw new Fail(0, "请输入正确的车架号");
        car.getJSONObject("autoInfoJsonObject").putAll(pick(c.in, "autoBrandId", "autoModelId", "autoYear",
                "autoBodyColor", "autoIdentificationCode"));
        return null;
    }

    /** A car as the app reads it: plate colour by name, balance, brand, model and plate city. */
    private JSONObject carOut(JSONObject car) {
        JSONObject info = car.getJSONObject("autoInfoJsonObject");
        JSONObject brand = byKey(brands, "id", info.getString("autoBrandId"));
        JSONObject model = brand == null ? null : byKey(list(brand, "models"), "id", info.getString("autoModelId"));
        int colour = PLATE_CODES.indexOf(car.getString("autoType"));
        String plate = car.getString("plateNumber");
        return pick(car, "autoId", "plateNumber", "paySubAccountId", "isAuth", "autoInfoJsonObject").fluentPut("id",
                car.get("autoId")).fluentPut("autoType", colour < 0 ? "其他" : PLATE_NAMES[colour])
                .fluentPut("amount", money(balance(plate))).fluentPut("regionName", cityOfPlate(plate))
                .fluentPut("brandName", brand == null ? "" : brand.get("name"))
                .fluentPut("modelName", model == null ? "" : model.get("name"))
                .fluentPut("autoTitleChart", brand == null ? "" : "WitParkV3/brands/" + brand.get("id") + ".png");
    }

    // ---- money: a plate's account takes its recharges in and pays its parking fees out ----

    /** The plate's account entries, oldest first, each with the balance after it. */
    private List<JSONObject> trades(String plate) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject u : users) {
            for (JSONObject r : filter(list(u, "payRecords"), "plateNumber", plate)) {
                all.add(obj("cashFlowType", 1, "change", r.getDoubleValue("amount"), "createTime", r.get("payTime"),
                        "digest", r.getIntValue("chargeType") == 0 ? "支付宝充值" : "微信充值"));
            }
        }
        for (JSONObject o : filter(orders, "plateNumber", plate)) {
            if (o.containsKey("exitDateTime")) {
                all.add(obj("cashFlowType", 0, "change", -fee(o), "createTime", o.get("exitDateTime"),
                        "digest", "停车缴费 " + lot(o).getString("name"), "order", o));
            }
        }
        all.sort(Comparator.comparingLong(t -> t.getLongValue("createTime")));
        double balance = 0;
        for (JSONObject t : all) {
            balance += t.getDoubleValue("change");
            t.fluentPut("endOfPeriod", money(balance))
                    .put("occurOfPeriod", String.format(Locale.US, "%+.2f", t.getDoubleValue("change")));
        }
        return all;
    }

    private double balance(String plate) {
        List<JSONObject> t = trades(plate);
        return t.isEmpty() ? 0 : t.get(t.size() - 1).getDoubleValue("endOfPeriod");
    }

    /** The fee of a finished stay: each hour begun after the free time, at the lot's price. */
    private double fee(JSONObject order) {
        JSONObject lot = lot(order);
        long minutes = (order.getLongValue("exitDateTime") - order.getLongValue("intoDateTime")) / MINUTE;
        return Math.max(0, (minutes - lot.getIntValue("freeTime") + 59) / 60) * lot.getDoubleValue("price");
    }

    private JSONObject payRecordOut(JSONObject u, JSONObject r) {
        return pick(r, "id", "chargeType", "plateNumber", "amount", "payTime").fluentPut("payDate", r.get("payTime"))
                .fluentPut("userName", name(u)).fluentPut("avatar", u.getString("avatar"));
    }

    /**
     * Records an order for the pay SDK and answers what the SDK needs. The order stays unpaid: no
     * payment service stands behind it, so no balance or rental changes.
     */
    private JSONObject payOrder(Call c, String channel) throws Fail {
        JSONObject u = c.user();
        double money = number(c.s("money"), 0);
        if (money < 1) throw new Fail(0, "请输入正确金额,最小充值金额1元");
        JSONObject car = byKey(list(u, "cars"), "autoId", c.s("objectId"));
        String plate = car != null ? car.getString("plateNumber") : c.s("plateNumber");
        if (plate.isEmpty()) throw new Fail(0, "请选择车辆");
        boolean rent = c.in.getIntValue("rechargeType") == 1;
        if (rent) {
            String months = c.s("rentMonth");
            String key = Map.of("1", "oneMonth", "3", "threeMonth", "6", "sixMonth", "12", "twelveMonth").get(months);
            JSONObject price = amounts(lease(c.s("parkingLeaseInfoId")));
            if (key == null || Math.abs(price.getDoubleValue(key) - money) > 0.005) throw new Fail(0, "支付金额有误");
        }
        JSONObject order = pick(c.in, "rechargeType", "parkingLeaseInfoId", "rentMonth", "regionId")
                .fluentPut("orderNo", id("O")).fluentPut("userId", u.get("userId")).fluentPut("plateNumber", plate)
                .fluentPut("money", money(money)).fluentPut("channel", channel).fluentPut("paid", false);
        // The order string holds only out_trade_no, total_amount and subject, and has no sign;
        // Alipay's app payment expects app_id, method, biz_content and an RSA sign, so the Alipay
        // SDK cannot turn this string into a payment.
        order.put("orderString", "out_trade_no=" + order.get("orderNo") + "&total_amount=" + order.get("money")
                + "&subject=" + (rent ? "长租车位" : "充值 " + plate));
        payOrders.add(order);
        return order;
    }

    private Object payWeixin(Call c) throws Fail {
        JSONObject order = payOrder(c, "weixin");
        JSONObject p = new JSONObject(true).fluentPut("appid", "wx-stand-in").fluentPut("partnerid", "stand-in")
                .fluentPut("prepayid", order.get("orderNo")).fluentPut("noncestr", UUID.randomUUID().toString())
                .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .fluentPut("package", "Sign=WXPay");
        // The sign is the uppercase MD5 of the pairs run together in insertion order (appid,
        // partnerid, prepayid, noncestr, timestamp, package), with no separator and no merchant
        // key. WeChat Pay signs the pairs sorted by key, joined with & and followed by the
        // merchant key, so the WeChat SDK will not accept this sign.
        StringBuilder text = new StringBuilder(), sign = new StringBuilder();
        for (Map.Entry<String, Object> e : p.entrySet()) text.append(e.getKey()).append('=').append(e.getValue());
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02X", b));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return p.fluentPut("sign", sign.toString());
    }

    // ---- lots, comments, parking ----

    private JSONObject lot(String id) throws Fail {
        return found(byKey(lots, "id", id), "该停车场不存在");
    }

    private JSONObject lot(JSONObject order) {
        return byKey(lots, "id", order.getString("parkingLotId"));
    }

    private JSONObject lotOut(JSONObject lot) {
        JSONObject o = (JSONObject) lot.clone();
        o.remove("rentPrice");
        return o.fluentPut("score", score(lot)).fluentPut("attachmentsson", lot.get("parkingTitleChart"));
    }

    /** Great-circle distance in metres. */
    private static double distance(JSONObject lot, double lat, double lon) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(lot.getDoubleValue("latitude"));
        double dLon = Math.toRadians(lot.getDoubleValue("longitude") - lon);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The lots within 5 km of the point, nearest first. */
    private Object lotsNear(Call c) {
        double lat = c.in.getDoubleValue("latitude"), lon = c.in.getDoubleValue("longitude");
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject lot : lots) if (distance(lot, lat, lon) <= RADIUS_METRES) near.add(lot);
        near.sort(Comparator.comparingDouble(l -> distance(l, lat, lon)));
        return map(near, l -> lotOut(l).fluentPut("distance", Math.round(distance(l, lat, lon))));
    }

    private List<JSONObject> commentsOf(JSONObject lot) {
        return filter(comments, "parkingLotId", lot.getString("id"));
    }

    /** The rounded mean of the lot's comment stars, or its seeded score while it has none. */
    private int score(JSONObject lot) {
        List<JSONObject> cs = commentsOf(lot);
        double sum = 0;
        for (JSONObject m : cs) sum += m.getIntValue("starLevel");
        return cs.isEmpty() ? lot.getIntValue("score") : (int) Math.round(sum / cs.size());
    }

    private Object comment(Call c) throws Fail {
        JSONObject u = c.user(), lot = lot(c.s("parkingLotId"));
        if (c.s("commentInfo").length() < 4) throw new Fail(0, "请输入正确内容，内容长度不能小于4位");
        JSONArray pictures = new JSONArray();
        for (String p : c.s("pictures").split(";")) if (!p.trim().isEmpty()) pictures.add(obj("fileName", p.trim()));
        comments.add(0, obj("witCommentId", id("W"), "parkingLotId", lot.get("id"), "userId", u.get("userId"),
                "body", c.s("commentInfo"), "starLevel", Math.max(0, Math.min(c.in.getIntValue("starLevel"), 5)),
                "attachmentsson", pictures, "createTime", System.currentTimeMillis(), "praisers", new JSONArray()));
        return null;
    }

    private Object praise(Call c) throws Fail {
        JSONObject u = c.user(), m = found(byKey(comments, "witCommentId", c.s("objectId")), "该评论不存在");
        JSONArray praisers = m.getJSONArray("praisers");
        if (praisers.contains(u.getString("userId"))) throw new Fail(0, "您已经赞过了");
        praisers.add(u.getString("userId"));
        return obj("praiseCount", praisers.size());
    }

    private JSONObject commentOut(JSONObject m) {
        return pick(m, "createTime", "body").fluentPut("userName", name(byKey(users, "userId", m.getString("userId"))));
    }

    /** A comment with its lot, stars, photos and praisers, as seen by the viewer (null when logged out). */
    private JSONObject parkComment(JSONObject m, JSONObject viewer) {
        JSONObject lot = lot(m), author = byKey(users, "userId", m.getString("userId"));
        JSONArray names = new JSONArray();
        for (Object p : m.getJSONArray("praisers")) names.add(name(byKey(users, "userId", (String) p)));
        return pick(m, "witCommentId", "createTime", "body", "attachmentsson").fluentPut("id", lot.get("id"))
                .fluentPut("name", lot.get("name")).fluentPut("description", lot.get("parkAddress"))
                .fluentPut("userName", name(author)).fluentPut("avatar", author.getString("avatar"))
                .fluentPut("rateNum", m.get("starLevel")).fluentPut("score", score(lot))
                .fluentPut("attitudeUserNames", names)
                .fluentPut("prise", viewer != null && m.getJSONArray("praisers").contains(viewer.getString("userId")));
    }

    /** Each of the user's cars, with the lot and space it stands in while a stay is open. */
    private Object findMyCar(Call c) throws Fail {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject car : list(c.user(), "cars")) {
            JSONObject o = pick(carOut(car), "plateNumber", "autoTitleChart");
            o.put("autoType", car.get("autoType"));
            for (JSONObject order : filter(orders, "plateNumber", car.getString("plateNumber"))) {
                if (order.containsKey("exitDateTime")) continue;
                JSONObject lot = lot(order);
                o.putAll(obj("lotName", lot.get("name"), "spaceName", order.get("parkingSpaceCode"),
                        "latitude", lot.getString("latitude"), "longitude", lot.getString("longitude")));
            }
            out.add(o);
        }
        return out;
    }

    /** Finished stays of the user's cars (or of the car vehicleId), newest exit first. */
    private Object parkingRecords(Call c) throws Fail {
        JSONObject u = c.user();
        List<JSONObject> done = new ArrayList<>();
        for (JSONObject car : list(u, "cars")) {
            if (!c.s("vehicleId").isEmpty() && !c.s("vehicleId").equals(car.getString("autoId"))) continue;
            // A stay is paid ("1") when the account still held its fee: the balance after its entry is not negative.
            List<JSONObject> account = trades(car.getString("plateNumber"));
            for (JSONObject o : filter(orders, "plateNumber", car.getString("plateNumber"))) {
                if (!o.containsKey("exitDateTime")) continue;
                JSONObject lot = lot(o);
                boolean paid = account.stream().anyMatch(t -> t.get("order") == o && t.getDoubleValue("endOfPeriod") >= 0);
                done.add(pick(o, "plateNumber", "intoDateTime", "parkingLotId", "parkingSpaceCode")
                        .fluentPut("isDebt", paid ? "1" : "0").fluentPut("autoTitleChart", carOut(car).get("autoTitleChart"))
                        .fluentPut("parkingLotName", lot.get("name")).fluentPut("address", lot.get("parkAddress"))
                        .fluentPut("regionId", lot.get("regionId"))
                        .fluentPut("parkingTitleChart", lot.get("parkingTitleChart"))
                        .fluentPut("hasComment", !filter(commentsOf(lot), "userId", u.getString("userId")).isEmpty())
                        .fluentPut("parkingOrderExit", obj("exitDateTime", o.get("exitDateTime"),
                                "transactionAmount", money(fee(o)))));
            }
        }
        done.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("intoDateTime")).reversed());
        return c.page(done);
    }

    // ---- long-term rentals: each lot with long-rent spaces offers the lease "L" + lot id ----

    private JSONObject lease(String id) throws Fail {
        JSONObject lot = id.startsWith("L") ? byKey(lots, "id", id.substring(1)) : null;
        if (lot == null || lot.getIntValue("totalLongRentNum") == 0) throw new Fail(0, "该车位不存在");
        return lot;
    }

    private JSONObject leaseOut(JSONObject lot) {
        return obj("id", "L" + lot.get("id"), "parkingLotId", lot.get("id"), "leaseTitle", lot.get("name") + "长租车位",
                "leaseNumber", lot.get("canLongRentNum"), "parkingType", PARK_TYPES.indexOf(lot.getString("parkType")),
                "price", lot.get("rentPrice"), "rentAmount", money(lot.getIntValue("rentPrice")), "rentUnit", "月",
                "linkMan", lot.get("linkMan"), "linkTell", lot.get("linkTel"), "parkinglotName", lot.get("name"),
                "shortName", lot.get("name"), "regoinName", cityName(lot.getString("regionId")),
                "address", lot.get("parkAddress"), "description", lot.get("calculationRuleData"),
                "parkinglotDescription", "长租车位" + lot.get("totalLongRentNum") + "个，剩余" + lot.get("canLongRentNum"),
                "parkingTitleChart", lot.get("parkingTitleChart"), "attachmentsson", lot.get("parkingTitleChart"),
                "score", String.valueOf(score(lot)), "rentType", "月租,季租,半年租,年租");
    }

    private List<JSONObject> leases(String regionId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject lot : regionId.isEmpty() ? lots : filter(lots, "regionId", regionId)) {
            if (lot.getIntValue("totalLongRentNum") > 0) out.add(lot);
        }
        return out;
    }

    /** Leases by city, monthly price range, lot type and keyword; nearest first when a point is given. */
    private Object searchLeases(Call c) {
        double from = number(c.s("priceBegin"), 0), to = number(c.s("priceEnd"), Double.MAX_VALUE);
        String key = c.s("parkingLotInfoKey"), type = c.s("parkingLotType");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject lot : leases(c.s("regionId"))) {
            int price = lot.getIntValue("rentPrice");
            boolean named = lot.getString("name").contains(key) || lot.getString("parkAddress").contains(key);
            boolean typed = type.isEmpty() || type.equals("" + PARK_TYPES.indexOf(lot.getString("parkType")));
            if (price >= from && price <= to && named && typed) found.add(lot);
        }
        double lat = number(c.s("latitude"), Double.NaN), lon = number(c.s("longitude"), Double.NaN);
        if (!Double.isNaN(lat + lon)) found.sort(Comparator.comparingDouble(l -> distance(l, lat, lon)));
        return map(c.page(found), this::leaseOut);
    }

    /** The recommendNum nearest leases of the city that still have spaces. */
    private Object recommendLeases(Call c) {
        double lat = number(c.s("latitude"), 0), lon = number(c.s("longitude"), 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject lot : leases(c.s("regionId"))) if (lot.getIntValue("canLongRentNum") > 0) found.add(lot);
        found.sort(Comparator.comparingDouble(l -> distance(l, lat, lon)));
        int n = c.in.getIntValue("recommendNum") > 0 ? c.in.getIntValue("recommendNum") : 5;
        return map(found.subList(0, Math.min(n, found.size())), this::leaseOut);
    }

    /** Prices for 1, 3, 6 and 12 months: the lot's monthly rent, less 5, 10 and 15 percent. */
    private static JSONObject amounts(JSONObject lot) {
        int m = lot.getIntValue("rentPrice");
        return obj("oneMonth", money(m), "threeMonth", money(3 * m * 0.95), "sixMonth", money(6 * m * 0.9),
                "twelveMonth", money(12 * m * 0.85));
    }

    private JSONObject rentalOut(JSONObject r) {
        JSONObject lot = byKey(lots, "id", r.getString("lotId"));
        JSONArray pictures = new JSONArray();
        if (!lot.getString("parkingTitleChart").isEmpty()) pictures.add(obj("fileName", lot.get("parkingTitleChart")));
        return pick(leaseOut(lot), "parkinglotName", "shortName", "regoinName", "address", "rentAmount", "linkMan",
                "parkingTitleChart", "score").fluentPut("parkingLeaseInfoId", "L" + lot.get("id"))
                .fluentPut("linkTel", lot.get("linkTel")).fluentPut("attachmentsson", pictures)
                .fluentPut("rentType", Map.of(1, "月租", 3, "季租", 6, "半年租", 12, "年租").get(r.getIntValue("months")))
                .fluentPut("leaseStartDate", r.get("start")).fluentPut("leaseEndDate", r.get("end"));
    }

    // ---- helpers ----

    private String cityName(String regionId) {
        JSONObject city = byKey(cities, "id", regionId);
        return city == null ? "" : city.getString("name");
    }

    private String cityOfPlate(String plate) {
        for (JSONObject city : cities) {
            if (plate != null && plate.startsWith(city.getString("platePrefix"))) return city.getString("name");
        }
        return "";
    }

    /** The name shown for a user: the true name, else the number with its middle hidden. */
    private static String name(JSONObject u) {
        String n = u == null ? null : u.getString("trueName"), m = u == null ? null : u.getString("mobileNum");
        if (n != null && !n.isEmpty()) return n;
        return m == null || m.length() < 11 ? "慧停车用户" : m.substring(0, 3) + "****" + m.substring(7);
    }

    /** The user as the app reads it; the balance is the sum of the cars' balances. */
    private JSONObject userOut(JSONObject u) {
        double amount = 0;
        for (JSONObject car : list(u, "cars")) amount += balance(car.getString("plateNumber"));
        return pick(u, "userId", "mobileNum", "trueName", "sex", "userPoint").fluentPut("amount", money(amount))
                .fluentPut("avatar", u.getString("avatar") == null ? "" : u.get("avatar"))
                .fluentPut("couponCount", String.valueOf(list(u, "coupons").size()));
    }

    private String id(String prefix) {
        return prefix + (++nextId);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static double number(String s, double otherwise) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JSONObject found(JSONObject o, String msg) throws Fail {
        if (o == null) throw new Fail(0, msg);
        return o;
    }

    private static JSONObject byKey(List<JSONObject> all, String key, String value) {
        List<JSONObject> hits = filter(all, key, value);
        return hits.isEmpty() ? null : hits.get(0);
    }

    private static List<JSONObject> filter(List<JSONObject> all, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all) if (value != null && value.equals(o.getString(key))) out.add(o);
        return out;
    }

    private interface Out {
        JSONObject of(JSONObject o);
    }

    private static List<JSONObject> map(List<JSONObject> all, Out f) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all) out.add(f.of(o));
        return out;
    }

    /** An object from key, value, key, value ... */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) if (from.containsKey(k)) o.put(k, from.get(k));
        return o;
    }

    private static JSONArray array(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    /** The objects under key, made on first use; they are the state's own objects, not copies. */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(JSONObject o, String key) {
        return (List<JSONObject>) (List<?>) array(o, key);
    }

    /** GET apistore/weatherservice/recentweathers?cityname=X in the weather API's own shape: the city's weather today. */
    private JSONObject weather(Call c) {
        String name = URLDecoder.decode(c.s("cityname"), StandardCharsets.UTF_8).replaceFirst("市$", "");
        JSONObject w = byKey(list(seed, "weather"), "city", name);
        if (w == null) return obj("errNum", -1, "errMsg", "城市不存在", "retData", new JSONObject());
        JSONObject today = ((JSONObject) w.getJSONObject("today").clone()).fluentPut("date", LocalDate.now().toString());
        return obj("errNum", 0, "errMsg", "success", "retData", pick(w, "city", "cityid").fluentPut("today", today));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith("apk/")) {
            download(ex, path.substring(4));
            return;
        }
        Call c = new Call();
        String cookies = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        Matcher cookie = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookies);
        if (cookie.find()) c.session = cookie.group(1);
        String query = ex.getRequestURI().getQuery();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            c.in.put(kv.replaceFirst("=.*", ""), kv.replaceFirst("^[^=]*=?", ""));
        }
        JSONObject out = new JSONObject(true);
        int code = 200;
        synchronized (this) {
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                if (body.startsWith("{")) c.in.putAll(JSON.parseObject(body));
                Action action = actions.get(path);
                if (path.equals("news")) {
                    out = news(c);
                } else if (path.equals("apistore/weatherservice/recentweathers")) {
                    out = weather(c);
                } else if (path.equals("queryindex.aspx")) {
                    out = violations(c);
                } else if (action == null) {
                    code = 404;
                    out.fluentPut("status", 0).put("msg", "接口不存在: " + path);
                } else {
                    Object data = action.run(c);
                    out.fluentPut("status", 1).fluentPut("msg", "成功").put("data", data);
                }
            } catch (Fail f) {
                out.fluentPut("status", f.status).put("msg", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                out.fluentPut("status", 0).put("msg", "服务器错误: " + e);
            }
        }
        if (c.newSession) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + c.session + "; Path=/");
        byte[] bytes = out.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** GET apk/<fileName>: the file of the version that get_appverison offers, else 404. */
    private void download(HttpExchange ex, String fileName) throws IOException {
        byte[] file;
        synchronized (this) {
            file = fileName.equals(seed.getJSONObject("appVersion").getString("fileName")) ? apk : null;
        }
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, file.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(file);
        }
    }

    /**
     * GET queryindex.aspx?carnumber=&carcode= in the violation service's shape, as BreakRulesActivity
     * reads it: ErrorCode 0 and the plate's records under data.Records, else ErrorCode and message.
     */
    private JSONObject violations(Call c) {
        String plate = URLDecoder.decode(c.s("carnumber"), StandardCharsets.UTF_8).toUpperCase(Locale.ROOT);
        JSONObject car = byKey(list(seed, "violations"), "plateNumber", plate);
        JSONObject out = new JSONObject(true);
        if (plate.length() < 7 || car != null && !car.getString("carCode").equals(c.s("carcode"))) {
            return out.fluentPut("ErrorCode", 1).fluentPut("message", "车牌号或车架号有误");
        }
        JSONArray records = car == null ? new JSONArray() : car.getJSONArray("records");
        return out.fluentPut("ErrorCode", 0).fluentPut("message", "查询成功").fluentPut("data", obj("Records", records));
    }

    /** GET news?page=N in the news API's own shape: ten items a page under showapi_res_body.pagebean. */
    private JSONObject news(Call c) {
        c.in.fluentPut("pageNo", c.in.get("page")).put("pageSize", 10);
        List<JSONObject> all = list(seed, "news");
        JSONObject page = obj("contentlist", c.page(all), "currentPage", Math.max(c.in.getIntValue("pageNo"), 1),
                "allPages", (all.size() + 9) / 10);
        return new JSONObject(true).fluentPut("showapi_res_code", 0).fluentPut("showapi_res_error", "")
                .fluentPut("showapi_res_body", obj("pagebean", page));
    }
}
