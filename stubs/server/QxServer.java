// Stand-in for the app's HTTP backend: the server behind Config.HOST (port 9595) that the app calls for
// accounts, videos, ads, games, gifts, coins, favourites, notices and file upload. JDK only
// (com.sun.net.httpserver); state is kept in memory, uploaded files in the data directory.
// Run: java stubs/server/QxServer.java [name=value ...]
// Settings (system property qx.<name> or arg <name>=value): port (9595), bind (127.0.0.1),
// keystore and keystore.password (PKCS12 key and certificate it serves HTTPS with; required),
// base (public URL written in webURLs, default https://127.0.0.1:<port>/), data (data dir, default
// <tmp>/qx-data), prosody.config (prosody config; unset: no XMPP accounts), startCoins (coins of a
// new member, default 0). Money is counted in coins; 10 coins = 1 yuan.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class QxServer {

    static final String XMPP_DOMAIN = "203.0.113.10", UPLOAD = "m/uploadFile.do";
    static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    static String base, prosody;
    static Path files;
    static long startCoins, seq = 100;
    static final AtomicLong fileSeq = new AtomicLong();
    static final SecureRandom rnd = new SecureRandom();
    static final Map<String, Route> routes = new HashMap<>();
    static final Map<String, Member> members = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    // lists are kept newest first
    static final List<Video> videos = new ArrayList<>();
    static final List<Ad> ads = new ArrayList<>();
    static final List<Game> games = new ArrayList<>();
    static final List<Gift> gifts = new ArrayList<>();
    static final List<Fav> favs = new ArrayList<>();
    static final List<Release> releases = new ArrayList<>(); // highest versionCode first

    // ---------- state ----------

    static class Member {
        String phone, pwHash, name, inviter;
        int sex; // 0 unknown, 1 male, 2 female
        long coins, spent, readNotices;
        final List<Deal> deals = new ArrayList<>();
        final List<Owned> gifts = new ArrayList<>();
        final List<Notice> notices = new ArrayList<>();
        final List<Cash> cash = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final Set<String> fans = new HashSet<>();
    }

    static class Video {
        long id = ++seq, date = now();
        String phone, url, pic;
        final Map<String, Long> likes = new LinkedHashMap<>(); // liker phone -> time
        final List<Comment> comments = new ArrayList<>();

        Map<String, Object> toMap() {
            return mapOf("videoaddress", url, "videoid", id, "videopictureadd", pic, "memberphone", phone, "membername", name(phone));
        }
    }

    static class Ad {
        long id = ++seq, date = now(), changegold, times;
        String phone, goods, shop, addr, tel, content, goodsPic, qrPic;
        Number price;
        List<String> pics;
        final Set<String> picked = new HashSet<>();

        Map<String, Object> toMap() {
            return mapOf("id", id, "gooodsname", goods, "goodsname", goods, "price", price, "changegold", changegold, "times", times,
                    "shopname", shop, "shopadd", addr, "phone", tel, "content", content, "goodspic", goodsPic, "qrcodepic", qrPic,
                    "picture1", pic(0), "picture2", pic(1), "picture3", pic(2), "memberphone", phone, "membername", name(phone), "date", date);
        }

        String pic(int i) {
            return i < pics.size() ? pics.get(i) : "";
        }
    }

    static class Game {
        long id = ++seq, date = now(), gold, pool;
        String phone, content, picture, answer, keywords, winner;
        final List<Answer> answers = new ArrayList<>();

        Map<String, Object> toMap() {
            return mapOf("id", id, "membername", name(phone), "memberphone", phone, "content", content, "picture", picture, "gold", gold,
                    "counts", answers.size(), "goldpool", pool, "keywords", keywords, "date", date);
        }
    }

    record Deal(int type, long amount, long date) {}
    record Notice(String content, long date) {}
    record Cash(double yuan, double balance, String banknum, String banktype, String holder, String card, long date, int status) {}
    record Order(String orderNum, long coins, long balance, long date, int status) {}
    record Comment(String phone, String content, long date) {}
    record Answer(String phone, String answer, long date) {}
    record Gift(long id, String name, long price, String picture) {}
    record Owned(long mgid, Gift gift) {}
    record Fav(String phone, int kind, long target, long date) {} // kind 1 video, 2 ad
    record Release(int code, String name, String url, String force, String content) {}

    // ---------- plumbing ----------

    interface Handler { Object run(Req r) throws Exception; }
    record Route(Object failData, Handler handler) {}
    record Ok(String msg, Object data) {}
    record Page(Object data, int total) {}
    record Raw(String type, byte[] body) {}

    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    static class Req {
        final Map<String, String> params = new HashMap<>();
        String ctype = "";
        byte[] body;

        String get(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.isBlank()) return v.trim();
            }
            return "";
        }

        String need(String... names) {
            String v = get(names);
            if (v.isEmpty()) throw new Fail("缺少参数" + names[0]);
            return v;
        }

        long num(String... names) {
            try {
                return Long.parseLong(need(names));
            } catch (NumberFormatException e) {
                throw new Fail("参数" + names[0] + "格式不正确");
            }
        }

        int intOr(String name, int def) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Member member(String... names) {
            return mem(need(names));
        }
    }

    static void on(String path, Handler handler) { on(path, List.of(), handler); }

    static void on(String path, Object failData, Handler handler) { routes.put(path, new Route(failData, handler)); }

    static long now() { return System.currentTimeMillis(); }

    static Map<String, Object> mapOf(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Ok ok(String msg) { return new Ok(msg, mapOf()); }

    static Member mem(String phone) {
        Member m = members.get(phone);
        if (m == null) throw new Fail("用户不存在");
        return m;
    }

    static String name(String phone) {
        Member m = members.get(phone);
        return m == null ? "" : m.name;
    }

    static <T> T find(List<T> list, Predicate<T> p, String missing) {
        return list.stream().filter(p).findFirst().orElseThrow(() -> new Fail(missing));
    }

    static <T> List<Object> slice(Req r, List<T> all, Function<T, Object> f) {
        int size = Math.max(1, Math.min(100, r.intOr("itemsPerPage", 10)));
        long from = Math.min(all.size(), (long) (Math.max(1, r.intOr("page", 1)) - 1) * size);
        return all.subList((int) from, (int) Math.min(all.size(), from + size)).stream().map(f).toList();
    }

    static <T> Page page(Req r, List<T> all, Function<T, Object> f) { return new Page(slice(r, all, f), all.size()); }

    static void deal(Member m, int type, long amount) {
        m.coins += amount;
        if (amount < 0 && type != 2) m.spent -= amount;
        m.deals.add(0, new Deal(type, amount, now()));
    }

    static void pay(Member m, int type, long amount, String what) {
        if (m.coins < amount) throw new Fail("金币不足，" + what + "需要" + amount + "金币");
        deal(m, type, -amount);
    }

    static void notice(Member m, String text) { m.notices.add(0, new Notice(text, now())); }

    /** A positive amount of yuan (at most 2 decimals) as whole coins. */
    static long coinsOf(String yuan) {
        try {
            BigDecimal y = new BigDecimal(yuan);
            if (y.signum() <= 0 || y.scale() > 2) throw new Fail("金额不正确");
            return y.movePointRight(1).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw new Fail("金额不正确，最小单位为0.1元");
        }
    }

    static String hash(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8)));
    }

    /** Creates the XMPP account, or sets its password (prosodyctl register overwrites it). */
    static void xmppAccount(String phone, String pw) throws Exception {
        if (prosody == null) return;
        Process pr = new ProcessBuilder("prosodyctl", "--config", prosody, "register", phone, XMPP_DOMAIN, pw).inheritIO().start();
        if (!pr.waitFor(60, TimeUnit.SECONDS)) pr.destroyForcibly();
        else if (pr.exitValue() == 0) return;
        throw new Fail("聊天账号设置失败，请稍后再试");
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Raw html(String title, String body) {
        return new Raw("text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>").getBytes(UTF_8));
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        json(sb, o);
        return sb.toString();
    }

    static void json(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map<?, ?> map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                sb.append(sep);
                json(sb, String.valueOf(e.getKey()));
                sb.append(':');
                json(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof Collection<?> c) {
            sb.append('[');
            String sep = "";
            for (Object x : c) {
                sb.append(sep);
                json(sb, x);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            try {
                if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            } catch (IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
    }

    static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int k = 0; k < pat.length; k++) if (b[i + k] != pat[k]) continue outer;
            return i;
        }
        return -1;
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, head || b.length == 0 ? -1 : b.length);
        if (!head) ex.getResponseBody().write(b);
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            URI u = ex.getRequestURI();
            // "//api/x.do" parses as authority "api": put it back into the path
            String path = ((u.getRawAuthority() != null ? "/" + u.getRawAuthority() : "") + u.getRawPath())
                    .replaceAll("/+", "/").replaceFirst("^/", "");
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring(6));
                return;
            }
            Route rt = routes.get(path);
            if (rt == null) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                return;
            }
            Req r = new Req();
            form(u.getRawQuery(), r.params);
            r.ctype = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            r.body = ex.getRequestBody().readAllBytes();
            if (r.ctype.startsWith("application/x-www-form-urlencoded")) form(new String(r.body, UTF_8), r.params);
            String code = "200", msg = "成功";
            Object res;
            try {
                if (path.equals(UPLOAD)) {
                    res = rt.handler.run(r);
                } else {
                    synchronized (QxServer.class) {
                        res = rt.handler.run(r);
                    }
                }
            } catch (Fail f) {
                code = "400";
                msg = f.getMessage();
                res = rt.failData;
            } catch (Exception e) {
                e.printStackTrace();
                code = "500";
                msg = "服务器错误";
                res = rt.failData;
            }
            if (res instanceof Raw raw) {
                send(ex, 200, raw.type(), raw.body());
                return;
            }
            if (res instanceof Ok o) {
                msg = o.msg();
                res = o.data();
            }
            int total = res instanceof Collection<?> c ? c.size() : 0;
            if (res instanceof Page pg) {
                total = pg.total();
                res = pg.data();
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            send(ex, 200, "application/json;charset=UTF-8",
                    json(mapOf("code", code, "msg", msg, "time", time, "total", total, "data", res)).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void serveFile(HttpExchange ex, String name) throws IOException {
        Path f = files.resolve(name).normalize();
        if (!f.startsWith(files) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        long len = Files.size(f), st = 0, en = len - 1;
        int status = 200;
        Matcher mr = RANGE.matcher(Objects.toString(ex.getRequestHeaders().getFirst("Range"), ""));
        if (mr.matches() && !(mr.group(1) + mr.group(2)).isEmpty()) {
            if (mr.group(1).isEmpty()) {
                st = Math.max(0, len - Long.parseLong(mr.group(2)));
            } else {
                st = Long.parseLong(mr.group(1));
                if (!mr.group(2).isEmpty()) en = Math.min(en, Long.parseLong(mr.group(2)));
            }
            if (st > en) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + st + "-" + en + "/" + len);
        }
        String type = Files.probeContentType(f);
        if (type == null) type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long n = en - st + 1;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || n <= 0 ? -1 : n);
        if (head || n <= 0) return;
        try (InputStream in = Files.newInputStream(f); OutputStream out = ex.getResponseBody()) {
            in.skipNBytes(st);
            byte[] buf = new byte[65536];
            int k;
            while (n > 0 && (k = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0) {
                out.write(buf, 0, k);
                n -= k;
            }
        }
    }

    /** multipart/form-data: every part named "file" is saved; answers the webURLs in the order sent. */
    static Raw upload(Req r) throws IOException {
        List<Object> out = new ArrayList<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.ctype);
        if (r.ctype.startsWith("multipart/form-data") && bm.find()) {
            byte[] b = r.body, dash = ("--" + bm.group(1)).getBytes(ISO_8859_1), sep = ("\r\n--" + bm.group(1)).getBytes(ISO_8859_1);
            int p = indexOf(b, dash, 0);
            while (p >= 0 && p + dash.length + 2 <= b.length && b[p + dash.length] != '-') {
                int hs = p + dash.length + 2, he = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), hs);
                int next = he < 0 ? -1 : indexOf(b, sep, he + 4);
                if (next < 0) break;
                String h = new String(b, hs, he - hs, UTF_8);
                Matcher nm = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(h);
                Matcher fn = Pattern.compile("(?i)filename=\"[^\"]*?(\\.[A-Za-z0-9]{1,8})?\"").matcher(h);
                if (nm.find() && nm.group(1).equals("file")) {
                    String ext = fn.find() && fn.group(1) != null ? fn.group(1).toLowerCase() : "";
                    String fname = now() + "-" + fileSeq.incrementAndGet() + ext;
                    Files.write(files.resolve(fname), Arrays.copyOfRange(b, he + 4, next));
                    out.add(mapOf("webURL", base + "files/" + fname));
                }
                p = next + 2;
            }
        }
        return new Raw("application/json;charset=UTF-8", json(mapOf("success", !out.isEmpty(), "files", out)).getBytes(UTF_8));
    }

    // ---------- endpoints ----------

    /** The last code sent to the phone must be the one given; it is used up by the step it allows. */
    static void checkSmsCode(String phone, String code, String refusal) {
        if (!code.equals(smsCodes.get(phone))) throw new Fail(refusal);
    }

    static void routes() {
        // accounts
        Handler sms = r -> {
            String phone = r.need("phone", "mobile");
            if (!phone.matches("\\d{11}")) throw new Fail("手机号格式不正确");
            String code = String.format("%06d", rnd.nextInt(1_000_000));
            smsCodes.put(phone, code);
            // the code goes to the phone alone (this log stands for its inbox), never into the answer
            System.out.println("sms code for " + phone + ": " + code);
            return new Ok("验证码已发送", mapOf());
        };
        on("api/sms.do", sms);
        on("sms/sendSMS.do", sms);
        on("ncifang/qianxun/sendSMS.do", sms);
        on("api/memberRegister.do", r -> {
            String phone = r.need("memberphone"), pw = r.need("memberpwd");
            if (!phone.matches("\\d{11}")) throw new Fail("手机号格式不正确");
            checkSmsCode(phone, r.need("verifyCode"), "验证码不正确，请重新获取");
            if (members.containsKey(phone)) throw new Fail("该手机号已注册");
            xmppAccount(phone, pw);
            smsCodes.remove(phone);
            Member m = new Member();
            m.phone = phone;
            m.pwHash = hash(pw);
            m.name = r.get("nick").isEmpty() ? phone : r.get("nick");
            m.inviter = r.get("inviterPhone");
            members.put(phone, m);
            if (startCoins > 0) deal(m, 8, startCoins);
            notice(m, "欢迎加入牵寻！");
            return ok("注册成功");
        });
        on("api/forgetPasswd.do", r -> {
            Member m = r.member("memberphone");
            String pw = r.need("passwd");
            checkSmsCode(m.phone, r.need("verifyCode"), "验证码不正确");
            xmppAccount(m.phone, pw);
            smsCodes.remove(m.phone);
            m.pwHash = hash(pw);
            return ok("密码修改成功");
        });
        on("api/searchMember.do", r -> mapOf("isExist", members.containsKey(r.need("phone")) ? "yes" : "no"));
        on("api/personalDataEdit.do", r -> {
            Member m = r.member("memberphone", "phone", "username");
            String name = r.get("membername", "nick");
            if (!name.isEmpty()) m.name = name;
            String g = r.get("gender", "sex");
            if (!g.isEmpty()) m.sex = g.equals("男") || g.equals("1") ? 1 : g.equals("女") || g.equals("2") ? 2 : 0;
            return ok("修改成功");
        });

        // videos
        on("api/myShow.do", r -> {
            int type = r.intOr("type", 1);
            Stream<Video> s = videos.stream();
            String sex = r.get("sex");
            if (!sex.isEmpty()) s = s.filter(v -> members.containsKey(v.phone) && sex.equals(String.valueOf(members.get(v.phone).sex)));
            if (type == 2 || type == 4) s = s.sorted(Comparator.comparingInt((Video v) -> -v.likes.size()));
            return page(r, s.toList(), Video::toMap);
        });
        on("api/homePageVideo.do", r -> page(r, videos.stream().sorted(Comparator.comparingInt((Video v) -> -v.likes.size())).toList(), Video::toMap));
        on("api/releaseVideo.do", r -> {
            Video v = new Video();
            v.phone = r.member("memberid", "memberphone").phone;
            v.url = r.need("videoUrl");
            v.pic = r.need("videopictureadd");
            videos.add(0, v);
            return ok("发布成功");
        });
        on("api/myReleaseVideo.do", r -> {
            String phone = r.member("memberphone", "phone").phone;
            return page(r, videos.stream().filter(v -> v.phone.equals(phone)).toList(), Video::toMap);
        });
        on("api/videoLikeAndContent.do", mapOf("contentList", List.of(), "counts", mapOf("contentCounts", 0, "likeCounts", 0)), r -> {
            long id = r.num("videoId", "videoid");
            Video v = find(videos, x -> x.id == id, "视频不存在");
            List<Object> list = slice(r, v.comments, c -> mapOf("content", c.content(), "membername", name(c.phone()),
                    "memberphone", c.phone(), "date", c.date()));
            return new Page(mapOf("contentList", list, "counts", mapOf("contentCounts", v.comments.size(), "likeCounts", v.likes.size())), v.comments.size());
        });
        on("api/videoLike.do", r -> {
            long id = r.num("videoId", "videoid");
            Video v = find(videos, x -> x.id == id, "视频不存在");
            Member m = r.member("phone", "memberphone");
            if (v.likes.remove(m.phone) != null) return ok("已取消点赞");
            pay(m, 11, 1, "点赞");
            Member owner = members.get(v.phone);
            if (owner != null) {
                deal(owner, 12, 1);
                if (owner != m) owner.fans.add(m.phone);
            }
            v.likes.put(m.phone, now());
            return ok("点赞成功");
        });
        on("api/videoContent.do", r -> {
            long id = r.num("videoId", "videoid");
            Video v = find(videos, x -> x.id == id, "视频不存在");
            Member m = r.member("phone", "memberphone");
            String content = r.need("content");
            if (content.length() > 500) throw new Fail("评论太长");
            v.comments.add(0, new Comment(m.phone, content, now()));
            return ok("评论成功");
        });
        on("api/listvideocomment.do", r -> {
            String phone = r.member("phone", "memberphone").phone;
            List<Object[]> rows = new ArrayList<>();
            for (Video v : videos) {
                if (!v.phone.equals(phone)) continue;
                for (Comment c : v.comments) if (!c.phone().equals(phone)) rows.add(new Object[]{v, c.phone(), c.date(), c.content()});
            }
            return mine(r, rows);
        });
        on("api/listvideolike.do", r -> {
            String phone = r.member("phone", "memberphone").phone;
            List<Object[]> rows = new ArrayList<>();
            for (Video v : videos) {
                if (!v.phone.equals(phone)) continue;
                v.likes.forEach((who, at) -> {
                    if (!who.equals(phone)) rows.add(new Object[]{v, who, at, ""});
                });
            }
            return mine(r, rows);
        });
        on("api/videoShare.do", r -> {
            String url = esc(r.get("videoAddress"));
            return html("视频分享", "<video src=\"" + url + "\" controls autoplay style=\"width:100%\"></video><p><a href=\"" + url + "\">" + url + "</a></p>");
        });

        // ads
        on("api/memberAdRelease.do", r -> {
            Member m = r.member("memberphone");
            Ad a = new Ad();
            a.pics = Stream.of("picture1", "picture2", "picture3").map(r::get).filter(s -> !s.isEmpty()).toList();
            if (a.pics.isEmpty()) throw new Fail("请至少上传一张广告图片");
            a.goods = r.need("goodsName");
            try {
                BigDecimal price = new BigDecimal(r.need("price"));
                a.price = price.stripTrailingZeros().scale() <= 0 ? (Number) price.longValueExact() : (Number) price.doubleValue();
            } catch (NumberFormatException | ArithmeticException e) {
                throw new Fail("价格格式不正确");
            }
            a.changegold = r.num("changegold");
            a.times = r.num("times");
            if (a.changegold < 1 || a.times < 1 || a.changegold > 1_000_000 || a.times > 1_000_000) throw new Fail("金币和发布次数须为正数");
            a.shop = r.need("shopName");
            a.addr = r.need("shopAdd");
            a.tel = r.need("phone");
            a.content = r.need("content");
            a.goodsPic = r.need("goodsPic");
            a.qrPic = r.need("qrPic");
            a.phone = m.phone;
            pay(m, 9, a.changegold * a.times, "发布广告");
            ads.add(0, a);
            return ok("发布成功");
        });
        on("api/memberAdBrowse.do", r -> page(r, ads.stream().filter(a -> a.times > 0).toList(), Ad::toMap));
        on("api/myReleaseAd.do", r -> {
            String phone = r.member("phone", "memberphone").phone;
            return page(r, ads.stream().filter(a -> a.phone.equals(phone)).toList(), Ad::toMap);
        });
        Handler adInfo = r -> {
            long id = r.num("id");
            return find(ads, a -> a.id == id, "广告不存在").toMap();
        };
        on("api/myReleaseAdInfo.do", mapOf(), adInfo);
        on("api/myReleaseAdInformation.do", mapOf(), adInfo);
        on("api/getGold.do", r -> {
            Member m = r.member("memberid", "memberphone");
            long id = r.num("id");
            Ad a = find(ads, x -> x.id == id, "广告不存在");
            if (a.picked.contains(m.phone)) throw new Fail("你已经捡过这个广告的金币了");
            if (a.times <= 0) throw new Fail("金币已被捡完");
            a.times--;
            a.picked.add(m.phone);
            deal(m, 4, a.changegold);
            return ok("捡金币成功，获得" + a.changegold + "金币");
        });
        on("api/adList.do", r -> ads.stream().filter(a -> a.times > 0).limit(5)
                .map(a -> (Object) mapOf("advertisementid", a.id, "advertisementname", a.goods, "picture", a.pic(0))).toList());
        on("api/adInfo.do", r -> {
            String id = r.get("id", "advertisementid");
            Ad a = ads.stream().filter(x -> String.valueOf(x.id).equals(id)).findFirst().orElse(null);
            if (a == null) return html("广告", "<p>广告不存在</p>");
            StringBuilder b = new StringBuilder("<h2>" + esc(a.goods) + "</h2>");
            for (String p : a.pics) b.append("<img src=\"").append(esc(p)).append("\" style=\"width:100%\">");
            b.append("<p>价格：").append(a.price).append("</p><p>").append(esc(a.content)).append("</p><p>").append(esc(a.shop))
                    .append(" ").append(esc(a.addr)).append(" ").append(esc(a.tel)).append("</p>");
            return html(a.goods, b.toString());
        });

        // guessing games
        on("api/gameGuessRelease.do", r -> {
            Member m = r.member("memberphone", "phone");
            Game g = new Game();
            g.content = r.need("content");
            g.answer = r.need("answer");
            g.gold = r.num("gold");
            if (g.gold < 0 || g.gold > 100_000_000) throw new Fail("金币数不正确");
            g.keywords = r.get("keywords");
            g.picture = r.get("picture");
            g.phone = m.phone;
            if (g.gold > 0) pay(m, 6, g.gold, "发布竞猜");
            g.pool = g.gold;
            games.add(0, g);
            return ok("发布成功");
        });
        on("api/gameGuessList.do", r -> {
            List<Game> list = r.intOr("type", 1) == 2
                    ? games.stream().sorted(Comparator.comparingLong((Game g) -> -g.pool)).toList() : games;
            return page(r, list, Game::toMap);
        });
        on("api/myReleaseGameGuess.do", r -> {
            String phone = r.member("memberphone", "phone").phone;
            return page(r, games.stream().filter(g -> g.phone.equals(phone)).toList(), Game::toMap);
        });
        on("api/gameGuessInfo.do", mapOf(), r -> {
            long id = r.num("id");
            return find(games, g -> g.id == id, "竞猜不存在").toMap();
        });
        on("api/gameGuessRecord.do", r -> {
            long id = r.num("id");
            return page(r, find(games, g -> g.id == id, "竞猜不存在").answers, a -> mapOf("answer", a.answer(),
                    "createDate", a.date(), "memberphone", a.phone(), "membername", name(a.phone())));
        });
        on("api/gameGuessAnswer.do", r -> {
            long id = r.num("id", "gameId");
            Game g = find(games, x -> x.id == id, "竞猜不存在");
            Member m = r.member("memberphone", "phone");
            String answer = r.need("answer");
            if (g.winner != null) throw new Fail("该竞猜已被猜中");
            if (g.phone.equals(m.phone)) throw new Fail("不能回答自己发布的竞猜");
            pay(m, 6, 5, "回答");
            g.pool += 5;
            g.answers.add(0, new Answer(m.phone, answer, now()));
            if (!answer.equalsIgnoreCase(g.answer.trim())) return ok("回答错误");
            long won = g.pool;
            g.winner = m.phone;
            g.pool = 0;
            deal(m, 7, won);
            notice(m, "恭喜你猜中答案，获得" + won + "金币");
            return ok("回答正确，获得" + won + "金币");
        });

        // leaderboard: 1 wealth, 2 spending, 3 fans
        on("api/rankList.do", r -> {
            int type = r.intOr("type", 1);
            Function<Member, Long> f = type == 2 ? x -> x.spent : type == 3 ? x -> (long) x.fans.size() : x -> x.coins;
            return page(r, members.values().stream().sorted(Comparator.comparing(f).reversed().thenComparing(x -> x.phone)).toList(),
                    x -> mapOf("counts", String.valueOf(f.apply(x)), "membername", x.name, "memberphone", x.phone));
        });

        // gifts
        on("api/giftCity.do", r -> page(r, gifts, QxServer::gift));
        on("api/myGift.do", r -> page(r, r.member("memberphone", "phone").gifts, o -> {
            Map<String, Object> g = gift(o.gift());
            g.put("mgid", o.mgid());
            return g;
        }));
        on("api/giftBuy.do", r -> {
            long id = r.num("id");
            Gift g = find(gifts, x -> x.id() == id, "礼物不存在");
            Member m = r.member("phone", "memberphone");
            pay(m, 5, g.price(), "购买");
            m.gifts.add(0, new Owned(++seq, g));
            return ok("购买成功");
        });
        on("api/giftToGold.do", r -> {
            Member m = r.member("memberphone", "phone");
            long mgid = r.num("mgid");
            Owned o = find(m.gifts, x -> x.mgid() == mgid, "礼物不存在");
            m.gifts.remove(o);
            deal(m, 0, o.gift().price());
            return ok("兑换成功");
        });
        on("api/giveGift.do", r -> {
            Member from = r.member("memberphone1"), to = r.member("memberphone2");
            long id = r.num("id");
            Gift g = find(gifts, x -> x.id() == id, "礼物不存在");
            if (from == to) throw new Fail("不能送给自己");
            Owned o = from.gifts.stream().filter(x -> x.gift().id() == id).findFirst().orElse(null);
            if (o != null) from.gifts.remove(o);
            else pay(from, 5, g.price(), "购买礼物");
            to.gifts.add(0, new Owned(++seq, g));
            to.fans.add(from.phone);
            notice(to, from.name + "送给你一个" + g.name());
            return ok("赠送成功");
        });

        // money
        on("api/cashAccount.do", mapOf("amounmoney", mapOf("totalmoney", 0), "cashaccount", List.of()), r -> {
            Member m = r.member("memberphone", "phone");
            List<Object> list = slice(r, m.deals, d -> mapOf("amounmoney", d.amount(), "date", d.date(), "type", d.type()));
            return new Page(mapOf("amounmoney", mapOf("totalmoney", m.coins), "cashaccount", list), m.deals.size());
        });
        on("api/memberWithdrawals.do", r -> {
            Member m = r.member("memberphone");
            long coins = coinsOf(r.need("amounmoney"));
            String holder = r.need("membername"), num = r.need("banknum"), type = r.need("banktype"), card = r.need("membercard");
            if (coins > m.coins) throw new Fail("余额不足");
            deal(m, 2, -coins);
            m.cash.add(0, new Cash(coins / 10.0, m.coins / 10.0, num, type, holder, card, now(), 1));
            notice(m, "你的提现申请（" + coins / 10.0 + "元）已提交，等待审核");
            return ok("提交成功，等待后台审核");
        });
        on("api/cashAccountWiRecord.do", r -> page(r, r.member("memberphone", "phone").cash, c -> mapOf("amounmoney", c.yuan(),
                "balance", c.balance(), "banknum", c.banknum(), "banktype", c.banktype(), "date", c.date(), "status", c.status())));
        on("api/getOrderNum.do", r -> {
            Member m = r.member("memberphone", "phone");
            long coins = coinsOf(r.need("amounmoney", "money"));
            String num = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
            m.orders.add(0, new Order(num, coins, m.coins, now(), 0));
            return mapOf("orderNum", num);
        });
        on("api/cashAccountRecord.do", r -> page(r, r.member("memberphone", "phone").orders, o -> mapOf("orderNum", o.orderNum(),
                "amounmoney", String.valueOf(o.coins()), "balance", String.valueOf(o.balance()), "date", o.date(), "status", o.status())));
        // the payment service's notice that an order is paid: the order's coins are credited once
        on("api/alipayNotify.htm", r -> {
            String num = r.need("out_trade_no");
            for (Member m : members.values()) {
                for (int i = 0; i < m.orders.size(); i++) {
                    Order o = m.orders.get(i);
                    if (o.orderNum().equals(num) && o.status() == 0 && "TRADE_SUCCESS".equals(r.get("trade_status"))) {
                        deal(m, 1, o.coins());
                        m.orders.set(i, new Order(num, o.coins(), m.coins, o.date(), 1));
                        return new Raw("text/plain", "success".getBytes(UTF_8));
                    }
                }
            }
            return new Raw("text/plain", "fail".getBytes(UTF_8));
        });

        // favourites, keyed by (member, kind, target)
        on("api/collectsave.do", r -> {
            Member m = r.member("memberphone", "phone");
            boolean video = !r.get("videoid").isEmpty();
            long id = video ? r.num("videoid") : r.num("id");
            if (video) find(videos, v -> v.id == id, "视频不存在");
            else find(ads, a -> a.id == id, "广告不存在");
            int kind = video ? 1 : 2;
            if (favs.stream().anyMatch(f -> f.phone().equals(m.phone) && f.kind() == kind && f.target() == id)) throw new Fail("已经收藏过了");
            favs.add(0, new Fav(m.phone, kind, id, now()));
            return ok("收藏成功");
        });
        on("api/collectdel.do", r -> {
            Member m = r.member("memberphone", "phone");
            boolean video = !r.get("videoid").isEmpty();
            long id = video ? r.num("videoid") : r.num("id");
            int kind = video ? 1 : 2;
            if (!favs.removeIf(f -> f.phone().equals(m.phone) && f.kind() == kind && f.target() == id)) throw new Fail("收藏不存在");
            return ok("删除成功");
        });
        on("api/collectgetall.do", r -> {
            String phone = r.member("memberphone", "phone").phone;
            return page(r, favs.stream().filter(f -> f.phone().equals(phone)).toList(), f -> {
                if (f.kind() == 1) {
                    Video v = find(videos, x -> x.id == f.target(), "视频不存在");
                    return mapOf("type", "1", "id", v.id, "picture", v.pic, "url", v.url, "name", name(v.phone) + "的视频",
                            "username", name(v.phone), "memberphone", v.phone, "date", f.date());
                }
                Ad a = find(ads, x -> x.id == f.target(), "广告不存在");
                return mapOf("type", "2", "id", a.id, "picture", a.pic(0), "url", "", "name", a.goods,
                        "username", name(a.phone), "memberphone", a.phone, "date", f.date());
            });
        });

        // deleting one's own posts: 1 video, 2 ad, 3 game (the app sends no phone)
        on("api/myReleaseDelete.do", r -> {
            int type = r.intOr("type", 0);
            long id = r.num("id");
            if (type == 1) {
                videos.remove(find(videos, v -> v.id == id, "视频不存在"));
            } else if (type == 2) {
                Ad a = find(ads, x -> x.id == id, "广告不存在");
                if (a.times > 0 && members.containsKey(a.phone)) deal(members.get(a.phone), 8, a.times * a.changegold);
                ads.remove(a);
            } else if (type == 3) {
                Game g = find(games, x -> x.id == id, "竞猜不存在");
                if (g.winner == null) { // unsolved: stake and answer fees go back
                    if (g.gold > 0 && members.containsKey(g.phone)) deal(members.get(g.phone), 8, g.gold);
                    for (Answer a : g.answers) if (members.containsKey(a.phone())) deal(members.get(a.phone()), 8, 5);
                }
                games.remove(g);
            } else {
                throw new Fail("类型不正确");
            }
            if (type != 3) favs.removeIf(f -> f.kind() == type && f.target() == id);
            return ok("删除成功");
        });

        // notices
        on("api/listMessage.do", r -> {
            Member m = r.member("phone", "memberphone");
            m.readNotices = m.notices.size();
            return page(r, m.notices, n -> mapOf("content", n.content(), "messagedate", n.date()));
        });
        on("api/newMessageRecipient.do", r -> {
            Member m = r.member("phone", "memberphone");
            return mapOf("counts", m.notices.size() - m.readNotices);
        });

        // the app's update check reads the newest release; publishing and withdrawing are the admin's
        on("api/appVersion.do", mapOf(), r -> {
            Release v = find(releases, x -> true, "暂无版本");
            return mapOf("versionCode", v.code(), "versionName", v.name(), "url", v.url(), "isForce", v.force(), "content", v.content());
        });
        on("api/appVersionRelease.do", r -> {
            int code = (int) r.num("versionCode");
            releases.removeIf(x -> x.code() == code);
            releases.add(new Release(code, r.get("versionName"), r.need("url"), r.get("isForce").equals("1") ? "1" : "0", r.get("content")));
            releases.sort(Comparator.comparingInt((Release x) -> -x.code()));
            return ok("发布成功");
        });
        on("api/appVersionDelete.do", r -> {
            long code = r.num("versionCode");
            if (!releases.removeIf(x -> x.code() == code)) throw new Fail("版本不存在");
            return ok("已撤回");
        });
        on(UPLOAD, QxServer::upload);
    }

    static Map<String, Object> gift(Gift g) {
        return mapOf("id", g.id(), "name", g.name(), "price", g.price(), "picture", g.picture());
    }

    /** Rows {video, member phone, time, content} of comments or likes on my videos, newest first. */
    static Page mine(Req r, List<Object[]> rows) {
        rows.sort(Comparator.comparingLong((Object[] x) -> -(Long) x[2]));
        return page(r, rows, x -> {
            Video v = (Video) x[0];
            return mapOf("content", x[3], "createTime", x[2], "membername", name((String) x[1]), "memberphone", x[1],
                    "videoaddress", v.url, "videoid", v.id, "videopictureadd", v.pic);
        });
    }

    /** The gift catalogue of a fresh server; each picture is drawn once into the data dir. */
    static void seedGifts() throws IOException {
        String[] names = {"玫瑰", "巧克力", "蛋糕", "香水", "钻戒", "跑车", "游艇", "城堡"};
        long[] prices = {10, 20, 50, 100, 520, 1000, 2000, 5000};
        for (int i = 0; i < names.length; i++) {
            String f = "gift-" + (i + 1) + ".png";
            if (!Files.exists(files.resolve(f))) {
                BufferedImage im = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = im.createGraphics();
                g.setColor(Color.getHSBColor(i / (float) names.length, 0.6f, 0.95f));
                g.fillRect(0, 0, 128, 128);
                g.setColor(Color.WHITE);
                g.fillOval(24, 24, 80, 80);
                g.dispose();
                ImageIO.write(im, "png", files.resolve(f).toFile());
            }
            gifts.add(new Gift(i + 1, names[i], prices[i], base + "files/" + f));
        }
    }

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            if (i > 0) {
                String k = a.substring(0, i).replaceFirst("^-+", "");
                System.setProperty(k.startsWith("qx.") ? k : "qx." + k, a.substring(i + 1));
            }
        }
        System.setProperty("java.awt.headless", "true");
        int port = Integer.getInteger("qx.port", 9595);
        String bind = System.getProperty("qx.bind", "127.0.0.1");
        base = System.getProperty("qx.base", "https://127.0.0.1:" + port + "/");
        if (!base.endsWith("/")) base += "/";
        files = Paths.get(System.getProperty("qx.data", System.getProperty("java.io.tmpdir") + "/qx-data"))
                .toAbsolutePath().normalize().resolve("files");
        Files.createDirectories(files);
        String pc = System.getProperty("qx.prosody.config", "");
        prosody = pc.isBlank() ? null : Paths.get(pc).toAbsolutePath().toString();
        startCoins = Long.getLong("qx.startCoins", 0);
        seedGifts();
        routes();
        char[] password = System.getProperty("qx.keystore.password", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("qx.keystore")))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(bind, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", QxServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("QxServer on " + bind + ":" + port + ", base " + base + ", files " + files
                + ", prosody " + (prosody == null ? "off" : prosody) + ", new member coins " + startCoins);
    }
}
