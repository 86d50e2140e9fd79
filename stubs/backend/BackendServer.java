// Stand-in for the app's backend servers (the API host with its failover hosts, the push relation
// server and the speech service): a small HTTP server on 127.0.0.1 that keeps its state in memory
// and computes every answer from the request and that state.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start()}, point the app at {@link #baseUrl()} (TestEnvironmentUtil.overrideBaseUrl),
 * end with {@link #stop()}. Answers are {"code":int,"message":String,"data":...}, code 0 = success.
 */
public class BackendServer {
    private static final Gson GSON = new Gson();
    /** The most likes a member may give a day (answer code -8100 past it). */
    static final int DAILY_LIKE_LIMIT = 20;

    private HttpServer server;
    private HttpServer backupServer;                                        // a second address of this server
    private final Random random = new Random();
    private int nextId = 1000;
    private int collectCount;                                               // orders the collects

    // ---- state ----
    private final Map<String, Member> members = new LinkedHashMap<>();      // memberId -> member
    private final Map<String, String> tokens = new HashMap<>();             // token -> memberId
    private final Map<String, String> smsCodes = new HashMap<>();           // telephone -> code
    private final Map<String, Member> guests = new HashMap<>();             // device token -> guest
    private final Map<String, Post> posts = new LinkedHashMap<>();          // id -> video or image post
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, Snapshot> snapshots = new HashMap<>();        // key -> one-time image
    private final Map<String, String> speechTokens = new HashMap<>();       // token -> memberId or device
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Map<String, Object>> relations = new LinkedHashMap<>(); // keyname:register
    private final Map<String, List<String>> appLists = new HashMap<>();
    private final List<String> complaints = new ArrayList<>();
    private final Map<String, Object> config = new LinkedHashMap<>();       // ab_test_config values
    private final Map<String, Object> coldStart = new LinkedHashMap<>();    // other cold-start values
    private final List<String> bannedWords = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> cloudPlugins = new HashMap<>(); // platformId -> plugins
    private final List<String[]> splashAds = new ArrayList<>();             // URL splash ads: cover file, click url
    private final Map<String, List<String[]>> postCards = new LinkedHashMap<>(); // page key -> cards: picture file, click uri
    private int latestVersion = 1;                                          // newest app version (versionCode)
    private String latestVersionContent = "";

    static class Member {
        String id, chatId, token, nickname, avatar = "", telephone = "", birth = "", profile = "", randNickname;
        int sex, age, infoComplete, keys = 3, likesToday;
        long lastSeen;
        final Set<String> follows = new LinkedHashSet<>();
        final Set<String> likedUsers = new LinkedHashSet<>();
        final Set<String> matches = new LinkedHashSet<>();
        final Set<String> invited = new HashSet<>();
        final Set<String> doneTasks = new HashSet<>();
        final List<String> quickReplies = new ArrayList<>();
        boolean guest;
    }

    static class Post {
        String id, authorId, title, cover, url;
        boolean image;
        int duration, views;
        final List<String> images = new ArrayList<>();
        final Set<String> thumbs = new HashSet<>();
        final Map<String, Integer> collects = new HashMap<>();   // member -> order of the collect (later is larger)
        final Set<String> dislikedBy = new HashSet<>();
        final List<String> tags = new ArrayList<>();
    }

    static class Comment {
        String id, postId, parentId, memberId, text, voiceUrl;
        long time;
        final Set<String> likes = new HashSet<>();
    }

    static class Msg {
        String id, clientId, from, to, content, type;
        String ext;
        long time;
    }

    static class Snapshot {
        String url, videoId, owner;
        final Set<String> seenBy = new HashSet<>();
    }

    /** What one request brings: its path, its parameters (query, form or JSON) and its caller. */
    class Req {
        String method, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        Map<String, Object> json;
        byte[] body;
        Member caller;     // member of the token, or the guest of the device token
        String device;

        String p(String key) {
            return params.get(key);
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (Exception e) {
                return def;
            }
        }

        boolean member() {
            return caller != null && !caller.guest;
        }
    }

    // ---- life ----

    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        backend.seed();
        backend.server.createContext("/", backend::handle);
        backend.server.setExecutor(Executors.newFixedThreadPool(4));
        backend.server.start();
        backend.backupServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        backend.backupServer.createContext("/", backend::handle);
        backend.backupServer.setExecutor(Executors.newFixedThreadPool(2));
        backend.backupServer.start();
        return backend;
    }

    /** The API hosts that the config answer lists (domain_config): this server's two addresses. */
    public List<String> domains() {
        return Arrays.asList(baseUrl(), "http://127.0.0.1:" + backupServer.getAddress().getPort());
    }

    /** Takes the first address (baseUrl) down; the second one keeps answering. */
    public void stopFirstHost() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        backupServer.stop(0);
    }

    /** The SMS code last sent to this number (a person reads it from the log line). */
    public synchronized String lastSmsCode(String telephone) {
        return smsCodes.get(telephone);
    }

    /** The push relations registered so far, by "keyname:register". */
    public synchronized Map<String, Map<String, Object>> relations() {
        return new LinkedHashMap<>(relations);
    }

    /** The ids of the image posts, oldest first. */
    public synchronized List<String> imagePostIds() {
        List<String> ids = new ArrayList<>();
        for (Post p : posts.values()) if (p.image) ids.add(p.id);
        return ids;
    }

    /** Sets one value of the experiment config that config/base hands out. */
    public synchronized void setConfig(String key, Object value) {
        config.put(key, value);
    }

    /** Sets one top-level value of the cold-start answer (share_enable, ...). */
    public synchronized void setColdStart(String key, Object value) {
        coldStart.put(key, value);
    }

    /**
     * Publishes a plugin build (its APK bytes, served under /files/) in a platform's cloud plugin
     * list (app/getCloudPlugin/{platformId}); no appVersions = for every app version. No plugin is
     * published at start.
     */
    public synchronized void publishCloudPlugin(String platformId, String name, String version, byte[] apk, String... appVersions) {
        String file = "plugin_" + name + "_" + version + ".apk";
        files.put(file, apk);
        String md5;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(apk)) {
                hex.append(String.format("%02x", b));
            }
            md5 = hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        List<Map<String, Object>> list = cloudPlugins.get(platformId);
        if (list == null) {
            list = new ArrayList<>();
            cloudPlugins.put(platformId, list);
        }
        list.add(obj("name", name, "version", version, "md5", md5, "length", apk.length,
                "url", baseUrl() + "/files/" + file, "load_type", 1, "apply_app_version", appVersions));
    }

    /**
     * Signs in a new member without a phone number (the app's WeChat sign-in, whose service has no
     * endpoint here) and gives its token.
     */
    public synchronized Map<String, Object> signInWithoutPhone(String nickname) {
        return userModel(signIn(newMember(nickname, false)));
    }

    /** Signs in as an existing member (e.g. the author of seeded videos) and gives its token; an unknown id is answered 用户不存在. */
    public synchronized Map<String, Object> signInAs(String memberId) {
        Member m = members.get(memberId);
        return m == null ? fail(-1, "用户不存在") : userModel(signIn(m));
    }

    /** Whether a video or image post with this id exists. */
    public synchronized boolean hasPost(String postId) {
        return posts.containsKey(postId);
    }

    /** Adds a URL splash ad (its cover picture is served under files/) to the ad_config that config/base hands out. */
    public synchronized void addSplashAd(byte[] cover, String clickUrl) {
        String name = "splash_" + id() + ".png";
        files.put(name, cover);
        splashAds.add(new String[]{name, clickUrl});
    }

    /** Adds a post card (its picture is served under files/) to the page key's cards that app/postCards hands out. */
    public synchronized void addPostCard(String place, byte[] picture, String click) {
        String name = "card_" + id() + ".png";
        files.put(name, picture);
        postCards.computeIfAbsent(place, k -> new ArrayList<>()).add(new String[]{name, click});
    }

    /** Publishes a newer version of the app (its APK served under files/) that app/checkVersion hands out. */
    public synchronized void setLatestVersion(int versionCode, String content) {
        latestVersion = versionCode;
        latestVersionContent = content;
        files.put("app_" + versionCode + ".apk", ("APK of version " + versionCode).getBytes(StandardCharsets.UTF_8));
    }

    private void seed() {
        coldStart.put("share_enable", 1);
        config.put("domain_back_up_count", 3);
        config.put("im_show_distance", 1);
        config.put("im_send_msg_without_login", 0);
        config.put("is_im_key_dialog", 1);
        bannedWords.add("加微信");
        String[][] people = {{"小鹿", "2", "22"}, {"阿杰", "1", "25"}, {"晴天", "2", "20"}, {"老周", "1", "31"}};
        List<Member> seeded = new ArrayList<>();
        for (String[] p : people) {
            Member m = newMember(p[0], false);
            seeded.add(m);
            m.sex = Integer.parseInt(p[1]);
            m.age = Integer.parseInt(p[2]);
            m.infoComplete = 1;
            m.quickReplies.add("你好呀，我是" + m.nickname);
            m.quickReplies.add("在忙吗？");
            Post image = newPost(m.id, m.nickname + "的相册", true);
            for (int i = 1; i <= 3; i++) {
                Post post = newPost(m.id, m.nickname + "的视频" + i, false);
                post.duration = 10 * i;
                post.tags.add(i % 2 == 0 ? "生活" : "搞笑");
            }
            image.images.add(picture("photo_" + image.id + "_1.png"));
            image.images.add(picture("photo_" + image.id + "_2.png"));
        }
        // an earlier chat of two of them: what members answered, for the suggested replies
        messages.add(scriptedMsg(seeded.get(3), seeded.get(2), "0", "在干嘛呢"));
        messages.add(scriptedMsg(seeded.get(2), seeded.get(3), "0", "在看电影呢"));
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    /** Serves a small picture of one colour (from its name) under files/ and gives its full address. */
    private String picture(String name) {
        if (!files.containsKey(name)) {
            files.put(name, png(0x404040 | (name.hashCode() & 0xbfbfbf)));
        }
        return baseUrl() + "/files/" + name;
    }

    /** A 16x16 PNG of one RGB colour: signature, IHDR, IDAT (zlib), IEND, each chunk with its CRC. */
    private static byte[] png(int rgb) {
        int size = 16;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            rows.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                rows.write(rgb >> 16 & 0xff);
                rows.write(rgb >> 8 & 0xff);
                rows.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(zipped)) {
            z.write(rows.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size);
        header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0); // 8 bit RGB
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(name);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    private Member newMember(String nickname, boolean guest) {
        Member m = new Member();
        m.id = id();
        m.chatId = "c" + m.id;
        m.nickname = nickname;
        m.randNickname = "用户" + m.id;
        m.guest = guest;
        // a member starts with a default avatar of its own (the profile dialog offers to keep it)
        m.avatar = guest ? "" : picture("avatar_" + m.id + ".png");
        m.lastSeen = System.currentTimeMillis();
        members.put(m.id, m);
        return m;
    }

    private Post newPost(String authorId, String title, boolean image) {
        Post p = new Post();
        p.id = id();
        p.authorId = authorId;
        p.title = title;
        p.image = image;
        p.cover = picture("cover_" + p.id + ".png");
        p.url = baseUrl() + "/files/video_" + p.id + ".mp4";
        posts.put(p.id, p);
        return p;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Req req = read(exchange);
            if (req.path.startsWith("files/") && "GET".equals(req.method)) {
                byte[] data = files.get(req.path.substring(6));
                send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data, "image/jpeg");
                return;
            }
            Object answer;
            synchronized (this) {
                identify(req);
                answer = route(req);
            }
            if (answer == null) {
                send(exchange, 404, ("no endpoint " + req.path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            send(exchange, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private Req read(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        req.path = path.startsWith("/") ? path.substring(1) : path;
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        req.body = readAll(exchange.getRequestBody());
        String type = req.headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (type != null && type.startsWith("application/json") && req.body.length > 0) {
            req.json = GSON.fromJson(new String(req.body, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() { }.getType());
        }
        return req;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void identify(Req req) {
        String token = req.p("token");
        req.device = req.p("tk");
        if (token != null && tokens.containsKey(token)) {
            req.caller = members.get(tokens.get(token));
        } else if (req.device != null) {
            Member guest = guests.get(req.device);
            if (guest == null) {
                guest = newMember("游客" + req.device.substring(0, Math.min(4, req.device.length())), true);
                guests.put(req.device, guest);
            }
            req.caller = guest;
        }
        if (req.caller != null) {
            req.caller.lastSeen = System.currentTimeMillis();
        }
    }

    // ---- answers ----

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("message", "ok");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private Map<String, Object> needLogin() {
        return fail(-125, "请先登录");
    }

    private Object route(Req r) {
        if (r.path.startsWith("app/getCloudPlugin/")) {
            return cloudPluginList(r, r.path.substring("app/getCloudPlugin/".length()));
        }
        switch (r.path) {
            // account and member
            case "account/getSmsCaptcha": return smsCaptcha(r);
            case "account/login": return login(r, r.p("telephone"), r.p("captcha"));
            case "account/quickLogin": return quickLogin(r);
            case "account/bindMobile": return bindMobile(r);
            case "account/logout": return logout(r);
            case "member/info": return r.member() ? ok(memberInfo(r.caller)) : needLogin();
            case "member/guestInfo": return r.caller == null ? fail(-1, "缺少设备") : ok(memberInfo(r.caller));
            case "upload/avatar": return uploadFile(r, "avatar");
            case "member/setAvatarAndNickname":
            case "member/updateProfile": return updateProfile(r);
            case "member/materialList": return materialList();
            case "member/liveToken": return liveToken(r);
            case "member/heart": return heart(r);
            case "socplat/matchedList": return matchedList(r);
            case "app/uploadAppList": return uploadAppList(r);
            case "config/base": return coldStart(r);
            case "app/postCards": return postCards();
            case "app/checkVersion": return ok(obj("version", latestVersion, "url", baseUrl() + "/files/app_" + latestVersion + ".apk",
                    "content", latestVersionContent, "operate_count", latestVersion, "version_gray", 0));
            // people
            case "socext/onlinelist":
            case "socext/onlinetab":
            case "socext/onlinetablive": return onlineList(r);
            case "socplat/info": return authorInfo(r);
            case "socext/follow": return follow(r);
            case "chat/info": return threadUserInfo(r);
            // posts and videos
            case "socplat/plat":
            case "socplat/list":
            case "video/getSocRecommend": return videoList(r, null, false);
            case "socplat/followList": return videoList(r, null, true);
            case "socplat/videoList":
            case "socplat/platVideo": return videoList(r, r.p("author_id"), false);
            case "video/getSocInnerRecommend": return related(r);
            case "socext/facelist": return faceList(r);
            case "socplat/detail": return profileDetail(r);
            case "video/detail":
            case "chat/getVideoDetail": return videoDetail(r);
            case "video/view": return view(r);
            case "video/read": return read(r);
            case "upload/video": return uploadVideo(r);
            case "share/video": return videoDetail(r);
            case "video/addThumbs":
            case "socext/addThumbs": return thumbs(r, true);
            case "video/cancelThumbs":
            case "socext/cancelThumbs": return thumbs(r, false);
            case "video/favorite": return collect(r, true);
            case "video/cancelFavorite": return collect(r, false);
            case "video/favoriteList": return collectList(r);
            case "video/unlike": return dislike(r);
            case "video/delete": return deleteVideo(r);
            case "video/getDislike": return dislikeReasons(r);
            case "report/complain": return complain(r);
            // comments and voice
            case "comment/getList":
            case "socext/comlist": return commentList(r, null);
            case "comment/getReply":
            case "socext/getReply": return commentList(r, r.p("comment_id"));
            case "comment/like":
            case "socext/like": return likeComment(r);
            case "comment/add":
            case "socext/comadd":
            case "comment/freeadd": return addComment(r);
            case "upload/voice": return uploadFile(r, "voice");
            case "voice/getToken": return speechToken(r);
            case "stream/v1/asr": return asr(r);
            // like cards and matches
            case "socrecommend/getUserList": return likeUserList(r);
            case "socrecommend/getUserDocs": return likeUserDocs(r);
            case "soclike/like": return likeUser(r);
            case "soclike/match": return match(r);
            // chat
            case "chat/sendMsg": return sendMsg(r);
            case "chat/guide": return guide(r);
            case "chat/getQuickReply": return quickReply(r);
            case "chat/getSuggestReply": return suggestReply(r);
            // the IM transport of the chat client stand-in (messages are stored by chat/sendMsg)
            case "im/login": return imLogin(r);
            case "im/pull": return imPull(r);
            case "im/history": return imHistory(r);
            case "im/threads": return imThreads(r);
            case "im/upload": return imUpload(r);
            case "chat/balance":
            case "taskcenter/queryWatchTask": return r.caller == null ? needLogin() : ok(obj("keys", r.caller.keys, "balance", r.caller.keys));
            case "taskcenter/bindInviter": return bindInviter(r);
            case "taskcenter/completeWatchTask": return completeTask(r);
            case "chat/getSnapshotStatus": return snapshot(r, false);
            case "chat/getSnapshot": return snapshot(r, true);
            // push relation server
            case "v1/relationRegister/open":
            case "v1/relationAlias/bind":
            case "v1/relationTag/reset": return relation(r);
            default: return null;
        }
    }

    // ---- cloud plugins ----

    /** The platform's published plugins that apply to the caller's app version (versionName). */
    private Object cloudPluginList(Req r, String platformId) {
        if (platformId.isEmpty()) {
            return fail(-1, "缺少平台");
        }
        String versionName = r.p("versionName");
        List<Map<String, Object>> answer = new ArrayList<>();
        List<Map<String, Object>> list = cloudPlugins.get(platformId);
        if (list != null) {
            for (Map<String, Object> plugin : list) {
                String[] versions = (String[]) plugin.get("apply_app_version");
                if (versions.length == 0 || Arrays.asList(versions).contains(versionName)) {
                    answer.add(plugin);
                }
            }
        }
        return ok(answer);
    }

    // ---- account ----

    private Object smsCaptcha(Req r) {
        String tel = r.p("telephone");
        if (tel == null || !tel.matches("1\\d{10}")) {
            return fail(-125, "请输入正确的手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(tel, code);
        System.out.println("[backend] SMS code for " + tel + ": " + code);
        return ok(obj("telephone", tel));
    }

    private Object login(Req r, String tel, String code) {
        if (tel == null || code == null || !code.equals(smsCodes.get(tel))) {
            return fail(-126, "验证码错误");
        }
        smsCodes.remove(tel);
        Member m = byPhone(tel);
        if (m == null) {
            m = newMember(null, false);
            m.telephone = tel;
        }
        return ok(userModel(signIn(m)));
    }

    private Object quickLogin(Req r) {
        String token = r.p("carrier_token");
        if (token == null || token.isEmpty()) {
            return fail(-1, "本机号码认证失败");
        }
        // the carrier answers the number behind its token; here the token names it
        String tel = "1" + String.format("%010d", Math.abs((long) token.hashCode()) % 10000000000L);
        Member m = byPhone(tel);
        if (m == null) {
            m = newMember(null, false);
            m.telephone = tel;
        }
        return ok(userModel(signIn(m)));
    }

    private Member byPhone(String tel) {
        for (Member m : members.values()) {
            if (tel.equals(m.telephone)) {
                return m;
            }
        }
        return null;
    }

    private Member signIn(Member m) {
        if (m.token != null) {
            tokens.remove(m.token);
        }
        m.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(m.token, m.id);
        return m;
    }

    private Object bindMobile(Req r) {
        if (!r.member()) {
            return needLogin();
        }
        String tel = r.p("telephone");
        if (tel == null || !tel.equals(findCodeOwner(r.p("captcha"), tel))) {
            return fail(-126, "验证码错误");
        }
        Member other = byPhone(tel);
        if (other != null && other != r.caller) {
            return fail(-127, "该手机号已绑定其他账号");
        }
        smsCodes.remove(tel);
        r.caller.telephone = tel;
        return ok(userModel(r.caller));
    }

    private String findCodeOwner(String code, String tel) {
        return code != null && code.equals(smsCodes.get(tel)) ? tel : null;
    }

    private Object logout(Req r) {
        String token = r.p("token");
        if (token == null || tokens.remove(token) == null) {
            return needLogin();
        }
        Member m = members.get(r.caller.id);
        m.token = null;
        return ok(null);
    }

    private Map<String, Object> userModel(Member m) {
        return obj("memberId", m.id, "token", m.token, "nickname", m.nickname, "avatar", m.avatar,
                "sex", m.sex, "birth", m.birth, "telephone", m.telephone, "isbindTel", m.telephone.isEmpty() ? 0 : 1,
                "profile", m.profile, "uid", m.chatId, "age", m.age, "randNickname", m.randNickname,
                "infoComplete", m.infoComplete);
    }

    private Map<String, Object> memberInfo(Member m) {
        return obj("member_id", m.id, "nickname", m.guest ? m.nickname : m.nickname == null ? m.randNickname : m.nickname,
                "avatar", m.avatar, "sex", m.sex, "birth", m.birth, "telephone", m.telephone,
                "is_bind_tel", m.telephone.isEmpty() ? 0 : 1, "profile", m.profile, "age", m.age,
                "member", obj("nickname", m.nickname, "avatar", m.avatar));
    }

    private Object updateProfile(Req r) {
        if (!r.member()) {
            return needLogin();
        }
        Member m = r.caller;
        if (r.p("nickname") != null) {
            if (r.p("nickname").trim().isEmpty()) {
                return fail(-1, "昵称不能为空");
            }
            m.nickname = r.p("nickname").trim();
        }
        if (r.p("avatar") != null) m.avatar = r.p("avatar");
        if (r.p("sex") != null) m.sex = r.i("sex", m.sex);
        if (r.p("birth") != null) m.birth = r.p("birth");
        if (r.p("profile") != null) m.profile = r.p("profile");
        m.infoComplete = m.nickname != null && !m.avatar.isEmpty() ? 1 : 0;
        return ok(userModel(m));
    }

    private Object uploadFile(Req r, String kind) {
        if (r.caller == null) {
            return needLogin();
        }
        String type = r.headers.get("content-type");
        byte[] data = type != null && type.startsWith("multipart/") ? partBytes(r.body, type) : r.body;
        if (data == null || data.length == 0) {
            return fail(-2, "没有收到文件");
        }
        String name = kind + "_" + id() + (kind.equals("voice") ? ".amr" : ".jpg");
        files.put(name, data);
        String url = baseUrl() + "/files/" + name;
        System.out.println("[backend] " + kind + " stored (" + data.length + " bytes): " + url);
        return ok(obj("url", url));
    }

    /** A member's video file (multipart): stored under files/ and published as the member's newest video. */
    private Object uploadVideo(Req r) {
        String type = r.headers.get("content-type");
        byte[] data = type != null && type.startsWith("multipart/") ? partBytes(r.body, type) : null;
        if (data == null || data.length == 0) return fail(-2, "没有收到视频文件");
        if (!r.member()) return needLogin();
        Post p = newPost(r.caller.id, (r.caller.nickname != null ? r.caller.nickname : r.caller.randNickname) + "的视频", false);
        files.put("video_" + p.id + ".mp4", data);
        if (r.p("category_key") != null) p.tags.add(r.p("category_key"));
        return ok(video(p, r.caller));
    }

    /** The bytes of the first file part of a multipart body. */
    private static byte[] partBytes(byte[] body, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("filename=");
        if (start < 0) {
            return null;
        }
        start = text.indexOf("\r\n\r\n", start) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return end <= start ? null : text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private Object liveToken(Req r) {
        if (!r.member()) return needLogin();
        System.out.println("[backend] live token asked by " + r.caller.id + " (phone " + r.caller.telephone + ")");
        if (r.caller.telephone.isEmpty()) return fail(-9012, "请先绑定手机号"); // the app opens its bind-phone page on -9012
        return ok(obj("token", Integer.toHexString((r.caller.token + "live").hashCode()), "telephone", r.caller.telephone,
                "uqu_member_id", "uqu" + r.caller.id));
    }

    private Object heart(Req r) {
        if (r.caller == null) return needLogin();
        int unread = 0;
        for (Msg m : messages) if (m.to.equals(r.caller.chatId)) unread++;
        boolean collected = false;
        for (Post p : posts.values()) collected |= p.collects.containsKey(r.caller.id);
        return ok(obj("red_spot", obj("message", unread, "collect", collected,
                "offline", false, "bookshelf", false)));
    }

    private Object materialList() {
        List<List<Map<String, Object>>> rows = new ArrayList<>();
        List<Map<String, Object>> row = new ArrayList<>();
        for (Member m : members.values()) {
            if (m.guest || m.nickname == null) continue;
            row.add(obj("avatar", m.avatar, "nickname", m.nickname));
            if (row.size() == 3) {
                rows.add(row);
                row = new ArrayList<>();
            }
        }
        if (row.size() >= 2) rows.add(row); // the login page shows each row as a pair
        return ok(obj("image", picture("material.png"), "scroll_items", rows));
    }

    private Object matchedList(Req r) {
        if (!r.member()) {
            return needLogin();
        }
        List<Member> list = new ArrayList<>();
        for (String id : r.caller.matches) list.add(members.get(id));
        return ok(page(r, list, m -> author(m, r.caller)));
    }

    private Object uploadAppList(Req r) {
        List<?> apps = GSON.fromJson(r.p("app_list") == null ? "[]" : r.p("app_list"), List.class);
        List<String> names = new ArrayList<>();
        for (Object app : apps) names.add(String.valueOf(app));
        appLists.put(r.device, names);
        return ok(obj("count", names.size()));
    }

    private Object postCards() {
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map.Entry<String, List<String[]>> place : postCards.entrySet()) {
            List<Object> cards = new ArrayList<>();
            for (String[] card : place.getValue()) cards.add(obj("img", baseUrl() + "/files/" + card[0], "click", card[1]));
            data.put(place.getKey(), obj("id", "cards_" + place.getKey(), "cards", cards));
        }
        return ok(data);
    }

    private Object coldStart(Req r) {
        Map<String, Object> data = new LinkedHashMap<>(coldStart);
        data.put("ab_test_config", new LinkedHashMap<>(config));
        List<Object> ads = new ArrayList<>();
        for (String[] ad : splashAds) ads.add(obj("cover_img", baseUrl() + "/files/" + ad[0], "click_url", ad[1]));
        data.put("ad_config", obj("splash_enable", ads.isEmpty() ? 0 : 1, "splash_countdown", 3, "splash_url_ads", ads));
        data.put("ab_group", r.caller == null ? "a" : (Math.abs(r.caller.id.hashCode()) % 2 == 0 ? "a" : "b"));
        if (r.caller != null) {
            data.put("member", obj("nickname", r.caller.nickname, "avatar", r.caller.avatar));
        }
        data.put("register_time", r.caller == null ? "" : String.valueOf(r.caller.lastSeen));
        data.put("domain_config", domains());
        data.put("push_tags", "android,group_" + data.get("ab_group"));
        return ok(data);
    }

    // ---- people ----

    private Map<String, Object> author(Member m, Member viewer) {
        int count = 0;
        for (Post p : posts.values()) if (p.authorId.equals(m.id)) count++;
        int followers = 0;
        for (Member o : members.values()) if (o.follows.contains(m.id)) followers++;
        return obj("id", m.id, "nickname", m.nickname == null ? m.randNickname : m.nickname, "avatar", m.avatar,
                "chat_id", m.chatId, "description", m.profile, "profile_count", count, "follow_count", followers,
                "has_follow", viewer != null && viewer.follows.contains(m.id) ? 1 : 0,
                "is_match", viewer != null && viewer.matches.contains(m.id) ? 1 : 0,
                "sex", m.sex, "age", m.age, "distance", viewer == null ? "" : (Math.abs(m.id.hashCode() - viewer.id.hashCode()) % 50) + "km");
    }

    interface Mapper<T> {
        Object map(T t);
    }

    /** One page of a list: page (from 1) and page_size, or the items after last_id. */
    private <T> Map<String, Object> page(Req r, List<T> list, Mapper<T> mapper) {
        int size = r.i("page_size", 10);
        int page = r.i("page", 1);
        int from = Math.max(0, (page - 1) * size);
        List<Object> items = new ArrayList<>();
        for (int i = from; i < list.size() && items.size() < size; i++) items.add(mapper.map(list.get(i)));
        return obj("pager", obj("current_page", page, "page_size", size, "has_more", from + size < list.size()), "items", items);
    }

    private Object onlineList(Req r) {
        List<Member> list = new ArrayList<>();
        for (Member m : members.values()) {
            if (!m.guest && m != r.caller) list.add(m);
        }
        Collections.sort(list, (a, b) -> Long.compare(b.lastSeen, a.lastSeen));
        return ok(page(r, list, m -> author(m, r.caller)));
    }

    private Object authorInfo(Req r) {
        Member m = members.get(r.p("author_id"));
        if (m == null) m = byChat(r.p("author_id"));   // the chat screen asks by the peer's chat id
        if (m == null) m = byChat(r.p("chat_id"));
        return m == null ? fail(-1, "用户不存在") : ok(author(m, r.caller));
    }

    private Member byChat(String chatId) {
        for (Member m : members.values()) if (m.chatId.equals(chatId)) return m;
        return null;
    }

    private Object follow(Req r) {
        if (!r.member()) return needLogin();
        String id = r.p("author_id");
        if (!members.containsKey(id)) return fail(-4003, "用户不存在");
        if (id.equals(r.caller.id)) return fail(-4003, "不能关注自己");
        if ("add".equals(r.p("act"))) r.caller.follows.add(id); else r.caller.follows.remove(id);
        return ok(obj("has_follow", r.caller.follows.contains(id) ? 1 : 0));
    }

    private Object threadUserInfo(Req r) {
        List<Object> list = new ArrayList<>();
        if (r.p("uids") != null) {
            for (String chatId : r.p("uids").split(",")) {
                Member m = byChat(chatId.trim());
                if (m != null) list.add(author(m, r.caller));
            }
        }
        return ok(list);
    }

    // ---- posts ----

    private Map<String, Object> video(Post p, Member viewer) {
        int comments = 0;
        for (Comment c : this.comments.values()) if (c.postId.equals(p.id)) comments++;
        String key = viewer == null ? "" : viewer.id;
        return obj("id", p.id, "item_type", 3, "title", p.title, "cover_image", p.cover, "first_cover_image", p.cover, "author", author(members.get(p.authorId), viewer),
                "comment_num", String.valueOf(comments), "thumbs_num", String.valueOf(p.thumbs.size()),
                "watch_num", String.valueOf(p.views), "likes_num", String.valueOf(p.collects.size()),
                "has_thumbs", p.thumbs.contains(key) ? 1 : 0, "has_like", p.collects.containsKey(key) ? 1 : 0,
                // the detail page takes 1 as following and 2 as not following
                "has_follow", viewer != null && viewer.follows.contains(p.authorId) ? 1 : 2,
                "duration", p.duration, "url", p.url, "share_url", baseUrl() + "/share/video?video_id=" + p.id,
                "video_info", obj("res", Arrays.asList(
                        obj("url", p.url, "file_type", "mp4", "size", (p.duration * 120) + "K", "width", 720, "height", 1280, "duration", p.duration),
                        obj("url", p.url.replace(".mp4", "_ld.mp4"), "file_type", "mp4", "size", (p.duration * 40) + "K", "width", 360, "height", 640, "duration", p.duration))));
    }

    private List<Post> visible(Req r, boolean image) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.image == image && (r.caller == null || !p.dislikedBy.contains(r.caller.id))) list.add(p);
        }
        Collections.reverse(list);
        return list;
    }

    private Object videoList(Req r, String authorId, boolean followed) {
        // the plaza and the follow list hold the image posts too, newest first
        boolean images = r.path.equals("socplat/plat") || r.path.equals("socplat/followList");
        List<Post> shown = visible(r, false);
        if (images) {
            shown.addAll(visible(r, true));
            Collections.sort(shown, (a, b) -> Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id)));
        }
        List<Post> list = new ArrayList<>();
        for (Post p : shown) {
            if (authorId != null && !authorId.isEmpty() && !p.authorId.equals(authorId)) continue;
            if (followed && (r.caller == null || !r.caller.follows.contains(p.authorId))) continue;
            list.add(p);
        }
        String last = r.p("last_id") != null ? r.p("last_id") : r.p("last_video_id");
        if (last != null && !last.isEmpty() && r.p("page") == null) {
            int at = indexOf(list, last);
            list = at < 0 ? list : list.subList(at + 1, list.size());
        }
        return ok(page(r, list, p -> p.image ? imagePost(p, r.caller) : video(p, r.caller)));
    }

    /** An image post as a feed row reads it: item type 1, social_id its id, its images (the first as cover). */
    private Map<String, Object> imagePost(Post p, Member viewer) {
        Map<String, Object> m = video(p, viewer);
        m.keySet().removeAll(Arrays.asList("duration", "url", "share_url", "video_info"));
        m.put("item_type", 1);
        m.put("social_id", p.id);
        m.put("images", images(p));
        if (!p.images.isEmpty()) m.put("cover_image", p.images.get(0));
        return m;
    }

    private static int indexOf(List<Post> list, String id) {
        for (int i = 0; i < list.size(); i++) if (list.get(i).id.equals(id)) return i;
        return -1;
    }

    private Object related(Req r) {
        Post base = posts.get(r.p("video_id"));
        if (base == null) return fail(-1, "视频不存在");
        List<Post> list = new ArrayList<>();
        for (Post p : visible(r, false)) if (p != base && p.authorId.equals(base.authorId)) list.add(p);
        for (Post p : visible(r, false)) if (p != base && !list.contains(p) && !Collections.disjoint(p.tags, base.tags)) list.add(p);
        return ok(page(r, list, p -> video(p, r.caller)));
    }

    private Object faceList(Req r) {
        return ok(page(r, visible(r, true), p -> obj("id", p.id, "author", author(members.get(p.authorId), r.caller),
                "title", p.title, "images", images(p))));
    }

    private Object profileDetail(Req r) {
        Post p = posts.get(r.p("profile_id"));
        if (p == null || !p.image) return fail(-1, "内容不存在");
        return ok(obj("author", author(members.get(p.authorId), r.caller), "title", p.title, "images", images(p)));
    }

    private static List<Object> images(Post p) {
        List<Object> list = new ArrayList<>();
        for (String url : p.images) list.add(obj("url", url, "width", 720, "height", 960));
        return list;
    }

    private Object videoDetail(Req r) {
        Post p = posts.get(r.p("video_id"));
        return p == null ? fail(-1, "视频不存在") : ok(video(p, r.caller));
    }

    private Object view(Req r) {
        Post p = posts.get(r.p("video_id"));
        if (p == null) return fail(-1, "视频不存在");
        if (!"1".equals(r.p("replay"))) p.views++;
        return ok(obj("watch_num", p.views));
    }

    private Object read(Req r) {
        Post p = posts.get(r.p("video_id"));
        return p == null ? fail(-1, "视频不存在") : ok(obj("video_id", p.id));
    }

    private Post target(Req r) {
        return posts.get(r.p("video_id") != null ? r.p("video_id") : r.p("profile_id"));
    }

    private Object thumbs(Req r, boolean add) {
        Post p = target(r);
        if (p == null) return fail(-1, "内容不存在");
        if (r.caller == null) return needLogin();
        if (add) p.thumbs.add(r.caller.id); else p.thumbs.remove(r.caller.id);
        return ok(obj("thumbs_num", p.thumbs.size(), "has_thumbs", add ? 1 : 0));
    }

    private Object collect(Req r, boolean add) {
        Post p = target(r);
        if (p == null) return fail(-1, "内容不存在");
        if (!r.member()) return needLogin();
        if (add) p.collects.putIfAbsent(r.caller.id, ++collectCount); else p.collects.remove(r.caller.id);
        return ok(obj("has_like", add ? 1 : 0, "likes_num", p.collects.size()));
    }

    /** The videos holding the caller's collect, the newest collect first. */
    private Object collectList(Req r) {
        if (!r.member()) return needLogin();
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) if (p.collects.containsKey(r.caller.id)) list.add(p);
        Collections.sort(list, (a, b) -> Integer.compare(b.collects.get(r.caller.id), a.collects.get(r.caller.id)));
        return ok(page(r, list, p -> video(p, r.caller)));
    }

    private Object dislike(Req r) {
        Post p = target(r);
        if (p == null) return fail(-1, "视频不存在");
        if (r.caller == null) return needLogin();
        p.dislikedBy.add(r.caller.id);
        complaints.add("dislike " + p.id + " " + r.p("reason") + " " + r.p("report_ids"));
        return ok(null);
    }

    private Object deleteVideo(Req r) {
        Post p = target(r);
        if (p == null) return fail(-1, "视频不存在");
        if (r.caller == null) return needLogin();
        if (!r.caller.id.equals(p.authorId)) return fail(-1, "只能删除自己的视频");
        posts.remove(p.id);
        return ok(null);
    }

    private Object dislikeReasons(Req r) {
        Post p = target(r);
        if (p == null) return fail(-1, "视频不存在");
        List<Object> reasons = new ArrayList<>();
        reasons.add(obj("id", "author_" + p.authorId, "name", "不想看作者：" + members.get(p.authorId).nickname));
        for (String tag : p.tags) reasons.add(obj("id", "tag_" + tag, "name", "不想看：" + tag));
        reasons.add(obj("id", "low", "name", "内容质量差"));
        return ok(reasons);
    }

    private Object complain(Req r) {
        if (r.p("report_id") == null || r.p("report_id").isEmpty()) return fail(-1, "举报对象为空");
        complaints.add(r.p("report_id") + ": " + r.p("report_msg"));
        return ok(obj("count", complaints.size()));
    }

    // ---- comments and voice ----

    private Map<String, Object> comment(Comment c, Member viewer) {
        Member m = members.get(c.memberId);
        int replies = 0;
        for (Comment o : comments.values()) if (c.id.equals(o.parentId)) replies++;
        return obj("comment_id", c.id, "comment", c.text, "member_id", c.memberId, "nickname", m.nickname == null ? m.randNickname : m.nickname,
                "avatar", m.avatar, "like_num", String.valueOf(c.likes.size()),
                "has_like", viewer != null && c.likes.contains(viewer.id) ? 1 : 0, "ref_comment_id", c.parentId,
                "reply_num", String.valueOf(replies), "create_time", c.time, "voice_url", c.voiceUrl);
    }

    private Object commentList(Req r, String parentId) {
        Post p = target(r);
        if (p == null) return fail(-1, "内容不存在");
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.postId.equals(p.id) && (parentId == null ? c.parentId == null : parentId.equals(c.parentId))) list.add(c);
        }
        if (parentId == null) Collections.reverse(list);
        return ok(page(r, list, c -> comment(c, r.caller)));
    }

    private Object likeComment(Req r) {
        Comment c = comments.get(r.p("comment_id"));
        if (c == null) return fail(-1, "评论不存在");
        if (r.caller == null) return needLogin();
        String act = r.p("act");
        if ("0".equals(act) || "del".equals(act) || "cancel".equals(act)) c.likes.remove(r.caller.id); else c.likes.add(r.caller.id);
        return ok(obj("like_num", c.likes.size()));
    }

    private Object addComment(Req r) {
        Post p = target(r);
        if (p == null) return fail(-1, "内容不存在");
        if (!r.member()) return needLogin();
        String text = r.p("comment");
        if ((text == null || text.isEmpty()) && r.p("voice_url") == null) return fail(-1, "评论内容为空");
        if (text != null) {
            for (String word : bannedWords) {
                if (text.contains(word)) return ok(obj("comment_id", null, "forbidden", 1));
            }
        }
        Comment c = new Comment();
        c.id = id();
        c.postId = p.id;
        c.memberId = r.caller.id;
        c.text = text;
        c.voiceUrl = r.p("voice_url");
        c.parentId = r.p("ref_comment_id");
        c.time = System.currentTimeMillis();
        comments.put(c.id, c);
        Map<String, Object> sent = comment(c, r.caller);
        sent.put("forbidden", 0);
        return ok(sent);
    }

    private Object speechToken(Req r) {
        if (r.caller == null) return needLogin();
        String token = Long.toHexString(random.nextLong());
        speechTokens.put(token, r.caller.id);
        return ok(obj("token", token, "appkey", "asr-" + r.caller.id, "expire_time", System.currentTimeMillis() / 1000 + 3600));
    }

    private Object asr(Req r) {
        if (!speechTokens.containsKey(r.headers.get("x-nls-token"))) return fail(40000001, "token invalid");
        if (r.body.length == 0) return fail(40000002, "empty audio");
        // no recogniser here: the transcript tells how much audio arrived
        return obj("code", 0, "message", "ok", "result", "[语音 " + r.body.length + " 字节, " + r.p("format") + "/" + r.p("sample_rate") + "]");
    }

    // ---- like cards ----

    private Map<String, Object> likeUser(Member m, Member viewer) {
        List<Object> videos = new ArrayList<>();
        for (Post p : posts.values()) if (!p.image && p.authorId.equals(m.id)) videos.add(video(p, viewer));
        Map<String, Object> a = author(m, viewer);
        return obj("id", m.id, "type", 1, "nickname", a.get("nickname"), "avatar", m.avatar, "distance", a.get("distance"), "videos", videos);
    }

    private Object likeUserList(Req r) {
        List<Member> list = new ArrayList<>();
        for (Member m : members.values()) {
            if (!m.guest && m != r.caller && (r.caller == null || !r.caller.likedUsers.contains(m.id))) list.add(m);
        }
        return ok(page(r, list, m -> likeUser(m, r.caller)));
    }

    private Object likeUserDocs(Req r) {
        Member m = members.get(r.p("author_id"));
        if (m == null) return fail(-1, "用户不存在");
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) if (!p.image && p.authorId.equals(m.id)) list.add(p);
        Map<String, Object> page = page(r, list, p -> video(p, r.caller));
        return ok(obj("pager", page.get("pager"), "videos", page.get("items")));
    }

    private Object likeUser(Req r) {
        if (!r.member()) return needLogin();
        Member target = members.get(r.p("target_id"));
        if (target == null) return fail(-1, "用户不存在");
        boolean like = r.i("status", 1) == 2;
        if (like) {
            if (r.caller.likesToday >= DAILY_LIKE_LIMIT) return fail(-8100, "今天的喜欢次数已用完");
            r.caller.likesToday++;
            r.caller.likedUsers.add(target.id);
            if (target.likedUsers.contains(r.caller.id) && r.caller.matches.add(target.id)) {
                target.matches.add(r.caller.id);
                // a new match: each of the two gets the IM match message (type 56) from the other
                matchMsg(target, r.caller);
                matchMsg(r.caller, target);
            }
        } else {
            r.caller.likedUsers.remove(target.id);
        }
        if (like && !target.quickReplies.isEmpty()) scriptedMemberWrites(target, r.caller);
        return ok(obj("is_match", r.caller.matches.contains(target.id) ? 1 : 0));
    }

    private void matchMsg(Member from, Member to) {
        Msg m = new Msg();
        m.id = id();
        m.from = from.chatId;
        m.to = to.chatId;
        m.type = "56";
        m.content = "你和 " + from.nickname + " 已互相喜欢";
        m.time = System.currentTimeMillis();
        messages.add(m);
    }

    private Object match(Req r) {
        if (!r.member()) return needLogin();
        Member found = null;
        for (String id : r.caller.matches) found = members.get(id);
        if (found == null) {
            for (Member m : members.values()) {
                if (m.likedUsers.contains(r.caller.id) && !r.caller.likedUsers.contains(m.id)) {
                    found = m;
                    break;
                }
            }
        }
        return ok(found == null ? null : obj("target", likeUser(found, r.caller)));
    }

    // ---- chat ----

    private Object sendMsg(Req r) {
        if (r.caller == null) return needLogin();
        if (r.caller.guest && r.i("im_send_without_login", 0) != 1) return needLogin();
        Member to = byChat(r.p("to_uid"));
        if (to == null) return fail(-1, "对方不存在");
        String content = r.p("content");
        if (content == null || content.isEmpty()) return fail(-1, "消息为空");
        int sent = 0;
        for (Msg m : messages) if (m.from.equals(r.caller.chatId) && m.to.equals(to.chatId)) sent++;
        boolean keyed = r.i("is_im_key_enable", 0) == 1 && !r.caller.matches.contains(to.id);
        if (keyed && sent > 0 && sent % 10 == 0) {
            if (r.caller.keys <= 0) return fail(-3001, "畅聊次数已达上限");
            r.caller.keys--;
        }
        Msg m = new Msg();
        m.id = id();
        m.clientId = r.p("client_msg_id");
        m.from = r.caller.chatId;
        m.to = to.chatId;
        m.content = content;
        m.type = r.p("type");
        m.time = System.currentTimeMillis();
        messages.add(m);
        return ok(obj("msg_id", m.id, "client_msg_id", m.clientId, "keys_count", r.caller.keys, "msgs_count", sent + 1));
    }

    private Object guide(Req r) {
        if (r.caller == null) return needLogin();
        long since = r.p("last_time") == null ? 0 : Long.parseLong(r.p("last_time"));
        Member from = r.p("chat_id") == null ? null : byChat(r.p("chat_id"));
        if (from == r.caller) from = null;   // the member's own chat id: from anybody
        List<String> texts = new ArrayList<>();
        for (Msg m : messages) {
            Member sender = byChat(m.from);
            // preset messages are the scripted members' (those with quick replies), not other members' chat
            boolean scripted = sender != null && !sender.quickReplies.isEmpty() && !"103".equals(m.type);
            if (scripted && m.to.equals(r.caller.chatId) && m.time > since && (from == null || m.from.equals(from.chatId))) {
                if (from == null) from = byChat(m.from);
                texts.add(m.content);
            }
        }
        if (from == null || texts.isEmpty()) return ok(null);
        return ok(obj("user_id", from.chatId, "nickname", from.nickname, "msgs", texts,
                "max_interval", 8, "min_interval", 2, "delay_interval", texts.size()));
    }

    private Object quickReply(Req r) {
        if (r.caller == null) return needLogin();
        Member to = byChat(r.p("to_uid"));
        if (to == null) return fail(-1, "对方不存在");
        String content = r.p("content");
        if (content != null && !content.isEmpty()) {
            Msg m = new Msg();
            m.id = id();
            m.from = r.caller.chatId;
            m.to = to.chatId;
            m.content = content;
            m.time = System.currentTimeMillis();
            messages.add(m);
        }
        return ok(obj("user_id", to.chatId, "nickname", to.nickname, "msgs", new ArrayList<>(to.quickReplies),
                "max_interval", 6, "min_interval", 2, "delay_interval", 1));
    }

    // ---- IM transport: members are known by chat id ----

    private Object imLogin(Req r) {
        Member m = r.p("uid") == null ? null : byChat(r.p("uid"));
        if (m == null) return fail(-1, "未知的聊天账号");
        if (r.p("token") == null || r.p("token").isEmpty()) return fail(-2, "缺少设备");
        return ok(obj("uid", m.chatId));
    }

    private static long num(String id) {
        try {
            return Long.parseLong(id);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, Object> imMsg(Msg m) {
        int type = 0;
        try {
            type = Integer.parseInt(m.type);
        } catch (Exception ignored) {
        }
        return obj("msg_id", num(m.id), "client_msg_id", m.clientId, "from_uid", m.from, "to_uid", m.to,
                "type", type, "content", m.content, "ext", m.ext, "timestamp", m.time * 1000000L);
    }

    /** A chat file (voice) of this chat id, sent as the request body. */
    private Object imUpload(Req r) {
        if (r.p("uid") == null || byChat(r.p("uid")) == null) return fail(-1, "未知的聊天账号");
        if (r.body == null || r.body.length == 0) return fail(-2, "没有收到文件");
        String name = "im_" + id() + "_" + (r.p("name") == null ? "file" : r.p("name"));
        files.put(name, r.body);
        return ok(obj("url", baseUrl() + "/files/" + name));
    }

    /** The messages sent to this chat id after the given message id, oldest first. */
    private Object imPull(Req r) {
        String uid = r.p("uid");
        if (uid == null || byChat(uid) == null) return fail(-1, "未知的聊天账号");
        long since = r.p("since") == null ? 0 : num(r.p("since"));
        List<Object> list = new ArrayList<>();
        for (Msg m : messages) if (m.to.equals(uid) && num(m.id) > since) list.add(imMsg(m));
        return ok(list);
    }

    /** Up to size messages between the two chat ids older than the given id (0: the newest), oldest first. */
    private Object imHistory(Req r) {
        String uid = r.p("uid"), peer = r.p("peer");
        if (uid == null || byChat(uid) == null) return fail(-1, "未知的聊天账号");
        long before = r.p("before") == null ? 0 : num(r.p("before"));
        int size = r.i("size", 20);
        List<Object> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && list.size() < size; i--) {
            Msg m = messages.get(i);
            boolean between = (m.from.equals(uid) && m.to.equals(peer)) || (m.from.equals(peer) && m.to.equals(uid));
            if (between && !toOther(m, uid) && (before <= 0 || num(m.id) < before)) list.add(0, imMsg(m));
        }
        return ok(list);
    }

    /** The match message that went to the other member in this member's name: the other's alone. */
    private static boolean toOther(Msg m, String uid) {
        return "56".equals(m.type) && m.from.equals(uid);
    }

    /** One entry per peer of this chat id with the newest message, newest conversation first. */
    private Object imThreads(Req r) {
        String uid = r.p("uid");
        if (uid == null || byChat(uid) == null) return fail(-1, "未知的聊天账号");
        LinkedHashMap<String, Msg> last = new LinkedHashMap<>();
        for (Msg m : messages) {
            String peer = m.from.equals(uid) ? m.to : m.to.equals(uid) ? m.from : null;
            if (peer == null || toOther(m, uid)) continue;
            last.remove(peer);
            last.put(peer, m);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Msg> e : last.entrySet()) list.add(0, obj("peer", e.getKey(), "snap_msg", imMsg(e.getValue())));
        return ok(list);
    }

    private Object suggestReply(Req r) {
        return ok(suggestions(r.p("content")));
    }

    /**
     * Suggestions for the member's next message; history is what the member sent, oldest first, joined by "||"
     * (as the app keeps it): what others answered, in earlier chats, to its newest message that was answered.
     */
    private List<String> suggestions(String history) {
        String[] sent = history == null ? new String[0] : history.split("\\|\\|");
        String content = sent.length == 0 ? null : sent[sent.length - 1];
        LinkedHashSet<String> replies = new LinkedHashSet<>();
        for (int k = sent.length - 1; k >= 0 && replies.isEmpty(); k--) answersTo(sent[k], replies);
        if (replies.isEmpty() && content != null && !content.isEmpty()) {
            replies.add(content.endsWith("?") || content.endsWith("？") ? "让我想想" : "嗯嗯");
        }
        if (content == null || content.isEmpty()) {
            // nothing said yet: openers
            replies.add("你好呀");
            replies.add("在干嘛呢");
        }
        return new ArrayList<>(replies);
    }

    /** What others answered, in earlier chats, right after this same message. */
    private void answersTo(String content, Set<String> replies) {
        for (int i = 0; i < messages.size(); i++) {
            Msg m = messages.get(i);
            if (content != null && content.equals(m.content)) {
                for (int j = i + 1; j < messages.size(); j++) {
                    Msg next = messages.get(j);
                    if (next.from.equals(m.to) && next.to.equals(m.from)) {
                        replies.add(next.content);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A scripted member (one with quick replies) answers a member's like, once: a greeting (chat/guide hands it out
     * as its guide message) and a quick-reply message (type 103) whose buttons are the openers of a chat; a tapped
     * button goes to chat/getQuickReply, which answers with the scripted replies.
     */
    private void scriptedMemberWrites(Member scripted, Member to) {
        for (Msg m : messages) if (m.from.equals(scripted.chatId) && m.to.equals(to.chatId)) return;
        Msg greeting = scriptedMsg(scripted, to, "0", "谢谢你的喜欢～");
        List<Object> buttons = new ArrayList<>();
        for (String text : suggestions(null)) buttons.add(obj("id", String.valueOf(buttons.size() + 1), "text", text));
        Msg quick = scriptedMsg(scripted, to, "103", GSON.toJson(buttons));
        quick.ext = GSON.toJson(obj("package_id", "like_" + scripted.id));
        messages.add(greeting);
        messages.add(quick);
    }

    private Msg scriptedMsg(Member from, Member to, String type, String content) {
        Msg m = new Msg();
        m.id = id();
        m.clientId = from.chatId + "_" + m.id;
        m.from = from.chatId;
        m.to = to.chatId;
        m.type = type;
        m.content = content;
        m.time = System.currentTimeMillis();
        return m;
    }

    private Object bindInviter(Req r) {
        if (!r.member()) return needLogin();
        Member inviter = members.get(r.p("invite_code"));
        if (inviter == null || inviter == r.caller) return fail(-1, "邀请码无效");
        if (!r.caller.invited.isEmpty()) return fail(-1, "已绑定过邀请人");
        r.caller.invited.add(inviter.id);
        inviter.keys++;
        r.caller.keys++;
        return ok(obj("keys", r.caller.keys, "balance", r.caller.keys));
    }

    private Object completeTask(Req r) {
        if (r.caller == null) return needLogin();
        String tid = r.p("tid");
        if (tid == null) return fail(-1, "任务不存在");
        boolean first = r.caller.doneTasks.add(tid);
        if (first) r.caller.keys++;
        return ok(obj("tid", tid, "keys", r.caller.keys));
    }

    private Object snapshot(Req r, boolean use) {
        if (r.caller == null) return needLogin();
        String key = r.p("key");
        Snapshot s = snapshots.get(key);
        if (s == null) {
            if (key == null || key.isEmpty()) return fail(-1, "图片不存在");
            // a key seen the first time belongs to the first one who asks: its sender
            s = new Snapshot();
            s.owner = r.caller.id;
            s.url = picture("snapshot_" + Math.abs(key.hashCode()) + ".png");
            snapshots.put(key, s);
        }
        boolean mine = s.owner.equals(r.caller.id);
        boolean available = mine || !s.seenBy.contains(r.caller.id);
        if (use && available && !mine) {
            if (r.i("is_im_key_enable", 0) == 1 && "1".equals(r.p("key_use"))) {
                if (r.caller.keys <= 0) return fail(-3001, "钥匙不足");
                r.caller.keys--;
            }
            s.seenBy.add(r.caller.id);
        }
        return ok(obj("available", available, "url", available ? s.url : null, "video_id", s.videoId));
    }

    // ---- push relation server ----

    private Object relation(Req r) {
        if (r.headers.get("x-app") == null || r.headers.get("x-signature") == null) return fail(-1, "missing app or signature");
        if (r.json == null || r.json.get("keyname") == null || r.json.get("register") == null) return fail(-1, "missing keyname or register");
        String key = r.json.get("keyname") + ":" + r.json.get("register");
        Map<String, Object> rel = relations.get(key);
        if (rel == null) {
            if (!r.path.endsWith("open")) return fail(-2, "relation not open");
            rel = new LinkedHashMap<>();
            relations.put(key, rel);
        }
        rel.put("app", r.headers.get("x-app"));
        rel.put("status", r.json.get("status"));
        if (r.path.endsWith("bind")) rel.put("alias", r.json.get("alias"));
        if (r.path.endsWith("reset")) rel.put("tags", r.json.get("tag_values"));
        return obj("code", 0, "message", "ok");
    }
}
