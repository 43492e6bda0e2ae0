// Stand-in replacement for the platform's HTTP server, written for this project: it serves every path of
// ApiService, the three html pages of Settings.html_* and the upgrade apk, keeps its state in memory and
// computes every answer from the seed data (seed.json on the class path) and the requests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int PAGE_SIZE = 10;
    private static final String[] UPLOAD_SLOTS = {"pic", "wenpic", "zhupic", "zhaopic"};

    private HttpServer server;
    private ExecutorService executor;
    private Seed seed;
    private byte[] apk;
    private boolean apkGone;
    private final Map<String, String> tokens = new HashMap<>(); // token -> username
    private int uploads;
    private volatile CountDownLatch gate;
    private final AtomicInteger held = new AtomicInteger();

    public StubServer() {
        reset();
    }

    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** Ends with "/", as Retrofit wants; ApiService's paths are absolute. */
    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- for tests ----

    /** Back to the seed: accounts, sites, uploads and version answer; every token dropped. */
    public synchronized void reset() {
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        LocalDate today = LocalDate.now();
        for (PlanStat s : seed.planStats) s.date = today.minusDays(s.daysAgo);
        for (Recharge r : seed.recharges) r.date = today.minusDays(r.daysAgo);
        for (Settlement s : seed.settlements) {
            s.date = today.minusDays(s.daysAgo);
            if (s.payDaysAgo != null) s.payDate = today.minusDays(s.payDaysAgo);
        }
        for (Code c : seed.codes) c.date = today.minusDays(c.daysAgo);
        seed.version.date = today.minusDays(seed.version.daysAgo);
        for (SiteStat s : seed.siteStats) {
            s.date = today.minusDays(s.daysAgo);
            s.uid = site(s.siteid).uid;
        }
        seed.planStats.sort(Comparator.comparingInt((PlanStat s) -> s.daysAgo).thenComparing(s -> s.planid));
        for (int i = 0; i < seed.planStats.size(); i++) seed.planStats.get(i).id = String.valueOf(i + 1);
        seed.recharges.sort(Comparator.comparingInt(r -> r.daysAgo));
        seed.settlements.sort(Comparator.comparingInt(s -> s.daysAgo));
        apk = new byte[seed.version.apkBytes];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + 7);
        System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, apk, 0, 4);
        tokens.clear();
        apkGone = false;
        release();
    }

    /** Until release(), requests wait unanswered, as on a slow network. */
    public void hold() {
        gate = new CountDownLatch(1);
    }

    /** How many requests are waiting now. */
    public int held() {
        return held.get();
    }

    public void release() {
        CountDownLatch g = gate;
        gate = null;
        if (g != null) g.countDown();
    }

    /** The upgrade apk is gone: its download answers 404 until reset(). */
    public synchronized void dropApk() {
        apkGone = true;
    }

    /** Every issued token becomes unknown, so the next logged-in call answers "token已过期". */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** The upgrade answer: versionCode 1 (the app's own) means "no newer version"; force = forced upgrade. */
    public synchronized void setVersion(int versionCode, boolean force) {
        seed.version.version_code = versionCode;
        seed.version.force_upgrade = force ? 1 : 0;
    }

    /** The live account (profile, password, iswx, ...), or null. */
    public synchronized Account account(String username) {
        for (Account a : seed.accounts) if (a.username.equals(username)) return a;
        return null;
    }

    public synchronized List<Site> sites(String username) {
        return sitesOf(account(username));
    }

    /** The bytes uploaded under a part name ("pic", "wenpic", "zhupic", "zhaopic"), or null. */
    public synchronized byte[] image(String username, String part) {
        return account(username).images.get(part);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.getBaseUrl());
    }

    // ---- HTTP ----

    private record Raw(String type, byte[] bytes) {
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            CountDownLatch g = gate;
            if (g != null) {
                held.incrementAndGet();
                try {
                    g.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    held.decrementAndGet();
                }
            }
            Object answer;
            synchronized (this) {
                answer = route(ex, ex.getRequestURI().getPath(), body);
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
            } else if (answer instanceof Raw raw) {
                send(ex, 200, raw.type(), raw.bytes());
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private Object route(HttpExchange ex, String path, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = form(ex.getRequestURI().getRawQuery());
        if (type == null || !type.startsWith("multipart/")) form.putAll(form(new String(body, UTF_8)));
        switch (path) {
            case "/appapi/upgrade.php":
                return upgrade();
            case "/appapi/ajax.php":
                return login(form);
            case "/appapi/areg.php":
                return register(form, "1");
            case "/appapi/wreg.php":
                return register(form, "2");
            case "/appapi/api/customer.php":
                return ok("获取成功", "member", seed.members);
            case "/download/app.apk":
                return apkGone ? null : new Raw("application/vnd.android.package-archive", apk);
        }
        if (seed.pages.containsKey(path)) return html(seed.pages.get(path));
        if (path.startsWith("/upload/")) return uploaded(path.split("/"));
        if (!path.startsWith("/appapi/ads/") && !path.startsWith("/appapi/site/")) return null;
        Account a = account(tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token"))));
        if (a == null || !a.username.equals(ex.getRequestHeaders().getFirst("username"))) {
            return obj("code", "error", "info", "token已过期");
        }
        switch (path) {
            case "/appapi/ads/upload.php":
                return upload(a, multipart(type, body));
            case "/appapi/ads/index.php":
                return adsHome(a, form);
            case "/appapi/ads/advertisement.php":
                return adsManager(a, form);
            case "/appapi/ads/rechargerecord.php":
                return finance(a);
            case "/appapi/ads/information.php":
                return ok("获取成功", "data", adsInfo(a));
            case "/appapi/ads/userinfo.php":
                a.webname = form.getOrDefault("webname", a.webname);
                a.weburl = form.getOrDefault("weburl", a.weburl);
                a.qq = form.getOrDefault("qq", a.qq);
                a.mobile = form.getOrDefault("mobile", a.mobile);
                a.realname = form.getOrDefault("realname", a.realname);
                return ok("修改成功", "data", adsInfo(a));
            case "/appapi/ads/modpass.php":
            case "/appapi/site/modpass.php":
                return modpass(a, form);
            case "/appapi/site/index.php":
                return webHome(a, form);
            case "/appapi/site/data.php":
                return dataTable(a, form);
            case "/appapi/site/manage.php":
                return ok("获取成功", "data", sitesOf(a));
            case "/appapi/site/domain.php":
                return domain(a, form);
            case "/appapi/site/paylist.php":
                return settlements(a);
            case "/appapi/site/code.php":
                return codes(a);
            case "/appapi/site/information.php":
                return ok("获取成功", "data", webInfo(a));
            case "/appapi/site/userinfo.php":
                a.qq = form.getOrDefault("qq", a.qq);
                a.realname = form.getOrDefault("realname", a.realname);
                a.mobile = form.getOrDefault("mobile", a.mobile);
                a.bankacc = form.getOrDefault("bankacc", a.bankacc);
                a.bankname = form.getOrDefault("bankname", a.bankname);
                a.bank = form.getOrDefault("bank", a.bank);
                a.webname = form.getOrDefault("webname", a.webname);
                return ok("修改成功");
        }
        return null;
    }

    // ---- accounts ----

    private Object login(Map<String, String> form) {
        if (!"login".equals(form.get("action"))) return error("未知操作");
        Account a = account(form.get("username"));
        if (a == null || !a.password.equals(form.get("password"))) return error("账号或密码错误");
        String token = new BigInteger(130, RANDOM).toString(32);
        tokens.put(token, a.username);
        return ok("登录成功", "data", obj("id", a.id, "username", a.username, "utype", a.utype, "token", token));
    }

    private Object register(Map<String, String> form, String utype) {
        String username = form.getOrDefault("username", "");
        String password = form.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) return error("账号和密码不能为空");
        if (account(username) != null) return error("该账号已被注册");
        if (!password.equals(form.get("repassword"))) return error("两次密码输入不同");
        Account a = new Account();
        a.id = nextId(seed.accounts.stream().map(x -> x.id).toList());
        a.username = username;
        a.password = password;
        a.utype = utype;
        a.webname = form.get("webname");
        a.weburl = form.get("weburl");
        a.realname = form.get("realname");
        a.mobile = form.get("mobile");
        a.qq = form.get("qq");
        String uid = form.getOrDefault("uid", "");
        a.yw_uid = uid.isEmpty() ? seed.members.get(0).id : uid;
        seed.accounts.add(a);
        return ok("注册成功");
    }

    private Object modpass(Account a, Map<String, String> form) {
        if (!a.password.equals(form.get("m_pwd_old"))) return error("原密码错误");
        String pwd = form.getOrDefault("m_pwd", "");
        if (pwd.isEmpty() || !pwd.equals(form.get("repass"))) return error("两次密码输入不同");
        a.password = pwd;
        return ok("修改成功");
    }

    private Map<String, Object> adsInfo(Account a) {
        Member m = member(a.yw_uid);
        return obj("username", a.username, "realname", a.realname, "qq", a.qq, "mobile", a.mobile,
                "webname", a.webname, "weburl", a.weburl, "ywqq", m == null ? null : m.QQ,
                "ywnickname", m == null ? null : m.nickname, "adsbeianq", a.adsbeianq, "adszhizhaoq", a.adszhizhaoq,
                "adsruanwenq", a.adsruanwenq, "adsruanzhuq", a.adsruanzhuq, "zizhistatusq", a.zizhistatusq);
    }

    private Map<String, Object> webInfo(Account a) {
        Member m = member(a.yw_uid);
        return obj("username", a.username, "qq", a.qq, "id", a.id, "bankname", a.bankname, "bank", a.bank,
                "webname", a.webname, "realname", a.realname, "bankacc", a.bankacc, "mobile", a.mobile,
                "yw_uid", a.yw_uid, "yw_name", m == null ? null : m.nickname, "yw_qq", m == null ? null : m.QQ);
    }

    private Object upload(Account a, Map<String, byte[]> parts) {
        for (String slot : UPLOAD_SLOTS) {
            byte[] bytes = parts.get(slot);
            if (bytes == null) continue;
            a.images.put(slot, bytes);
            String url = getBaseUrl() + "upload/" + a.id + "/" + slot + "?v=" + (++uploads);
            switch (slot) {
                case "pic" -> a.adsbeianq = url;
                case "wenpic" -> a.adsruanwenq = url;
                case "zhupic" -> a.adsruanzhuq = url;
                default -> a.adszhizhaoq = url;
            }
            return ok("上传成功", "filename", url);
        }
        return error("上传失败");
    }

    private Object uploaded(String[] segments) {
        for (Account a : seed.accounts) {
            if (segments.length == 4 && a.id.equals(segments[2]) && a.images.containsKey(segments[3])) {
                return new Raw("image/jpeg", a.images.get(segments[3]));
            }
        }
        return null;
    }

    private Object upgrade() {
        Version v = seed.version;
        return ok("获取成功", "data", obj("packagesize", String.format(Locale.ROOT, "%.2fM", apk.length / 1048576.0),
                "url", getBaseUrl() + "download/app.apk", "version_name", v.version_name, "version_code", v.version_code,
                "force_upgrade", v.force_upgrade, "create_time", v.date.format(DAY), "text", v.text));
    }

    // ---- advertiser ----

    private Object adsHome(Account a, Map<String, String> form) {
        LocalDate from = day(form.get("time_start"));
        LocalDate to = day(form.get("time_end"));
        String planid = form.getOrDefault("planid", "");
        int page = Math.max(1, Integer.parseInt(form.getOrDefault("page", "1")));
        List<Map<String, Object>> rows = new ArrayList<>();
        double sum = 0;
        for (PlanStat s : seed.planStats) {
            Plan p = plan(s.planid);
            if (!p.uid.equals(a.id) || !planid.isEmpty() && !planid.equals(s.planid)) continue;
            if (from != null && s.date.isBefore(from) || to != null && s.date.isAfter(to)) continue;
            double spend = spend(s, p);
            sum += spend;
            rows.add(obj("id", s.id, "uid", a.id, "planid", p.id, "adstypeid", p.adstypeid, "price", p.price,
                    "showprice", p.showprice, "dosage", "" + s.advnum, "sumdosage", "" + s.views, "sumpay", money(spend),
                    "day", s.date.format(DAY), "views", s.views, "deduction", "" + (s.views - s.advnum),
                    "planname", p.planname, "clicks", "" + s.clicks, "num", "" + s.views, "advnum", "" + s.advnum,
                    "sumadvpay", round(spend), "rateclick", round(s.clicks * 100.0 / s.views)));
        }
        List<Map<String, Object>> names = new ArrayList<>();
        for (Plan p : plansOf(a)) names.add(obj("planid", p.id, "planname", p.planname));
        int start = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return ok("获取成功", "money", round(balance(a)), "total", obj("sumadvpay", round(sum)),
                "data", rows.subList(start, Math.min(rows.size(), start + PAGE_SIZE)), "getplanname", names);
    }

    private Object adsManager(Account a, Map<String, String> form) {
        String isPhone = form.getOrDefault("is_phone", "0");
        String status = form.getOrDefault("status", "0");
        Map<String, Object> user = obj("id", a.id, "username", a.username, "yw_uid", a.yw_uid,
                "money", money(balance(a)), "bankname", a.bankname, "bankacc", a.bankacc, "bank", a.bank, "ispub", a.ispub);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Plan p : plansOf(a)) {
            if (!isPhone.isEmpty() && !isPhone.equals("0") && !isPhone.equals(p.is_phone)) continue;
            if (!status.isEmpty() && !status.equals("0") && !status.equals(p.status)) continue;
            PlanStat t = new PlanStat();
            for (PlanStat s : seed.planStats) if (s.planid.equals(p.id) && s.daysAgo == 0) t = s;
            double spend = spend(t, p);
            rows.add(obj("id", p.id, "uid", p.uid, "planname", p.planname, "status", p.status, "price", p.price,
                    "showprice", p.showprice, "gotourl", p.gotourl, "adstypeid", p.adstypeid, "budget", p.budget,
                    "status_name", seed.planStatus.get(p.status), "adstypeid_name", seed.adstypes.get(p.adstypeid),
                    "is_phone", p.is_phone, "is_phone_name", seed.platforms.get(p.is_phone), "adsUserInfo", user,
                    "tdayprice", obj("clicks", "" + t.clicks, "views", "" + t.views, "adstypeid", p.adstypeid,
                            "advnum", "" + t.advnum, "s", money(spend), "deduction", "" + (t.views - t.advnum),
                            "dosage", "" + t.advnum, "sumdosage", "" + t.views,
                            "rateclick", money(t.views == 0 ? 0 : t.clicks * 100.0 / t.views))));
        }
        return ok("获取成功", "data", rows);
    }

    private Object finance(Account a) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Recharge r : seed.recharges) {
            if (!r.uid.equals(a.id)) continue;
            rows.add(obj("id", r.id, "uid", r.uid, "money", r.money, "addtime", r.date.format(DAY) + " " + r.time,
                    "adminuser", r.adminuser, "payinfo", r.payinfo, "status", r.status,
                    "status_name", seed.rechargeStatus.get(r.status)));
        }
        return ok("获取成功", "money", money(balance(a)), "getmoney", money(recharged(a)), "data", rows);
    }

    private double recharged(Account a) {
        double sum = 0;
        for (Recharge r : seed.recharges) if (r.uid.equals(a.id) && "1".equals(r.status)) sum += Double.parseDouble(r.money);
        return sum;
    }

    /** Confirmed recharges less everything the account's plans have spent. */
    private double balance(Account a) {
        double balance = recharged(a);
        for (PlanStat s : seed.planStats) {
            Plan p = plan(s.planid);
            if (p.uid.equals(a.id)) balance -= spend(s, p);
        }
        return balance;
    }

    private static double spend(PlanStat s, Plan p) {
        return round(s.advnum * Double.parseDouble(p.price) / 1000);
    }

    // ---- website owner ----

    /** timerange: 1 unsettled, 2 today (also when absent), 3 yesterday, 4 this week, 5 this month, 6 last month. */
    private LocalDate[] range(Account a, String timerange) {
        LocalDate today = LocalDate.now();
        switch (timerange == null ? "2" : timerange) {
            case "1":
                LocalDate from = today.minusDays(seed.siteStats.stream().mapToInt(s -> s.daysAgo).max().orElse(0));
                for (Settlement s : seed.settlements) if (s.uid.equals(a.id) && s.date.isAfter(from)) from = s.date;
                return new LocalDate[]{from, today};
            case "3":
                return new LocalDate[]{today.minusDays(1), today.minusDays(1)};
            case "4":
                return new LocalDate[]{today.with(DayOfWeek.MONDAY), today};
            case "5":
                return new LocalDate[]{today.withDayOfMonth(1), today};
            case "6":
                LocalDate first = today.withDayOfMonth(1).minusMonths(1);
                return new LocalDate[]{first, first.plusMonths(1).minusDays(1)};
            default:
                return new LocalDate[]{today, today};
        }
    }

    /** One day's row of the data table for the account's sites (or the one siteid), or null without data. */
    private Map<String, Object> dayRow(Account a, String siteid, LocalDate date) {
        Map<String, Object> row = null;
        double total = 0;
        for (SiteStat s : seed.siteStats) {
            if (!s.uid.equals(a.id) || !s.date.equals(date) || siteid != null && !siteid.isEmpty() && !siteid.equals(s.siteid)) {
                continue;
            }
            if (row == null) row = obj("day", date.format(DAY));
            for (Map.Entry<String, Double> price : seed.sitePrices.entrySet()) {
                String kind = price.getKey();
                int num = kind.startsWith("wx") && !"1".equals(a.iswx) ? 0 : s.num.getOrDefault(kind, 0);
                @SuppressWarnings("unchecked")
                Map<String, Object> before = (Map<String, Object>) row.get(kind);
                if (before != null) num += Integer.parseInt((String) before.get("num"));
                row.put(kind, obj("num", "" + num, "sumpay", money(num * price.getValue() / 1000)));
            }
        }
        if (row == null) return null;
        for (String kind : seed.sitePrices.keySet()) {
            total += Double.parseDouble((String) ((Map<?, ?>) row.get(kind)).get("sumpay"));
        }
        row.put("tmoney", money(total));
        return row;
    }

    private static double dayMoney(Map<String, Object> row) {
        return row == null ? 0 : Double.parseDouble((String) row.get("tmoney"));
    }

    private Object dataTable(Account a, Map<String, String> form) {
        LocalDate[] r = range(a, form.get("timerange"));
        List<Map<String, Object>> rows = new ArrayList<>();
        double total = 0;
        for (LocalDate d = r[1]; !d.isBefore(r[0]); d = d.minusDays(1)) {
            Map<String, Object> row = dayRow(a, form.get("siteid"), d);
            if (row == null) continue;
            rows.add(row);
            total += dayMoney(row);
        }
        return ok("获取成功", "tmoney", money(total), "iswx", a.iswx, "data", rows);
    }

    /** Earnings so far at each point: hourly within one day (share of the day by hourShare), daily over longer ranges. */
    private Object webHome(Account a, Map<String, String> form) {
        LocalDate[] r = range(a, form.get("timerange"));
        String siteid = form.get("siteid");
        List<Map<String, Object>> points = new ArrayList<>();
        double total = 0;
        if (r[0].equals(r[1])) {
            total = dayMoney(dayRow(a, siteid, r[0]));
            int last = r[0].equals(LocalDate.now()) ? LocalTime.now().getHour() : 23;
            double shares = 0;
            for (int h = 0; h <= last; h++) shares += seed.hourShare[h];
            double share = 0;
            for (int h = 0; h <= last; h++) {
                share += seed.hourShare[h];
                points.add(obj("hours", String.format(Locale.ROOT, "%02d:00", h), "money", money(total * share / shares)));
            }
        } else {
            for (LocalDate d = r[0]; !d.isAfter(r[1]) && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
                total += dayMoney(dayRow(a, siteid, d));
                points.add(obj("hours", d.format(DAY), "money", money(total)));
            }
        }
        return ok("获取成功", "allmoney", money(total), "gethours", points);
    }

    private Object domain(Account a, Map<String, String> form) {
        if ("edit".equals(form.get("action"))) {
            Site s = new Site();
            s.id = nextId(seed.sites.stream().map(x -> x.id).toList());
            s.uid = a.id;
            s.sitename = form.getOrDefault("sitename", "");
            s.siteurl = form.getOrDefault("siteurl", "");
            s.beian = form.getOrDefault("beian", "");
            s.dayip = form.getOrDefault("dayip", "");
            s.status = "6";
            s.kyid = "";
            seed.sites.add(s);
            return ok("已提交审核");
        }
        if ("del".equals(form.get("action"))) {
            List<String> ids = Arrays.asList(form.getOrDefault("delwebid", "").split(","));
            if (!seed.sites.removeIf(s -> s.uid.equals(a.id) && ids.contains(s.id))) return error("删除失败");
            return ok("删除成功");
        }
        return error("未知操作");
    }

    private Object settlements(Account a) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Settlement s : seed.settlements) {
            if (!s.uid.equals(a.id)) continue;
            rows.add(obj("id", s.id, "uid", s.uid, "clearingtype", s.clearingtype, "money", s.money,
                    "realmoney", s.realmoney, "clearingadmin", s.clearingadmin, "status", s.status,
                    "addtime", s.date.format(DAY) + " " + s.time,
                    "paytime", s.payDate == null ? "" : s.payDate.format(DAY) + " " + s.payTime,
                    "pay", s.pay, "payinfo", s.payinfo));
        }
        return ok("获取成功", "data", rows);
    }

    private Object codes(Account a) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Code c : seed.codes) {
            if (!c.uid.equals(a.id)) continue;
            rows.add(obj("id", c.id, "uid", c.uid, "adstypeid", c.adstypeid, "addtime", c.date.format(DAY),
                    "uid_rand", c.uid_rand, "domain", c.domain, "typename", seed.adstypes.get(c.adstypeid),
                    "https_domain", c.https_domain));
        }
        return ok("获取成功", "data", rows);
    }

    // ---- helpers ----

    private List<Site> sitesOf(Account a) {
        List<Site> list = new ArrayList<>();
        for (Site s : seed.sites) if (s.uid.equals(a.id)) list.add(s);
        return list;
    }

    private List<Plan> plansOf(Account a) {
        List<Plan> list = new ArrayList<>();
        for (Plan p : seed.plans) if (p.uid.equals(a.id)) list.add(p);
        return list;
    }

    private Plan plan(String id) {
        for (Plan p : seed.plans) if (p.id.equals(id)) return p;
        return null;
    }

    private Site site(String id) {
        for (Site s : seed.sites) if (s.id.equals(id)) return s;
        return null;
    }

    private Member member(String id) {
        for (Member m : seed.members) if (m.id.equals(id)) return m;
        return null;
    }

    private static String nextId(List<String> ids) {
        return String.valueOf(ids.stream().mapToInt(Integer::parseInt).max().orElse(0) + 1);
    }

    /** Lenient "yyyy-M-d" (the app writes "2024-3-5"); null when absent or unreadable. */
    private static LocalDate day(String text) {
        try {
            String[] p = text.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double round(double x) {
        return Math.round(x * 100) / 100.0;
    }

    private static String money(double x) {
        return String.format(Locale.ROOT, "%.2f", x);
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String info, Object... keyValues) {
        Map<String, Object> m = obj("code", "succ", "info", info);
        m.putAll(obj(keyValues));
        return m;
    }

    private static Map<String, Object> error(String info) {
        return obj("code", "error", "info", info);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> m = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return m;
        for (String pair : encoded.split("&")) {
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                    URLDecoder.decode(i < 0 ? "" : pair.substring(i + 1), UTF_8));
        }
        return m;
    }

    /** Part name -> bytes of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) return parts;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String text = new String(body, ISO_8859_1); // one char per byte, so indexes match the body
        Pattern name = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"");
        int pos = text.indexOf(boundary);
        while (pos >= 0 && !text.startsWith("--", pos + boundary.length())) {
            int headEnd = text.indexOf("\r\n\r\n", pos);
            int next = text.indexOf("\r\n" + boundary, headEnd);
            if (headEnd < 0 || next < 0) break;
            Matcher m = name.matcher(text.substring(pos, headEnd));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, next));
            pos = next + 2;
        }
        return parts;
    }

    private static Raw html(Page page) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(page.title).append("</title></head><body><h3>").append(page.title).append("</h3>");
        for (String line : page.body) b.append("<p>").append(line).append("</p>");
        return new Raw("text/html; charset=utf-8", b.append("</body></html>").toString().getBytes(UTF_8));
    }

    // ---- seed data (seed.json); daysAgo become dates at load ----

    static class Seed {
        Map<String, String> adstypes, planStatus, platforms, rechargeStatus;
        LinkedHashMap<String, Double> sitePrices;
        int[] hourShare;
        List<Member> members;
        List<Account> accounts;
        List<Plan> plans;
        List<PlanStat> planStats;
        List<Recharge> recharges;
        List<Site> sites;
        List<SiteStat> siteStats;
        List<Settlement> settlements;
        List<Code> codes;
        Version version;
        Map<String, Page> pages;
    }

    public static class Member {
        public String id, nickname, QQ;
    }

    public static class Account {
        public String id, username, password, utype, realname, qq, mobile, webname, weburl, yw_uid;
        public String bank, bankname, bankacc, ispub, iswx = "0", zizhistatusq = "0";
        public String adsbeianq, adszhizhaoq, adsruanwenq, adsruanzhuq;
        transient Map<String, byte[]> images = new HashMap<>();
    }

    static class Plan {
        String id, uid, planname, status, price, showprice, gotourl, adstypeid, budget, is_phone;
    }

    static class PlanStat {
        String id, planid;
        int daysAgo, views, clicks, advnum;
        transient LocalDate date;
    }

    static class Recharge {
        String id, uid, money, time, adminuser, payinfo, status;
        int daysAgo;
        transient LocalDate date;
    }

    public static class Site {
        public String id, siteurl, sitename, dayip, beian, uid, status, kyid;
    }

    static class SiteStat {
        String siteid;
        int daysAgo;
        Map<String, Integer> num;
        transient String uid;
        transient LocalDate date;
    }

    static class Settlement {
        String id, uid, clearingtype, money, realmoney, clearingadmin, status, time, payTime, pay, payinfo;
        int daysAgo;
        Integer payDaysAgo;
        transient LocalDate date, payDate;
    }

    static class Code {
        String id, uid, adstypeid, uid_rand, domain, https_domain;
        int daysAgo;
        transient LocalDate date;
    }

    static class Version {
        String version_name, text;
        int version_code, force_upgrade, daysAgo, apkBytes;
        transient LocalDate date;
    }

    static class Page {
        String title;
        List<String> body;
    }
}
