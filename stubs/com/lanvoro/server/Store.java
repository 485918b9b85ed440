/*
 * Stand-in for the app's own server (the service behind com.lanvoro.android.api.ApiService) and
 * for Qiniu's upload tokens: the data in memory and what each API call does with it. Written from
 * the app's callers; LocalServer puts it on HTTP.
 */
package com.lanvoro.server;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Store {

    /** An error for the caller: its message goes to the envelope's msg. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static final long HOUR = 3600 * 1000L, DAY = 24 * HOUR;

    static class User {
        String uid, mobile, pass, token, nick, avatar, gender = "1", birth = "", place = "", intro = "";
        String platform, snsUid;
        int point;
        Set<String> follows = new LinkedHashSet<String>();   // uids this user follows
        Set<String> groups = new LinkedHashSet<String>();    // groups this user follows
        Set<String> firsts = new HashSet<String>();          // first-time tasks done
        Map<String, Integer> day = new HashMap<String, Integer>();  // today's tasks
        String dayDate = "";
        int groupBatch;
    }

    static class Post {
        String id, mod, uid, group, title = "", content = "", urls = "", outUrl = "", videoUrl = "", videoPic = "",
                videoTime = "", voiceUrl = "", voiceTime = "";
        long at;
        boolean top, deleted;
        List<String> tags = new ArrayList<String>();
        Map<String, Long> likes = new LinkedHashMap<String, Long>();
        Set<String> treads = new HashSet<String>(), favs = new LinkedHashSet<String>();
        int shares, plays;
    }

    static class Comment {
        String id, topic, uid, pid = "0", root = "", toUid = "", content = "", img = "", voice = "", voiceTime = "";
        long at;
        boolean deleted;
        Set<String> likes = new LinkedHashSet<String>();
    }

    static class Group {
        String id, name, subtitle, intro, pic, tag;
    }

    static class Notice {
        String id, to, from, type, content, topic, mod, img;
        long at;
        boolean read;
    }

    static class Pm {
        String id, from, to, content;
        long at;
        boolean read;
    }

    static class Item {
        String id, name, detail, pic;
        int price, stock, total;
    }

    static class Snatch {
        String gbid, name, pic, lastWinner = "";
        int price, perPrice, betNum, round = 1, already;
    }

    static class Bet {
        String gbid, uid;
        int round, count;
        long at;
    }

    static class Shield {
        String sid, uid, target;
        int type;
    }

    static class Danmaku {
        String id, topic, uid, content, time;
        Set<String> likes = new HashSet<String>();
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Post> posts = new LinkedHashMap<String, Post>();
    final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
    final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    final Map<String, String> tags = new LinkedHashMap<String, String>();
    final List<Notice> notices = new ArrayList<Notice>();
    final List<Pm> pms = new ArrayList<Pm>();
    final List<Map<String, Object>> bills = new ArrayList<Map<String, Object>>();
    final Map<String, Item> items = new LinkedHashMap<String, Item>();
    final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
    final Map<String, Snatch> snatches = new LinkedHashMap<String, Snatch>();
    final List<Bet> bets = new ArrayList<Bet>();
    final List<Bet> winners = new ArrayList<Bet>();
    final List<Shield> shields = new ArrayList<Shield>();
    final List<Danmaku> danmakus = new ArrayList<Danmaku>();
    final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> shareLog = new ArrayList<Map<String, Object>>();
    final Map<String, Object> version = new LinkedHashMap<String, Object>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, Set<String>> delivered = new HashMap<String, Set<String>>();  // device|feed -> topic ids
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, String> videoSources = new HashMap<String, String>();  // out_url -> playable URL
    final Map<String, String> pages = new HashMap<String, String>();  // web pages for link posts: name -> HTML
    final String upSecret = UUID.randomUUID().toString();
    final Random random = new Random();
    int seq = 1000;

    Store() {
        seed();
    }

    // ------------------------------------------------------------------ helpers

    String next() {
        return String.valueOf(++seq);
    }

    static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static String date(long at) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static <T> List<T> page(List<T> all, int page, int limit) {
        if (page < 1) page = 1;
        if (limit <= 0) limit = 20;
        int from = (page - 1) * limit;
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    User byToken(String token) {
        if (empty(token)) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    /** The calling user: by token when one is sent (and it must fit the uid), else by uid. */
    User need(String uid, String token) {
        User u = empty(token) ? users.get(nz(uid)) : byToken(token);
        if (u == null || (!empty(uid) && !u.uid.equals(uid))) throw new Fail("请先登录");
        return u;
    }

    /** A uid or a token, whichever the caller sent. */
    User either(String uidOrToken) {
        User u = users.get(nz(uidOrToken));
        return u != null ? u : byToken(uidOrToken);
    }

    Post post(String id) {
        Post t = posts.get(nz(id));
        if (t == null || t.deleted) throw new Fail("该贴已被删除！");
        return t;
    }

    User author(Post t) {
        return users.get(t.uid);
    }

    // ------------------------------------------------------------------ JSON shapes

    Map<String, Object> userJson(User u, User viewer) {
        int likes = 0;
        for (Post t : posts.values()) if (!t.deleted && t.uid.equals(u.uid)) likes += t.likes.size();
        int age = 0;
        if (u.birth.length() >= 4) age = Math.max(0, num(today().substring(0, 4), 0) - num(u.birth.substring(0, 4), 0));
        boolean self = viewer != null && viewer.uid.equals(u.uid);
        return map("uid", u.uid, "nick_name", u.nick, "avatar", u.avatar, "gender", u.gender, "age", String.valueOf(age),
                "birth_date", birthDate(u), "birth_place", u.place, "introduction", u.intro,
                "fans_num", String.valueOf(fans(u.uid).size()), "follow_num", String.valueOf(u.follows.size()),
                "user_likes_num", String.valueOf(likes), "point", String.valueOf(u.point),
                "is_fans", viewer != null && u.follows.contains(viewer.uid) ? "1" : "0",
                "mobile", self ? u.mobile : "", "token", self ? u.token : "", "state", "1", "type", "0",
                "true_name", "", "like_games", "", "likes_person", "");
    }

    /** The birth date as a date-time column gives it ("yyyy-MM-dd HH:mm:ss"); today when none was set (age 0). */
    static String birthDate(User u) {
        return (u.birth.length() >= 10 ? u.birth.substring(0, 10) : today()) + " 00:00:00";
    }

    List<String> fans(String uid) {
        List<String> list = new ArrayList<String>();
        for (User u : users.values()) if (u.follows.contains(uid)) list.add(u.uid);
        return list;
    }

    Map<String, Object> likeUser(User u) {
        return map("uid", u.uid, "nick_name", u.nick, "avatar", u.avatar, "fans_num", String.valueOf(fans(u.uid).size()));
    }

    List<Comment> children(Comment c) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment r : comments.values()) if (!r.deleted && c.id.equals(r.root)) list.add(r);
        return list;
    }

    List<Comment> topComments(Post t) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : comments.values()) if (!c.deleted && c.topic.equals(t.id) && empty(c.root)) list.add(c);
        Collections.reverse(list);
        return list;
    }

    int commentCount(Post t) {
        int n = 0;
        for (Comment c : comments.values()) if (!c.deleted && c.topic.equals(t.id)) n++;
        return n;
    }

    Map<String, Object> commentJson(Comment c, User viewer, boolean withChildren) {
        User u = users.get(c.uid), to = users.get(c.toUid);
        List<Object> child = new ArrayList<Object>();
        if (withChildren) for (Comment r : children(c)) child.add(commentJson(r, viewer, false));
        return map("id", c.id, "uid", c.uid, "avatar", u.avatar, "nick_name", u.nick, "content", c.content,
                "create_date", date(c.at), "pid", c.pid, "likes_num", String.valueOf(c.likes.size()),
                "comment_is_like", viewer != null && c.likes.contains(viewer.uid) ? "1" : "0",
                "comment_like_count", String.valueOf(c.likes.size()), "to_uid", c.toUid,
                "to_nick_name", to == null ? "" : to.nick, "child", child, "comment_voice", c.voice,
                "comment_voice_time", c.voiceTime, "comment_img", c.img);
    }

    int danmakuCount(Post t) {
        int n = 0;
        for (Danmaku d : danmakus) if (d.topic.equals(t.id)) n++;
        return n;
    }

    int hot(Post t) {
        return t.likes.size() * 3 + commentCount(t) * 2 + t.shares * 2 + t.plays - t.treads.size();
    }

    String cover(Post t) {
        if (!empty(t.videoPic)) return t.videoPic;
        return t.urls.split(",")[0];
    }

    Map<String, Object> postJson(Post t, User viewer) {
        User author = author(t);
        Group g = groups.get(t.group);
        List<Object> likes = new ArrayList<Object>();
        List<String> likers = new ArrayList<String>(t.likes.keySet());
        Collections.reverse(likers);
        for (String uid : page(likers, 1, 8)) likes.add(likeUser(users.get(uid)));
        List<Object> first = new ArrayList<Object>();
        for (Comment c : page(topComments(t), 1, 3)) first.add(commentJson(c, viewer, false));
        List<Object> tagInfo = new ArrayList<Object>();
        for (String id : t.tags) tagInfo.add(map("id", id, "tag_name", tags.get(id)));
        String me = viewer == null ? "" : viewer.uid;
        return map("topic_id", t.id, "id", t.id, "mod_id", t.mod, "topic_type", t.mod, "group_id", t.group, "tg_id", t.group,
                "group_name", g == null ? "" : g.name, "uid", author.uid, "nick_name", author.nick, "avatar", author.avatar,
                "gender", author.gender, "introduction", author.intro, "topic_title", t.title, "topic_content", t.content,
                "topic_url", t.urls, "out_url", t.outUrl, "video_url", t.videoUrl, "video_pic", t.videoPic,
                "video_time", t.videoTime, "voice_url", t.voiceUrl, "voice_time", empty(t.voiceTime) ? "0" : t.voiceTime,
                "share_count", String.valueOf(t.shares), "likes_count", String.valueOf(t.likes.size()),
                "comment_count", String.valueOf(commentCount(t)), "barrage_count", String.valueOf(danmakuCount(t)),
                "tread_num", String.valueOf(t.treads.size()), "hot_num", String.valueOf(hot(t)), "good", t.top ? "1" : "0",
                "viewcount", String.valueOf(t.plays), "is_likes", t.likes.containsKey(me) ? "1" : "0",
                "is_tread", t.treads.contains(me) ? "1" : "0", "is_collection", t.favs.contains(me) ? "1" : "0",
                "likes", likes, "comments", first, "tag_info", tagInfo, "create_date", date(t.at));
    }

    List<Object> postsJson(List<Post> list, User viewer) {
        List<Object> out = new ArrayList<Object>();
        for (Post t : list) out.add(postJson(t, viewer));
        return out;
    }

    Map<String, Object> groupJson(Group g, User viewer) {
        int followers = 0, count = 0;
        for (User u : users.values()) if (u.groups.contains(g.id)) followers++;
        for (Post t : posts.values()) if (!t.deleted && t.group.equals(g.id)) count++;
        return map("group_id", g.id, "group_name", g.name, "subtitle", g.subtitle, "name_intro", g.intro, "pic_url", g.pic,
                "is_follow", viewer != null && viewer.groups.contains(g.id) ? "1" : "0", "topic_follow_count", String.valueOf(followers),
                "index_sort", g.id, "tg_id", g.id, "uid", "", "inside_url", "", "comment_count", String.valueOf(count));
    }

    List<Object> groupsJson(List<Group> list, User viewer) {
        List<Object> out = new ArrayList<Object>();
        for (Group g : list) out.add(groupJson(g, viewer));
        return out;
    }

    List<Object> usersJson(List<String> uids, User viewer) {
        List<Object> out = new ArrayList<Object>();
        for (String uid : uids) out.add(userJson(users.get(uid), viewer));
        return out;
    }

    // ------------------------------------------------------------------ shared operations

    boolean shielded(User viewer, Post t) {
        if (viewer == null) return false;
        for (Shield s : shields) {
            if (!s.uid.equals(viewer.uid)) continue;
            if (s.type == 1 && s.target.equals(t.uid) || s.type == 2 && s.target.equals(t.group)
                    || s.type == 3 && t.tags.contains(s.target)) return true;
        }
        return false;
    }

    /** The live posts, newest first, that pass the filter and the viewer's block list. */
    List<Post> select(User viewer, Set<String> mods) {
        List<Post> list = new ArrayList<Post>();
        for (Post t : posts.values()) {
            if (!t.deleted && (mods == null || mods.contains(t.mod)) && !shielded(viewer, t)) list.add(t);
        }
        Collections.sort(list, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return Integer.parseInt(b.id) - Integer.parseInt(a.id);
            }
        });
        return list;
    }

    static Set<String> mods(String... ids) {
        Set<String> set = new HashSet<String>();
        Collections.addAll(set, ids);
        return set;
    }

    Set<String> feedMods(int feed) {
        if (feed == 2) return mods("9", "7", "16");
        if (feed == 3) return mods("8", "20", "15");
        return null;
    }

    void bill(User u, int point, String desc) {
        u.point += point;
        long now = System.currentTimeMillis();
        bills.add(map("id", next(), "uid", u.uid, "change_desc", desc, "point", String.valueOf(point),
                "create_date", date(now), "up_date", date(now), "is_deleted", "0"));
    }

    int day(User u, String task) {
        if (!today().equals(u.dayDate)) {
            u.day.clear();
            u.dayDate = today();
        }
        Integer n = u.day.get(task);
        return n == null ? 0 : n;
    }

    /** Credits a daily task up to max times a day, and its first-time task once. */
    void task(User u, String task, int max, int point, String desc, String first, int firstPoint, String firstDesc) {
        if (task != null && day(u, task) < max) {
            u.day.put(task, day(u, task) + 1);
            bill(u, point, desc);
        }
        if (first != null && u.firsts.add(first)) bill(u, firstPoint, firstDesc);
    }

    void notice(String to, User from, String type, String content, Post t) {
        if (to == null || from == null || to.equals(from.uid)) return;
        Notice n = new Notice();
        n.id = next();
        n.to = to;
        n.from = from.uid;
        n.type = type;
        n.content = content;
        n.topic = t == null ? "" : t.id;
        n.mod = t == null ? "" : t.mod;
        n.img = t == null ? "" : cover(t);
        n.at = System.currentTimeMillis();
        notices.add(n);
    }

    User login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        task(u, null, 0, 0, null, "login", 20, "首次登录奖励");
        return u;
    }

    void checkCode(String mobile, String code) {
        if (empty(code) || !code.equals(smsCodes.get(nz(mobile)))) throw new Fail("验证码错误");
        smsCodes.remove(mobile);
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (!empty(mobile) && mobile.equals(u.mobile)) return u;
        return null;
    }

    User newUser(String nick) {
        User u = new User();
        u.uid = String.valueOf(10001 + users.size());
        u.nick = nick;
        u.avatar = "";
        users.put(u.uid, u);
        return u;
    }

    String like(Post t, User u, boolean on) {
        if (on && !t.likes.containsKey(u.uid)) {
            t.likes.put(u.uid, System.currentTimeMillis());
            t.treads.remove(u.uid);
            notice(t.uid, u, "3", "赞了你的帖子", t);
        } else if (!on) {
            t.likes.remove(u.uid);
        }
        return String.valueOf(t.likes.size());
    }

    /** Snatch: the current round, or a past round as it ended. */
    Map<String, Object> snatchJson(Snatch s, int round) {
        int already = s.already;
        String winner = s.lastWinner;
        if (round != s.round) {
            already = 0;
            for (Bet b : bets) if (b.gbid.equals(s.gbid) && b.round == round) already += b.count;
            for (Bet w : winners) if (w.gbid.equals(s.gbid) && w.round == round) winner = users.get(w.uid).nick;
        }
        return map("gbid", s.gbid, "name", s.name, "num", String.valueOf(round), "price", String.valueOf(s.price),
                "per_price", String.valueOf(s.perPrice), "bet_num", String.valueOf(s.betNum),
                "already_bet_num", String.valueOf(already), "nick_name", winner, "pic_url", s.pic);
    }

    Map<String, Object> betJson(Bet b) {
        Map<String, Object> m = userJson(users.get(b.uid), null);
        m.put("num", String.valueOf(b.round));
        m.put("bet_date", date(b.at));
        m.put("bet_num", String.valueOf(b.count));
        return m;
    }

    static final Pattern URL_FIELD = Pattern.compile("\"url\"\\s*:\\s*\"([^\"]+)\"");
    static final Pattern MEDIA = Pattern.compile("https?://[^\\s\"'<>]+\\.(mp4|flv|m3u8)[^\\s\"'<>]*");

    /** The playable URL in an analysis page body, or null. */
    static String extractUrl(String body) {
        if (body == null) return null;
        Matcher m = URL_FIELD.matcher(body);
        if (m.find()) return m.group(1);
        m = MEDIA.matcher(body);
        return m.find() ? m.group() : null;
    }

    static String withHttp(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
    }

    /** The body of the analysis page for an outside video link: what the link plays. */
    synchronized String analysisPage(String url) {
        String src = empty(url) ? null : videoSources.get(withHttp(url));
        return src == null ? null : "{\"url\":\"" + src + "\"}";
    }

    // ------------------------------------------------------------------ Qiniu upload tokens

    String upToken(String scope) {
        String policy = "{\"scope\":\"" + scope + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes());
        // The part before the first colon is always the fixed word "local", and upload never
        // checks it: only the signature and the policy are checked. Qiniu instead looks up the
        // access key named there and checks the signature with that key's secret.
        return "local:" + sign(encoded) + ":" + encoded;
    }

    String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(upSecret.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks the token of a form upload and stores the file; answers its key and hash. */
    synchronized Map<String, Object> upload(String token, String key, byte[] data) throws Exception {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !sign(parts[2]).equals(parts[1])) throw new Fail("bad token");
        String policy = new String(Base64.getUrlDecoder().decode(parts[2]), "UTF-8");
        Matcher scope = Pattern.compile("\"scope\":\"([^\"]*)\"").matcher(policy);
        Matcher deadline = Pattern.compile("\"deadline\":(\\d+)").matcher(policy);
        if (!scope.find() || !deadline.find() || Long.parseLong(deadline.group(1)) < System.currentTimeMillis() / 1000) {
            throw new Fail("expired token");
        }
        // The hash here is always one SHA-1 over the whole body, whatever its size. Qiniu's own
        // hash works block by block for bodies over 4 MB, so for such files this value differs
        // from what Qiniu would answer.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
        byte[] tagged = new byte[21];
        tagged[0] = 0x16;
        System.arraycopy(sha1, 0, tagged, 1, 20);
        String hash = Base64.getUrlEncoder().encodeToString(tagged);
        if (empty(key)) key = hash;
        int colon = scope.group(1).indexOf(':');
        if (colon >= 0 && !scope.group(1).substring(colon + 1).equals(key)) throw new Fail("key doesn't match with scope");
        // Any key that is already stored is always replaced. Qiniu, given a scope that names only
        // the bucket, refuses to replace a key that already holds different content.
        files.put(key, data);
        return map("key", key, "hash", hash);
    }

    /** A new app version: its package is stored as a file that version_down points at. */
    void release(String code, String number, String content, String filesBase) {
        String key = "app/lanvoro-" + number + ".apk";
        byte[] apk = new byte[64 * 1024];
        random.nextBytes(apk);
        files.put(key, apk);
        version.putAll(map("version_code", code, "version_number", number, "version_content", content,
                "version_down", filesBase + key, "create_date", date(System.currentTimeMillis())));
    }

    synchronized byte[] file(String key) {
        return files.get(key);
    }

    synchronized String page(String name) {
        return pages.get(name);
    }

    // ------------------------------------------------------------------ the API

    synchronized Object call(String name, Map<String, String> p) {
        long now = System.currentTimeMillis();
        switch (name) {
            // ---- account
            case "loginByAccount": {
                User u = byMobile(p.get("mobile"));
                if (u == null) throw new Fail("该手机号未注册");
                if (u.pass == null || !u.pass.equalsIgnoreCase(nz(p.get("pass_word")))) throw new Fail("密码错误");
                return userJson(login(u), u);
            }
            case "loginByPlatform": {
                String platform = nz(p.get("platform")), sns = p.get("sns_uid");
                if (empty(sns)) throw new Fail("授权失败");
                User u = null;
                for (User x : users.values()) if (platform.equals(x.platform) && sns.equals(x.snsUid)) u = x;
                if (u == null) {
                    u = newUser(empty(p.get("nick_name")) ? "用户" + sns : p.get("nick_name"));
                    u.platform = platform;
                    u.snsUid = sns;
                    u.avatar = nz(p.get("avatar"));
                    u.gender = "2".equals(p.get("gender")) ? "2" : "1";
                }
                return userJson(login(u), u);
            }
            case "register": {
                String mobile = p.get("mobile");
                if (empty(mobile) || mobile.length() != 11) throw new Fail("请输入正确的手机号");
                if (byMobile(mobile) != null) throw new Fail("该手机号已注册");
                if (empty(p.get("pass_word"))) throw new Fail("请输入密码");
                checkCode(mobile, p.get("code"));
                User u = newUser("用户" + mobile.substring(7));
                u.mobile = mobile;
                u.pass = p.get("pass_word");
                return userJson(login(u), u);
            }
            case "checkMobile": {
                String mobile = p.get("mobile");
                if (empty(mobile) || mobile.length() != 11) throw new Fail("请输入正确的手机号");
                if (byMobile(mobile) != null) throw new Fail("该手机号已注册");
                return "1";
            }
            case "sendCode": {
                String mobile = p.get("mobile");
                if (empty(mobile) || mobile.length() != 11) throw new Fail("请输入正确的手机号");
                String code = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(mobile, code);
                System.out.println("LocalServer: SMS code for " + mobile + " is " + code);  // the phone's inbox
                return map("mobile", mobile);
            }
            case "updatePassword": {
                User u = byMobile(p.get("mobile"));
                if (u == null) throw new Fail("该手机号未注册");
                if (empty(p.get("pass_word"))) throw new Fail("请输入密码");
                checkCode(u.mobile, p.get("code"));
                u.pass = p.get("pass_word");
                u.token = null;
                return userJson(u, null);
            }
            case "updateAccount": {
                User u = need(p.get("uid"), p.get("token"));
                String mobile = p.get("mobile");
                User other = byMobile(mobile);
                if (other != null && other != u) throw new Fail("该手机号已注册");
                if (empty(p.get("pass_word"))) throw new Fail("请输入密码");
                checkCode(mobile, p.get("code"));
                u.mobile = mobile;
                u.pass = p.get("pass_word");
                return userJson(u, u);
            }
            case "changePassword": {
                User u = need(p.get("uid"), p.get("token"));
                if (empty(p.get("pass_word"))) throw new Fail("请输入新密码");
                u.pass = p.get("pass_word");
                return "1";
            }
            case "getProfile": {
                User u = need(p.get("uid"), p.get("token"));
                return userJson(u, u);
            }
            case "getUserHome": {
                User u = users.get(nz(p.get("to_uid")));
                if (u == null) throw new Fail("用户不存在");
                int topics = 0, replies = 0;
                for (Post t : posts.values()) if (!t.deleted && t.uid.equals(u.uid)) topics++;
                for (Comment c : comments.values()) if (!c.deleted && c.uid.equals(u.uid)) replies++;
                return map("userinfo", userJson(u, null), "topic_count", String.valueOf(topics),
                        "thread_info_count", String.valueOf(replies));
            }
            case "updateUserInfo": {
                User u = need(p.get("uid"), p.get("token"));
                if (!empty(p.get("nick_name"))) {
                    for (User x : users.values()) {
                        if (x != u && p.get("nick_name").equals(x.nick)) throw new Fail("昵称已被使用");
                    }
                    u.nick = p.get("nick_name");
                }
                if ("1".equals(p.get("gender")) || "2".equals(p.get("gender"))) u.gender = p.get("gender");
                if (p.get("birth_date") != null) u.birth = p.get("birth_date");
                if (p.get("birth_place") != null) u.place = p.get("birth_place");
                if (p.get("introduction") != null) u.intro = p.get("introduction");
                if (!empty(p.get("avatar"))) u.avatar = p.get("avatar");
                return userJson(u, u);
            }
            // ---- users and follows
            case "getUserInfo": {
                User u = users.get(nz(p.get("uid")));
                return u != null && u.follows.contains(nz(p.get("to_uid"))) ? "1" : "0";
            }
            case "getUserDetail": {
                User u = need(p.get("uid"), p.get("token"));
                String to = nz(p.get("to_uid"));
                if (!users.containsKey(to) || to.equals(u.uid)) throw new Fail("不能关注该用户");
                if (u.follows.remove(to)) return "0";
                u.follows.add(to);
                notice(to, u, "5", "关注了你", null);
                task(u, null, 0, 0, null, "likes_friend", 10, "首次关注好友");
                return "1";
            }
            case "searchUsers":
            case "getUsers": {
                User u = need(p.get("uid"), p.get("token"));
                List<String> list = "searchUsers".equals(name) ? new ArrayList<String>(u.follows) : fans(u.uid);
                Collections.reverse(list);
                return usersJson(page(list, num(p.get("page"), 1), num(p.get("limit"), 20)), u);
            }
            // ---- feeds
            case "getCircleList":
            case "getJoinedCircles":
            case "getHotCircles": {
                int feed = "getCircleList".equals(name) ? 1 : "getJoinedCircles".equals(name) ? 2 : 3;
                User viewer = users.get(nz(p.get("uid")));
                List<Post> list = page(select(viewer, feedMods(feed)), 1, 20);
                Set<String> seen = new HashSet<String>();
                for (Post t : list) seen.add(t.id);
                delivered.put(nz(p.get("device")) + "|" + feed, seen);
                return postsJson(list, viewer);
            }
            case "getFavoriteCircles":
            case "getManagedCircles":
            case "getNewCircles": {
                int feed = "getFavoriteCircles".equals(name) ? 1 : "getManagedCircles".equals(name) ? 2 : 3;
                User viewer = users.get(nz(p.get("uid")));
                Set<String> seen = delivered.get(nz(p.get("device")) + "|" + feed);
                if (seen == null) delivered.put(nz(p.get("device")) + "|" + feed, seen = new HashSet<String>());
                int newest = 0;
                for (String id : seen) newest = Math.max(newest, Integer.parseInt(id));
                List<Post> fresh = new ArrayList<Post>();
                for (Post t : select(viewer, feedMods(feed))) {
                    if (Integer.parseInt(t.id) > newest && fresh.size() < 20) fresh.add(t);
                }
                for (Post t : fresh) seen.add(t.id);
                return postsJson(fresh, viewer);
            }
            case "getCirclePage": {
                int feed = num(p.get("feed"), 1);
                User viewer = users.get(nz(p.get("uid")));
                String key = nz(p.get("device")) + "|" + feed;
                Set<String> seen = delivered.get(key);
                if (seen == null) delivered.put(key, seen = new HashSet<String>());
                int anchor = num(p.get("anchor"), Integer.MAX_VALUE);
                List<Post> more = new ArrayList<Post>();
                for (Post t : select(viewer, feedMods(feed))) {
                    if (Integer.parseInt(t.id) <= anchor && !seen.contains(t.id) && more.size() < num(p.get("limit"), 6)) more.add(t);
                }
                for (Post t : more) seen.add(t.id);
                return postsJson(more, viewer);
            }
            case "getCircleDetail": {
                Post t = posts.get(nz(p.get("topic_id")));
                return t == null || t.deleted ? null : postJson(t, users.get(nz(p.get("uid"))));
            }
            case "getCircles": {
                User viewer = byToken(p.get("token"));
                List<Post> list = new ArrayList<Post>();
                for (Post t : select(null, null)) if (t.top && t.group.equals(p.get("group_id"))) list.add(t);
                return postsJson(list, viewer);
            }
            case "getCirclesPage": {
                User viewer = users.get(nz(p.get("uid")));
                List<Post> list = new ArrayList<Post>();
                for (Post t : select(null, null)) if (t.uid.equals(p.get("to_uid"))) list.add(t);
                return postsJson(page(list, num(p.get("page"), 1), num(p.get("limit"), 20)), viewer);
            }
            case "getCirclesFiltered": {
                User viewer = byToken(p.get("token"));
                if (!groups.containsKey(nz(p.get("group_id")))) throw new Fail("圈子不存在");
                List<Post> list = new ArrayList<Post>();
                for (Post t : select(viewer, null)) if (t.group.equals(p.get("group_id"))) list.add(t);
                if ("1".equals(p.get("order"))) {
                    Collections.sort(list, new Comparator<Post>() {
                        @Override
                        public int compare(Post a, Post b) {
                            return hot(b) - hot(a);
                        }
                    });
                }
                return postsJson(page(list, num(p.get("page"), 1), num(p.get("limit"), 20)), viewer);
            }
            case "getFeedCircles":
            case "getCirclesByType": {
                User u = need(p.get("uid"), p.get("token"));
                List<Post> list = new ArrayList<Post>();
                for (Post t : select(null, null)) {
                    if ("getFeedCircles".equals(name) ? t.favs.contains(u.uid) : t.likes.containsKey(u.uid)) list.add(t);
                }
                return postsJson(page(list, num(p.get("page"), 1), num(p.get("limit"), 20)), u);
            }
            // ---- search
            case "getGroupCircles":
            case "searchGroups":
            case "getGroupUsers": {
                String kw = nz(p.get("keyword")).trim().toLowerCase();
                User viewer = users.get(nz(p.get("uid")));
                int pg = num(p.get("page"), 1), limit = num(p.get("limit"), 20);
                if (kw.length() == 0) throw new Fail("请输入搜索内容");
                if ("getGroupCircles".equals(name)) {
                    List<Post> list = new ArrayList<Post>();
                    for (Post t : select(viewer, null)) {
                        if ((t.title + " " + t.content).toLowerCase().contains(kw)) list.add(t);
                    }
                    return postsJson(page(list, pg, limit), viewer);
                }
                if ("searchGroups".equals(name)) {
                    List<Group> list = new ArrayList<Group>();
                    for (Group g : groups.values()) if ((g.name + " " + g.intro).toLowerCase().contains(kw)) list.add(g);
                    return groupsJson(page(list, pg, limit), viewer);
                }
                List<String> list = new ArrayList<String>();
                for (User u : users.values()) if (u.nick.toLowerCase().contains(kw)) list.add(u.uid);
                return usersJson(page(list, pg, limit), viewer);
            }
            // ---- post actions
            case "submitContent":
            case "uploadPost": {
                User u = need(p.get("uid"), p.get("token"));
                Post t = post(p.get("topic_id"));
                boolean on = "1".equals(p.get("flag"));
                if ("submitContent".equals(name)) return like(t, u, on);
                if (on) {
                    t.treads.add(u.uid);
                    t.likes.remove(u.uid);
                } else {
                    t.treads.remove(u.uid);
                }
                return String.valueOf(t.treads.size());
            }
            case "getFeedDetail": {
                User u = need(p.get("uid"), p.get("token"));
                Post t = post(p.get("topic_id"));
                if ("1".equals(p.get("flag"))) t.favs.add(u.uid);
                else t.favs.remove(u.uid);
                return t.favs.contains(u.uid) ? "1" : "0";
            }
            case "submitCircle": {
                User u = need(p.get("uid"), p.get("token"));
                Post t = post(p.get("topic_id"));
                if (!t.uid.equals(u.uid)) throw new Fail("只能删除自己的帖子");
                t.deleted = true;
                return t.id;
            }
            case "updateShieldStatus": {
                User u = users.get(nz(p.get("uid")));
                if (u == null) throw new Fail("请先登录");
                int type = num(p.get("type"), 0);
                String target = nz(p.get("target"));
                if (type == 1 && !users.containsKey(target) || type == 2 && !groups.containsKey(target)
                        || type == 3 && !tags.containsKey(target) || type < 1 || type > 3) throw new Fail("屏蔽失败");
                for (Shield s : shields) if (s.uid.equals(u.uid) && s.type == type && s.target.equals(target)) return s.sid;
                Shield s = new Shield();
                s.sid = next();
                s.uid = u.uid;
                s.type = type;
                s.target = target;
                shields.add(s);
                return s.sid;
            }
            case "getSettingValue": {
                Post t = post(p.get("topic_id"));
                t.plays++;
                return String.valueOf(t.plays);
            }
            case "saveSettings": {
                String channel = nz(p.get("channel"));
                shareLog.add(map("uid", p.get("uid"), "topic_id", p.get("topic_id"), "stage", p.get("stage"),
                        "channel", channel, "create_date", date(now)));
                if (!"1".equals(p.get("stage"))) return "0";
                Post t = posts.get(nz(p.get("topic_id")));
                if (t != null) t.shares++;
                User u = users.get(nz(p.get("uid")));
                if (u != null && "share_firends".equals(channel)) {
                    task(u, "share_firends", 1, 5, "分享到朋友圈", "f_share_firends", 20, "首次分享到朋友圈");
                } else if (u != null && "share_qq_spec".equals(channel)) {
                    task(u, "share_qq_spec", 1, 5, "分享到QQ空间", null, 0, null);
                }
                return t == null ? "0" : String.valueOf(t.shares);
            }
            case "publishCircle": {
                User u = need(p.get("uid"), p.get("token"));
                Group g = groups.get(nz(p.get("group_id")));
                if (g == null) throw new Fail("请选择圈子");
                Post t = new Post();
                String kind = nz(p.get("kind"));
                t.outUrl = nz(p.get("out_url"));
                t.videoUrl = nz(p.get("video_url"));
                if ("2".equals(kind)) {
                    t.mod = "12";
                    if (empty(p.get("voice_url"))) throw new Fail("请录制语音");
                } else if ("3".equals(kind) && !empty(t.videoUrl)) {
                    t.mod = "9";
                } else if ("3".equals(kind) || !empty(p.get("html"))) {
                    t.mod = "7";
                    String src = extractUrl(p.get("html"));
                    if (src == null) src = videoSources.get(t.outUrl);
                    if (src != null) t.videoUrl = src;
                    if (empty(t.outUrl)) throw new Fail("请输入视频链接");
                } else if ("4".equals(kind)) {
                    t.mod = "20";
                    if (empty(t.outUrl)) throw new Fail("请输入链接");
                } else {
                    t.mod = "8";
                }
                t.content = empty(p.get("text")) ? nz(p.get("content")) : p.get("text");
                if ("20".equals(t.mod) || "7".equals(t.mod)) t.title = empty(t.content) ? t.outUrl : t.content;
                t.urls = nz(p.get("topic_url"));
                t.videoPic = nz(p.get("video_pic"));
                t.videoTime = nz(p.get("video_time"));
                t.voiceUrl = nz(p.get("voice_url"));
                t.voiceTime = nz(p.get("voice_time"));
                if ("8".equals(t.mod) && empty(t.content) && empty(t.urls)) throw new Fail("内容不能为空");
                t.id = next();
                t.uid = u.uid;
                t.group = g.id;
                t.at = now;
                t.tags.add(g.tag);
                posts.put(t.id, t);
                task(u, "send_topic", 1, 10, "发帖", "f_send_topic", 20, "首次发帖");
                return t.id;
            }
            // ---- comments
            case "getCommentInfo": {
                User viewer = users.get(nz(p.get("uid")));
                Post t = post(p.get("topic_id"));
                List<Object> list = new ArrayList<Object>(), god = new ArrayList<Object>();
                List<Comment> tops = topComments(t);
                for (Comment c : page(tops, num(p.get("page"), 1), num(p.get("limit"), 20))) list.add(commentJson(c, viewer, true));
                List<Comment> hot = new ArrayList<Comment>();
                for (Comment c : tops) if (c.likes.size() >= 2) hot.add(c);
                Collections.sort(hot, new Comparator<Comment>() {
                    @Override
                    public int compare(Comment a, Comment b) {
                        return b.likes.size() - a.likes.size();
                    }
                });
                for (Comment c : page(hot, 1, 3)) god.add(commentJson(c, viewer, true));
                return map("comment_count", String.valueOf(commentCount(t)), "list", list, "god_comment_list", god);
            }
            case "getComments": {
                User viewer = byToken(p.get("token"));
                Comment c = comments.get(nz(p.get("comment_id")));
                if (c == null || c.deleted) throw new Fail("该评论已被删除");
                List<Object> out = new ArrayList<Object>();
                for (Comment r : page(children(c), num(p.get("page"), 1), num(p.get("limit"), 20))) out.add(commentJson(r, viewer, false));
                return out;
            }
            case "postCommentDetail": {
                User u = need(p.get("uid"), p.get("token"));
                Post t = post(p.get("topic_id"));
                Comment c = new Comment();
                c.content = nz(p.get("content"));
                c.img = nz(p.get("comment_img"));
                c.voice = nz(p.get("comment_voice"));
                c.voiceTime = nz(p.get("comment_voice_time"));
                if (empty(c.content.trim()) && empty(c.img) && empty(c.voice)) throw new Fail("评论内容不能为空");
                Comment parent = null;
                if (!empty(p.get("pid"))) {
                    parent = comments.get(p.get("pid"));
                    if (parent == null || parent.deleted || !parent.topic.equals(t.id)) throw new Fail("该评论已被删除");
                    c.pid = parent.id;
                    c.root = empty(parent.root) ? parent.id : parent.root;
                }
                c.toUid = users.containsKey(nz(p.get("to_uid"))) ? p.get("to_uid") : parent != null ? parent.uid : t.uid;
                c.id = next();
                c.topic = t.id;
                c.uid = u.uid;
                c.at = now;
                comments.put(c.id, c);
                if (parent == null) notice(t.uid, u, "1", c.content, t);
                else notice(c.toUid, u, "2", c.content, t);
                task(u, "send_comment", 3, 2, "发表评论", "f_send_comment", 20, "首次评论");
                return c.id;
            }
            case "postComment": {
                User u = need(p.get("uid"), p.get("token"));
                boolean on = "1".equals(p.get("flag"));
                if ("2".equals(p.get("kind"))) {
                    for (Danmaku d : danmakus) {
                        if (d.id.equals(p.get("target_id"))) {
                            if (on) d.likes.add(u.uid);
                            else d.likes.remove(u.uid);
                            return String.valueOf(d.likes.size());
                        }
                    }
                    throw new Fail("弹幕不存在");
                }
                Comment c = comments.get(nz(p.get("target_id")));
                if (c == null || c.deleted) throw new Fail("该评论已被删除");
                if (on) c.likes.add(u.uid);
                else c.likes.remove(u.uid);
                return String.valueOf(c.likes.size());
            }
            case "getCommentReply": {
                Comment c = comments.get(nz(p.get("comment_id")));
                if (c == null || c.deleted) throw new Fail("该评论已被删除");
                if (!c.uid.equals(p.get("uid"))) throw new Fail("只能删除自己的评论");
                c.deleted = true;
                for (Comment r : children(c)) r.deleted = true;
                return String.valueOf(commentCount(posts.get(c.topic)));
            }
            case "getUserComments": {
                List<Object> out = new ArrayList<Object>();
                List<Comment> list = new ArrayList<Comment>();
                for (Comment c : comments.values()) {
                    if (!c.deleted && c.uid.equals(p.get("uid")) && !posts.get(c.topic).deleted) list.add(c);
                }
                Collections.reverse(list);
                for (Comment c : page(list, num(p.get("page"), 1), num(p.get("limit"), 20))) {
                    Post t = posts.get(c.topic);
                    User u = users.get(c.uid);
                    out.add(map("comment_id", c.id, "uid", c.uid, "nick_name", u.nick, "avatar", u.avatar,
                            "content", c.content, "comment_img", c.img, "topic_id", t.id, "mod_id", t.mod,
                            "topic_content", empty(t.content) ? t.title : t.content, "topic_url", t.urls,
                            "video_pic", t.videoPic, "voice_url", t.voiceUrl, "voice_time", t.voiceTime,
                            "group_id", t.group, "group_name", groups.get(t.group).name));
                }
                return out;
            }
            case "getLikeUsers": {
                Post t = post(p.get("topic_id"));
                List<String> likers = new ArrayList<String>(t.likes.keySet());
                Collections.reverse(likers);
                List<Object> out = new ArrayList<Object>();
                for (String uid : page(likers, num(p.get("page"), 1), num(p.get("limit"), 20))) out.add(likeUser(users.get(uid)));
                return out;
            }
            // ---- groups and rankings
            case "getGroups": {
                User u = need(p.get("uid"), p.get("token"));
                List<Group> list = new ArrayList<Group>();
                for (String id : u.groups) list.add(groups.get(id));
                return groupsJson(page(list, num(p.get("page"), 1), num(p.get("limit"), 50)), u);
            }
            case "getJoinedGroups": {
                User viewer = users.get(nz(p.get("uid")));
                final Map<String, Integer> followers = new HashMap<String, Integer>();
                List<Group> list = new ArrayList<Group>();
                for (Group g : groups.values()) {
                    if (viewer != null && viewer.groups.contains(g.id)) continue;
                    list.add(g);
                    int n = 0;
                    for (User u : users.values()) if (u.groups.contains(g.id)) n++;
                    followers.put(g.id, n);
                }
                Collections.sort(list, new Comparator<Group>() {
                    @Override
                    public int compare(Group a, Group b) {
                        return followers.get(b.id) - followers.get(a.id);
                    }
                });
                int limit = num(p.get("limit"), 6), offset = viewer == null ? 0 : viewer.groupBatch;
                if ("1".equals(p.get("batch")) && viewer != null) offset = viewer.groupBatch += limit;
                List<Group> batch = new ArrayList<Group>();
                for (int i = 0; i < Math.min(limit, list.size()); i++) batch.add(list.get((offset + i) % list.size()));
                return groupsJson(batch, viewer);
            }
            case "getManagedGroups": {
                User viewer = byToken(p.get("token"));
                String kw = nz(p.get("keyword")).trim().toLowerCase();
                List<Group> list = new ArrayList<Group>();
                for (Group g : groups.values()) if (kw.length() == 0 || g.name.toLowerCase().contains(kw)) list.add(g);
                return groupsJson(page(list, num(p.get("page"), 1), num(p.get("limit"), 20)), viewer);
            }
            case "getGroup": {
                Group g = groups.get(nz(p.get("group_id")));
                if (g == null) throw new Fail("圈子不存在");
                return groupJson(g, byToken(p.get("token")));
            }
            case "getGroupStatus": {
                User u = byToken(p.get("token"));
                if (u == null) throw new Fail("请先登录");
                Group g = groups.get(nz(p.get("group_id")));
                if (g == null) throw new Fail("圈子不存在");
                if (u.groups.remove(g.id)) return "0";
                u.groups.add(g.id);
                task(u, null, 0, 0, null, "likes", 10, "首次关注圈子");
                return "1";
            }
            case "getRankList":
                return page(rank(num(p.get("type"), 1)), num(p.get("page"), 1), num(p.get("limit"), 20));
            case "getTopRanks": {
                List<Object> out = new ArrayList<Object>();
                for (int type = 1; type <= 3; type++) {
                    List<Map<String, Object>> board = rank(type);
                    if (!board.isEmpty()) out.add(board.get(0));
                }
                return out;
            }
            // ---- messages
            case "getMessageCount": {
                User u = either(p.get("uid"));
                if (u == null) throw new Fail("请先登录");
                int pm = 0, info = 0;
                for (Pm m : pms) if (m.to.equals(u.uid) && !m.read) pm++;
                for (Notice n : notices) if (n.to.equals(u.uid) && !n.read) info++;
                return map("user_message", pm, "msg_info", info);
            }
            case "getMessages": {
                User u = need(p.get("uid"), p.get("token"));
                List<Notice> mine = new ArrayList<Notice>();
                for (Notice n : notices) if (n.to.equals(u.uid)) mine.add(n);
                Collections.reverse(mine);
                List<Object> out = new ArrayList<Object>();
                for (Notice n : page(mine, num(p.get("page"), 1), num(p.get("limit"), 20))) {
                    User f = users.get(n.from);
                    out.add(map("id", n.id, "uid", f.uid, "nick_name", f.nick, "avatar", f.avatar, "content", n.content,
                            "create_date", date(n.at), "img_url", n.img, "info_id", n.topic, "mod_id", n.mod,
                            "message_type", n.type, "read_status", n.read ? "1" : "0",
                            "type_name", "1".equals(n.type) ? "评论" : "2".equals(n.type) ? "回复" : "3".equals(n.type) ? "赞"
                                    : "5".equals(n.type) ? "关注" : "通知"));
                    n.read = true;
                }
                return out;
            }
            case "getPrivateMessages": {
                User u = either(p.get("uid"));
                if (u == null) throw new Fail("请先登录");
                Map<String, Pm> last = new LinkedHashMap<String, Pm>();
                Map<String, Integer> unread = new HashMap<String, Integer>();
                for (int i = pms.size() - 1; i >= 0; i--) {
                    Pm m = pms.get(i);
                    if (!m.to.equals(u.uid) && !m.from.equals(u.uid)) continue;
                    String partner = m.from.equals(u.uid) ? m.to : m.from;
                    if (!last.containsKey(partner)) last.put(partner, m);
                    if (m.to.equals(u.uid) && !m.read) unread.put(partner, (unread.containsKey(partner) ? unread.get(partner) : 0) + 1);
                }
                List<Object> out = new ArrayList<Object>();
                for (Map.Entry<String, Pm> e : page(new ArrayList<Map.Entry<String, Pm>>(last.entrySet()),
                        num(p.get("page"), 1), num(p.get("limit"), 20))) {
                    User partner = users.get(e.getKey());
                    Pm m = e.getValue();
                    out.add(map("id", m.id, "uid", partner.uid, "nick_name", partner.nick, "avatar", partner.avatar,
                            "content", m.content, "create_date", date(m.at), "status", m.from.equals(partner.uid) ? "0" : "1",
                            "from_uid", m.from, "to_uid", m.to, "msg_count",
                            String.valueOf(unread.containsKey(partner.uid) ? unread.get(partner.uid) : 0),
                            "read_status", m.read ? "1" : "0", "fans_num", String.valueOf(fans(partner.uid).size())));
                }
                return out;
            }
            case "getMessageDetail": {
                User u = need(null, p.get("token"));
                User partner = users.get(nz(p.get("to_uid")));
                if (partner == null) throw new Fail("用户不存在");
                List<Pm> talk = new ArrayList<Pm>();
                for (Pm m : pms) {
                    if (m.from.equals(u.uid) && m.to.equals(partner.uid) || m.from.equals(partner.uid) && m.to.equals(u.uid)) talk.add(m);
                }
                Collections.reverse(talk);
                List<Object> msg = new ArrayList<Object>();
                for (Pm m : page(talk, num(p.get("page"), 1), num(p.get("limit"), 20))) {
                    User f = users.get(m.from);
                    msg.add(map("id", m.id, "from_uid", m.from, "to_uid", m.to, "uid", m.from, "nick_name", f.nick,
                            "avatar", f.avatar, "content", m.content, "create_date", date(m.at),
                            "read_status", m.read ? "1" : "0", "status", m.from.equals(partner.uid) ? "0" : "1"));
                    if (m.to.equals(u.uid)) m.read = true;
                }
                return map("from_user", map("uid", partner.uid, "avatar", partner.avatar, "nick_name", partner.nick),
                        "to_user", userJson(u, u), "msg", msg);
            }
            case "sendPrivateMessage": {
                User u = need(p.get("uid"), p.get("token"));
                User to = users.get(nz(p.get("to_uid")));
                if (to == null || to == u) throw new Fail("用户不存在");
                if (empty(nz(p.get("content")).trim())) throw new Fail("请输入内容");
                Pm m = new Pm();
                m.id = next();
                m.from = u.uid;
                m.to = to.uid;
                m.content = p.get("content");
                m.at = now;
                pms.add(m);
                return m.id;
            }
            // ---- coins
            case "getTaskStatus": {
                User u = users.get(nz(p.get("uid")));
                if (u == null) throw new Fail("请先登录");
                Map<String, Object> dayTask = new LinkedHashMap<String, Object>();
                for (String k : new String[]{"every_open_app", "share_firends", "share_qq_spec", "send_topic", "send_comment", "send_barrage"}) {
                    dayTask.put(k, String.valueOf(day(u, k)));
                }
                Map<String, Object> first = new LinkedHashMap<String, Object>();
                for (String k : new String[]{"login", "likes", "f_send_topic", "f_send_comment", "f_send_barrage", "likes_friend", "indiana", "f_share_firends"}) {
                    first.put(k, u.firsts.contains(k) ? "1" : "0");
                }
                return map("user_info", userJson(u, u), "day_task", dayTask, "first_task", first);
            }
            case "getTaskResult": {
                User u = users.get(nz(p.get("uid")));
                if (u == null) throw new Fail("请先登录");
                task(u, "every_open_app", 1, 5, "每日打开应用", null, 0, null);
                return String.valueOf(u.point);
            }
            case "getBills": {
                User u = need(null, p.get("token"));
                List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> b : bills) if (u.uid.equals(b.get("uid"))) mine.add(b);
                Collections.reverse(mine);
                return page(mine, num(p.get("page"), 1), num(p.get("limit"), 20));
            }
            case "getCoinExchanges": {
                List<Object> out = new ArrayList<Object>();
                for (Item it : page(new ArrayList<Item>(items.values()), num(p.get("page"), 1), num(p.get("limit"), 20))) {
                    out.add(map("id", it.id, "name", it.name, "detail", it.detail, "price", String.valueOf(it.price),
                            "s_num", String.valueOf(it.stock), "num", String.valueOf(it.total), "pic_url", it.pic));
                }
                return out;
            }
            case "submitCoinAction": {
                User u = need(null, p.get("token"));
                Item it = items.get(nz(p.get("id")));
                if (it == null) throw new Fail("商品不存在");
                int count = Math.max(1, num(p.get("count"), 1));
                if (it.stock < count) throw new Fail("库存不足");
                if (u.point < it.price * count) throw new Fail("海币不足");
                if (empty(nz(p.get("contact")).trim())) throw new Fail("请填写联系方式");
                it.stock -= count;
                bill(u, -it.price * count, "兑换" + it.name);
                orders.add(map("id", next(), "uid", u.uid, "item", it.id, "count", String.valueOf(count),
                        "contact", p.get("contact"), "create_date", date(now)));
                return String.valueOf(u.point);
            }
            case "getCoinSnatchList": {
                List<Object> out = new ArrayList<Object>();
                for (Snatch s : page(new ArrayList<Snatch>(snatches.values()), num(p.get("page"), 1), num(p.get("limit"), 20))) {
                    out.add(snatchJson(s, s.round));
                }
                return out;
            }
            case "getCoinSnatches": {
                Snatch s = snatches.get(nz(p.get("gbid")));
                int round = num(p.get("num"), -1);
                if (s == null || round < 1 || round > s.round) throw new Fail("夺宝不存在");
                List<Object> out = new ArrayList<Object>();
                out.add(snatchJson(s, round));
                return out;
            }
            case "getAwardees": {
                List<Object> out = new ArrayList<Object>();
                List<Bet> list = new ArrayList<Bet>();
                for (Bet b : bets) if (b.gbid.equals(p.get("gbid")) && String.valueOf(b.round).equals(p.get("num"))) list.add(b);
                Collections.reverse(list);
                for (Bet b : page(list, num(p.get("page"), 1), num(p.get("limit"), 20))) out.add(betJson(b));
                return out;
            }
            case "submitCoinOrder": {
                User u = need(null, p.get("token"));
                Snatch s = snatches.get(nz(p.get("gbid")));
                if (s == null) throw new Fail("夺宝不存在");
                int count = num(p.get("count"), 0);
                if (count < 1) throw new Fail("请选择次数");
                if (count > s.betNum - s.already) throw new Fail("剩余次数不足");
                if (u.point < count * s.perPrice) throw new Fail("海币不足");
                bill(u, -count * s.perPrice, "夺宝" + s.name + "第" + s.round + "期");
                Bet b = new Bet();
                b.gbid = s.gbid;
                b.uid = u.uid;
                b.round = s.round;
                b.count = count;
                b.at = now;
                bets.add(b);
                s.already += count;
                task(u, null, 0, 0, null, "indiana", 10, "首次夺宝");
                if (s.already >= s.betNum) draw(s);
                return String.valueOf(u.point);
            }
            case "getAwardeeList": {
                List<Bet> list = new ArrayList<Bet>(winners);
                Collections.reverse(list);
                List<Object> out = new ArrayList<Object>();
                for (Bet w : page(list, num(p.get("page"), 1), num(p.get("limit"), 20))) out.add(betJson(w));
                return out;
            }
            // ---- block list
            case "getShieldList": {
                User u = users.get(nz(p.get("uid")));
                if (u == null) throw new Fail("请先登录");
                int type = num(p.get("type"), 1);
                List<Shield> mine = new ArrayList<Shield>();
                for (Shield s : shields) if (s.uid.equals(u.uid) && s.type == type) mine.add(s);
                Collections.reverse(mine);
                List<Object> out = new ArrayList<Object>();
                for (Shield s : page(mine, num(p.get("page"), 1), num(p.get("limit"), 20))) {
                    Map<String, Object> m = map("sid", s.sid, "id", s.target, "type", String.valueOf(s.type));
                    if (type == 1) {
                        User x = users.get(s.target);
                        m.putAll(map("uid", x.uid, "nick_name", x.nick, "avatar", x.avatar, "gender", x.gender,
                                "birth_date", x.birth, "fans_num", String.valueOf(fans(x.uid).size())));
                    } else if (type == 2) {
                        Group g = groups.get(s.target);
                        m.putAll(map("group_id", g.id, "group_name", g.name, "pic_url", g.pic, "name_intro", g.intro));
                    } else {
                        m.put("tag_name", tags.get(s.target));
                    }
                    out.add(m);
                }
                return out;
            }
            case "submitShieldReport": {
                User u = need(p.get("uid"), p.get("token"));
                for (Iterator<Shield> it = shields.iterator(); it.hasNext(); ) {
                    Shield s = it.next();
                    if (s.uid.equals(u.uid) && s.sid.equals(p.get("sid"))) {
                        it.remove();
                        return s.sid;
                    }
                }
                throw new Fail("屏蔽记录不存在");
            }
            // ---- discover, feedback, version
            case "getEvents": {
                String type = String.valueOf(num(p.get("place"), 4));
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> e : events) if (type.equals(e.get("event_type")) && "0".equals(e.get("event_removed"))) list.add(e);
                return page(list, num(p.get("page"), 1), num(p.get("limit"), 10));
            }
            case "submitForm": {
                if (empty(nz(p.get("content")).trim())) throw new Fail("请输入反馈内容");
                Map<String, Object> f = map("id", next(), "uid", p.get("uid"), "content", p.get("content"), "raw", p.get("raw"),
                        "app_version", p.get("app_version"), "model", p.get("model"), "os", p.get("os"), "create_date", date(now));
                feedback.add(f);
                return f.get("id");
            }
            case "getVersion":
                return version;
            // ---- uploads
            case "getDefaultToken":
                return upToken("lanvoro");
            case "getUploadToken":
                if (empty(p.get("key"))) throw new Fail("缺少文件名");
                return upToken("lanvoro:" + p.get("key"));
            // ---- video analysis and danmaku
            case "getDanmakus": {
                Post t = post(p.get("topic_id"));
                String me = nz(p.get("uid"));
                List<Object> out = new ArrayList<Object>();
                for (Danmaku d : danmakus) {
                    if (!d.topic.equals(t.id)) continue;
                    out.add(map("id", d.id, "uid", d.uid, "content", d.content, "status", d.likes.contains(me) ? "1" : "0",
                            "likes_num", String.valueOf(d.likes.size()), "is_highLike", d.likes.size() >= 3 ? "1" : "0",
                            "video_time", d.time));
                }
                return out;
            }
            case "sendDanmaku": {
                User u = need(p.get("uid"), p.get("token"));
                Post t = post(p.get("topic_id"));
                if (empty(nz(p.get("content")).trim())) throw new Fail("请输入弹幕内容");
                Danmaku d = new Danmaku();
                d.id = next();
                d.topic = t.id;
                d.uid = u.uid;
                d.content = p.get("content");
                d.time = String.valueOf(Math.max(0, num(p.get("video_time"), 0)));
                danmakus.add(d);
                task(u, "send_barrage", 3, 1, "发送弹幕", "f_send_barrage", 20, "首次发送弹幕");
                return d.id;
            }
            case "getAnalysisUrl": {
                if (empty(p.get("url"))) throw new Fail("链接不能为空");
                return map("url", p.get("_base") + "analysis?url=" + encode(withHttp(p.get("url"))));
            }
            case "analyzeBody": {
                String src = extractUrl(p.get("body"));
                if (src == null) throw new Fail("视频解析失败");
                Post t = posts.get(nz(p.get("topic_id")));
                if (t != null && empty(t.videoUrl)) t.videoUrl = src;
                return map("sourceUrl", src);
            }
            case "getAnalysisUrlByKey": {
                Post t = post(p.get("topic_id"));
                String real = p.get("real");
                String src = extractUrl(real);
                if (src == null && real != null && real.startsWith("http")) src = real;
                if (src != null) t.videoUrl = src;
                return map("url", empty(t.videoUrl) ? withHttp(nz(p.get("out_url"))) : t.videoUrl);
            }
            case "getAnalysisList":
                return map("analysisUrl", p.get("_base") + "analysis?url=");
            default:
                throw new Fail("unknown api: " + name);
        }
    }

    static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Users by the likes their posts got in the last day (1), week (2) or month (3). */
    List<Map<String, Object>> rank(int type) {
        long since = System.currentTimeMillis() - (type == 1 ? DAY : type == 2 ? 7 * DAY : 30 * DAY);
        final Map<String, Integer> likes = new HashMap<String, Integer>();
        for (Post t : posts.values()) {
            if (t.deleted) continue;
            for (long at : t.likes.values()) {
                if (at >= since) likes.put(t.uid, (likes.containsKey(t.uid) ? likes.get(t.uid) : 0) + 1);
            }
        }
        List<String> uids = new ArrayList<String>(likes.keySet());
        Collections.sort(uids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return likes.get(b) - likes.get(a);
            }
        });
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (String uid : uids) {
            User u = users.get(uid);
            out.add(map("uid", u.uid, "nick_name", u.nick, "avatar", u.avatar, "fans_num", String.valueOf(fans(uid).size()),
                    "likes_num", String.valueOf(likes.get(uid)), "type", String.valueOf(type)));
        }
        return out;
    }

    /** A full round: one winner, drawn by chances bought; the next round opens. */
    void draw(Snatch s) {
        List<Bet> round = new ArrayList<Bet>();
        for (Bet b : bets) if (b.gbid.equals(s.gbid) && b.round == s.round) round.add(b);
        int ticket = random.nextInt(s.already);
        Bet won = round.get(round.size() - 1);
        for (Bet b : round) {
            if (ticket < b.count) {
                won = b;
                break;
            }
            ticket -= b.count;
        }
        Bet w = new Bet();
        w.gbid = s.gbid;
        w.uid = won.uid;
        w.round = s.round;
        w.at = System.currentTimeMillis();
        for (Bet b : round) if (b.uid.equals(won.uid)) w.count += b.count;
        winners.add(w);
        User u = users.get(won.uid);
        Notice n = new Notice();
        n.id = next();
        n.to = u.uid;
        n.from = u.uid;
        n.type = "4";
        n.content = "恭喜您在" + s.name + "第" + s.round + "期夺宝中获奖";
        n.topic = n.mod = n.img = "";
        n.at = w.at;
        notices.add(n);
        s.lastWinner = u.nick;
        s.round++;
        s.already = 0;
    }

    // ------------------------------------------------------------------ seed

    User seedUser(String nick, String mobile, String password, String gender, String birth, String place, String intro, int point) {
        User u = newUser(nick);
        u.mobile = mobile;
        u.pass = password == null ? null : md5(password);
        u.gender = gender;
        u.birth = birth;
        u.place = place;
        u.intro = intro;
        u.avatar = "http://static.images.example/avatar/" + u.uid + ".jpg";
        if (point > 0) bill(u, point, "新用户海币");
        return u;
    }

    Group seedGroup(String name, String subtitle, String intro, String tag) {
        Group g = new Group();
        g.id = String.valueOf(groups.size() + 1);
        g.name = name;
        g.subtitle = subtitle;
        g.intro = intro;
        g.pic = "http://static.images.example/group/" + g.id + ".png";
        g.tag = String.valueOf(tags.size() + 1);
        tags.put(g.tag, tag);
        groups.put(g.id, g);
        return g;
    }

    Post seedPost(User u, Group g, String mod, String content, long ago) {
        Post t = new Post();
        t.id = next();
        t.uid = u.uid;
        t.group = g.id;
        t.mod = mod;
        t.content = content;
        t.at = System.currentTimeMillis() - ago;
        t.tags.add(g.tag);
        posts.put(t.id, t);
        return t;
    }

    Comment seedComment(Post t, User u, Comment parent, String content, long ago) {
        Comment c = new Comment();
        c.id = next();
        c.topic = t.id;
        c.uid = u.uid;
        c.content = content;
        c.at = System.currentTimeMillis() - ago;
        if (parent != null) {
            c.pid = parent.id;
            c.root = empty(parent.root) ? parent.id : parent.root;
        }
        c.toUid = parent != null ? parent.uid : t.uid;
        comments.put(c.id, c);
        notice(c.toUid, u, parent == null ? "1" : "2", content, t);
        return c;
    }

    void seed() {
        User lan = seedUser("小蓝", "13800000001", "123456", "2", "1995-06-18", "浙江 杭州", "喜欢拍照和美食", 500);
        User jie = seedUser("阿杰", "13800000002", "123456", "1", "1992-03-02", "广东 深圳", "段子手一枚", 200);
        User mu = seedUser("木木", "13800000003", "123456", "2", "1998-11-20", "四川 成都", "唱歌给你听", 80);
        User wang = seedUser("老王", null, null, "1", "1985-01-09", "北京", "铲屎官", 0);
        wang.platform = "QQ";
        wang.snsUid = "qq-10004";
        // the in-app assistant that the feedback page opens a chat with, under its fixed uid
        User helper = seedUser("小助手", null, null, "2", "", "", "有问题随时找我", 0);
        users.remove(helper.uid);
        helper.uid = "16177";
        users.put(helper.uid, helper);

        Group fun = seedGroup("搞笑", "每天笑一笑", "段子、趣图、神回复", "段子");
        Group food = seedGroup("美食", "吃货聚集地", "分享你做的和吃到的美食", "美食");
        Group travel = seedGroup("旅行", "在路上", "游记、攻略和风景", "风景");
        Group music = seedGroup("音乐", "听见好声音", "翻唱、原创和推荐", "翻唱");
        Group movie = seedGroup("电影", "光影世界", "影评、预告和片段", "影评");
        Group pet = seedGroup("宠物", "萌宠乐园", "猫猫狗狗的日常", "萌宠");
        Group tech = seedGroup("数码", "科技前沿", "新品、评测和资讯", "科技");

        lan.groups.addAll(java.util.Arrays.asList(food.id, travel.id, pet.id));
        jie.groups.addAll(java.util.Arrays.asList(fun.id, movie.id, tech.id));
        mu.groups.addAll(java.util.Arrays.asList(music.id, food.id));
        wang.groups.add(pet.id);
        lan.follows.add(jie.uid);
        mu.follows.add(lan.uid);
        jie.follows.add(lan.uid);

        Post p1 = seedPost(mu, travel, "8", "成都的秋天，银杏叶黄了，周末去人民公园喝茶。", 25 * DAY);
        p1.title = "成都人民公园的秋天";
        p1.top = true;
        Post p2 = seedPost(jie, fun, "8", "老板问我为什么迟到，我说梦里加班太累了，起不来。", 10 * DAY);
        Post p3 = seedPost(lan, food, "8", "周末自己做的番茄牛腩，炖了两个小时，汤汁拌饭一绝！", 5 * DAY);
        p3.urls = "http://static.demo.example/seed/food1.jpg,http://static.demo.example/seed/food2.jpg";
        p3.title = "番茄牛腩的家常做法";
        p3.top = true;
        Post p4 = seedPost(jie, movie, "9", "这段长镜头太震撼了，全程屏住呼吸。", 3 * DAY);
        p4.videoUrl = "http://files.cdn.example/seed/movie.mp4";
        p4.videoPic = "http://files.cdn.example/seed/movie.mp4?vframe/png/offset/3";
        p4.videoTime = "95000";
        Post p5 = seedPost(mu, music, "12", "随手翻唱一段，大家轻拍~", 2 * DAY);
        p5.voiceUrl = "http://files.cdn.example/seed/song.amr";
        p5.voiceTime = "15";
        Post p6 = seedPost(lan, tech, "20", "", DAY + HOUR);
        p6.title = "新款折叠屏手机上手体验：铰链终于没有折痕了";
        p6.content = p6.title;
        p6.outUrl = "http://news.demo.example/tech/fold-phone.html";
        p6.urls = "http://static.demo.example/seed/phone.jpg";
        Post p7 = seedPost(mu, movie, "7", "经典动画片段合集，童年回忆杀", 20 * HOUR);
        p7.title = p7.content;
        p7.outUrl = "http://www.bilibili.com/video/av100001/";
        p7.videoPic = "http://static.demo.example/seed/anime.jpg";
        videoSources.put(p7.outUrl, "http://files.cdn.example/seed/anime.mp4");
        Post p8 = seedPost(wang, pet, "8", "我家猫主子今天又把杯子推下桌了，还一脸无辜。", 5 * HOUR);
        p8.urls = "http://static.demo.example/seed/cat.jpg";
        Post p9 = seedPost(jie, fun, "8", "今天的天气适合在家躺平，大家周末都干嘛呢？", 2 * HOUR);

        long now = System.currentTimeMillis();
        p3.likes.put(jie.uid, now - 4 * DAY);
        p3.likes.put(mu.uid, now - 20 * HOUR);
        p3.likes.put(wang.uid, now - 3 * HOUR);
        p2.likes.put(lan.uid, now - 9 * DAY);
        p2.likes.put(mu.uid, now - 8 * DAY);
        p4.likes.put(lan.uid, now - 2 * DAY);
        p1.likes.put(jie.uid, now - 24 * DAY);
        p5.likes.put(lan.uid, now - HOUR);
        p8.likes.put(lan.uid, now - 2 * HOUR);
        p8.likes.put(mu.uid, now - HOUR);
        p3.favs.add(mu.uid);
        p4.favs.add(lan.uid);
        p2.treads.add(wang.uid);
        p4.plays = 36;
        p7.plays = 12;
        p3.shares = 2;

        Comment c1 = seedComment(p3, jie, null, "看着就好吃，求菜谱！", 4 * DAY);
        seedComment(p3, lan, c1, "番茄先炒出沙，牛腩焯水后一起炖就行~", 4 * DAY - HOUR);
        Comment c2 = seedComment(p3, mu, null, "下次去你家蹭饭", 20 * HOUR);
        c1.likes.add(lan.uid);
        c1.likes.add(mu.uid);
        c2.likes.add(jie.uid);
        seedComment(p2, lan, null, "哈哈哈哈真实", 9 * DAY);
        seedComment(p8, jie, null, "猫：我只是在测试重力", HOUR);

        Pm m = new Pm();
        m.id = next();
        m.from = jie.uid;
        m.to = lan.uid;
        m.content = "你那个牛腩用的什么锅？";
        m.at = now - 3 * HOUR;
        pms.add(m);

        Danmaku d = new Danmaku();
        d.id = next();
        d.topic = p4.id;
        d.uid = lan.uid;
        d.content = "前方高能";
        d.time = "3000";
        d.likes.add(jie.uid);
        danmakus.add(d);

        String[][] evs = {
                {"3", "新人福利：完成任务领海币", "http://m.app.example/pages/convention.html", "0", "1"},
                {"3", "美食季：晒出你的拿手菜", "http://m.app.example/pages/guifan.html", "1", "1"},
                {"4", "海币夺宝", "", "0", "0"},
                {"4", "海币兑换", "", "0", "0"},
                {"4", "摄影大赛：秋天的颜色", "http://m.app.example/pages/property.html", "1", "1"},
        };
        for (String[] e : evs) {
            String id = next();
            events.add(map("event_id", id, "event_title", e[1], "event_type", e[0], "event_url", e[2], "is_login", e[3],
                    "is_share", e[4], "status", "0", "event_active", "1", "event_removed", "0", "event_pic",
                    "http://static.demo.example/event/" + id + ".jpg", "event_content", e[1], "sort", id, "is_poling", "0",
                    "mod_id", "", "topic_id", "", "event_start_date", date(now - 7 * DAY), "event_end_date", date(now + 30 * DAY),
                    "create_date", date(now - 7 * DAY)));
        }

        String[][] goods = {{"10元话费", "全国通用手机话费充值", "1000", "50"}, {"定制马克杯", "印有应用标志的陶瓷杯", "300", "20"},
                {"贴纸一套", "12枚表情贴纸", "50", "100"}};
        for (String[] good : goods) {
            Item it = new Item();
            it.id = next();
            it.name = good[0];
            it.detail = good[1];
            it.price = Integer.parseInt(good[2]);
            it.stock = it.total = Integer.parseInt(good[3]);
            it.pic = "http://static.demo.example/goods/" + it.id + ".jpg";
            items.put(it.id, it);
        }

        String[][] prizes = {{"蓝牙耳机", "199", "10", "30"}, {"电影票两张", "80", "5", "20"}};
        for (String[] prize : prizes) {
            Snatch s = new Snatch();
            s.gbid = next();
            s.name = prize[0];
            s.price = Integer.parseInt(prize[1]);
            s.perPrice = Integer.parseInt(prize[2]);
            s.betNum = Integer.parseInt(prize[3]);
            s.pic = "http://static.demo.example/prize/" + s.gbid + ".jpg";
            snatches.put(s.gbid, s);
        }
        Snatch film = snatches.values().toArray(new Snatch[0])[1];
        Bet b = new Bet();
        b.gbid = film.gbid;
        b.uid = jie.uid;
        b.round = 1;
        b.count = film.betNum;
        b.at = now - 2 * DAY;
        bets.add(b);
        film.already = film.betNum;
        draw(film);

        pages.put("autumn.html", "<html><head><title>秋天拍照的五个小技巧</title></head><body><h1>秋天拍照的五个小技巧</h1>"
                + "<img src=\"http://static.demo.example/pages/logo.gif\"><img src=\"http://static.demo.example/pages/autumn.jpg\">"
                + "<p>逆光拍落叶，颜色会更通透。</p></body></html>");
        pages.put("notes.html", "<html><head><title>读书笔记三则</title></head><body><p>慢慢读，慢慢记。</p></body></html>");

        version.putAll(map("version_code", "1", "version_number", "1.0.0", "version_content", "首个版本|欢迎使用",
                "version_down", "http://files.cdn.example/app/lanvoro-1.0.0.apk", "create_date", date(now - 30 * DAY)));
    }
}
