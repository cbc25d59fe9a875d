// Stands in for the job board's server (index.php?m=appapi), which can't be had: data in memory, seeded from seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class JobServer {
    private static final int PAGE = 10, REFRESH_POINTS = 5;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] LIKE_TABLES = {"", "jobs", "parttime", "store_jobs", "resumes"};
    private static final String[] REPLY = {"未查看", "合适", "不合适", "待定", "无法联系"};
    private static final String[] RES_KEYS = {"fullname", "intention_jobs", "sex_cn", "age", "education_cn",
            "experience_cn", "resume_url", "title", "major_cn"};
    private static final String[] JOB_KEYS = {"jobs_name", "wage_cn", "district_cn", "age_cn", "education_cn",
            "experience_cn", "refreshtime", "category_cn"};

    private final HttpServer http;
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Random rnd = new Random();
    private final JsonObject version;

    static class Refuse extends RuntimeException {
        Refuse(String msg) {
            super(msg);
        }
    }

    private JobServer(int port) throws IOException {
        JsonObject seed;
        try (Reader r = new InputStreamReader(JobServer.class.getResourceAsStream("/server/seed.json"), UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement x : e.getValue().getAsJsonArray()) table(e.getKey()).add(x.getAsJsonObject());
        }
        version = seed.getAsJsonObject("version");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static JobServer start(int port) {
        try {
            return new JobServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        JobServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Job server on 127.0.0.1:" + s.port());
    }

    public synchronized List<JsonObject> table(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized String lastSmsCode(String mobile) {
        return sms.get(mobile);
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String route = p.get("c") + "/" + p.get("a");
        parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        JsonObject out;
        synchronized (this) {
            try {
                out = handle(route, p);
            } catch (Refuse r) {
                out = res(0, r.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = res(0, "服务器错误", null);
            }
        }
        byte[] b = GSON.toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private JsonObject handle(String route, Map<String, String> p) {
        JsonObject m, o, j;
        int id = num(p, "id");
        switch (route) {
            case "index/login":
                if (blank(p.get("username")) || blank(p.get("password"))) throw new Refuse("请输入用户名和密码");
                m = login(p);
                touch(m);
                return ok("登录成功", member(m));
            case "index/send_sms": {
                String mob = p.getOrDefault("mobile", "");
                if (!mob.matches("1\\d{10}")) throw new Refuse("请输入正确的手机号");
                int low = (int) Math.pow(10, 3 + rnd.nextInt(3));
                String code = String.valueOf(low + rnd.nextInt(9 * low));
                sms.put(mob, code);
                // The code is only printed to standard output and kept in memory for lastSmsCode;
                // no text message is sent.
                System.out.println("SMS code for " + mob + ": " + code);
                return ok("验证码已发送", null);
            }
            case "index/auth_mobile_code": {
                String mob = p.getOrDefault("mobile", ""), code = sms.get(mob);
                if (code == null || !code.equals(p.get("mobile_code"))) throw new Refuse("短信验证码错误");
                m = find("members", "mobile", mob);
                if (m == null) {
                    m = new JsonObject();
                    m.addProperty("uid", nextId("members", "uid"));
                    m.addProperty("utype", 0);
                    m.addProperty("username", "m" + mob);
                    m.addProperty("password", Long.toHexString(rnd.nextLong()));
                    m.addProperty("mobile", mob);
                    m.addProperty("mobile_audit", 1);
                    m.addProperty("nickname", "用户" + mob.substring(7));
                    m.addProperty("avatars", "");
                    m.addProperty("reg_type", 2);
                    table("members").add(m);
                }
                touch(m);
                return ok("登录成功", member(m));
            }
            case "index/select_utype": {
                m = login(p);
                int t = num(p, "utype");
                if (t != 1 && t != 2) throw new Refuse("请选择正确的身份");
                m.addProperty("utype", t);
                return ok("身份设置成功", member(m));
            }
            case "index/logout":
                return ok("已退出登录", null);
            case "index/update":
                return ok("", version);
            case "index/feedback": {
                if (blank(p.get("feedback"))) throw new Refuse("请填写反馈内容");
                m = who(p);
                o = row("feedback", "id");
                o.addProperty("uid", m == null ? 0 : num(m, "uid"));
                o.addProperty("infotype", num(p, "infotype"));
                o.addProperty("tel", p.getOrDefault("tel", ""));
                o.addProperty("feedback", p.get("feedback"));
                o.addProperty("addtime", now());
                return ok("感谢您的反馈，我们会尽快处理", null);
            }
            case "index/pms_count": {
                List<JsonObject> l = pms(login(p));
                o = l.isEmpty() ? new JsonObject() : l.get(0).deepCopy();
                o.addProperty("noread", (int) l.stream().filter(x -> "1".equals(str(x, "is_new"))).count());
                if (!o.has("message")) o.addProperty("message", "");
                return ok("", o);
            }
            case "index/pms_list": {
                List<JsonObject> pg = page(pms(login(p)), p);
                JsonElement a = arr(pg, JsonObject::deepCopy);
                for (JsonObject x : pg) x.addProperty("is_new", "0");
                return ok("", a);
            }
            case "index/like": {
                m = login(p);
                int pt = num(p, "ptype"), pid = num(p, "pid"), uid = num(m, "uid");
                o = pt > 0 && pt < LIKE_TABLES.length ? find(LIKE_TABLES[pt], "id", pid) : null;
                if (o == null) throw new Refuse("信息不存在");
                JsonObject like = first(where("likes", x -> num(x, "uid") == uid && num(x, "pid") == pid && num(x, "ptype") == pt));
                String msg = "点赞成功";
                if (like == null) {
                    like = row("likes", "id");
                    like.addProperty("uid", uid);
                    like.addProperty("pid", pid);
                    like.addProperty("ptype", pt);
                    o.addProperty("like_num", num(o, "like_num") + 1);
                } else {
                    table("likes").remove(like);
                    o.addProperty("like_num", Math.max(0, num(o, "like_num") - 1));
                    msg = "已取消点赞";
                }
                return ok(msg, String.valueOf(num(o, "like_num")));
            }

            case "job/index": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : table("jobs")) {
                    if (num(x, "display") != 1 || num(x, "audit") != 1) continue;
                    o = job(x);
                    if (match(p, o, "jobs_name", "companyname")) l.add(o);
                }
                byRefresh(l);
                if (!blank(p.get("lat")) && !blank(p.get("lng"))) {
                    double la = Double.parseDouble(p.get("lat")), ln = Double.parseDouble(p.get("lng"));
                    for (JsonObject x : l) {
                        double d = km(x, la, ln);
                        x.addProperty("map_range", d < 1 ? Math.round(d * 1000) + "m" : String.format("%.1fkm", d));
                    }
                    l.sort(Comparator.comparingDouble(x -> km(x, la, ln)));
                }
                return ok("", arr(page(l, p), null));
            }
            case "job/job_apply": {
                m = login(p);
                if (num(m, "utype") != 2) throw new Refuse("请使用个人会员帐号投递简历");
                j = find("jobs", "id", id);
                if (j == null || num(j, "display") != 1) throw new Refuse("该职位不存在或已停止招聘");
                JsonObject r = find("resumes", "uid", num(m, "uid"));
                if (r == null) return res(2, "您还没有简历，请先创建一份简历", null);
                int pct = num(r, "complete_percent");
                if (pct < 60) return res(Math.max(3, pct), "您的简历完整度只有" + pct + "%，请先完善简历", null);
                if (!where("applies", x -> num(x, "jobs_id") == id && num(x, "personal_uid") == num(r, "uid")).isEmpty())
                    throw new Refuse("您已经投递过该职位");
                o = row("applies", "did");
                o.addProperty("jobs_id", id);
                o.add("jobs_name", j.get("jobs_name"));
                o.add("resume_id", r.get("id"));
                o.add("personal_uid", m.get("uid"));
                o.add("company_uid", j.get("uid"));
                o.addProperty("apply_addtime", now());
                o.addProperty("is_reply", 0);
                j.addProperty("applys", num(j, "applys") + 1);
                return ok("投递成功", null);
            }
            case "job/job_check_fav":
                m = login(p);
                return ok("", fav(m, id) == null ? "0" : "1");
            case "job/job_fav": {
                m = login(p);
                o = fav(m, id);
                if (o != null) {
                    table("favorites").remove(o);
                    return ok("已取消收藏", null);
                }
                j = find("jobs", "id", id);
                if (j == null) throw new Refuse("该职位不存在");
                o = row("favorites", "did");
                o.add("personal_uid", m.get("uid"));
                o.addProperty("jobs_id", id);
                o.add("company_uid", j.get("uid"));
                o.addProperty("addtime", now());
                return ok("收藏成功", null);
            }
            case "job/job_contact": {
                login(p);
                j = find("jobs", "id", id);
                if (j == null) throw new Refuse("该职位不存在");
                String tel = str(j, "telephone");
                if (tel.isEmpty()) tel = str(find("companies", "uid", num(j, "uid")), "telephone");
                return ok("", tel.isEmpty() ? null : tel);
            }

            case "parttime/index":
                return list("parttime", p, "jobs_name");
            case "store/index":
                return list("store_jobs", p, "jobs_name", "store_name");
            case "store/transfer":
                return list("store_transfer", p, "title");
            case "store/tenement":
                return list("store_tenement", p, "title");
            case "gworker/index":
                return list("gworker", p, "jobs_name");
            case "parttime/apply":
            case "store/apply":
            case "gworker/apply":
                return sideApply(route.substring(0, route.indexOf('/')), p);

            case "resume/index": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : table("resumes")) if (match(p, x, "fullname", "intention_jobs", "specialty")) l.add(resume(x));
                byRefresh(l);
                return ok("", arr(page(l, p), null));
            }
            case "resume/down_resume_confirm":
                m = company(p);
                return ok("您还可以下载" + canDown(m, id) + "份简历，下载此简历将扣除1份，确定下载？", null);
            case "resume/down_resume": {
                m = company(p);
                canDown(m, id);
                JsonObject r = find("resumes", "id", id), sm = setmeal(m);
                o = row("downloads", "did");
                o.add("company_uid", m.get("uid"));
                o.addProperty("resume_id", id);
                o.add("resume_uid", r.get("uid"));
                o.addProperty("down_addtime", now());
                o.addProperty("is_reply", 0);
                sm.addProperty("download_resume", num(sm, "download_resume") - 1);
                return ok("下载成功，您可以查看该简历的联系方式了", null);
            }
            case "resume/check_down_resume":
                m = company(p);
                if (!downloaded(num(m, "uid"), id)) throw new Refuse("请先下载该简历，再与求职者沟通");
                return ok("", null);

            case "company/index": {
                m = company(p);
                int uid = num(m, "uid");
                JsonObject c = find("companies", "uid", uid);
                o = new JsonObject();
                o.add("company_profile", c);
                o.addProperty("points", num(c, "points"));
                o.add("consultant", c == null ? null : find("consultants", "id", num(c, "consultant_id")));
                o.add("setmeal", setmeal(m));
                o.addProperty("is_apply", where("applies", x -> num(x, "company_uid") == uid && num(x, "is_reply") == 0).size());
                return ok("", o);
            }
            case "company/check_jobs":
                quota(company(p));
                return ok("可以发布职位", null);
            case "company/jobs": {
                m = company(p);
                int type = num(p, "type"), uid = num(m, "uid");
                List<JsonObject> l = where("jobs", x -> num(x, "uid") == uid && (type == 0 || num(x, "display") == type));
                byRefresh(l);
                return ok("", arr(page(l, p), this::job));
            }
            case "company/jobs_refresh_confirm": {
                m = company(p);
                own(m, id);
                int free = num(setmeal(m), "refresh_jobs_free"), pts = num(find("companies", "uid", num(m, "uid")), "points");
                if (free > 0) return ok("您还可以免费刷新" + free + "次，本次刷新免费，确定刷新该职位？", "0");
                if (pts < REFRESH_POINTS) throw new Refuse("免费刷新次数已用完，刷新职位需要" + REFRESH_POINTS + "积分，您的积分不足");
                return ok("免费刷新次数已用完，本次刷新将扣除" + REFRESH_POINTS + "积分（您现有" + pts + "积分），确定刷新？", String.valueOf(REFRESH_POINTS));
            }
            case "company/jobs_refresh":
                m = company(p);
                j = own(m, id);
                charge(m, 1);
                j.addProperty("refreshtime", now());
                return ok("职位刷新成功", null);
            case "company/refresh_jobs_all": {
                m = company(p);
                int uid = num(m, "uid");
                List<JsonObject> l = where("jobs", x -> num(x, "uid") == uid && num(x, "display") == 1);
                if (l.isEmpty()) throw new Refuse("您没有正在招聘的职位");
                charge(m, l.size());
                for (JsonObject x : l) x.addProperty("refreshtime", now());
                return ok("成功刷新" + l.size() + "个职位", null);
            }
            case "company/jobs_close":
                j = own(company(p), id);
                if (num(j, "display") == 2) throw new Refuse("该职位已经关闭");
                j.addProperty("display", 2);
                return ok("职位已关闭", null);
            case "company/jobs_display":
                m = company(p);
                j = own(m, id);
                if (num(j, "display") == 1) throw new Refuse("该职位正在招聘中");
                quota(m);
                j.addProperty("display", 1);
                return ok("职位已恢复招聘", null);
            case "company/jobs_del":
                table("jobs").remove(own(company(p), id));
                return ok("删除成功", null);
            case "company/jobs_apply": {
                int jid = num(p, "jobs_id");
                return records("applies", "company_uid", company(p), p, x -> jid == 0 || num(x, "jobs_id") == jid);
            }
            case "company/jobs_apply_del":
                return del("applies", "company_uid", company(p), p);
            case "company/jobs_interview":
                return records("interviews", "company_uid", company(p), p, null);
            case "company/jobs_interview_del":
                return del("interviews", "company_uid", company(p), p);
            case "company/resume_favorites":
                return records("resume_favs", "company_uid", company(p), p, null);
            case "company/resume_favorites_del":
                return del("resume_favs", "company_uid", company(p), p);
            case "company/resume_down":
                return records("downloads", "company_uid", company(p), p, null);

            case "personal/index": {
                m = login(p);
                JsonObject r = find("resumes", "uid", num(m, "uid"));
                o = r == null ? new JsonObject() : resume(r);
                if (blank(str(o, "telephone"))) o.add("telephone", m.get("mobile"));
                if (blank(str(o, "photo_img_url"))) o.add("photo_img_url", m.get("avatars"));
                return ok("", o);
            }
            case "personal/refresh_resume": {
                JsonObject r = find("resumes", "uid", num(login(p), "uid"));
                if (r == null) throw new Refuse("您还没有简历，请先创建一份简历");
                r.addProperty("refreshtime", now());
                return ok("简历刷新成功", null);
            }
            case "personal/applied":
                return records("applies", "personal_uid", login(p), p, null);
            case "personal/applied_del":
                return del("applies", "personal_uid", login(p), p);
            case "personal/interview":
                return records("interviews", "resume_uid", login(p), p, null);
            case "personal/interview_del":
                return del("interviews", "resume_uid", login(p), p);
            case "personal/favorites":
                return records("favorites", "personal_uid", login(p), p, null);
            case "personal/favorites_del":
                return del("favorites", "personal_uid", login(p), p);
            case "personal/attention_me":
                return records("views", "resume_uid", login(p), p, null);
            case "personal/attention_me_del":
                return del("views", "resume_uid", login(p), p);

            case "im/get_user_info": {
                login(p);
                m = find("members", "uid", num(p, "uid"));
                if (m == null) throw new Refuse("用户不存在");
                o = member(m);
                o.remove("password");
                o.remove("pwd_hash");
                JsonObject c = find("companies", "uid", num(m, "uid")), r = find("resumes", "uid", num(m, "uid"));
                String name = num(m, "utype") == 1 && c != null ? str(c, "companyname") : r != null ? str(r, "fullname") : str(m, "nickname");
                o.addProperty("nickname", name.isEmpty() ? str(m, "username") : name);
                o.addProperty("avatars", c != null ? str(c, "logo_url") : r != null ? str(r, "photo_img_url") : str(m, "avatars"));
                return ok("", o);
            }
            case "im/add_message": {
                m = login(p);
                if (blank(p.get("message"))) throw new Refuse("消息内容不能为空");
                o = row("messages", "id");
                o.addProperty("fromuid", p.getOrDefault("formuid", str(m, "uid")));
                o.addProperty("touid", p.getOrDefault("touid", ""));
                o.addProperty("message", p.get("message"));
                o.addProperty("addtime", now());
                return ok("消息已保存", null);
            }
            default:
                throw new Refuse("接口不存在");
        }
    }

    // members and roles

    private JsonObject who(Map<String, String> p) {
        String u = p.get("username"), pw = p.get("password");
        if (blank(u) || pw == null) return null;
        for (JsonObject m : table("members")) if (u.equals(str(m, "username")) && pw.equals(str(m, "password"))) return m;
        return null;
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject m = who(p);
        if (m == null) throw new Refuse(blank(p.get("username")) ? "请先登录会员帐号" : "用户名或密码错误，请重新登录");
        return m;
    }

    private JsonObject company(Map<String, String> p) {
        JsonObject m = login(p);
        if (num(m, "utype") != 1) throw new Refuse("请使用企业会员帐号操作");
        return m;
    }

    private JsonObject member(JsonObject m) {
        JsonObject o = m.deepCopy();
        // The token is just the uid as text, unlike a token that Rong's server API issues, which
        // is an opaque string.
        o.addProperty("rong_token", str(m, "uid"));
        if (!o.has("avatars")) o.addProperty("avatars", "");
        return o;
    }

    private void touch(JsonObject m) {
        m.addProperty("last_login_time", Integer.parseInt(now()));
        m.addProperty("last_login_time_cn", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    }

    // company package: quota, refresh costs, downloads

    private JsonObject setmeal(JsonObject m) {
        JsonObject sm = find("setmeals", "uid", num(m, "uid"));
        if (sm != null) {
            String end = str(sm, "endtime");
            sm.addProperty("expire", !"0".equals(end) && Long.parseLong(end) < Long.parseLong(now()) ? 1 : 0);
        }
        return sm;
    }

    private JsonObject validSetmeal(JsonObject m) {
        JsonObject sm = setmeal(m);
        if (sm == null || num(sm, "expire") == 1) throw new Refuse("您的会员套餐已到期，请开通会员服务");
        return sm;
    }

    private void quota(JsonObject m) {
        if (find("companies", "uid", num(m, "uid")) == null) throw new Refuse("请先完善企业资料");
        int max = num(validSetmeal(m), "jobs_meanwhile");
        if (where("jobs", x -> num(x, "uid") == num(m, "uid") && num(x, "display") == 1).size() >= max)
            throw new Refuse("您的套餐最多可同时招聘" + max + "个职位，已达上限，请先关闭或删除部分职位");
    }

    private void charge(JsonObject m, int count) {
        JsonObject sm = setmeal(m), c = find("companies", "uid", num(m, "uid"));
        int free = num(sm, "refresh_jobs_free"), used = Math.min(free, count), cost = (count - used) * REFRESH_POINTS;
        if (cost > num(c, "points")) throw new Refuse("积分不足，本次刷新需要" + cost + "积分");
        if (used > 0) sm.addProperty("refresh_jobs_free", free - used);
        if (cost > 0) c.addProperty("points", num(c, "points") - cost);
    }

    private int canDown(JsonObject m, int rid) {
        if (find("resumes", "id", rid) == null) throw new Refuse("简历不存在");
        if (downloaded(num(m, "uid"), rid)) throw new Refuse("您已经下载过该简历");
        int left = num(validSetmeal(m), "download_resume");
        if (left <= 0) throw new Refuse("您的简历下载数已用完，请升级会员套餐");
        return left;
    }

    private boolean downloaded(int companyUid, int rid) {
        return !where("downloads", x -> num(x, "company_uid") == companyUid && num(x, "resume_id") == rid).isEmpty();
    }

    private JsonObject own(JsonObject m, int id) {
        JsonObject j = find("jobs", "id", id);
        if (j == null || num(j, "uid") != num(m, "uid")) throw new Refuse("职位不存在");
        return j;
    }

    // applies for part-time, store and worker jobs

    private JsonObject sideApply(String kind, Map<String, String> p) {
        JsonObject m = login(p);
        if (num(m, "utype") == 1) throw new Refuse("企业会员不能申请");
        int pid = num(p, "pid"), uid = num(m, "uid");
        String tb = kind.equals("store") ? "store_jobs" : kind;
        if (find(tb, "id", pid) == null) throw new Refuse("信息不存在");
        if (!where("side_applies", x -> kind.equals(str(x, "kind")) && num(x, "pid") == pid && num(x, "uid") == uid).isEmpty())
            throw new Refuse("您已经申请过了，请等待联系");
        String name = or(p.get("realname"), or(str(m, "realname"), str(find("resumes", "uid", uid), "fullname")));
        String mob = or(p.get("mobile"), str(m, "mobile"));
        if (name.isEmpty() || mob.isEmpty()) return res(2, "请填写您的姓名和手机号", null);
        if (!blank(p.get("realname"))) m.addProperty("realname", name);
        JsonObject o = row("side_applies", "id");
        o.addProperty("kind", kind);
        o.addProperty("pid", pid);
        o.addProperty("uid", uid);
        o.addProperty("realname", name);
        o.addProperty("mobile", mob);
        o.addProperty("addtime", now());
        return ok("申请成功，请等待联系", null);
    }

    // rows as the app's models carry them

    private JsonObject job(JsonObject j) {
        JsonObject o = j.deepCopy(), c = find("companies", "uid", num(j, "uid"));
        if (c != null) {
            o.add("companyname", c.get("companyname"));
            o.add("logo_url", c.get("logo_url"));
            o.add("company_id", c.get("id"));
        }
        int d = num(j, "display"), a = num(j, "audit");
        o.addProperty("_audit", a);
        o.addProperty("status_cn", d == 2 ? "已关闭" : a == 2 ? "审核中" : a == 3 ? "未通过" : "招聘中");
        o.addProperty("jobs_url", url("job", "job_show", num(j, "id")));
        return o;
    }

    private JsonObject resume(JsonObject r) {
        JsonObject o = r.deepCopy();
        o.addProperty("resume_url", url("resume", "show", num(r, "id")));
        long days = (Long.parseLong(now()) - num(r, "refreshtime")) / 86400;
        o.addProperty("refreshtime_cn", days < 1 ? "今天" : days + "天前");
        if (!o.has("tag_cn")) o.add("tag_cn", new JsonArray());
        return o;
    }

    private JsonObject join(JsonObject x) {
        JsonObject o = x.deepCopy(), r = find("resumes", "id", num(x, "resume_id")), j = find("jobs", "id", num(x, "jobs_id")),
                c = find("companies", "uid", num(x, "company_uid"));
        if (j != null) {
            put(o, j, JOB_KEYS);
            o.addProperty("jobs_url", url("job", "job_show", num(j, "id")));
            JsonArray tags = j.has("tag_cn") ? j.getAsJsonArray("tag_cn") : new JsonArray();
            o.add("tag_arr", tags);
            List<String> t = new ArrayList<>();
            tags.forEach(e -> t.add(e.getAsString()));
            o.addProperty("tag_cn", String.join(",", t));
        }
        if (r != null) {
            put(o, resume(r), RES_KEYS);
            o.add("resume_name", r.get("fullname"));
            o.add("resumeid", r.get("id"));
        }
        if (c != null) {
            o.add("company_name", c.get("companyname"));
            o.add("company_id", c.get("id"));
            o.addProperty("company_url", url("job", "com_show", num(c, "id")));
            if (!x.has("jobs_id") || j != null) o.add("companyname", c.get("companyname"));
        }
        if (x.has("is_reply")) o.addProperty("is_reply_cn", REPLY[Math.min(num(x, "is_reply"), REPLY.length - 1)]);
        boolean down = downloaded(num(x, "company_uid"), num(x, "resume_id"));
        o.addProperty("hasdown", down ? 1 : 0);
        o.addProperty("is_hasdown", down ? "已下载" : "未下载");
        return o;
    }

    private List<JsonObject> pms(JsonObject m) {
        List<JsonObject> l = where("pms", x -> str(x, "msgtouid").equals(str(m, "uid")));
        l.sort(Comparator.comparingLong(x -> -Long.parseLong(str(x, "dateline"))));
        return l;
    }

    private JsonObject fav(JsonObject m, int jobId) {
        return first(where("favorites", x -> num(x, "personal_uid") == num(m, "uid") && num(x, "jobs_id") == jobId));
    }

    // lists and records

    private JsonObject list(String t, Map<String, String> p, String... keys) {
        List<JsonObject> l = where(t, x -> match(p, x, keys));
        byRefresh(l);
        return ok("", arr(page(l, p), null));
    }

    private JsonObject records(String t, String owner, JsonObject m, Map<String, String> p, Predicate<JsonObject> f) {
        List<JsonObject> l = where(t, x -> num(x, owner) == num(m, "uid") && (f == null || f.test(x)));
        Collections.reverse(l);
        return ok("", arr(page(l, p), this::join));
    }

    private JsonObject del(String t, String owner, JsonObject m, Map<String, String> p) {
        String k = t.equals("views") ? "id" : "did";
        JsonObject o = find(t, k, num(p, k));
        if (o == null || num(o, owner) != num(m, "uid")) throw new Refuse("记录不存在或已删除");
        table(t).remove(o);
        return ok("删除成功", null);
    }

    private static boolean match(Map<String, String> p, JsonObject o, String... keys) {
        String key = p.get("key");
        if (blank(key)) return true;
        for (String k : keys) if (str(o, k).contains(key.trim())) return true;
        return false;
    }

    private static void byRefresh(List<JsonObject> l) {
        l.sort(Comparator.comparingLong(x -> -Long.parseLong(or(str(x, "refreshtime"), "0"))));
    }

    private static List<JsonObject> page(List<JsonObject> l, Map<String, String> p) {
        int pg = Math.max(1, num(p, "p"));
        return l.subList(Math.min(l.size(), (pg - 1) * PAGE), Math.min(l.size(), pg * PAGE));
    }

    private static JsonArray arr(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
        if (l.isEmpty()) return null;
        JsonArray a = new JsonArray();
        for (JsonObject x : l) a.add(f == null ? x : f.apply(x));
        return a;
    }

    private static double km(JsonObject j, double lat, double lng) {
        double la = Math.toRadians(num(j, "lat", 0) - lat), ln = Math.toRadians(num(j, "lng", 0) - lng);
        double h = Math.pow(Math.sin(la / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(num(j, "lat", 0))) * Math.pow(Math.sin(ln / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    // tables

    private List<JsonObject> where(String t, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : table(t)) if (f.test(o)) l.add(o);
        return l;
    }

    private JsonObject find(String t, String k, Object v) {
        for (JsonObject o : table(t)) if (str(o, k).equals(String.valueOf(v))) return o;
        return null;
    }

    private JsonObject row(String t, String k) {
        JsonObject o = new JsonObject();
        o.addProperty(k, nextId(t, k));
        table(t).add(o);
        return o;
    }

    private int nextId(String t, String k) {
        int max = 0;
        for (JsonObject o : table(t)) max = Math.max(max, num(o, k));
        return max + 1;
    }

    private static JsonObject first(List<JsonObject> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    private static void put(JsonObject dst, JsonObject src, String... keys) {
        for (String k : keys) if (src.has(k)) dst.add(k, src.get(k));
    }

    // values

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String k) {
        return (int) num(o, k, 0);
    }

    private static double num(JsonObject o, String k, double def) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int num(Map<String, String> p, String k) {
        try {
            return Integer.parseInt(p.getOrDefault(k, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String or(String a, String b) {
        return blank(a) ? (b == null ? "" : b) : a.trim();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String url(String c, String a, int id) {
        return "http://app.example/index.php?m=appapi&c=" + c + "&a=" + a + "&id=" + id;
    }

    private static JsonObject ok(String msg, Object data) {
        return res(1, msg, data);
    }

    private static JsonObject res(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : new JsonPrimitive(data.toString()));
        return o;
    }
}
