/*
 * Part of the stand-in for the app's backend, which cannot be had (see BackendServer): the in-memory
 * state every endpoint reads and writes, and the views (JSON shapes of the app's beans) built from it.
 * All access happens under the Model's lock (BackendServer.answer synchronizes on it).
 */
package com.jaldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Model {

    /** Fields named as in baselibrary.db.UserBean (UserBean_); transient ones stay on the server. */
    static class User {
        long userId;
        String avatarUrl;
        String userName;
        String birthday;
        int gender;
        String bio;
        String zodiacName;
        int perfectInfo;
        List<String> photoUrls = new ArrayList<>();
        String imToken;
        String phoneNumber;
        int genderUpdateNum;
        String cityCode;
        Double userLat;
        Double userLong;
        int userLevel = 1;
        int relationship;
        int feedNumber;
        int popularity;
        int wealth;
        int online;
        Long loginTime;
        Long logoutTime;
        String popularityLabel;
        String wealthLabel;
        Map<String, String> decoMap = new LinkedHashMap<>();

        transient int diamonds;
        transient boolean banned;
        transient long lastSeen;
        transient String pushDeviceId;
        transient boolean locationCleared;
        transient Map<String, String> platforms = new LinkedHashMap<>(); // "qq"/"wechat" -> platformId
        transient Map<Integer, Integer> privacy = new HashMap<>();
        transient Integer likeGender;
        transient int likeMinAge = 12;
        transient int likeMaxAge = 35;
        transient Set<String> signDays = new LinkedHashSet<>(); // yyyy-MM-dd, in the current cycle
        transient String cycleStart;                          // yyyy-MM-dd
        transient Map<Long, Owned> goods = new LinkedHashMap<>();
        transient Set<Long> flippedLike = new LinkedHashSet<>();
        transient Set<Long> flippedSeen = new LinkedHashSet<>();
        transient boolean fansRedDot;
        transient boolean mutualRedDot;
        transient List<Long> matchCancels = new ArrayList<>();
        transient long punishedUntil;
    }

    static class Owned {
        int amount;
        long endTime = -1; // absolute ms, -1 permanent
    }

    static class Sms {
        String code;
        String type;
        long time;
    }

    static class Feed {
        long id;
        String feedContent;
        int type;
        Long topicId;
        String cityCode;
        Double longitude;
        Double latitude;
        int dataState = 2;
        long userId;
        long createTime;
        long updateTime;
        List<JsonObject> picUrls;
        JsonObject audio;
        JsonObject video;
        transient Set<Long> lauds = new LinkedHashSet<>();
    }

    static class Comment {
        long id;
        long feedId;
        long userId;
        String content;
        Long commentId;
        long createTime;
        int dataState = 2;
    }

    /** A like or comment notice (CommentMessageListBean); type 0 = on a feed, 1 = reply to a comment. */
    static class Notice {
        long id;
        transient long toUserId;
        long userId;
        int type;
        long feedId;
        String content;
        int isRead;
        long createTime;
        long commentId;
    }

    static class Trade {
        long id;
        transient long userId;
        int changeType;   // 0 in, 1 out
        int increaseType; // 0 recharge, 1 other income (sign-in)
        int amount;
        String description;
        long createTime;
        int fee;
        int tradePlatform;
        int orderState = 3;
    }

    static class ImMessage {
        long messageId;
        String senderUserId;
        String targetId;
        int conversationType;
        String objectName;
        String content;
        long sentTime;
        transient long receiver;
    }

    static class Invite {
        JsonObject body;
        long from;
        long to;
        long sendTime;
        int timeOut;
    }

    static class Photo {
        long id;
        long userId;
        String url;
    }

    final BackendServer srv;
    final SecureRandom rnd = new SecureRandom();
    long seq = 1000;

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, Long> imTokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<Long, Feed> feeds = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final List<Notice> laudNotices = new ArrayList<>();
    final List<Notice> commentNotices = new ArrayList<>();
    final Map<Long, LinkedHashMap<Long, Long>> following = new HashMap<>(); // who -> (whom -> time)
    final Map<Long, LinkedHashMap<Long, Long>> shields = new HashMap<>();   // who -> (whom -> time)
    final List<Trade> trades = new ArrayList<>();
    final Map<String, JsonObject> tradeOrders = new HashMap<>();  // mall trade order -> {goodsId, amount, userId}
    final Map<String, JsonObject> payOrders = new HashMap<>();
    final List<ImMessage> im = new ArrayList<>();
    final Map<Integer, Long> matchQueue = new HashMap<>(); // gameId -> waiting user
    final List<Long> soulQueue = new ArrayList<>();
    final Map<String, Invite> invites = new LinkedHashMap<>();
    final Map<String, JsonObject> gameRecords = new HashMap<>();
    final Map<String, Integer> intimacy = new HashMap<>(); // "small_big" -> score
    final List<Photo> photos = new ArrayList<>();
    final List<JsonObject> demands = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<String> statsLogs = new ArrayList<>();

    Model(BackendServer srv) {
        this.srv = srv;
    }

    long next() {
        return ++seq;
    }

    String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append("0123456789abcdef".charAt(rnd.nextInt(16)));
        return sb.toString();
    }

    void seen(long uid) {
        User u = users.get(uid);
        if (u != null) u.lastSeen = System.currentTimeMillis();
    }

    User user(long id) throws BackendServer.ApiError {
        User u = users.get(id);
        if (u == null) throw new BackendServer.ApiError(314, "用户不存在");
        return u;
    }

    User newUser() {
        User u = new User();
        u.userId = 10000 + users.size() + 1;
        u.userName = "用户" + u.userId;
        u.diamonds = catInt("newUserDiamonds", 0);
        u.imToken = "im" + token();
        imTokens.put(u.imToken, u.userId);
        users.put(u.userId, u);
        return u;
    }

    int catInt(String key, int def) {
        JsonElement e = srv.cat.get(key);
        return e == null ? def : e.getAsInt();
    }

    JsonArray catArr(String key) {
        JsonElement e = srv.cat.get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    JsonObject catById(String key, long id) {
        for (JsonElement e : catArr(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsLong() == id) return o;
            if (o.has("gameId") && o.get("gameId").getAsLong() == id) return o;
        }
        return null;
    }

    // ---- relations ----

    boolean follows(long a, long b) {
        LinkedHashMap<Long, Long> f = following.get(a);
        return f != null && f.containsKey(b);
    }

    boolean shielded(long a, long b) {
        LinkedHashMap<Long, Long> s = shields.get(a);
        return s != null && s.containsKey(b);
    }

    /** Either one shields the other: they stay hidden from each other's lists. */
    boolean hidden(Long viewer, long other) {
        return viewer != null && (shielded(viewer, other) || shielded(other, viewer));
    }

    /** 0 none, 1 I follow the other, 2 the other is my fan, 3 mutual (the app's screens show 1 and 3 as followed). */
    int relation(Long viewer, long other) {
        if (viewer == null) return 0;
        boolean iFollow = follows(viewer, other);
        boolean fan = follows(other, viewer);
        return iFollow && fan ? 3 : iFollow ? 1 : fan ? 2 : 0;
    }

    int fansCount(long uid) {
        int n = 0;
        for (LinkedHashMap<Long, Long> f : following.values()) if (f.containsKey(uid)) n++;
        return n;
    }

    int followCount(long uid) {
        LinkedHashMap<Long, Long> f = following.get(uid);
        return f == null ? 0 : f.size();
    }

    int feedCount(long uid) {
        int n = 0;
        for (Feed f : feeds.values()) if (f.userId == uid && f.dataState == 2) n++;
        return n;
    }

    boolean online(User u) {
        return System.currentTimeMillis() - u.lastSeen < 60_000;
    }

    int age(String birthday) {
        if (birthday == null || birthday.length() < 4) return 0;
        try {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String zodiac(String birthday) {
        if (birthday == null || birthday.length() < 10) return null;
        try {
            int mo = Integer.parseInt(birthday.substring(5, 7));
            int d = Integer.parseInt(birthday.substring(8, 10));
            String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
            int[] starts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
            return d < starts[mo - 1] ? names[mo - 1] : names[mo];
        } catch (Exception e) {
            return null;
        }
    }

    static double distance(Double lat1, Double lng1, Double lat2, Double lng2) {
        if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) return -1;
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ---- views ----

    /** UserBean as seen by viewer: relationship and counts computed; the IM token only for oneself. */
    JsonObject userView(User u, Long viewer) {
        u.feedNumber = feedCount(u.userId);
        u.online = online(u) ? 1 : 0;
        u.relationship = relation(viewer, u.userId);
        JsonObject o = srv.gson.toJsonTree(u).getAsJsonObject();
        if (viewer == null || viewer != u.userId) {
            o.remove("imToken");
            o.remove("phoneNumber");
        }
        o.addProperty("fansNum", fansCount(u.userId));
        o.addProperty("followNum", followCount(u.userId));
        o.addProperty("wealthMapperLevel", u.wealth / 100);
        return o;
    }

    /** The small user shapes (MessageUserBean, MessageMacthUserBean, ShieldBean, ...). */
    Map<String, Object> simpleUser(User u) {
        return BackendServer.map("userId", u.userId, "userName", u.userName, "avatarUrl", u.avatarUrl,
                "gender", u.gender, "birthday", u.birthday, "cityCode", u.cityCode);
    }

    JsonObject feedView(Feed f, Long viewer) {
        JsonObject o = srv.gson.toJsonTree(f).getAsJsonObject();
        int commentNum = 0;
        for (Comment c : comments.values()) if (c.feedId == f.id && c.dataState == 2) commentNum++;
        o.addProperty("commentNum", commentNum);
        o.addProperty("laudNum", f.lauds.size());
        o.addProperty("isLaud", viewer != null && f.lauds.contains(viewer) ? 1 : 0);
        o.addProperty("isFollow", viewer != null && follows(viewer, f.userId) ? 1 : 0);
        User u = users.get(f.userId);
        if (u != null) o.add("user", userView(u, viewer));
        if (f.topicId != null) {
            JsonObject t = topicView(f.topicId);
            if (t != null) o.add("topic", t);
        }
        if (viewer != null && users.containsKey(viewer)) {
            User v = users.get(viewer);
            double d = distance(v.userLat, v.userLong, f.latitude, f.longitude);
            if (d >= 0) o.addProperty("distance", d);
        }
        return o;
    }

    JsonObject topicView(long id) {
        JsonObject t = catById("topics", id);
        if (t == null) return null;
        JsonObject o = t.deepCopy();
        int n = 0;
        for (Feed f : feeds.values()) if (f.topicId != null && f.topicId == id && f.dataState == 2) n++;
        o.addProperty("num", n);
        return o;
    }

    JsonObject commentView(Comment c) {
        JsonObject o = srv.gson.toJsonTree(c).getAsJsonObject();
        User u = users.get(c.userId);
        if (u != null) {
            o.addProperty("userName", u.userName);
            o.addProperty("avatarUrl", u.avatarUrl);
            o.addProperty("gender", u.gender);
        }
        if (c.commentId != null) {
            Comment r = comments.get(c.commentId);
            if (r != null) {
                User ru = users.get(r.userId);
                JsonObject reply = new JsonObject();
                reply.addProperty("userId", r.userId);
                reply.addProperty("content", r.content);
                reply.addProperty("state", r.dataState);
                if (ru != null) {
                    reply.addProperty("userName", ru.userName);
                    reply.addProperty("avatarUrl", ru.avatarUrl);
                    reply.addProperty("gender", ru.gender);
                }
                o.add("reply", reply);
            }
        }
        return o;
    }

    JsonObject noticeView(Notice n, Long viewer) {
        JsonObject o = srv.gson.toJsonTree(n).getAsJsonObject();
        User u = users.get(n.userId);
        if (u != null) {
            o.addProperty("userName", u.userName);
            o.addProperty("avatarUrl", u.avatarUrl);
            o.addProperty("gender", u.gender);
        }
        Feed f = feeds.get(n.feedId);
        if (f != null) o.add("feedDto", feedView(f, viewer));
        Comment c = n.type == 1 ? comments.get(n.commentId) : null;
        if (c != null) {
            o.add("commentDto", srv.gson.toJsonTree(BackendServer.map("id", c.id, "content", c.content,
                    "dataState", c.dataState, "feedId", c.feedId, "userId", c.userId)));
        }
        return o;
    }

    // ---- goods ----

    /** Catalogue goods with this user's state: obtainState/useState/endTime (remaining ms), amount. */
    JsonObject goodsView(JsonObject g, User u) {
        JsonObject o = g.deepCopy();
        long id = g.get("id").getAsLong();
        Owned own = u == null ? null : owned(u, id);
        if (own != null) {
            o.addProperty("obtainState", 1);
            o.addProperty("amount", own.amount);
            o.addProperty("endTime", own.endTime < 0 ? -1 : own.endTime - System.currentTimeMillis());
        } else {
            o.addProperty("obtainState", 0);
            o.addProperty("amount", 0);
        }
        String key = decoKey(g);
        o.addProperty("useState", u != null && key != null && String.valueOf(id).equals(u.decoMap.get(key)) ? 1 : 0);
        return o;
    }

    /** An owned goods entry that has not run out, or null. */
    Owned owned(User u, long goodsId) {
        Owned o = u.goods.get(goodsId);
        if (o == null) return null;
        if (o.endTime >= 0 && o.endTime < System.currentTimeMillis()) {
            u.goods.remove(goodsId);
            u.decoMap.values().remove(String.valueOf(goodsId));
            return null;
        }
        if (o.amount <= 0) return null;
        return o;
    }

    /** The UserBean.decoMap key of a decoration (FancyUtils: AvatarFrame/ChatBubble/GameDeco/GameEmoticon). */
    static String decoKey(JsonObject g) {
        return g.has("decoKey") ? g.get("decoKey").getAsString() : null;
    }

    /** Adds goods to a user (decorations for their duration, props by count). */
    void give(User u, JsonObject g, int amount) {
        long id = g.get("id").getAsLong();
        Owned o = owned(u, id);
        boolean fresh = o == null;
        if (fresh) {
            o = new Owned();
            u.goods.put(id, o);
        }
        if (g.has("goodsType") && g.get("goodsType").getAsInt() == 3) {
            long days = g.has("duration") ? g.get("duration").getAsLong() : -1;
            o.amount = 1;
            if (days < 0) o.endTime = -1;
            else if (fresh || o.endTime >= 0) {
                long from = fresh ? System.currentTimeMillis() : Math.max(o.endTime, System.currentTimeMillis());
                o.endTime = from + days * amount * 86_400_000L;
            }
        } else {
            o.amount += amount;
        }
    }

    Trade trade(User u, int changeType, int increaseType, int amount, String description) {
        Trade t = new Trade();
        t.id = next();
        t.userId = u.userId;
        t.changeType = changeType;
        t.increaseType = increaseType;
        t.amount = amount;
        t.description = description;
        t.createTime = System.currentTimeMillis();
        trades.add(t);
        return t;
    }

    /** Takes star diamonds, or answers 325 when there are not enough. */
    void spend(User u, int price, String description) throws BackendServer.ApiError {
        if (price > u.diamonds) throw new BackendServer.ApiError(325, "星钻不足");
        u.diamonds -= price;
        if (price > 0) trade(u, 1, 0, price, description);
    }

    void addIntimacy(long a, long b, int score) {
        String k = Math.min(a, b) + "_" + Math.max(a, b);
        intimacy.put(k, intimacy.getOrDefault(k, 0) + score);
        // each of the pair hears it from the other, as the open chat checks the sender
        Object total = BackendServer.map("content", String.valueOf(intimacy.get(k)));
        push(String.valueOf(b), a, "MD:AddIntimacyMessage", total);
        push(String.valueOf(a), b, "MD:AddIntimacyMessage", total);
    }

    int intimacyOf(long a, long b) {
        return intimacy.getOrDefault(Math.min(a, b) + "_" + Math.max(a, b), 0);
    }

    // ---- IM ----

    /** Puts a message into the receiver's inbox (and keeps it for the sender). */
    ImMessage deliver(String sender, long receiver, String targetId, int conversationType, String objectName, String content) {
        ImMessage msg = new ImMessage();
        msg.messageId = next();
        msg.senderUserId = sender;
        msg.targetId = targetId;
        msg.conversationType = conversationType;
        msg.objectName = objectName;
        msg.content = content;
        msg.sentTime = System.currentTimeMillis();
        msg.receiver = receiver;
        im.add(msg);
        return msg;
    }

    /** A server-made private message from one user (or "0" for the system) to another. */
    void push(String sender, long receiver, String objectName, Object content) {
        deliver(sender, receiver, String.valueOf(receiver), 1, objectName, srv.gson.toJson(content));
    }
}
