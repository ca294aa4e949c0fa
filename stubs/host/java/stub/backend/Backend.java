/*
 * Stand-in for the app's server (http://server.example/, a PHP service that cannot be had). It serves every
 * path the app calls on a loopback port, reached through the JVM proxy settings, from its own in-memory
 * state and the data files under resources/backend/. SMS codes go to its log (System.out).
 */
package stub.backend;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend implements HttpHandler {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String[] AGES = {"", "80后", "90后", "00后"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A registered account with its places, its sign-ins and its money record. */
    static class Account {
        int uid, places, days;
        Account parent;
        String mobile, password, token, name = "", sex = "", age = "", areaId = "", phone, regTime, lastSign;
        String groupid = "1", placesType = "1", firstplace = "1";
        final List<Entry> record = new ArrayList<>();
        final Set<Integer> handed = new HashSet<>();
    }

    /** One line of an account's money record: type "1" income, "2" paid out; level 1/2 for invite rewards. */
    static class Entry {
        String type, body, time, name;
        BigDecimal money;
        int level;
    }

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, Object> rules = load("rules.json", new TypeReference<Map<String, Object>>() { });
    private final Map<String, Object> share = load("share.json", new TypeReference<Map<String, Object>>() { });
    private final List<Map<String, Object>> cities = load("areas.json", new TypeReference<List<Map<String, Object>>>() { });
    private final List<Map<String, Object>> help = load("help.json", new TypeReference<List<Map<String, Object>>>() { });
    private final List<Map<String, Object>> vips = load("vipgroup.json", new TypeReference<List<Map<String, Object>>>() { });
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();

    private Backend() throws IOException {
        for (Map<String, String> p : load("people.json", new TypeReference<List<Map<String, String>>>() { })) {
            Account a = newAccount(p.get("mobile"), p.get("password"));
            a.name = p.get("name");
            a.sex = p.get("sex");
            a.age = p.get("age");
            a.areaId = p.get("area_id");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
    }

    public static Backend start() {
        try {
            Backend backend = new Backend();
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code issued for a mobile and not yet used, or null. */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** The account registered under a mobile as the server holds it, or null. */
    public synchronized Map<String, Object> account(String mobile) {
        Account a = byMobile(mobile);
        if (a == null) {
            return null;
        }
        Map<String, Object> m = user(a);
        m.putAll(details(a));
        m.put("places", a.places);
        m.put("days", a.days);
        m.put("balance", money(a, "1").subtract(money(a, "2")).toString());
        m.put("parentuserid", a.parent == null ? null : a.parent.uid);
        return m;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("^index\\.php/App/", "");
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(new String(body, StandardCharsets.ISO_8859_1), type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"), p);
        } else {
            parse(new String(body, StandardCharsets.UTF_8), p);
        }
        byte[] out = JSON.writeValueAsBytes(serve(path, p));
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Replies are live state: already expired, as PHP sends them by default, so that no client keeps a copy
        // (xUtils would keep one forever and hand it to the app before every fresh reply, making actions run twice).
        ex.getResponseHeaders().set("Expires", "Thu, 19 Nov 1981 08:52:00 GMT");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> serve(String path, Map<String, String> p) {
        Account me = accounts.get(toInt(p.get("uid"), 0));
        String token = p.get("token");
        if (me != null && token != null && !token.equals(me.token)) {
            return reply(5, "账号已在其他地方登录，请重新登录", null);
        }
        if (token == null) {
            me = null;
        }
        switch (path) {
            case "SendSMS/index":
                return sendCode(p.get("mobile"));
            case "Password/code":
                return byMobile(p.get("username")) == null ? reply(1, "该手机号未注册", null) : sendCode(p.get("username"));
            case "Password/forgot":
                return forgot(p);
            case "Register/index":
                return register(p);
            case "Login/index": {
                Account a = byMobile(p.get("username"));
                if (a == null || !a.password.equals(p.get("password"))) {
                    return reply(1, "用户名或密码错误", null);
                }
                a.token = UUID.randomUUID().toString().replace("-", "");
                return reply(0, "登录成功", user(a));
            }
            case "Area/index":
                return reply(0, "获取成功", areas(p.get("areaname")));
            case "Service/helpcenter":
                return reply(0, "获取成功", help);
            case "Index/vipgroup":
                return reply(0, "获取成功", vips);
            case "Service/share":
                return reply(0, "获取成功", share);
            default:
        }
        if (me == null) {
            return reply(5, "请先登录", null);
        }
        switch (path) {
            case "Login/getSmsCode":
                return sendCode(me.mobile);
            case "Service/getmembermassage": {
                Map<String, Object> m = details(me);
                m.put("key_id", me.uid);
                m.put("username", me.mobile);
                m.put("token", me.token);
                m.put("groupid", me.groupid);
                return reply(0, "获取成功", m);
            }
            case "Service/updatemembermassage":
                return update(me, p);
            case "Member/incomenum": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("income", money(me, "1").toString());
                m.put("sum", money(me, "1").subtract(money(me, "2")).toString());
                m.put("withdraw", money(me, "2").toString());
                return reply(0, "获取成功", m);
            }
            case "Member/invitenum": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("invitesum1", String.valueOf(invites(me, 1).size()));
                m.put("invitesum2", String.valueOf(invites(me, 2).size()));
                return reply(0, "获取成功", m);
            }
            case "Member/placesnum":
                return reply(0, "获取成功", places(me));
            case "Member/addplacess":
                if ("1".equals(me.firstplace)) {
                    // The app shows its first-add prompts instead of this reply, then asks again.
                    me.firstplace = "0";
                    return reply(0, "获取成功", new ArrayList<>());
                }
                return handOut(me, null, null, null);
            case "Member/filtrateplaces":
                return handOut(me, p.get("age"), p.get("sex"), p.get("areaid"));
            case "Member/signin": {
                String today = LocalDate.now().toString();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("status", today.equals(me.lastSign) ? "2" : "1");
                if (!today.equals(me.lastSign)) {
                    me.lastSign = today;
                    me.days++;
                }
                m.put("days", String.valueOf(me.days));
                return reply(0, "1".equals(m.get("status")) ? "签到成功" : "今天已签到", m);
            }
            case "Member/status":
                me.placesType = "1".equals(p.get("status")) ? "1" : "2";
                return reply(0, "1".equals(me.placesType) ? "已恢复加粉" : "已暂停加粉", null);
            case "Member/income": {
                List<Object> rows = new ArrayList<>();
                for (Entry e : me.record) {
                    if (e.type.equals(p.get("type"))) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("type", e.type);
                        m.put("money", e.money.toString());
                        m.put("content", e.body);
                        m.put("add_time", e.time);
                        rows.add(0, m);
                    }
                }
                return reply(0, "获取成功", page(rows, p.get("page")));
            }
            case "Member/invite": {
                List<Object> rows = new ArrayList<>();
                for (Entry e : invites(me, toInt(p.get("invitetype"), 1))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("invite_name", e.name);
                    m.put("add_time", e.time);
                    m.put("integral", e.money.toString());
                    rows.add(0, m);
                }
                return reply(0, "获取成功", page(rows, p.get("page")));
            }
            case "Service/withdrawaluser":
                return withdraw(me, p);
            case "Pay/pay":
                for (Map<String, Object> v : vips) {
                    if (v.get("group_id").equals(p.get("groupid"))) {
                        return reply(1, "订单未支付：" + v.get("name") + " " + v.get("money") + "元", null);
                    }
                }
                return reply(1, "没有该会员套餐", null);
            default:
                return reply(404, "接口不存在：" + path, null);
        }
    }

    private Map<String, Object> sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return reply(1, "请输入正确的手机号", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
        return reply(0, "验证码已发送", null);
    }

    private boolean useCode(String mobile, String code) {
        return code != null && code.equals(codes.get(mobile)) && codes.remove(mobile) != null;
    }

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (byMobile(mobile) != null) {
            return reply(403, "该手机号已注册", null);
        }
        if (isEmpty(p.get("password"))) {
            return reply(403, "请输入密码", null);
        }
        if (!useCode(mobile, p.get("code"))) {
            return reply(403, "验证码错误", null);
        }
        Account a = newAccount(mobile, p.get("password"));
        a.parent = accounts.get(toInt(p.get("parentuserid"), 0));
        if (a.parent != null) {
            a.parent.places += toInt(String.valueOf(rules.get("invite_places")), 0);
            reward(a.parent, a, 1, "invite_money");
            if (a.parent.parent != null) {
                reward(a.parent.parent, a, 2, "invite_money2");
            }
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        return reply(0, "注册成功", user(a));
    }

    private void reward(Account to, Account friend, int level, String rule) {
        Entry e = new Entry();
        e.type = "1";
        e.level = level;
        e.name = friend.mobile;
        e.money = new BigDecimal(String.valueOf(rules.get(rule)));
        e.body = (level == 1 ? "邀请好友" : "好友邀请") + friend.mobile + "注册奖励";
        e.time = friend.regTime;
        to.record.add(e);
    }

    private Map<String, Object> forgot(Map<String, String> p) {
        Account a = byMobile(p.get("username"));
        if (a == null) {
            return reply(1, "该手机号未注册", null);
        }
        if (isEmpty(p.get("password"))) {
            return reply(1, "请输入新密码", null);
        }
        if (!useCode(a.mobile, p.get("code"))) {
            return reply(1, "验证码错误", null);
        }
        a.password = p.get("password");
        return reply(0, "密码已重置，请重新登录", null);
    }

    private Map<String, Object> update(Account me, Map<String, String> p) {
        if (p.containsKey("oldpassword") || p.containsKey("newpassword")) {
            if (!me.password.equals(p.get("oldpassword"))) {
                return reply(1, "原密码错误", null);
            }
            if (isEmpty(p.get("newpassword"))) {
                return reply(1, "请输入新密码", null);
            }
            me.password = p.get("newpassword");
            return reply(0, "密码修改成功", null);
        }
        me.areaId = isEmpty(p.get("area_id")) ? me.areaId : p.get("area_id");
        me.phone = isEmpty(p.get("mobile")) ? me.phone : p.get("mobile");
        me.age = isEmpty(p.get("age")) ? me.age : p.get("age");
        me.sex = isEmpty(p.get("sex")) ? me.sex : p.get("sex");
        me.name = isEmpty(p.get("name")) ? me.name : p.get("name");
        return reply(0, "资料保存成功", null);
    }

    private Map<String, Object> places(Account me) {
        boolean unlimited = !me.groupid.matches("[123]");
        String left = "您当前剩余" + me.places + "个加粉名额";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("groupid", me.groupid);
        m.put("places_status", unlimited || me.places > 0 ? "1" : "0");
        m.put("sum", String.valueOf(me.places));
        m.put("sum_body", unlimited ? "您是钻石VIP用户，加粉名额不限" : left);
        m.put("sum_body1", "1".equals(me.groupid) ? "每邀请1个好友，增加" + rules.get("invite_places") + "个名额"
                : unlimited ? "每邀请1个好友，立即奖励您" + rules.get("invite_money") + "元" : "开通钻石VIP，加粉名额不限");
        m.put("places_body", unlimited || me.places > 0 ? left
                : "您的加粉名额已用完，每邀请1个好友增加" + rules.get("invite_places") + "个名额，或开通VIP");
        return m;
    }

    /** Hands out other accounts not yet given to me and not paused, each using one place. */
    private Map<String, Object> handOut(Account me, String age, String sex, String areaid) {
        boolean unlimited = !me.groupid.matches("[123]");
        if (!unlimited && me.places <= 0) {
            return reply(1, (String) places(me).get("places_body"), null);
        }
        int batch = toInt(String.valueOf(rules.get("batch")), 10);
        List<Object> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (list.size() >= batch || (!unlimited && list.size() >= me.places)) {
                break;
            }
            if (a == me || me.handed.contains(a.uid) || !"1".equals(a.placesType)
                    || (!isEmpty(age) && !age.equals("0") && !age.equals(a.age))
                    || (!isEmpty(sex) && !sex.equals("0") && !sex.equals(a.sex))
                    || (!isEmpty(areaid) && !areaid.equals(a.areaId))) {
                continue;
            }
            me.handed.add(a.uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", "快加粉临时" + (isEmpty(a.name) ? a.mobile : a.name));
            m.put("mobile", a.phone);
            list.add(m);
        }
        if (list.isEmpty()) {
            return reply(1, "暂时没有可添加的好友", null);
        }
        me.places -= unlimited ? 0 : list.size();
        return reply(0, "获取成功", list);
    }

    private Map<String, Object> withdraw(Account me, Map<String, String> p) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.get("money")).setScale(2);
        } catch (RuntimeException e) {
            return reply(1, "请选择提现金额", null);
        }
        if (amount.signum() <= 0 || amount.compareTo(money(me, "1").subtract(money(me, "2"))) > 0) {
            return reply(1, "余额不足", null);
        }
        Entry e = new Entry();
        e.type = "2";
        e.money = amount;
        e.body = "提现到支付宝" + p.get("account") + "（" + p.get("name") + "）";
        e.time = LocalDateTime.now().format(TIME);
        me.record.add(e);
        return reply(0, "提现成功", null);
    }

    private Account newAccount(String mobile, String password) {
        Account a = new Account();
        a.uid = accounts.size() + 1;
        a.mobile = mobile;
        a.phone = mobile;
        a.password = password;
        a.places = toInt(String.valueOf(rules.get("places")), 0);
        a.regTime = LocalDateTime.now().format(TIME);
        accounts.put(a.uid, a);
        return a;
    }

    private Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, Object> user(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key_id", a.uid);
        m.put("username", a.mobile);
        m.put("mobile", a.mobile);
        m.put("name", a.name);
        m.put("token", a.token);
        m.put("groupid", a.groupid);
        m.put("places_type", a.placesType);
        m.put("firstplace", a.firstplace);
        return m;
    }

    private Map<String, Object> details(Account a) {
        String area = "";
        for (Map<String, Object> city : cities) {
            for (Map<String, Object> d : districts(city)) {
                if (d.get("area_id").equals(a.areaId)) {
                    area = city.get("area_name") + "," + d.get("area_name");
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", a.name);
        m.put("sex", a.sex);
        m.put("mobile", a.phone);
        m.put("age", a.age);
        m.put("age_list_name", a.age.matches("[123]") ? AGES[toInt(a.age, 0)] : "");
        m.put("area_id", a.areaId);
        m.put("area_list_name", area);
        return m;
    }

    private List<Map<String, Object>> areas(String cityName) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> city : cities) {
            if (cityName == null) {
                Map<String, Object> m = new LinkedHashMap<>(city);
                m.remove("districts");
                list.add(m);
            } else if (cityName.equals(city.get("area_name"))) {
                list.addAll(districts(city));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> districts(Map<String, Object> city) {
        return (List<Map<String, Object>>) city.get("districts");
    }

    private static BigDecimal money(Account a, String type) {
        BigDecimal sum = new BigDecimal("0.00");
        for (Entry e : a.record) {
            if (e.type.equals(type)) {
                sum = sum.add(e.money);
            }
        }
        return sum;
    }

    private static List<Entry> invites(Account a, int level) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : a.record) {
            if (e.level == level) {
                list.add(e);
            }
        }
        return list;
    }

    private Map<String, Object> page(List<Object> rows, String pageParam) {
        int size = toInt(String.valueOf(rules.get("page_size")), 10);
        int page = Math.max(1, toInt(pageParam, 1));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("page", page);
        m.put("totalPages", (rows.size() + size - 1) / size);
        m.put("data", rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)));
        return m;
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static void parse(String query, Map<String, String> into) {
        if (isEmpty(query)) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Reads the simple text fields of a multipart/form-data body (decoded as ISO-8859-1, one char per byte). */
    private static void multipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                String value = part.substring(head + 4).replaceFirst("\r\n$", "");
                into.put(new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                        new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static int toInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static <T> T load(String file, TypeReference<T> type) {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/" + file)) {
            return JSON.readValue(in, type);
        } catch (IOException e) {
            throw new IllegalStateException("backend data file " + file, e);
        }
    }
}
